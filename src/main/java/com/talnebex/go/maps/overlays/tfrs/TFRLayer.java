/*
 * Loads TFR areas from a tfr.json file and turns them into filled polygon graphics on a static
 * overlay. drawTFRs reads the whole file and walks its "features" array. For each feature it
 * copies ten attributes into a map under the lowercase keys that TFRCallout reads, and it builds
 * one polygon per geometry ring. createLayer wraps the result in a new overlay whose opacity comes
 * from preferences. Read or parse errors are printed, and any graphics built before the failure
 * are still returned.
 */
package com.talnebex.go.maps.overlays.tfrs;

import android.graphics.Color;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TFRLayer {

    private Root root;
    /**
     * Replaced by each createLayer call; only the latest overlay is kept.
     */
    private GraphicsOverlay tfrLayer;
    private File tfrPath;

    public TFRLayer(Root root) {
        this.root = root;
        // The file name is joined to the storage directory by plain string concatenation, so that
        // directory value must already end with a path separator.
        this.tfrPath = new File(new UserDefined(root).tfrjson + "tfr.json");

    }

    public GraphicsOverlay createLayer() {

        tfrLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);
        // The opacity preference defaults to 1, which is fully opaque.
        tfrLayer.setOpacity(root.getter.getFloat(Source.Pref.OVERLAY_OPACITY, 1));
        // The file is read and parsed on the calling thread before the overlay is returned.
        ArrayList<Graphic> graphics = drawTFRs();
        tfrLayer.getGraphics().addAll(graphics);
        return tfrLayer;

    }

    /**
     * Returns an empty list when the file is missing; any exception stops parsing but keeps the
     * graphics already added.
     */
    private ArrayList<Graphic> drawTFRs() {

        ArrayList<Graphic> graphics = new ArrayList<Graphic>();
        String notamid, objectid, tfrtype, tfrarea, loweralt, lalttype, upperalt, ualttype, effective, info;

        HashMap<String, Object> attributes = new HashMap<String, Object>();

        String TFRJsonString;
        try {

            FileInputStream is = new FileInputStream(tfrPath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine strips line breaks, but in JSON they are only whitespace between tokens, so
            // the joined text parses the same.
            while ((line = reader.readLine()) != null) {
                sb.append((line));
            }
            reader.close();

            TFRJsonString = sb.toString();
            is.close();

            JSONObject TFRJsonObject = new JSONObject(TFRJsonString);
            // Expects a top-level object whose "features" array holds objects with "attributes"
            // and "geometry.rings". A feature lacking either throws JSONException, which ends the
            // loop and skips all later features.
            JSONArray TFRJsonArray = TFRJsonObject.getJSONArray("features");

            for (int i = 0; i < TFRJsonArray.length(); i++) {
                JSONObject TFRJsonObj = TFRJsonArray.getJSONObject(i);
                JSONObject tfrAttributesJsonObj = TFRJsonObj.getJSONObject("attributes");

                // Field names match ignoring case; a field that is absent becomes null.
                notamid = getIgnoreCase(tfrAttributesJsonObj, "NOTAM_ID");
                objectid = getIgnoreCase(tfrAttributesJsonObj, "OBJECTID");
                tfrtype = getIgnoreCase(tfrAttributesJsonObj, "TFR_TYPE");
                tfrarea = getIgnoreCase(tfrAttributesJsonObj, "TFR_AREA");
                loweralt = getIgnoreCase(tfrAttributesJsonObj, "LOWER_ALT");
                lalttype = getIgnoreCase(tfrAttributesJsonObj, "LALT_TYPE");
                upperalt = getIgnoreCase(tfrAttributesJsonObj, "UPPER_ALT");
                ualttype = getIgnoreCase(tfrAttributesJsonObj, "UALT_TYPE");
                effective = getIgnoreCase(tfrAttributesJsonObj, "EFFECTIVE");
                info = getIgnoreCase(tfrAttributesJsonObj, "FullText");

                attributes.put("notamid", notamid);
                attributes.put("objectid", objectid);
                attributes.put("tfrtype", tfrtype);
                attributes.put("tfrarea", tfrarea);
                attributes.put("loweralt", loweralt);
                attributes.put("lalttype", lalttype);
                attributes.put("upperalt", upperalt);
                attributes.put("ualttype", ualttype);
                attributes.put("effective", effective);
                attributes.put("info", info);

                JSONObject tfrGeometryJsonObj = TFRJsonObj.getJSONObject("geometry");

                JSONArray ringsArr = tfrGeometryJsonObj.getJSONArray("rings");
                // Each ring becomes its own graphic, so a feature with two rings yields two
                // polygons carrying the same attributes.
                for (int j = 0; j < ringsArr.length(); j++) {
                    JSONArray pointsArr = ringsArr.getJSONArray(j);
                    // Values are placed as Web Mercator x and y, so the file must hold projected
                    // coordinates rather than degrees.
                    PointCollection pointCollection = new PointCollection(SpatialReferences.getWebMercator());
                    for (int k = 0; k < pointsArr.length(); k++) {

                        JSONArray coordinates = pointsArr.getJSONArray(k);
                        // Converted through toString, so a coordinate stored either as a JSON
                        // number or as a quoted string reaches Static.parseDouble.
                        double lon = Static.parseDouble(coordinates.get(0).toString());
                        double lat = Static.parseDouble(coordinates.get(1).toString());

                        pointCollection.add(new Point(lon, lat));
                    }

                    Polygon polygon = new Polygon(pointCollection);
                    // Colors are ARGB hex: alpha CC (about 80%) for the 2-wide outline and alpha
                    // 73 (about 45%) for the fill.
                    SimpleLineSymbol mLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.parseColor("#CCF9423A"), 2);
                    SimpleFillSymbol mFillSymbol = new SimpleFillSymbol();
                    mFillSymbol.setColor(Color.parseColor("#73F9423A"));
                    mFillSymbol.setOutline(mLineSymbol);

                    graphics.add(new Graphic(polygon, attributes, mFillSymbol));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return graphics;
    }

    /**
     * Scans the keys linearly and returns the first one equal to findString ignoring case. It
     * reads the value through getString, which turns a number such as an OBJECTID of 42 into "42".
     */
    public String getIgnoreCase(JSONObject jsonObj, String findString) {
        try {
            Iterator<String> itJson = jsonObj.keys();
            while (itJson.hasNext()) {
                String key = itJson.next();
                if (key.equalsIgnoreCase(findString))
                    return jsonObj.getString(key);
            }
        } catch (JSONException e) {

        }
        // Reached when no key matches or when a JSONException was swallowed; callers store the
        // null as the attribute value.
        return null;
    }


}
