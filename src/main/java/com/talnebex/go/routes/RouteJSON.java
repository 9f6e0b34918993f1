/*
 * Converts route lists to and from an Esri feature-set JSON text: field definitions, aliases, and
 * one polyline feature per route in spatial reference wkid 3857. create writes each route's
 * attributes and a single path, swapping each coordinate pair's order. parse reads features back
 * into Routes, swapping each pair again so a round trip keeps the route's own order. Routes whose
 * tail number is "$created" store departure time as epoch milliseconds; others store a string. Fix
 * is a separate holder for a name, a free-form type and a coordinate pair.
 */
package com.talnebex.go.routes;

import com.talnebex.go.Static;
import com.talnebex.go.routes.model.Route;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteJSON {
    /**
     * Fix keeps coordinate pairs as [longitude, latitude] throughout, whatever a parameter is
     * called.
     */
    public static class Fix {
        private String name;
        private Object type;
        private double longitude, latitude;

        public Fix() {

        }

        /**
         * Reads latlon[0] as longitude and latlon[1] as latitude, the same order
         * getLatitudeLongitude returns.
         */
        public Fix(String name, double[] latlon, Object type) {
            this.name = name;
            this.longitude = latlon[0];
            this.latitude = latlon[1];
            this.type = type;
        }

        public Fix(String name, double[] latlon) {
            this(name, latlon, null);
        }
        public Fix(String name, double latitude, double longitude, Object type) {
            this(name, new double[]{longitude, latitude}, type);
        }
        /**
         * Takes longitude before latitude, the reverse of the four-argument constructor, and
         * forwards by name so each value lands in its own field.
         */
        public Fix(String name, double longitude, double latitude) {
            this(name, latitude, longitude, null);
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(Object type) {
            this.type = type;
        }

        public void setLatitudeLongitude(double latlon[]) {
            this.longitude = latlon[0];
            this.latitude = latlon[1];
        }

        public void setLatitudeLongitude(double longitude, double latitude) {
            setLatitudeLongitude(new double[]{longitude, latitude});
        }

        public String getName() {
            return name;
        }

        public Object getType() {
            return type;
        }

        /**
         * Returns a new {longitude, latitude} array on each call, so changing it leaves the Fix
         * unchanged.
         */
        public double[] getLatitudeLongitude() {
            return new double[]{longitude, latitude};
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * Serialises every route into one feature set. The caller's Route objects are changed along
     * the way: a null tail number is set to "$created", and a "$created" route with a zero time
     * gets the current time.
     */
    public static String create(ArrayList<Route> routes) throws JSONException {
        JSONObject master = new JSONObject(),
                fieldAlias = new JSONObject();
        JSONObject entry, fieldEntry;
        JSONArray array, fieldArray;

        //root
        master.put("displayFieldName", "Route_Name");

        //fieldAlias tag
        fieldAlias.put("UserName", "UserName");
        fieldAlias.put("TailNumber", "TailNumber");
        fieldAlias.put("Route_Name", "Route_Name");
        fieldAlias.put("Departure_Airport", "Departure_Airport");
        fieldAlias.put("Arrival_Airport", "Arrival_Airport");
        fieldAlias.put("Departure_Time", "Departure_Time");
        fieldAlias.put("Fix_Names", "Fix_Names");
        fieldAlias.put("Variation", "Variation");

        master.put("fieldAliases", fieldAlias);

        // Tells readers that every feature geometry is a polyline given as "paths".
        master.put("geometryType", "esriGeometryPolyline");

        entry = new JSONObject();
        // 3857 is the Web Mercator spatial reference id.
        entry.put("wkid", 3857);

        master.put("spatialReference", entry);

        fieldArray = new JSONArray();

        entry = new JSONObject();
        entry.put("name", "UserName");
        entry.put("type", "esriFieldTypeString");
        entry.put("alias", "UserName");
        entry.put("length", 50);

        fieldArray.put(entry);

        entry = new JSONObject();
        entry.put("name", "TailNumber");
        entry.put("type", "esriFieldTypeString");
        entry.put("alias", "TailNumber");
        entry.put("length", 50);

        fieldArray.put(entry);

        entry = new JSONObject();
        entry.put("name", "Route_Name");
        entry.put("type", "esriFieldTypeString");
        entry.put("alias", "Route_Name");
        entry.put("length", 50);

        fieldArray.put(entry);

        entry = new JSONObject();
        entry.put("name", "Departure_Airport");
        entry.put("type", "esriFieldTypeString");
        entry.put("alias", "Departure_Airport");
        entry.put("length", 50);

        fieldArray.put(entry);

        entry = new JSONObject();
        entry.put("name", "Arrival_Airport");
        entry.put("type", "esriFieldTypeString");
        entry.put("alias", "Arrival_Airport");
        entry.put("length", 50);

        fieldArray.put(entry);

        entry = new JSONObject();
        entry.put("name", "Departure_Time");
        entry.put("type", "esriFieldTypeDate");
        entry.put("alias", "Departure_Time");
        // Departure time is declared a date field; "$created" routes write epoch milliseconds into
        // it and the others write their time string.
        entry.put("length", 8);

        fieldArray.put(entry);

        entry = new JSONObject();
        entry.put("name", "Fix_Names");
        entry.put("type", "esriFieldTypeString");
        entry.put("alias", "Fix_Names");
        // Fix names are one comma-joined string, allowed up to 1000 characters.
        entry.put("length", 1000);

        fieldArray.put(entry);

        entry = new JSONObject();
        entry.put("name", "Variation");
        entry.put("type", "esriFieldTypeString");
        entry.put("alias", "Variation");
        entry.put("length", 1000);

        fieldArray.put(entry);

        master.put("fields", fieldArray);

        array = new JSONArray();

        //features tag array
        for(final Route route : routes) {
            entry = new JSONObject();

            fieldEntry = new JSONObject();

            // Setting the marker here makes the contains check below take the numeric-time branch
            // for routes that had no tail number.
            if(route.getTailNumber() == null)
                route.setTailNumber("$created");

            // Falls back to the active user's name when the route has none.
            fieldEntry.put("UserName", route.getUsername() != null ? route.getUsername() : Static.active_username());
            fieldEntry.put("TailNumber", route.getTailNumber());
            // The route name is always rebuilt from the airports, for example "KJFK to KBOS", and
            // any stored route name is ignored.
            fieldEntry.put("Route_Name", route.getDepartureApt() + " to " + route.getArrivalApt());
            fieldEntry.put("Departure_Airport", route.getDepartureApt());
            fieldEntry.put("Arrival_Airport", route.getArrivalApt());

            if(route.getTailNumber().contains("$created")) {
                if(route.getDateAndTimeNum() == 0) {
                    route.setDateAndTimeNum(System.currentTimeMillis());
                }

                fieldEntry.put("Departure_Time", (route.getDateAndTimeNum()));
            }
            else {
                fieldEntry.put("Departure_Time", route.getDateAndTimeStr());
            }
            // Spaces become commas, the separator parse later hands to setFixNamesFromString.
            fieldEntry.put("Fix_Names", route.getFixNamesAsString().replace(" ", ","));
            fieldEntry.put("Variation", route.getVariation() != null ? route.getVariation() : "dynon variation");

            entry.put("attributes", fieldEntry);

            //paths array for geometry
            JSONArray pathsJSONArray = new JSONArray();
            JSONArray pathJSONArray = new JSONArray();

            // A null path still writes an empty "paths" array, which parse reads back as an empty
            // coordinate array.
            double paths[][] = route.getPaths();

            if (paths != null) {
                int count = 0;

                for (double point[] : paths) {
                    JSONArray geometry = new JSONArray();
                    // Each pair is written in reverse order, [point[1], point[0]]; parse swaps it
                    // back.
                    geometry.put(0, point[1]);
                    geometry.put(1, point[0]);
                    pathJSONArray.put(count, geometry);
                    count++;
                }

                pathsJSONArray.put(pathJSONArray);
            }

            JSONObject geometryJSON = new JSONObject();
            geometryJSON.put("paths", pathsJSONArray);

            entry.put("geometry", geometryJSON);

            array.put(entry);
        }

        master.put("features", array);

        return master.toString();
    }

    /**
     * Builds one Route per feature and keys it by time number + departure + arrival in a TreeMap.
     * A later feature with the same key replaces an earlier one. The result is ordered by that key
     * as a string, so "10KJFK..." sorts before "9KJFK...". Any missing attribute read with
     * getString or getLong throws JSONException.
     */
    public static ArrayList<Route> parse(String source) throws JSONException, ParseException {
        TreeMap<String, Route> routes = new TreeMap<>();

        JSONObject jsonObject = new JSONObject(source);
        JSONArray array = jsonObject.getJSONArray("features");

        for(int i = 0; i < array.length(); i++) {
            jsonObject = array.getJSONObject(i);
            JSONObject entry = jsonObject.getJSONObject("attributes");
            Route route = new Route();

            route.setUsername(entry.getString("UserName"));
            route.setTailNumber(entry.getString("TailNumber"));
            route.setRouteName(entry.getString("Route_Name"));
            route.setDepartureApt(entry.getString("Departure_Airport"));
            route.setArrivalApt(entry.getString("Arrival_Airport"));

            // The check ignores case here, while create tests with contains on the exact
            // "$created".
            if(route.getTailNumber().equalsIgnoreCase("$created")) { //for new created routes
                route.setDateAndTimeNum(entry.getLong("Departure_Time")); //save time as long and not string
            }
            else {
                if(entry.has("Departure_Time")) {
                    route.setDateAndTimeStr(entry.getString("Departure_Time"));
                }
                else {
                    // A missing time falls back to the current moment in the "MM/dd/yyyy h:mm a"
                    // pattern with the US locale.
                    route.setDateAndTimeStr(new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.US).format(new Date())); //save time as MM/dd/yyyy h:mm a
                }
            }

            route.setFixNamesFromString(entry.getString("Fix_Names"), ",");

            route.setVariation(entry.getString("Variation"));

            entry = jsonObject.getJSONObject("geometry");
            // Only the first path is read; optJSONArray gives null when "paths" is empty, which
            // leads to an empty coordinate array.
            JSONArray path = entry.getJSONArray("paths").optJSONArray(0);

            if (path == null) {
                route.setPaths(new double[][]{});
            } else {
                double[][] coordinates = new double[path.length()][2];

                for (int k = 0; k < path.length(); k++) {//xy
                    JSONArray point = path.getJSONArray(k);
                    // Swaps the stored pair back, so the Route gets the same order create was
                    // given.
                    coordinates[k][0] = point.getDouble(1);
                    coordinates[k][1] = point.getDouble(0);
                }

                route.setPaths(coordinates);
            }

            // The key uses the numeric time even for routes whose time was set only as a string.
            routes.put(Long.toString(route.getDateAndTimeNum()) + route.getDepartureApt() + route.getArrivalApt(), route);
        }

        ArrayList<Route> rts = new ArrayList<>();

        for(Map.Entry<String, Route> entry : routes.entrySet()) {
            rts.add(entry.getValue());
        }

        rts.trimToSize();

        return rts;
    }
}
