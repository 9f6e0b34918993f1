package com.talnebex.go.maps.adsb.model;

import android.graphics.Color;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One received radar block: 4 rows of 32 bins, each with an intensity code 0..7 (one digit per
 * bin in the stored text). The block's stored position is its south-west corner; row 0 is the
 * northern row. A block spans 1/15 degree of latitude and 0.8 degree of longitude (1.6 north of
 * 60 degrees, from block 405000), times the scale of its resolution.
 */
public class NEXRADBlock {

    /** Intensity codes 1..7 with their colours; 0 is no echo. */
    public enum Intensity {
        BG_2(1, Color.argb(90, 160, 160, 160)),
        VIP_1(2, Color.argb(160, 0, 236, 236)),
        VIP_2(3, Color.argb(170, 0, 200, 0)),
        VIP_3(4, Color.argb(180, 255, 255, 0)),
        VIP_4(5, Color.argb(190, 255, 144, 0)),
        VIP_5(6, Color.argb(200, 255, 0, 0)),
        VIP_6(7, Color.argb(210, 200, 0, 200));

        public final int code;
        public final int color;

        Intensity(int code, int color) {
            this.code = code;
            this.color = color;
        }
    }

    public static final int ROWS = 4;
    public static final int COLS = 32;
    static final double BLOCK_LAT = 1.0 / 15.0;
    static final double BLOCK_LON = 0.8;
    /** Graphic attributes: the intensity code the layer's renderer keys on, and the block. */
    public static final String SYMBOL = "Symbol";
    public static final String BLOCK = "Block";

    private final String blockNumber;
    private final double latitude;
    private final double longitude;
    private final int scale;
    /** Degrees of longitude the block spans: doubled from block 405000 (north of 60 degrees). */
    private final double width;
    private final int[] bins = new int[ROWS * COLS];

    public NEXRADBlock(String blockNumber, double latitude, double longitude, int resolution, String rawText) {
        this.blockNumber = blockNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.scale = scaleOf(resolution);
        this.width = BLOCK_LON * (Integer.parseInt(blockNumber) < 405000 ? 1 : 2) * scale;
        int i = 0;
        if (rawText != null) {
            for (int c = 0; c < rawText.length() && i < bins.length; c++) {
                char ch = rawText.charAt(c);
                if (ch >= '0' && ch <= '7') {
                    bins[i++] = ch - '0';
                }
            }
        }
    }

    /** Resolution 0 is the finest grid; 1 and 2 are 5 and 9 times coarser. */
    static int scaleOf(int resolution) {
        return resolution == 1 ? 5 : resolution == 2 ? 9 : 1;
    }

    public String getBlockNumber() {
        return blockNumber;
    }

    public int getIntensity(int row, int col) {
        return bins[row * COLS + col];
    }

    /** {south, west, north, east} of a bin, in degrees. */
    public double[] binBounds(int row, int col) {
        double dLat = BLOCK_LAT * scale / ROWS;
        double dLon = width / COLS;
        double south = latitude + (ROWS - 1 - row) * dLat;
        double west = longitude + col * dLon;
        return new double[]{south, west, south + dLat, west + dLon};
    }

    /** One square graphic (in Web Mercator) per bin with an echo. */
    public List<Graphic> toGraphics() {
        SpatialReference wgs84 = SpatialReferences.getWgs84();
        SpatialReference mercator = SpatialReferences.getWebMercator();
        List<Graphic> graphics = new ArrayList<>();
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                int intensity = getIntensity(row, col);
                if (intensity == 0) {
                    continue;
                }
                double[] b = binBounds(row, col);
                PointCollection points = new PointCollection(wgs84);
                points.add(new Point(b[1], b[0], wgs84));
                points.add(new Point(b[1], b[2], wgs84));
                points.add(new Point(b[3], b[2], wgs84));
                points.add(new Point(b[3], b[0], wgs84));
                Polygon polygon = (Polygon) GeometryEngine.project(new Polygon(points), mercator);
                HashMap<String, Object> attributes = new HashMap<>();
                attributes.put(SYMBOL, String.valueOf(intensity));
                attributes.put(BLOCK, blockNumber);
                graphics.add(new Graphic(polygon, attributes));
            }
        }
        return graphics;
    }
}
