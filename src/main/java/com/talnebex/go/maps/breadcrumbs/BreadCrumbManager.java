/*
 * Keeps two graphics overlays for breadcrumb tracks: one drawn from GPS fixes as green line
 * segments, and one holding graphics that callers add for a file. Coordinates arrive in WGS84 and
 * are projected to Web Mercator before drawing. loadGPSPoints and setNextBreadcrumbPoint share
 * lastLat and lastLong, so live fixes continue the track from the last stored point, with -1 in
 * lastLat meaning no point yet.
 */
package com.talnebex.go.maps.breadcrumbs;

import android.graphics.Color;
import android.location.Location;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Part;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.talnebex.go.breadcrumbs.model.BreadcrumbObject;
import com.talnebex.go.gps.GPSData;

import java.util.ArrayList;

public class BreadCrumbManager {
    private SpatialReference mercator;
    private SpatialReference wgs84;
    private GraphicsOverlay breadcrumblayer;
    private GraphicsOverlay breadcrumbfilelayer;

    private double lastLat;
    private double lastLong;
    private Location lastPoint;

    private static BreadCrumbManager instance;
    /**
     * Creates the shared instance on the first call. The public constructor still allows separate
     * instances, each with its own overlays.
     */
    public static BreadCrumbManager getInstance() {
        if (instance == null) {
            instance = new BreadCrumbManager();
        }
        return instance;
    }

    public BreadCrumbManager() {
        mercator = SpatialReferences.getWebMercator();
        wgs84 = SpatialReferences.getWgs84();
        breadcrumblayer = createLayer();
        breadcrumbfilelayer = createFileLayer();
        lastLat = -1;
        lastLong = -1;
    }

    private GraphicsOverlay createLayer(){
        return new GraphicsOverlay();
    }

    private GraphicsOverlay createFileLayer(){
        return new GraphicsOverlay();
    }

    public GraphicsOverlay getLayer(){
        return breadcrumblayer;
    }

    public GraphicsOverlay getFileLayer(){
        return breadcrumbfilelayer;
    }


    /**
     * Draws one width-4 segment for each consecutive pair in GPSData.getBreadcrumbs(), adding to
     * the overlay without clearing it. Example: three points give segments 0–1 and 1–2, and then
     * at index 2 that point becomes lastLat/lastLong. An empty list draws nothing and leaves them
     * unchanged, and a pair that throws is skipped.
     */
    public void loadGPSPoints(){
        if(GPSData.getBreadcrumbs() == null){
            return;
        }
        for(int i = 0; i < GPSData.getBreadcrumbs().size(); i++ ){
            try{
                Double[] pointSet1 = {GPSData.getBreadcrumbs().get(i).getLongitude(), GPSData.getBreadcrumbs().get(i).getLatitude()};
                int nextPosition = i + 1;
                if(nextPosition >= GPSData.getBreadcrumbs().size()){
                    lastLong = pointSet1[0];
                    lastLat = pointSet1[1];
                    return;
                }
                Point pointOne = (Point) GeometryEngine.project(new Point(pointSet1[0], pointSet1[1], wgs84), mercator);
                Double[] pointSet2 = {GPSData.getBreadcrumbs().get(nextPosition).getLongitude(), GPSData.getBreadcrumbs().get(nextPosition).getLatitude()};
                Point pointTwo = (Point) GeometryEngine.project(new Point(pointSet2[0], pointSet2[1], wgs84), mercator);
                PointCollection pc=new PointCollection(mercator);
                pc.add(pointOne);
                pc.add(pointTwo);
                Polyline pl = new Polyline(pc);
                SimpleLineSymbol sls = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.GREEN, 4);
                Graphic line= new Graphic(pl, sls);
                breadcrumblayer.getGraphics().add(line);
            }
            catch (Exception e){
                    continue;
            }
        }
    }

    /**
     * Fresh empty overlays replace the old ones. Overlays already returned by getLayer or
     * getFileLayer keep their graphics but receive no further additions.
     */
    public void recreateLayers(){
        breadcrumblayer = null;
        breadcrumblayer = createLayer();
        breadcrumbfilelayer = null;
        breadcrumbfilelayer = createFileLayer();
    }

    public void setNextBreadcrumbPoint(Location newPoint){
        double currentLatitude = newPoint.getLatitude();
        double currentLongitude = newPoint.getLongitude();
        // Latitude -91 and longitude -181 lie outside the valid WGS84 ranges, so this pair marks a
        // fix that is ignored.
        if(currentLatitude == -91 && currentLongitude == -181){
            return;
        }
        // With no previous point, the fix is paired with itself. That segment has distance 0 and
        // is not drawn, so the first fix only sets the anchor.
        if(lastLat == -1){
            lastLat = currentLatitude;
            lastLong = currentLongitude;
        }
        Double [] coordinates = {currentLongitude, currentLatitude};
        Point firstPoint = (Point) GeometryEngine.project(new Point(coordinates[0], coordinates[1], wgs84), mercator);
        Double [] coordinateSecond = {lastLong, lastLat};
        try{
            Part part = new Part(mercator);
            part.addPoint(firstPoint);
            Point secondPoint = (Point) GeometryEngine.project(new Point(coordinateSecond[0], coordinateSecond[1], wgs84), mercator);
            part.addPoint(secondPoint);
            Polyline pl = new Polyline(part);

            // The distance helper takes latitude-first arrays, the reverse of the longitude-first
            // order used for Point.
            double[] l1 = new double[]{coordinateSecond[1],coordinateSecond[0]};
            double[] l2 = new double[]{coordinates[1],coordinates[0]};
            double distDeg = GPSData.calculateDistanceBetweenTwoPoints(l1, l2);

            if (distDeg <= 4 && distDeg != 0) {// skip zero-length segments and segments longer than the maximum distance
                SimpleLineSymbol sls = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.GREEN, 3);
                Graphic line = new Graphic(pl, sls);
                breadcrumblayer.getGraphics().add(line);
            }
            
            // The anchor moves even when the segment is skipped, so after a jump longer than the
            // limit the track resumes from the new fix without drawing the jump.
            lastLat = currentLatitude;
            lastLong = currentLongitude;
        }
        catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    public void setVisible(boolean val) {
        breadcrumblayer.setVisible(val);
    }

    public void setFileVisible(boolean val) {
        breadcrumbfilelayer.setVisible(val);
    }

    /**
     * lastLat and lastLong are not reset here, so the next fix still joins the last point drawn
     * before clearing.
     */
    public void removeAll() {
        breadcrumblayer.getGraphics().clear();
        breadcrumbfilelayer.getGraphics().clear();
        GPSData.setBreadcrumbs(new ArrayList<>());
    }

    public void addGraphicsToOverlay(Graphic graphic) {
        breadcrumblayer.getGraphics().add(graphic);
    }

    public void addGraphicToFile(Graphic graphic) {
        breadcrumbfilelayer.getGraphics().add(graphic);
    }
}
