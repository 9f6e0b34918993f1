/*
 * Builds a static map overlay of stadiums from a JSON file in a user-chosen storage folder.
 * createLayer calls drawStadiums, which reads the file and turns each array entry into a Stadium.
 * Each stadium is drawn as a filled circle polygon around its latitude and longitude, and the
 * graphic carries the stadium's attributes. The circle outline comes from createCircle, which
 * walks compass headings around the center and projects each point to Web Mercator. Read or parse
 * failures are printed, and the overlay keeps whatever graphics were built before the failure.
 */
package com.talnebex.go.maps.overlays.stadiums;

import android.graphics.Color;
import android.location.Location;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.LocationUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StadiumLayer {
    /**
     * Fixed at construction by appending the file name to the stadiumjson folder string, so that
     * string must end with a separator for the file to sit inside the folder.
     */
    private File stadiumPath;
    /**
     * Replaced on every createLayer call; each call also rereads the file.
     */
    private GraphicsOverlay stadiumOverlay;

    public StadiumLayer() {
        stadiumPath = new File(new UserDefined(Static.root).stadiumjson + "stadiums.json");
    }

    /**
     * If the file is missing or unreadable, the overlay is still returned, just empty.
     */
    public GraphicsOverlay createLayer() {
        stadiumOverlay = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);

        stadiumOverlay.getGraphics().addAll(drawStadiums());

        return stadiumOverlay;
    }

    private ArrayList<Graphic> drawStadiums() {
        ArrayList<Graphic> returnGraphics = new ArrayList<>();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(stadiumPath)));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // readLine drops line breaks, so the file is joined into one string. That works as
            // long as no JSON string value spans lines.
            while ((line = reader.readLine()) != null)
                stringBuilder.append(line);
            String json = stringBuilder.toString();

            // One fill symbol with its outline is built once and shared by every stadium graphic.
            SimpleFillSymbol stadiumFillSymbol = new SimpleFillSymbol();
            SimpleLineSymbol stadiumLineSymbol = new SimpleLineSymbol(
                    SimpleLineSymbol.Style.SOLID, Color.parseColor("#A65f58ea"), 2);
            stadiumFillSymbol.setOutline(stadiumLineSymbol);
            stadiumFillSymbol.setColor(Color.parseColor("#735f58ea"));

            //create array from json blob
            JSONArray stadiumList = new JSONArray(json);

            //get needed values from json
            for (int i = 0; i < stadiumList.length(); i++) {
                // The file must be a top-level JSON array. Each object needs all nine keys,
                // because getString throws JSONException on a missing key. That exception ends the
                // loop through the catch below, keeping the stadiums already added.
                JSONObject stadiumObject = stadiumList.getJSONObject(i);

                Stadium infoSource = new Stadium();

                infoSource.id = stadiumObject.getString("id");
                infoSource.name = stadiumObject.getString("name");
                infoSource.city = stadiumObject.getString("city");
                infoSource.state = stadiumObject.getString("state");
                infoSource.type = stadiumObject.getString("type");
                infoSource.team = stadiumObject.getString("team");
                // Numeric fields are read as strings and converted by Static.parseDouble.
                infoSource.capacity = Static.parseDouble(stadiumObject.getString("capacity"));
                infoSource.latitude = Static.parseDouble(stadiumObject.getString("latitude"));
                infoSource.longitude = Static.parseDouble(stadiumObject.getString("longitude"));

                // Passed to createCircle as its radius argument and from there to
                // LocationUtil.findPoint as the distance.
                int stadiumSize = 5556; //meters
                com.esri.arcgisruntime.geometry.Polygon stadiumPoly = createCircle(infoSource.latitude, infoSource.longitude, stadiumSize);
                returnGraphics.add(new Graphic(stadiumPoly, infoSource.toAttributes(), stadiumFillSymbol));
            }
        } catch (Exception e) {
            // Any exception, including a malformed file, is only printed; the method still returns
            // the list built so far.
            e.printStackTrace();
        } finally {
            // The reader is closed whether or not reading succeeded; a failure while closing is
            // ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    //do nothing
                }
            }
        }

        return returnGraphics;
    }

    /**
     * Approximates a circle with 41 points at headings 0, 9, 18, … 360 degrees, so the last point
     * repeats the first and closes the ring. Each point is found in WGS84 latitude and longitude
     * by LocationUtil.findPoint, then projected to Web Mercator to match the collection's spatial
     * reference.
     */
    private Polygon createCircle(double lat, double lon, double radiusNM) {
        SpatialReference gpsCoord = SpatialReferences.getWgs84();
        SpatialReference weMerc = SpatialReferences.getWebMercator();
        // The Location serves only to carry the center's latitude and longitude into findPoint.
        Location loc = new Location("");
        loc.setLatitude(lat);
        loc.setLongitude(lon);

        double heading = 0.0;
        double step = 9;
        PointCollection circlePoints = new PointCollection(weMerc);
        for (int i = 0; i <= 40; i++) {
            Location l = LocationUtil.findPoint(loc, heading, radiusNM);
            // Point takes x then y, so longitude goes first.
            Point convertedPoint = new Point(l.getLongitude(), l.getLatitude(), gpsCoord);
            circlePoints.add((Point) GeometryEngine.project(convertedPoint, weMerc));
            heading += step;
        }

        return new Polygon(circlePoints);
    }
}
