/*
 * Draws the sidstar procedures for the current route's departure or arrival airport on an ArcGIS
 * map view. Each procedure becomes one coloured polyline plus a name label at one of its fixes.
 * onTakeView must run first, since it creates the two graphics overlays that every later draw and
 * clear writes to. resetSidStarsForNewRoute picks the airport from isDeparture, fetches the
 * procedure names and hands them to drawSidStars. drawSidStars looks up each procedure's fixes,
 * projects them from WGS84 to Web Mercator and adds the results to the overlays. The line graphics
 * carry sidstar, dep and arr attributes that the callout reads back when a line is tapped.
 */
package com.talnebex.go.maps.sidstars;

import android.graphics.Color;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.talnebex.go.DataSource;
import com.talnebex.go.Static;
import com.talnebex.go.maps.navaid.Inter;
import com.talnebex.go.routes.RouteManager;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.CTToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

public class SidStarManager{

    private SpatialReference mercator;
    private SpatialReference wgs84;
    /**
     * True selects departure mode and false arrival mode; it decides which airport is read from
     * the route, how names are sorted and which fix carries the label.
     */
    public boolean isDeparture = false;

    /**
     * Creates the shared instance on the first call and returns that same one on later calls.
     */
    public static SidStarManager getInstance() {
        if (instance == null) {
            instance = new SidStarManager();
        }
        return instance;
    }
    /**
     * Caches the Web Mercator and WGS84 references used to project every fix from
     * longitude/latitude into map coordinates.
     */
    public SidStarManager() {
        mercator = SpatialReferences.getWebMercator();
        wgs84 = SpatialReferences.getWgs84();
    }

    public static SidStarManager instance;

    private MapView mapView;
    /**
     * Holds the procedure polylines; the label text graphics go into sidStarfixes, a separate
     * overlay added after this one.
     */
    private GraphicsOverlay sidStarlayer;
    private GraphicsOverlay sidStarfixes;
    /**
     * Both lists are replaced on each drawSidStars call that finds a route, and stay null until
     * then.
     */
    private ArrayList<Graphic> sidStarLines;
    private ArrayList<Graphic> sidStarNames;



    /**
     * A null view is ignored and earlier state is kept; a non-null view gets a new pair of
     * overlays.
     */
    public void onTakeView(MapView mapView) {
        if (mapView != null) {
            this.mapView = mapView;
            this.createLayers();
        }
    }

    private void createLayers() {
        sidStarlayer = new GraphicsOverlay();
        sidStarfixes = new GraphicsOverlay();
        this.mapView.getGraphicsOverlays().add(sidStarlayer);
        this.mapView.getGraphicsOverlays().add(sidStarfixes);
    }

    /**
     * Clears both overlays but leaves sidStarLines and sidStarNames as they are; needs onTakeView
     * to have created the overlays first.
     */
    public void removeGraphics() {
        sidStarlayer.getGraphics().clear();
        sidStarfixes.getGraphics().clear();
    }

    public boolean isActive(){
        return Static.root.getter.getBoolean("IS_SIDSTAR_ACTIVE", false);
    }

    public GraphicsOverlay getSidStarlayer() {
        return sidStarlayer;
    }

    public GraphicsOverlay getSidStarfixes() {
        return sidStarfixes;
    }

    public ArrayList<Graphic> getSidStarLines() {
        return sidStarLines;
    }

    public ArrayList<Graphic> getSidStarNames(){
        return  sidStarNames;
    }

    /**
     * Replaces everything on the map with one line per name in sidstars, sorting that list in
     * place first. When the route manager has no current route, nothing is drawn or cleared and a
     * toast is shown instead.
     */
    public void drawSidStars(ArrayList<String> sidstars) {

        if(RouteManager.getInstance().getCurrentRoute() == null) {
            CTToast.showStatusMessage(Static.root, "Empty Route");
            return;
        }

        sidStarLines = new ArrayList<>();
        sidStarNames = new ArrayList<>();
        // Clear existing graphics
        this.removeGraphics();


        if(isDeparture)
            Collections.sort(sidstars, String.CASE_INSENSITIVE_ORDER);
        else {
            // Arrival names are ordered by the segment after the first dot, so each name needs
            // one. Example: ABC1.XYZ and DEF2.ABA compare XYZ with ABA, which puts DEF2.ABA first.
            Collections.sort(sidstars, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    String[] arr1 = o1.split("\\.");
                    String[] arr2 = o2.split("\\.");

                    return arr1[1].compareTo(arr2[1]);
                }
            });
        }

        for(String sidStar : sidstars) {

            ArrayList<double[]> coordList = new ArrayList<>();
            ArrayList<Graphic> sidStarlabelList = new ArrayList<>();
            // One colour per procedure, shared by its line and its label.
            String hex = generateRandomColorForSidstarLine();
            // Get all the fixes for the sidstar and draw labels for them
            ArrayList<Inter> fixes = DataSource.getFixesInsideSidStar(sidStar);
            // Each procedure gets exactly one label when it has fixes: arrivals label their first
            // fix and departures their last. With three fixes, an arrival labels index 0 and a
            // departure labels index 2.
            for(int i = 0 ; i < fixes.size() ; i++) {

                double lat = fixes.get(i).getLatitude();
                double lng = fixes.get(i).getLongitude();


                // Build the coordinate list
                coordList.add(new double[]{lng, lat});

                // Draw and add the fix as a label on the map and to the list
                if(i == 0 && !isDeparture)
                    sidStarlabelList.add(drawFixLabel(lng, lat, sidStar, hex));
                if(i == fixes.size() - 1 && isDeparture)
                    sidStarlabelList.add(drawFixLabel(lng, lat, sidStar, hex));
            }

            // A procedure with no fixes gets neither a line nor a label and adds nothing to the
            // lists.
            if(coordList.size() == 0) {
                continue;
            }

            Polyline line = drawSidStarLine(coordList);

            // Create an attribute hashmap for the sidstar line
            HashMap<String, Object> attributes = new HashMap<>();
            // SidStarCallout reads these keys back: sidstar for the callout title and for cycling,
            // and dep and arr when it adds the procedure to the route.
            attributes.put("sidstar", sidStar);
            attributes.put("dep", RouteManager.getInstance().getCurrentRoute().getDepartureApt());
            attributes.put("arr", RouteManager.getInstance().getCurrentRoute().getArrivalApt());
            Graphic lineGraphic = new Graphic(line, attributes, createSymbolForPolyline(hex));

            // Add sidstar line to sidstar line list for selection later on
            sidStarLines.add(lineGraphic);
            // Add sidstar to graphics overlay
            sidStarlayer.getGraphics().add(lineGraphic);
            // Add sidstar labels to list and graphics overlay
            sidStarNames.addAll(sidStarlabelList);
            sidStarfixes.getGraphics().addAll(sidStarlabelList);
        }
    }

    public void resetSidStarsForNewRoute() {
        removeGraphics();
        // Get the current route
        Route route = RouteManager.getInstance().getCurrentRoute();
        if(route == null)
            return;

        String airport = isDeparture ? route.getDepartureApt() : route.getArrivalApt();

        // Get sidstars with airport
        ArrayList<String> sidstars = DataSource.getSidStarsWithAirportId(airport, isDeparture);
        drawSidStars(sidstars);
    }


    /**
     * Each entry is {longitude, latitude}, so index 0 is the x value. Points are projected one by
     * one from WGS84 into a Web Mercator collection, and fix order becomes the line's vertex
     * order.
     */
    private Polyline drawSidStarLine(ArrayList<double[]> coordList) {

        PointCollection curvePts = new PointCollection(mercator);
        for(int i = 0 ; i < coordList.size() ; i++) {

            // Project each point and add it to the pointCollection
            double[] sidstarntry = coordList.get(i);
            Point wgs84StartP = new Point(sidstarntry[0], sidstarntry[1], wgs84);
            Point start = (Point) GeometryEngine.project(wgs84StartP, mercator);
            curvePts.add(start);
        }

        return new Polyline(curvePts);
    }

    /**
     * The label is anchored at the projected fix with left and bottom alignment, so the text
     * extends right and up from the point. Its sidstar attribute names the procedure it belongs
     * to.
     */
    private Graphic drawFixLabel(double lng, double lat, String sidstarName, String hex) {
        // Source point
        Point wgs84Point = new Point(lng, lat, wgs84);
        Point sourcePt = (Point) GeometryEngine.project(wgs84Point, mercator);

        TextSymbol txtSymbol = new TextSymbol();
        txtSymbol.setText(sidstarName);
        txtSymbol.setSize(14);
        txtSymbol.setColor(Color.parseColor(hex));
        txtSymbol.setHaloColor(Color.WHITE);
        txtSymbol.setHaloWidth(2);
        txtSymbol.setFontStyle(TextSymbol.FontStyle.NORMAL);
        //set the font weight to bold.
        txtSymbol.setFontWeight(TextSymbol.FontWeight.BOLD);
        txtSymbol.setHorizontalAlignment(TextSymbol.HorizontalAlignment.LEFT);
        txtSymbol.setVerticalAlignment(TextSymbol.VerticalAlignment.BOTTOM);

        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("sidstar", sidstarName);

        return new Graphic(sourcePt, attributes, txtSymbol);
    }

    /**
     * The composite stacks its symbols in list order. A 10-wide black line sits under the 8-wide
     * coloured line, and 12-size black circles sit under 10-size coloured ones, which leaves a
     * one-unit black edge on each side of the colour.
     */
    private CompositeSymbol createSymbolForPolyline(String hex) {

        SimpleLineSymbol routeFillLineSymbol =
                new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.parseColor(hex), 8);
        SimpleLineSymbol routeOutlineLineSymbol =
                new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLACK, 10);

        SimpleMarkerSymbol routeCircleMarkerSymbol =
                new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.parseColor(hex), 10);
        SimpleMarkerSymbol routeOutlineCircleMarkerSymbol =
                new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLACK, 12);


        ArrayList<Symbol> symbolsForComposite = new ArrayList<>();
        symbolsForComposite.add(routeOutlineLineSymbol);
        symbolsForComposite.add(routeFillLineSymbol);
        symbolsForComposite.add(routeOutlineCircleMarkerSymbol);
        symbolsForComposite.add(routeCircleMarkerSymbol);
        return new CompositeSymbol(symbolsForComposite);
    }

    /**
     * Picks one of 12 fixed colours at random, using a new Random on each call. Two procedures can
     * therefore share a colour, and colours change on each redraw.
     */
    private String generateRandomColorForSidstarLine() {
        String[] hexes = {"#A43452", "#317256", "#F37735","#485C80", "#828FA1", "#DB7D69",
                "#E76A6A", "#E5AA7C","#A3CE88", "#97C9DD","#85A2AE", "#9675C1"};

        Random r = new Random();
        int randomIndex = r.nextInt(hexes.length);
        return hexes[randomIndex];
    }
}
