/*
 * Turns a comma- or space-separated route string into map locations, and offers small geometry
 * tests of points against segments and polylines. routeFixToLocation and routeStringToLocations
 * both call routeStringToNavaids. That method sorts each token by regex into a Navaid subtype and
 * takes coordinates from the token itself or from DataSource.queryForNavaid. It also expands
 * airways and procedures into their fixes, in order. The geometry helpers share no state with the
 * parser.
 */
package com.talnebex.go.routes;

import android.location.Location;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polyline;
import com.talnebex.go.DataSource;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.maps.navaid.Airport;
import com.talnebex.go.maps.navaid.Airway;
import com.talnebex.go.maps.navaid.CustomWaypoint;
import com.talnebex.go.maps.navaid.Inter;
import com.talnebex.go.maps.navaid.Navaid;
import com.talnebex.go.maps.navaid.SidStar;
import com.talnebex.go.maps.navaid.VORNDB;
import com.talnebex.go.maps.navaid.Waypoint;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.LocationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class RouteHelper {
    /**
     * Plain Euclidean distance in the points' own x/y units. No spatial reference or earth
     * curvature is taken into account.
     */
    private static double calculateLengthOfLine(Point x, Point y) {
        double dx = y.getX() - x.getX();
        double dy = y.getY() - x.getY();
        return Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
    }

    /**
     * First rejects p when its distance to either endpoint exceeds the segment length a, which
     * keeps p roughly between the ends. It then gets p's height above the line from the triangle
     * area and accepts when h <= pt/500. For example, pt = 1000 allows a height of up to 2 units.
     * When x, y and p all coincide, h is 0/0 = NaN, the comparison is false, and the result is
     * true.
     */
    public static boolean isOnSegmentWithStartPoint(Point p, Point x, Point y, double pt) {
        double a = calculateLengthOfLine(x, y);
        double b = calculateLengthOfLine(x, p);
        double c = calculateLengthOfLine(y, p);

        //make sure the point lies between the segment's end points
        if (a < b)
            return false;
        if (a < c)
            return false;

        // Heron's formula: s is the semi-perimeter, area = sqrt(s(s-a)(s-b)(s-c)), and the height
        // over base a is 2*area/a.
        double s = (a + b + c) / 2;
        double area = Math.sqrt(s * (s - a) * (s - b) * (s - c));
        double h = 2 * area / a;

        //make sure point is close enough
        if(h > pt/500)
            return false;

        return true;
    }

    /**
     * Compares only the two points' extents through GeometryEngine.intersects, so the result
     * depends on how large those extents are.
     */
    public static boolean isTouchWithinToleranceOfPoint(Point point_x, Point point_y) {
        return GeometryEngine.intersects(point_y.getExtent(),
                point_x.getExtent());
    }

    /**
     * Equality means both coordinates print the same with two decimals. So 10.004 and 9.996 both
     * give "10.00" and match. But 10.004 and 10.006 give "10.00" and "10.01" and do not match,
     * though they are closer together. Both sides use the same default-locale formatting, so the
     * strings stay comparable.
     */
    public static boolean isPointEqualToPoint(Point point_x, Point point_y) {
        String x1 = String.format("%.2f", point_x.getX());
        String y1 = String.format("%.2f", point_x.getY());

        String x2 = String.format("%.2f", point_y.getX());
        String y2 = String.format("%.2f", point_y.getY());

        if(x1.equals(x2)
                && y1.equals(y2))
            return true;
        else
            return false;
    }



    /**
     * Searches only the first part of the polyline and returns the index of the first vertex that
     * isPointEqualToPoint accepts. Returns -1 for a null polyline or when no vertex matches.
     */
    public static int indexOfPointOnPolyline(Point pointX, Polyline polyline) {
        if(polyline == null)
            return -1;

        for(int i = 0; i < polyline.getParts().get(0).getPointCount(); i++) {
            Point pointY = polyline.getParts().get(0).getPoint(i);

            if(isPointEqualToPoint(pointX, pointY)) {
                return i;
            }
        }

        return -1;
    }

    public static int numberOfFixesOnPolylineBeforePoint(Polyline polyline, Point point) {
        return 0;
    }

    /**
     * Returns a location only when the string resolves to exactly one; an airway that expands into
     * several fixes, or an unresolved name, gives null.
     */
    public static Location routeFixToLocation(String fixName) {
        ArrayList<Location> locations = routeStringToLocations(fixName);

        if(locations.size() == 1)
            return locations.get(0);
        else
            return null;
    }
    /*
        STRING INPUT MUST BE COMMA OR SPACE SEPERATED

        returns a location object for each navaid that could be
        resolved from the route string
     */
    public static ArrayList<Location> routeStringToLocations(String routeString) {
        ArrayList<Location> locations = new ArrayList<>();
        ArrayList<Navaid> navaids = routeStringToNavaids(routeString);

        // Each navaid contributes only its latitude and longitude, and the route order of the
        // navaids is kept.
        for (Navaid navaid: navaids) {
            Location location = new Location("");

            location.setLatitude(navaid.getLatitude());
            location.setLongitude(navaid.getLongitude());

            locations.add(location);
        }

        return locations;
    }

    /**
     * Tokens resolve in route order; unresolvable tokens are left out, and airway or procedure
     * tokens are replaced by their fix lists.
     */
    private static ArrayList<Navaid> routeStringToNavaids(String routeString) {
        ArrayList<Navaid> navaids = new ArrayList<>();

        if(routeString == null)
            return navaids;

        // A single replace only halves runs of spaces, so "A    B" becomes "A  B". The empty
        // tokens this leaves are dropped further down.
        routeString = routeString.trim().replace("  ", " ");
        String[] words = routeString.split(" ");
        routeString = "";

        for(String word: words) {
            routeString = routeString + word + " ";
        }

        // Spaces become commas so both separators split alike: "KJFK MERIT,J60" gives [KJFK,
        // MERIT, J60]. Adjacent separators still give empty entries.
        words = routeString.trim().replace(" ",",").split("[,]");

        for (int i = 0; i < words.length; i++) {
            Navaid navaid = null;
            String fixName = words[i];

            // Empty entries stay in words, so they still count in words.length and can be read as
            // an airway's neighbour.
            if(fixName.length() == 0)
                continue;
            else if(fixName.matches("^[A-Z0-9]{2,5}[A-Z0-9]{4,6}$")) {
                //ignore long alphanumeric tokens, they are not treated as fixes
                System.out.println("ignoring: " + fixName);
                continue;
            }
            else if(fixName.contains("C-")) {
                ArrayList<CustomWaypoint> customWaypoints = Libs.deserializeCustomWaypoints(new File(new UserDefined(Static.root).maps + File.separator + "Routes" + File.separator + Static.active_username() + File.separator + "cwp.dat"));

                for (CustomWaypoint customWaypoint : customWaypoints) {
                    if (fixName.equals(customWaypoint.getName())) {
                        navaid = new CustomWaypoint(customWaypoint.getName(),
                                customWaypoint.getLatitude(), customWaypoint.getLongitude());
                        break;
                    }
                }
            }
            else if ((fixName.matches("[A-Z0-9]{4}") && fixName.startsWith("K")) || (fixName.startsWith("C") && fixName.length() == 4)) { //NAME = ANY FIX WITH 4 IN LENGTH
                navaid = new Airport(fixName); //FIND THE AIPORT
            }
            else if(fixName.matches("[A-Z]{5}")) {
                navaid = new Inter(fixName); //FIND THE INTER
            }
            else if(fixName.matches("[A-Z]{3}") || fixName.matches("[A-Z]{2,3}-NDB")) {
                navaid = new VORNDB(fixName);
            }
            else if (words.length > 2 && fixName.matches("[A-Z0-9]{2,4}")) {
                // Airway tokens need a neighbour on both sides, so a first or last token is
                // dropped. Neighbours are taken from this token's own position in the route.
                int temp = i;

                // A first or last airway token is dropped outright, not kept as a waypoint.
                if(temp == 0 || temp + 1 >= words.length)
                    continue;
                else {
                    String beginningFix;
                    String endingFix;

                    beginningFix = Arrays.asList(words).get(temp - 1);

                    // For a NAME.NAME neighbour before the airway, the part after the dot is the
                    // entry fix, so "ABC1.XYZ" gives "XYZ".
                    if(beginningFix.matches("^[A-Z0-9]{3,6}\\.[A-Z0-9]{3,6}")) //check if contains . in middle
                        beginningFix = beginningFix.split("\\.")[1];        //return name of navaid if it does

                    endingFix = Arrays.asList(words).get(temp + 1);

                    // For a NAME.NAME neighbour after the airway, the part before the dot is the
                    // exit fix.
                    if(endingFix.matches("^[A-Z0-9]{3,6}\\.[A-Z0-9]{3,6}")) //check if contains . in middle
                        endingFix = endingFix.split("\\.")[0];          //return name of navaid if it does

                    navaid = new Airway(fixName, beginningFix, endingFix);
                }
            }
            else if (fixName.matches("^[A-Z0-9]{3,6}\\.[A-Z0-9]{3,6}")) {
                //the last fix of the route is used as the airport when it looks like one
                String airportName = "";

                String temp = words[words.length-1];

                if((temp.matches("[A-Z0-9]{4}") && temp.startsWith("K"))
                        || temp.startsWith("C"))
                    airportName = temp;

                navaid = new SidStar(fixName, words[0], airportName);
            }
            else {
                // Everything else becomes a waypoint, which includes coordinate tokens such as
                // "4030N/07350W" or "40.12345/-73.12345".
                navaid = new Waypoint(fixName);
            }

            if (navaid == null) {
                System.out.println("skipped: " + fixName);
                continue;
            }
            else if (navaid.getName().matches("[0-9]{4}[Nn|Ss]/[0-9]{5}[Ww|Ee]")) { //FORMAT = NNNNN/NNNNNW
                double convertedCoordinate[] = LocationUtil.convertFromLatLonString(navaid.getName());

                navaid.setLatitude(convertedCoordinate[0]);
                navaid.setLongitude(convertedCoordinate[1]);
            }
            else if(navaid.getName().matches("[\\-]{0,}[0-9]{1,2}\\.[0-9]{5}\\/[\\-]{0,}[0-9]{1,3}\\.[0-9]{5}")) {
                String coordinate = navaid.getName();
                navaid.setLatitude(Double.parseDouble(coordinate.substring(0, coordinate.indexOf("/"))));
                navaid.setLongitude(Double.parseDouble(coordinate.substring(coordinate.indexOf("/") + 1)));
            }
            else if(navaid.getLatitude() == 0) {
                ArrayList<Navaid> result = DataSource.queryForNavaid(navaid);

                if (result.size() == 0) {
                    System.out.println("skipped2: " + fixName);
                    continue;
                } else {
                    Navaid navaid2 = result.get(0);

                    if (navaid2 instanceof Airway &&
                            ((Airway) navaid2).getAirwayFixes() == null) {
                        System.out.println("skipped3: " + fixName);
                        continue;
                    } else if (navaid2 instanceof Airway ) {
                        // Each fix of the airway or procedure is added in order, in place of it.
                        for (Inter inter : ((Airway) navaid2).getAirwayFixes()) {
                            navaid = new Inter(inter.getName());
                            navaid.setLatitude(inter.getLatitude());
                            navaid.setLongitude(inter.getLongitude());
                            navaids.add(navaid);
                        }
                        continue;
                    } else if (navaid2 instanceof SidStar ) {
                        // A procedure is expanded the same way, into its fixes in order.
                        for (Inter inter : ((SidStar) navaid2).getSidStarFixes()) {
                            navaid = new Inter(inter.getName());
                            navaid.setLatitude(inter.getLatitude());
                            navaid.setLongitude(inter.getLongitude());
                            navaids.add(navaid);
                        }
                        continue;
                    }
                    else {
                        // For other results only the coordinates are copied, so the navaid keeps
                        // the type and name it was parsed with.
                        navaid.setLatitude(navaid2.getLatitude());
                        navaid.setLongitude(navaid2.getLongitude());
                    }
                }
            }

            navaids.add(navaid);
        }

        return navaids;
    }
}
