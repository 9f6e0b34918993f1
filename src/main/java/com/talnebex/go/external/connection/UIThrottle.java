/*
 * Rate-limits UI refreshes per data kind through static timestamps shared by every caller. Each
 * canUpdate check returns true at most once per second for its kind and records the time only when
 * it does, while heartbeat checks always pass. reset restarts every window at the current time, so
 * the first check after it fails until a full second has passed.
 */
package com.talnebex.go.external.connection;

public class UIThrottle {
    private static long lastLocationUpdate = System.currentTimeMillis();
    static long lastAltitudeUpdate = System.currentTimeMillis();
    static long lastHeartBeatUpdate = System.currentTimeMillis();
    static long lastUplinkUpdate = System.currentTimeMillis();
    static long lastTrafficUpdate = System.currentTimeMillis();



    public static void reset() {
        lastLocationUpdate = System.currentTimeMillis();
        lastAltitudeUpdate = System.currentTimeMillis();
        lastHeartBeatUpdate = System.currentTimeMillis();
        lastUplinkUpdate = System.currentTimeMillis();
        lastTrafficUpdate = System.currentTimeMillis();
    }


    public static boolean canUpdateLocation() {
        long now = System.currentTimeMillis();
        long delay = now - lastLocationUpdate;

        // Example: with the last update at 5000 ms, a call at 5999 returns false and keeps the
        // stamp, while a call at 6000 returns true and moves the stamp to 6000.
        if (delay < 1000) {
            return false;
        }

        lastLocationUpdate = now;

        return true;
    }

    public static boolean canUpdateAltitude() {
        long now = System.currentTimeMillis();
        long delay = now - lastAltitudeUpdate;

        if (delay < 1000) {
            return false;
        }

        lastAltitudeUpdate = now;

        return true;
    }

    public static boolean canUpdateUplink() {
        long now = System.currentTimeMillis();
        long delay = now - lastUplinkUpdate;

        if (delay < 1000) {
            return false;
        }

        lastUplinkUpdate = now;

        return true;
    }

    public static boolean canUpdateTraffic() {
        long now = System.currentTimeMillis();
        long delay = now - lastTrafficUpdate;

        if (delay < 1000) {
            return false;
        }

        lastTrafficUpdate = now;

        return true;
    }

    /**
     * Not throttled, so heartbeat changes reach the UI on every call and no timestamp is read or
     * written.
     */
    public static boolean canUpdateHeartBeat() {
        return true;
    }
}
