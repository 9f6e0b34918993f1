package com.talnebex.go.external.connection;

import android.location.Location;

import com.talnebex.go.Static;
import com.talnebex.go.adsb.parse.Heartbeat;
import com.talnebex.go.adsb.parse.OwnshipGeoAlt;
import com.talnebex.go.adsb.parse.OwnshipReport;
import com.talnebex.go.adsb.parse.Traffic;
import com.talnebex.go.adsb.parse.Uplink;
import com.talnebex.go.external.ExternalRepository;
import com.talnebex.go.gps.GPSReceiver;
import com.talnebex.go.util.Units;

import java.util.Arrays;

/**
 * Common reading of a GDL 90 byte stream for the ADS-B receivers on Wi-Fi (UDP) and Bluetooth:
 * frames between 0x7E flags, 0x7D escapes, the frame check, then the message by its id
 * (heartbeat, uplink, ownship, ownship altitude, traffic).
 */
abstract class GDL90Connector extends ADSBConnector {
    static final int MSG_HEARTBEAT = 0;
    static final int MSG_UPLINK = 7;
    static final int MSG_OWNSHIP = 10;
    static final int MSG_OWNSHIP_GEO_ALT = 11;
    static final int MSG_TRAFFIC = 20;

    private final MsgBuffer msgBuffer = new MsgBuffer();

    /** Messages that passed the CRC check. */
    int received;
    /** Messages dropped for a bad CRC or length. */
    int rejected;
    private long lastHeartbeat;
    private float heartbeatAverage;
    private int heartbeats;

    /** Feeds received bytes; complete frames are decoded and handled. */
    void process(byte[] data, int length) {
        msgBuffer.set(Arrays.copyOf(data, length));
        for (byte[] frame; (frame = msgBuffer.getNext()) != null; ) {
            if (frame.length == 0) {
                continue;
            }
            byte[] msg = unescape(frame);
            if (msg.length < 3 || !crcValid(msg)) {
                rejected++;
                continue;
            }
            received++;
            handleMessage(msg[0] & 0xFF, Arrays.copyOfRange(msg, 1, msg.length - 2));
        }
    }

    /** Undoes the byte stuffing: 0x7D followed by a byte b stands for b ^ 0x20. */
    static byte[] unescape(byte[] frame) {
        byte[] out = new byte[frame.length];
        int n = 0;
        for (int i = 0; i < frame.length; i++) {
            if (frame[i] == 0x7D && i + 1 < frame.length) {
                out[n++] = (byte) (frame[++i] ^ 0x20);
            } else {
                out[n++] = frame[i];
            }
        }
        return Arrays.copyOf(out, n);
    }

    /** The frame check of GDL 90: CRC-CCITT table (polynomial 0x1021), sent low byte first. */
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc << 1) ^ ((crc & 0x8000) != 0 ? 0x1021 : 0);
            }
            CRC_TABLE[i] = crc & 0xFFFF;
        }
    }

    static boolean crcValid(byte[] msg) {
        int crc = crc(msg, msg.length - 2);
        int sent = (msg[msg.length - 2] & 0xFF) | (msg[msg.length - 1] & 0xFF) << 8;
        return crc == sent;
    }

    /** Of the message id and payload (the unescaped bytes). */
    static int crc(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc = (CRC_TABLE[crc >>> 8] ^ (crc << 8) ^ (data[i] & 0xFF)) & 0xFFFF;
        }
        return crc;
    }

    private static boolean useADSBGPS() {
        return Static.root == null || ExternalRepository.Companion.GetUseADSBGPS();
    }

    void handleMessage(int id, byte[] payload) {
        switch (id) {
            case MSG_HEARTBEAT:
                if (payload.length < 4) return;
                long now = System.currentTimeMillis();
                long last = lastHeartbeat;
                if (last != 0) {
                    float interval = (now - last) / 1000f;
                    heartbeatAverage = (heartbeatAverage * heartbeats + interval) / (heartbeats + 1);
                    heartbeats++;
                }
                lastHeartbeat = now;
                setConnectionText("CONNECTED");
                setHeartBeatText(new Heartbeat(payload), heartbeatAverage, last, received, startTime);
                break;
            case MSG_UPLINK:
                saveUplink(new Uplink(payload, false));
                break;
            case MSG_OWNSHIP: {
                if (payload.length < 26) return;
                OwnshipReport ownship = new OwnshipReport(payload, false);
                double lat = ownship.getLatitude();
                double lon = ownship.getLongitude();
                // (0, 0) means the receiver has no position
                if (lat != 0 && lon != 0) {
                    if (useADSBGPS()) {
                        Location location = new Location("ADSB");
                        location.setLatitude(lat);
                        location.setLongitude(lon);
                        location.setAltitude(ownship.getPressureAltitude());
                        location.setSpeed(Units.knotsToMPS(ownship.getHorizontalVelocity()));
                        location.setBearing((float) ownship.getTrackHeading());
                        location.setTime(System.currentTimeMillis());
                        GPSReceiver.manualUpdate(location);
                    } else {
                        GPSReceiver.manualUpdate();
                    }
                }
                setLocationText(ownship);
                break;
            }
            case MSG_OWNSHIP_GEO_ALT:
                if (payload.length < 4) return;
                setAltitudeText(new OwnshipGeoAlt(payload));
                break;
            case MSG_TRAFFIC: {
                if (payload.length < 26) return;
                String callsign = Traffic.getCallsign(payload).replaceAll("[^0-9a-zA-Z]+", "");
                saveTraffic(Traffic.getParticipantAddress(payload, false), callsign,
                        Traffic.getLocation(payload, false));
                break;
            }
            default:
                break;
        }
    }
}
