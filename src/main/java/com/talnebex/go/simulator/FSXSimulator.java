/*
 * Listens on a UDP port for comma-separated packets starting with FSXGPS and feeds them into the
 * shared GPS position. The constructor binds the socket, and execute runs the receive loop on a
 * background thread. The loop runs until disconnect clears the connected flag and closes the
 * socket, which makes the blocking receive throw. Each accepted packet updates the location stored
 * in GPSData and asks GPSReceiver to refresh on the UI thread.
 */
package com.talnebex.go.simulator;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.talnebex.go.Static;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.gps.GPSReceiver;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class FSXSimulator  extends AsyncTask<Void, Void, Void> {
	private DatagramSocket udp_socket;
	/**
	 * Static, so it is shared by every instance. The receive loop runs while it is true.
	 */
	public static boolean connected = false;

	private Context context;
	/**
	 * Static, so a port given to one constructor is reused by later instances built with the
	 * context-only constructor. While it is 0, the socket binds to any free port.
	 */
	private static int port;
	
	public FSXSimulator(Context ctx) {
		context = ctx;
		setupSocket();
	}

	public FSXSimulator(Integer port_, Context ctx) {
		port = port_;
		context = ctx;
		setupSocket();

	}
	
	public void disconnect() {
		connected = false;
		if(udp_socket!=null)
			udp_socket.close();
	}


	private void setupSocket() {
		try {
			// If binding fails the socket stays null, and doInBackground returns at once.
			udp_socket = new DatagramSocket(port);
			udp_socket.setBroadcast(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	protected Void doInBackground(Void... params) {
		if(udp_socket!=null) {
			DatagramPacket dp=null;
			byte[] buf=null;
			connected=true;
			
			int packetCount = 0;
			do {
				try {
					buf = new byte[1024];
					dp = new DatagramPacket(buf,buf.length);
					if(connected) {
						udp_socket.receive(dp);						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A closed socket ends the loop. Other receive errors leave a fresh
					// zero-filled buffer that fails the prefix check, so the loop simply tries
					// again.
					if(udp_socket.isClosed())
						connected=false;
				}

				if(buf != null && dp != null) {
					String packetText = new String(buf,0,dp.getLength());
				
					if (packetText.startsWith("FSXGPS")) {
						
						// Field 0 is the prefix; fields 1 to 5 are longitude, latitude, altitude,
						// track and ground speed. For example, "FSXGPS,-122.3,47.4,120,270,55"
						// sets longitude -122.3 and latitude 47.4.
						String[] fields = packetText.split(",");
						
						// Starts from the current shared location, so fields that are absent or
						// not numeric keep their previous values.
						Location location = GPSData.getLocationParams();
						if(location == null) {
							location = new Location("");
						}
						for (int i = 0; i < fields.length; i++) { 
							try {
								// Non-numeric fields, including the prefix itself, are skipped.
								Double.valueOf(fields[i]);
							} catch (NumberFormatException e) {
								continue;
							}
												
							switch(i) {
							case 1:
								location.setLongitude(Double.valueOf(fields[i]));
								GPSData.setLocationParams(location);
								break;
							case 2:
								location.setLatitude(Double.valueOf(fields[i]));
								GPSData.setLocationParams(location);
								break;
							case 3:
								location.setAltitude(Double.valueOf(fields[i]));
								GPSData.setLocationParams(location);
								break;
							case 4:
								// Course Track
								location.setBearing(Float.valueOf(fields[i]));
								GPSData.setLocationParams(location);
								break;
							case 5:
								// GPS Ground Speed
								location.setSpeed(Float.valueOf(fields[i]));
								GPSData.setLocationParams(location);
								break;
							}					
						}
						
						// Breadcrumbs are cleared once, on the first accepted packet of this task.
						if(packetCount == 0) {
							GPSData.resetBreadcrumbs();
						}
						
						Static.root.runOnUiThread(new Runnable() {
							public void run() {
								GPSReceiver.manualUpdate();								
							}						
						});
						
						packetCount++;
					}
				}
			} while(connected);
		}
		
		return null;
	}
}
