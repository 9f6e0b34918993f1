package com.dalnetec.pilot.connext;

import com.dalnetec.pilot.connext.connectivity.ConnextConnectivityManager;
import com.dalnetec.pilot.connext.messages.GMNConnextProductId;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.dalnetec.pilot.connext.types.CxpModeType;
import com.dalnetec.pilot.connext.types.CxpRateType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * One Connext device, reached over Bluetooth (classic or BLE), Wi-Fi or both. Each link has its
 * own protocol state; the Wi-Fi one is preferred for sending. A device equals an Integer that is
 * its Bluetooth or Wi-Fi link id.
 */
public class ConnextDevice {

    public enum State {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        AUTHENTICATING,
        AUTHENTICATED,
        AUTHENTICATE_FAIL,
        DISCONNECTING
    }

    /** Link id of a link the device does not have. */
    public static final int NO_LINK = Integer.MIN_VALUE;

    public final int id;
    private final ConnextConnectivityManager manager;

    private volatile State state = State.DISCONNECTED;
    private boolean ble;
    private int bluetoothDevice = NO_LINK;
    private int wifiDevice = NO_LINK;
    private ConnextProtocol btCxp;
    private ConnextProtocol wifiCxp;
    private Thread wifiOutgoing;
    private GMNConnextProductId productId = GMNConnextProductId.fromInteger(0);
    private Set<CxpIdType> listIds = EnumSet.noneOf(CxpIdType.class);

    public ConnextDevice(ConnextConnectivityManager manager, int id) {
        this.manager = manager;
        this.id = id;
    }

    public State getState() {
        return state;
    }

    /** Sets the state and tells the connectivity manager. */
    public void setState(State state) {
        this.state = state;
        manager.notifyDeviceStateChanged(this);
    }

    /** The device's name as its link gives it; "" when unknown. */
    public String getName() {
        String name = null;
        if (bluetoothDevice != NO_LINK) {
            name = manager.getBtManager().getName(bluetoothDevice);
        }
        if (name == null && wifiDevice != NO_LINK) {
            name = manager.getWifiManager().getName(wifiDevice);
        }
        return name != null ? name : "";
    }

    public String getBluetoothAddress() {
        return bluetoothDevice != NO_LINK ? manager.getBtManager().getAddress(bluetoothDevice) : null;
    }

    public String getWifiAddress() {
        return wifiDevice != NO_LINK ? manager.getWifiManager().getAddress(wifiDevice) : null;
    }

    public boolean isBLE() {
        return ble;
    }

    public void setBLE(boolean ble) {
        this.ble = ble;
    }

    public int getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(int bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public int getWifiDevice() {
        return wifiDevice;
    }

    public void setWifiDevice(int wifiDevice) {
        this.wifiDevice = wifiDevice;
    }

    public ConnextProtocol getBtCxp() {
        return btCxp;
    }

    /** Returns the protocol state attached before. */
    public synchronized ConnextProtocol setBtCxp(ConnextProtocol cxp) {
        ConnextProtocol old = btCxp;
        btCxp = cxp;
        return old;
    }

    public ConnextProtocol getWifiCxp() {
        return wifiCxp;
    }

    /** Attaches the Wi-Fi protocol state and starts the thread that drains it. */
    public synchronized ConnextProtocol setWifiCxp(ConnextProtocol cxp, Thread outgoing) {
        ConnextProtocol old = setWifiCxp(null);
        wifiCxp = cxp;
        wifiOutgoing = outgoing;
        if (outgoing != null) {
            outgoing.start();
        }
        return old;
    }

    /** Detaches the Wi-Fi protocol state (null) and stops its outgoing thread. */
    public synchronized ConnextProtocol setWifiCxp(ConnextProtocol cxp) {
        if (cxp != null) {
            return setWifiCxp(cxp, null);
        }
        ConnextProtocol old = wifiCxp;
        wifiCxp = null;
        if (wifiOutgoing != null) {
            wifiOutgoing.interrupt();
            wifiOutgoing = null;
        }
        return old;
    }

    /** The protocol state to send on: Wi-Fi when attached, else Bluetooth; null without a link. */
    public ConnextProtocol getCxp() {
        ConnextProtocol cxp = wifiCxp;
        return cxp != null ? cxp : btCxp;
    }

    public boolean hasCxpState(long cxpState) {
        ConnextProtocol bt = btCxp;
        ConnextProtocol wifi = wifiCxp;
        return (bt != null && bt.cxp_state == cxpState) || (wifi != null && wifi.cxp_state == cxpState);
    }

    public GMNConnextProductId getProductId() {
        return productId;
    }

    public void setProductId(GMNConnextProductId productId) {
        this.productId = productId;
    }

    /** The message types the device offers. */
    public Set<CxpIdType> getListIds() {
        return Collections.unmodifiableSet(listIds);
    }

    public void setListIds(Set<CxpIdType> listIds) {
        this.listIds = EnumSet.noneOf(CxpIdType.class);
        this.listIds.addAll(listIds);
    }

    /** Asks the device to send the type in the mode (OFF ends it); false without a link. */
    public boolean registerForMessageType(CxpIdType type, CxpModeType mode) {
        ConnextProtocol cxp = getCxp();
        if (cxp == null) {
            return false;
        }
        ConnextProtocol.requestMode(cxp.cxp_state, type, mode, 0);
        return true;
    }

    /** Tells the device this side takes these types too. */
    public void addSupportedMessages(Set<CxpIdType> types) {
        ConnextProtocol cxp = getCxp();
        if (cxp == null) {
            return;
        }
        for (CxpIdType type : types) {
            ConnextProtocol.addType(cxp.cxp_state, type, CxpRateType.CXP_RATE_NONE.getValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Integer) {
            int link = (Integer) o;
            return link != NO_LINK && (link == bluetoothDevice || link == wifiDevice);
        }
        return this == o;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "ConnextDevice[" + id + " " + state + "]";
    }
}
