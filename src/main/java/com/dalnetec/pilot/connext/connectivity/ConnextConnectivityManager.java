/*
 * Ties Bluetooth classic, BLE and Wi-Fi transport managers to ConnextDevice objects and their
 * ConnextProtocol states. Transport callbacks find or create a device in a shared copy-on-write
 * list. On connect they build a protocol state, authenticate it and register two types; on
 * disconnect they detach it. Incoming bytes go to processIncoming. Outgoing Bluetooth data is
 * drained by a 100 ms timer task, and each Wi-Fi link gets its own polling thread. Registered
 * listeners get adapter actions, device state changes and data-sent counts, and the constructor
 * must run first because it creates every manager and list.
 */
package com.dalnetec.pilot.connext.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;

import com.dalnetec.pilot.connext.ConnextA;
import com.dalnetec.pilot.connext.ConnextDevice;
import com.dalnetec.pilot.connext.ConnextDeviceManager;
import com.dalnetec.pilot.connext.ConnextProtocol;
import com.dalnetec.pilot.connext.ConnextTransportConfig;
import com.dalnetec.pilot.connext.connectivity.bt.BLEConnectionManager;
import com.dalnetec.pilot.connext.connectivity.bt.BluetoothAutoReconnect;
import com.dalnetec.pilot.connext.connectivity.bt.BluetoothChatService;
import com.dalnetec.pilot.connext.connectivity.bt.ConnextBLEStatus;
import com.dalnetec.pilot.connext.connectivity.bt.ConnextConnectionTable;
import com.dalnetec.pilot.connext.connectivity.wifi.ConnextManagerWifi;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.connext.types.CxpRateType;
import com.dalnetec.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers itself with all three transport managers in the constructor, so their state and data
 * callbacks arrive here.
 */
public class ConnextConnectivityManager implements
		BluetoothChatService.Listener, ConnextManagerWifi.Listener,
		BLEConnectionManager.ConnextBLEStatusListener {
	private static final String TAG = ConnextConnectivityManager.class
			.getSimpleName();
	/**
	 * Gates the verbose logs only; it is an instance field that starts false.
	 */
	private boolean DEBUG = false;

	/**
	 * Counts BLE chunks produced by the splitting branch of writeToBLEPeripheral; packets under
	 * the MTU limit are not counted.
	 */
	private int packets_sent = 0;

	public static final int SOURCE_BT = 10;
	public static final int SOURCE_WIFI = 20;

	/**
	 * Adapter and listen actions come from the transport callbacks, STATE_CHANGE from
	 * notifyDeviceStateChanged, and the BT_LISTEN name is also passed as a string to
	 * BluetoothAutoReconnect.
	 */
	public static enum Action {
		STATE_CHANGE,READ,WRITE,BT_LISTEN, BT_NONE, BT_ADAPTER_OFF, BT_ADAPTER_ON, WIFI_MANAGER_OFF,
		WIFI_MANAGER_ON,
	}

	/**
	 * Copy-on-write so iteration sees a stable snapshot; add, remove and notify also synchronize
	 * on it.
	 */
	private List<Listener> listeners;

	// generates device ID internally for referencing devices
	// and support multiple attached connext devices.
	public static int connextDeviceUniqueId = 1;
	/**
	 * Set in the constructor after the transport managers exist; used for the connection tables,
	 * the transport preferences and ConnextA.
	 */
	Context mContext;

	BluetoothChatService btMgr;
	/**
	 * Maps Bluetooth addresses to product ids; written when a device reports CONNECTED in
	 * notifyDeviceStateChanged, read in onBtStateChanged to pick the cxpId for default transport
	 * values.
	 */
	ConnextConnectionTable ConnextBtTable;
	ConnextManagerWifi wifiMgr;
	/**
	 * Same mapping for Wi-Fi addresses, kept apart from the Bluetooth table.
	 */
	ConnextConnectionTable ConnextWifiTable;
	/**
	 * Created lazily on the first resetAutoConnect call with the adapter enabled.
	 */
	BluetoothAutoReconnect resetAutoConnect;
	BLEConnectionManager bleMgr;

	/**
	 * Read by the timer thread while callbacks add to it, hence copy-on-write; this class only
	 * adds entries, so a disconnected device stays with state DISCONNECTED and is matched again by
	 * id.
	 */
	List<ConnextDevice> devices;

	public void addBLEListener(BLEConnectionManager.ConnextBLEStatusListener listener) {
		bleMgr.addBLEListener(listener);
	}

	public void removeBLEListener(BLEConnectionManager.ConnextBLEStatusListener listener) {
		bleMgr.removeBLEListener(listener);
	}

	/**
	 * Each callback is fired by one notifyListeners overload, chosen by argument types.
	 */
	public interface Listener {
		public void onConnectivityStateChanged(Action action);
		public void onConnextBLEStatusChanged(ConnextBLEStatus status);

		public void onDeviceStateChanged(Action action,
				ConnextDevice.State data, ConnextDevice device);

		public void onDeviceDataRecieved(ConnextDevice device,
				ConnextProtocol cxp, byte[] data);

		public void onDeviceDataSent(ConnextDevice device, ConnextProtocol cxp,
				int bytesSent);

	}

	ConnextTransportConfig cxpTransConfig;
	/**
	 * Builds a transport config from the "TransportPrefs" preferences, each key defaulting to the
	 * value from ConnextTransportConfig(cxpId); so cxpId only shapes the defaults, and the
	 * returned object is built from the six read values.
	 */
	private ConnextTransportConfig getTransportConfigSharePrefs(Context context, Integer cxpId){
		ConnextTransportConfig cxpTransConfig = new ConnextTransportConfig(cxpId);	// sets default values
		SharedPreferences sharedPreferences=context.getSharedPreferences("TransportPrefs",Context.MODE_PRIVATE);
		byte transportParamMaxPktsOut;
		short transportParamMaxPktsOutPro;
		transportParamMaxPktsOutPro = (short) sharedPreferences.getInt("MaxPktsOut", cxpTransConfig.max_packets_out);
		// Stored ints are cut down by casting, so a stored 300 becomes short 300 and then byte 44;
		// values outside a byte wrap silently.
		transportParamMaxPktsOut =  (byte) transportParamMaxPktsOutPro;

		byte transportParamMaxPktsRetry;
		short transportParamMaxPktsRetryPro;
		transportParamMaxPktsRetryPro = (short) sharedPreferences.getInt("MaxPktsRetry", cxpTransConfig.max_packets_retry);
		transportParamMaxPktsRetry =  (byte) transportParamMaxPktsRetryPro;

		short transportParamMaxPktSize;
		// Short fields wrap too: a stored 70000 becomes 4464 (70000 minus 65536).
		transportParamMaxPktSize = (short)sharedPreferences.getInt("MaxPktSize", cxpTransConfig.max_packet_size);

		short transportParamtimeOutRetry;
		transportParamtimeOutRetry = (short) sharedPreferences.getInt("PktTimeoutRetry", cxpTransConfig.timeout_retry);

		byte transportMaxCumAck;
		short transportMaxCumAckPro;
		transportMaxCumAckPro = (short) sharedPreferences.getInt("MaxCumulativeAck", cxpTransConfig.max_cumulative_ack);
		transportMaxCumAck =  (byte) transportMaxCumAckPro;

		short transportParamTimeOutCumAck;
		transportParamTimeOutCumAck = (short) sharedPreferences.getInt("CumulativeAckTimeout", cxpTransConfig.timeout_cumulative_ack);
		// The constructor takes cumulative-ack count third, before packet size and the two
		// timeouts; keep that order when adding parameters.
		cxpTransConfig = new ConnextTransportConfig(transportParamMaxPktsOut, transportParamMaxPktsRetry, transportMaxCumAck
		, transportParamMaxPktSize, transportParamtimeOutRetry, transportParamTimeOutCumAck);
		return cxpTransConfig;
	}


	public void startServer() {
	}

	/**
	 * Stops only the Bluetooth service; the Wi-Fi side has its own stopWifiServer.
	 */
	public void stopServer() {
		btMgr.stop();
	}

	public void stopWifiServer() {
		wifiMgr.stop();
	}

	/**
	 * Linear search on ids handed out from connextDeviceUniqueId; returns null when none matches.
	 */
	public ConnextDevice getDeviceById(int id) {
		for (ConnextDevice d : this.devices) {
			if (d.id == id)
				return d;
		}
		return null;
	}

	/**
	 * Finds the device whose protocol state matches via hasCxpState; null if none does.
	 */
	public ConnextDevice getDeviceByCxp(long cxpstate) {
		for (ConnextDevice d : this.devices) {
			if (d.hasCxpState(cxpstate))
				return d;
		}
		return null;
	}

	/**
	 * Created in the constructor; its only task is ProcessOutgoingTask.
	 */
	Timer processOutgoingTimer;

	/**
	 * Does nothing without an enabled default adapter. The reconnect helper is built once, with
	 * deviceMgr and the Bluetooth table from that first call, and is added as a listener so it
	 * receives this class's actions.
	 */
	public void resetAutoConnect(Looper myLooper, ConnextDeviceManager deviceMgr ) {

		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();

		if (bt == null || false == bt.isEnabled())
			return;
		if (resetAutoConnect == null) {

			resetAutoConnect = new BluetoothAutoReconnect(mContext, myLooper,
					ConnextConnectivityManager.Action.BT_LISTEN.name(), deviceMgr,
					ConnextBtTable);
			addListener(resetAutoConnect);

		}
		// Stopping before starting makes every call a restart rather than a second start of a
		// running helper.
		resetAutoConnect.stop();

		resetAutoConnect.start();
	}

	public String getDeviceName(ConnextDevice device) {
		return device.getName();
	}

	/**
	 * Picks the transport by comparing cxp by identity with the device's Wi-Fi and Bluetooth
	 * protocol objects. Wi-Fi writes only when that link reports CONNECTED; Bluetooth writes are
	 * passed straight on; any other cxp, or a Wi-Fi link not connected, returns false.
	 */
	public boolean write(ConnextDevice device, ConnextProtocol cxp,
			ByteBuffer src, int offset, int length) throws IOException {
		int BtDeviceId = device.getBluetoothDevice();
		int WifiDeviceId = device.getWifiDevice();
		boolean r = false;
		if (cxp == device.getWifiCxp()) {
			if (wifiMgr.getConnectionState(WifiDeviceId) == ConnextManagerWifi.State.CONNECTED) {
				r = wifiMgr.write(WifiDeviceId, src, offset, length);
			}
		} else if (cxp == device.getBtCxp()) {
			r = btMgr.write(BtDeviceId, src, offset, length);
		} else {
			if (DEBUG) Log.w(TAG,
					"Cxp module does not match up with target device, write dropped");
		}
		return r;
	}

	/**
	 * Both adapters are always asked, even if the first fails; the result is true only when both
	 * calls succeed.
	 */
	public boolean enableConnectivity(boolean bt_enabled, boolean wifi_enabled) {
		boolean btResult = btMgr.enableBluetoothAdapter(bt_enabled);
		boolean wifiResult = wifiMgr.enableWifiAdapter(wifi_enabled);
		return (btResult && wifiResult) ? true : false;
	}

	public void forceConnectionOn(BluetoothDevice bondedBtDevice) {
		btMgr.connect(bondedBtDevice, true);
	}

	public void initiateBLEScan(String deviceToPair) {
		bleMgr.connect(deviceToPair);
	}

	/**
	 * With a non-null config the Bluetooth id of the device found by BtDeviceId is passed on, so
	 * BtDeviceId must name a listed device; with a null config -1 is sent.
	 */
	public void forceConnectionOn(WifiConfiguration config, int network_type,
			String buuid, int BtDeviceId) {
		int prodId = -1;
		if (config != null)
			prodId = getDeviceById(BtDeviceId).getBluetoothDevice();
		wifiMgr.connect(config, network_type, buuid, prodId);
	}

	/**
	 * Passes -1 in place of a product device id.
	 */
	public void forceConnectionOn(WifiConfiguration config, int network_type,
			String buuid) {
		wifiMgr.connect(config, network_type, buuid, -1);
	}

	public void startServerConnection(WifiConfiguration config,
			int network_type, String buuid, int port) {
		wifiMgr.startServer(config, network_type, buuid, port);
	}




	/**
	 * Capacity of the timer task's buffer; a fill returning capacity minus one bytes is taken as a
	 * full buffer and triggers another drain.
	 */
	private static final int BUFFER_OUTGOING_SIZE = 4096;


	/**
	 * Builds and starts the Bluetooth service, builds the Wi-Fi and BLE managers, registers this
	 * object with all three, then starts the outgoing timer.
	 */
	public ConnextConnectivityManager(Context context,
			ConnextConnectivityManager.Listener dispatcher) {


		 btMgr = new BluetoothChatService(
				 context, null);
		btMgr.start();

		wifiMgr = new ConnextManagerWifi(
				 context,
				null);


		mContext = context;
		ConnextBtTable = new ConnextConnectionTable(mContext);
		// A separate table keeps Wi-Fi addresses apart from Bluetooth ones.
		ConnextWifiTable = new ConnextConnectionTable(mContext);	///Want to have wifi have its own database
		devices = new CopyOnWriteArrayList<ConnextDevice>();
		listeners = new CopyOnWriteArrayList<ConnextConnectivityManager.Listener>();

		// The dispatcher is optional; more listeners can be added later.
		if (dispatcher != null)
			listeners.add(dispatcher);
		btMgr.addListener(this);
		wifiMgr.addListener(this);
		// ble
		bleMgr = new BLEConnectionManager(context);
		bleMgr.addListener(this);

		processOutgoingTimer = new Timer("Process outgoing CXP");
		ProcessOutgoingTask processTask = new ProcessOutgoingTask(
				BUFFER_OUTGOING_SIZE);
		// First run after one second, then fixed-delay runs 100 ms after each previous run ends.
		processOutgoingTimer.schedule(processTask, 1 * 1000, 100);

	}

	public BLEConnectionManager getBleMgr() {
		return bleMgr;
	}

	public BluetoothChatService getBtManager() {
		return btMgr;
	}

	public ConnextManagerWifi getWifiManager() {
		return wifiMgr;

	}
	public ConnextConnectionTable getCxtWifiConnTable() {
		return ConnextWifiTable;

	}
	public ConnextConnectionTable getCxtConnTable() {
		return ConnextBtTable;

	}

	/**
	 * Returns a new list holding only devices whose state equals CONNECTED; AUTHENTICATED or other
	 * states are left out.
	 */
	public List<ConnextDevice> getConnectedDevices() {
		List<ConnextDevice> conntectedDevices = new ArrayList<ConnextDevice>();
		for (ConnextDevice c : devices) {
			if (ConnextConnectivityManager.getConnectionState(c) == ConnextDevice.State.CONNECTED) {
				conntectedDevices.add(c);
			}
		}
		return conntectedDevices;
	}

	public static ConnextDevice.State getConnectionState(ConnextDevice c) {
		return c.getState();
	}

	/**
	 * A device is included if its state equals any entry in states; an empty array gives an empty
	 * list, and repeated entries change nothing.
	 */
	public List<ConnextDevice> getDevicesMatchingConnectionStates(
			ConnextDevice.State[] states) {
		List<ConnextDevice> conntectedDevices = new ArrayList<ConnextDevice>();
		for (ConnextDevice c : devices) {
			ConnextDevice.State cs = ConnextConnectivityManager.getConnectionState(c);
			boolean inState = false;
			for (int i = 0; i < states.length; i++) {
				if (cs == states[i])
					inState = true;
			}
			if (inState)
				conntectedDevices.add(c);
		}
		return conntectedDevices;
	}

	public void addListener(ConnextConnectivityManager.Listener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	public void removeListener(ConnextConnectivityManager.Listener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	/**
	 * Sends adapter and listen level actions with no device attached.
	 */
	private void notifyListeners(
			ConnextConnectivityManager.Action action) {
		synchronized (listeners) {
			for (ConnextConnectivityManager.Listener l : listeners) {
				l.onConnectivityStateChanged(action);
			}
		}
	}

	/**
	 * Sends a device state change together with the device.
	 */
	private void notifyListeners(ConnextConnectivityManager.Action action,
			ConnextDevice.State type, ConnextDevice device) {
		synchronized (listeners) {
			for (ConnextConnectivityManager.Listener l : listeners) {
				l.onDeviceStateChanged(action, type, device);
			}
		}
	}

	/**
	 * Reports bytes sent; cxp may be null if the device has no protocol on that transport.
	 */
	protected void notifyListeners(ConnextDevice device, ConnextProtocol cxp,
			int messagesize) {
		synchronized (listeners) {
			for (ConnextConnectivityManager.Listener l : listeners) {
				l.onDeviceDataSent(device, cxp, messagesize);
			}
		}
	}

	/**
	 * Delivers received data to onDeviceDataRecieved.
	 */
	protected void notifyListeners(ConnextDevice device, ConnextProtocol cxp,
			byte[] messagesBuffer) {
		synchronized (listeners) {
			for (ConnextConnectivityManager.Listener l : listeners) {
				l.onDeviceDataRecieved(device, cxp, messagesBuffer);
			}
		}
	}

	/**
	 * On CONNECTED records address to product id, in the Bluetooth table when a Bluetooth protocol
	 * is attached and otherwise in the Wi-Fi table, so a device with both is recorded only for
	 * Bluetooth. Listeners are told in every state.
	 */
	public void notifyDeviceStateChanged(ConnextDevice device) {
		if (ConnextConnectivityManager.getConnectionState(device) == ConnextDevice.State.CONNECTED) {
			if (device.getBtCxp() != null) {
				ConnextBtTable.add(device.getBluetoothAddress(), device
						.getProductId().getValue());
			} else {
				ConnextWifiTable.add(device.getWifiAddress(), device
						.getProductId().getValue());
			}
		}
	
		notifyListeners(ConnextConnectivityManager.Action.STATE_CHANGE, device.getState(), device);
	}


	//********************************************************//
	//******************* BLE STUFF **************************//
	//********************************************************//
	// todo: move this stuff into some generic part of the connext connectivity stuff

	int packetNumber = 0;
	/**
	 * Chunks sent to the BLE manager are at most BLE_MTU_LIMIT minus one bytes, 19 here.
	 */
	private static final int BLE_MTU_LIMIT = 20;
	/**
	 * Copies length bytes from src's current position, advancing it, and queues them on the BLE
	 * manager. Under 20 bytes go as one packet; longer ones are split, so 45 bytes give 19, 19 and
	 * 7, and exactly 20 gives 19 and 1. With length 0 only the device state is updated.
	 */
	public synchronized void writeToBLEPeripheral(ByteBuffer src,
												  int offset,
												  int length,
												  int total,
												  long cxpState,
												  ConnextDevice.State connextDeviceState) {
		// important to set the device state for outgoing purposes (throttle)
		bleMgr.setConnextDeviceState(cxpState, connextDeviceState);

		if (length > 0) {

			if (DEBUG) Log.d(TAG, "writeToBLEPeripheral: ---------------------------NEW PACKET TO WRITE -------------- PACKET NUMBER = "+packetNumber
					+ " CXP OUTGOING NUM OF BYTES: " + length);
			byte outgoingChunkByte[] = new byte[length];

			src.get(outgoingChunkByte, 0, length);
			ByteBuffer bufWrapped = ByteBuffer.wrap(outgoingChunkByte);

			if (outgoingChunkByte.length < BLE_MTU_LIMIT) {
				byte prepareOutgoingData[] = outgoingChunkByte;
				bleMgr.prepareOutgoingDataPacket(prepareOutgoingData);
			} else {
				int remaining = bufWrapped.remaining();
				int count = 0;
				while (remaining > 0) {
					if (DEBUG) Log.d(TAG, "writeToBLEPeripheral: ---------------- PACKET NUMBER = " + packetNumber + " \tChunck number = " + count + " ------------- ");
					packets_sent++;

					int numBytes = Math.min(remaining, BLE_MTU_LIMIT-1);

					byte bleMsg[] = new byte[numBytes];
					remaining -= numBytes;
					bufWrapped.get(bleMsg, 0, numBytes);

					bleMgr.prepareOutgoingDataPacket(bleMsg);
					count++;

				}

			}
			// Counts non-empty packets, for the logs only.
			packetNumber++;
		}
	}

	// ****************************************************//
	// ****************************************************//
	// ****************************************************//

	private class ProcessOutgoingTask extends TimerTask {
		/**
		 * Direct little-endian buffer reused for every device on every run.
		 */
		private ByteBuffer outgoingBuf;

		public ProcessOutgoingTask(int capacity) {
			outgoingBuf = ByteBuffer.allocateDirect(capacity);
			outgoingBuf.order(ByteOrder.LITTLE_ENDIAN);
		}

		/**
		 * Runs every timer tick and handles only devices with a Bluetooth protocol. count starts
		 * at capacity minus one so the loop runs at least once, and it repeats while
		 * processOutgoing reports a full buffer, at most four times, so with 4096 bytes up to 4 x
		 * 4095 bytes leave per device per tick.
		 */
		public void run() {
			for (ConnextDevice c : devices) {
				ConnextProtocol cxp = c.getBtCxp();
				if (cxp != null) {
					synchronized (outgoingBuf) { // I don't think this is
													// necessary - we are the
													// only user of this buffer.
						int count = outgoingBuf.capacity() - 1;
						int totalWrite = 0;
						int maxLoop = 4;

						// keep draining while the buffer comes back full, at most maxLoop times
						while ((count == (outgoingBuf.capacity() - 1))
								&& maxLoop-- > 0) {
							// Cleared before each fill so processOutgoing writes from position 0.
							outgoingBuf.clear();
							count = ConnextProtocol.processOutgoing(
									cxp.cxp_state, outgoingBuf);
							totalWrite += count;

							// only for BLE
							if (c.isBLE()) {
								// BLE devices get their data split into MTU-sized chunks; classic
								// devices get one write of the whole count.
								writeToBLEPeripheral(outgoingBuf, outgoingBuf
										.position(), count, totalWrite, cxp.cxp_state, c.getState());
							} else {

								int deviceId = c.getBluetoothDevice();
								btMgr.write(deviceId, outgoingBuf, outgoingBuf
										.position(), count);
							}
						}
					}
				}
			}
		}
	}

	private class ProcessOutgoingWifiThread extends Thread {
		private final ByteBuffer outgoingBuf;
		private final int wifiDeviceId;
		private final long cxp_state;

		/**
		 * A null device or protocol leaves the buffer null and cxp_state at Integer.MIN_VALUE,
		 * sentinels that make run return at once.
		 */
		public ProcessOutgoingWifiThread(ConnextDevice c, ConnextProtocol cxp,
				int capacity) {
			wifiDeviceId = c.getWifiDevice();
			if (c == null || cxp == null) {
				outgoingBuf = null;
				cxp_state = Integer.MIN_VALUE;
			} else {
				outgoingBuf = ByteBuffer.allocateDirect(capacity);
				outgoingBuf.order(ByteOrder.LITTLE_ENDIAN);
				cxp_state = cxp.cxp_state;
			}
		}

		/**
		 * Polls processOutgoing for its one protocol state, sleeping 50 ms when nothing is queued
		 * and otherwise writing the count to the Wi-Fi link.
		 */
		public void run() {
			Log.i(TAG, String.format("Start outgoingWifi Thread"));

			if (outgoingBuf == null || cxp_state == Integer.MIN_VALUE
					|| wifiDeviceId == Integer.MIN_VALUE) {
				Log
						.i(TAG,
								String
										.format("Exiting outgoingWifi Thread on cxp_state:%d",
												cxp_state));
				return;
			}

			// Named inside run, so the thread only gets this name once it has passed the sentinel
			// check.
			this.setName("ProcessOutgoingWifiThread");
			Log.i(TAG, String.format(
					"Running outgoingWifi Thread on cxp_state:%d", cxp_state));

			// The loop has no exit of its own; it ends only when an interrupt arrives during the
			// sleep, and that is treated as the normal stop.
			try {
				while (true) {
					int count;
					outgoingBuf.clear();
					count = ConnextProtocol.processOutgoing(cxp_state,
							outgoingBuf);
					if (count == 0) {
						Thread.sleep(50);
						continue;
					}
					wifiMgr.write(wifiDeviceId, outgoingBuf, outgoingBuf
							.arrayOffset(), count);
				}
			} catch (InterruptedException e) {
				// normal
			} finally {
				Log.i(TAG, String.format(
						"Exiting outgoingWifi Thread on cxp_state:%d",
						cxp_state));
			}
		}
	}

	/**
	 * Adapter and listen states become connectivity actions. Any other state is about one link:
	 * the device is found or created, then CONNECTED builds, attaches and authenticates a
	 * protocol, and DISCONNECTED detaches it and deletes its state.
	 */
	public void onBtStateChanged(BluetoothChatService.Action action,
			BluetoothChatService.State state, BluetoothChatService.State newState,
			int deviceId, boolean isBle) {
		if (action.equals(BluetoothChatService.Action.STATE_CHANGE)) {
			if (newState == BluetoothChatService.State.NONE) {
				notifyListeners(ConnextConnectivityManager.Action.BT_NONE);
			} else if (newState == BluetoothChatService.State.LISTEN) {
				notifyListeners(ConnextConnectivityManager.Action.BT_LISTEN);
			} else if (newState == BluetoothChatService.State.ADAPTER_ON) {
				notifyListeners(ConnextConnectivityManager.Action.BT_ADAPTER_ON);
			} else if (newState == BluetoothChatService.State.ADAPTER_OFF) {
				notifyListeners(ConnextConnectivityManager.Action.BT_ADAPTER_OFF);
			} else {
				ConnextDevice connectedConnextDevice = null;
				// find out if we have a connext device already created
				for (ConnextDevice device : devices) {
					// The loop does not break, so if several devices match, the last one is used.
					if (device.equals(deviceId))
						connectedConnextDevice = device;
				}
				if (connectedConnextDevice == null) {
					// need to create a device and do some setup
					// attach a connext cxp, make connections and read info
					connectedConnextDevice = new ConnextDevice(this,
							connextDeviceUniqueId++);

					connectedConnextDevice.setBLE(isBle);

					connectedConnextDevice.setBluetoothDevice(deviceId);
					devices.add(connectedConnextDevice);
					connectedConnextDevice
							.setState(ConnextDevice.State.CONNECTING);
				}

				if (newState == BluetoothChatService.State.CONNECTED) {
					int cxpId = 0;
					String BTaddress = connectedConnextDevice
							.getBluetoothAddress();
					// cxpId stays 0 when the address is not yet in the Bluetooth table.
					Integer ProdId = getCxtConnTable().findId(BTaddress);
					if (ProdId != null) {
						cxpId = ProdId;
					}
					
					ConnextTransportConfig transportConfig;

					// BLE links get a fixed config and enable the data characteristic; classic
					// links read the config from preferences.
					if (isBle) {
						// device selected is BLE
						bleMgr.enableDataCharacteristic(true, 0);

						// TODO: magic numbers (oops)
						transportConfig = new ConnextTransportConfig((byte) 4, (byte) 2, (byte) 1, (short) 255, (short) 10000, (short) 1000);
					}
					else {
						transportConfig = getTransportConfigSharePrefs(mContext, cxpId);
					}


					// Named after the device; for BLE a remote limit of 4 is then set on the new
					// state, and the result is only logged.
					ConnextProtocol conextCtx = new ConnextProtocol(getDeviceName(connectedConnextDevice), transportConfig);


					// TODO: very hacky for testing (oops)
					if (isBle) {
						// device selected is BLE
						boolean remoteLimitSet = ConnextProtocol.setRemoteLimit(conextCtx.cxp_state, 4);
						if (DEBUG) Log.d(TAG, "onBtStateChanged: setRemoteLimit return value: " + remoteLimitSet);
					}

					// Attached before authenticating, so from here the timer task starts draining
					// this state's outgoing queue.
					connectedConnextDevice.setBtCxp(conextCtx);

					connectedConnextDevice
							.setState(ConnextDevice.State.AUTHENTICATING);
					// Supplies the id and the two values passed to auth.
					ConnextA connxtCalData = new ConnextA(mContext);
										
					boolean cxpAuthRet = ConnextProtocol.auth(
							conextCtx.cxp_state, connxtCalData.getId(),
							connxtCalData.getT(), connxtCalData.getE());

					if (cxpAuthRet) {
						connectedConnextDevice
								.setState(ConnextDevice.State.AUTHENTICATED);
						// Only after a successful auth are the product data and list types
						// registered, both with rate NONE.
						ConnextProtocol.addType(conextCtx.cxp_state,
								CxpIdType.CXP_ID_PRODUCT_DATA, CxpRateType.CXP_RATE_NONE
										.getValue());
						ConnextProtocol.addType(conextCtx.cxp_state,
								CxpIdType.CXP_ID_LIST, CxpRateType.CXP_RATE_NONE
										.getValue());

						if (isBle) {
							// Tells the BLE manager the new AUTHENTICATED state and the auth
							// result, for its throttling.
							bleMgr.setConnextDeviceState(conextCtx.cxp_state, connectedConnextDevice.getState());
							bleMgr.setAuthStatus(true);
						}
					} else {
						// On failure the protocol stays attached; only the device state records
						// the failure.
						connectedConnextDevice
								.setState(ConnextDevice.State.AUTHENTICATE_FAIL);

						if (isBle) {
							bleMgr.setAuthStatus(false);
						}
//						TODO: should we disconnect cxp protocol
					}

				}
				// if SPP connecting, SPP is being setup.
				if (newState == BluetoothChatService.State.CONNECTING) {
					connectedConnextDevice
							.setState(ConnextDevice.State.CONNECTING);
				}

				if (newState == BluetoothChatService.State.DISCONNECTING) {
					connectedConnextDevice
							.setState(ConnextDevice.State.DISCONNECTING);
				}

				if (newState == BluetoothChatService.State.DISCONNECTED) {
					if (DEBUG) {
						if (connectedConnextDevice.getBtCxp() != null) {
							Log.d(TAG, "BT tearing down cxp instance for "
									+ getDeviceName(connectedConnextDevice) + " "
									+ connectedConnextDevice.getBtCxp().cxp_state);
						} else {
							Log.d(TAG, "BT tearing down "
									+ getDeviceName(connectedConnextDevice));
						}
					}

					// Detached before deleteState so later timer runs no longer find it; the
					// returned protocol, when present, has its state deleted.
					final ConnextProtocol cxp = connectedConnextDevice
							.setBtCxp(null);
					if (cxp != null) {
						ConnextProtocol.deleteState(cxp.cxp_state);
					}
					connectedConnextDevice
							.setState(ConnextDevice.State.DISCONNECTED);
				}
			}
		}
	}

	/**
	 * Feeds the bytes to each matching device's Bluetooth protocol and clears src after each; with
	 * no protocol attached src is left as is.
	 */
	public void onBtDataRecieved(int deviceId, ByteBuffer src) {
		// find out if we have a connext device already created
		for (ConnextDevice device : devices) {
			if (device.equals(deviceId)) {
				ConnextProtocol cxp = device.getBtCxp();
				if (cxp != null) {
					ConnextProtocol.processIncoming(cxp.cxp_state, src);
					src.clear();
				}
			}
		}
	}

	/**
	 * Forwards the sent count with the device's Bluetooth protocol, which may be null.
	 */
	public void onBtDataSent(int deviceId, int messagesize) {

		for (ConnextDevice device : devices) {
			if (device.equals(deviceId)) {
				notifyListeners(device, device.getBtCxp(), messagesize);
			}
		}
	}

	/**
	 * Same flow as onBtStateChanged for Wi-Fi. A device matching either from or to is taken, the
	 * last match winning, and its Wi-Fi id is set to from. The protocol has no transport config,
	 * and its outgoing side runs on its own thread.
	 */
	public void onWifiStateChanged(ConnextManagerWifi.Action action,
			ConnextManagerWifi.State state, ConnextManagerWifi.State newWifiState,
			int from, int to) {
		if (action.equals(ConnextManagerWifi.Action.STATE_CHANGE)) {
			if (newWifiState == ConnextManagerWifi.State.ADAPTER_ON) {
				notifyListeners(ConnextConnectivityManager.Action.WIFI_MANAGER_ON);
			} else if (newWifiState == ConnextManagerWifi.State.ADAPTER_OFF) {
				notifyListeners(ConnextConnectivityManager.Action.WIFI_MANAGER_OFF);
			} else {
				ConnextDevice connectedConnextDevice = null;
				for (ConnextDevice d : devices) {
					if (!d.equals(from) && !d.equals(to))
						continue;
					connectedConnextDevice = d;
					connectedConnextDevice.setWifiDevice(from);
				}
				if (connectedConnextDevice == null) {
					connectedConnextDevice = new ConnextDevice(this,
							connextDeviceUniqueId++);
					connectedConnextDevice.setWifiDevice(from);
					devices.add(connectedConnextDevice);
					connectedConnextDevice
							.setState(ConnextDevice.State.CONNECTING);
				}

				if (newWifiState == ConnextManagerWifi.State.CONNECTED) {
					int cxpId = 0;

					String WIFIaddress = connectedConnextDevice
							.getWifiAddress();
					Integer ProdId = getCxtWifiConnTable()
							.findId(WIFIaddress);
					if (ProdId != null) {
						cxpId = ProdId;
					}

					ConnextProtocol conextCtx = new ConnextProtocol(
							getDeviceName(connectedConnextDevice), null);

					Log.i(TAG, String.format("new wifi cxp stack id=%d",
							conextCtx.cxp_state));
					// Each Wi-Fi protocol is paired with its own outgoing thread using a
					// 65536-byte buffer.
					connectedConnextDevice.setWifiCxp(conextCtx,
							(new ProcessOutgoingWifiThread(
									connectedConnextDevice, conextCtx,
									65536)));
					connectedConnextDevice
							.setState(ConnextDevice.State.AUTHENTICATING);
					ConnextA connxtCalData = new ConnextA(mContext);
					boolean cxpAuthRet = ConnextProtocol.auth(
							conextCtx.cxp_state, connxtCalData.getId(),
							connxtCalData.getT(), connxtCalData.getE());
					if (cxpAuthRet) {
						connectedConnextDevice
								.setState(ConnextDevice.State.AUTHENTICATED);
						ConnextProtocol.addType(conextCtx.cxp_state,
								CxpIdType.CXP_ID_PRODUCT_DATA,
								CxpRateType.CXP_RATE_NONE
										.getValue());
						ConnextProtocol.addType(conextCtx.cxp_state,
								CxpIdType.CXP_ID_LIST,
								CxpRateType.CXP_RATE_NONE
										.getValue());

					} else {
						connectedConnextDevice
								.setState(ConnextDevice.State.AUTHENTICATE_FAIL);
						// TODO: should we disconnect cxp protocol
					}

				}
				// if SPP connecting, SPP is being setup.
				if (newWifiState == ConnextManagerWifi.State.CONNECTING) {
					connectedConnextDevice
							.setState(ConnextDevice.State.CONNECTING);
				}

				if (newWifiState == ConnextManagerWifi.State.DISCONNECTING) {
					connectedConnextDevice
							.setState(ConnextDevice.State.DISCONNECTING);
				}
				if (newWifiState == ConnextManagerWifi.State.DISCONNECTED) {
					if (DEBUG) {
						if (connectedConnextDevice.getWifiCxp() != null) {
							Log.d(TAG,
									"tearing down wificxp instance for "
											+ getDeviceName(connectedConnextDevice)
											+ " "
											+ connectedConnextDevice.getWifiCxp().cxp_state);
						} else {
							Log.d(TAG, "tearing down "
									+ getDeviceName(connectedConnextDevice));
						}
					}
					// Detaches the Wi-Fi protocol, then marks messages cancelled on the listener
					// from the static getDbXferProgListener, which is shared and not tied to this
					// device.
					connectedConnextDevice.setWifiCxp(null);
					ConnextProtocol.getDbXferProgListener().markAllMessagesCancelled();
					connectedConnextDevice
							.setState(ConnextDevice.State.DISCONNECTED);
				}
			}
		}
	}

	/**
	 * Like onBtDataRecieved, but through the device's Wi-Fi protocol.
	 */
	public void onWifiDataRecieved(int from, ByteBuffer src) {
		// find out if we have a connext device already created
		for (ConnextDevice device : devices) {
			if (device.equals(from)) {
				ConnextProtocol cxp = device.getWifiCxp();
				if (cxp != null) {
					ConnextProtocol.processIncoming(cxp.cxp_state, src);
					src.clear();
				}
			}
		}
	}

	/**
	 * Forwards the sent count with the device's Wi-Fi protocol, which may be null.
	 */
	public void onWifiDataSent(int from, int messagesize) {
		for (ConnextDevice device : devices) {
			if (device.equals(from)) {
				notifyListeners(device, device.getWifiCxp(), messagesize);
			}
		}
	}

	/**
	 * BLE status changes are only logged here and not passed on to this class's listeners.
	 */
	@Override
	public void notifyConnextBLEStatusChanged(BluetoothDevice device,
										  ConnextBLEStatus status) {
		if (DEBUG) Log.d(TAG, "notifyConnextBLEStatusChanged: " + status);
	}
}
