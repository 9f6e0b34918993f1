package com.talnebex.go.maps.overlays.rangecircle;

import android.graphics.Color;

import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.maps.ValueIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds four concentric range rings with distance labels around a point, all within the
 * constructor. It measures the ground distance covered by 500 screen pixels below the point and
 * snaps it to the nearest value in a fixed list. It then traces four evenly spaced geodesic rings
 * and passes the graphics to RangeCircleManager. Nothing is reported if the point can't be mapped
 * to the screen and back, or if the track-forward preference is on.
 */
public class RangeCircleOperations {
    /**
     * WKID 3857 is Web Mercator; the measuring line, the ring polygons and the label points are
     * built in it.
     */
    private SpatialReference mercator = SpatialReference.create(3857);
    private SpatialReference wgs84 = SpatialReference.create(4326);

    private MapView mapView;
    private Point point;

    public RangeCircleOperations(MapView mapView, Point point) {
        this.mapView = mapView;
        this.point = point;
        createRangeRingsLayer();
    }

    private void createRangeRingsLayer() {
        // The route color preference colors both the inner ring stroke and the label text.
        int color1 = ValueIds.colorFromValue(Static.root.getter.getInt(Source.Pref.ROUTE_COLOR, -1)).getColor();

        // Each ring draws a 7 px black line under a 3 px colored line in one composite symbol,
        // which gives the colored stroke a dark border.
        SimpleLineSymbol lineSymbol1 = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLACK, 7f);
        SimpleLineSymbol lineSymbol2 = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, color1, 3f);

        ArrayList<Symbol> rangeRingSymbols = new ArrayList<Symbol>();
        rangeRingSymbols.add(lineSymbol1);
        rangeRingSymbols.add(lineSymbol2);

        //Measure the distance covered by 500 pixels below the center point
        android.graphics.Point screenPoint = mapView.locationToScreen(point);
        if (screenPoint == null) return;

        screenPoint = new android.graphics.Point(screenPoint.x, screenPoint.y + 500);
        Point pointBelow = mapView.screenToLocation(screenPoint);
        if (pointBelow == null) return;

        PointCollection pointsInMercator = new PointCollection(mercator);
        pointsInMercator.add(point);
        pointsInMercator.add(pointBelow);

        Polyline poly = new Polyline(pointsInMercator);
        // radius is in nautical miles, measured along the geodesic from the point to the spot 500
        // pixels below it, so the ring distances follow the map scale.
        double radius = GeometryEngine.lengthGeodetic(poly, new LinearUnit(LinearUnitId.NAUTICAL_MILES), GeodeticCurveType.GEODESIC);
        if (radius == 0) {
            RangeCircleManager.getInstance().rangeCirclesOperationDidFinishWithGraphics(new ArrayList<Graphic>());
            return;
        }

        double closestHumanReadableDistanceInMeters = closestHumanReadableDistanceFor(radius);
        // Of the snap values, only 2000 exceeds 1601. At that scale an empty list is reported and
        // no new rings are drawn.
        if (closestHumanReadableDistanceInMeters > 1601) {
            RangeCircleManager.getInstance().rangeCirclesOperationDidFinishWithGraphics(new ArrayList<Graphic>());
            return;
        }
        // draw 4 rings
        double intervals = closestHumanReadableDistanceInMeters / 4;
        LinearUnit linearUnit = new LinearUnit(LinearUnitId.METERS);
        ArrayList<Graphic> graphics = new ArrayList<>();

        for (int j = 1; j < 5; j++) {
            // The snapped value is in nautical miles, and each ring is j quarters of it, converted
            // at 1852 meters per nautical mile. For example, a radius of 9.5 nm snaps to 8,
            // intervals is 2, and the rings lie at 2, 4, 6 and 8 nm.
            double radiusInMeters = intervals * j * 1852;

            List<Point> newPoints = new ArrayList<>();
            newPoints.add(point);

            PointCollection newPointCollection = new PointCollection(mercator);
            // Azimuths from 0 to 360 in 2-degree steps give 181 vertices, the last repeating the
            // first. Each vertex is the center moved geodesically by the ring radius.
            for (int i = 0; i <= 360; i += 2) {
                Point computedPoint = GeometryEngine.moveGeodetic(newPoints, radiusInMeters, linearUnit, i, null, GeodeticCurveType.GEODESIC).get(0);
                newPointCollection.add(computedPoint);

            }
            Polygon circle = new Polygon(newPointCollection);

            graphics.add(new Graphic(circle, new CompositeSymbol(rangeRingSymbols)));
            //Add a label on thee ring's vertical line

            String text = "";
            // Decimal places depend on the snapped value so that each label shows its full step.
            // Above 2 there are none (8 gives "2 nm"); 2, 0.8 and 0.4 get one (0.8 gives "0.2
            // nm"); 1 and 0.2 get two (1 gives "0.25 nm"); 0.1 gets three ("0.025 nm").
            if (closestHumanReadableDistanceInMeters > 2)
                text = String.format("%.0f nm", intervals * j);
            else if ((closestHumanReadableDistanceInMeters == 2) || (closestHumanReadableDistanceInMeters == 0.8) || (closestHumanReadableDistanceInMeters == 0.4)) {
                text = String.format("%.1f nm", intervals * j);
            } else if ((closestHumanReadableDistanceInMeters == 1) || (closestHumanReadableDistanceInMeters == 0.2)) {
                text = String.format("%.2f nm", intervals * j);
            } else if (closestHumanReadableDistanceInMeters == 0.1) {
                text = String.format("%.3f nm", intervals * j);
            }

            TextSymbol textSymblo = new TextSymbol();
            textSymblo.setText(text); // initial text

            textSymblo.setSize(22);
            textSymblo.setColor(color1);
            textSymblo.setHaloColor(Color.WHITE);
            textSymblo.setHaloWidth(2);
            textSymblo.setFontWeight(TextSymbol.FontWeight.BOLD);
            textSymblo.setVerticalAlignment(TextSymbol.VerticalAlignment.MIDDLE);
            textSymblo.setHorizontalAlignment(TextSymbol.HorizontalAlignment.CENTER);
            //Better to set an offset to move the text up above the ring's vertical line.
            textSymblo.setOffsetY(17);

            try {
                // The label sits on the polygon's first vertex, the azimuth-0 point north of the
                // center, raised by the offset set above.
                Point text2 = new Point(circle.getParts().get(0).getPoint(0).getX(), circle.getParts().get(0).getPoint(0).getY(), mercator);
                graphics.add(new Graphic(text2, textSymblo));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        if (!Static.root.getter.getBoolean(Source.Pref.MAPOP_TRACK_FWD, false))
            RangeCircleManager.getInstance().rangeCirclesOperationDidFinishWithGraphics(graphics);
    }

    /**
     * Returns the option nearest to x after comparing every option. On a tie the earlier, smaller
     * option is kept, because only a strictly smaller difference replaces it. For example, 9.5 is
     * 1.5 from 8 and 2.5 from 12, so 8 is returned.
     */
    private double closestHumanReadableDistanceFor(double x) {
        double[] options = new double[]{0.1, 0.2, 0.4, 0.8, 1, 2, 4, 8, 12, 16, 20, 24, 32, 40, 48, 60, 80, 100, 120, 160, 200, 240, 320, 400, 480, 600, 800, 1000, 1200, 1600, 2000};
        double minDiff = Math.abs(x - options[0]);
        double value = options[0];
        double currentDiff;

        for (int i = 1; i <= options.length; i++) {
            currentDiff = Math.abs(x - options[i - 1]);
            if (currentDiff < minDiff) {
                minDiff = currentDiff;
                value = options[i - 1];
            }
        }

        return value;
    }
}
