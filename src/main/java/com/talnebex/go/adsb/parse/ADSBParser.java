/*
 * Decodes frames from an external ADS-B receiver and passes the results into the app. Ownship
 * frames update one shared Location that is handed to GPSReceiver. Uplink frames are decoded and
 * their METAR, SPECI, TAF, NOTAM, PIREP, tower and radar block records are stored through
 * ADSBData. Traffic packets and traffic state files are stored as traffic entries. After storing,
 * counts and timestamps go to the ConnectionDelegate on the UI thread, subject to UIThrottle.
 * fakeData replays hex-encoded uplink lines from a file through the same storing path.
 */
package com.talnebex.go.adsb.parse;

import android.app.Activity;
import android.location.Location;

import com.dalnetec.gdl39.traffic.TrafficReport;
import com.dalnetec.gdl39.traffic.TrafficStateFile;
import com.talnebex.go.Static;
import com.talnebex.go.adsb.parse.elements.Block;
import com.talnebex.go.adsb.sqlite.dao.ADSBData;
import com.talnebex.go.adsb.sqlite.tables.PIREP;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.external.connection.ConnectionDelegate;
import com.talnebex.go.external.connection.UIThrottle;
import com.talnebex.go.external.connection.model.ConnectionData;
import com.talnebex.go.gps.GPSReceiver;
import com.talnebex.go.util.Units;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

public class ADSBParser {

    /**
     * Used to post delegate updates onto the UI thread, so it must be non-null whenever a delegate
     * is set.
     */
    private Activity mContext;
    private ConnectionDelegate mDelegate;
    // The last ownship report's position, which the geometric altitude frames that follow it use.
    private Location glocation = new Location("ADSB");

    /**
     * Hold the time in milliseconds at which each record kind last had a record stored; 0 means
     * none since the last reset. They are static, so all parser instances share them.
     */
    public static long tstamp_last_metar = 0;
    public static long tstamp_last_speci = 0;
    public static long tstamp_last_taf = 0;
    public static long tstamp_last_notam = 0;
    public static long tstamp_last_conus_filled = 0;
    public static long tstamp_last_conus_empty = 0;
    public static long tstamp_last_regus_filled = 0;
    public static long tstamp_last_regus_empty = 0;
    public static long tstamp_last_tower = 0;
    public static long tStamp_last_pirep = 0;

    public ADSBParser(Activity context, ConnectionDelegate delegate) {
        this.mContext = context;
        this.mDelegate = delegate;
    }

    /**
     * The frame is one type byte, then the payload, then two trailing bytes. For example, a
     * 10-byte frame gives a 7-byte buffer taken from indices 1 to 7.
     */
    public void parseADSBData(byte[] data) {
        // These are reset on every frame, so after any non-uplink frame they all read 0.
        // saveUplink reads them later within the same call.
        tstamp_last_metar = 0;
        tstamp_last_speci = 0;
        tstamp_last_taf = 0;
        tstamp_last_notam = 0;
        tstamp_last_conus_filled = 0;
        tstamp_last_conus_empty = 0;
        tstamp_last_regus_filled = 0;
        tstamp_last_regus_empty = 0;
        tstamp_last_tower = 0;
        tStamp_last_pirep = 0;

        // A copy, so a Location already passed to GPSData is not changed by later frames.
        glocation = new Location(glocation);

        if (data == null || data.length < 1/*frame type1byte*/ + 2/*payload_size2bytes*/) {
            return;
        }

        byte buffer[] = new byte[data.length - 1/*frame type1byte*/- 2/*payload_size2bytes*/];
        System.arraycopy(data,1,buffer,0,data.length-1-2);

        // Masking reads the type byte as unsigned, so values above 127 do not turn negative.
        switch (data[0] & 0xFF) {
            case 0: {
                break;
            }
            case 7: {
                saveUplink(new Uplink(buffer, false));
                break;
            }
            case 10: {
                OwnshipReport ownship = new OwnshipReport(buffer, false);
                double lat = ownship.getLatitude();
                double lon = ownship.getLongitude();
                glocation.setLatitude(lat);
                glocation.setLongitude(lon);

                glocation.setSpeed(Units.knotsToMPS(ownship.getHorizontalVelocity()));
                glocation.setBearing((float) ownship.getTrackHeading());
                // A latitude or longitude of exactly 0 is treated as no fix, and nothing is
                // forwarded. When "kUseADSBGPSKey" is true (the default), this position is pushed;
                // otherwise GPSReceiver is only poked with no location.
                if (lat != 0 && lon != 0) {
                    if (Static.root.getter.getBoolean("kUseADSBGPSKey", true)) {
                        GPSReceiver.manualUpdate(glocation);
                    } else {
                        GPSReceiver.manualUpdate();
                    }
                }
                break;
            }
            case 11: {
                OwnshipGeoAlt ownship = new OwnshipGeoAlt(buffer);
                // The altitude is merged into the last ownship position. Until an ownship report
                // arrives, latitude and longitude stay 0 and the fix is not forwarded.
                glocation.setAltitude(ownship.getGeoAltitude());

                if (glocation.getLatitude() != 0 && glocation.getLongitude() != 0) {
                    if (Static.root.getter.getBoolean("kUseADSBGPSKey", true)) {
                        GPSReceiver.manualUpdate(glocation);
                    } else {
                        GPSReceiver.manualUpdate();
                    }
                }
                break;
            }
            case 20: {
                String callsign = Traffic.getCallsign(buffer);
                callsign = callsign.replaceAll("[^0-9a-zA-Z]+","");

                Location location = Traffic.getLocation(buffer, true);
                int id = Traffic.getParticipantAddress(buffer, true);
            }
        }
    }

    /**
     * The first byte is the frame count, and each frame is the next 432 bytes. For example, a
     * count of 2 reads frames at offsets 1 and 433. An empty payload makes the [0] read throw, and
     * that exception is caught and printed like any other.
     */
    public void parseUplink(byte[] payload) {
        try {
            int frameCount = myCopyOfRange(payload, 0, 1)[0] & 0xFF;
            int offset = 1;
            for (int i = 0; i < frameCount; i++) {
                byte[] uplinkPayload = myCopyOfRange(payload, offset, 432);
                // Five zero bytes are put ahead of each payload before it is parsed.
                byte[] tisbTime12 = new byte[5];

                ByteArrayOutputStream fullData432 = new ByteArrayOutputStream();
                fullData432.write(tisbTime12);
                fullData432.write(uplinkPayload);
                byte[] uplinkFrameBytes432 = fullData432.toByteArray();

                // With five prefix bytes, this catches a payload of at most one byte, past the end
                // of the data. It returns, so any later frames are skipped as well.
                if(uplinkFrameBytes432.length<=6) return;
                // saveUplink takes an Uplink, so MultiFrameParser is used here as one.
                saveUplink(new MultiFrameParser(uplinkFrameBytes432));

                offset += 432;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All records from one uplink share a single timestamp. List records count as stored when
     * create returns non-null, and block records when create returns something other than -1. Each
     * stored record moves the matching static timestamp.
     */
    private void saveUplink(Uplink uplink) {
        long tstamp = System.currentTimeMillis();

        for (String metar : uplink.metar_list) {
            if (ADSBData.getMETARs().create(metar, tstamp) != null) {
                tstamp_last_metar = tstamp;
            }
        }

        for (Tower tower : uplink.tower_list) {
            if (ADSBData.getTower().create(tower, tstamp) != null) {
                tstamp_last_tower = tstamp;
            }
        }

        for (String speci : uplink.speci_list) {
            if (ADSBData.getSPECIs().create(speci, tstamp) != null) {
                tstamp_last_speci = tstamp;
            }
        }

        for (String taf : uplink.taf_list) {
            if (ADSBData.getTAFs().create(taf, tstamp) != null) {
                tstamp_last_taf = tstamp;
            }
        }

        for (String notam : uplink.notam_list) {
            if (ADSBData.getNOTAMs().create(notam, tstamp) != null) {
                tstamp_last_notam = tstamp;
            }
        }

        for (PIREP pirep : uplink.pirep_list) {
            if (ADSBData.getPIREPS().create(pirep, tstamp) != null) {
                tStamp_last_pirep = tstamp;
            }
        }

        // The blocks are keyed by Integer, but only the values are stored.
        for (Map.Entry<Integer, Block> entry : uplink.regus_empty_blocks.entrySet()) {
            Block block = entry.getValue();
            long output = ADSBData.getREGUSEmpties().create(block, tstamp);
            if (output != -1) {
                tstamp_last_regus_empty = tstamp;
            }
        }

        for (Map.Entry<Integer, Block> entry : uplink.regus_filled_blocks.entrySet()) {
            Block block = entry.getValue();
            byte[] databy = block.getData();
            // Concatenates the signed decimal value of each byte with no separator. For example,
            // bytes {1, -2, 30} give "1-230".
            String dat12 = "";
            for (byte ds : databy ) {
                dat12 += Byte.toString(ds);
            }

            long output = ADSBData.getREGUSFills().create(block, dat12, tstamp);
            if (output != -1) {
                tstamp_last_regus_filled = tstamp;
            }
        }

        for (Map.Entry<Integer, Block> entry : uplink.conus_empty_blocks.entrySet()) {
            Block block = entry.getValue();
            long output = ADSBData.getCONUSEmpties().create(block, tstamp);
            if (output != -1) {
                tstamp_last_conus_empty = tstamp;
            }
        }

        for (Map.Entry<Integer, Block> entry : uplink.conus_filled_blocks.entrySet()) {
            Block block = entry.getValue();

            byte[] databy = block.getData();
            String dat12 = "";
            for (byte ds : databy ) {
                dat12 += Byte.toString(ds);
            }

            long output = ADSBData.getCONUSFills().create(block, dat12, tstamp);
            if (output != -1) {
                tstamp_last_conus_filled = tstamp;
            }
        }

        // The counts are read on the calling thread, and the Runnable captures them as finals. The
        // timestamps are captured the same way.
        final int metars = ADSBData.getMETARs().getCount();
        final int specis = ADSBData.getSPECIs().getCount();
        final int tafs = ADSBData.getTAFs().getCount();
        // The NOTAM total adds the "FDC" and "D" counts.
        final int notams = ADSBData.getNOTAMs().getCount("FDC") + ADSBData.getNOTAMs().getCount("D");
        final int conus_filled = ADSBData.getCONUSFills().getCount();
        final int conus_empty = ADSBData.getCONUSEmpties().getCount();
        final int regus_filled = ADSBData.getREGUSFills().getCount();
        final int regus_empty = ADSBData.getREGUSEmpties().getCount();
        final int towers = ADSBData.getTower().getCount();
        final int pireps = ADSBData.getPIREPS().getCount();
        final long notamsTime = tstamp_last_notam;
        final long metarsTime = tstamp_last_metar;
        final long tafsTime = tstamp_last_taf;
        final long conusTime = tstamp_last_conus_filled;
        final long regionalTime = tstamp_last_regus_filled;
        final long towersTime = tstamp_last_tower;
        final long pirepsTime = tStamp_last_pirep;

        // Storage has already happened by this point, so the throttle and a null delegate only
        // suppress the UI update.
        if (!UIThrottle.canUpdateUplink()) {
            return;
        }
        if (mDelegate == null) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConnectionData.ADSB adsb = new ConnectionData.ADSB();
                adsb.setNotamsCount(notams);
                adsb.setNotamsTimestamp(notamsTime);
                adsb.setMetarsCount(metars);
                adsb.setMetarsTimestamp(metarsTime);
                adsb.setTafsCount(tafs);
                adsb.setTafsTimestamp(tafsTime);
                adsb.setConusBlocks(conus_filled);
                adsb.setConusTimestamp(conusTime);
                adsb.setRegionalBlocks(regus_filled);
                adsb.setRegionalTimestamp(regionalTime);
                adsb.setTowersCount(towers);
                adsb.setTowersTimestamp(towersTime);
                adsb.setPirepsCount(pireps);
                adsb.setPirepsTimestamp(pirepsTime);

                mDelegate.sendAdsbDataToView(adsb);
            }
        });
    }

    /**
     * Skips a 31-byte header and drops the last byte, then reads 27-byte packets at data offsets
     * 1, 28, 55 and on.
     */
    public void saveTraffic(byte[] payload) {
        long tstamp;
        // Anything under 32 bytes leaves nothing after the header.
        if (payload.length < 32) {
            return;
        }
        byte[] data = Arrays.copyOfRange(payload, 31, payload.length - 1);

        // the loop keeps going as long as further 27-byte packets are found
        int i = 1;
        // The bound i grows by 27 for each packet read while count grows by 1, so the loop runs
        // until a read comes back empty. It then just counts up to i and ends. For example, an
        // 87-byte payload gives 55 data bytes and two packets. A trailing packet shorter than 27
        // bytes is still decoded.
        for (int count = 0; count < i; count++) {
            byte[] packet = myCopyOfRange(data, i, 27);
            if (packet.length == 0) {
                continue;
            }
            i += 27;

            String callsign = Traffic.getCallsign(packet);
            // Strips every non-alphanumeric character. For example, "N123 AB-" becomes "N123AB".
            callsign = callsign.replaceAll("[^0-9a-zA-Z]+","");

            Location location = Traffic.getLocation(packet, true);
            int id = Traffic.getParticipantAddress(packet, true);

            // A latitude of -91 together with a longitude of -181 lies outside valid coordinate
            // ranges, and such packets are not stored.
            if (location.getLatitude() == -91 && location.getLongitude() == -181) {
                continue;
            }
            if (callsign.equals("")) {
                callsign = "N/A";
            }
            tstamp = System.currentTimeMillis();

            boolean have_traffic_data = ADSBData.getTraffic().create(id, callsign, location, tstamp);
            if (have_traffic_data) {
                // A UI update is attempted after each stored packet, and UIThrottle decides
                // whether it is sent.
                if (UIThrottle.canUpdateTraffic() && mDelegate != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This timestamp is the time of posting, not the time the packet
                            // arrived.
                            long tstamp = System.currentTimeMillis();
                            ConnectionData.ADSB.Traffic pet = new ConnectionData.ADSB.Traffic();
                            pet.setTrafficCount(ADSBData.getTraffic().getCountPlanes());
                            pet.setTrafficTimestamp(tstamp);
                            mDelegate.sendTrafficDataToView(pet);
                        }
                    });
                }
            }
        }
    }

    /**
     * Stores every report first, then sends at most one UI update for the whole file.
     */
    public void saveTrafficState(TrafficStateFile stateFile) {

        for (TrafficReport trafficReport : stateFile.trafficReports) {
            String sign = trafficReport.callSign;
            // The cast to int keeps only the low 32 bits of the address.
            int id = (int)trafficReport.address;
            Location location = new Location("");
            location.setLatitude(trafficReport.lat);
            location.setLongitude(trafficReport.lon);
            location.setAltitude(trafficReport.pressureAltFt);
            location.setSpeed(trafficReport.groundSpeedKts);
            location.setBearing(trafficReport.trueDirectionDeg);

            long tstamp = System.currentTimeMillis();
            ADSBData.getTraffic().create(id, sign, location, tstamp);

        }
        if (UIThrottle.canUpdateTraffic() && mDelegate != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long tstamp = System.currentTimeMillis();
                    ConnectionData.ADSB.Traffic pet = new ConnectionData.ADSB.Traffic();
                    pet.setTrafficCount(ADSBData.getTraffic().getCountPlanes());
                    pet.setTrafficTimestamp(tstamp);
                    mDelegate.sendTrafficDataToView(pet);
                }
            });
        }
    }

    /**
     * Clips the range to the end of the array. For example, with length 10, from 8 and length 5,
     * it returns 2 bytes, and from 12 returns an empty array. A negative from still throws.
     */
    private byte[] myCopyOfRange(byte[] arr, int from, int length) {
        int to = Math.min(arr.length, from+length);
        if (from > to) return new byte[0];
        return Arrays.copyOfRange(arr, from, to);
    }

    //Static Data for test
    public void fakeData() {
        // Reads a UTF-16LE text file in the app's root folder in which each line is "label:hex". A
        // line without a colon makes parts[1] throw, and that stops the whole file inside the
        // catch.
        File file = new File(new UserDefined(Static.root).root_app + "garmin_adsb_data.txt");
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-16LE"));

            String line;
            byte[] mData = null;

            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.length() < 2) {
                    continue;
                }
                String parts[] = line.split(":");

                mData = hexToData(parts[1]);

                // offset 1 because first byte is number of uplink packets
                int frameCount;
                int offset;
                frameCount = myCopyOfRange(mData, 0, 1)[0] & 0xFF;
                offset = 1;
                for (int i = 0; i < frameCount; i++) {
                    byte[] uplinkPayload = myCopyOfRange(mData, offset, 432);
                    byte[] tisbTime12 = new byte[5];

                    ByteArrayOutputStream fullData432 = new ByteArrayOutputStream();
                    fullData432.write(tisbTime12);
                    fullData432.write(uplinkPayload);
                    byte[] uplinkFrameBytes432 = fullData432.toByteArray();

                    // Unlike parseUplink, this checks the raw payload and breaks, so only the rest
                    // of this line is skipped and the next line is still read.
                    if (uplinkPayload.length <= 6) {
                        break;
                    }

                    saveUplink(new Uplink(uplinkFrameBytes432, true));

                    offset += 432;
                }

            }
            br.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Turns each two characters into one byte, and a trailing odd character is dropped. For
     * example, "0AFF1" gives {0x0A, 0xFF}. Pairs that do not parse become 0.
     */
    private byte[] hexToData(String hex) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int pos = 0;
        while ((pos + 2) <= hex.length()) {
            String sub = mySubString(hex, pos, 2);
            pos += 2;
            if (!sub.isEmpty()) {
                int i = hexToDecimal(sub.trim());
                outputStream.write(i);
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * Clips the end to the string length and returns "" when start is past the end.
     */
    private String mySubString(String str, int start, int length) {
        int end = Math.min(str.length(), start+length);
        if (start > end) return "";
        return str.substring(start, end);
    }

    /**
     * Any text that is not hex yields 0 instead of an exception.
     */
    private int hexToDecimal(String hex) {
        int i;
        try {
            i = Integer.parseInt(hex, 16);
        }catch (NumberFormatException e){
            i = 0;
        }
        return i;
    }

    /**
     * Writes each byte as two uppercase hex digits followed by a space. For example, {10, -1}
     * gives "0A FF ".
     */
    private String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString();
    }
}
