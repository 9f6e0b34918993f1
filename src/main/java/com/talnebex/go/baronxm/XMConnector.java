/*
 * Polls the XM link as a Connector. connect clears the cancel flag, and readUntilCancelled then
 * loops until disconnect sets it. On each pass it calls keepAlive on the XMManager singleton and
 * walks the registered task set. Only the GPS task does work, pulling a location and pushing it
 * into GPSReceiver; any other task is logged and skipped. addTask and removeTask change the set
 * between passes, and the loop sleeps updateInterval milliseconds (60000 by default) after each
 * pass.
 */
package com.talnebex.go.baronxm;

import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.talnebex.go.external.connection.Connector;
import com.talnebex.go.gps.GPSReceiver;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Iterator;

public class XMConnector implements Connector {

	/**
	 * Volatile so that a disconnect called from another thread is seen by the polling loop.
	 */
	private volatile boolean cancel;
	private Handler timerHandler;
	private EnumSet<XMManager.TextResource> updates;
	private int updateInterval;
	private final static int DEFAULT_UPDATE = 60000;
	
	private static XMConnector instance;
	
	public static XMConnector getInstance() {
		if(instance == null) {
			instance = new XMConnector(DEFAULT_UPDATE);
		}
		return instance;
	}
	
	private XMConnector(int updateInterval) {
		this.updateInterval = updateInterval;
		this.updates = EnumSet.noneOf(XMManager.TextResource.class);
	}
	
	@Override
	public void connect() throws IOException {
		cancel = false;
	}

	@Override
	public void readUntilCancelled() {
		while (!cancel) {
			XMManager xm = XMManager.getInstance();
			xm.keepAlive();
			Iterator<XMManager.TextResource> i = updates.iterator();
			while(i.hasNext()) {
				XMManager.TextResource item = i.next();
			    Log.i("XMConnector", "updating: " + item);
			    switch(item) {
				    case GPS:
				    	// prompt GPSReceiver
				    	updateLocation();
				    	break;
				    default:
				    	break;
			    }
			}
            try {
            	// Cancellation is only checked after this sleep ends, so disconnect can take up to
            	// one full interval to stop the loop.
            	Thread.sleep(updateInterval);
            } catch (Exception e) {
            	e.printStackTrace();
            }
		}
	}

	@Override
	public void disconnect() {
		System.out.println("disconnect");
		cancel = true;
	}

	@Override
	public boolean reconnect() {
		return true;
	}
	
	public void addTask(XMManager.TextResource object) {
		updates.add(object);
	}
	
	public void removeTask(XMManager.TextResource object) {
		updates.remove(object);
	}
	
	public boolean hasTask(XMManager.TextResource object) {
		return updates.contains(object);
	}
	
	public void updateLocation() {
		try {
			XMManager xm = XMManager.getInstance();
			Location l = xm.getLocation("XMGPS");

			// A latitude or longitude of exactly 0 is treated as no fix and is not forwarded.
			if((l.getLatitude() != 0) && (l.getLongitude() != 0)) {
			    GPSReceiver.manualUpdate(l);
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

}
