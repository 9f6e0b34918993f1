/*
 * Connects a navlog with its saved route and keeps the flight progress data that belongs to them.
 * Each constructor takes one side and looks up the other by matching departure airport, arrival
 * airport and a timestamp in the form "MM/dd/yyyy h:mm a". setupData then reads the flight from a
 * JSON file beside the navlog, and each user edit is written straight back to that file. The
 * active-leg methods compare a GPS location with each leg of the route to find the nearest one.
 */
package com.talnebex.go.hgi;

import android.location.Location;

import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.hgi.model.HGIFlight;
import com.talnebex.go.hgi.model.HGIStorage;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.navlogs.model.NavLog;
import com.talnebex.go.navlogs.view.NavlogLayout;
import com.talnebex.go.routes.RouteJSON;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HGIManager {

    /**
     * Stays null when no navlog is found, and is then left out of flight loading.
     */
    public NavLog navLog;
    public Route route;
    public HGIFlight flight;
    /**
     * True when loadUserData found saved entries; Layout uses it to decide whether to ask for
     * departure values first.
     */
    public boolean hasUserData;
    private HGIStorage hgiStorage;

    public HGIManager(NavLog navLog) {
        this.navLog = navLog;
        this.route = findRouteByNavlog(navLog);

        setupData();
    }

    public HGIManager(Route route) {
        this.route = route;
        this.navLog = findNavlogByRoute(route);

        setupData();
    }

    /**
     * Without a navlog, flight and hgiStorage stay null and hasUserData stays false. A true
     * isValid therefore means both flight and hgiStorage were set here.
     */
    private void setupData() {
        if (navLog == null) {
            return;
        }

        // The data file is the navlog's file name in the navlog directory, with ".html" swapped
        // for ".json" (for example "a.html" becomes "a.json").
        final String file = getHGIFileName(new UserDefined(Static.root).navlogswx0 + navLog.getFileName());
        hgiStorage = new HGIStorage(file);
        flight = hgiStorage.parseFile();
        hasUserData = hgiStorage.loadUserData(flight);
    }

    /**
     * The rule depends on which screen sits in slot 1 of Root.currentfragment. The navlog screen
     * needs navLog and flight, the map screen needs route and flight, and any other screen gives
     * false.
     */
    public boolean isValid() {
        if (Root.currentfragment[1] instanceof NavlogLayout) {
            if (navLog == null || flight == null) {
                return false;
            }
        } else if (Root.currentfragment[1] instanceof MapLayout) {
            if (route == null || flight == null) {

                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Each change is saved right away, so nothing waits in memory.
     */
    public void setStartValues(Calendar start, double fuel) {
        flight.setStartValues(start, fuel);
        hgiStorage.saveUserData(flight);
    }

    public void updateSegment(int index, Calendar timeCompleted, Double fuelRemaining) {
        flight.updateSegment(index, timeCompleted, fuelRemaining);
        hgiStorage.saveUserData(flight);
    }

    private static String getHGIFileName(final String file) {
        // String.replace changes every ".html" in the path, not only the suffix.
        return file.replace(".html", ".json");
    }

    /**
     * Returns the index of the first point of the leg nearest the location. It returns -1 when
     * there is no route or fewer than two points. Because the comparison is strict, a tie keeps
     * the earlier leg. With three points the legs are (0,1) and (1,2); if the second is nearer,
     * the result is 1.
     */
    int getStartFixIndexForActiveLeg(final Location location) {
        if (route == null) {
            return -1;
        }

        int pathIndex = -1;
        double closest_distance = Float.MAX_VALUE;
        double[][] paths = route.getPaths();
        for (int i=1; i < paths.length; i++) {
            final double distance = GPSData.distanceFromStartPointandEndPoint(location, paths[i-1], paths[i]);
            if (distance < closest_distance) {
                closest_distance = distance;
                pathIndex = i - 1;
            }
        }
        return pathIndex;
    }

    public String startFixForActiveLeg(final Location location) {

        if (route == null) {
            return "";
        }

        final double[][] paths = route.getPaths();
        // A fresh empty array can never be one of the route's own rows. If no leg is found,
        // getRouteFixName therefore finds no match and returns "".
        double[] closestPathIgnored = new double[0];

        double closest_distance = Float.MAX_VALUE;
        for (int i=1; i < paths.length; i++) {
            final double[] legStart = paths[i-1];
            final double[] legEnd = paths[i];
            final double distance = GPSData.distanceFromStartPointandEndPoint(location, legStart, legEnd);
            if (distance < closest_distance) {
                closest_distance = distance;
                closestPathIgnored = legStart;
            }
        }
        return getRouteFixName(closestPathIgnored);
    }

    /**
     * Compares by reference (==), not by content. It finds the index only if getPaths() returns
     * the same row arrays that startFixForActiveLeg picked. The fix name is then read at the same
     * position.
     */
    private String getRouteFixName(final double[] path) {
        int pathIndex = -1;
        for (int i=0; i < route.getPaths().length; i++) {
            if (route.getPaths()[i] == path) {
               pathIndex = i;
               break;
            }
        }

        return (pathIndex != -1) ? route.getFixNames().get(pathIndex) : "";
    }

    /**
     * Reads every saved route from myroutes.ref in the routes directory and returns the first one
     * whose airports and formatted time equal the navlog's. Any failure in reading or parsing is
     * printed, and the result is null.
     */
    private Route findRouteByNavlog(final NavLog navLog) {

        final UserDefined storageDir = new UserDefined(Static.root);
        final File file = new File(storageDir.getRoutes(), "myroutes.ref");
        final ArrayList<Route> userRoutes = new ArrayList<Route>();

        if (!file.exists()) {
            return null;
        }

        try {
            SimpleDateFormat routesDateFormat = new SimpleDateFormat("MM/dd/yyyy h:mm a");
            userRoutes.addAll(RouteJSON.parse(Libs.stringFromFile(file)));
            final String departure = navLog.getDepartureAirport();
            final String arrival = navLog.getArrivalAirport();
            // Formats the date with the default locale: month/day/year, then the 12-hour time with
            // an AM/PM marker. This must match the route's stored date string exactly.
            final String timestamp = routesDateFormat.format(navLog.getDate().getTime());

            for (final Route route : userRoutes) {
                if (departure.equals(route.getDepartureApt()) &&
                        arrival.equals(route.getArrivalApt()) &&
                        timestamp.equals(route.getDateAndTimeStr())) {
                    return route;
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return null;
    }

    private NavLog findNavlogByRoute(final Route route) {
        if (route == null) {
            return null;
        }

        final String departure = route.getDepartureApt();
        final String arrival = route.getArrivalApt();
        final String timestamp = route.getDateAndTimeStr();

        final SimpleDateFormat routesDateFormat = new SimpleDateFormat("MM/dd/yyyy h:mm a");
        final UserDefined storageDir = new UserDefined(Static.root);
        // listFiles returns null when the directory is missing or cannot be read. Both that case
        // and an empty directory give null.
        final File[] files = new File(storageDir.navlogswx0).listFiles();
        if (files == null || files.length == 0) {
            return null;
        }

        try {
            for ( final File f : files) {
                final String fileName = f.getName();
                // Only navlog files that also report isValid are compared, and the first match in
                // listing order wins.
                if (NavLog.Companion.isNavLogFile(fileName)) {
                    final NavLog test = new NavLog(fileName);
                    if (test.isValid() &&
                            departure.equals(test.getDepartureAirport()) &&
                            arrival.equals(test.getArrivalAirport()) &&
                            timestamp.equals(routesDateFormat.format(test.getDate().getTime()))) {
                        return test;
                    }
                }
            }
        } catch (NullPointerException ignored) {
            ignored.printStackTrace();
        }

        return null;
    }

}
