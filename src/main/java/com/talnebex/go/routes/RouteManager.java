/*
 * Single shared holder of the route in use. It is loaded lazily from storage, and every change is
 * saved and then announced by a local broadcast. It also picks, from a list, the navaid closest to
 * either of two endpoints.
 */
package com.talnebex.go.routes;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.Static;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.maps.navaid.Navaid;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.Libs;

import java.util.ArrayList;

public class RouteManager {
    private Route currentRoute;

    /**
     * Created once at class load and returned by every getInstance call.
     */
    private static RouteManager ourInstance = new RouteManager();

    public static RouteManager getInstance() {
        return ourInstance;
    }

    /**
     * Keeps one minimum over the distances to start and to end, so the winner is whichever navaid
     * is closest to either endpoint. For example, 120 to start and 80 to end picks the navaid at
     * 80. Returns null when both endpoints are null, when the list is empty (bestDistance stays
     * -1), or when the best distance is over 400 in GPSData's distance unit.
     */
    Navaid findBestNavaid(Navaid startNavaid, Navaid endNavaid, ArrayList<Navaid> navaids) {
        Navaid bestNavaid = null;
        double bestDistance = -1;

        if(startNavaid == null && endNavaid == null)
            return null;

        double[] startGeoPoint = null;
        double[] endGeoPoint = null;

        if(startNavaid != null)
            startGeoPoint = new double[]{startNavaid.getLatitude(), startNavaid.getLongitude()};
        if(endNavaid != null)
            endGeoPoint = new double[]{endNavaid.getLatitude(), endNavaid.getLongitude()};

        for(Navaid navaid: navaids) {
            double startDistance, endDistance;

            double[] geoPoint = new double[]{navaid.getLatitude(), navaid.getLongitude()};

            if(startNavaid != null) {
                startDistance = GPSData.calculateDistanceBetweenTwoPoints(geoPoint, startGeoPoint);

                if(bestNavaid == null || startDistance < bestDistance) {
                    bestDistance = startDistance;
                    bestNavaid = navaid;
                }
            }

            if(endNavaid != null) {
                endDistance = GPSData.calculateDistanceBetweenTwoPoints(geoPoint, endGeoPoint);

                if(bestNavaid == null || endDistance < bestDistance) {
                    bestDistance = endDistance;
                    bestNavaid = navaid;
                }
            }
        }

        //only accept a navaid within a distance of 400 to calculate route
        if(bestDistance == -1 || bestDistance > 400)
            return null;

        return bestNavaid;
    }

    public Route getCurrentRoute() {
        // If deserialisation gives null, the field stays null and storage is read again on the
        // next call.
        if(currentRoute == null)
            currentRoute = Libs.deserializeRoute();
        return currentRoute;
    }

    /**
     * Stores, then saves, then broadcasts, so receivers of "UPDATE_ROUTE" that call
     * getCurrentRoute already see the new route. LocalBroadcastManager delivers only inside this
     * app's process.
     */
    public void setCurrentRoute(Route currentRoute) {
        this.currentRoute = currentRoute;

        Libs.serializeRoute(this.currentRoute);

        Intent localStatesIntent = new Intent("UPDATE_ROUTE");
        localStatesIntent.putExtra("updateRoute", "updateRoute");
        LocalBroadcastManager.getInstance(Static.root).sendBroadcast(localStatesIntent);
    }
}
