/*
 * Decodes a back-to-back run of channel records from a message buffer into a list that
 * getChannelList returns. Nothing is sent outward, so connextRead reports end immediately.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.LittleEndianDataInputStream;
import com.dalnetec.pilot.connext.pbinterface.ConnextSXMAudioControl;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.connext.types.CxpResultType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ConnextMessageSxmAudioChannelList extends ConnextMessageBaseMemory {

	private static final int DEFAULT_BUF_SIZE	= 16000; //TODO: assign a more accurate value
	private List<ConnextSXMAudioControl.ChannelInfo> chList;

	public ConnextMessageSxmAudioChannelList() {
		super(CxpIdType.CXP_ID_SXMAUDIO_CH_LIST,DEFAULT_BUF_SIZE);
		// The list is created only here and is not cleared during parsing, so deserializing twice
		// appends to the earlier entries.
		chList = new ArrayList<ConnextSXMAudioControl.ChannelInfo>();
	}
	
	@Override
	protected void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException {
		// read the whole channel list
		final LittleEndianDataInputStream dis = new LittleEndianDataInputStream(msgBuf);
		int chid;
		int numColors = 4;
		int[] colors = new int[numColors];
		final int STRLEN = 17;
		// Each record has the same layout as the single active-channel message. The next id byte
		// is read at the bottom of the loop, and the loop also stops when a read throws.
		try {
			chid = dis.readUnsignedByte();
			while (chid != -1) {
				String name = dis.readUtf8(STRLEN).trim();
				for (int i=0;i<colors.length;++i) {
					colors[i] = dis.readUnsignedByte();
				}
				String artist = dis.readUtf8(STRLEN).trim();
				String category = dis.readUtf8(STRLEN).trim();
				ConnextSXMAudioControl.ChannelInfo chan = new ConnextSXMAudioControl.ChannelInformationG3(chid,name,colors,artist,category);
				chList.add(chan);
				chid = dis.readUnsignedByte();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			dis.close();
		}
	}

	@Override
	public CxpResultType connextRead(ByteBuffer bb) {
		return CxpResultType.CXP_RSLT_END;
	}

	public List<ConnextSXMAudioControl.ChannelInfo> getChannelList() {
		return this.chList;
	}

	public void setChannelList(List<ConnextSXMAudioControl.ChannelInfo> chList) {
		this.chList = chList;
	}

}
