/*
 * Listens for UDP datagrams on port 8384, decodes each one as an Oanp.PB_BcastMsg protobuf and
 * hands it to a DynonClientDelegate. The constructor opens the socket and starts a background
 * receive thread. That thread saves each sender's address to preferences and posts decoded
 * messages or errors to a main-looper Handler, so delegate callbacks run on the UI thread. The
 * loop stops itself on every error except a malformed protobuf.
 */
package com.talnebex.go.dynon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talnebex.go.Static;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;

public class DynonUPDClient {
	public String dynon_ip_address;
	private final int kUDPCONNECTIONERROR = 0;
	private final int kUDPSOCKETRECEIVEDMESSAGE = 1;
	private DynonClientDelegate delegate;
	public boolean gotHeartbeatData;
	public boolean runUDPConnection;

	private DatagramSocket socket;

	public DynonUPDClient(boolean runUDPConnection2, DynonClientDelegate d) {
		delegate = d;
		runUDPConnection = runUDPConnection2;
		try {
			socket = new DatagramSocket(8384);
			// The 15 second timeout matters: SocketTimeoutException is an IOException, so 15
			// seconds without a datagram ends the loop and reports a connection error.
			socket.setSoTimeout(15000);
			if (socket != null) {
				startUDPListener();
			}
		} catch (Exception e) {
			Log.v("Dynon", e.getMessage());
			d.failedToConnectToUDPStream();
		}
	}

	private boolean startUDPListener() {
		if (socket == null) {
			return false;
		}
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message inputMessage) {
				switch (inputMessage.what) {
				case kUDPCONNECTIONERROR:
					delegate.failedToConnectToUDPStream();
					break;
				case kUDPSOCKETRECEIVEDMESSAGE:
					delegate.didReceivePB_Message((Oanp.PB_BcastMsg) inputMessage.obj);
					break;
				}
			}
		};

		new Thread() {
			// One buffer and packet are reused for every receive, so each datagram yields at most
			// 256 bytes.
			byte[] buffer = new byte[256];
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

			public void run() {
				while (runUDPConnection) {
					try {
						socket.receive(packet);
						dynon_ip_address = String.valueOf(packet.getAddress()).replace("/", "");
						Static.root.setter.putString("kDynonIP", dynon_ip_address).commit();
						// Only the first getLength() bytes are parsed, so bytes left in the buffer
						// from an earlier, longer datagram are ignored.
						Oanp.PB_BcastMsg message = Oanp.PB_BcastMsg.parseFrom(Arrays.copyOfRange(packet.getData(), 0, packet.getLength()));
						if (message != null) {
							handler.obtainMessage(kUDPSOCKETRECEIVEDMESSAGE, message).sendToTarget();
						}
					} catch (SocketException e) {
						runUDPConnection = false;
						Log.v("Dynon", e.getMessage());
						handler.obtainMessage(kUDPCONNECTIONERROR).sendToTarget();
					} catch (InvalidProtocolBufferException e) {
						// Do Nothing
					} catch (IOException e) {
						e.printStackTrace();
						runUDPConnection = false;
						Log.v("Dynon", "IO Exception");
						handler.obtainMessage(kUDPCONNECTIONERROR).sendToTarget();
					} catch (Exception e) {
						runUDPConnection = false;
						Log.v("Dynon", e.getMessage());
						handler.obtainMessage(kUDPCONNECTIONERROR).sendToTarget();
					}
				}
			}
		}.start();
		return true;
	}

	/**
	 * Closing the socket makes a blocked receive throw SocketException, which ends the loop and
	 * also posts a connection error to the delegate.
	 */
	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
