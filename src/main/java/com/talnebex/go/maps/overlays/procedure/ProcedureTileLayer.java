package com.talnebex.go.maps.overlays.procedure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.ImageTiledLayer;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Georeference;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.util.PDFUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves a georeferenced procedure PDF as 256-pixel PNG tiles. The PDF is rendered once to a
 * bitmap, and each tile is cut from it by the tile's offset in meters from the PDF's top-left
 * corner.
 */
public class ProcedureTileLayer extends ImageTiledLayer {
    private static final int TILE_SIZE = 256;

    private Bitmap originalImage;
    private double pdfCenterLatitude;
    private double pdfWidthMeters;
    private double pdfHeightMeters;

    public ProcedureTileLayer(Procedure procedure, String docPath) {
        // Java requires the super call first, so the tile info and extent come from static helpers
        // that read georeference entry 0 when the list is not empty.
        super(createTileInfo(procedure), createExtent(procedure));

        // With no georeference the method returns here, leaving the bitmap and the meter sizes
        // unset.
        if (procedure.georeference.size() == 0) return;

        Georeference geo_ref = procedure.georeference.get(0);

        // Only the first georeference is used, and the int cast truncates the orientation.
        create(geo_ref.top_left_lon,
                geo_ref.top_left_lat,
                geo_ref.bottom_right_lon,
                geo_ref.bottom_right_lat,
                (int) geo_ref.orientation, docPath);
    }

    public ProcedureTileLayer(double top_left_lon, double top_left_lat, double bottom_right_lon, double bottom_right_lat, int orientation, String docPath) {
        super(createTileInfo(top_left_lon, top_left_lat), createExtent(top_left_lon, top_left_lat, bottom_right_lon, bottom_right_lat));
        create(top_left_lon, top_left_lat, bottom_right_lon, bottom_right_lat, orientation, docPath);
    }

    private void create(double top_left_lon, double top_left_lat, double bottom_right_lon, double bottom_right_lat, int orientation, String docPath) {

        // The key holds the five arguments, e.g. "-80.1,26.2,-80.0,26.1,90". It is stored with the
        // document path under the previous-procedure preferences before the PDF is rendered.
        String hash = String.format("%s,%s,%s,%s,%s", top_left_lon, top_left_lat, bottom_right_lon, bottom_right_lat, orientation);
        Static.root.setter.putString(Source.Pref.PREVIOUS_PRO_FILE, docPath);
        Static.root.setter.putString(Source.Pref.PREVIOUS_PROCEDURE, hash);
        Static.root.setter.commit();

        //Get the image from PDF.
        originalImage = PDFUtil.pdfToBitmap(docPath, orientation * -1, 216);

        //Center latitude
        pdfCenterLatitude = findCenterLatitude(top_left_lat, top_left_lon, bottom_right_lat, bottom_right_lon);
        //Pdf width and hight in meters.
        pdfWidthMeters = distanceMeters(top_left_lat, top_left_lon, top_left_lat, bottom_right_lon);
        // Width runs along the top edge and height along the left edge, so both are measured from
        // the top-left corner.
        pdfHeightMeters = distanceMeters(top_left_lat, top_left_lon, bottom_right_lat, top_left_lon);
    }

    @Override
    protected byte[] getTile(TileKey key) {
        //the center latitude and level at the specified tile.
        final double latitude = pdfCenterLatitude;
        // Tile width in meters scales with the cosine of the center latitude (radians) and halves
        // per level. At the equator, level 10 gives 40075000 / 2^18 * 256 ≈ 39136 m.
        final int level = key.getLevel();

        // get the tile width and height in map units (meters, since we're using web mercator).
        // 40075000 is the earth's circumference in meters.
        final double tileWidthMeters = (Math.cos(latitude) * 40075000) / (Math.pow(2, level + 8)) * TILE_SIZE;

        // calculate the coordinates of the tile.
        final double left = (key.getColumn()) * tileWidthMeters;
        final double right = left + tileWidthMeters;

        // Despite the names, "bottom" is the row offset nearer the top of the bitmap (fraction 0),
        // and "top" is the farther one.
        final double bottom = (key.getRow()) * tileWidthMeters;
        final double top = bottom + tileWidthMeters;

        //adjest the right and top tile to fit in the pdf extemt.
        double leftTile = left;
        double rightTile = right;
        // Only the far edges are clamped to the PDF size, so the last column or row takes just the
        // remaining part of the image.
        if (rightTile > pdfWidthMeters) rightTile = pdfWidthMeters;

        double TopTile = bottom;
        double bottomTile = top;
        if (top > pdfHeightMeters) bottomTile = pdfHeightMeters;

        //Get the Pourcent of the width and height the image in the tile from 0 -> 1.
        double imageWidth = (rightTile - leftTile) / tileWidthMeters;
        // This is the share of a full tile the image fills. A last column 9784 m wide in a 39136 m
        // tile gives 0.25, drawn at 64 px.
        double imageHeight = (bottomTile - TopTile) / tileWidthMeters;

        //Calculate the position to iamge (from original size )
        double leftImage = (leftTile / pdfWidthMeters);
        // These are fractions of the PDF size, 0 at the top-left corner and 1 at the far edge,
        // used to crop the bitmap.
        double rightImage = (rightTile / pdfWidthMeters);

        double topImage = (TopTile / pdfHeightMeters);
        double bottomImage = (bottomTile / pdfHeightMeters);

        //let s convert the original image to a pice of our tile image.
        return scaleImageToTile(originalImage, TILE_SIZE, imageWidth, imageHeight, leftImage, rightImage, topImage, bottomImage);
    }

    /**
     * Crops the bitmap between the fractional edges and scales the crop to viewWidth/viewHeight of
     * a tile. It then places the result at the top-left of a full tile and returns PNG bytes, or
     * null if any step throws.
     */
    private byte[] scaleImageToTile(Bitmap originalImage, int tileSize, double viewWidth, double viewHeight, double left, double right, double top, double bottom) {
        int outWidth;
        int outHeight;
        outHeight = (int) Math.round(tileSize * viewHeight);
        outWidth = (int) Math.round(tileSize * viewWidth);

        double scale = 1;
        try {
            //create the bitmap from the original image by using this four points
            int startX = (int) ((originalImage.getWidth() * left) * scale);
            int startY = (int) ((originalImage.getHeight() * top) * scale);
            // endX and endY are the crop width and height, not end positions. With a 1000 px
            // image, left 0.2 and right 0.5 give start 200 and width 300; scale 1 changes nothing.
            int endX = (int) ((originalImage.getWidth() * right) - (originalImage.getWidth() * left) * scale);
            int endY = (int) ((originalImage.getHeight() * bottom) - (originalImage.getHeight() * top) * scale);

            //Create the bitmap and scale it to the tile.
            Bitmap croppedImage = Bitmap.createBitmap(originalImage, startX, startY, endX, endY);
            // Passing false for filter selects nearest-neighbour scaling.
            Bitmap newBitmap = Bitmap.createScaledBitmap(croppedImage, outWidth, outHeight, false);

            //Resize to full tile
            if (outWidth != tileSize || outHeight != tileSize) {
                Bitmap bigBitmap = Bitmap.createBitmap(tileSize, tileSize, newBitmap.getConfig());
                Canvas canvas = new Canvas(bigBitmap);

                canvas.drawBitmap(newBitmap, new Matrix(), null);
                newBitmap = bigBitmap;

            }
            //Convert the bitmap to byte 8 array.
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored.
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
            byte[] bitmapdata = b.toByteArray();
            b.close();
            return bitmapdata;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when cropping, scaling or encoding throws, for example when the tile lies
        // outside the bitmap.
        return null;
    }

    //Get the distance between two cordinate in meters
    private double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        // Haversine distance with R in km, multiplied by 1000 for meters. One degree of longitude
        // on the equator gives about 111317 m.
        double R = 6378; // Radius of earth in KM
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.sin(dLon / 2) * Math.sin(dLon / 2) *
                        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c;
        return d * 1000; // meters
    }

    //Find the center latitude (in radians) between two coordinates
    private double findCenterLatitude(double lat1, double lon1, double lat2, double lon2) {
        double latitude1 = Math.toRadians(lat1);
        double longitude1 = Math.toRadians(lon1);

        double latitude2 = Math.toRadians(lat2);
        double longitude2 = Math.toRadians(lon2);

        // This is the great-circle midpoint latitude. It stays in radians because getTile passes
        // it straight to Math.cos.
        double bx = Math.cos(latitude2) * Math.cos(longitude2 - longitude1);
        double by = Math.cos(latitude2) * Math.sin(longitude2 - longitude1);
        double lat3 = Math.atan2(Math.sin(latitude1) + Math.sin(latitude2),
                Math.sqrt((Math.cos(latitude1) + bx) * (Math.cos(latitude1) + bx) + by * by));

        return lat3;
    }

    private static Envelope createExtent(Procedure procedure) {
        if (procedure.georeference.size() == 0) return createExtent(0, 0, 0, 0);
        Georeference geo_ref = procedure.georeference.get(0);
        return createExtent(geo_ref.top_left_lon, geo_ref.top_left_lat, geo_ref.bottom_right_lon, geo_ref.bottom_right_lat);
    }

    private static Envelope createExtent(double xmin, double ymin, double xmax, double ymax) {
        // The envelope is built in WGS84 degrees and projected to Web Mercator to match the tile
        // info's spatial reference.
        Envelope extent = new Envelope(xmin, ymin, xmax, ymax, SpatialReferences.getWgs84());
        extent = (Envelope) GeometryEngine.project(extent, SpatialReferences.getWebMercator());
        return extent;
    }

    private static TileInfo createTileInfo(Procedure procedure) {
        if (procedure.georeference.size() == 0) return createTileInfo(0, 0);
        Georeference geo_ref = procedure.georeference.get(0);
        return createTileInfo(geo_ref.top_left_lon, geo_ref.top_left_lat);
    }

    private static TileInfo createTileInfo(double anchorLon, double anchorLat) {
        List<LevelOfDetail> levels = new ArrayList<>();
        // 20 levels, each halving resolution and scale. Level 1 is 78271.516 m per pixel.
        for (int i = 0; i < 20; ++i) {
            double res = 156543.03200000 / Math.pow(2, i);
            double scale = 591657527.591555 / Math.pow(2, i);
            levels.add(new LevelOfDetail(i, res, scale));
        }

        // The tile origin is the procedure's top-left corner, so column 0, row 0 starts where
        // getTile's fractions are 0.
        Point origin = new Point(anchorLon, anchorLat, SpatialReferences.getWgs84());
        origin = (Point) GeometryEngine.project(origin, SpatialReferences.getWebMercator());

        // 150 is the DPI. The tile width and height are TILE_SIZE.
        return new TileInfo(
                150,
                TileInfo.ImageFormat.PNG32,
                levels,
                origin,
                SpatialReferences.getWebMercator(),
                TILE_SIZE,
                TILE_SIZE);
    }
}
