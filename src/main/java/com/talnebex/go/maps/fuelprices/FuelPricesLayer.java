/*
 * Reads the downloaded fuel-prices file and turns it into map graphics, one per airport, each a
 * grey circle with that airport's prices written on it. Consecutive rows with the same airport id
 * (ignoring case) are merged into one graphic whose attributes are numbered per row (Name1,
 * PriceList1 and so on), the keys FuelPricesCallout reads back. A preference chooses which two
 * entries of each price list are drawn on the map. createLayer wraps the graphics in an overlay
 * that only shows when zoomed in.
 */
package com.talnebex.go.maps.fuelprices;

import android.graphics.Color;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class FuelPricesLayer {

    private Root root;
    private GraphicsOverlay fuelPricesLayer;
    private File fuelPath;

    public FuelPricesLayer(Root root) {
        this.root = root;
        fuelPath = new File(new UserDefined(root).fuelprices + "fuelprices.txt");
    }

    public boolean fileExists() {
        return fuelPath.exists();
    }

    public GraphicsOverlay createLayer() {
        fuelPricesLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);
        // The overlay is hidden when the map is zoomed out further than 1:3,500,000.
        fuelPricesLayer.setMinScale(3500000);
        fuelPricesLayer.getGraphics().addAll(drawFuelPrices());
        return fuelPricesLayer;
    }

    /**
     * Parses pipe-separated rows and accumulates a group while the id repeats. When the id
     * changes, it emits the previous group's graphic and starts a new one. The last group is
     * emitted after the loop. Rows with fewer than 9 fields are skipped without ending the current
     * group.
     */
    public ArrayList<Graphic> drawFuelPrices() {

        // First, read the file into a stringBuilder
        BufferedReader reader;
        StringBuilder sb = new StringBuilder();
        try {
            FileInputStream fstream = new FileInputStream(fuelPath);
            reader = new BufferedReader(new InputStreamReader(fstream), 8192);
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append(System.getProperty("line.separator"));
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The preference defaults to true, which selects list entries 1 and 5. When false, entries
        // 0 and 4 are used instead.
        boolean isJet = root.getter.getBoolean(Source.Pref.FUEL_TYPE_AV, true);
        // Split the string into lines
        SpatialReference wgs84 = SpatialReferences.getWgs84();
        SpatialReference web = SpatialReferences.getWebMercator();
        double lat, lon;
        String type = "\\n";
        // Lines were joined with the platform separator, and splitting on "\n" matches it on
        // Android. The loop also skips any trailing empty row.
        String[] lines = sb.toString().split(type);
        ArrayList<Graphic> pricegraphics = new ArrayList<>();
        HashMap<String, Object> attrs  = new HashMap<>();
        Point location=null;
        String lastid = "";
        Integer i = 0;
        String thisid, name;
        String alltext=null, feetype, latstr, lonstr, priceList;
        for (String rowData : lines) {
            String[] dvals = rowData.split("\\|");
            // Row fields: 0 id, 1 lat, 2 lon, 3 name, 5 price list, 7 fuel availability, 9 and 10 notes
            if (dvals.length < 9) {
                continue;
            }
            thisid = dvals[0];
            if (!thisid.equalsIgnoreCase(lastid)) { // start a new symbol
                if (location!=null) {
                    if (alltext.length()>0) {
                        pricegraphics.add(fuelPriceGraphic(location, alltext, attrs));
                    }
                }
                // i numbers the rows within a group, starting at 1, so the first row of an airport
                // writes Name1 and a second row with the same id writes Name2.
                i=1;
                latstr = dvals[1];
                lonstr = dvals[2];
                // An empty or "N" coordinate is read as 0.0, so such an airport is still drawn, at
                // latitude or longitude zero.
                if (latstr.equals("") || latstr.equals("N")) {
                    lat = 0.0;
                } else {
                    lat = Static.parseDouble(latstr);
                }
                if (lonstr.equals("") || lonstr.equals("N")) {
                    lon = 0.0;
                } else {
                    lon = Static.parseDouble(lonstr);
                }
                // Coordinates arrive as WGS84 latitude and longitude and are projected to Web
                // Mercator for the graphic's location.
                Point wmpt = new Point(lon, lat, wgs84);
                Geometry geom = GeometryEngine.project(wmpt, web);
                location = (Point) geom;
                attrs = new HashMap<String, Object>();
                // The map label always starts with the airport id on its own line, followed by up
                // to two price lines per row.
                alltext = thisid + System.getProperty("line.separator");
                attrs.put("AirportId", thisid);
            } else {
                i++;
            }
            if (location==null) { //continue if we have an error at this point
                lastid = thisid;
                continue;
            }
            name = dvals[3];
            feetype="";
            priceList = dvals[5];
            String[] prices = priceList.split("\\,");
            // Each row adds an "F:" line and an "S:" line, each only when its list entry is
            // non-empty. For example, with the jet preference, "4.90,5.60,,,4.70,5.30" adds "F:
            // 5.60" and "S: 5.30".
            if (isJet) {
                feetype = "F:";
                String price;
                if (prices.length>=2) {
                    price = prices[1];
                } else {
                    price = "";
                }
                if (price.length()>0) {
                    alltext = alltext.concat(feetype + " " + price + System.getProperty("line.separator"));
                }
                feetype = "S:";
                if (prices.length>=6) {
                    price = prices[5];
                } else {
                    price = "";
                }
                if (price.length()>0) {
                    alltext = alltext.concat(feetype + " " + price + System.getProperty("line.separator"));
                }
            } else { //show 100LL on the first line
                feetype = "F:";
                String price;
                if (prices.length>0) {
                    price = prices[0];
                } else {
                    price = "";
                }
                if (price.length()>0) {
                    alltext = alltext.concat(feetype + " " + price + System.getProperty("line.separator"));
                }
                feetype = "S:";
                if (prices.length>=5) {
                    price = prices[4];
                } else {
                    price = "";
                }
                if (price.length()>0) {
                    alltext = alltext.concat(feetype + " " + price + System.getProperty("line.separator"));
                }
            }
            String fuelavail = dvals[7];
            String notea, noteb;
            // Notes come from fields 9 and 10 and default to empty strings when the row is
            // shorter.
            if (dvals.length < 10) {notea = "";}else{notea=dvals[9];}
            if (dvals.length < 11) {noteb = "";}else{noteb=dvals[10];}
            // The full price list is stored unparsed, so the callout re-splits it and can show all
            // four prices, whichever preference drew the label.
            attrs.put("Name"+i, name);
            attrs.put("PriceList"+i, priceList);
            attrs.put("FuelAvail"+i, fuelavail);
            attrs.put("NoteA"+i, notea);
            attrs.put("NoteB"+i, noteb);
            lastid = thisid;
        }
        // The final group is emitted without the length check used at id changes, since its text
        // already holds at least the id line.
        if (location!=null) {
            pricegraphics.add(fuelPriceGraphic(location, alltext, attrs));
        }
        return pricegraphics;
    }

    /**
     * Builds one graphic per airport: a translucent circle of size 140 with a black outline, and
     * the white, black-haloed text drawn over it. Marker first and text second in the composite
     * list puts the text on top. The attributes map is attached so that selecting the graphic can
     * feed the callout.
     */
    private Graphic fuelPriceGraphic(Point geom, String alltext, HashMap<String, Object> attrs) {

        // circle marker with the price text on top
        SimpleMarkerSymbol fpMarkerSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.parseColor("#66f1f1f1"), 140);
        fpMarkerSymbol.setOutline(new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLACK, 2));

        //set text
        TextSymbol fpTextSymbol = new TextSymbol();
        fpTextSymbol.setText(alltext);
        fpTextSymbol.setSize(15);
        fpTextSymbol.setColor(Color.WHITE);
        fpTextSymbol.setHaloWidth(2);
        fpTextSymbol.setHaloColor(Color.BLACK);

        ArrayList<Symbol> symbollist = new ArrayList<>();
        symbollist.add(fpMarkerSymbol);
        symbollist.add(fpTextSymbol);
        CompositeSymbol fpCompositeSymbol = new CompositeSymbol(symbollist);
        return new Graphic(geom, attrs, fpCompositeSymbol);
    }

}
