/*
 * Measures link throughput with a synthetic message. connextOpen sizes the message from its id
 * type, fills a pattern buffer and starts a once-a-second timer. connextRead feeds pattern bytes
 * until that size is reached, and connextWrite counts incoming bytes. The timer task snapshots and
 * resets that count into a per-second list, and connextClose stops the timer, fixing the end time.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.types.CxpCloseStatusType;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.connext.types.CxpIoType;
import com.dalnetec.pilot.connext.types.CxpResultType;
import com.dalnetec.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConnextMessageWirelessBandwidthTest extends ConnextMessageBaseFile {
	private static final String TAG = ConnextMessageWirelessBandwidthTest.class.getSimpleName();
	TimerTask oneSecTimerTask;
	Timer oneSecTimer;
	/**
	 * Holds the bytes received since the last timer tick. connextWrite updates it and the timer
	 * thread drains it, both under the monitor on this object.
	 */
	volatile long bytesWrittenPerTick;
	int dataWritten;
	int messageSize;
	byte[] srcBuf;
	
	public ConnextMessageWirelessBandwidthTest(CxpIdType id) {
		super(id);
		Log.v("test","ConnextMessageWirelessBandwidthTest "+id.name());
		os = null;
		is = null;
		txFile = null;
		bytesWrittenPerTick = 0;
	}
	
	
	/**
	 * Must run before connextRead, getBandwidthEntries or getMessageTxOrRxTime, because it
	 * allocates srcBuf and the timer task they use. Ids not listed fall back to 1000 bytes.
	 */
	@Override
	public int connextOpen(CxpIoType ioType) {
		switch (this.type) {
		case  CXP_ID_WIRELESS_BANDWIDTH_TEST_1K:
			messageSize=1024;
			break;
		case  CXP_ID_WIRELESS_BANDWIDTH_TEST_2K:
			messageSize=2048;
			break;
		case  CXP_ID_WIRELESS_BANDWIDTH_TEST_5K:
			messageSize=5120;
			break;
		case  CXP_ID_WIRELESS_BANDWIDTH_TEST_10K:
			messageSize=10240;
			break;
		case  CXP_ID_WIRELESS_BANDWIDTH_TEST_20K:
			messageSize=20480;
			break;
		case  CXP_ID_WIRELESS_BANDWIDTH_TEST_50K:
			messageSize=51200;
			break;
		case  CXP_ID_WIRELESS_BANDWIDTH_TEST_100K:
			messageSize=102400;
			break;
		case  CXP_ID_WIRELESS_BANDWIDTH_TEST_200K:
			messageSize=204800;
			break;
		case  CXP_ID_WIRELESS_BANDWIDTH_TEST_500K:
			messageSize=512000;
			break;
		case  CXP_ID_WIRELESS_BANDWIDTH_TEST_1M:
			messageSize=1024000;
			break;
		default:
			messageSize=1000;
		    break;
		}
		srcBuf = new byte[4096];
		for (int i=0;i<srcBuf.length;++i) {
			srcBuf[i] = (byte)0xA5;
		}
		
		oneSecTimerTask = new OneSecTask();
		oneSecTimer = new Timer("Bandwidth Test 1Sec");
		// With zero delay, the first entry is taken right away, then one every 1000 ms.
		oneSecTimer.schedule(oneSecTimerTask, 0, 1000);

		progress = 0;
		Log.v(TAG,"OPEN");
		return super.connextOpen(ioType);	
	}

	@Override
	public CxpResultType connextRead(ByteBuffer bb) {
	 	// Copies the smallest of the free buffer space, the 4096-byte pattern and the bytes still
	 	// owed. For example, for 5120 bytes with ample space, the calls copy 4096 and then 1024,
	 	// and the second call returns end.
	 	int param = Math.min(Math.min(bb.remaining(),srcBuf.length),messageSize-dataWritten);
	 	dataWritten += param;
	 	bb.put(srcBuf,0,param);
	 	progress = (int)(((float)dataWritten/(float)messageSize)*100);
	 	if (dataWritten == messageSize) {
	 		return CxpResultType.CXP_RSLT_END;
	 	}
	 	return CxpResultType.CXP_RSLT_OK;
	}

	@Override
	public CxpResultType connextWrite(byte[] bytes) {
		synchronized (this) {
			bytesWrittenPerTick += bytes.length;
		}
		// Only connextWrite feeds the per-tick counter, so bandwidth entries reflect received
		// data. Progress is a whole percentage; for example, 2048 of 5120 gives 40.
		dataWritten += bytes.length;
		progress = (int)(((float)dataWritten/(float)messageSize)*100);
		Log.v(TAG,String.format("WRITE %d/%d*100=%d",dataWritten,messageSize,progress));
		return super.connextWrite(bytes);
	}

	@Override
	public void connextClose(CxpCloseStatusType cxpClose) {
		if (null != srcBuf) {
			srcBuf = null;
		}
		// Cancelling the task stamps timeClose, and cancelling the Timer stops its background
		// thread.
		oneSecTimerTask.cancel();
		oneSecTimer.cancel();
		Log.v(TAG,"CLOSE");
		super.connextClose(cxpClose);
	}
	@Override
	protected void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException {
		msgBuf.close();
	}

	@Override
	public void deserializeMessage() throws IOException {
		if (null != os) os.close();
	}

	@Override
	public InputStream getInputStream() {
		return is;
	}
	
	/**
	 * Returns the live list that the timer thread appends to.
	 */
	public List<Long> getBandwidthEntries() {
		OneSecTask task = (OneSecTask)oneSecTimerTask;
		return task.bandwidthData;
	}
	
	/**
	 * Gives the milliseconds from task creation in connextOpen to cancellation in connextClose.
	 * Before close, timeClose is still 0, so the result is negative.
	 */
	public long getMessageTxOrRxTime() {
		OneSecTask task = (OneSecTask)oneSecTimerTask;
		return (task.timeClose - task.timeOpen);
	}
	
	private class OneSecTask extends TimerTask {
		public long timeOpen;
		public ArrayList<Long> bandwidthData;
		public long timeClose;
		
		public OneSecTask() {
			super();
			timeOpen = System.currentTimeMillis();
			bandwidthData = new ArrayList<Long>(120);
		}
		
		@Override
		public boolean cancel() {
			timeClose = System.currentTimeMillis();
			return super.cancel();
		}

		@Override
		public void run() {
			long bandwidth;
			synchronized (ConnextMessageWirelessBandwidthTest.this) {
				bandwidth = bytesWrittenPerTick;
				bytesWrittenPerTick = 0;
			}
			bandwidthData.add(bandwidth);
			Log.v(TAG,String.format("Bandwidth %d bytes/sec",bandwidth));
		}
	}

}
