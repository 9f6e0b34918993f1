package com.talnebex.go.maps.adsb.model;

import android.os.Handler;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.talnebex.go.adsb.sqlite.dao.CONUSFills;
import com.talnebex.go.adsb.sqlite.dao.REGUSFills;
import com.talnebex.go.adsb.sqlite.tables.CONUSFilled;
import com.talnebex.go.adsb.sqlite.tables.REGUSFilled;
import com.talnebex.go.maps.adsb.ADSBLayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws every stored radar block of one product (national or regional) into its overlay, on a
 * worker thread. For each block drawn, its number goes into blockNumbers and {bins drawn, highest
 * intensity} into blockStats. The cancel flag of the product stops a running render.
 */
public class RadarRender extends Thread {
    public static volatile boolean cancel_conus = false;
    public static volatile boolean cancel_regus = false;

    private final GraphicsOverlay overlay;
    private final boolean conus;
    private final CONUSFills conusFills;
    private final REGUSFills regusFills;
    private final ArrayList<String> blockNumbers;
    private final ArrayList<int[]> blockStats;
    private Handler callback;

    public RadarRender(GraphicsOverlay overlay, CONUSFills fills, ArrayList<String> blockNumbers, ArrayList<int[]> blockStats) {
        this.overlay = overlay;
        this.conus = true;
        this.conusFills = fills;
        this.regusFills = null;
        this.blockNumbers = blockNumbers;
        this.blockStats = blockStats;
    }

    public RadarRender(GraphicsOverlay overlay, REGUSFills fills, ArrayList<String> blockNumbers, ArrayList<int[]> blockStats) {
        this.overlay = overlay;
        this.conus = false;
        this.conusFills = null;
        this.regusFills = fills;
        this.blockNumbers = blockNumbers;
        this.blockStats = blockStats;
    }

    /** The handler (of the map's thread) the graphics and the end are posted to. */
    public void setCallback(Handler callback) {
        this.callback = callback;
    }

    private boolean cancelled() {
        return conus ? cancel_conus : cancel_regus;
    }

    @Override
    public void run() {
        if (conus) cancel_conus = false; else cancel_regus = false;
        List<NEXRADBlock> blocks = new ArrayList<>();
        if (conus) {
            for (CONUSFilled f : conusFills.getAllRowsColumns()) {
                blocks.add(new NEXRADBlock(f.getBlockNumber(), f.getLatitude(), f.getLongitude(), f.getResolution(), f.getRawText()));
            }
        } else {
            for (REGUSFilled f : regusFills.getAllRowsColumns()) {
                blocks.add(new NEXRADBlock(f.getBlockNumber(), f.getLatitude(), f.getLongitude(), f.getResolution(), f.getRawText()));
            }
        }
        draw(blocks, overlay, blockNumbers, blockStats, callback, conus);
    }

    /** Adds the blocks' graphics and records them; shared with {@link RadarUpdate}. */
    static void draw(List<NEXRADBlock> blocks, final GraphicsOverlay overlay, ArrayList<String> blockNumbers,
                     ArrayList<int[]> blockStats, Handler callback, final boolean conus) {
        final List<Graphic> graphics = new ArrayList<>();
        for (NEXRADBlock block : blocks) {
            if (conus ? cancel_conus : cancel_regus) {
                break;
            }
            List<Graphic> blockGraphics = block.toGraphics();
            int highest = 0;
            for (Graphic g : blockGraphics) {
                highest = Math.max(highest, Integer.parseInt((String) g.getAttributes().get(NEXRADBlock.SYMBOL)));
            }
            graphics.addAll(blockGraphics);
            blockNumbers.add(block.getBlockNumber());
            blockStats.add(new int[]{blockGraphics.size(), highest});
        }
        final boolean cancelled = conus ? cancel_conus : cancel_regus;
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                // A render that ends after its layer was unloaded (off, and on again) draws nothing
                // into the unloaded overlay.
                ADSBLayerManager manager = ADSBLayerManager.getInstance();
                if (!cancelled && overlay == (conus ? manager.getConusLayer() : manager.getRegusLayer())) {
                    overlay.getGraphics().addAll(graphics);
                }
                if (conus) {
                    ADSBLayerManager.getInstance().setConusRenderingFinished();
                } else {
                    ADSBLayerManager.getInstance().setRegusRenderingFinished();
                }
            }
        };
        if (callback != null) {
            callback.post(finish);
        } else {
            finish.run();
        }
    }
}
