/*
 * Decodes one active-channel record from a message buffer into a channel-info object that
 * getChannel returns. The message has no outgoing payload, so connextRead reports end at once.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.LittleEndianDataInputStream;
import com.dalnetec.pilot.connext.pbinterface.ConnextSXMAudioControl;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.connext.types.CxpResultType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ConnextMessageSxmAudioActiveChannelInfo extends ConnextMessageBaseMemory {

	private static final int DEFAULT_BUF_SIZE = 100; // TODO: assign a more accurate value
	/**
	 * Width passed to readUtf8 for each of the name, artist and genre text fields.
	 */
	final int STRLEN = 17;
	private ConnextSXMAudioControl.ChannelInfo chan;

	public ConnextMessageSxmAudioActiveChannelInfo() {
		super(CxpIdType.CXP_ID_SXMAUDIO_CH_ACTIVE_INFO,DEFAULT_BUF_SIZE);
	}

	@Override
	protected void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException {
    	// Field order is fixed: channel id byte, name, four colour bytes, artist, genre. The
    	// channel object is built only if every read succeeds, and the stream is closed on both
    	// paths.
    	final LittleEndianDataInputStream dis = new LittleEndianDataInputStream(msgBuf);
    	final int numColors = 4;
    	
    	int[] colors = new int[numColors];
    	try {
			int chid = dis.readUnsignedByte();
			String name = dis.readUtf8(STRLEN).trim();
			for (int i=0;i<numColors;++i) {
				colors[i] = dis.readUnsignedByte();
			}
			String artist = dis.readUtf8(STRLEN).trim();
			String genre = dis.readUtf8(STRLEN).trim();
			chan = new ConnextSXMAudioControl.ChannelInformationG3 (chid,name,colors,artist,genre);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			dis.close();
		}
	}

	@Override
	public CxpResultType connextRead(ByteBuffer bb) {
		return CxpResultType.CXP_RSLT_END;
	}

	public ConnextSXMAudioControl.ChannelInfo getChannel() {
		return this.chan;
	}
}
