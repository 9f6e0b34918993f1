/*
 * Serves as the base for connectors that receive ADS-B data. Subclasses hand parsed reports to
 * these protected methods, which store uplink products and traffic through ADSBData and mirror
 * status, ownship position, heartbeat and product counts onto the ExternalLayout screen. Every
 * screen update first checks that ExternalLayout is the current fragment, taken from index 1 of
 * Root.currentfragment, and then posts a Runnable to that layout's callback handler, so the view
 * writes run on the handler's thread rather than the caller's. Most updates are also rate-limited
 * through UIThrottle, and storage in saveUplink and saveTraffic runs before that check, so data is
 * saved even when the screen is not refreshed.
 */
package com.talnebex.go.external.connection;

import android.location.Location;

import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.adsb.parse.Heartbeat;
import com.talnebex.go.adsb.parse.OwnshipGeoAlt;
import com.talnebex.go.adsb.parse.OwnshipReport;
import com.talnebex.go.adsb.parse.Tower;
import com.talnebex.go.adsb.parse.Uplink;
import com.talnebex.go.adsb.parse.elements.Block;
import com.talnebex.go.adsb.sqlite.dao.ADSBData;
import com.talnebex.go.adsb.sqlite.tables.PIREP;
import com.talnebex.go.external.ExternalRepository;
import com.talnebex.go.external.view.ExternalLayout;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.util.LocationUtil;

import java.util.Map;

public abstract class ADSBConnector implements Connector {
    /**
     * Each of these holds the epoch milliseconds of the latest uplink in which at least one item
     * of that kind was stored. They are static, so every connector instance shares them, and they
     * stay 0 until the first such store.
     */
    public static long tstamp_last_metar = 0;
    public static long tstamp_last_taf = 0;
    public static long tstamp_last_notam = 0;
    public static long tstamp_last_tower = 0;
    public static long tstamp_last_pirep = 0;
    public static long tstamp_last_conus_filled = 0;
    public static long tstamp_last_regus_filled = 0;
    public static long tstamp_last_conus_empty = 0;
    public static long tstamp_last_regus_empty = 0;
    public static long tstamp_last_speci = 0;

    public long startTime;

    /**
     * The post happens only when the connection view exists and shows different text, so a
     * repeated status string causes no post. The layout reference is taken at call time, so the
     * Runnable writes to that layout even if the fragment changes before it runs.
     */
    protected void setConnectionText(final String text) {
        if(Root.isCorrectLayout(ExternalLayout.class)) {
            final ExternalLayout layout = (ExternalLayout)Root.currentfragment[1];
            if(layout.getText_connection() != null &&
                    !layout.getText_connection().getText().equals(text))
            ExternalLayout.Companion.getCallback().post(new Runnable() {
                @Override
                public void run() {
                    layout.getText_connection().setText(text);
                }
            });
        }
    }

    protected void setLocationText(final OwnshipReport ownshipReport) {
        if(Root.isCorrectLayout(ExternalLayout.class)) {
            final ExternalLayout layout = (ExternalLayout)Root.currentfragment[1];
            // The throttle is consulted only while ExternalLayout is showing.
            if (!UIThrottle.canUpdateLocation())
                return;

            ExternalLayout.Companion.getCallback().post(new Runnable() {
                @Override
                public void run() {
                    if (layout.getText_latitude() == null) return;
                    // When the ADS-B GPS setting is on, every field below comes from the ownship
                    // report; otherwise position, track, speed and altitude come from GPSData.
                    boolean accuracy = ExternalRepository.Companion.GetUseADSBGPS();
                    layout.getText_latitude().setText(LocationUtil.convertLatToDMS(accuracy ? ownshipReport.getLatitude() : GPSData.getLatitude()));
                    layout.getText_longitude().setText(LocationUtil.convertLonToDMS(accuracy ? ownshipReport.getLongitude() : GPSData.getLongitude()));
                    // The track is zero-padded to seven characters with three decimals, so 45.5
                    // becomes "045.500 °".
                    layout.getText_bearing().setText(String.format("%07.3f%s",
                            Double.valueOf(accuracy ? ownshipReport.getTrackHeading() : GPSData.getBearing()), " \u00b0"));

                    // The MIN_VALUE and MAX_VALUE sentinels are tested on the ownship value only
                    // when ADS-B data is selected.
                    if (accuracy && ownshipReport.getHorizontalVelocity() == Integer.MIN_VALUE) {
                        layout.getText_h_velocity().setText("unavailable");
                    } else if (accuracy && ownshipReport.getHorizontalVelocity() == Integer.MAX_VALUE) {
                        layout.getText_h_velocity().setText(">4094 knots");
                    } else
                        layout.getText_h_velocity().setText(new StringBuilder(Integer.toString(
                                (accuracy) ? ownshipReport.getHorizontalVelocity() : (int) GPSData.getSpeed())).append(" knots").toString());

                    // These sentinel checks run on whichever source was chosen, so a GPS altitude
                    // that casts to MIN_VALUE or MAX_VALUE is also shown as unavailable or as the
                    // upper bound.
                    int vel = (accuracy) ? ownshipReport.getPressureAltitude() : (int) GPSData.getAltitude();
                    if (vel == Integer.MIN_VALUE) {
                        layout.getText_press_altitude().setText("unavailable");
                    } else if (vel == Integer.MAX_VALUE) {
                        layout.getText_press_altitude().setText(">101350 ft");
                    } else
                        layout.getText_press_altitude().setText("(approx.) " + Integer.toString(vel) + " ft");

                    // The GPS path has no vertical speed here, so it is forced to MIN_VALUE, which
                    // the next test shows as N/A.
                    vel = (accuracy) ? ownshipReport.getVerticalVelocity() : Integer.MIN_VALUE;

                    if (vel == Integer.MAX_VALUE ||
                            vel == Integer.MIN_VALUE) layout.getText_v_velocity().setText("N/A");
                    else
                        layout.getText_v_velocity().setText(Integer.toString(vel) + " ft/min");
                }
            });
        }
    }

    /**
     * This resets every ownship and heartbeat field, with messages received shown as 0 rather than
     * blank. Only the latitude view is null-checked, and the other writes assume their views exist
     * whenever it does.
     */
    protected void clearLocationText() {
        if(Root.isCorrectLayout(ExternalLayout.class)) {
            final ExternalLayout layout = (ExternalLayout)Root.currentfragment[1];
            ExternalLayout.Companion.getCallback().post(new Runnable() {
                @Override
                public void run() {
                    if (layout.getText_latitude() == null) return;
                    layout.getText_latitude().setText("");
                    layout.getText_longitude().setText("");
                    layout.getText_bearing().setText("");
                    layout.getText_h_velocity().setText("");
                    layout.getText_press_altitude().setText("");
                    layout.getText_v_velocity().setText("");
                    layout.getText_geo_altitude().setText("");
                    layout.getText_lastping().setText("");
                    layout.getText_pingaverage().setText("");
                    layout.getText_utc_time().setText("");
                    layout.getText_msgs_received().setText("0");
                    layout.getText_runtime().setText("");
                }
            });
        }
    }

    protected void setAltitudeText(final OwnshipGeoAlt ownshipGeoAlt ) {
        if (!UIThrottle.canUpdateAltitude())
            return;

        if(Root.isCorrectLayout(ExternalLayout.class)) {
            final ExternalLayout layout = (ExternalLayout)Root.currentfragment[1];
            ExternalLayout.Companion.getCallback().post(new Runnable() {
                @Override
                public void run() {
                    if (layout.getText_geo_altitude() == null) return;
                    // MAX_VALUE marks an above-range geometric altitude and is shown as a bound
                    // whatever the GPS source setting.
                    if (ownshipGeoAlt.getGeoAltitude() == Integer.MAX_VALUE) {
                        layout.getText_geo_altitude().setText(">32745 ft");
                        return;
                    }

                    // The ADS-B GPS preference is read directly, defaulting to true. When it is
                    // false, the GPSData altitude is rounded to whole feet, so 1234.6 becomes
                    // "1235 ft".
                    String text = (Static.root.getter.getBoolean("kUseADSBGPSKey", true)) ?
                            Integer.toString(ownshipGeoAlt.getGeoAltitude()) + " ft" :
                            String.format("%.0f", Double.valueOf(GPSData.getAltitude())) + " ft";

                    layout.getText_geo_altitude().setText(text);
                }
            });
        }
    }

    protected void setHeartBeatText(Heartbeat heartbeat, final Float heartbeat_average,
                                  long last_tsamp, final int received, final long startTime) {
        if (!UIThrottle.canUpdateHeartBeat()) return;

        if(Root.isCorrectLayout(ExternalLayout.class)) {
            final ExternalLayout layout = (ExternalLayout)Root.currentfragment[1];
           // Seconds since the previous heartbeat are computed now on the caller's thread, not
           // when the Runnable runs. With no earlier heartbeat (0) the value is 1; a stamp 2500 ms
           // old gives 2.500.
           final float lastping = (last_tsamp == 0) ? 1 : (float)(System.currentTimeMillis() - last_tsamp) / 1000;
            final String utc_time = heartbeat.getUTCTime();
            ExternalLayout.Companion.getCallback().post(new Runnable() {
                @Override
                public void run() {
                    if (layout.getText_lastping() == null) {
                        return;
                    }
                    layout.getText_lastping().setText(String.format("%04.3f secs ago", lastping));
                    layout.getText_pingaverage().setText(String.format("%04.3f secs", heartbeat_average));

                    layout.getText_utc_time().setText(utc_time + " Z");
                    layout.getText_msgs_received().setText(Integer.toString(received));

                    // Runtime comes from the startTime parameter, which shadows the field. For
                    // example, 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
                    // seconds, shown as 01:02:05.
                    double elapsedTime = System.currentTimeMillis() - startTime;

                    layout.getText_runtime().setText(String.format("%02d:%02d:%02d",
                            ((int) ((elapsedTime / (1000 * 60 * 60)) % 60)),
                            ((int) ((elapsedTime / (1000 * 60)) % 60)),
                            ((int) ((elapsedTime / (1000)) % 60))));
                }
            });
        }
    }

    /**
     * Every product in the uplink is stored under one shared timestamp. A kind's tstamp_last field
     * advances only when at least one create call reports a stored row: non-null for text
     * products, not -1 for blocks.
     */
    protected void saveUplink(Uplink uplink) {
        long timestamp = System.currentTimeMillis();

        for (String s : uplink.metar_list) {
            if (ADSBData.getMETARs().create(s, timestamp) != null)
                tstamp_last_metar = timestamp;
        }

        for (Tower t : uplink.tower_list)
            if (ADSBData.getTower().create(t, timestamp) != null)
                tstamp_last_tower = timestamp;

        for (PIREP p : uplink.pirep_list)
            if (ADSBData.getPIREPS().create(p, timestamp) != null)
                tstamp_last_pirep = timestamp;

        for (String s : uplink.speci_list)
            if (ADSBData.getSPECIs().create(s, timestamp) != null)
                tstamp_last_speci = timestamp;

        for (String s : uplink.taf_list)
            if (ADSBData.getTAFs().create(s, timestamp) != null)
                tstamp_last_taf = timestamp;

        for (String s : uplink.notam_list)
            if (ADSBData.getNOTAMs().create(s, timestamp) != null)
                tstamp_last_notam = timestamp;

        // Only the map values are stored; the integer keys are not used here.
        for (Map.Entry<Integer, Block> entry : uplink.regus_empty_blocks.entrySet()) {
            Block block = entry.getValue();
            if (ADSBData.getREGUSEmpties().create(block, timestamp) != -1)
                tstamp_last_regus_empty = timestamp;
        }

        for (Map.Entry<Integer, Block> entry : uplink.regus_filled_blocks.entrySet()) {
            Block block = entry.getValue();
            // The block bytes are flattened to text by appending each signed decimal value with no
            // separator, so bytes {1, -2, 30} give "1-230".
            String data = "";
            for (byte b : block.getData())
                data += Byte.toString(b);
            if (ADSBData.getREGUSFills().create(block, data, timestamp) != -1)
                tstamp_last_regus_filled = timestamp;
        }

        for (Map.Entry<Integer, Block> entry : uplink.conus_empty_blocks.entrySet()) {
            Block block = entry.getValue();
            if (ADSBData.getCONUSEmpties().create(block, timestamp) != -1)
                tstamp_last_conus_empty = timestamp;
        }

        for (Map.Entry<Integer, Block> entry : uplink.conus_filled_blocks.entrySet()) {
            Block block = entry.getValue();
            String data = "";
            for (byte b : block.getData())
                data += Byte.toString(b);
            if (ADSBData.getCONUSFills().create(block, data, timestamp) != -1)
                tstamp_last_conus_filled = timestamp;
        }

        // Counts are queried on this thread after all stores and before the throttle, so the
        // Runnable only formats the captured values.
        final int metars = ADSBData.getMETARs().getCount();
        final int specis = ADSBData.getSPECIs().getCount();
        final int tafs = ADSBData.getTAFs().getCount();
        // The NOTAM total is the sum of the FDC and D counts.
        final int notams = ADSBData.getNOTAMs().getCount("FDC") + ADSBData.getNOTAMs().getCount("D");
        final int conus_filled = ADSBData.getCONUSFills().getCount();
        final int conus_empty = ADSBData.getCONUSEmpties().getCount();
        final int regus_filled = ADSBData.getREGUSFills().getCount();
        final int regus_empty = ADSBData.getREGUSEmpties().getCount();
        final int towers = ADSBData.getTower().getCount();
        final int pireps = ADSBData.getPIREPS().getCount();

        if (!UIThrottle.canUpdateUplink())
            return;

        if(Root.isCorrectLayout(ExternalLayout.class)) {
            final ExternalLayout layout = (ExternalLayout)Root.currentfragment[1];
            ExternalLayout.Companion.getCallback().post(new Runnable() {
                @Override
                public void run() {
                    // A NullPointerException from a missing view is caught and logged instead of
                    // escaping the handler's Runnable, and the views after the failing one keep
                    // their old text.
                    try {
                        layout.getText_metars_specis().setText(String.format("%d/%d", metars, specis));
                        layout.getText_tafs().setText(Integer.toString(tafs));
                        layout.getText_notams().setText(Integer.toString(notams));
                        layout.getText_conusblocks().setText(String.format("%d (%d)", conus_filled, conus_empty));
                        layout.getText_regusblocks().setText(String.format("%d (%d)", regus_filled, regus_empty));
                        layout.getText_towers().setText(Integer.toString(towers));
                        layout.getText_pireps().setText(Integer.toString(pireps));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    protected void saveTraffic(int icao, String callsign, Location location) {
        // Coordinates -91 and -181 lie outside the valid latitude and longitude ranges and mark a
        // report with no position, which is dropped without storing.
        if (location.getLatitude() == -91 && location.getLongitude() == -181)
            return;
        // An empty callsign is stored as "N/A".
        if (callsign.equals(""))
            callsign = "N/A";

        // The screen count refreshes only when the traffic store returns true and the throttle
        // allows it. The counts are queried inside the Runnable, so they show "planes (total)" as
        // the database stands when it runs.
        if (ADSBData.getTraffic().create(icao, callsign, location, System.currentTimeMillis())){
            if (!UIThrottle.canUpdateTraffic())
                return;

            if(Root.isCorrectLayout(ExternalLayout.class)) {
                final ExternalLayout layout = (ExternalLayout)Root.currentfragment[1];
                ExternalLayout.Companion.getCallback().post(new Runnable() {
                    @Override
                    public void run() {
                        if (layout.getText_traffic() != null)
                            layout.getText_traffic().setText(String.format("%s (%s)",
                                    ADSBData.getTraffic().getCountPlanes(), ADSBData.getTraffic().getCount()));
                    }
                });
            }
        }
    }
}
