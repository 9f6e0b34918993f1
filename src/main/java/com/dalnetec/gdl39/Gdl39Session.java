/*
 * Runs a GDL-39 connection on two background Handler threads: the reader thread loops on
 * connection.readPacket, and the writer thread performs every write to the connection in queue
 * order. For each packet read, the reader first queues an acknowledgement on the writer when the
 * packet type calls for one. It then wraps the packet in a Message whose replyTo is the writer's
 * Messenger and passes it to the current dispatcher, so handlers can answer with MSG_WRITE_PACKET
 * messages. Nothing is read until establishConnection starts the loop, and disconnect stops both
 * threads and closes the connection.
 */
package com.dalnetec.gdl39;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.dalnetec.io.IOUtil;
import com.dalnetec.util.Log;

import java.io.IOException;

public class Gdl39Session
{
	public static final String TAG = Gdl39Session.class.getSimpleName();

	/**
	 * Message code the writer thread handles by writing msg.obj, which must be a Packet; public so
	 * dispatched handlers can send it through msg.replyTo.
	 */
	public static final int MSG_WRITE_PACKET = 0x02;

	private static final int MSG_START_READER = 0x01;
	private static final int MSG_SET_PAYLOAD_SIZE = 0x03;
	private static final int MSG_STOP_THREAD = 0x04;

	private final ReadHandler readHandler;
	private final WriteHandler writeHandler;

	private Gdl39Connection connection;
	private volatile PacketDispatcher dispatcher = null;
	
	/**
	 * Once disconnect sets this to false, setPacketDispatcher, setPayloadSize, sendPacket and
	 * disconnect itself return without doing anything.
	 */
	private boolean connected = true;
	/**
	 * Starts at 255 and only changes through setPayloadSize; getPayloadSize reports it.
	 */
	private int payloadSize = 255;

	public Gdl39Session(Gdl39Connection connection)
	{
		this.connection = connection;
		
		// Reading and writing each get their own looper so a blocking readPacket call never delays
		// queued writes.
		HandlerThread ht = new HandlerThread("Gdl39-Reader", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		ht.start();
		readHandler = new ReadHandler(ht.getLooper());

		ht = new HandlerThread("Gdl39-Writer", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		ht.start();
		writeHandler = new WriteHandler(ht.getLooper());
	}

	public void extendActivityTimeout()
	{
		connection.extendActivityTimeout();
	}
	
	public boolean hasConnection()
	{
		return this.connection != null && !this.connection.isClosed();
	}
	
	public void establishConnection(BluetoothDevice device, Context context)
	{
		// ReadHandler looks only at the message code; the read loop then occupies the reader
		// thread until it ends.
		readHandler.sendMessage(readHandler.obtainMessage(MSG_START_READER, context));
	}

	public void disconnect()
	{
		if (!connected)
		{
			return;
		}

		connected = false;
		dispatcher = null;

		readHandler.getLooper().quit();
		// Stopping the writer by message rather than quitting its looper directly lets writes
		// queued earlier still be handled first.
		writeHandler.sendMessage(writeHandler.obtainMessage(MSG_STOP_THREAD));
		
		Log.d( TAG, "old - gdl39Session disconnect()" );
		IOUtil.closeQuietly(connection);
	}

	public void setPacketDispatcher(PacketDispatcher dispatcher)
	{
		if (!connected)
		{
			return;
		}

		this.dispatcher = dispatcher;
	}

	public int getPayloadSize()
	{
		return payloadSize;
	}

	public void setPayloadSize(int payloadSize)
	{
		if (!connected)
		{
			return;
		}

		this.payloadSize = payloadSize;
		// The input size is applied at once on the caller's thread, while the output size goes
		// through the writer queue so packets queued before this call are still written under the
		// old size.
		connection.setInputPayloadSize(payloadSize);
		writeHandler.sendMessage(writeHandler.obtainMessage(MSG_SET_PAYLOAD_SIZE, payloadSize, 0));
	}

	public void sendPacket(Packet packet)
	{
		if (!connected)
		{
			Log.w(TAG, "old - skipping sendPacket due to missing connection");
			return;
		}

		// Callable from any thread; the packet is written later on the writer thread, after
		// everything queued before it.
		writeHandler.sendMessage(writeHandler.obtainMessage(MSG_WRITE_PACKET, packet));
	}

	private class ReadHandler extends Handler
	{
		private volatile boolean keepReading = true;

		public ReadHandler(Looper looper)
		{
			super(looper);
		}

		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_START_READER:
				try
				{
					Log.i(TAG, "old - Gdl 39 connection initialized. Entering main read loop...");
					runReadLoop();
				}
				catch (Exception e)
				{
					Log.e(TAG, "old - Exception thrown while communicating with GDL39", e);
				}
				break;
			default:
				Log.i(TAG, "old - Unhandled message in read handler");
				break;
			}
		}

		/**
		 * Repeats until an IOException, which closes the connection and leaves the loop.
		 */
		private void runReadLoop()
		{
			while (keepReading)
			{
				try
				{
					Packet packet = connection.readPacket();
					
					
					if (shouldAck(packet))
					{
						// The ack is queued before the packet is dispatched, so it reaches the
						// writer ahead of any reply a handler sends.
						writeHandler.sendMessage(writeHandler.obtainMessage(MSG_WRITE_PACKET, packet.getAck()));
					}

					// Local copy: disconnect() may clear the field from another thread
					PacketDispatcher dispatcher = Gdl39Session.this.dispatcher;
					if (dispatcher != null)
					{
						// Obtained from the writer handler and given its Messenger as replyTo; the
						// dispatcher forwards this same message to the handler registered for the
						// packet's type.
						Message msg = writeHandler.obtainMessage();
						msg.replyTo = writeHandler.messenger;
						msg.obj = packet;
						dispatcher.dispatch(msg);
					}
					
				}
				catch (IOException e)
				{
					Log.w(TAG, "old - Lost connection to gdl39.", e);
					connection.close();
					break;
				}
			}
		}

		/**
		 * Returns true only for the listed types; an unrecognised packet (null type) or any other
		 * type gets no ack.
		 */
		private boolean shouldAck(Packet packet)
		{
			boolean result = false;
			PacketType type = PacketType.from(packet);
			if (type != null)
			{
				switch (type)
				{
					case COMMAND:
					case PRODUCT_DATA:
					case PRODUCT_DATA_REQUEST:
					case REGION_STATUS:
					case REGION_TRANSFER_COMPLETE:
					case GPS_BROADCAST_CONTROL:
					case GROUND_STATION_UPLINK_COUNT:
					case WEATHER_STATUS_UPDATE:
					case PAYLOAD_SIZE_ACCEPT:
					case UNIT_ID_REQUEST:
					case UNIT_ID_RESPONSE:
					case FACTORY_TEST_EVENT_BITS:
					case SYSTEM_ERRORS:
						result = true;
						break;
				}
			}
			
			return result;
		}
	}

	private class WriteHandler extends Handler
	{
		/**
		 * Handed out as replyTo on dispatched messages so receivers can queue writes on this
		 * thread.
		 */
		public final Messenger messenger;

		public WriteHandler(Looper looper)
		{
			super(looper);
			this.messenger = new Messenger(this);
		}

		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_WRITE_PACKET:
				try
				{
					if( connection != null ) {
						connection.writePacket((Packet) msg.obj);
					}
					else {
						Log.w(TAG, "old - writeHandler not sending packet due to missing connection");
					}
				}
				catch (IOException e)
				{
					Log.w(TAG, "old - Failed to write packet to the gdl39", e);
					connection.close();
				}
				break;
			case MSG_SET_PAYLOAD_SIZE:
				connection.setOutputPayloadSize(msg.arg1);
				break;
			case MSG_STOP_THREAD:
				Log.w(TAG, "old - writeHandler stopping!");
				// Ends the writer thread; messages sent to this handler afterwards are not
				// handled.
				getLooper().quit();
				break;
			default:
				Log.w(TAG, "old - Not writing unknown msg type " + msg);
				break;
			}
		}
	}
}
