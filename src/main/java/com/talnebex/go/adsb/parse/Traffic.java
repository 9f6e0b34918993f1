/*
 * Tracks one aircraft from traffic reports: static helpers decode a raw report into a callsign, a
 * participant address or an Android Location, and each instance keeps a growing list of those
 * locations. addLocation appends a fix and rebuilds the breadcrumbs geometry from the last two
 * positions. getShip, getBreadcrumbsLine and getCallsignLabel build ArcGIS graphics in Web
 * Mercator, coloured by getWarningColor, which compares the newest fix with the device position
 * from GPSData. showPopup lists the newest fix in a dialog and can clear the history.
 * getWarningColor and every method that calls it read the newest stored fix.
 */
package com.talnebex.go.adsb.parse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Part;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.gps.GPSData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Traffic {
    public OwnshipReport ownship_report;
    public long id;
    public int callsignId;
    public int graphicId;
    public int breadcrumbsLineId;

    private String callsign;
    private Date lastUpdate;
    private List<Location> locations;

    /**
     * Reports give WGS84 latitude/longitude, which are projected to Web Mercator for display;
     * every graphic built here shares these two references.
     */
    private SpatialReference wgs84 = SpatialReference.create(4326);
    private SpatialReference mercator = SpatialReference.create(3857);
    /**
     * Holds the trail geometry and its symbol. The byte-array constructor creates it, addLocation
     * replaces it, and the popup's clear action resets it.
     */
    public Graphic breadcrumbsLine;

    /**
     * Reads the eight callsign bytes at offsets 18 to 25 of the raw report, one char per byte,
     * with no trimming, so any padding bytes stay in the returned string.
     */
    public static String getCallsign(byte[] data){
        char[] callsign = new char[8];

        // Masking with 0xFF keeps bytes above 0x7F as chars 128 to 255 rather than negative
        // values.
        callsign[0] = (char)((int)data[18] & 0xFF);
        callsign[1] = (char)((int)data[19] & 0xFF);
        callsign[2] = (char)((int)data[20] & 0xFF);
        callsign[3] = (char)((int)data[21] & 0xFF);
        callsign[4] = (char)((int)data[22] & 0xFF);
        callsign[5] = (char)((int)data[23] & 0xFF);
        callsign[6] = (char)((int)data[24] & 0xFF);
        callsign[7] = (char)((int)data[25] & 0xFF);

        String callsignString = "";

        for(int i = 0; i < callsign.length; i++){
            callsignString = callsignString + callsign[i];
        }

        return callsignString;
    }

    public Traffic(){

    }

    /**
     * Parses the report as a non-ADS-B ownship-style report, but stores no location; the locations
     * list stays null until the first addLocation call.
     */
    public Traffic(byte[] trafficData, String callsign) {
        this.ownship_report = new OwnshipReport(trafficData,false);
        this.callsign = callsign;
        this.graphicId = -1;

        createBreadcrumbsLine();
    }

    public String getCallsign() {
        return callsign;
    }

    /**
     * The newest fix is the last element, or null when nothing has been added yet.
     */
    public Location getLocation() {
        if(locations == null || locations.size() == 0)
            return null;

        return locations.get(locations.size() - 1);
    }

    public List<Location> getLocations() {
        return locations;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Picks a threat colour from the vertical and horizontal separation between the newest fix and
     * the device's GPS position.
     */
    public int getWarningColor() {
        Location trafficLocation = getLocation();
        double trafficAltitude = trafficLocation.getAltitude();
        double userAltitude = GPSData.getAltitude();

        double trafficLatitude = trafficLocation.getLatitude();
        double userLatitude = GPSData.getLatitude();
        double trafficLongitude = trafficLocation.getLongitude();
        double userLongitude = GPSData.getLongitude();

        double altitudeDifference;
        if (trafficAltitude > userAltitude)
            altitudeDifference = trafficAltitude - userAltitude;
        else
            altitudeDifference = userAltitude - trafficAltitude;

        // The unit 'M' matches neither conversion branch in distance, so the result stays in
        // statute miles.
        double latitudeDifference = distance(trafficLatitude, trafficLongitude,
                userLatitude, userLongitude, 'M');

        // For example, 1500 ft apart and 4 miles away gives red, 2500 ft and 7 miles gives orange,
        // and 2500 ft and 9 miles gives yellow.
        if (altitudeDifference <= 2000 && latitudeDifference <= 5)
            return Color.RED;
        else if (altitudeDifference <= 3000 && latitudeDifference <= 8)
            return Color.parseColor("#FFA500");
        else
            return Color.YELLOW;
    }

    /**
     * Decodes the report, stamps lastUpdate with the current time and appends the fix. The list
     * starts lazily on the first call.
     */
    public void addLocation(byte[] trafficData) {
        Location location = getLocation(trafficData, false);

        if(locations == null)
            locations = new ArrayList<Location>();

        lastUpdate = new Date();
        locations.add(location);

        // With three or more fixes, the trail geometry becomes a two-point polyline from the
        // previous fix to the newest. The existing symbol is kept.
        if(locations.size() > 2) {
            Point p1 = pointFromLocation(location);
            Point p2 = pointFromLocation(locations.get(locations.size() - 2));

            if (!p1.isEmpty() && !p2.isEmpty()) {
                Part part = new Part(mercator);
                part.addPoint(p2);
                part.addPoint(p1);

                Polyline polyline = new Polyline(part);
                breadcrumbsLine = new Graphic(polyline, breadcrumbsLine.getSymbol());
            }
        }
    }

    public void showPopup(Context context){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        final Location location = getLocation();

        if(location == null)
            return;

        String updateText;
        if (getLastUpdate() != null) {
            Date nowDate = new Date();
            // For example, 125 seconds elapsed gives diffMinutes 2 and shows "2 minutes ago"; 7300
            // seconds gives 121 minutes and shows "2 hours ago".
            long diffInSec = (nowDate.getTime() - getLastUpdate().getTime()) / 1000;

            long diffMinutes = diffInSec / 60;
            long diffHours = diffMinutes / 60;

            if (diffInSec < 60)
                updateText = String.format("Last Update: %s seconds ago.", diffInSec);
            else if (diffMinutes < 60)
                updateText = String.format("Last Update: %s minutes ago.", diffMinutes);
            else
                updateText = String.format("Last Update: %s hours ago.", diffHours);
        } else
            updateText = "Last Update: 0 seconds ago.";

        final String[] items = {String.format("Callsign: %s", getCallsign()),
                String.format("Latitude: %s", (float) location.getLatitude()),
                String.format("Longitude: %s", (float) location.getLongitude()),
                String.format("Altitude: %s ft", location.getAltitude()),
                String.format("Speed: %s kts", location.getSpeed()),
                String.format("Mag. Crs: %s", location.getBearing()),
                updateText, "Clear Breadcrumbs"
        };

        alert.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the last item, "Clear Breadcrumbs", acts: it empties the history down to
                // the fix shown and recreates an empty trail line. Every other item just closes
                // the dialog.
                if (which == (items.length - 1)) {
                    locations.clear();
                    locations.add(location);
                    createBreadcrumbsLine();
                }
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Great-circle distance by the spherical law of cosines. 'K' returns kilometres, 'N' nautical
     * miles, and any other unit statute miles.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine slightly outside [-1, 1], where acos would return NaN, so
        // it is clamped first.
        dist = Math.acos(Math.min(1.0, Math.max(-1.0, dist)));
        dist = rad2deg(dist);
        // One degree of arc is 60 nautical miles, and multiplying by 1.1515 converts that to
        // statute miles.
        dist = dist * 60 * 1.1515;
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    public void createBreadcrumbsLine(){
        Polyline polyline = new Polyline(new PointCollection(mercator));
        SimpleLineSymbol symbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.YELLOW, 4);

        breadcrumbsLine = new Graphic(polyline, symbol);
    }

    public Graphic getShip() {
        Location location = getLocation();

        if(location == null)
            return null;

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        Point point = new Point(longitude, latitude, wgs84);
        point = (Point) GeometryEngine.project(point, mercator);


        int drawable;

        // The orange from getWarningColor is parsed at runtime, so it cannot be a case label and
        // falls through to the default orange icon.
        switch(getWarningColor()){
            case Color.RED:
                drawable = R.drawable.trafficcircle_red;
                break;
            case Color.YELLOW:
                drawable = R.drawable.trafficcircle_yellow;
                break;
            default:
                drawable = R.drawable.trafficcircle_orange;
                break;
        }

        // Translucent dark circle of size 100 drawn beneath the label and the icon.
        SimpleMarkerSymbol symbol1 = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.parseColor("#99000000"), 100);
        symbol1.setOutline(new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLACK, 2));

        TextSymbol textSymbol = new TextSymbol(15, getCallsign(),  getWarningColor(), TextSymbol.HorizontalAlignment.CENTER, TextSymbol.VerticalAlignment.TOP);
        textSymbol.setHaloColor(Color.WHITE);
        textSymbol.setHaloWidth(2);
        // Shifts the callsign label 40 units upward from the marker's centre.
        textSymbol.setOffsetY(40);

        Drawable d = Static.root.getResources().getDrawable(drawable);
        Bitmap b = null;
        if (d != null)
            b = ((BitmapDrawable) d).getBitmap();

        // The icon bitmap is scaled to 35×35 px before it becomes a marker symbol.
        BitmapDrawable trafficDrawable = new BitmapDrawable(Static.root.getResources(), Bitmap.createScaledBitmap(b, 35, 35, true));
        PictureMarkerSymbol symbol2 = new PictureMarkerSymbol(trafficDrawable);
        // Rotates the icon to the reported track heading.
        symbol2.setAngle(location.getBearing());

        HashMap<String, Object> attributes = new HashMap<String, Object>();
        // Puts the callsign on the graphic's attributes so that it can be read back from the
        // graphic.
        attributes.put("Callsign", getCallsign());

        List<Symbol> symbols = new ArrayList<>();

        symbols.add(symbol1);
        symbols.add(textSymbol);
        symbols.add(symbol2);

        CompositeSymbol markerSymbol = new CompositeSymbol(symbols);

        Graphic returnVal = new Graphic(point, attributes, markerSymbol);

        return returnVal;
    }

    public Graphic getBreadcrumbsLine(){
        // Builds a fresh graphic on the stored trail geometry so the line colour follows the
        // current warning colour and not the symbol kept in breadcrumbsLine.
        SimpleLineSymbol symbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, getWarningColor(), 4);
        Graphic returnVal = new Graphic(breadcrumbsLine.getGeometry(), symbol);

        return returnVal;
    }


    public Graphic getCallsignLabel() {
        Location location = getLocation();

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        Point point = new Point(longitude, latitude, wgs84);
        point = (Point) GeometryEngine.project(point, mercator);

        String label;
        // Despite the method name, the label shows the newest altitude in feet; an out-of-range
        // altitude stored as -1 reads "-1.0ft".
        label = String.valueOf(getLocation().getAltitude()) + "ft";
        TextSymbol symbol = new TextSymbol(14, label,  getWarningColor(), TextSymbol.HorizontalAlignment.CENTER, TextSymbol.VerticalAlignment.MIDDLE);
        symbol.setFontWeight(TextSymbol.FontWeight.BOLD);
        symbol.setOffsetY(-30);

        Graphic returnVal = new Graphic(point, symbol);

        return returnVal;
    }

    public Point pointFromLocation(Location location){
        Point point = new Point(location.getLongitude(), location.getLatitude(), wgs84);
        point = (Point) GeometryEngine.project(point, mercator);

        return point;
    }

    /**
     * Converts one raw report into a Location: latitude and longitude, pressure altitude,
     * horizontal velocity as speed, and track heading as bearing.
     */
    public static Location getLocation(byte[] trafficData, boolean isAdsb) {
        OwnshipReport o = new OwnshipReport(trafficData, isAdsb);
        Location location = new Location("ADSB_TRAFFIC_LOCATION");

        double lat = o.getLatitude();
        double longitude = o.getLongitude();

        // A 0/0 position is treated as no position and replaced by -91/-181, which are outside the
        // valid latitude and longitude ranges.
        if(lat == 0 && longitude == 0){
            location.setLatitude(-91);
            location.setLongitude(-181);
        }else{
            location.setLatitude(o.getLatitude());
            location.setLongitude(o.getLongitude());
        }

        double pressureAltitude = o.getPressureAltitude();

        // Pressure altitudes below 0 or above 50000 are stored as -1.
        if (pressureAltitude < 0 || pressureAltitude > 50000)
            pressureAltitude = -1;

        location.setSpeed((float)o.getHorizontalVelocity());
        location.setBearing((float)o.getTrackHeading());
        location.setAltitude(pressureAltitude);

        return location;
    }

    /**
     * Parses the whole report just to read its participant address.
     */
    public static int getParticipantAddress(byte[] data, boolean isAdsb){
        return new OwnshipReport(data, isAdsb).getParticipantAddress();
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
