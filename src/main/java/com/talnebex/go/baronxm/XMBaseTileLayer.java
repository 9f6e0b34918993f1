/*
 * Builds the tiling scheme for Web Mercator raster layers: 256x256 PNG32 tiles at 96 DPI, levels
 * of detail 0 through maxLevel-1, and a world extent whose top-left corner is the tile origin. The
 * TileInfo and Envelope are computed once in the constructor and only read afterwards.
 */
package com.talnebex.go.baronxm;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import java.util.ArrayList;
import java.util.List;

public class XMBaseTileLayer {
    private TileInfo tileInfo;
    private Envelope envelope;

    public XMBaseTileLayer(int maxLevel) {
        List<LevelOfDetail> levelsOfDetail = new ArrayList<>();
        for (int lod = 0; lod < maxLevel; lod++) {
            double lodLevelfactor = Math.pow(2, lod);
            // Resolution halves at each level from 156543.032 m per pixel at level 0; at level 3
            // it is 156543.032 / 8 ≈ 19567.9.
            double resolution = 156543.032 / lodLevelfactor;
            // Converts metres per pixel to a scale at 96 pixels per inch (0.0254 m per inch);
            // level 0 gives 156543.032 × 96 / 0.0254 ≈ 591.66 million.
            double scale = resolution * 96 / 0.0254;
            levelsOfDetail.add(new LevelOfDetail(lod, resolution, scale));
        }
        // Latitude ±85.0511 is where Web Mercator becomes square, so the projected envelope
        // matches the full tile grid.
        Envelope e = new Envelope(-180, -85.0511, 180, 85.0511, SpatialReference.create(4326));
        this.envelope = (Envelope) GeometryEngine.project(e, SpatialReferences.getWebMercator());

        // Tile rows and columns are counted from this top-left corner.
        Point origin = new Point(this.envelope.getXMin(), this.envelope.getYMax(), SpatialReferences.getWebMercator());

        this.tileInfo = new TileInfo(96, TileInfo.ImageFormat.PNG32, levelsOfDetail, origin,
                SpatialReferences.getWebMercator(), 256, 256);
    }

    public Envelope getEnvelope() {
        return this.envelope;
    }

    public TileInfo getTileInfo() {
        return this.tileInfo;
    }

}
