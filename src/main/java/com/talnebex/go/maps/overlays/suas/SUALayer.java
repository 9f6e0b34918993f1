/*
 * Builds a static map overlay of SUA polygons from a JSON file whose features array holds
 * attributes and geometry rings for each feature. createLayer sets the overlay opacity from a
 * preference, then drawSUAsFromJson reads and parses the file. Every ring becomes its own polygon
 * graphic, and createGraphicWithPolygon picks its fill from the name and class. A second
 * preference can limit drawing to class R features. Missing files, read errors and JSON errors are
 * printed, leaving the overlay with the graphics built up to that point.
 */
package com.talnebex.go.maps.overlays.suas;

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
import com.talnebex.go.downloads.storagedir.UserDefined;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SUALayer {
    private File suaPath;
    private Root root;
    private GraphicsOverlay suaLayer;

    public SUALayer(Root root) {
        this.root = root;
        // Fixed here by appending the file name to the suamobile folder string.
        suaPath = new File(new UserDefined(root).suamobile + "sua.json");
    }

    public GraphicsOverlay createLayer() {
        suaLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);

        // Opacity comes from preferences and is fully opaque (1.0) when unset. It applies to the
        // whole overlay rather than to individual symbols.
        float overlay = root.getter.getFloat(Source.Pref.OVERLAY_OPACITY, 1.0f);
        suaLayer.setOpacity(overlay);

        suaLayer.getGraphics().addAll(drawSUAsFromJson());

        return suaLayer;
    }

    /**
     * Reads the whole file into one string before parsing; readLine strips line breaks, which JSON
     * tolerates between tokens.
     */
    private ArrayList<Graphic> drawSUAsFromJson() {
        ArrayList<Graphic> suaGraphics = new ArrayList<>();
        // Created once before the loop and refilled for each feature. The same map instance is
        // passed to createGraphicWithPolygon for every graphic.
        HashMap<String, Object> attributes = new HashMap<>();

        try {
            FileInputStream fis = new FileInputStream(suaPath);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            String rawJson = sb.toString();

            br.close();
            fis.close();

            JSONObject parentJsonObject = new JSONObject(rawJson);
            // The top-level object must hold a features array; otherwise getJSONArray throws
            // JSONException, which is caught below.
            JSONArray featuresArray = parentJsonObject.getJSONArray("features");

            for (int i = 0; i < featuresArray.length(); i++) {
                JSONObject obeject = featuresArray.getJSONObject(i);
                JSONObject attributesObject = obeject.getJSONObject("attributes");

                // All four source keys must be present, since getString throws on a missing key.
                // Values are kept as strings under lower-case keys; SUACallout reads back name,
                // floor and ceiling.
                String suaClass = attributesObject.getString("CLASS");
                String suaName = attributesObject.getString("NAME");
                String suaFloor = attributesObject.getString("Floor_Int");
                String suaCeiling = attributesObject.getString("Ceiling_Int");

                attributes.put("class", suaClass);
                attributes.put("name", suaName);
                attributes.put("floor", suaFloor);
                attributes.put("ceiling", suaCeiling);

                JSONObject geometryObject = obeject.getJSONObject("geometry");
                JSONArray ringsArray = geometryObject.getJSONArray("rings");
                // A feature with several rings yields a separate polygon graphic for each ring,
                // each one built with the feature's attributes.
                for (int ring = 0; ring < ringsArray.length(); ring++) {
                    JSONArray pointsArray = ringsArray.getJSONArray(ring);
                    PointCollection pointCollection = new PointCollection(SpatialReferences.getWebMercator());
                    for (int point = 0; point < pointsArray.length(); point++) {
                        JSONArray corner = pointsArray.getJSONArray(point);
                        // Each corner is an [x, y] pair read as text and then parsed. The numbers
                        // are used directly as Web Mercator coordinates, with no projection step.
                        double first = Double.parseDouble(corner.get(0).toString());
                        double second = Double.parseDouble(corner.get(1).toString());
                        Point cornerPoint = new Point(first, second);
                        pointCollection.add(cornerPoint);
                    }
                    //only draw restricted SUAs when the preference is set
                    if (root.getter.getBoolean(Source.Pref.RESTRICTED_ONLY_SUA, false) && !suaClass.equalsIgnoreCase("r")) {
                        // Reached only when the restricted-only preference is on and the class is
                        // not R (case ignored), so those rings get no graphic.
                        continue;
                    }
                    suaGraphics.add(createGraphicWithPolygon(new Polygon(pointCollection), attributes));
                }

            }
        } catch (FileNotFoundException e) {
            // Errors are printed and parsing stops; graphics made before the failure are still
            // returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return suaGraphics;
    }

    /**
     * Picks colors by precedence. A name containing "drop zone" in any case wins regardless of
     * class. Otherwise class Q and class P each get their own colors, and every other class keeps
     * the default set first. The chosen pair becomes a solid fill with an outline of width 2.
     */
    private Graphic createGraphicWithPolygon(Polygon polygon, HashMap<String, Object> attributes) {
        // Name and class must be non-null here, because the calls below dereference both.
        String suaName = (String) attributes.get("name");
        String suaClass = (String) attributes.get("class");

        int suaColor = Color.parseColor("#73E19434");
        int suaColorOutline = Color.parseColor("#A6E19434");

        //if drop zone
        if (suaName.toLowerCase().contains("drop zone")) {
            suaColor = Color.parseColor("#73529352");
            suaColorOutline = Color.parseColor("#A6529352");
        }
        //if its not drop zone
        else {
            if (suaClass.equalsIgnoreCase("q")) {
                suaColor = Color.parseColor("#73E7E749");
                suaColorOutline = Color.parseColor("#A6E7E749");
            } else if (suaClass.equalsIgnoreCase("q")) {
                suaColor = Color.parseColor("#73E19434");
                suaColorOutline = Color.parseColor("#A6E19434");
            } else if (suaClass.equalsIgnoreCase("p")) {
                suaColor = Color.parseColor("#73E13434");
                suaColorOutline = Color.parseColor("#A6E13434");
            }
        }

        SimpleFillSymbol suaGraphicFill = new SimpleFillSymbol();
        suaGraphicFill.setStyle(SimpleFillSymbol.Style.SOLID);
        suaGraphicFill.setColor(suaColor);
        suaGraphicFill.setOutline(new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, suaColorOutline, 2));
        return new Graphic(polygon, attributes, suaGraphicFill);
    }

}
