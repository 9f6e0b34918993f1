/*
 * Builds a two-line HUD label with the next fix's name and the direct distance to it from the
 * current GPS position. The active leg comes from startFixForActiveLeg with flag false. The fix
 * after its start is read from the path list and the fix-name list at the same index, and the
 * distance is formatted to one decimal with "nm". Missing data gives "N/A" on both lines, and an
 * empty next name gives null.
 */
package com.talnebex.go.hud.Options;

import android.location.Location;

import com.talnebex.go.gps.GPSData;
import com.talnebex.go.routes.model.Route;

import java.util.ArrayList;
import java.util.Arrays;

public class DistanceNext extends BaseOption {

    public DistanceNext() {
    }

    public static String getDistanceNext(Route route) {
        Location p = GPSData.getLocationParams();

        String dis = null;
        // check if we have enough data first
        if (!(route != null && p != null)) {
            dis = "N/A" + System.getProperty("line.separator") + "N/A";
        } else if (route.getFixNames().size() > 0 && route.getPaths() != null) {
            String[] fixes = route.getFixNamesAsArray(); // names
            double[][] paths = route.getPaths(); // paths

            // convert to ArrayLists for ease of use
            ArrayList<String> list = new ArrayList<>(Arrays.asList(fixes));
            ArrayList<double[]> pathsList = new ArrayList<>(Arrays.asList(paths));
            // get start position of active leg
            double[] start = startFixForActiveLeg(route, false);
            // get index of start;
            int index = pathsList.indexOf(start);
            // The size > 1 test rules out index -1, which only occurs when start is the empty
            // array; otherwise this requires a path after the start fix.
            if (pathsList.size() > (index + 1) && pathsList.size() > 1) { // if there is a next path
                // The name list can be shorter than the path list; with no name at index + 1 the
                // label falls back to N/A instead of throwing.
                if ((index + 1) >= list.size()) {
                    dis = "N/A" + System.getProperty("line.separator") + "N/A";
                } else {
                    double distant = 0.0;
                    String name = list.get(index + 1); // next name

                    double[] current = new double[2];
                    current[0] = p.getLatitude();
                    current[1] = p.getLongitude();

                    double[] nextWP = pathsList.get(index + 1);
                    // Only the straight hop to the next fix is measured; later legs are not added,
                    // unlike the destination distance.
                    distant = GPSData.calculateDistanceBetweenTwoPoints(current, nextWP);

                    // The distance is already computed here, but an empty name discards it and the
                    // caller gets null rather than an N/A string.
                    if (name.equals("")) // empty name...
                        return null;
                    else {

                        StringBuilder name_toPrint = new StringBuilder();

                        name_toPrint.append(name).append(":"); // add name
                        name_toPrint.append(System.getProperty("line.separator")); // new line
                        dis = String.format(locale, "%.1f nm", distant);
                        name_toPrint.append(dis); // add distance
                        dis = name_toPrint.toString();
                    }
                }

            } else
                return "N/A" + System.getProperty("line.separator") + "N/A";
        } else {
            dis = "N/A" + System.getProperty("line.separator") + "N/A";
        }

        return dis;
    }
}
