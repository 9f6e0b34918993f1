/*
 * Stores one flight route: airports, user and tail data, a time kept both as text and as epoch
 * milliseconds, fix names paired by index with lat/lon points, a variation string and runways. The
 * path setters recompute the distance through MapUtil.getTotalGCDistance, and getNavaids turns
 * each fix name plus its point into a typed Navaid by the shape of the name. FPLXMLParser fills
 * airports, fixes and paths from a flight-plan file, while RunwayXMLParser fills only variation
 * and runways.
 */
package com.talnebex.go.routes.model;

import com.talnebex.go.maps.navaid.Airport;
import com.talnebex.go.maps.navaid.Inter;
import com.talnebex.go.maps.navaid.Navaid;
import com.talnebex.go.maps.navaid.VORNDB;
import com.talnebex.go.maps.navaid.Waypoint;
import com.talnebex.go.maps.utilitly.MapUtil;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Route implements Serializable {
    private String username;
    private String tailnumber;
    private String routename;
    private String deptap;
    private String arrvap;
    private Date date;
    /**
     * 0 means no numeric time yet; setDateAndTimeStr parses its text only while this is still 0.
     */
    private long datetime_num;
    /**
     * null means no text yet; setDateAndTimeNum formats its number only while this is still null.
     */
    private String datetime_str;

    private ArrayList<String> fixnames;
    private String variation;

    private double[][] paths;
    private double distance;

    private ArrayList<Runway> runways;

    /**
     * Filled from the attributes of one airport child element by RunwayXMLParser.
     */
    public static class Runway {
        public double bearing;
        public double latitude;
        public double longitude;

        public String name;
    }

    public Route() {
        runways = new ArrayList<>();
        fixnames = new ArrayList<>();
        datetime_num = 0;
        datetime_str = null;
    }


    /*** SETTERS ***/
    public void setUsername(String username) { this.username = username; }
    public void setTailNumber(String tailnumber) { this.tailnumber = tailnumber; }
    public void setRouteName(String routename) { this.routename = routename; }
    public void setDepartureApt(String deptap) { this.deptap = deptap; }
    public void setArrivalApt(String arrvap) { this.arrvap = arrvap; }
    /**
     * The text is always stored but parsed only when no number exists, so an earlier
     * setDateAndTimeNum wins; text not matching the US month/day/year 12-hour AM/PM pattern throws
     * ParseException after the text is already stored.
     */
    public void setDateAndTimeStr(String datetime)
            throws ParseException {
        datetime_str = datetime;
        if (datetime_num == 0) {
            date = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.US).parse(datetime_str);
            datetime_num = date.getTime();
        }
    }
    /**
     * Mirror of setDateAndTimeStr: the number is always stored, text is derived only if none
     * exists, and the date field is not touched here.
     */
    public void setDateAndTimeNum(long datetime) {
        this.datetime_num = datetime;
        if (datetime_str == null)
            datetime_str = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.US).format(datetime_num);
    }
    public void setFixNames(ArrayList<String> fixnames) { this.fixnames = fixnames; }
    public void setVariation(String variation) { this.variation = variation; }
    public void setPaths(double[][] paths) {
        this.paths = paths;
        distance = MapUtil.getTotalGCDistance(paths);
    }
    public void setPaths(List<double[]> paths) {
        this.paths = paths.toArray(new double[paths.size()][]);
        distance = MapUtil.getTotalGCDistance(this.paths);
    }


    /*** GETTERS ***/
    public String getUsername() { return username; }
    public String getTailNumber() { return tailnumber; }

    /**
     * Built from the departure and arrival codes, not the routename field, so setRouteName has no
     * effect here; unset codes print as null.
     */
    public String getRouteName() {
        return String.format("%s to %s", deptap, arrvap);
    }
    public String getDepartureApt() { return deptap; }
    public String getArrivalApt() { return arrvap; }

    public String getDateAndTimeStr() { return datetime_str; }
    public long getDateAndTimeNum() { return datetime_num; }

    public String getFixNamesAsString() {
        StringBuilder sb = new StringBuilder();
        for (String centerName : fixnames) {
            // Drops names of 6 to 11 uppercase letters or digits (the two ranges together),
            // keeping shorter ones such as a 4-character code; every kept name gets one trailing
            // space.
            if (!centerName.matches("^[A-Z0-9]{2,5}[A-Z0-9]{4,6}$")) {
                sb.append(centerName);
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public String[] getFixNamesAsArray() {
        String[] arr = new String[fixnames.size()];
        return fixnames.toArray(arr);
    }

    public void setFixNamesFromString(String data, String fenceType) {
        // Refills the same list in place, so holders of getFixNames see the change; fenceType is a
        // regular expression for String.split.
        fixnames.clear();
        fixnames.addAll(Arrays.asList(data.split(fenceType)));
    }

    public ArrayList<String> getFixNames() {
        return fixnames;
    }

    public String getVariation() {
        return variation;
    }

    public double[][] getPaths() {
        // A 0x0 array is created and kept so callers get an empty array rather than null; distance
        // is left as it was.
        if (paths == null)
            paths = (double[][]) Array.newInstance(double.class, new int[] { 0, 0 });
        return paths;
    }

    public double getDistance() {
        return distance;
    }

    public ArrayList<Navaid> getNavaids() {
        ArrayList<Navaid> navaidList = new ArrayList<>();

        // Name i is paired with paths[i], so without exactly one point per name an empty list is
        // returned.
        if (paths == null || paths.length != fixnames.size()) return navaidList;

        double[][] pathlatlon = paths;

        int i = 0;
        for (String name : fixnames) {
            Navaid navaid;
            // Order matters: ABCD becomes an Airport, five letters an Inter, three letters or two
            // or three letters plus -NDB a VORNDB, and anything else, such as AB12C, a Waypoint.
            if (name.matches("[A-Z0-9]{4}"))
                navaid = new Airport(name, pathlatlon[i][0], pathlatlon[i][1]);
            else if (name.matches("[A-Z]{5}"))
                navaid = new Inter(name, pathlatlon[i][0], pathlatlon[i][1]);
            else if (name.matches("[A-Z]{3}") || name.matches("[A-Z]{2,3}-NDB"))
                navaid = new VORNDB(name, pathlatlon[i][0], pathlatlon[i][1]);
            else
                navaid = new Waypoint(name, pathlatlon[i][0], pathlatlon[i][1]);
            navaidList.add(navaid);
            i++;
        }
        navaidList.trimToSize();

        return navaidList;
    }



    /**
     * Copies references only: fixnames and paths are shared with this route, while date,
     * datetime_str and runways are not copied, leaving the text null and the runway list empty.
     */
    public Route deepCopy() {
        Route route = new Route();
        route.username = username;
        route.tailnumber = tailnumber;
        route.routename = routename;
        route.deptap = deptap;
        route.arrvap = arrvap;
        route.datetime_num = datetime_num;
        route.fixnames = fixnames;
        route.variation = variation;
        route.paths = paths;
        route.distance = distance;

        return route;
    }

    public ArrayList<Runway> getRunways() {
        return runways;
    }

    public void setRunways(ArrayList<Runway> runways) {
        this.runways = runways;
    }
}
