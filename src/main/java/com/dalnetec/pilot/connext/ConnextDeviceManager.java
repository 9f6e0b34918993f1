/*
 * Sits between the Connext protocol, the connectivity manager and the app. The constructor
 * publishes itself as the static instance, gives ConnextProtocol the message factory and a handler
 * on its own HandlerThread, then builds the connectivity manager; everything posted to that
 * handler is handled serially on that thread. Received messages are cached per device and type,
 * and devices are subscribed to the registered types once they connect. State changes from the
 * connectivity manager fan out to the listeners and, as Android messages, to the message handler.
 */
package com.dalnetec.pilot.connext;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dalnetec.pilot.connext.connectivity.ConnextConnectivityManager;
import com.dalnetec.pilot.connext.connectivity.bt.ConnextBLEStatus;
import com.dalnetec.pilot.connext.messages.ConnextMessage;
import com.dalnetec.pilot.connext.messages.ConnextMessageFlightPlanSupportedElements;
import com.dalnetec.pilot.connext.messages.ConnextMessageFlightPlanTransfer;
import com.dalnetec.pilot.connext.messages.ConnextMessageList;
import com.dalnetec.pilot.connext.messages.ConnextMessageProductData;
import com.dalnetec.pilot.connext.pbinterface.ConnextFlightPlanControl;
import com.dalnetec.pilot.connext.pbinterface.ConnextMessageFactory;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.connext.types.CxpModeType;
import com.dalnetec.pilot.connext.types.CxpResultType;
import com.dalnetec.util.Log;

import java.io.File;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's side of the Connext devices. It owns the connectivity manager, keeps the latest
 * message of each type per device, answers what the protocol reports (received messages,
 * subscriptions, transfer progress) and tells its listeners. A received message of a registered
 * type is announced to messageHandler (attitude and position types to messageFastLaneHandler) as
 * what MSG_NEW_MESSAGE with obj the type; connection changes go there as what MSG_CONNECTIVITY,
 * arg1 the Action ordinal and arg2 the device id.
 */
public class ConnextDeviceManager implements ConnextConnectivityManager.Listener {
    private static final String TAG = ConnextDeviceManager.class.getSimpleName();

    /**
     * For MSG_NEW_MESSAGE obj is only the type, so the receiver reads the message itself through
     * getMessage.
     */
    public static final int MSG_NEW_MESSAGE = 2;
    public static final int MSG_CONNECTIVITY = 8;
    /** Messages ConnextProtocol sends to the deserializer handler. */
    static final int MSG_RECEIVED = 200;
    /**
     * Posted to the protocol handler with obj a ConnextProtocol.RegistrationInfo; its mode becomes
     * onRemoteEnableChanged.
     */
    static final int MSG_REMOTE_MODE = 400;

    /** Folder of the received message files; set by the constructor. */
    public static File rootFileDir;

    /**
     * Set by every constructor, so the last manager built is the one returned; null until one is
     * built.
     */
    private static ConnextDeviceManager instance;

    /**
     * Constants travel by ordinal in arg1 of MSG_CONNECTIVITY, so their order is part of the
     * contract with the receiver.
     */
    public enum Action {
        ACTION_DEVICE_CONNECTED,
        ACTION_DEVICE_DISCONNECTED,
        ACTION_DEVICE_STATE_CHANGED;

        /** Null for a value no action carries. */
        public static Action fromInteger(int value) {
            // For example, 1 gives ACTION_DEVICE_DISCONNECTED, while 3 or -1 gives null.
            return value >= 0 && value < values().length ? values()[value] : null;
        }
    }

    /**
     * Callbacks raised from handleProtocolMessage come on the protocol thread; those from
     * onDeviceStateChanged come on whatever thread the connectivity manager calls it from.
     */
    public interface Listener {
        void onStatusChanged(ConnextStatus status);

        void onDeviceConnected(int deviceId);

        void onDeviceDisconnected(int deviceId);

        void onConnectionStateChanged(int deviceId, ConnextDevice.State state);

        void onServiceChanged(Set<CxpIdType> serviceIds);

        void onSupportedElementsChanged(Set<ConnextMessageFlightPlanSupportedElements.SupportedElement> elements,
                                        Set<ConnextMessageFlightPlanSupportedElements.SupportedWaypoint> waypoints,
                                        int maxFplLength, int deviceId);

        void onRemoteEnableChanged(boolean featureEnabled, int deviceId);

        void onMessageStatusChanged(CxpIdType msgId, int state, int deviceId);

        void onConnectivityChanged(Action action);
    }

    /**
     * Copy-on-write, so callbacks can iterate while listeners are added or removed from other
     * threads.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    /**
     * Maps device id to type to latest message; a device's map is dropped when it disconnects.
     */
    private final Map<Integer, Map<CxpIdType, ConnextMessage>> messages = new ConcurrentHashMap<Integer, Map<CxpIdType, ConnextMessage>>();
    /**
     * EnumSet is not thread-safe, so every read and write synchronizes on the set itself.
     */
    private final Set<CxpIdType> registeredTypes = EnumSet.noneOf(CxpIdType.class);
    private final HandlerThread protocolThread;
    private final Handler protocolHandler;
    private final ConnextConnectivityManager connectivity;

    /**
     * Volatile, so a handler swapped from one thread is seen by the thread that posts to it.
     */
    private volatile Handler messageHandler;
    private volatile Handler messageFastLaneHandler;
    /**
     * Null until setSupportedElements is called; only devices reaching AUTHENTICATED afterwards
     * are offered it.
     */
    private volatile ConnextMessageFlightPlanSupportedElements supportedElements;

    public static ConnextDeviceManager getConnextDeviceManager() {
        return instance;
    }

    public ConnextDeviceManager(Context context, Handler messageHandler, ConnextMessageFactory factory, File rootDir) {
        // The static fields and the protocol handler are set before the connectivity manager is
        // created, so they are in place for anything it starts.
        rootFileDir = rootDir;
        instance = this;
        this.messageHandler = messageHandler;
        ConnextProtocol.setMessageFactory(factory);

        protocolThread = new HandlerThread("ConnextDeviceManager");
        protocolThread.start();
        // Bound to protocolThread's looper, so every protocol message is handled one at a time,
        // away from the caller's thread.
        protocolHandler = new Handler(protocolThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleProtocolMessage(msg);
            }
        };
        ConnextProtocol.deserializerHandler = protocolHandler;
        connectivity = new ConnextConnectivityManager(context, this);
    }

    public Handler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(Handler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public Handler getMessageFastLaneHandler() {
        return messageFastLaneHandler;
    }

    public void setMessageFastLaneHandler(Handler messageFastLaneHandler) {
        this.messageFastLaneHandler = messageFastLaneHandler;
    }

    public ConnextConnectivityManager getConnectivityManager() {
        return connectivity;
    }

    public void addListener(Listener listener) {
        // Adding the same listener twice leaves one entry, so it is not called twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Connects over Bluetooth classic. */
    public void connectDevice(BluetoothDevice device) {
        connectivity.forceConnectionOn(device);
    }

    public ConnextDevice getDevice(int deviceId) {
        return connectivity.getDeviceById(deviceId);
    }

    /** The latest message of the type received from the device; null if none came. */
    public ConnextMessage getMessage(int deviceId, CxpIdType type) {
        // Null for a device that never sent anything or has disconnected, and for a type not yet
        // received.
        Map<CxpIdType, ConnextMessage> latest = messages.get(deviceId);
        return latest != null ? latest.get(type) : null;
    }

    /**
     * Files the message for the device and tells the device it is ready; the device then asks
     * for it. False when the device has no link.
     */
    public boolean sendMessage(int deviceId, ConnextMessage message) {
        ConnextDevice device = getDevice(deviceId);
        ConnextProtocol cxp = device != null ? device.getCxp() : null;
        if (cxp == null) {
            Log.w(TAG, "no link to device " + deviceId + ", " + message + " not sent");
            return false;
        }
        // The message is filed before the notify, so it is already there when the device asks for
        // it; getCxp picks Wi-Fi over Bluetooth.
        ConnextProtocol.getMsgFileCab(cxp).put(message);
        ConnextProtocol.notify(cxp.cxp_state, message.getType());
        return true;
    }

    /**
     * Received messages of these types are announced to the message handlers; the connected
     * devices are asked to send them periodically.
     */
    public void registerForMessageTypes(Collection<CxpIdType> types) {
        // The set is updated before subscribing, so devices that connect later are subscribed to
        // it in onDeviceStateChanged.
        synchronized (registeredTypes) {
            registeredTypes.addAll(types);
        }
        // Only devices connected now are asked, in periodic mode; the boolean that
        // registerForMessageType returns is ignored.
        subscribe(types, CxpModeType.CXP_MODE_PRDC);
    }

    public void unregisterForMessageTypes(Collection<CxpIdType> types) {
        synchronized (registeredTypes) {
            registeredTypes.removeAll(types);
        }
        // Mode OFF asks connected devices to stop sending; cached messages of these types stay
        // readable.
        subscribe(types, CxpModeType.CXP_MODE_OFF);
    }

    private void subscribe(Collection<CxpIdType> types, CxpModeType mode) {
        for (ConnextDevice device : connectivity.getConnectedDevices()) {
            for (CxpIdType type : types) {
                device.registerForMessageType(type, mode);
            }
        }
    }

    /** What this side can take in flight plans; offered to every device that authenticates. */
    public void setSupportedElements(Set<ConnextMessageFlightPlanSupportedElements.SupportedElement> elements,
                                     Set<ConnextMessageFlightPlanSupportedElements.SupportedWaypoint> waypoints, int maxFplLength) {
        // A fresh message replaces the volatile reference whole, so a device authenticating
        // meanwhile gets either the old offer or the new one. Devices already authenticated are
        // not sent it.
        ConnextMessageFlightPlanSupportedElements msg = new ConnextMessageFlightPlanSupportedElements();
        msg.setSupported(elements, waypoints, maxFplLength);
        supportedElements = msg;
    }

    /** Stops the Bluetooth and Wi-Fi links. */
    public void stop() {
        connectivity.stopServer();
        connectivity.stopWifiServer();
    }

    public void LogConnext(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    /** True when a device has finished connecting (product data received). */
    public boolean hasConnectedDevice() {
        return !connectivity.getConnectedDevices().isEmpty();
    }

    private void handleProtocolMessage(Message msg) {
        switch (msg.what) {
            case MSG_RECEIVED: {
                // Rebuilds the 64-bit protocol state from its halves: arg1 is the high word and
                // arg2 the low word, masked so its sign does not spread. Arg1 1 and arg2 -1 give
                // 0x1FFFFFFFF, where without the mask the result would be -1.
                long state = ((long) msg.arg1 << 32) | (msg.arg2 & 0xFFFFFFFFL);
                onMessageReceived(connectivity.getDeviceByCxp(state), (ConnextMessage) msg.obj);
                break;
            }
            case MSG_REMOTE_MODE: {
                ConnextProtocol.RegistrationInfo info = (ConnextProtocol.RegistrationInfo) msg.obj;
                ConnextDevice device = connectivity.getDeviceByCxp(info.cxp_state);
                if (device != null) {
                    // Any mode but OFF or UNKNOWN counts as enabled.
                    boolean enabled = info.mode != CxpModeType.CXP_MODE_OFF && info.mode != CxpModeType.CXP_MODE_UNKNOWN;
                    for (Listener l : listeners) {
                        l.onRemoteEnableChanged(enabled, device.id);
                    }
                }
                break;
            }
            // A status report in ConnextDatabaseTransferProgressListener's format: arg1 is the
            // Status ordinal, passed on as the state, and -1 stands for a device no longer known.
            case ConnextDatabaseTransferProgressListener.MSG_STATUS: {
                ConnextMessage message = (ConnextMessage) msg.obj;
                ConnextDevice device = connectivity.getDeviceByCxp(message.getCxpState());
                for (Listener l : listeners) {
                    l.onMessageStatusChanged(message.getType(), msg.arg1, device != null ? device.id : -1);
                }
                break;
            }
            // Other codes, MSG_PROGRESS among them, are dropped.
            default:
                break;
        }
    }

    private void onMessageReceived(ConnextDevice device, ConnextMessage message) {
        // Messages from unknown devices and those read with an error result are neither cached nor
        // announced.
        if (device == null || message == null || message.getIOResult() == CxpResultType.CXP_RSLT_ERR) {
            return;
        }
        // Runs only on the protocol thread, so the check-then-create of the per-device map cannot
        // race with itself.
        Map<CxpIdType, ConnextMessage> latest = messages.get(device.id);
        if (latest == null) {
            latest = new ConcurrentHashMap<CxpIdType, ConnextMessage>();
            messages.put(device.id, latest);
        }
        // A newer message of the same type replaces the older one.
        latest.put(message.getType(), message);

        if (message instanceof ConnextMessageList) {
            device.setListIds(((ConnextMessageList) message).getIds());
            for (Listener l : listeners) {
                l.onServiceChanged(device.getListIds());
            }
            // The GPS provider is derived from the listed types, so the status is recomputed and
            // sent to the listeners.
            statusChanged();
        } else if (message instanceof ConnextMessageProductData) {
            device.setProductId(((ConnextMessageProductData) message).getProductId());
            // Only an AUTHENTICATED device moves to CONNECTED, and setState tells the connectivity
            // manager; in any other state the product id is just recorded.
            if (device.getState() == ConnextDevice.State.AUTHENTICATED) {
                device.setState(ConnextDevice.State.CONNECTED);
            }
        } else if (message instanceof ConnextMessageFlightPlanSupportedElements) {
            ConnextMessageFlightPlanSupportedElements e = (ConnextMessageFlightPlanSupportedElements) message;
            for (Listener l : listeners) {
                l.onSupportedElementsChanged(e.getElements(), e.getWaypoints(), e.getMaxFplLength(), device.id);
            }
        } else if (message instanceof ConnextMessageFlightPlanTransfer) {
            for (Listener l : listeners) {
                // Flight plan transfers go only to listeners that also implement
                // ConnextFlightPlanControl.Listener.
                if (l instanceof ConnextFlightPlanControl.Listener) {
                    ConnextFlightPlanControl.dispatch((ConnextMessageFlightPlanTransfer) message, device.id, (ConnextFlightPlanControl.Listener) l);
                }
            }
        }

        // Every type is cached above; only registered types are announced.
        boolean registered;
        synchronized (registeredTypes) {
            registered = registeredTypes.contains(message.getType());
        }
        // Attitude and position types use the fast-lane handler when one is set and otherwise fall
        // back to messageHandler; CXP_ID_GPGGA_5HZ with no fast-lane handler goes to
        // messageHandler.
        Handler target = isFastLane(message.getType()) && messageFastLaneHandler != null ? messageFastLaneHandler : messageHandler;
        if (registered && target != null) {
            target.obtainMessage(MSG_NEW_MESSAGE, message.getType()).sendToTarget();
        }
    }

    /**
     * The 1 Hz GPGGA rate is not on this list, so it always goes to messageHandler.
     */
    private static boolean isFastLane(CxpIdType type) {
        switch (type) {
            case CXP_ID_ATTITUDE_OUT_5HZ:
            case CXP_ID_ATTITUDE_OUT_10HZ:
            case CXP_ID_GPGGA_5HZ:
            case CXP_ID_GPGGA_10HZ:
            case CXP_ID_GPRMC_5HZ:
            case CXP_ID_GPRMC_10HZ:
                return true;
            default:
                return false;
        }
    }

    private void announce(Action action, int deviceId) {
        // Read once into a local, so a concurrent setMessageHandler cannot null it between the
        // check and the post.
        Handler target = messageHandler;
        if (target != null) {
            target.obtainMessage(MSG_CONNECTIVITY, action.ordinal(), deviceId).sendToTarget();
        }
    }

    /** Which connected device offers GPS, from the message types the devices list. */
    public ConnextStatus getStatus() {
        // The first connected device, in the connectivity manager's order, that lists GPGGA at 1,
        // 5 or 10 Hz wins; NO_DEVICE when none does.
        for (ConnextDevice device : connectivity.getConnectedDevices()) {
            Set<CxpIdType> ids = device.getListIds();
            if (ids.contains(CxpIdType.CXP_ID_GPGGA_1HZ) || ids.contains(CxpIdType.CXP_ID_GPGGA_5HZ)
                    || ids.contains(CxpIdType.CXP_ID_GPGGA_10HZ)) {
                return new ConnextStatus(device.id);
            }
        }
        return new ConnextStatus(ConnextStatus.NO_DEVICE);
    }

    private void statusChanged() {
        ConnextStatus status = getStatus();
        for (Listener l : listeners) {
            l.onStatusChanged(status);
        }
    }

    @Override
    public void onConnectivityStateChanged(ConnextConnectivityManager.Action action) {
        Log.d(TAG, "connectivity " + action);
    }

    @Override
    public void onConnextBLEStatusChanged(ConnextBLEStatus status) {
        Log.d(TAG, "BLE status " + status);
    }

    @Override
    public void onDeviceStateChanged(ConnextConnectivityManager.Action action, ConnextDevice.State state, ConnextDevice device) {
        // Listeners hear every state first; the switch then adds the work for particular states.
        for (Listener l : listeners) {
            l.onConnectionStateChanged(device.id, state);
        }
        switch (state) {
            case AUTHENTICATED: {
                // On authentication this side's flight plan capabilities are filed and announced
                // the same way sendMessage does. Nothing is sent when none were set or the device
                // has no link.
                ConnextMessageFlightPlanSupportedElements offer = supportedElements;
                ConnextProtocol cxp = device.getCxp();
                if (offer != null && cxp != null) {
                    ConnextProtocol.getMsgFileCab(cxp).put(offer);
                    ConnextProtocol.notify(cxp.cxp_state, offer.getType());
                }
                break;
            }
            case CONNECTED:
                Set<CxpIdType> types;
                synchronized (registeredTypes) {
                    // Copied under the lock, so the registration calls below run without holding
                    // it.
                    types = EnumSet.copyOf(registeredTypes);
                }
                // Subscribes the new device to everything registered before it connected.
                for (CxpIdType type : types) {
                    device.registerForMessageType(type, CxpModeType.CXP_MODE_PRDC);
                }
                for (Listener l : listeners) {
                    l.onDeviceConnected(device.id);
                }
                announce(Action.ACTION_DEVICE_CONNECTED, device.id);
                statusChanged();
                break;
            case DISCONNECTED:
                // Dropping the cache makes getMessage return null for this device from now on.
                messages.remove(device.id);
                for (Listener l : listeners) {
                    l.onDeviceDisconnected(device.id);
                }
                announce(Action.ACTION_DEVICE_DISCONNECTED, device.id);
                statusChanged();
                break;
            default:
                // Remaining states reach the message handler only as ACTION_DEVICE_STATE_CHANGED,
                // with no other work.
                announce(Action.ACTION_DEVICE_STATE_CHANGED, device.id);
                break;
        }
    }

    @Override
    public void onDeviceDataRecieved(ConnextDevice device, ConnextProtocol cxp, byte[] data) {
        // Traffic in both directions is only logged, at verbose level.
        Log.v(TAG, "received " + (data != null ? data.length : 0) + " bytes from " + device);
    }

    @Override
    public void onDeviceDataSent(ConnextDevice device, ConnextProtocol cxp, int bytesSent) {
        Log.v(TAG, "sent " + bytesSent + " bytes to " + device);
    }
}
