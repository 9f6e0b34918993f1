/*
 * Builds a two-line HUD label with the arrival airport and the remaining route distance, labelled
 * "nm". It finds the active leg through startFixForActiveLeg with flag false, so on equal
 * distances the later leg wins. It then adds the direct distance from the current GPS position to
 * that leg's end fix and the length of every following leg. A missing route or position, no fix
 * names, or no leg after the start fix gives "N/A" on both lines.
 */
package com.talnebex.go.hud.Options;

import android.location.Location;

import com.talnebex.go.gps.GPSData;
import com.talnebex.go.routes.model.Route;

import java.util.ArrayList;
import java.util.Arrays;

public class DistanceDest extends BaseOption {

    public DistanceDest() {
    }

    public static String getDistanceDest(Route route) {
        Location p = GPSData.getLocationParams();

        String dis = null;
        // check if we have enough data first
        if (!(route != null && p != null)) {
            dis = "N/A" + System.getProperty("line.separator") + "N/A";
        } else if (route.getFixNames().size() > 0) {
            double[][] paths = route.getPaths(); // paths

            // convert to ArrayLists for ease of use
            ArrayList<double[]> pathsList = new ArrayList<>(Arrays.asList(paths));
            // get start position of active leg
            double[] start = startFixForActiveLeg(route, false);
            // get index of start;
            int index = pathsList.indexOf(start);
            // indexOf matches by reference, which works because start is one of the route's own
            // path arrays; with fewer than two paths start is the empty array, index is -1, and
            // the size > 1 test rejects it.
            if (pathsList.size() > (index + 1) && pathsList.size() > 1) { // if there is a next path
                double distant = 0.0;

                // slice runs from the active leg's end fix to the last fix, e.g. five paths with
                // index 1 give paths[2..4], so legs 2→3 and 3→4 are summed below.
                double[][] slice = Arrays.copyOfRange(paths, index + 1, paths.length);

                double[] current = new double[2];
                current[0] = p.getLatitude();
                current[1] = p.getLongitude();

                double[] nextWP = pathsList.get(index + 1);
                // The total starts with the hop from the current position to the next fix, not
                // with the whole active leg.
                distant = GPSData.calculateDistanceBetweenTwoPoints(current, nextWP);

                for (int i = 0; i < slice.length - 1; i++) {
                    double start_arr[] = slice[i];
                    double end_arr[] = slice[i + 1];

                    // A null path entry is skipped, so any leg touching it adds nothing.
                    if (start_arr != null && end_arr != null) {
                        distant += GPSData.calculateDistanceBetweenTwoPoints(start_arr, end_arr);
                    }
                }

                StringBuilder name_toPrint = new StringBuilder();
                name_toPrint.append(route.getArrivalApt()).append(":"); // add name
                name_toPrint.append(System.getProperty("line.separator")); // new line
                // One decimal place, so 12.34 prints as "12.3 nm".
                dis = String.format(locale, "%.1f nm", distant);
                name_toPrint.append(dis); // add distance
                dis = name_toPrint.toString();

            } else
                return "N/A" + System.getProperty("line.separator") + "N/A";
        } else {
            dis = "N/A" + System.getProperty("line.separator") + "N/A";
        }

        return dis;
    }
}
