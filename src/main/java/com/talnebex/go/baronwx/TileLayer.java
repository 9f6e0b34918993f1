package com.talnebex.go.baronwx;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Web Mercator TileInfo with the given number of levels of detail, along with the full extent envelope.
 */
public class TileLayer {

    private Envelope envelope;
    private TileInfo tileInfo;

    public TileLayer(int levels) {

        // create <levels> levels of detail, each halving the resolution and scale of the previous one

        List<LevelOfDetail> levelsOfDetail = new ArrayList<>();
        for (int l = 0; l < levels; l++) {
            double resolution = 156543.032 / Math.pow(2, l);
            double scale = 5.91657527591555E8 / Math.pow(2, l);
            levelsOfDetail.add(new LevelOfDetail(l, resolution, scale));
        }

        Point statingPoint = new Point(-20037508.342787, 20037508.342787, SpatialReferences.getWebMercator());

        int mDpi = 96;
        int tileSize = 256;

        // TODO fix envelope to not be hardcoded
        envelope = new Envelope(-20037507.0671618, -19971868.8804086, 20037507.0671618, 19971868.8804086, SpatialReferences.getWebMercator());

        // create a new tile info with the values calculated above
        tileInfo = new TileInfo(
            mDpi,
            TileInfo.ImageFormat.PNG32,
            levelsOfDetail,
            statingPoint,
            SpatialReferences.getWebMercator(),
            tileSize,
            tileSize);

    }

    public Envelope getEnvelope() {
        return envelope;
    }

    public TileInfo getTileInfo() {
        return tileInfo;
    }
}
