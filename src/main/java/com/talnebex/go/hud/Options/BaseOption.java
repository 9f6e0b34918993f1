package com.talnebex.go.hud.Options;

import android.location.Location;

import com.talnebex.go.gps.GPSData;
import com.talnebex.go.routes.model.Route;

import java.util.Locale;

public class BaseOption {

    public static Locale locale = Locale.US;

    /**
     * Used to calculate the start fix on the active leg
     *
     * @param route path of routed flight
     * @param flag  determines if the calculation should keep the first leg with the smallest distance to our location or the last one
     * @return start fix
     */
    static double[] startFixForActiveLeg(Route route, boolean flag) {
        // Stays empty when the route has fewer than two points; indexOf then gives -1 to callers.
        double[] start = new double[0];
        Location p = GPSData.getLocationParams();
        double minDistance = Float.MAX_VALUE;
        // Each pass measures the leg from point i-1 to point i and keeps that leg's start array by
        // reference, so callers' indexOf can find it.
        for (int i = 1; i < route.getPaths().length; i++) {
            double[] tempStart = route.getPaths()[i - 1];
            double tempEnd = GPSData.distanceFromStartPointandEndPoint(p, route.getPaths()[i - 1], route.getPaths()[i]);

            // With flag true only a strictly closer leg replaces the pick, so ties keep the first
            // leg; otherwise ties move to the last.
            if (flag) {
                if (tempEnd < minDistance) {
                    minDistance = tempEnd;
                    start = tempStart;
                }
            } else {
                if (tempEnd <= minDistance) {
                    minDistance = tempEnd;
                    start = tempStart;
                }
            }
        }
        return start;
    }
}
