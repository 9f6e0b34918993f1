package com.dalnetec.gdl39;

import android.os.Handler;
import android.os.Message;

import com.dalnetec.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is meant to be used as part of a GDL-39 connection. Packets
 * arriving from the GDL-39 will be dispatched here and re-routed to the
 * specified handler.
 */
public class PacketDispatcherImpl implements PacketDispatcher
{
	private final static String TAG = PacketDispatcherImpl.class.getSimpleName();

	/**
	 * One handler per packet type; setting a type again replaces its handler.
	 */
	private Map<PacketType, Handler> handlers = new HashMap<PacketType, Handler>();

	@Override
	public void setHandler(PacketType packetType, Handler handler)
	{
		handlers.put(packetType, handler);
	}

	@Override
	public Handler removeHandler(PacketType packetType)
	{
		return handlers.remove(packetType);
	}

	/**
	 * The message is forwarded unchanged, keeping replyTo, so the target handler can answer
	 * through the writer. Packets of a type with no handler are logged and dropped.
	 */
	@Override
	public void dispatch(Message msg)
	{
		Packet packet = (Packet) msg.obj;
		PacketType type = PacketType.from(packet);
		Handler handler = handlers.get(type);

		if (handler != null)
		{
			handler.sendMessage(msg);
		}
		else
		{
			Log.w(TAG, "Dropping packet " + type);
		}
	}
}
