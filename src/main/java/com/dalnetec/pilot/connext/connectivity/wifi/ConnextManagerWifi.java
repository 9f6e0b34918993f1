/*
 * Manages up to four TCP connections over Wi-Fi and reports state changes, received data and sent
 * byte counts to registered listeners. Each connection is a DeviceThread record in the shared devs
 * set, and the record's hashCode is the device id passed to listeners and accepted by connect,
 * write and the lookup methods. An outgoing connection goes through connect, then a ConnectThread
 * that opens a socket on the Wi-Fi network, then connected, which hands the socket to a
 * ConnectedThread read loop. An incoming one goes through a ConnectServerThread that accepts one
 * socket and starts the read loop itself. A broadcast receiver stops and drops every connection
 * when the Wi-Fi network reports disconnected.
 */
package com.dalnetec.pilot.connext.connectivity.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.dalnetec.pilot.connext.ConnextProtocol;
import com.dalnetec.pilot.connext.messages.ConnextMessage;
import com.dalnetec.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.SocketFactory;

public class ConnextManagerWifi {

	    private static final String TAG = ConnextManagerWifi.class.getSimpleName();

	    // Constants that indicate the current connection state
	    public enum State {
	    	NONE,
	    	LISTEN,
	    	CONNECTING,
	    	CONNECTED,
	    	DISCONNECTING,
	    	DISCONNECTED,
	    	RFCOMM_ERR,
	    	ADAPTER_ON, 
	    	ADAPTER_OFF,
	    };

	    // Action STATE_CHANGE, READ, WRITE
	    public enum Action {
	    	STATE_CHANGE,
	    	READ,
	    	WRITE
	    };

	    private static final String NAME_SECURE = "GMNConnextSecure";
	    private static final String NAME_INSECURE = "GMNConnextInsecure";

	    // Unique UUID for this application
	    private static final UUID MY_UUID_SECURE =
	        UUID.fromString("58e1f790-aa26-11e3-a5e2-0800200c9a66");
	    public static final UUID MY_UUID_INSECURE =
	    	UUID.fromString("58e1f790-aa26-11e3-a5e2-0800200c9a66");

	    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	    private static final int REQUEST_ENABLE_BT = 3;
		/**
		 * 2 * 60 * 1000 = 120000 milliseconds, two minutes.
		 */
		private static final int RFCOMM_ACCEPT_TIMEOUT = 2 * 60 * 1000;
		private static int thisDevicesApi;
	    
	    // Member fields
	    private final WifiManager mWifiManager;
	    private final ConnectivityManager mConnectivityManager;
	    private State mState;
	    private final Context mContext;
	    /**
	     * Record for one connection, not a thread itself: it holds the connect, server and
	     * connected threads for one peer and its own state, and its identity is the device id used
	     * throughout.
	     */
	    private class DeviceThread {
	    	public ConnectThread mConnectThread;
	    	public ConnectedThread mConnectedThread;
	    	/**
	    	 * Starts DISCONNECTED so a fresh record, or one that has ended, passes the reuse check
	    	 * in connect and can be given a ConnectThread.
	    	 */
	    	protected State mState = State.DISCONNECTED;
	    	private ConnectServerThread mServerConnectThread = null;
	    	/**
	    	 * Passed back unchanged in every state callback so listeners can pair this connection
	    	 * with a device id of their own.
	    	 */
	    	public int associatedBtDevId;

			/**
	    	 * Set the current state of this device's connection.
	    	 * @param state  The new connection state
	    	 */
	    	public void setState(State state) {
		        // The swap happens under the lock but listeners are called after it. A set to the
		        // current state sends nothing, so cancel and the end of the read loop can both
		        // mark DISCONNECTED and produce one callback.
		        State tempState;
		        synchronized (this) {
		            Log.d("TAG", "setState() " + mState + " -> " + state);
		            tempState = mState;
		            mState = state;
		        }
		        if (tempState != state)
		        	notifyListeners(Action.STATE_CHANGE, state, tempState, hashCode(), associatedBtDevId);
		    }
	    	
	    	public boolean networkEquals(WifiConfiguration network) {
	    		WifiConfiguration temp = getNetwork();
	    		// Matches by SSID string only, and a record with no network never matches, such as
	    		// one created for an accepted server socket.
	    		return temp != null ? temp.SSID.equals(network.SSID) : false;
	    	}

	    	/**
	    	 * Essentially DeviceThread.hashCode() == deviceId.
	    	 */
	    	public boolean networkEquals(int deviceId) {
	    		// With no hashCode override, the id is the identity hash code, so each record
	    		// answers only to its own id.
	    		return deviceId == hashCode();
	    	}
	    	
	    	/**
	    	 * Return the current connection state.
	    	 * @return {@code State}
	    	 */
	    	
	    	public synchronized State getState() {
	    		return mState;
	    	}
	    	
	    	public WifiConfiguration getNetwork() {
	    		// The connected thread is asked first, then the connect thread. A record from the
	    		// server path has a connected thread with a null network, so this returns null for
	    		// it.
	    		WifiConfiguration temp = null;
	    		if (mConnectedThread != null)
	    			temp = mConnectedThread.getNetwork();
	    		else if (mConnectThread != null)
	    				temp = mConnectThread.getNetwork();
	    		return temp;
	    	}
	    	
	    	/**
	         * Start the ConnectThread to initiate a connection to a remote device
	         * then attach it to this DeviceThread.
	         * @param network  The WifiConfiguration from a Scan Result.
	         * @param associatedBtDevId 
	         */
	    	public void startConnectThread(WifiConfiguration network, int port, String address, int associatedBtDevId) {
	    		// Adding a record already in devs leaves the set unchanged. The state goes to
	    		// CONNECTING before the thread starts, so a failure's DISCONNECTED always comes
	    		// after it.
	    		this.associatedBtDevId = associatedBtDevId;
	    		mConnectThread = new ConnectThread(network, port, address);
	            setState(State.CONNECTING);
	            devs.add(this);
	            mConnectThread.start();
	        }
	    	
	    	public void startConnectServerThread(WifiConfiguration network, int port, int associatedBtDevId) {
	    		// A record starts at most one server thread, and later calls do nothing once the
	    		// first is set.
	    		if (mServerConnectThread == null){
	    			this.associatedBtDevId = associatedBtDevId;
	    			mServerConnectThread = new ConnectServerThread(port, associatedBtDevId);
	    			setState(State.CONNECTING);
	    			devs.add(this);
	    			mServerConnectThread.start();

	    		}
	    	}
	    	
	    	/**
	    	 * Cancelling also removes this record from devs if it owns that connect thread.
	    	 * DISCONNECTED is set even when there is no connect thread.
	    	 */
	    	public void stopConnectThread() {
	    		// Cancel any thread currently running a wifi connection 
	    		if (mConnectThread != null) {
	    			mConnectThread.cancel();
	    		}
	    		setState(State.DISCONNECTED);
	    	}
	    	
	        /**
	         * Start the ConnectedThread to begin managing a Wifi connection.
	         * @param socket  The Socket on which the connection was made
	         * @param network 
	         */
	        public void startConnectedThread(Socket socket, WifiConfiguration network) {
	            Log.d(TAG, "STARTING BLE_CONNECTED THREAD");
	            mConnectedThread = new ConnectedThread(socket, network);
	            // Added before the reader starts so the loop can find its owner when delivering
	            // data. The set ignores a repeat add. CONNECTED is set before the reader starts,
	            // so a DISCONNECTED from the reader always comes after it.
	            devs.add(this);
	            setState(State.CONNECTED);
	            mConnectedThread.start();
	        }
	        
	    	/**
	    	 * Closing the connected thread's socket ends its read loop. The DISCONNECTED here also
	    	 * covers records that never had a connected thread.
	    	 */
	    	public void stopConnectedThread() {
	    		if (mConnectedThread != null)
	    			mConnectedThread.cancel();
	    		setState(State.DISCONNECTED);
	    	}

			public void setAssociatedBtDevId(int associatedBtDevId) {
				this.associatedBtDevId = associatedBtDevId;
			}
	    }
	    
	    /**
	     * Shared by every thread here. The copy-on-write set lets reader and connect threads loop
	     * over it while others add or remove, because each loop walks a snapshot and never throws
	     * ConcurrentModificationException.
	     */
	    private CopyOnWriteArraySet<DeviceThread> devs;
	    /**
	     * Cap on records in devs, checked by connect and by connected(socket, network); the server
	     * thread creates its record without checking it.
	     */
	    private final int MAX_DEVICES;

	    /**
	     * Constructor. Prepares a new ConnextSocket session.
	     * @param context  The UI Activity Context
	     * @param listener  An optional Listener to notify of changes
	     */
	    public ConnextManagerWifi(Context context, Listener listener) {
	    	mContext = context;
	        MAX_DEVICES = 4;
			mWifiManager = (WifiManager)mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	        mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // A null listener is skipped; one can be added later through addListener.
	        if(listener != null)
	        	listeners.add(listener);

	        devs = new CopyOnWriteArraySet<DeviceThread>();
			mContext.registerReceiver(wifiAdptBroadcastReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		}
	    
	    @Override
	    public void finalize()
	    {
	    	mContext.unregisterReceiver(wifiAdptBroadcastReceiver);
	    }
	    
	    private final BroadcastReceiver wifiAdptBroadcastReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            final String action = intent.getAction();
	            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
	        	if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)){
	        		// On a Wi-Fi disconnect, stop first marks each record DISCONNECTED with its
	        		// own callback. ADAPTER_OFF then goes out with -1 ids, and only then are the
	        		// records dropped, after which lookups by old id return NONE or empty strings.
	        		if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED )) {
	        			stop();
	        			notifyListeners(Action.STATE_CHANGE, State.ADAPTER_OFF, null, -1, -1);
	        			devs.clear();
	        		} else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
	        			// A connected Wi-Fi network only sends ADAPTER_ON; no connection is
	        			// restarted.
	        			notifyListeners(Action.STATE_CHANGE, State.ADAPTER_ON, null, -1, -1);
	        		}
	        	}
	        }
	    };

	    public boolean enableWifiAdapter(boolean force) {
	    	return false;
	    }
	    
	    /**
	     * Return the SSID used to connect to the given device. If none, returns blank ("") String. 
	     */
	    
	    public String getAddress(int deviceId) {
	    	// Empty string when no record has this id or the record has no network, as with
	    	// server-accepted connections.
	    	String ssid = "";
        	for (DeviceThread dev : devs){
        		if (dev.networkEquals(deviceId)){
        			WifiConfiguration network = dev.getNetwork();
        			if (network != null)
        				ssid = network.SSID;
        		}
        	}
        	return ssid;
	    }
	    

	    /**
	     * Return the current connection state. */
	    public synchronized State getAcceptState() {
	        return mState;
	    }
	    
	    /**
	     * Return the list of remote devices in the current WiFi Connection Set.
	     * Ex. States.CONNECTED, States.CONNECTING, States.DISCONNECTED
	     */
	    public List<WifiConfiguration> getDevicesMatchingConnectionStates(State[] states) {
	    	// Each matching state in the array adds the network once, so a repeated state adds it
	    	// again: {CONNECTED, CONNECTED} lists each connected network twice. Records without a
	    	// network are left out, and an empty array gives an empty list.
	    	List<WifiConfiguration> temp = new ArrayList<WifiConfiguration>();
	    	for (DeviceThread dev : devs){
	    		for (int i=0; i<states.length; i++){
		    		if (dev.getState() == states[i]){
		    			WifiConfiguration network = dev.getNetwork();
		    			if (network != null)
		    				temp.add(network);
		    		}
	    		}
	    	}
	    	return temp;
	    }
	    
	    public List<WifiConfiguration> getConnectedDevices() {
	    	return getDevicesMatchingConnectionStates(new State[]{State.CONNECTED});
	    }
	    
	    
	    /**
	     * Get the corresponding connectivity State of the specified WiFi Network.
	     * If the WiFi Network doesn't exist, then NONE is returned.
	     * @param network
	     * @return connectionState 
	     */
	    @Deprecated
	    public State getConnectionState(WifiConfiguration network) {
	    	// When several records share the SSID, the last match in the set's order decides the
	    	// result.
	    	State state = State.NONE;
	    	for (DeviceThread dev : devs){
	    		if (dev.networkEquals(network)){
	    			state = dev.getState();
	    		}
	    	}
	    	return state;
	    }
	    
	    /**
	     * Get the corresponding connectivity State of the specified remote device.
	     * If the remote device doesn't exist, then NONE is returned.
	     * @param deviceId
	     * @return connectionState 
	     */ 
	    
	    public State getConnectionState(int deviceId) {
	    	// Ids are identity hash codes, so normally one record matches; an unknown id gives
	    	// NONE.
	    	State state = State.NONE;
	    	for (DeviceThread dev : devs){
	    		if (dev.networkEquals(deviceId)){
	    			state = dev.getState();
	    		}
	    	}
	    	return state;
	    }
	    
	    /**
	     * Return the SSID (WiFi's broadcasted name) used by the remote device.
	     * 
	     * @param deviceId
	     * @return name
	     */
	    public String getName(int deviceId) {
	    	// Same lookup as getAddress: both return the SSID, or the empty string.
	    	String ssid = "";
        	for (DeviceThread dev : devs){
        		if (dev.networkEquals(deviceId)){
        			WifiConfiguration network = dev.getNetwork();
        			if (network != null)
        				ssid = network.SSID;
        		}
        	}
        	return ssid;
	    }
	    
	    
	    /**
	     * Every add, remove and notify locks this list. A listener must not add or remove
	     * listeners from inside a callback, because the ArrayList would change under the running
	     * loop and can throw ConcurrentModificationException.
	     */
	    private ArrayList<Listener> listeners = new ArrayList<Listener>();
	    public void addListener(Listener l) {
	    	synchronized (listeners) {
	    		listeners.add(l);
	    	}
	    }
	    
	    /**
	     * Notify listeners of changes in state, READ, and WRITE.
	     * @param action
	     * @param state
	     * @param oldState
	     * @param hashCode 
	     * @param associatedBtDevId
	     */
	    private void notifyListeners(Action action, State state, State oldState, int hashCode, int associatedBtDevId) {
	    	// Parameters take the new state first, but listeners receive the old state first.
	    	// Callbacks run on whichever thread changed the state, such as a connect or reader
	    	// thread, or the main thread for the broadcast receiver.
	    	synchronized (listeners) {
	    		for(Listener listener : listeners)
	    			listener.onWifiStateChanged(action, oldState, state, hashCode, associatedBtDevId);
	    	}
	    }
	    
	    /**
	     * Used internally to notify listeners how many bytes were sent using 
	     * device as the Thread UID. 
	     * @param out
	     */
	    protected void notifyListeners(int device, int out) {
	    	// Called from ConnectedThread.write on the writer's thread, after the bytes reach the
	    	// output stream.
	    	synchronized (listeners) {
	    		for(Listener listener : listeners)
	    			listener.onWifiDataSent(device, out);
	    	}
	    }
	    
	    /**
	     * Used internally to notify listeners what data was received and
	     * the details of the device sending it. 
	     * @param device
	     * @param data
	     */
	    protected void notifyListeners(int device, ByteBuffer data) {
	    	// Called on the reader thread for each non-empty read. The buffer is direct and
	    	// little-endian and arrives with its position at its limit, so the listener must flip
	    	// or rewind it before reading.
	    	synchronized (listeners) {
	    		for(Listener listener : listeners)
	    			listener.onWifiDataRecieved(device, data);
	    	}
	    }
	    
	    /**
	     * Provides the remove the listener to stop being notified.
	     * @param listener, generated by addListener or same implementation
	     * of the necessary functions.
	     */
	    public void removeListener(Listener l) {
	    	synchronized (listeners) {
	    		listeners.remove(l);
	    	}
	    }

	    /**
	     * Connect to the given network, reusing an existing disconnected device
	     * for it or creating a new one while the device limit allows.
	     */
	    public synchronized void connect(WifiConfiguration network, int port, String address, int associatedBtDevId) {
	    	// Locks devs as well as this object. The search runs before pruning, but pruned
	    	// records have no network, so they could never match anyway.
	    	synchronized (devs) {
	    		DeviceThread existing = null;
	    		for (DeviceThread dev : devs){
	    			if (dev.networkEquals(network)){
	    				existing = dev;
	    				break;
	    			}
	    		}
	    		// Ended devices without a network cannot be reconnected, so they free their slot.
	    		for (DeviceThread dev : devs){
	    			if (dev.getNetwork() == null && dev.getState() == State.DISCONNECTED)
	    				devs.remove(dev);
	    		}
	    		if (existing != null) {
	    			// A record that is CONNECTED or CONNECTING is left alone. A DISCONNECTED one
	    			// is restarted in place, so the peer keeps the same device id.
	    			if (existing.getState() == State.CONNECTED || existing.getState() == State.CONNECTING) {
	    				Log.e(TAG, "Existing state is: " + existing.getState() + " - will not connect");
	    				return;
	    			}
	    			if (existing.getState() == State.DISCONNECTED)
	    				existing.startConnectThread(network, port, address, associatedBtDevId);
	    		} else if (devs.size() < MAX_DEVICES) {
	    			if (network == null)
	    				Log.e(TAG, "Network is null!");
	    			else
	    				new DeviceThread().startConnectThread(network, port, address, associatedBtDevId);
	    		} else {
	    			Log.e(TAG, "There is no existing device to connect to and there are no more devices allowed");
	    		}
	    	}
	    }

	    public synchronized void startServer(WifiConfiguration network, int port, String address, int associatedBtDevId) {
	    	// The server thread has no record yet; once a client arrives it creates one with a
	    	// null network.
	    	new ConnectServerThread(port, associatedBtDevId).start();
	    }

	    /**
	     * Reconnects records with this id that are neither CONNECTED nor CONNECTING and still have
	     * a network. Server-path records have none and are skipped.
	     */
	    public void connect(int deviceId, int port, String address, int associatedBtDevId) {
	    	for (DeviceThread dev : devs){
	    		if (dev.networkEquals(deviceId)){
	    			State state = dev.getState();
	    			if (state == State.CONNECTED || state == State.CONNECTING)
	    				continue;
	    			WifiConfiguration network = dev.getNetwork();
	    			if (network != null)
	    				dev.startConnectThread(network, port, address, associatedBtDevId);
	    		}
	    	}
	    }

	    /**
	     * Called from ConnectThread.run once the socket is open. The record is found by the
	     * identity of its connect thread, and that record starts the reader.
	     */
	    protected synchronized void connected(Socket socket, WifiConfiguration network, ConnectThread connectThread) {
	    	for (DeviceThread dev : devs){
	    		if (dev.mConnectThread == connectThread)
	    			dev.startConnectedThread(socket, network);
	    	}
	    }

	    /**
	     * Creates a record for a socket with no owner, but only while fewer than MAX_DEVICES
	     * records exist; otherwise the socket gets no reader.
	     */
	    protected synchronized void connected(Socket socket, WifiConfiguration network) {
	    	if (devs.size() < MAX_DEVICES)
	    		new DeviceThread().startConnectedThread(socket, network);
	    }

	    /**
	     * Like the three-argument connected, but matches the record that started this server
	     * thread through startConnectServerThread.
	     */
	    private void connectedServer(Socket socket, WifiConfiguration network, ConnectServerThread serverThread) {
	    	for (DeviceThread dev : devs){
	    		if (dev.mServerConnectThread == serverThread)
	    			dev.startConnectedThread(socket, network);
	    	}
	    }

	    /**
	     * Stop all connect and connected threads.
	     */
	    public synchronized void stop() {
	    	// A record not yet DISCONNECTED first has its connect thread cancelled, which can
	    	// remove it from devs. Every record then has its connected thread stopped, and a
	    	// repeated DISCONNECTED sends no second callback.
	    	for (DeviceThread dev : devs){
	    		if (dev.getState() != State.DISCONNECTED)
	    			dev.stopConnectThread();
	    		dev.stopConnectedThread();
	    	}
	    }

	    /**
	     * Listens on one port and accepts one client, then closes the listening socket in finally.
	     * The accepted socket stays open and belongs to the new record.
	     */
	    public class ConnectServerThread extends Thread {
	    	private final int mmPort;
			private int btDevId;

	    	public ConnectServerThread(int port, int associatedBtDevId) {
	            mmPort = port;
	            btDevId = associatedBtDevId;
	        }
	    	
	    	public void run(){
	    		ServerSocket ssock = null;
	    		try {
	    			ssock = new ServerSocket(mmPort);
	    			setName("WiFiServerThread  " + ssock.getInetAddress().getHostName());
	                Log.d(TAG, "SERVER IS LISTENING... PORT =" +  mmPort);
	                // Blocks until a client connects or the server socket fails; no accept timeout
	                // is set.
	                Socket sock = ssock.accept();
	                // The record's network is null, so it can be found only by id, and connect
	                // prunes it once it is DISCONNECTED.
	                DeviceThread dev = new DeviceThread();
					dev.setAssociatedBtDevId(btDevId);
	    			dev.startConnectedThread(sock, null);
	    		} catch (IOException e){
	    			e.printStackTrace();
	    		} finally {
	    			if (ssock != null) {
	    				try { ssock.close(); } catch (IOException e) { }
	    			}
	    		}
	    	}

	    }
		/**
		 * Opens one outgoing TCP socket to iPaddress on mmPort over the Wi-Fi network and hands it
		 * to connected. On failure it marks its record DISCONNECTED and removes it from devs.
		 */
		public class ConnectThread extends Thread {
	        private Socket mmSocket;
	        private final WifiConfiguration mmWifiNetwork;
	        private final int mmPort;
	        private String iPaddress;
	        /**
	         * Volatile because cancel runs on another thread while run may be blocked in
	         * createSocket.
	         */
	        private volatile boolean canceled;

			public ConnectThread(WifiConfiguration wifiNetwork, int port, String iPadd) {
	            mmWifiNetwork = wifiNetwork;
	            mmPort = port;
	            iPaddress = iPadd;
	        }
	 
	        public void run() {
	            try {
	                Log.d(TAG, "CLIENT TRYING TO CONNECT ON: " + mmPort);
                    Network wifiNetwork = null;
					// Takes the first network of type Wi-Fi. Sockets from its factory are bound to
					// that network, so the connection uses Wi-Fi even when another network is the
					// default.
					for (Network network : mConnectivityManager.getAllNetworks()) {
						NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
						if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							wifiNetwork = network;
							break;
						}
					}
					if (wifiNetwork == null) {
						Log.e(TAG, "Failed to Establish connection, no wifi network");
						// Removing the record frees its slot, so a later connect for this SSID
						// creates a new record with a new device id.
						for (DeviceThread dev : devs) {
							if (dev.mConnectThread == this) {
								dev.setState(ConnextManagerWifi.State.DISCONNECTED);
								devs.remove(dev);
							}
						}
						return;
					}
					SocketFactory sf = wifiNetwork.getSocketFactory();
					mmSocket = sf.createSocket(iPaddress, mmPort);
					// A cancel that arrived while createSocket was blocking leaves canceled set.
					// The late socket is then closed and never handed on.
					if (canceled) {
						mmSocket.close();
						return;
					}
				} catch (IOException e) {
					Log.e(TAG, "Failed to Establish connection with " + e.getMessage());
					for (DeviceThread dev : devs) {
						if (dev.mConnectThread == this) {
							dev.setState(ConnextManagerWifi.State.DISCONNECTED);
							devs.remove(dev);
						}
					}
					return;
				}
	            ConnextManagerWifi.this.connected(mmSocket, mmWifiNetwork, this);
	        }
	 
	        /**
	         * The flag is set first so run closes a socket that arrives after this call. Closing
	         * an open socket makes a pending createSocket fail in run.
	         */
	        public void cancel() {
	            canceled = true;
	            try {
	            	mmSocket.close();
		            for (DeviceThread dev : devs){
		            	if (dev.mConnectThread == this) {
							dev.setState(ConnextManagerWifi.State.DISCONNECTED);
							devs.remove(dev);
						}
		            }
	            } catch (IOException | NullPointerException e) { }
	        }
	        
	        public WifiConfiguration getNetwork() {
	        	return mmWifiNetwork;
	        }
	    }
	    
	    /**
	     * Owns one open socket. run reads it until end of stream, cancel or an error and passes
	     * each chunk to listeners, while write sends on the caller's thread. A high-performance
	     * Wi-Fi lock is held while the read loop runs.
	     */
	    private class ConnectedThread extends Thread {
	        private final Socket mmSocket;
	        private final WifiConfiguration mmNetwork;
	        private InputStream mmInStream;
	        private OutputStream mmOutStream;
	        private boolean canceled;
	        private Handler watchdogHandler;
	        private Runnable watchdogTask;
	        private final int WATCHDOG_STARTUP_DELAY = 3000;
	        private final int WATCHDOG_RUNNING_DELAY = 3000;
	        private boolean watchdogRead;
	        private boolean watchdogWrite;
	        ConnextProtocol cxp;
	        private WifiManager.WifiLock wifiLock;
	        ConnextMessage cmsgProd;
	        private boolean DEBUG_BANDWIDTH = false;
	        private SocketBandwidthTask bandwidthTask;
	        
	        public ConnectedThread(Socket socket, WifiConfiguration network) {
	            mmSocket = socket;
	            mmNetwork = network;
	            canceled = false;
	            // If the streams cannot be fetched they stay null; the read then throws
	            // NullPointerException, which the loop handles like an I/O error.
	            InputStream tmpIn = null;
	            OutputStream tmpOut = null;
	            // Get the socket input and output streams
	            try {
	                tmpIn = mmSocket.getInputStream();
	                tmpOut = mmSocket.getOutputStream();
	            } catch (IOException e) {
	                Log.e(TAG, "temp sockets not created", e);
	            }
	            mmInStream = tmpIn;
	            mmOutStream = tmpOut;
	            
	            // The handler and bandwidth task are created only when DEBUG_BANDWIDTH is true,
	            // and every byte count and the first post check the same flag.
	            if (DEBUG_BANDWIDTH){
	            	watchdogHandler = new Handler(mContext.getMainLooper());
	            	bandwidthTask = new SocketBandwidthTask();
	            }
	            
	            wifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,"Wifi Lock");
	        }
	 
	        public void run() {
	        	// getInetAddress is null for an unconnected socket, so the loop never starts
	        	// without a peer.
	        	if (mmSocket == null || mmSocket.getInetAddress() == null)
	        		return;
	        	try {
		    		setName("WiFiConnThread  " + mmSocket.getInetAddress());
		            Log.v(TAG, "BEGIN mConnectedThread " + mmSocket.getInetAddress());
	        	} catch (NullPointerException npe) {
	        		Log.e(TAG, "Unable to get host name - InetAddress is null! " + mmSocket.getInetAddress());
	        		return;
	        	}

	        	// Acquired once per run and released in exceptionCleanup or after the loop; isHeld
	        	// guards each release so it is not done twice.
	        	wifiLock.acquire();
	        	if (DEBUG_BANDWIDTH)
	        		watchdogHandler.postDelayed(bandwidthTask, 1000);
	        	// A single 16384-byte buffer is reused for every read, so each chunk is copied
	        	// into its own ByteBuffer before the next read overwrites it.
	        	byte[] buffer = new byte[1024*16];
	            int bytes;
	            ByteBuffer bb = null;
	            // Keep listening to the InputStream while connected
	            while (canceled == false) {
	                try {
	                    // Read from the InputStream
	                	bytes = mmInStream.read(buffer);
	                	if (bytes < 0) {
	                		// The remote side closed the connection
	                		cancel();
	                		break;
	                	}
	                    if (bytes > 0) {
	                        bb = ByteBuffer.allocateDirect(bytes);  // XXX freaking allocations
	                        bb.order(ByteOrder.LITTLE_ENDIAN);
	                        bb.put(buffer, 0, bytes);
	                    }
	                    if (DEBUG_BANDWIDTH)
	                    	bandwidthTask.addBytesRX(bytes);

	                    // The chunk goes to the record that owns this thread, under its id. bb is
	                    // cleared so the chunk is delivered at most once; with no owner in devs,
	                    // as after the disconnect clear, it reaches no listener.
	                    for (DeviceThread dev : devs){
	                    	if (dev.mConnectedThread == this){
	                    		if (bb != null){
		    		        		notifyListeners(dev.hashCode(), bb);
		    		        		bb = null;
	                    		}
			    	        }
		    	        }
	                    
	                    if(bytes < buffer.length)// Yield briefly when the read didn't fill the buffer
	                    	try{Thread.sleep(10);}catch(InterruptedException ie){}
	                } catch (IOException e) {
	                    
	                		e.printStackTrace();
	                		exceptionCleanup(e);
	                    break;
	                } catch (NullPointerException npe){
	                	exceptionCleanup(npe);
	                	break;
	                }
	            }
	            // Marks the owner DISCONNECTED however the loop ended; after a cancel this repeat
	            // sends no second callback.
	            if (wifiLock.isHeld())
	            	wifiLock.release(); // Paranoid check in case the lock is still held
	            for (DeviceThread dev : devs){
	            	if (dev.mConnectedThread == this)
	            		dev.setState(ConnextManagerWifi.State.DISCONNECTED);
	            }
	        }

			private void exceptionCleanup(Exception e) {
				// Cancels only when not already cancelled and Wi-Fi is still enabled; otherwise
				// only the lock is released here.
				if (!canceled && mWifiManager != null && mWifiManager.isWifiEnabled())
        		{
        			cancel();
        		}
        		if (wifiLock.isHeld())
        			wifiLock.release();
			}

			public WifiConfiguration getNetwork() {
				return mmNetwork;
			}
	 
	        /**
	         * Write to the connected OutStream.
	         * @param buffer  The bytes to write
	         */
	        public void write(ByteBuffer buffer, int offset, int length) {
	        	if (DEBUG_BANDWIDTH)
	        		bandwidthTask.addBytesTX(length);
	            try {
	            	// array() needs a heap buffer with an accessible array, and offset indexes
	            	// that array directly, ignoring position and arrayOffset. A direct buffer
	            	// makes array() throw UnsupportedOperationException.
	            	mmOutStream.write(buffer.array(), offset, length);
	                watchdogWrite = true;
	                for (DeviceThread dev : devs){
	                	if (dev.mConnectedThread == this){
	    	            	notifyListeners(dev.hashCode(), length);
	    	            }
	                }
	            } catch (IOException e) {
	                // After a cancel the closed stream throws, and that is ignored.
	                if (!canceled) 
	                	exceptionCleanup(e);
	            }
	        }
	 
	        public void cancel() {
	            try {
	            	// Set before closing so that exceptionCleanup, called when the closed socket
	            	// makes the read throw, does not cancel a second time.
	            	canceled = true;
	            	if (mmOutStream != null)
	            		mmOutStream.close();
	            	if (mmInStream != null)
	            		mmInStream.close();
	            	mmSocket.close();
	            	for (DeviceThread dev : devs){
	                	if (dev.mConnectedThread == this){
	                		dev.setState(ConnextManagerWifi.State.DISCONNECTED);
	                	}
	                }
	            } catch (IOException e) { }
	        }
	        
	        /**
	         * Expects both a read and a write in each period. With both flags set it clears them
	         * and checks again after WATCHDOG_RUNNING_DELAY milliseconds; otherwise it cancels the
	         * connection.
	         */
	        class WatchdogTask implements Runnable {

				@Override
				public void run() {
					if (watchdogRead && watchdogWrite){
						watchdogRead = watchdogWrite = false;
						watchdogHandler.postDelayed(this, WATCHDOG_RUNNING_DELAY);
					} else {
						cancel();
					}
				}
            	
            }
	        
	        /**
	         * This inner task is a debugging aid for measuring the bandwidth of Wifi.
	         */
            class SocketBandwidthTask implements Runnable {
            	/**
            	 * Both counters start at 1 and are reset to 1 after each report.
            	 */
            	private int bytesRx, bytesTx;
            	public SocketBandwidthTask() {
            		bytesRx = bytesTx = 1;
            	}
				@Override
				public void run() {
					// Runs every 1000 ms, so bytes divided by 1000 gives kB per second: 25000
					// bytes received in one second leaves bytesRx at 25001 and logs Rx 25.00.
					float kbRx = (float)bytesRx/1000;
					float kbTx = (float)bytesTx/1000;
					bytesRx = bytesTx = 1;
					Log.v(TAG, String.format("%s Bandwidth Rx:%.2f Tx:%.2f kB/sec ", mmSocket.getInetAddress(), kbRx, kbTx));
					// Rescheduling stops once the connection is cancelled, which ends the reports.
					if (!canceled){
						watchdogHandler.postDelayed(this, 1000);
					}
				}
				
				public void addBytesRX(int bytesRx) {
					this.bytesRx += bytesRx;
				}
				
				public void addBytesTX(int bytesTx) {
					this.bytesTx += bytesTx;
				}
            	
            }
	        
	    }
		/**
		 * Writes only to a CONNECTED record with this id and returns true once the bytes reach its
		 * connected thread; a failed write is handled there and still returns true. An unknown id
		 * or any other state returns false.
		 */
		public boolean write(int deviceId, ByteBuffer buffer, int offset, int length) {
			for(DeviceThread dev : devs){
				if (dev.networkEquals(deviceId)){
					if (dev.getState() == State.CONNECTED){
						dev.mConnectedThread.write(buffer, offset, length);
						return true;
					}
				}
			}
			
			return false;
		}
		
		public boolean write(byte[] buf, int offset, int length){
			return false;
		}

		/**
		 * Callbacks run on whichever thread raises them, not on a fixed thread, so implementations
		 * must pass work to the UI thread themselves.
		 */
		public static interface Listener {
			public void onWifiDataRecieved(int device, ByteBuffer buffer);
			public void onWifiDataSent(int device, int bytesWritten);
			public void onWifiStateChanged(Action action, State oldState, State newState, int associatedThreadId, int associatedBtDevId);
		}
	}
