package com.talnebex.go.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalnetec.pilot.connext.ConnextProtocol;
import com.dalnetec.pilot.connext.messages.ConnextMessageGPGGA;
import com.dalnetec.pilot.connext.messages.ConnextMessageList;
import com.dalnetec.pilot.connext.messages.ConnextMessageProductData;
import com.dalnetec.pilot.connext.messages.ConnextMessageRawUplink;
import com.dalnetec.pilot.connext.messages.GMNConnextProductId;
import com.dalnetec.pilot.connext.types.CxpIdType;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Start;
import com.talnebex.go.adsb.ADSBDialog;
import com.talnebex.go.adsb.parse.elements.Block;
import com.talnebex.go.adsb.sqlite.dao.ADSBData;
import com.talnebex.go.avidyne.AvidyneManager;
import com.talnebex.go.dynon.DynonManager;
import com.talnebex.go.dynon.Oanp;
import com.talnebex.go.external.connection.ConnectorController;
import com.talnebex.go.external.garmin.util.GarminRepository;
import com.talnebex.go.external.model.Device;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.routes.RouteManager;
import com.talnebex.go.routes.model.Route;

import org.junit.After;
import org.junit.Before;
import com.talnebex.go.external.connection.GDL90StreamTest;

import com.talnebex.go.maps.MapsJobsTest;
import com.talnebex.go.maps.adsb.ADSBLayerManager;
import com.talnebex.go.maps.adsb.model.NEXRADBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** ADS-B & devices jobs, reached from the side nav item of the External screen. */
@RunWith(RobolectricTestRunner.class)
public class ExternalJobsTest {

    /** Statics that keep the root, screens or database of an earlier test in this JVM (as in a new process). */
    @Before
    public void newProcess() throws Exception {
        Root.currentfragment = new Fragment[2];
        clear(com.talnebex.go.airports.fbos.FBOData.class, "instance");
        clear(ExternalRepository.class, "mInstance");
        clear(com.talnebex.go.external.garmin.GarminManager.class, "mInstance");
        clear(GarminRepository.class, "sCxpDataMgr");
        clear(com.talnebex.go.FPLocationManager.class, "sFPLocationManager");
        clear(ADSBData.class, "metars_dao", "specis_dao", "tafs_dao", "notams_dao", "conus_fills_dao",
                "regus_fills_dao", "conus_empties_dao", "regus_empties_dao", "traffic_dao", "tower_dao", "pireps_dao");
    }

    /** Devices are let go: sockets closed, panels disconnected. */
    @After
    public void releaseDevices() {
        ConnectorController.getInstance().stop();
        DynonManager.getInstance().disconnect();
        DynonManager.getInstance().delegate = null;
        AvidyneManager.getInstance().disconnect();
        AvidyneManager.getInstance().delegate = null;
    }

    private static void clear(Class<?> owner, String... names) throws Exception {
        for (String name : names) {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static Activity openExternal() throws Exception {
        StandInServer.start();
        Activity root = Start.launch();
        root.findViewById(R.id.navitemADSB).performClick();
        Start.settle();
        return root;
    }

    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Device) list.getAdapter().getItem(i)).getDeviceName())) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    /** The user taps the device's row in the picker. */
    private static ListView select(Activity root, String name) {
        ListView list = root.findViewById(R.id.external_list);
        int at = row(list, name);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        Start.settle();
        return list;
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Sends the datagrams to that UDP port of this machine, a round every 250 ms, until done (20 rounds at most). */
    private static void sendUntil(BooleanSupplier done, int port, byte[]... datagrams) throws Exception {
        try (DatagramSocket out = new DatagramSocket()) {
            for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
                for (byte[] datagram : datagrams) {
                    out.send(new DatagramPacket(datagram, datagram.length, InetAddress.getLoopbackAddress(), port));
                }
                Thread.sleep(250);
                Start.settle();
            }
        }
    }

    /** The address the devices' settings point at (this machine). */
    private static InetAddress deviceAddress(String property) throws Exception {
        return InetAddress.getByName(System.getProperty(property, "127.0.0.1"));
    }

    /**
     * Through the device picker, internal GPS selected at first: a Wi-Fi receiver (Stratux, UDP 4000)
     * sends an ownship report at 2500 ft and a traffic report of N612TB 2 mi north and 1100 ft above. The ownship
     * position and altitude become the GPS fix; the target is stored at its position and drawn there on the map's
     * traffic layer as Close, labelled with its altitude relative to ownship (the traffic settings' option).
     */
    @Test
    public void wifiReceiverOwnshipAndTrafficAreShownOnTheMap() throws Exception {
        MapsJobsTest.freshMaps();
        Activity root = openExternal();
        ListView list = root.findViewById(R.id.external_list);
        assertEquals("Internal", ((Device) list.getAdapter().getItem(0)).getDeviceName());
        assertTrue(((Device) list.getAdapter().getItem(1)).getSelected());
        assertTrue(row(list, "External") < row(list, "Stratux"));
        select(root, "Stratux");
        assertEquals("Stratux", ((TextView) root.findViewById(R.id.selectedDeviceText)).getText().toString());
        byte[][] frames = {GDL90StreamTest.frame(report(10, 0, 40.871, -73.9, 2500, "")),
                GDL90StreamTest.frame(report(20, 0xA1B2C3, 40.9, -73.9, 3600, "N612TB"))};
        sendUntil(() -> ADSBData.getTraffic().getCount() != 0, 4000, frames);
        assertEquals(40.871, GPSData.getLatitude(), 0.001);
        assertEquals(-73.9, GPSData.getLongitude(), 0.001);
        assertEquals(2500, GPSData.getAltitude(), 0.001);
        Location stored = ADSBData.getTraffic().getAllRowsColumnsFor(0xA1B2C3).locations.get(0);
        assertEquals(40.9, stored.getLatitude(), 1e-4);
        assertEquals(-73.9, stored.getLongitude(), 1e-4);

        // Maps, ADS-B tab: relative altitude on in the traffic settings, then traffic on
        MapsJobsTest.showMaps(root);
        root.findViewById(R.id.adsbRB).performClick();
        Start.settle();
        root.findViewById(R.id.trafficSettingsButton).performClick();
        Start.settle();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.relativeAltitudeSwitch).performClick();
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        root.findViewById(R.id.chkToggleTraffic).performClick();
        Start.settle();
        Graphic target = null;
        for (Graphic g : new ArrayList<>(ADSBLayerManager.ADSBLayers.Traffic.getGraphics())) {
            if (g.getSymbol() instanceof CompositeSymbol) target = g;
        }
        Point at = (Point) GeometryEngine.project(target.getGeometry(), SpatialReferences.getWgs84());
        assertEquals(40.9, at.getY(), 1e-4);
        assertEquals(-73.9, at.getX(), 1e-4);
        assertEquals("Close", target.getAttributes().get("type"));
        assertEquals("N612TB\n\n\n1100ft", ((TextSymbol) ((CompositeSymbol) target.getSymbol()).getSymbols().get(1)).getText());
    }

    /** An ADS-B table's newest entry is over five hours old: picking a Wi-Fi receiver still starts its UDP link. */
    @Test
    public void wifiReceiverIsConnectedWhenTheStoredDataIsStale() throws Exception {
        Activity root = openExternal();
        ADSBData.getCONUSEmpties().create(new Block(275757, 0, 0), System.currentTimeMillis() - 6 * 60 * 60 * 1000L);
        select(root, "Stratux");
        assertTrue(ConnectorController.getInstance().isUDP());
        byte[] ownship = GDL90StreamTest.frame(report(10, 0, 41.37, -73.9, 2500, ""));
        sendUntil(() -> Math.abs(GPSData.getLatitude() - 41.37) <= 0.001, 4000, ownship);
        assertEquals(41.37, GPSData.getLatitude(), 0.001);
    }

    /**
     * The picked device (FSX) is kept; on coming back to the screen it is selected and connected
     * again, and its datagrams set the position.
     */
    @Test
    public void pickedDeviceIsKeptWhenComingBack() throws Exception {
        Root root = (Root) openExternal();
        int at = row(select(root, "FSX & Prepar3D"), "FSX & Prepar3D");
        assertEquals(at, root.getter.getInt(Source.Pref.EXTERNAL_SELECTED_DEVICE, -1));
        assertEquals("FSX & Prepar3D", text(root, R.id.text_simEnabled));

        root.findViewById(R.id.navitemAirport).performClick();
        Start.settle();
        root.findViewById(R.id.navitemADSB).performClick();
        Start.settle();
        ListView list = Root.currentfragment[1].getView().findViewById(R.id.external_list);
        assertTrue(((Device) list.getAdapter().getItem(at)).getSelected());
        assertEquals("FSX & Prepar3D", ((TextView) Root.currentfragment[1].getView()
                .findViewById(R.id.text_simEnabled)).getText().toString());
        assertTrue(ConnectorController.getInstance().isFSX());

        // FSX: its FSXGPS datagrams (UDP 15000) become the position
        byte[] fsx = "FSXGPS,-73.5000,41.5000,900,180,40".getBytes("US-ASCII");
        sendUntil(() -> Math.abs(GPSData.getLatitude() - 41.5) <= 1e-4, 15000, fsx);
        assertEquals(41.5, GPSData.getLatitude(), 1e-4);
        assertEquals(-73.5, GPSData.getLongitude(), 1e-4);
    }

    /** The internal GPS (on from the start) passes a fix of the device's location provider to GPSData and the panel. */
    @Test
    public void internalGpsFixIsShown() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Root root = (Root) openExternal();
        assertEquals("Disable GPS", text(root, R.id.btn_enableGPS));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.0633);
        fix.setLongitude(-73.7076);
        fix.setAltitude(120);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        Start.settle();
        assertEquals(41.0633, GPSData.getLatitude(), 1e-6);
        assertEquals("41.0633", text(root, R.id.text_gpsLat));
        assertEquals("-73.7076", text(root, R.id.text_gpsLong));
        assertEquals("Enabled", text(root, R.id.text_gpsStatus));

        root.findViewById(R.id.btn_enableGPS).performClick();
        Start.settle();
        assertEquals("Disabled", text(root, R.id.text_gpsStatus));
        assertEquals(false, root.getter.getBoolean(Source.Pref.MAPOP_GPS_ENABLED, true));
    }

    /** A paired receiver as the Bluetooth adapter (Robolectric's shadow) reports it. */
    private static BluetoothDevice pairedReceiver(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        // the adapter's own device of the address, as the app looks it up again by address
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** In the Bluetooth picker: the paired device is chosen and Connect pressed. */
    private static void connectPaired(String name) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView paired = picker.findViewById(R.id.listPairedDevices);
        assertEquals(name, ((BluetoothDevice) paired.getAdapter().getItem(0)).getName());
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
    }

    /** A paired Bluetooth receiver is connected; its GDL 90 ownship report becomes the position. */
    @Test
    public void bluetoothReceiverIsConnectedAndFeedsThePosition() throws Exception {
        pairedReceiver("XGPS170");
        Activity root = openExternal();
        select(root, "Dual XGPS170/190");
        connectPaired("XGPS170");
        assertTrue(ConnectorController.getInstance().isBT());

        Field f = ConnectorController.getInstance().getConnector().getClass().getDeclaredField("socket");
        f.setAccessible(true);
        BluetoothSocket socket = (BluetoothSocket) f.get(ConnectorController.getInstance().getConnector());
        byte[] msg = new byte[28];
        msg[0] = 10;
        put24(msg, 5, 39.5);
        put24(msg, 8, -104.8);
        OutputStream feed = shadowOf(socket).getInputStreamFeeder();
        feed.write(GDL90StreamTest.frame(msg));
        feed.flush();
        await(() -> Math.abs(GPSData.getLatitude() - 39.5) < 0.001);
        assertEquals(-104.8, GPSData.getLongitude(), 0.001);
    }

    /** Nothing paired: the lone row of the paired list is tapped and Connect pressed; no device is selected. */
    @Test
    public void connectWithNothingPairedSaysNoDeviceSelected() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        Activity root = openExternal();
        select(root, "Dual XGPS170/190");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView paired = picker.findViewById(R.id.listPairedDevices);
        assertEquals(1, paired.getAdapter().getCount());
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertEquals("Device not selected", toast());
    }

    /**
     * A receiver's FIS-B uplink with a METAR is decoded into the ADS-B database; the ADS-B
     * airport dialog of that airport shows it.
     */
    @Test
    public void uplinkMetarIsStoredAndShownInTheAirportDialog() throws Exception {
        Root root = (Root) openExternal();
        select(root, "Stratux");
        String metar = "METAR KTEB 171751Z 27010KT 10SM CLR 05/M03 A3012=";
        String taf = "TAF KTEB 171720Z 1718/1818 27010KT P6SM SKC=";
        byte[] frame = GDL90StreamTest.frame(uplink(metar, taf));
        sendUntil(() -> ADSBData.getMETARs().getCount() != 0, 4000, frame);
        assertEquals(1, ADSBData.getMETARs().getCount());
        assertEquals(metar, ADSBData.getMETARs().getAllRowsColumnsFor("KTEB").get(0).getRawText());
        assertEquals(1, ADSBData.getTAFs().getCount());

        new ADSBDialog(root, "KTEB");
        Start.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("METARs (1)", ((TextView) dialog.findViewById(R.id.textADSBMETAR)).getText().toString());
        assertNotNull(find(dialog.findViewById(R.id.layoutADSBMETARs), "KTEB 171751Z"));
        assertEquals("TAFs (1)", ((TextView) dialog.findViewById(R.id.textADSBTAF)).getText().toString());
    }

    /**
     * The METARs of a receiver's uplink are drawn on the map's ADS-B METAR layer in the colour of
     * their worst condition (default limits): KTEB's broken layer at 800 ft above a few clouds at 500 ft is red by
     * its ceiling; KMMU's 1 1/2 miles under a broken CB base at 3000 ft is red by its visibility.
     */
    @Test
    public void uplinkMetarsAreColouredByTheirWorstCondition() throws Exception {
        MapsJobsTest.freshMaps();
        Activity root = openExternal();
        select(root, "Stratux");
        byte[] frame = GDL90StreamTest.frame(uplink("METAR KTEB 171751Z 27005KT 10SM FEW005 BKN008 05/M03 A3012=",
                "METAR KMMU 171753Z 27005KT 1 1/2SM BKN030CB 05/M03 A3012="));
        sendUntil(() -> ADSBData.getMETARs().getCount() >= 2, 4000, frame);
        MapsJobsTest.showMaps(root);
        root.findViewById(R.id.adsbRB).performClick();
        Start.settle();
        root.findViewById(R.id.chkToggleMETARs).performClick();
        Start.settle();
        Map<Object, Integer> colours = new java.util.HashMap<>();
        for (Graphic g : new ArrayList<>(ADSBLayerManager.ADSBLayers.METARs.getGraphics())) {
            colours.put(g.getAttributes().get("title"), ((com.esri.arcgisruntime.symbology.SimpleMarkerSymbol)
                    ((CompositeSymbol) g.getSymbol()).getSymbols().get(1)).getColor());
        }
        assertEquals(Integer.valueOf(android.graphics.Color.parseColor("#C62828")), colours.get("KTEB"));
        assertEquals(Integer.valueOf(android.graphics.Color.parseColor("#C62828")), colours.get("KMMU"));
    }

    /**
     * The regional NEXRAD blocks of a receiver's uplinks (Pathfinder, UDP 43211), one near New York and
     * one north of 60° N (1.6° wide there), are drawn on the map's radar layer when its box goes off and on again.
     */
    @Test
    public void regionalRadarBlocksAreDrawnAfterARedraw() throws Exception {
        MapsJobsTest.freshMaps();
        Activity root = openExternal();
        select(root, "Pathfinder");
        byte[] frame = GDL90StreamTest.frame(frames(nexrad(275757), nexrad(409181)));
        sendUntil(() -> ADSBData.getREGUSFills().getCount() >= 2, 43211, frame);
        MapsJobsTest.showMaps(root);
        root.findViewById(R.id.adsbRB).performClick();
        Start.settle();
        for (int i = 0; i < 3; i++) { // on, off, on
            root.findViewById(R.id.chkToggleRegUS).performClick();
            Start.settle();
        }
        MapView map = root.findViewById(R.id.mapView);
        await(() -> bins(map, "275757").size() == 32 && bins(map, "409181").size() == 32);
        Envelope first = (Envelope) GeometryEngine.project(bins(map, "409181").get(0).getGeometry().getExtent(),
                SpatialReferences.getWgs84());
        Envelope last = (Envelope) GeometryEngine.project(bins(map, "409181").get(31).getGeometry().getExtent(),
                SpatialReferences.getWgs84());
        // the first row, the block's northern one, of 61.2 to 61.2667° N
        assertEquals(61.25, first.getYMin(), 1e-4);
        assertEquals(61.2667, first.getYMax(), 1e-4);
        assertEquals(-150.4, first.getXMin(), 1e-4);
        assertEquals(-148.8, last.getXMax(), 1e-4);
    }

    /** The graphics of one radar block on the map's overlays. */
    private static List<Graphic> bins(MapView map, String block) {
        List<Graphic> out = new ArrayList<>();
        for (GraphicsOverlay overlay : new ArrayList<>(map.getGraphicsOverlays())) {
            for (Graphic g : new ArrayList<>(overlay.getGraphics())) {
                if (block.equals(g.getAttributes().get(NEXRADBlock.BLOCK))) out.add(g);
            }
        }
        return out;
    }

    /**
     * The Garmin row connects the paired device through the Connext stack. The device (its own protocol
     * state on the Bluetooth socket) takes the credentials the app presents, gives its product data and list,
     * shows on the panel as connected, and the position it sends becomes the GPS fix.
     */
    @Test
    public void garminDeviceConnectsAndItsPositionIsUsed() throws Exception {
        pairedReceiver("GDL 52");
        Activity root = openExternal();
        select(root, "Garmin");
        connectPaired("GDL 52");
        assertEquals("Connecting to Garmin Device GDL 52", toast());

        ConnextProtocol unit = new ConnextProtocol("GDL 52", null);
        BluetoothSocket socket = garminConnected(root, unit, CxpIdType.CXP_ID_GPGGA_1HZ);
        assertEquals("GDL 52", text(root, R.id.garminProdNameText));

        ConnextMessageGPGGA gga = new ConnextMessageGPGGA(CxpIdType.CXP_ID_GPGGA_1HZ);
        gga.setNmeaString("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47");
        ConnextProtocol.getMsgFileCab(unit).put(gga);
        ConnextProtocol.notify(unit.cxp_state, CxpIdType.CXP_ID_GPGGA_1HZ);
        exchange(socket, unit, () -> Math.abs(GPSData.getLatitude() - 48.1173) < 1e-4);
        assertEquals(11.5167, GPSData.getLongitude(), 1e-4);
    }

    /**
     * A Garmin device's uplink log holds a textual NOTAM product of two records, each ended by record separator
     * and line feed: both NOTAMs are stored, each as its own text.
     */
    @Test
    public void garminUplinkNotamsAreStoredEachOnItsOwn() throws Exception {
        pairedReceiver("GDL 52");
        Activity root = openExternal();
        select(root, "Garmin");
        connectPaired("GDL 52");
        ConnextProtocol unit = new ConnextProtocol("GDL 52", null);
        BluetoothSocket socket = garminConnected(root, unit, CxpIdType.CXP_ID_UAT_GRND_UPLINK_LOG_1HZ);

        String first = "NOTAM KTEB 01/234 TEB 171751 RWY 06/24 CLSD";
        // the log: a frame count (in place of the GDL 90 message's last time byte), then the 432-byte UAT frame
        byte[] log = java.util.Arrays.copyOfRange(uplink(first + "\u001e\nNOTAM KMMU 01/235 MMU 171752 TWY A CLSD"), 3, 436);
        log[0] = 1;
        ConnextProtocol.getMsgFileCab(unit).put(new ConnextMessageRawUplink(CxpIdType.CXP_ID_UAT_GRND_UPLINK_LOG_1HZ) {
            @Override
            protected byte[] serializeMessage() {
                return log;
            }
        });
        ConnextProtocol.notify(unit.cxp_state, CxpIdType.CXP_ID_UAT_GRND_UPLINK_LOG_1HZ);
        exchange(socket, unit, () -> ADSBData.getNOTAMs().getCount("NOTAM") != 0);
        assertEquals(first, ADSBData.getNOTAMs().getAllRowsColumnsFor("KTEB", "NOTAM").get(0).getRawText());
        await(() -> ADSBData.getNOTAMs().getCount("NOTAM") == 2);
    }

    /**
     * The Garmin device answers the app's connect with its product data and a list of that and the offered message,
     * until the panel shows it connected; its Bluetooth socket is returned.
     */
    private static BluetoothSocket garminConnected(Activity root, ConnextProtocol unit, CxpIdType offered) throws Exception {
        ConnextMessageProductData product = new ConnextMessageProductData();
        product.setProductData(GMNConnextProductId.CONNEXT_PRODUCT_ID_GDL5x.getValue(), 250, 123456L);
        ConnextProtocol.getMsgFileCab(unit).put(product);
        ConnextMessageList list = new ConnextMessageList();
        list.setIds(EnumSet.of(CxpIdType.CXP_ID_PRODUCT_DATA, offered));
        ConnextProtocol.getMsgFileCab(unit).put(list);
        Object chat = GarminRepository.getConnextDataManager().getConnectivityManager().getBtManager();
        Map<?, ?> links = (Map<?, ?>) field(chat, "links");
        await(() -> !links.isEmpty() && field(links.values().iterator().next(), "socket") != null);
        BluetoothSocket socket = (BluetoothSocket) field(links.values().iterator().next(), "socket");
        exchange(socket, unit, () -> "CONNECTED".equals(text(root, R.id.garminStatusText)));
        return socket;
    }

    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The device's side of the Bluetooth link: its protocol state reads what the app sends and answers, until done. */
    private static void exchange(BluetoothSocket socket, ConnextProtocol unit, BooleanSupplier done) throws Exception {
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        OutputStream toApp = shadowOf(socket).getInputStreamFeeder();
        ByteBuffer out = ByteBuffer.allocateDirect(4096);
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            byte[] bytes = new byte[fromApp.available()];
            int n = bytes.length == 0 ? 0 : fromApp.read(bytes);
            if (n > 0) {
                ConnextProtocol.processIncoming(unit.cxp_state, ByteBuffer.allocateDirect(n).put(bytes, 0, n));
            }
            out.clear();
            int m = ConnextProtocol.processOutgoing(unit.cxp_state, out);
            for (int k = 0; k < m; k++) {
                toApp.write(out.get(k));
            }
            toApp.flush();
            Thread.sleep(100);
            Start.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The Dynon panel (a socket server here) is found by its heartbeat, streams GPS, and its fix is used. */
    @Test
    public void dynonPanelHeartbeatConnectsAndItsGpsIsUsed() throws Exception {
        InetAddress panel = deviceAddress("talnebex.dynon.ip");
        try (ServerSocket server = new ServerSocket()) {
            server.bind(new InetSocketAddress(panel, 64099));
            new Thread(() -> answerTransactions(server, new ArrayList<>())).start();
            Root root = (Root) openExternal();
            try (DatagramSocket out = connectDynon(root, panel)) {
                assertEquals("Connected to Dynon Panel", toast());
                broadcast(out, panel, Oanp.PB_BcastMsg.newBuilder()
                        .setMsgType(Oanp.PB_BcastMsgType.BcastMsgType_Data_GPS)
                        .setDataGps(Oanp.PB_Data_GPS.newBuilder().setTimestamp(System.currentTimeMillis() / 1000)
                                .setGeo(Oanp.PB_Data_GeoPoint.newBuilder().setLat(44.5f).setLon(-110.25f).build())
                                .setAltM(2400f).setGndSpdKts(110f).setGndTrkDegt(90f).build()).build());
                await(() -> Math.abs(GPSData.getLatitude() - 44.5) < 1e-4);
                assertEquals(-110.25, GPSData.getLongitude(), 1e-4);
            }
        }
    }

    private static void broadcast(DatagramSocket out, InetAddress to, Oanp.PB_BcastMsg msg) throws Exception {
        byte[] bytes = msg.toByteArray();
        out.send(new DatagramPacket(bytes, bytes.length, to, 8384));
        Thread.sleep(300);
        Start.settle();
    }

    /**
     * The panel's side of its TCP transactions (until the server closes): request, payload chunks
     * (kept in payloads), then a success reply.
     */
    private static void answerTransactions(ServerSocket server, List<byte[]> payloads) {
        while (true) {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] request = new byte[in.readInt()];
                in.readFully(request);
                ByteArrayOutputStream payload = new ByteArrayOutputStream();
                int payloadLength = Oanp.PB_Data_TransactionRequest.parseFrom(request).getPayloadLength();
                while (payload.size() < payloadLength) {
                    byte[] chunk = new byte[in.readInt()];
                    in.readInt(); // chunk CRC
                    in.readFully(chunk);
                    payload.write(chunk);
                }
                payloads.add(payload.toByteArray());
                byte[] reply = Oanp.PB_Data_TransactionReply.newBuilder()
                        .setTransactionReplyType(Oanp.PB_TransactionReplyType.TransactionReplyType_Success)
                        .build().toByteArray();
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                out.writeInt(reply.length);
                out.write(reply);
                out.flush();
                Thread.sleep(300);
            } catch (Exception closed) {
                return;
            }
        }
    }

    /** The Dynon panel answers on its TCP port and is found by its heartbeat: the app connects to it. */
    private static DatagramSocket connectDynon(Root root, InetAddress panel) throws Exception {
        select(root, "Dynon");
        DatagramSocket out = new DatagramSocket(new InetSocketAddress(panel, 0));
        broadcast(out, panel, Oanp.PB_BcastMsg.newBuilder()
                .setMsgType(Oanp.PB_BcastMsgType.BcastMsgType_Heartbeat)
                .setHeartbeat(Oanp.PB_Heartbeat.newBuilder().setProdModel("SkyView").build()).build());
        await(() -> "Connected".equals(text(root, R.id.text_aviStatus)));
        return out;
    }

    /** The Avidyne panel (a socket server here) streams its position sentences; they become the fix. */
    @Test
    public void avidynePanelSentencesSetThePosition() throws Exception {
        try (ServerSocket server = avidyneServer()) {
            Root root = (Root) openExternal();
            select(root, "Avidyne");
            try (Socket s = server.accept()) {
                Thread.sleep(300);
                Start.settle();
                streamUntil(s, "AN 40 5100\nBW 074 0360\nz01500\n", () -> Math.abs(GPSData.getLatitude() - 40.85) <= 1e-4);
                assertEquals(40.85, GPSData.getLatitude(), 1e-4);
                assertEquals(-74.06, GPSData.getLongitude(), 1e-4);
                await(() -> "40.8500".equals(text(root, R.id.text_aviLat)));
                assertEquals("-74.0600", text(root, R.id.text_aviLong));
                assertEquals("Connected", text(root, R.id.text_aviStatus));
                assertEquals("Connected to Avidyne Panel", toast());
            }
        }
    }

    /** Picking another device after the Avidyne panel lets the panel's link go. */
    @Test
    public void switchingFromAvidyneDisconnectsThePanel() throws Exception {
        try (ServerSocket server = avidyneServer()) {
            Root root = (Root) openExternal();
            select(root, "Avidyne");
            try (Socket s = server.accept()) {
                streamUntil(s, "AN 40 5100\nBW 074 0360\n", () -> AvidyneManager.getInstance().isConnected);
                assertTrue(AvidyneManager.getInstance().isConnected);
                select(root, "X-Plane");
                assertEquals(false, AvidyneManager.getInstance().isConnected);
                s.setSoTimeout(5000);
                assertEquals(-1, s.getInputStream().read());
            }
        }
    }

    /** The Avidyne panel: a socket server on the address and port the app connects to. */
    private static ServerSocket avidyneServer() throws Exception {
        ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(deviceAddress("talnebex.avidyne.ip"), 5677));
        return server;
    }

    /** The panel streams its sentences about once a second, until done (at most 40 times). */
    private static void streamUntil(Socket s, String sentences, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            s.getOutputStream().write(sentences.getBytes("US-ASCII"));
            s.getOutputStream().flush();
            Thread.sleep(250);
            Start.settle();
        }
    }

    /** X-Plane's XGPS datagrams (UDP 49002) become the GPS position shown on the simulator panel. */
    @Test
    public void xplaneDatagramsBecomeThePosition() throws Exception {
        Activity root = openExternal();
        select(root, "X-Plane");
        assertTrue(ConnectorController.getInstance().isXPlane());
        byte[] xgps = "XGPS1,-73.9000,41.2000,1200.0,45.0,50.0".getBytes("US-ASCII");
        sendUntil(() -> Math.abs(GPSData.getLatitude() - 41.2) <= 1e-4, 49002, xgps);
        assertEquals(41.2, GPSData.getLatitude(), 1e-4);
        assertEquals(-73.9, GPSData.getLongitude(), 1e-4);
        assertEquals("41.2000", text(root, R.id.text_simLat));
        assertEquals("X-Plane", text(root, R.id.text_simEnabled));
    }

    /** The text of the latest status message (the app's toasts show a text view). */
    private static String toast() {
        View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Starts the app on fresh maps, with the other flight-plan app installed. */
    private static Activity launchWithTheOtherApp() throws Exception {
        StandInServer.start();
        MapsJobsTest.freshMaps();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.dalnetec.pilot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        return Start.launch();
    }

    /** Opens Maps (on a GL ES 2 device) with a route KTEB-KJFK and its Connectivity dialog. */
    private static AlertDialog connectivity(Activity root) {
        MapsJobsTest.showMaps(root);
        Route route = new Route();
        route.setDepartureApt("KTEB");
        route.setArrivalApt("KJFK");
        route.setFixNames(new ArrayList<>(java.util.Arrays.asList("KTEB", "KJFK")));
        route.setPaths(new double[][]{{40.8501, -74.0608}, {40.6398, -73.7789}});
        RouteManager.getInstance().setCurrentRoute(route);
        root.findViewById(R.id.avionicsBtn).performClick();
        Start.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** From the map's Connectivity dialog the active route is handed to the other app as a flight-plan link. */
    @Test
    public void routeIsHandedToTheOtherApp() throws Exception {
        Activity root = launchWithTheOtherApp();
        AlertDialog dialog = connectivity(root);
        assertTrue(dialog.findViewById(R.id.garminPilotUploadButton).isShown());
        assertEquals(View.GONE, dialog.findViewById(R.id.dynonView).getVisibility()); // no panel connected
        dialog.findViewById(R.id.garminPilotUploadButton).performClick();
        Start.settle();

        android.content.Intent sent = shadowOf(root).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, sent.getAction());
        assertEquals("garminpilot://flightplan?source=flightplan&route=KTEB,40.8501/-74.0608+KJFK,40.6398/-73.7789",
                sent.getDataString());
    }

    /** A place/bearing/distance fix (TEB 090° magnetic, 10 nm) is handed to the other app as the point it names. */
    @Test
    public void placeBearingDistanceFixIsHandedOnAsItsPoint() throws Exception {
        Activity root = launchWithTheOtherApp();
        AlertDialog dialog = connectivity(root);
        RouteManager.getInstance().getCurrentRoute().setFixNames(new ArrayList<>(java.util.Arrays.asList("KTEB", "TEB/090/10", "KJFK")));
        dialog.findViewById(R.id.garminPilotUploadButton).performClick();
        Start.settle();
        assertEquals("garminpilot://flightplan?source=flightplan&route=KTEB,40.8501/-74.0608+N40484W073505+KJFK,40.6398/-73.7789",
                shadowOf(root).getNextStartedActivity().getDataString());
    }

    /** Dynon: with the panel connected, the Connectivity dialog sends it the active route as its flight plan. */
    @Test
    public void routeIsSentToTheDynonPanel() throws Exception {
        InetAddress panel = deviceAddress("talnebex.dynon.ip");
        List<byte[]> payloads = Collections.synchronizedList(new ArrayList<>());
        try (ServerSocket server = new ServerSocket()) {
            server.bind(new InetSocketAddress(panel, 64099));
            new Thread(() -> answerTransactions(server, payloads)).start();
            MapsJobsTest.freshMaps();
            Root root = (Root) openExternal();
            connectDynon(root, panel).close();

            AlertDialog dialog = connectivity(root);
            assertTrue(dialog.findViewById(R.id.uploadDynonRouteButton).isShown());
            dialog.findViewById(R.id.uploadDynonRouteButton).performClick();
            await(() -> payloads.size() == 2 && "Successfully sent flight plan to Dynon Panel".equals(toast()));
            Oanp.PB_Data_FlightPlan plan = Oanp.PB_Data_FlightPlan.parseFrom(payloads.get(1));
            assertEquals("KTEB KJFK", plan.getName());
            assertEquals(2, plan.getWaypointCount());
            assertEquals("KJFK", plan.getWaypoint(1).getIdent());
            assertEquals(Oanp.PB_WptType.WptType_Airport, plan.getWaypoint(1).getWaypointType());
            assertEquals(40.6398f, plan.getWaypoint(1).getGeo().getLat(), 1e-4f);
        }
    }

    private static View find(View v, String part) {
        return Start.first(v, c -> c instanceof TextView && ((TextView) c).getText().toString().contains(part));
    }

    private static void put24(byte[] m, int at, double degrees) {
        int raw = (int) Math.round(degrees * (1 << 23) / 180.0);
        m[at] = (byte) (raw >> 16);
        m[at + 1] = (byte) (raw >> 8);
        m[at + 2] = (byte) raw;
    }

    /** A GDL 90 ownship (10) or traffic (20) report: address, position, pressure altitude (25 ft steps from -1000), call sign. */
    private static byte[] report(int id, int address, double lat, double lon, int feet, String callsign) {
        byte[] m = new byte[28];
        m[0] = (byte) id;
        m[2] = (byte) (address >> 16);
        m[3] = (byte) (address >> 8);
        m[4] = (byte) address;
        put24(m, 5, lat);
        put24(m, 8, lon);
        int alt = (feet + 1000) / 25;
        m[11] = (byte) (alt >> 4);
        m[12] = (byte) (alt << 4);
        for (int i = 0; i < 8; i++) {
            m[19 + i] = (byte) (i < callsign.length() ? callsign.charAt(i) : ' ');
        }
        return m;
    }

    /** The 6-bit DLAC code of a character of a FIS-B text report. */
    private static int dlac(char c) {
        if (c == '_') return 0;
        if (c == '\n') return 27;
        if (c >= 'A' && c <= 'Z') return c - 'A' + 1;
        if (c >= '0' && c <= '9') return c - '0' + 48;
        return " !\"#$%&'()*+,-./".indexOf(c) >= 0 ? 32 + " !\"#$%&'()*+,-./".indexOf(c) : 58 + ":;<=>?".indexOf(c);
    }

    /**
     * A GDL 90 uplink message of one text APDU with the reports in DLAC, each ended by record separator
     * and '_', the last by record separator and '~'.
     */
    private static byte[] uplink(String... reports) {
        String joined = String.join("\u001e_", reports) + "\u001e~";
        int[] codes = new int[joined.length()];
        for (int i = 0; i < joined.length(); i++) codes[i] = joined.charAt(i) == '\u001e' ? 30 : dlac(joined.charAt(i));
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int i = 0; i < codes.length; i += 4) {
            int v = 0;
            for (int k = 0; k < 4; k++) v = v << 6 | (i + k < codes.length ? codes[i + k] : 0);
            text.write(v >> 16);
            text.write(v >> 8);
            text.write(v);
        }
        byte[] apdu = new byte[4 + text.size()];
        apdu[1] = 0x20; // text product
        System.arraycopy(text.toByteArray(), 0, apdu, 4, text.size());
        return frames(apdu);
    }

    /**
     * A GDL 90 uplink message (id 7): time of reception, the UAT uplink header, and one information frame for each
     * APDU.
     */
    private static byte[] frames(byte[]... apdus) {
        byte[] msg = new byte[1 + 3 + 432];
        msg[0] = 7;
        int at = 1 + 3 + 8;
        for (byte[] apdu : apdus) {
            msg[at] = (byte) (apdu.length >> 1);
            msg[at + 1] = (byte) ((apdu.length & 1) << 7);
            System.arraycopy(apdu, 0, msg, at + 2, apdu.length);
            at += 2 + apdu.length;
        }
        return msg;
    }

    /**
     * A regional NEXRAD APDU (product 63) of one block, run-length encoded: its first row of 32 bins at intensity 3,
     * the other 96 bins empty.
     */
    private static byte[] nexrad(int block) {
        return new byte[] {0, (byte) 0xFC, 0, 0, (byte) (0x80 | block >> 16), (byte) (block >> 8), (byte) block,
                (byte) (31 << 3 | 3), (byte) (31 << 3), (byte) (31 << 3), (byte) (31 << 3)};
    }
}
