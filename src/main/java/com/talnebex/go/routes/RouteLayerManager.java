/*
 * Turns a typed route string or a list of navaids into a route drawn on an ArcGIS map, and keeps
 * the map overlays in step with the route held by RouteManager. Text from an EditText
 * (click__btn_updateonmap) or a token list (parseRouteString) is classified word by word and
 * resolved against DataSource. createRoute then builds a Route, drawRoute draws it, RouteManager
 * stores it as the current route, and it may be appended to the saved-routes file. drawRoute
 * empties all four overlays, joins consecutive path points with two-point segments, labels the
 * fixes, and then draws approach centerlines for the arrival airport from a runway XML file. The
 * editing methods change or replace the current route and redraw it through redrawRoute or
 * drawRoute. getInstance lazily creates one shared instance, and callers add its overlays to a map
 * through the getters.
 */
package com.talnebex.go.routes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.talnebex.go.DataSource;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.appInitialization.Initialization;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.external.garmin.util.GarminCoordinate;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.maps.ValueIds;
import com.talnebex.go.maps.navaid.Airway;
import com.talnebex.go.maps.navaid.CustomWaypoint;
import com.talnebex.go.maps.navaid.Inter;
import com.talnebex.go.maps.navaid.Navaid;
import com.talnebex.go.maps.navaid.SRPoint;
import com.talnebex.go.maps.navaid.SidStar;
import com.talnebex.go.maps.navaid.VORNDB;
import com.talnebex.go.maps.navaid.Waypoint;
import com.talnebex.go.maps.sidstars.SidStarManager;
import com.talnebex.go.routes.model.NavaidField;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.routes.parsers.RunwayXMLParser;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.LocationUtil;
import com.talnebex.go.util.downloader.SimpleFileDownloader;
import com.talnebex.go.util.downloader.SimpleFileDownloaderCompletion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns four overlays: route segments plus the tap ring, fix markers and labels, runway approach
 * lines and triangles, and runway name labels.
 */
public class RouteLayerManager {

    private MapView mapView;
    /**
     * Route and runway geometry is built in Web Mercator, the projection the overlays draw in.
     * Inputs arrive as WGS84 longitude and latitude and are projected with GeometryEngine.project.
     */
    private SpatialReference mercator = SpatialReferences.getWebMercator();
    private SpatialReference wgs84 = SpatialReferences.getWgs84();

    /**
     * Ring marking the last map tap. It is added to routelayer and stays non-null until
     * hideUserTapPoint clears it.
     */
    private Graphic userTouchGraphic;

    /**
     * Only stored and returned by its accessors; no other method in this class reads it.
     */
    private boolean isRubberBanding = false;
    /**
     * Insertion position read by addFixToCurrentRouteAtIndex. The initial -1, like any index
     * outside the current list, makes that method append instead.
     */
    private int indexOfFixBeingAdded = -1;

    /**
     * Created lazily by getInstance. The constructor is public, so other instances can still be
     * made, and each would own separate overlays.
     */
    private static RouteLayerManager ourInstance;
    private GraphicsOverlay routelayer;
    private GraphicsOverlay routefixes;
    private GraphicsOverlay runwaysLayer;
    private GraphicsOverlay runwaysLabels;
    /**
     * Metre unit shared by the densifyGeodetic and moveGeodetic calls.
     */
    private static final LinearUnit LINEARUNIT_METER = new LinearUnit(LinearUnitId.METERS);
    /**
     * Two-point segments from the latest drawRoute, in drawing order. It is null until the first
     * route is drawn and gets a new list on each draw.
     */
    private ArrayList<Polyline> lines;


    /**
     * Lazy creation with no locking, so it relies on being called from one thread.
     */
    public static RouteLayerManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new RouteLayerManager();
        }
        return ourInstance;
    }

    /**
     * Creates the four overlays once. Their initial visibility comes from preferences through
     * Static.root, so Static.root must be ready before construction.
     */
    public RouteLayerManager() {
        routelayer = createLayer();
        routefixes = createFixLayer();
        runwaysLayer = createRunwayLayer();
        runwaysLabels = createLabelLayer();

    }

    private GraphicsOverlay createLayer() {
        return new GraphicsOverlay();
    }

    private GraphicsOverlay  createFixLayer() {
        GraphicsOverlay layer = new GraphicsOverlay();
        // Visibility is read once here from the route-fixes preference; later changes go through
        // setRouteFixesVisible.
        layer.setVisible( Static.root.getter.getBoolean(Source.Pref.MAPOP_SHOW_ROUTE_FIXES, true) );

        return layer;
    }

    /**
     * Runway lines and their name labels are toggled together, so labels never show without their
     * lines.
     */
    public void setRunwaysVisible(boolean visible) {
        runwaysLayer.setVisible(visible);
        runwaysLabels.setVisible(visible);
    }

    public void setRouteFixesVisible(boolean visible) {
        routefixes.setVisible(visible);
    }


    private GraphicsOverlay createRunwayLayer() {
        GraphicsOverlay layer = new GraphicsOverlay();
        // The runway overlay and the label overlay both start from the same centerline-visibility
        // preference, which defaults to visible.
        layer.setVisible( Static.root.getter.getBoolean(Source.Pref.RUNWAY_CENTERLINES_VISIBILITY, true) );
        return layer;
    }

    private GraphicsOverlay createLabelLayer() {
        GraphicsOverlay layer = new GraphicsOverlay();
        layer.setVisible( Static.root.getter.getBoolean(Source.Pref.RUNWAY_CENTERLINES_VISIBILITY, true) );
        return layer;
    }

    /**
     * Replaces the route, fix and runway overlays with fresh empty ones whose visibility is read
     * from preferences again; runwaysLabels keeps its overlay. The old overlays are not detached
     * from any map here, so callers must fetch and add the new ones through the getters.
     */
    public void recreateLayers() {
        routelayer = null;
        routelayer = createLayer();
        routefixes = null;
        routefixes = createFixLayer();
        runwaysLayer = null;
        runwaysLayer = createRunwayLayer();
    }

    /**
     * Empties every overlay but keeps the overlay objects, their visibility and their opacity. An
     * ArcGISRuntimeException while clearing is swallowed.
     */
    public void clear() {
        try {
            routelayer.getGraphics().clear();
            routefixes.getGraphics().clear();
            runwaysLayer.getGraphics().clear();
            runwaysLabels.getGraphics().clear();
        } catch (ArcGISRuntimeException e) {
        }
    }

    /**
     * The getters return whatever overlay objects are current, so after recreateLayers they return
     * the new ones.
     */
    public GraphicsOverlay getRouteLayer() {
        return routelayer;
    }

    public GraphicsOverlay getRouteFixesLayer() {
        return routefixes;
    }

    public GraphicsOverlay getRunwaysLayer() {
        return runwaysLayer;
    }

    public GraphicsOverlay getRunwaysLabels() {
        return runwaysLabels;
    }


    /**
     * Arguments come longitude first, then latitude, matching Point's x,y order. Each call
     * projects both ends, records the segment in lines and adds one graphic. An
     * ArcGISRuntimeException is printed and that segment is skipped.
     */
    private void drawRouteLine(double lon1, double lat1, double lon2, double lat2) {
        try {
            Point currentPoint = new Point(lon1, lat1, wgs84);
            Point nextPoint = new Point(lon2, lat2, wgs84);

            // project onto map
            currentPoint = (Point) GeometryEngine.project(currentPoint, mercator);
            nextPoint = (Point) GeometryEngine.project(nextPoint, mercator);

            PointCollection collection = new PointCollection(mercator);
            collection.add(currentPoint);
            collection.add(nextPoint);
            Polyline line = new Polyline(collection);
            // lines must already have been set by drawRoute before this method runs.
            lines.add(line);

            // add graphic
            routelayer.getGraphics().add(new Graphic(line, createSymbolForRouteline()));
        }
        catch (ArcGISRuntimeException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh symbol on each call, so a colour change in preferences shows on the next
     * draw. CompositeSymbol draws its list in order, so each wider black layer sits beneath the
     * narrower coloured one. For the line, 6 px under 4 px leaves a one-pixel black rim on each
     * side; 11 under 9 does the same for the square markers.
     */
    private Symbol createSymbolForRouteline() {

        // The stored preference is a colour value id mapped through ValueIds. Color.WHITE is the
        // default handed over when the preference is absent.
        int color = ValueIds.colorFromValue( Static.root.getter.getInt(Source.Pref.ROUTE_COLOR, Color.WHITE) ).getColor();

        int boundaryWidth = 6;
        int fillWidth = 4;
        int fixMarkerWidth = 9;
        int fixBackingWidth = 11;
        int outline = Color.BLACK;

        SimpleLineSymbol lnBoundary = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, outline, boundaryWidth);
        SimpleLineSymbol lnFilling = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, color, fillWidth);
        SimpleMarkerSymbol fixMarkerColor = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.SQUARE, color, fixMarkerWidth);
        SimpleMarkerSymbol fixMarkerOutline = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.SQUARE, Color.BLACK, fixBackingWidth);

        List<Symbol> array = new ArrayList<Symbol>();

        array.add(lnBoundary);
        array.add(lnFilling);
        array.add(fixMarkerOutline);
        array.add(fixMarkerColor);

        return new CompositeSymbol( array );
    }


    /**
     * Adds one graphic per fix to routefixes at a WGS84 position. A latitude or longitude of
     * exactly 0 counts as no position, and nothing is added for it; a null projection result is
     * also skipped.
     */
    private void addFix(double lon, double lat, String name) {

        if (lon == 0 || lat == 0) {
            return;
        }

        Point fixpoint = new Point(lon, lat, wgs84);
        fixpoint = (Point) GeometryEngine.project(fixpoint, mercator);

        if (fixpoint == null)
            return;

        // Names of 6 to 11 uppercase letters or digits in total get a bare graphic with no symbol
        // of its own; for example, ABCDEF12 gets one. Every other name, such as ABCD, is drawn as
        // a bold text label in the route colour, anchored left and bottom.
        if (name.matches("^[A-Z0-9]{2,5}[A-Z0-9]{4,6}$")) {
            Graphic grfx_fix = new Graphic(fixpoint);
            routefixes.getGraphics().add(grfx_fix);

        } else {
            int tintColor = ValueIds.colorFromValue(Static.root.getter.getInt(Source.Pref.ROUTE_COLOR, Color.WHITE)).getColor();
            TextSymbol textSymbol = new TextSymbol();
            textSymbol.setText(name);
            textSymbol.setSize(15);
            textSymbol.setColor(tintColor);
            textSymbol.setHaloColor(Color.WHITE);
            textSymbol.setHaloWidth(3);
            textSymbol.setFontFamily("HelveticaNeue-Medium");
            textSymbol.setFontWeight(TextSymbol.FontWeight.BOLD);
            textSymbol.setHorizontalAlignment(TextSymbol.HorizontalAlignment.LEFT);
            textSymbol.setVerticalAlignment(TextSymbol.VerticalAlignment.BOTTOM);

            Map<String,Object> attributes = new HashMap<String, Object>();
            // The name is stored under airportId for every labelled fix, not only airports, so any
            // reader of that attribute gets the fix name.
            attributes.put("airportId", name);
            Graphic routeGraphic = new Graphic(fixpoint, attributes, textSymbol);
            routefixes.getGraphics().add(routeGraphic);
        }

    }




    /**
     * Clears all four overlays first, so a null route, or one with no names or no path points,
     * leaves the map empty. Each row of paths is [latitude, longitude], and consecutive rows are
     * joined, so n points give n-1 segments. Fix labels pair each name with the path row of the
     * same index.
     */
    private void drawRoute(Route route) {

        clear();

        if (route == null)
            return;

        ArrayList<String> fixnames = route.getFixNames();
        if (fixnames == null || fixnames.size() == 0)
            return;

        double[][] paths = route.getPaths();
        if (paths == null || paths.length == 0)
            return;

        // A route whose first name starts with sargrid is drawn as lines only. Its names come from
        // the typed words (see click__btn_updateonmap), not one per point, so no fix labels are
        // drawn.
        boolean isSarRoute = fixnames.get(0).startsWith("sargrid");

        ArrayList<String> fixids = new ArrayList<String>();
        ArrayList<Double> fix_lats = new ArrayList<Double>();
        ArrayList<Double> fix_lons = new ArrayList<Double>();
        for (int i = 0;  i < paths.length; i++) {
            // Names beyond the number of path rows are ignored. Rows beyond the number of names
            // still get line segments but no label.
            if (!isSarRoute && i < fixnames.size())
                fixids.add(fixnames.get(i));
            
            double[] cp = paths[i];
            fix_lats.add(cp[0]);
            fix_lons.add(cp[1]);
        }
        // Reset for each draw, so getLines reflects only this route.
        lines = new ArrayList<Polyline>();
        for (int i = 0; i < fix_lats.size(); i++) {
            // The last point has no successor; it only ends the previous segment.
            if (i == fix_lats.size() - 1)
                break;

            double lat1 = fix_lats.get(i);
            double lon1 = fix_lons.get(i);
            double lat2 = fix_lats.get(i + 1);
            double lon2 = fix_lons.get(i + 1);

            drawRouteLine(lon1, lat1, lon2, lat2);
        }

        if (!isSarRoute) {
            try {
                for (int i = 0; i < fixids.size(); i++) {
                    addFix(fix_lons.get(i), fix_lats.get(i), fixids.get(i).toString());
                }
            }
            catch (ArrayIndexOutOfBoundsException e) {
                CTToast.showStatusMessage(Static.root, "Error: Can't draw route");
            }
        }

        // Route and fix opacity is reapplied from preferences after every draw; the runway
        // overlays are not changed here.
        float opacity = Static.root.getter.getFloat(Source.Pref.ROUTE_OPACITY, 1.0f);
        routelayer.setOpacity(opacity);
        routefixes.setOpacity(opacity);

        // Runway lines are added only when the route names an arrival airport. createRoute sets
        // the arrival airport to the last fix name whenever there are at least two names.
        if (route.getArrivalApt() != null && !route.getArrivalApt().equals("")) {
            drawRunwaysforFix(route.getArrivalApt());
        }
    }

    private void drawRunwaysforFix(String airport){

            File xml = new File(Initialization.Paths.runwaysXMLPath);
            if(!xml.exists()){
                String url = Source.Urls.runways_centerlines;
                xml.getParentFile().mkdirs();
                SimpleFileDownloader fileDownloader  =  new SimpleFileDownloader((false));
                fileDownloader.completion = new SimpleFileDownloaderCompletion() {
                    @Override
                    public void downloadFailed(String errorMessage, Exception e) {
                        Toast.makeText(Static.root, "Failed to download xml.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Nothing is redrawn when the download completes; the file is only read on a
                    // later call.
                    @Override
                    public void downloadCompleted(String s, String fileLocation) {
                    }
                };
                fileDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, xml.toString());
            }
            // Previous runway graphics are removed even when the new airport yields no runways.
            if (runwaysLayer != null) {
                runwaysLayer.getGraphics().clear();
                runwaysLabels.getGraphics().clear();
            }
            ArrayList<Graphic> runways = new ArrayList<>();
            ArrayList<Graphic> flanks = new ArrayList<>();
            ArrayList<Graphic> approachMarkings = new ArrayList<>();
            ArrayList<Graphic> runwayLabel = new ArrayList<>();
            try {
                RunwayXMLParser extractor = new RunwayXMLParser();
                Route route = extractor.find(new FileInputStream(xml), airport);
                if(route!=null&&route.getRunways().size()>0) {
                    for(Route.Runway runway: route.getRunways()){
                        // The variation comes as a string from the parsed airport entry and is
                        // parsed again for each runway.
                        double variation = Double.parseDouble(route.getVariation());
                        double runwayangle = runway.bearing;
                        // Turns a compass bearing (clockwise from north) into a math angle
                        // (anticlockwise from east) pointing the opposite way: 90 - bearing + 180
                        // = 270 - bearing, plus the variation. With variation 0, bearing 90 gives
                        // 180. cos is then -1, so the line runs west from the runway end, out
                        // along the approach.
                        double runwayangle1 = 270 - runwayangle + variation;
                        double coord1 = runway.latitude;
                        double coord2 = runway.longitude;
                        // Point takes x as longitude and y as latitude.
                        Point pointOfRunwayEnd = new Point(coord2, coord1, wgs84);
                        pointOfRunwayEnd = (Point) GeometryEngine.project(pointOfRunwayEnd, mercator);
                        runways.add(runwayLineWithStartPoint(pointOfRunwayEnd, runwayangle1, "Runway"));
                        runwayLabel.add(runwayName(pointOfRunwayEnd,runwayangle1,runway.name));
                        // The flanks at plus and minus 3 degrees share the centerline's start
                        // point and length.
                        Graphic flank1 = runwayLineWithStartPoint(pointOfRunwayEnd, runwayangle1 + 3, "Flank");
                        flanks.add(flank1);
                        // The triangle ring takes flank1's points in order, then flank2's points
                        // in reverse. It runs out along one flank, across the far ends and back to
                        // the shared start without crossing itself.
                        PointCollection flankPoints = new PointCollection(mercator);
                        Polyline flankPoint = (Polyline) flank1.getGeometry();
                        for (Integer i = 0; i < flankPoint.getParts().size(); i++) {
                            for (int j = 0; j < flankPoint.getParts().get(i).getPointCount(); j++) {
                                flankPoints.add(flankPoint.getParts().get(i).getPoint(j));
                            }
                        }
                        Graphic flank2 = runwayLineWithStartPoint(pointOfRunwayEnd, runwayangle1 - 3, "Flank");
                        flanks.add(flank2);
                        Polyline flankPoint2 = (Polyline) flank2.getGeometry();
                        for (Integer i = flankPoint2.getParts().size()-1; i >= 0; i--) {
                            for (int j = flankPoint2.getParts().get(i).getPointCount() - 1; j >= 0; j--) {
                                flankPoints.add(flankPoint2.getParts().get(i).getPoint(j));
                            }
                        }
                        Polygon flank = new Polygon(flankPoints);
                        Map<String, Object> attributes = new HashMap<String, Object>();
                        attributes.put("SYMBOL_TYPE", "Triangle");
                        Graphic approachMarking = new Graphic(flank, attributes, symbolForRunwayType("Triangle"));
                        approachMarkings.add(approachMarking);
                    }

                    // addAll order is drawing order: triangles first, then flanks, then
                    // centerlines on top.
                    runwaysLayer.getGraphics().addAll(approachMarkings);
                    runwaysLayer.getGraphics().addAll(flanks);
                    runwaysLayer.getGraphics().addAll(runways);
                    runwaysLabels.getGraphics().addAll(runwayLabel);
                    // Visibility is reapplied from preferences only when at least one runway was
                    // found.
                    runwaysLayer.setVisible( Static.root.getter.getBoolean(Source.Pref.RUNWAY_CENTERLINES_VISIBILITY, true) );
                    runwaysLabels.setVisible( Static.root.getter.getBoolean(Source.Pref.RUNWAY_CENTERLINES_VISIBILITY, true) );
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

    }

    /**
     * Places the runway designation 35200 * 0.3048 = 10728.96 Mercator units along the centerline
     * angle. That is inside the 16093.44-unit centerline drawn by runwayLineWithStartPoint. The
     * offset is added straight to projected x and y, so it is measured in projected metres.
     */
    private Graphic runwayName(Point startPoint, double bearing, String runwaydesignation) {

        final double connectorLineLength = 35200 * .3048;

        // Wraps the angle by one step in each direction: -80 becomes 280, and 373 becomes 13.
        if (bearing < 0)
            bearing = 360 + bearing;

        double finalBearing = bearing;
        if (bearing > 360)
            finalBearing = bearing - 360;

        // 0.017453292519 is pi/180, converting degrees to radians for cos and sin.
        finalBearing = finalBearing * .017453292519;

        double endPointX = startPoint.getX() + Math.cos(finalBearing) * connectorLineLength;
        double endPointY = startPoint.getY() + Math.sin(finalBearing) * connectorLineLength;

        // The label point is built without a spatial reference; its x,y are the Mercator values
        // computed above.
        Point runwayEndPoint = new Point(endPointX, endPointY);

        int tintColor = ValueIds.colorFromValue(Static.root.getter.getInt(Source.Pref.RUNWAY_COLOR, Color.WHITE)).getColor();
        TextSymbol textSymbol = new TextSymbol();
        textSymbol.setText(runwaydesignation);
        textSymbol.setSize(15);
        textSymbol.setColor(tintColor);
        textSymbol.setHaloColor(Color.WHITE);
        textSymbol.setHaloWidth(3);
        textSymbol.setFontFamily("HelveticaNeue-Medium");
        textSymbol.setFontWeight(TextSymbol.FontWeight.BOLD);
        textSymbol.setHorizontalAlignment(TextSymbol.HorizontalAlignment.CENTER);
        textSymbol.setVerticalAlignment(TextSymbol.VerticalAlignment.BOTTOM);

        Map<String,Object> attributes = new HashMap<String, Object>();
        attributes.put("runwayName", runwaydesignation);
        return new Graphic(runwayEndPoint, attributes, textSymbol);
    }

    /**
     * Builds a 52800 * 0.3048 = 16093.44-unit line from startPoint along the given math angle in
     * degrees. It then densifies the line geodesically with at most 500 m between vertices.
     * symbolType picks the style through symbolForRunwayType and is also stored under SYMBOL_TYPE.
     */
    private Graphic runwayLineWithStartPoint(Point startPoint, double bearing, String symbolType) {

        final double finalLineLength = 52800 * .3048;

        if (bearing < 0)
            bearing = 360 + bearing;

        double finalBearing = bearing;
        if (bearing > 360)
            finalBearing = bearing - 360;

        finalBearing = finalBearing * .017453292519;

        double endPointX = startPoint.getX() + Math.cos(finalBearing) * finalLineLength;
        double endPointY = startPoint.getY() + Math.sin(finalBearing) * finalLineLength;

        Point runwayEndPoint = new Point(endPointX, endPointY);

        PointCollection pc = new PointCollection(mercator);
        pc.add(startPoint);
        pc.add(runwayEndPoint);
        Polyline lineToDraw = new Polyline(pc);
        Geometry geoLine = GeometryEngine.densifyGeodetic(lineToDraw, 500, LINEARUNIT_METER, GeodeticCurveType.GEODESIC);
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("SYMBOL_TYPE", symbolType);
        return new Graphic(geoLine, attributes, symbolForRunwayType(symbolType));
    }

    /**
     * Known types are Triangle (solid fill in the runway colour with a 2 px white edge), Runway (3
     * px line over 5 px white) and Flank (2 px over 4 px white). Any other string returns null,
     * which leaves the graphic with no symbol of its own.
     */
    private Symbol symbolForRunwayType(String type) {
        Symbol finalSymbol = null;
        int tintColor = ValueIds.colorFromValue(Static.root.getter.getInt(Source.Pref.RUNWAY_COLOR, Color.WHITE)).getColor();

        if (type.equals("Triangle")) {
            finalSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, tintColor, new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.WHITE, 2));
        } else if (type.equals("Runway")) {
            SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, tintColor, 3);
            SimpleLineSymbol outLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.WHITE, 5);
            List<Symbol> array = new ArrayList<Symbol>();
            array.add(outLineSymbol);
            array.add(lineSymbol);
            CompositeSymbol cs = new CompositeSymbol( array );
            finalSymbol = cs;
        } else if (type.equals("Flank")) {
            SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, tintColor, 2);
            SimpleLineSymbol outLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.WHITE, 4);
            List<Symbol> array = new ArrayList<Symbol>();
            array.add(outLineSymbol);
            array.add(lineSymbol);
            CompositeSymbol cs = new CompositeSymbol( array );
            finalSymbol = cs;

        }

        return finalSymbol;
    }

    /**
     * Public entry for the route editor: parses the EditText text with no pending duplicate choice
     * (-1, -1).
     */
    public void click__btn_updateonmap(boolean saveRoute, EditText et) {
        click__btn_updateonmap(saveRoute, et, -1, -1);
    }

    /**
     * Parses the typed route, resolves each word to one or more navaids, draws and stores the
     * route, and saves it when asked. fixIndex and duplicateIndex carry a choice made in
     * showSelectFixPopup: the word at position fixIndex is pinned to candidate duplicateIndex. On
     * an unknown word, or an ambiguous fix that cannot be settled, it highlights the word in red,
     * moves the cursor after it and returns without changing the route.
     */
    private void click__btn_updateonmap(boolean saveRoute, EditText et, int fixIndex, int duplicateIndex) {
        String text = et.getText().toString();

        // Spaces become commas and every word gets a trailing comma, so positions in result line
        // up with the EditText text. For example, "AB  CD" becomes "AB,,CD,", and CD starts at 4
        // in both.
        String[] arr = text.split(" ");
        String result = "";
        for (int j = 0; j < arr.length; j++)
            result += arr[j] + ",";

        // undo highlighting done before
        Spannable spannable = et.getText();
        BackgroundColorSpan[] backgroundSpans = spannable.getSpans(0, et.getText().toString().length(),
            BackgroundColorSpan.class);

        for (BackgroundColorSpan span : backgroundSpans) {
            spannable.removeSpan(span);
        }



        if (result.length() > 0) {

            ArrayList<NavaidField> fields = new ArrayList<>();

            // split drops trailing empty strings, so the final comma adds no word. Empty words
            // from repeated spaces remain and advance offset by one.
            String[] words_arr = result.split("[,]");
            // offset tracks where the current word starts in result. It is handed to NavaidField
            // along with the lookup results.
            int offset = 0;

            // fix keeps its value from word to word; each branch below assigns it before use, or
            // skips the word.
            Navaid fix = null;
            for (int _field = 0 ; _field < words_arr.length ; _field++){

                String word = words_arr[_field];


                if (word.length() == 0){
                    offset = offset+1;
                    continue;
                }

                else if (word.startsWith("sargrid")) {
                    // A sargrid word expands into SRPoint fixes from SRGrid, tagged from 1 upward.
                    // It skips the lookup and offset steps below.
                    ArrayList<Location> locs = SRGrid.getInstance().generateGrid(word);
                    int tag = 1;
                    for (Location loc : locs) {
                        fix = new SRPoint(tag, loc);
                        fields.add(new NavaidField(fix));
                        tag++;
                    }
                }

                else{
                String[] _sar = new String[1];
                _sar[0] = word;

                // A word is tried as an airport first and counts as one when Airport's id comes
                // back non-null, so airports take priority over every pattern below.
                Airport apt_s = new Airport(_sar[0]);

                if (apt_s.id != null)   {
                    fix = new com.talnebex.go.maps.navaid.Airport(word);
                }
                else if (word.matches("[A-Z0-9]{3,5}/[0-9]{1,3}/[0-9]{1,3}")){
                    fix = convertPlaceBearingDistance(word);
                } else if (word.startsWith("C-")) {
                    // C- names are custom waypoints read from cwp.dat under Routes and the active
                    // user. An exact name match supplies the stored position; otherwise the word
                    // falls back to a plain Waypoint that goes through the lookup below.
                    String fsep = java.io.File.separator;
                    String path = new UserDefined(Static.root).maps + fsep + "Routes" + fsep + Static.active_username() + fsep + "cwp.dat";
                    File cwf = new File( path );
                    ArrayList<CustomWaypoint> cwpList = Libs.deserializeCustomWaypoints(cwf);
                    fix = new Waypoint(word);
                    if (cwpList.size() != 0) {
                        for (CustomWaypoint cwp : cwpList) {
                            if (word.equals(cwp.getName())) {
                                fix = new CustomWaypoint(cwp.getName(), cwp.getLatitude(), cwp.getLongitude());
                                break;
                            }
                        }
                    }
                } else if (word.matches("[A-Z]{5}")) {
                    // Order matters: five letters mean an intersection, and three letters or a
                    // -NDB suffix mean a VOR/NDB. The airway test below therefore only sees 2 to 4
                    // character words that failed those tests, such as V12.
                    fix = new Inter(word);
                } else if (word.matches("[A-Z]{3}") || word.matches("[A-Z]{2,3}-NDB")) {
                    fix = new VORNDB(word);
                } else if (words_arr.length > 2 && word.matches("[A-Z0-9]{2,4}")) {
                    // Neighbours are taken from this word's own position. An airway that is the
                    // first or last word is skipped.
                    int index = _field;
                    if (index == 0 || index + 1 >= words_arr.length) {
                        continue;
                    } else {
                        // A neighbour written as NAME.TRANSITION is cut to the side touching the
                        // airway. With ABC.DEF V12 GHI.JKL, the airway becomes Airway(V12, DEF,
                        // GHI).
                        String prev = Arrays.asList(words_arr).get(index - 1);
                        if (prev.matches("^[A-Z0-9]{3,6}\\.[A-Z0-9]{3,6}")) {
                            prev = prev.split("\\.")[1];
                        }
                        String next = Arrays.asList(words_arr).get(index + 1);
                        if (next.matches("^[A-Z0-9]{3,6}\\.[A-Z0-9]{3,6}")) {
                            next = next.split("\\.")[0];
                        }
                        fix = new Airway(word, prev, next);
                    }
                } else if (word.matches("^[A-Z0-9]{3,6}\\.[A-Z0-9]{3,6}")) {

                    // The SID/STAR destination is the last word when that word parses as an
                    // airport, and empty otherwise; the first word is passed as the origin.
                    String arptText = words_arr[words_arr.length - 1];

                    String[] _sar_arpt = new String[1];
                    _sar_arpt[0] = arptText;

                    Airport apt = new Airport(_sar_arpt[0]);

                    String destination = "";
                    if (apt.id != null)
                        destination = arptText;
                    fix = new SidStar(word, words_arr[0], destination);
                } else {
                    fix = new Waypoint(word);
                }

                if (fix == null) {
                    continue;
                }

                double latitude = 0;
                double longitude = 0;

                // Coordinate names are resolved locally in three formats and skip the database;
                // each branch's comment gives a sample.
                if (fix.getName().matches("[0-9]{4}[Nn|Ss]/[0-9]{5}[Ww|Ee]")) {
                    //Degrees Decimal Minutes Format 4536N/07351W

                    double latlng[] = LocationUtil.convertFromLatLonString(fix.getName());
                    fix.setLatitude(latlng[0]);
                    fix.setLongitude(latlng[1]);
                    fields.add(new NavaidField(fix));
                    // Each consumed word advances offset by its length plus the separating comma.
                    offset = offset + word.length() + 1;
                } else if (fix.getName().matches("[\\-]{0,}[0-9]{1,2}\\.[0-9]{5}\\/[\\-]{0,}[0-9]{1,3}\\.[0-9]{5}")) {
                    //Degrees Decimal Format (DDD) 45.06119/-75.00630
                    String latlon = fix.getName();
                    latitude = Double.parseDouble(latlon.substring(0, latlon.indexOf("/")));
                    longitude = Double.parseDouble(latlon.substring(latlon.indexOf("/") + 1));
                    fix.setLatitude(latitude);
                    fix.setLongitude(longitude);
                    fields.add(new NavaidField(fix));
                    offset = offset + word.length() + 1;
                } else if (word.matches("[Nn|Ss][0-9]{5}[Ww|Ee][0-9]{6}")) {
                    //Garmin route string coordinate, e.g. N45403W075005
                    latitude = GarminCoordinate.Companion.routeStringToLatitude(word);
                    longitude = GarminCoordinate.Companion.routeStringToLongitude(word);
                    fix.setLatitude(latitude);
                    fix.setLongitude(longitude);
                    fields.add(new NavaidField(fix));
                    offset = offset + word.length() + 1;
                } else {
                    // A latitude of exactly 0 is read as unknown and triggers a database lookup.
                    // Fixes that already carry a position, such as matched custom waypoints, are
                    // added as they are.
                    if (fix.getLatitude() == 0) {

                        ArrayList<Navaid> navaids = DataSource.queryForNavaid(fix);
                        if (navaids.size() == 0) {
                            // The highlight is placed at the first occurrence of the word in
                            // result. The whole update stops here, leaving the current route and
                            // the map unchanged.
                            int start = result.indexOf(word);
                            int end = start + word.length();
                            et.getText().setSpan(new BackgroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            et.setSelection(start + word.length());
                            return;
                        }
                        Navaid firstNavaid = navaids.get(0);
                        // An airway found without fixes is reported the same way as an unknown
                        // word.
                        if (firstNavaid instanceof Airway && ((Airway) firstNavaid).getAirwayFixes() == null) {
                            int start = result.indexOf(word);
                            int end = start + word.length();
                            et.getText().setSpan(new BackgroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            et.setSelection(start + word.length());
                            return;
                        }
                        // Airways and SID/STARs expand into their listed intersections, each added
                        // as its own field with copied coordinates.
                        if (firstNavaid instanceof Airway) {
                            for (Inter i : ((Airway) firstNavaid).getAirwayFixes()) {
                                fix = new Inter(i.getName());
                                fix.setLatitude(i.getLatitude());
                                fix.setLongitude(i.getLongitude());
                                fields.add(new NavaidField(fix));
                            }
                        } else if (firstNavaid instanceof SidStar) {
                            for (Inter i : ((SidStar) firstNavaid).getSidStarFixes()) {
                                fix = new Inter(i.getName());
                                fix.setLatitude(i.getLatitude());
                                fix.setLongitude(i.getLongitude());
                                fields.add(new NavaidField(fix));
                            }
                        } else {
                            fix.setLatitude(firstNavaid.getLatitude());
                            fix.setLongitude(firstNavaid.getLongitude());
                            // When this is the word chosen in the popup, only the selected
                            // candidate is kept; duplicateIndex is the list position picked there.
                            if (navaids.size() > 1 && fixIndex == _field)
                            {
                                ArrayList<Navaid> lis = new ArrayList<>();
                                lis.add(navaids.get(duplicateIndex));

                                fields.add(new NavaidField(_field, lis, offset));
                            }
                            else
                                fields.add(new NavaidField(_field, navaids, offset));
                        }
                        offset = offset + word.length() + 1;
                    } else {
                        offset = offset + word.length() + 1;
                        fields.add(new NavaidField(fix));
                    }
                }
            }
            }
            // Second pass turns each field into one navaid. A field with a single candidate uses
            // it. Several candidates go to RouteManager.findBestNavaid together with the first
            // candidate of each looked-up neighbouring field, or null for a neighbour that holds
            // no duplicate list.
            RouteManager rman = RouteManager.getInstance();

            ArrayList<Navaid> list = new ArrayList<>();
            for ( int i = 0 ; i < fields.size() ; i++ ){

                NavaidField field = fields.get(i);

                if (field.duplicates == null)
                {
                    list.add(field.navaid);
                }
                else if (field.duplicates.size() == 1)
                    list.add(field.duplicates.get(0));
                else {
                    NavaidField prevField = null;
                    if (i > 0)
                        prevField = fields.get(i-1);

                    NavaidField nextField = null;
                    if (i < fields.size() - 1)
                        nextField = fields.get(i+1);

                    Navaid bestNavaid = rman.findBestNavaid(prevField != null && prevField.duplicates != null ? prevField.duplicates.get(0) : null,
                            nextField != null && nextField.duplicates != null ? nextField.duplicates.get(0) : null,
                            field.duplicates);

                    // With no best match, the word is highlighted at its recorded start and the
                    // user is asked. The popup's choice reruns this whole method, so nothing is
                    // drawn now.
                    if ( bestNavaid == null ) {
                        int start = field.tagStart;
                        int end = start + field.duplicates.get(0).getName().length();
                        et.getText().setSpan(new BackgroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        et.setSelection(start + field.duplicates.get(0).getName().length());
                        showSelectFixPopup(field.duplicates, saveRoute, et, field.fieldIndex);
                        return;
                    }
                    else
                        list.add(bestNavaid);
                }
            }

            // Hiding the keyboard is best effort; a NullPointerException here only prints a trace.
            try {
                ((InputMethodManager) Static.root.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow( et.getWindowToken(), 0 );
            } catch(NullPointerException e) {
                e.printStackTrace();
            }

            Route route = createRoute(saveRoute, list);

            // For grid routes the typed words replace the per-point names, so drawRoute recognises
            // the route by its first name and draws lines only.
            if (result.startsWith("sargrid")) {
                route.setFixNames(new ArrayList<String>(Arrays.asList(words_arr)));
            }

            // The route is drawn and made current before saving; saveRouteToFile shows its own
            // status toast.
            drawRoute(route);
            RouteManager.getInstance().setCurrentRoute(route);

            if (saveRoute) {
                saveRouteToFile(route);
            }
            // Zooms to the route segments. This needs setMapView to have been called; any
            // exception here is caught and printed.
            try {
                if (routelayer.getGraphics().size() > 0) {
                    mapView.setViewpointGeometryAsync(routelayer.getExtent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-interactive counterpart for an already split route. Words that cannot be resolved are
     * dropped rather than highlighted, a name with several matches takes the first database match,
     * and the result is always saved and made current. The route is drawn only while a MapLayout
     * is the current fragment.
     */
    public void parseRouteString(ArrayList<String> args) {

        ArrayList<Navaid> validnavaids = new ArrayList<>();

        for (int index = 0; index < args.size(); index++){
            String word = args.get(index);

            Navaid fix = null;

            // Four characters starting with K, C or M are taken as an airport without any pattern
            // or database check first.
            boolean hasAirportPrefix = word.startsWith("K") || word.startsWith("C") || word.startsWith("M");
            if (word.matches("[A-Z0-9]{4}") && hasAirportPrefix) {
                fix = new com.talnebex.go.maps.navaid.Airport(word);
            }
            // k-less single triplet
            else if (word.length() == 3 && GarminCoordinate.Companion.hasNumbers(word)) {
                // A three-character word for which hasNumbers is true is tried first with K
                // prepended; the lookup below retries with C and then M.
                fix = new com.talnebex.go.maps.navaid.Airport("K" + word);
            }
            else if (word.matches("[A-Z]{5}")) {
                fix = new Inter(word);
            } else if (word.matches("[A-Z]{3}") || word.matches("[A-Z]{2,3}-NDB")) {
                fix = new VORNDB(word);
            } else if (args.size() > 2 && word.matches("[A-Z0-9]{2,4}")) {
                if (index == 0 || index + 1 >= args.size()) {
                    continue;
                } else {
                    String prev = args.get(index - 1);
                    if (prev.matches("^[A-Z0-9]{3,6}\\.[A-Z0-9]{3,6}")) {
                        prev = prev.split("\\.")[1];
                    }
                    String next = args.get(index + 1);
                    if (next.matches("^[A-Z0-9]{3,6}\\.[A-Z0-9]{3,6}")) {
                        next = next.split("\\.")[0];
                    }
                    fix = new Airway(word, prev, next);
                }
            } else if (word.matches("^[A-Z0-9]{3,6}\\.[A-Z0-9]{3,6}")) {

                // The destination is kept for a four-character code starting with K, or for any
                // word starting with C, and is blanked otherwise. KBBB and CYOW are kept; MMMX
                // becomes empty.
                String arptText = args.get(args.size() - 1);

                String destination = arptText;
                if ((!arptText.matches("[A-Z0-9]{4}") || !arptText.startsWith("K")) && !arptText.startsWith("C"))
                    destination = "";
                fix = new SidStar(word, args.get(0), destination);
            } else {
                fix = new Waypoint(word);
            }

            double latitude = 0;
            double longitude = 0;

            if (fix.getName().matches("[0-9]{4}[Nn|Ss]/[0-9]{5}[Ww|Ee]")) {
                //Degrees Decimal Minutes Format 4536N/07351W

                double latlng[] = LocationUtil.convertFromLatLonString(fix.getName());
                fix.setLatitude(latlng[0]);
                fix.setLongitude(latlng[1]);
                validnavaids.add(fix);
            } else if (fix.getName().matches("[\\-]*[0-9]{1,2}\\.[0-9]{5}/[\\-]*[0-9]{1,3}\\.[0-9]{5}")) {
                //Degrees Decimal Format (DDD) 45.06119/-75.00630
                String latlon = fix.getName();
                latitude = Double.parseDouble(latlon.substring(0, latlon.indexOf("/")));
                longitude = Double.parseDouble(latlon.substring(latlon.indexOf("/") + 1));
                fix.setLatitude(latitude);
                fix.setLongitude(longitude);
                validnavaids.add(fix);
            } else if (word.matches("[Nn|Ss][0-9]{5}[Ww|Ee][0-9]{6}")) {
                //Garmin route string coordinate, e.g. N45403W075005
                latitude = GarminCoordinate.Companion.routeStringToLatitude(word);
                longitude = GarminCoordinate.Companion.routeStringToLongitude(word);
                fix.setLatitude(latitude);
                fix.setLongitude(longitude);
                validnavaids.add(fix);
            } else {
                // The lookup falls back in steps: K, then C, then M prefixes for three-character
                // words for which hasNumbers is true, and finally an -NDB form.
                if (fix.getLatitude() == 0) {

                    ArrayList<Navaid> navaids = DataSource.queryForNavaid(fix);
                    if (navaids.size() == 0 && word.length() == 3 && GarminCoordinate.Companion.hasNumbers(word)) {
                        fix = new com.talnebex.go.maps.navaid.Airport("C" + word);
                        navaids = DataSource.queryForNavaid(fix);

                        //if none using C, try M
                        if (navaids.size() == 0 && word.length() == 3 && GarminCoordinate.Companion.hasNumbers(word)) {
                            fix = new com.talnebex.go.maps.navaid.Airport("M" + word);
                            navaids = DataSource.queryForNavaid(fix);
                        }
                    }
                    // retry as an NDB
                    if ((navaids.size() == 0 && word.matches("[A-Z]{3}")) || word.matches("[A-Z]{2,3}-NDB") ) {
                        fix = new VORNDB(word.endsWith("-NDB") ? word : word + "-NDB");
                        navaids = DataSource.queryForNavaid(fix);
                    }
                    // Unresolved words and airways without fixes are skipped silently, so the
                    // saved route can hold fewer fixes than there were words.
                    if (navaids.size() == 0) {
                        continue;
                    }
                    Navaid firstNavaid = navaids.get(0);
                    if (firstNavaid instanceof Airway && ((Airway) firstNavaid).getAirwayFixes() == null) {
                        continue;
                    }
                    if (firstNavaid instanceof Airway) {
                        for (Inter i : ((Airway) firstNavaid).getAirwayFixes()) {
                            fix = new Inter(i.getName());
                            fix.setLatitude(i.getLatitude());
                            fix.setLongitude(i.getLongitude());
                            validnavaids.add(fix);
                        }
                    } else if (firstNavaid instanceof SidStar) {
                        for (Inter i : ((SidStar) firstNavaid).getSidStarFixes()) {
                            fix = new Inter(i.getName());
                            fix.setLatitude(i.getLatitude());
                            fix.setLongitude(i.getLongitude());
                            validnavaids.add(fix);
                        }
                    } else {
                        fix.setLatitude(firstNavaid.getLatitude());
                        fix.setLongitude(firstNavaid.getLongitude());
                        // Only the first match is used; other candidates with the same name are
                        // ignored.
                        validnavaids.add(fix);
                    }
                } else {
                    validnavaids.add(fix);
                }

            }

        }
        // The route is always saved and made current; if no word resolved, it has empty name and
        // path lists.
        Route route = createRoute(true, validnavaids);

        RouteManager.getInstance().setCurrentRoute(route);
        saveRouteToFile(route);

        // currentfragment[1] is checked so the overlays are redrawn only while a MapLayout
        // occupies that slot.
        if (Root.currentfragment[1] instanceof MapLayout) {
            drawRoute(route);
        }
    }

    /**
     * Shows each candidate as latitude/longitude under the shared name. Picking a row reruns
     * click__btn_updateonmap with fieldIndex and the row position, which pins the word to that
     * candidate. Cancel, an outside touch or back only dismisses the dialog and leaves the red
     * highlight in place.
     */
    private void showSelectFixPopup(final ArrayList<Navaid> fixes, final boolean saveRoute, final EditText et, final int fieldIndex)
    {
        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
        builder.setTitle(fixes.get(0).getName());

        String[] items = new String[fixes.size()];

        // The pattern keeps at most two decimals and drops trailing zeros: 45.5 prints as 45.5,
        // and 45.06119 prints as 45.06.
        DecimalFormat df = new DecimalFormat("####.##");
        for (int i =0 ; i < fixes.size() ; i++)
        {
            Navaid fix = fixes.get(i);
            items[i] = df.format(fix.getLatitude()) + "/" + df.format(fix.getLongitude());
        }


        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                click__btn_updateonmap(saveRoute, et, fieldIndex, which);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
        // The width is set to 350 dp after show(), and the window is shifted horizontally by
        // Static.getXOffset().
        alert.getWindow().setLayout(Static.dp(350), WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = alert.getWindow().getAttributes();
        params.x = (int) ((double) params.x + Static.getXOffset());
        alert.getWindow().setAttributes(params);
    }

    /**
     * Builds a Route from the navaids in order. Names and [latitude, longitude] rows share
     * indices, the active user and the current time are recorded, and the tail number holds
     * $created or $not_saved depending on isCreated. The departure airport is the first name; the
     * arrival airport is the last name only when there are at least two. An empty list leaves both
     * unset.
     */
    private Route createRoute(boolean isCreated, ArrayList<Navaid> list) {
        Route route = new Route();

        ArrayList<String> fixNames = new ArrayList<String>();

        double[][] paths = new double[list.size()][2];
        for (int i = 0 ; i < list.size(); i++) {
            Navaid f = list.get(i);
            fixNames.add(f.getName());
            paths[i][0] = f.getLatitude();
            paths[i][1] = f.getLongitude();
        }

        route.setFixNames(fixNames);
        route.setPaths( paths );

        route.setUsername(Static.active_username());

        route.setDateAndTimeNum(System.currentTimeMillis());

        route.setTailNumber((isCreated) ? "$created" : "$not_saved");

        // A null variation on the new Route is replaced with an empty string.
        if (route.getVariation() == null) {
            route.setVariation("");
        }
        if (fixNames.size() > 0) {
            route.setDepartureApt(fixNames.get(0));

            if (fixNames.size() > 1) {
                route.setArrivalApt(fixNames.get(fixNames.size() - 1));
            }
        }
        return route;
    }

    /**
     * Resolves PLACE/BEARING/DISTANCE to a new waypoint. Bearing must be 1 to 360 and distance at
     * most 100 nm; outside those limits a dialog explains the problem and the place's own position
     * is returned. Otherwise the place's variation is subtracted from the bearing, and the point
     * is moved geodesically. For example, ABC/90/20 with variation 10 gives bearing 80 and 20 *
     * 1852 = 37040 m.
     */
    private Waypoint convertPlaceBearingDistance(String str) {

        String[] components = str.split("/");
        String place = components[0];
        String bearing = components[1];
        String distance = components[2];

        String errorMessage;

        Navaid fix = null;
        Object variation = null;
        try {
            // A SQLiteException shows Invalid Fix and yields null, which the caller skips.
            HashMap<String, Object> results = DataSource.qeuryForSingleFixWithString(place);
            fix = (Navaid) results.get("fix");
            variation = results.get("variation");
        } catch (SQLiteException e) {
            CTToast.showStatusMessage(Static.root, "Invalid Fix");
            return null;
        }
        double latitude = fix.getLatitude();
        double longitude = fix.getLongitude();

        double dBearing = Double.parseDouble(bearing);
        double dDistance = Double.parseDouble(distance);

        if (dBearing < 1 || dBearing > 360) {
            errorMessage = "The bearing entered must be between 1 and 360 degrees.";
            CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
            builder.setMessage(errorMessage);

            builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return new Waypoint(place, latitude, longitude);
        } else if (dDistance > 100) {
            errorMessage = "The distance entered must be 100 nautical miles or less.";
            CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
            builder.setMessage(errorMessage);

            builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return new Waypoint(place, latitude, longitude);
        } else {
            //Magnetic to true conversion
            dBearing = dBearing - Double.parseDouble(variation.toString());

            //Convert nm to meters
            dDistance = dDistance * 1852;

            //Calculate geodesic point
            Point pt = new Point(longitude, latitude, wgs84);
            pt = GeometryEngine.moveGeodetic(java.util.Collections.singletonList(pt), dDistance, LINEARUNIT_METER, dBearing, null, GeodeticCurveType.GEODESIC).get(0);
            // The new point is named after its own coordinates by coordsToTalneBex.
            String name = LocationUtil.coordsToTalneBex(pt.getY(), pt.getX());

            return new Waypoint(name, pt.getY(), pt.getX());
        }
    }

    /**
     * Appends the route to savedroutes.ref as JSON. The file is read and parsed; an empty, missing
     * or unparsable file counts as an empty list. The route is then added and the whole list
     * written back. Each call appends, so saving the same route twice stores it twice. A failure
     * while creating the directory or writing the file shows the retry toast.
     */
    private void saveRouteToFile(Route route) {
        int colorOfTextToastBox = 0;
        boolean wasErrorSavingFile = false;

        File f = new File(new UserDefined(Static.root).getLocalRoutes(), "savedroutes.ref");

        try {
            if (!f.getParentFile().exists())
                f.getParentFile().mkdirs();

            ArrayList<Route> savedroutes = null;
            String content = null;

            try {
                content = Libs.readStringFile(f);
                if (content.length() > 0)
                    savedroutes = RouteJSON.parse(content);
                else
                    savedroutes = new ArrayList<Route>();
            } catch (Exception e) {
                savedroutes = new ArrayList<Route>();
            }

            savedroutes.add(route);
            savedroutes.trimToSize();

            content = RouteJSON.create(savedroutes);

            Libs.writeObjFile(f, content);

        } catch (Exception e) {
            e.printStackTrace();
            wasErrorSavingFile = true;
        }
        if (wasErrorSavingFile) {
            // Only zero versus non-zero matters below; the value selects which toast text is
            // shown.
            colorOfTextToastBox = 2;
        }

        if (colorOfTextToastBox == 0) {
            CTToast.showStatusMessage(Static.root, "Route Saved");
        } else {
            CTToast.showStatusMessage(Static.root, "Unable to save route, try again.");
        }
    }

    /**
     * Moves the existing tap ring to the new point, or creates and adds a ring when none exists.
     */
    public void updateUserTapOnMap(Point tapLocation){
        if (userTouchGraphic != null) {
            userTouchGraphic.setGeometry(tapLocation);
        } else {
            showUserTapPointOnLayer(tapLocation);
        }

    }
    /**
     * The ring is an 80 px transparent circle with a 6 px outline in the route colour, added to
     * routelayer. A null point while no ring exists does nothing.
     */
    public void showUserTapPointOnLayer(Point tapLocation) {
        if (userTouchGraphic == null) {
            if (tapLocation == null) {
                return;
            }
            int tintColor = ValueIds.colorFromValue(Static.root.getter.getInt(Source.Pref.ROUTE_COLOR, Color.WHITE)).getColor();
            SimpleMarkerSymbol fixMarkerSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.TRANSPARENT, 80);
            SimpleLineSymbol fixMarkerOutline = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, tintColor, 6);
            fixMarkerSymbol.setOutline(fixMarkerOutline);
            userTouchGraphic = new Graphic(tapLocation, fixMarkerSymbol);
        }
        try {
            routelayer.getGraphics().add(userTouchGraphic);
        } catch (ArcGISRuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the ring and redraws the current route without saving, which also rebuilds the fix
     * labels and runway lines.
     */
    public void hideUserTapPoint(){
        if (userTouchGraphic != null) {
            routelayer.getGraphics().remove(userTouchGraphic);
            userTouchGraphic = null;
            Route currentRoute = RouteManager.getInstance().getCurrentRoute();
            redrawRoute(currentRoute, false);
        }
    }
    public Graphic getUserTouchGraphic() {
        return userTouchGraphic;
    }

    /**
     * Draws the route, appends it to the saved-routes file when asked, then makes it current.
     */
    public void redrawRoute(Route route, boolean saveRoute) {
        drawRoute(route);

        if (saveRoute) {
            saveRouteToFile(route);
        }

        RouteManager.getInstance().setCurrentRoute(route);
    }

    /**
     * Refreshes only the runway overlays for the route's arrival airport, using the same null and
     * empty checks as drawRoute. Route lines and fixes are left as they are.
     */
    public void redrawRunways( Route route ) {

        if (route == null)
            return;

        ArrayList<String> fixnames = route.getFixNames();
        if (fixnames == null || fixnames.size() == 0)
            return;

        double[][] paths = route.getPaths();
        if (paths == null || paths.length == 0)
            return;

        runwaysLayer.getGraphics().clear();
        runwaysLabels.getGraphics().clear();
        if (route.getArrivalApt() != null && !route.getArrivalApt().equals("")) {
            drawRunwaysforFix(route.getArrivalApt());
        }
    }


    /**
     * Inserts a fix into the current route at getIndexOfFixBeingAdded, so setIndexOfFixBeingAdded
     * must be called first. An index outside 0 to size, including the default -1, appends instead.
     * The route's own name list is changed in place, and the result is redrawn without saving. For
     * example, names A, B, C with index 1 and fix X give A, X, B, C.
     */
    public void addFixToCurrentRouteAtIndex(Navaid f){

        Route currentRoute = RouteManager.getInstance().getCurrentRoute();
        if (currentRoute == null)
            return;

        ArrayList<String> fixids = currentRoute.getFixNames();
        // Paths are copied into a growable list because Arrays.asList over the stored array cannot
        // grow.
        ArrayList<double[]> coords = new ArrayList<>(Arrays.asList(currentRoute.getPaths()));
        int index = getIndexOfFixBeingAdded();

        String _id = f.getName();
        try {
            fixids.add(index,_id);
        }catch (IndexOutOfBoundsException e){ fixids.add(_id); }

        // Add the fix coordinates to the route path
        double[] spt = new double[]{
                f.getLatitude(),
                f.getLongitude()
        };
        try {
            coords.add(index,spt);
        }catch (IndexOutOfBoundsException e){coords.add(spt);}

        // Set the newly formed route data tothe current route
        currentRoute.setFixNames(fixids);
        currentRoute.setPaths(coords);
        redrawRoute(currentRoute, false);

    }

    /**
     * Appends a navaid to the current route, or starts a new Route when none is current, then
     * redraws without saving. Only an object whose class is exactly SidStar is expanded; its
     * intersections are inserted as one block.
     */
    public void addFixToCurrentRoute(Navaid _f) {

        ArrayList<String> fixids = new ArrayList<>();
        ArrayList<double[]> coords = new ArrayList<>();

        Route currentroute = RouteManager.getInstance().getCurrentRoute();
        if (currentroute != null) {
            fixids = currentroute.getFixNames();
            coords = new ArrayList<>(Arrays.asList(currentroute.getPaths()));
        }
        else
            currentroute = new Route();

        // if it is a Sid/Star, look up its fixes and insert them into the route as is
        if (_f.getClass() == SidStar.class) {
            int index = 0;
            // Departure fixes go just after the departure airport, and arrival fixes go just
            // before the arrival airport. For example, names KAAA, X, KBBB with an arrival put the
            // procedure at index 2, ahead of KBBB. For a departure, a missing airport gives -1 + 1
            // = 0, so the check below only changes arrivals.
            if(SidStarManager.getInstance().isDeparture){
                index = currentroute.getFixNames().indexOf(currentroute.getDepartureApt()) + 1;
            }else{
                index = currentroute.getFixNames().indexOf(currentroute.getArrivalApt());
            }
            // if the sidstar is added without a valid airport having first been entered, place it at the beginning of the route
            if (index == -1)
                index = 0;
            ArrayList<Navaid> fixes = DataSource.queryForNavaid(_f);
            if (fixes.size() == 0)
                return;

            for (Inter i : ((SidStar) fixes.get(0)).getSidStarFixes()) {
                fixids.add(index,i.getName());
                coords.add(index, new double[]{i.getLatitude(), i.getLongitude()});
                // Advancing index keeps the procedure's fixes in their listed order.
                index += 1;
            }
        } else {

            // for non-SidStar items
            // Add the fix id to the route
            fixids.add(_f.getName());

            // Add the fix coordinates to the route path
            double[] spt = new double[]{
                    _f.getLatitude(),
                    _f.getLongitude()
            };
            coords.add(spt);
        }
        // Set the newly formed route data tothe current route
        currentroute.setFixNames(fixids);
        currentroute.setPaths(coords);
        redrawRoute(currentroute, false);
    }

    /**
     * Starts a direct route from the GPS position, named after its coordinates, to the point given
     * by fc[4] and fc[5] (latitude, longitude) and named fc[0]. Arrays with six or fewer elements
     * are ignored.
     */
    public void directToFix(String[] fc){
        double lat = GPSData.getLatitude();
        double lon = GPSData.getLongitude();
        if (fc.length > 6)  {
            String _newid = LocationUtil.coordsToTalneBex(lat, lon);
            directToFix(new double[]{lat, lon}, new double[]{Double.parseDouble(fc[4]), Double.parseDouble(fc[5])}, new String[]{_newid, fc[0]});
        }

    }

    /**
     * Replaces the current route with a route whose names and points pair by index, and draws it;
     * the route is not saved.
     */
    public void directToFix(double[] start, double[] end, String[] names){

        Route newRoute = new Route();
        newRoute.setFixNames(new ArrayList<>(Arrays.asList(names)));
        newRoute.setPaths(new double[][]{start, end});
        drawRoute(newRoute);
        RouteManager.getInstance().setCurrentRoute(newRoute);
    }

    /**
     * Makes a route holding only the grid id current, with no paths set, and draws nothing.
     */
    public void addSRGridToRoute(String gridid) {
        ArrayList<String> fixids = new ArrayList<>();

        fixids.add(gridid);

        Route route = new Route();
        route.setFixNames(fixids);

        RouteManager.getInstance().setCurrentRoute(route);
    }

    /**
     * Only overlays that currently hold graphics take the new opacity, and runwaysLabels is never
     * changed. drawRoute later resets route and fix opacity from preferences.
     */
    public void updateOpacity(float opacity) {
        if (routelayer != null && routelayer.getGraphics().size() > 0) {
            routelayer.setOpacity(opacity);
        }
        if (routefixes != null && routefixes.getGraphics().size() > 0) {
            routefixes.setOpacity(opacity);
        }

        if (runwaysLayer != null && runwaysLayer.getGraphics().size() > 0) {
            runwaysLayer.setOpacity(opacity);
        }

    }

    /**
     * Needed by click__btn_updateonmap to zoom to a new route.
     */
    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Returns null before the first drawRoute.
     */
    public ArrayList<Polyline> getLines() {
        return lines;
    }


    public void setRubberBanding(boolean rubberBanding) {
        this.isRubberBanding = rubberBanding;
    }

    public boolean isRubberBanding() {
        return isRubberBanding;
    }

    public int getIndexOfFixBeingAdded() {
        return indexOfFixBeingAdded;
    }

    public void setIndexOfFixBeingAdded(int indexOfFixBeingAdded) {
        this.indexOfFixBeingAdded = indexOfFixBeingAdded;
    }
}
