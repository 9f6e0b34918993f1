package com.talnebex.go.hud.Options;

import android.location.Location;

import com.talnebex.go.gps.GPSData;
import com.talnebex.go.routes.model.Route;

import java.util.ArrayList;
import java.util.Arrays;

public class ETE extends BaseOption {

    public ETE() {
    }

    /**
     * Get ETE for destination of route
     *
     * @param route the active route of the flight
     * @return String of ETE
     */
    public static String getETE(Route route) {

        Location p = GPSData.getLocationParams();

        double hours;
        double minutes;
        String formatMinutes;
        String formatHours;
        // Returned as is when the route or position is missing or there is no next point.
        String ETE = "N/A";
        // check if we have enough data first
        if (route != null && p != null) {

            String[] fixes = route.getFixNamesAsArray(); // names
            double[][] paths = route.getPaths(); // paths

            // convert to ArrayLists for ease of use
            ArrayList<String> list = new ArrayList<>(Arrays.asList(fixes));
            ArrayList<double[]> pathsList = new ArrayList<>(Arrays.asList(paths));

            // get start position of active leg
            double[] start = startFixForActiveLeg(route, false);
            // get index of start;
            int index = pathsList.indexOf(start);
            if (pathsList.size() > (index + 1) && pathsList.size() > 1) { // if there is a next path
                double distant = 0.0;

                // Remaining legs are the adjacent pairs from the next point onward, as in the
                // destination distance.
                double[][] slice = Arrays.copyOfRange(paths, index + 1, paths.length);

                double[] current = new double[2];
                current[0] = p.getLatitude();
                current[1] = p.getLongitude();

                double[] nextWP = pathsList.get(index + 1);
                distant = GPSData.calculateDistanceBetweenTwoPoints(current, nextWP);

                for (int i = 0; i < slice.length - 1; i++) {
                    double start_arr[] = slice[i];
                    double end_arr[] = slice[i + 1];

                    if (start_arr != null && end_arr != null) {
                        distant += GPSData.calculateDistanceBetweenTwoPoints(start_arr, end_arr);
                    }
                }

                // get current speed => distance/ speed
                double speed = GPSData.getSpeed();
                // Zero or negative speed returns plain "N/A" without the fix name.
                if (speed < 0 || speed == 0) {
                    return ETE;
                }

                try {
                    // distant / speed is split into whole hours and fraction, e.g.
                    // 1.75 gives hours 1 and 45 minutes, so "01:45".
                    double ETEValue = distant / speed;

                    hours = Math.floor(ETEValue);
                    double remainder = ETEValue - hours;
                    minutes = (remainder * 60);
                    // keep only the first two characters
                    formatMinutes = String.format(locale, "%02.0f", minutes).substring(0, 2);

                    if (Double.parseDouble(formatMinutes) >= 60) { // minutes can't reach 60
                        formatMinutes = "00";
                        hours += 1;
                    }
                    formatHours = String.format(locale, "%02.0f", hours);
                    ETE = formatHours + ":" + formatMinutes;
                } catch (RuntimeException e) {
                    // there was a runtime error. notify in logcat.
                    e.printStackTrace();
                    // A failed parse leaves an empty time, still prefixed with the last fix name
                    // below.
                    ETE = "";
                }

                if (list.isEmpty())
                    return ETE;
                // The result is the last fix name, a colon, a line break, then the time.
                if (speed < 0)
                    ETE = list.get(list.size() - 1) + ":" + System.getProperty("line.separator") + "--";
                else
                    ETE = list.get(list.size() - 1) + ":" + System.getProperty("line.separator") + ETE;
            }

        }

        return ETE;
    }
}
