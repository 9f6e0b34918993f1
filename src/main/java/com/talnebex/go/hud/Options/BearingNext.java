package com.talnebex.go.hud.Options;

import android.location.Location;

import com.talnebex.go.gps.GPSData;
import com.talnebex.go.routes.model.Route;

import java.util.ArrayList;
import java.util.Arrays;

public class BearingNext extends BaseOption {

    public BearingNext() {
    }

    /**
     * Returns the next fix name and its bearing on two lines, "N/A" on both lines when data is
     * missing, or null when the name is empty.
     */
    public static String getBearingNext(Route route) {
        Location p = GPSData.getLocationParams();

        String output = null;
        // check if we have enough data first
        if (!(route != null && p != null)) {
            output = "N/A" + System.getProperty("line.separator") + "N/A";
        } else if (route.getFixNames().size() > 0) {
            String[] fixes = route.getFixNamesAsArray(); // names
            double[][] paths = route.getPaths(); // paths

            // convert to ArrayLists for ease of use
            ArrayList<String> list = new ArrayList<>(Arrays.asList(fixes));
            ArrayList<double[]> pathsList = new ArrayList<>(Arrays.asList(paths));
            // get start position of active leg
            double[] start = startFixForActiveLeg(route, true);
            // get index of start;
            int index = pathsList.indexOf(start);
            // Needs both a point and a fix name after the active leg's start; an index of -1 makes
            // the first point the next fix.
            if (pathsList.size() > (index + 1) && pathsList.size() > 1 && list.size() > (index + 1)) { // if there is a next path

                double[] nextFix = pathsList.get(index + 1);
                // next pos
                double lat_next_fix = nextFix[0];
                // Both longitudes are negated so the sign test below works with west-positive
                // values.
                double lon_next_fix = -1.0 * nextFix[1];

                // current pos
                double lon_current = -1.0 * p.getLongitude();
                double lat_current = p.getLatitude();

                double bearing;

                // convert to radians
                lon_next_fix = Math.toRadians(lon_next_fix);
                lat_next_fix = Math.toRadians(lat_next_fix);
                lon_current = Math.toRadians(lon_current);
                lat_current = Math.toRadians(lat_current);

                // Spherical law of cosines: cosine of the central angle between the current
                // position and the next fix.
                double constant = Math.cos(lat_current) * Math.cos(lat_next_fix) * Math.cos(lon_current - lon_next_fix) + Math.sin(lat_current) * Math.sin(lat_next_fix);
                constant = Math.acos(constant); // angular distance between the points, 0 to PI (( in radians ))
                // the sign of lon_next_fix - lon_current picks the half of the circle
                if (Math.sin(lon_next_fix - lon_current) < 0) {
                    // acos only yields 0 to PI, so the other half of the circle is taken as 2*PI
                    // minus that angle.
                    bearing = Math.acos((Math.sin(lat_next_fix) - Math.sin(lat_current) * Math.cos(constant)) / (Math.sin(constant) * Math.cos(lat_current))); // angle formula
                } else {
                    bearing = 2 * Math.PI - Math.acos((Math.sin(lat_next_fix) - Math.sin(lat_current) * Math.cos(constant)) / (Math.sin(constant) * Math.cos(lat_current))); // angle formula
                }

                // Declination is positive east and is subtracted to give the magnetic bearing.
                double decl = GPSData.getDeclination();
                bearing = Math.toDegrees(bearing); // convert from radians to degrees
                bearing -= decl;

                // One correction is enough because the sum stays within one turn of 0..360.
                if (bearing < 0.0) // if under 0
                    bearing += 360.0;
                if (bearing > 360.0)// if over 360
                    bearing -= 360.0;
                String name = list.get(index + 1); // next name
                // An empty next name makes the method return null instead of the N/A pair.
                if (name.equalsIgnoreCase("")) { // empty name...
                    return null;
                } else {
                    // if no double digit, add 0 to beginning

                    String temp = String.valueOf(bearing);
                    if (temp.split("\\.")[0].length() == 2) {
                        bearing = Double.parseDouble(temp);
                    } else if (temp.split("\\.")[0].length() == 1) {
                        temp = "00" + temp;
                        bearing = Double.parseDouble(temp);
                    }

                    // Rounded to whole degrees, e.g. 87.6 gives "88°".
                    String bearingNextString = String.format(locale, "%.0f°", bearing);
                    StringBuilder name_toPrint = new StringBuilder();

                    name_toPrint.append(name).append(":"); // add name
                    name_toPrint.append(System.getProperty("line.separator")); // new line
                    name_toPrint.append(bearingNextString); // add bearing

                    output = name_toPrint.toString();
                }
            } else
                output = "N/A" + System.getProperty("line.separator") + "N/A";
        } else {
            output = "N/A" + System.getProperty("line.separator") + "N/A";
        }

        return output;
    }
}
