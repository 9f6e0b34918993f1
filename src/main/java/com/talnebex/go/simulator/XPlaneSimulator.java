/*
 * Receives comma-separated XGPS position packets over UDP and hands each one to GPSReceiver as a
 * new location. The socket is bound in the constructor. Execute then loops on a background thread
 * until disconnect clears the static connected flag and closes the socket. All whitespace is
 * stripped before splitting, and the prefix matches regardless of case.
 */
package com.talnebex.go.simulator;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.talnebex.go.Static;
import com.talnebex.go.gps.GPSReceiver;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class XPlaneSimulator extends AsyncTask<Void, Void, Void> {
	private DatagramSocket udp_socket;
	public static boolean connected = false;

	private Context context;
	private static int port;

	public XPlaneSimulator(Context ctx) {
		context = ctx;
		setupSocket();
	}

	public XPlaneSimulator(Integer port_, Context ctx) {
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
			udp_socket = new DatagramSocket(port);
			udp_socket.setBroadcast(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected Void doInBackground(Void... params) {
		// Also refuses to start on a socket that disconnect has already closed.
		if(udp_socket!=null && !udp_socket.isClosed()) {
			DatagramPacket dp=null;
			byte[] buf=null;
			connected=true;

			do {
				try {
					buf = new byte[1024];
					dp = new DatagramPacket(buf,buf.length);
					if(connected) {
						udp_socket.receive(dp);
					}
				} catch (Exception e) {
					// Receive errors, including the one raised by closing the socket, are only
					// logged. The loop ends through the connected flag that disconnect clears.
					e.printStackTrace();
				}

				if(buf != null && dp != null) {
					String packetText = new String(buf,0,dp.getLength());
					// Removing all whitespace lets padded fields such as " 47.4" parse and drops
					// trailing line breaks.
					packetText = packetText.replaceAll("\\s+","");

					String[] fields = packetText.split(",");
					if(fields.length>0){
						if(fields[0].equalsIgnoreCase("XGPS")){

							Log.i("Location", packetText);


							// A new Location for each packet means fields missing from a packet
							// stay at their defaults rather than carrying over from the previous
							// packet.
							Location location = new Location("XPLANE");


							for (int i=0; i<fields.length; i++) {

								switch(i) {
									case 1: // Longitude
										location.setLongitude(Static.doubleFromString(fields[i]));
										break;
									case 2: // Latitude
										location.setLatitude(Static.doubleFromString(fields[i]));
										break;
									case 3: // MSL Altitude
										location.setAltitude(Static.doubleFromString(fields[i]));
										break;
									case 4: // Course Track
										location.setBearing(Static.floatFromString(fields[i]));
										break;
									case 5: // GPS Ground Speed
										location.setSpeed(Static.floatFromString(fields[i]));
										break;
									default:
										break;
								}
							}

							// Delivered directly from this background thread, with no
							// runOnUiThread hop.
							GPSReceiver.manualUpdate(location);

						}

					}

				}
			} while(connected);
		}

		return null;
	}
}
