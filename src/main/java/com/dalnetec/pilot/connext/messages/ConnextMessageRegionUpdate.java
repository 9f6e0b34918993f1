package com.dalnetec.pilot.connext.messages;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.dalnetec.pilot.connext.ConnextProtocol;
import com.dalnetec.pilot.connext.pbinterface.ConnextMessageProgressListener;
import com.dalnetec.pilot.connext.types.CxpCloseStatusType;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.connext.types.CxpResultType;
import com.dalnetec.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Vector;
import java.util.zip.CRC32;

/**
 * Used to transfer files via Connext that only contain one logical message type.
 * e.g. update firmware or load software.  Does not detect or explode ZIP payload.
 *
 */
public class ConnextMessageRegionUpdate extends ConnextMessageBaseFile {

	private final static String TAG = ConnextMessageRegionUpdate.class.getSimpleName();
	
	private Handler mHandler;

	private ArrayList<ConnextMessageProgressListener> listeners;
	SequenceInputStream sequenceInputStream;
	long destination;
	long identifier;
	public long messageSize;
	public long dataWritten;
	
	InputStream bisPayload;
	CRC32 crc32;

	public ConnextMessageRegionUpdate() {
		super(CxpIdType.CXP_ID_REGION_UPDATE);
		listeners = new ArrayList<ConnextMessageProgressListener>();
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * @param destination as a bitmask where each bit represents the current connected GNH
	 * @param filePath to the files to transfer (region images)
	 */
	public ConnextMessageRegionUpdate(long destination, long identifier, File filePath) {
		super(CxpIdType.CXP_ID_REGION_UPDATE);
		this.destination = destination;
		this.identifier = identifier;
		setUpdateRegion(filePath);
		dataWritten = 0;
		listeners = new ArrayList<ConnextMessageProgressListener>();
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Computes the CRC over header plus payload, which are the exact bytes later streamed ahead of
	 * the footer. It consumes both streams, so the caller must rewind or reopen them before
	 * sending.
	 */
	private long precomputeCRC(InputStream header, InputStream payload) {
		SequenceInputStream zis = new SequenceInputStream(header, payload);
		long crc = 0xFFFFFFFF;
		long bytes = 0;
		try {
			int rd = 0;
			// One direct buffer is refilled per chunk and cleared after each update. A read never
			// exceeds 8000 bytes, so put() always fits.
			ByteBuffer buf = ByteBuffer.allocateDirect(8000);
			byte[] wrbuf = new byte[8000];
			rd = zis.read(wrbuf, 0, wrbuf.length);
			while (rd != -1) { 
				bytes += rd;
				buf.put(wrbuf, 0, rd);
				crc = ConnextProtocol.MathCrc32BlkUpdate(buf,crc,rd);
				buf.clear();
				rd = zis.read(wrbuf, 0, wrbuf.length);
			}			 
		} catch (IOException e) {
			// a read failure yields the initial CRC value
			crc = 0xFFFFFFFF;
		}
		
		Log.i(TAG, String.format("crc = %d (0x%X) bytes=%d",crc,crc,bytes));
		return crc;
	}

	/**
	 * Connext Protocol binding to establish the SequenceInputStream (see connextRead())
	 */
	public void _connextOpen() {
		CxpResultType result = getIOResult();
		Vector<InputStream> streamVector = new Vector<InputStream>(3);
		if (null != fhandle) {
			try {
				// Worked size: a 1000-byte file gives messageSize 1012, which is the 8-byte
				// header, the 1000 payload bytes and the 4-byte CRC footer.
				this.messageSize = fhandle.length() + 12; // Add the header and CRC footer bytes to the header-less file
				ByteArrayInputStream bisHeader = getHeader();
			
				this.bisPayload = new BufferedInputStream(new FileInputStream(fhandle));
				// If either stream lacks mark support, no sequence stream is built and the result
				// stays whatever getIOResult() held.
				if (this.bisPayload.markSupported() && bisHeader.markSupported()) {
					//MARK the beginning of the stream for pre-computing the CRC32 value
					this.bisPayload.mark(0);
					bisHeader.mark(0);
					
					long crc = precomputeCRC(bisHeader, this.bisPayload);
					//RESET to the beginning of the input stream
					this.bisPayload.close();
					this.bisPayload = new BufferedInputStream(new FileInputStream(fhandle));
					bisHeader.reset();
	                // The footer is the low 32 bits of the CRC, little-endian like the header.
	                ByteBuffer crcBuffer = ByteBuffer.allocate(4);
	                crcBuffer.order(ByteOrder.LITTLE_ENDIAN);
					crcBuffer.putInt((int)crc);
					ByteArrayInputStream bisCrcFooter = new ByteArrayInputStream(crcBuffer.array());
					
					// The order is fixed: header, then payload, then footer. The footer CRC covers
					// exactly the first two.
					streamVector.add(bisHeader);
					streamVector.add(bisPayload);
					streamVector.add(bisCrcFooter);
					sequenceInputStream = new SequenceInputStream(streamVector.elements());
					result = CxpResultType.CXP_RSLT_OK;
				}
			} catch (FileNotFoundException e) {
				result = CxpResultType.CXP_RSLT_ERR;
			} catch (IOException e) {
				result = CxpResultType.CXP_RSLT_ERR;
			}
		} else {
			result = CxpResultType.CXP_RSLT_ERR;
		}

		setIOResult(result);
		
	}

	/**
	 * The GNH destinations designated by a bitmask.
	 * @return the bitmask
	 */
	public long getDestintation() {
		return destination;
	}

	/**
	 * Pre-pend the Region Update Header bytes before reading the file contents.
	 * Pre-pending header bytes allows reading the file without parsing AND
	 * we know the total number of bytes before reading the file.
	 * @return a ByteArrayInputStream with the header contents
	 */
	private ByteArrayInputStream getHeader() {
		ByteBuffer regionupdateHeader = ByteBuffer.allocate(8);
		regionupdateHeader.order(ByteOrder.LITTLE_ENDIAN);
		regionupdateHeader.putInt((int)destination);
		regionupdateHeader.putInt((int)identifier);
		return new ByteArrayInputStream(regionupdateHeader.array());
	}

	/**
	 * @return the identifier
	 */
	public long getIdentifier() {
		return identifier;
	}

	/**
	 * @param destination the destination bitmask to set
	 */
	public void setDestination(long destination) {
		this.destination = destination;
	}

	/**
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(long identifier) {
		this.identifier = identifier;
	}

	/**
	 * Accepts only a readable regular file. Otherwise fhandle is left unchanged and false is
	 * returned. The constructor ignores the result, so a null fhandle surfaces later as an error
	 * from _connextOpen.
	 */
	public boolean setUpdateRegion(File filePath) {
		boolean result = false;
		if (filePath.isFile() && filePath.canRead()) {
			result = true;
			this.fhandle = filePath;
		}
		return result;
	}
	
	@Override
	protected void openOutputStream() {
   		// This replaces fhandle with a fixed receive path, so a file set through setUpdateRegion
   		// is no longer used after this call.
   		fhandle = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
				"Android/data/com.garmin.apps.connext.connextclient/firmware/firmwareOut");
		CxpResultType result;
		try {
			os = new BufferedOutputStream(new FileOutputStream(fhandle));
			result = CxpResultType.CXP_RSLT_OK;
			setIOResult(result);
		} catch (FileNotFoundException e) {
			result = CxpResultType.CXP_RSLT_ERR;
			setIOResult(result);
			e.printStackTrace();
		}
	}

	@Override
	protected void openInputStream() {
		_connextOpen();
		// Listener callbacks are posted to the main looper, so listeners always run on the main
		// thread and never on the transfer thread.
		mHandler.post(new StatusChangeRunnable(this,ConnextMessage.Status.INPROGRESS));

	}
	
	@Override
	protected void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException {
	}

	@Override
	public void deserializeMessage() throws IOException {
	}

	@Override
	public File getFile() {
		return null;
	}

	
	@Override
	public InputStream getInputStream() {
		return null;
	}

	@Override
	public void connextClose(CxpCloseStatusType cxpClose) {
		// A failure to close the stream overrides the requested status with an error. Any status
		// other than cancel, error or OK is reported to listeners as FAILED.
		CxpCloseStatusType result = cxpClose;
		try {
			if (null != sequenceInputStream) sequenceInputStream.close();
			if (null != os) os.close();
		} catch (IOException e) {
			result = CxpCloseStatusType.CXP_CLOSE_ERR;
			e.printStackTrace();
		}
		setCloseStatus(result);
		ConnextMessage.Status tStatus = ConnextMessage.Status.FAILED;

		if (result == CxpCloseStatusType.CXP_CLOSE_CNCL) {
			tStatus = ConnextMessage.Status.CANCELED;
		} else if (result == CxpCloseStatusType.CXP_CLOSE_ERR) {
			tStatus = ConnextMessage.Status.ERROR;
		} else if (result == CxpCloseStatusType.CXP_CLOSE_OK) {
			tStatus = ConnextMessage.Status.SUCCESS;
		}
		mHandler.post(new StatusChangeRunnable(this,tStatus));		
	}

	@Override
	public CxpResultType connextWrite(byte[] bytes) {
		return CxpResultType.CXP_RSLT_OK;
	}

	@Override
	public CxpResultType connextRead(ByteBuffer bb) {
		/*
 		* Copies header, file contents and CRC footer from the sequence stream
 		* directly into the connext provided ByteBuffer bb until messageSize bytes are written.
 		*/
		CxpResultType result = CxpResultType.CXP_RSLT_OK;
		int startRemaining = bb.remaining();
		int newPos = 0;

		if (null != sequenceInputStream) {
			try {
				int byr = bb.remaining();
				// Copying stops when messageSize bytes have gone out in total, or when one byte of
				// room is left. With 512 bytes remaining, at most 511 are copied. The result stays
				// OK either way, so completion shows only as dataWritten reaching messageSize.
				while (this.dataWritten <= this.messageSize - 1 && byr > 1) {
					// The byte count is bounded by messageSize, not by end of stream, so the file
					// length must not change after open.
					byte b = (byte)sequenceInputStream.read();
					++this.dataWritten;
					--byr;
					bb.put(b);
				}
			result = CxpResultType.CXP_RSLT_OK;
			} catch (IOException e) {
				result=CxpResultType.CXP_RSLT_ERR;
			}
		} else {
			// stream wasn't already opened
			result=CxpResultType.CXP_RSLT_ERR;
		}
		
		// set some debug below
		newPos = bb.remaining();
		// Progress is a truncated percentage: 506 of 1012 bytes gives 50.
		final int prog = (int)((float)this.dataWritten/this.messageSize * 100);
		mHandler.post(new ProgressRunnable(this,prog));		
		Log.v("CXP MSG",String.format("Buf sz start=%d end=%d, written %d of %d (%f) %s",startRemaining,newPos,dataWritten,messageSize,((float)this.dataWritten/this.messageSize*100),result.name()));
		return result;
	}

	
	public long getCRC32() {
		long retval = 0;
		if (null != crc32) {
			retval = crc32.getValue();
		}
		return retval;
	}

    // ---------------------------------------------------------
    // / Progress Listeners
    // ---------------------------------------------------------
    @Override
    public void addListener(ConnextMessageProgressListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ConnextMessageProgressListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    // ---------------------------------------------------------
    // / Runnables to report listener values on the main thread
    // ---------------------------------------------------------
    private class StatusChangeRunnable implements Runnable {
        final ConnextMessageRegionUpdate cmsg;
        final ConnextMessage.Status cmsgStatus;

        StatusChangeRunnable(ConnextMessageRegionUpdate cmsg, ConnextMessage.Status cmsgStatus) {
            this.cmsg = cmsg;
            this.cmsgStatus = cmsgStatus;
        }

        @Override
        public void run() {
            // add and remove lock the same list, so the list cannot change while it is being
            // iterated here.
            synchronized (listeners) {
                if (!listeners.isEmpty()) {
                    for (ConnextMessageProgressListener listener : listeners) {
                        listener.onConnextMessageStatusChanged(this.cmsg, this.cmsgStatus);
                    }
                }
            }
        }
    }
    
    private class ProgressRunnable implements Runnable {
        final ConnextMessageRegionUpdate cmsg;
        final int prog;

        ProgressRunnable(ConnextMessageRegionUpdate cmsg, int prog) {
            this.cmsg = cmsg;
            this.prog = prog;
        }

        @Override
        public void run() {
            synchronized (listeners) {
                if (!listeners.isEmpty()) {
                    for (ConnextMessageProgressListener listener : listeners) {
                        listener.connextMessageSetProgress(this.cmsg, this.prog);
                    }
                }
            }
        }
    }

}
