/*
 * Replaces the graphics of newly received radar blocks in one overlay, on a worker thread. A
 * setter must run first: it turns the CONUS or REGUS rows into NEXRADBlocks and picks the overlay
 * and record lists. run then collects the block numbers, removes overlay graphics tagged with
 * them, and passes the blocks to RadarRender.draw. With a callback handler, the removal and draw's
 * final add are both posted to it and run there in posting order.
 */
package com.talnebex.go.maps.adsb.model;

import android.os.Handler;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.talnebex.go.adsb.sqlite.tables.CONUSFilled;
import com.talnebex.go.adsb.sqlite.tables.REGUSFilled;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Redraws newly received radar blocks: the graphics of those blocks are taken off the overlay and
 * the new ones drawn, on a worker thread.
 */
public class RadarUpdate extends Thread {
    public static volatile boolean cancel_conus = false;
    public static volatile boolean cancel_regus = false;

    private final Handler callback;
    private GraphicsOverlay overlay;
    private boolean conus;
    private final List<NEXRADBlock> blocks = new ArrayList<>();
    private ArrayList<String> blockNumbers;
    private ArrayList<int[]> blockStats;

    public RadarUpdate(Handler callback) {
        this.callback = callback;
    }

    /**
     * Call before start. A second call clears the previous blocks, so one instance carries one
     * product at a time.
     */
    public void setCONUSInfo(GraphicsOverlay overlay, ArrayList<CONUSFilled> fills, ArrayList<String> blockNumbers, ArrayList<int[]> blockStats) {
        this.overlay = overlay;
        this.conus = true;
        this.blockNumbers = blockNumbers;
        this.blockStats = blockStats;
        blocks.clear();
        for (CONUSFilled f : fills) {
            blocks.add(new NEXRADBlock(f.getBlockNumber(), f.getLatitude(), f.getLongitude(), f.getResolution(), f.getRawText()));
        }
    }

    public void setREGUSInfo(GraphicsOverlay overlay, ArrayList<REGUSFilled> fills, ArrayList<String> blockNumbers, ArrayList<int[]> blockStats) {
        this.overlay = overlay;
        this.conus = false;
        this.blockNumbers = blockNumbers;
        this.blockStats = blockStats;
        blocks.clear();
        for (REGUSFilled f : fills) {
            blocks.add(new NEXRADBlock(f.getBlockNumber(), f.getLatitude(), f.getLongitude(), f.getResolution(), f.getRawText()));
        }
    }

    @Override
    public void run() {
        if (conus) cancel_conus = false; else cancel_regus = false;
        // Numbers of the incoming blocks; any overlay graphic whose Block attribute is one of
        // these is removed as stale.
        final Set<String> updated = new HashSet<>();
        for (NEXRADBlock block : blocks) {
            updated.add(block.getBlockNumber());
        }
        Runnable removeOld = new Runnable() {
            @Override
            public void run() {
                // Removes through the iterator so that entries can be dropped while walking the
                // collection.
                Iterator<Graphic> it = overlay.getGraphics().iterator();
                while (it.hasNext()) {
                    Object block = it.next().getAttributes().get(NEXRADBlock.BLOCK);
                    if (block != null && updated.contains(block.toString())) {
                        it.remove();
                    }
                }
            }
        };
        // Posted before draw posts its add, so on the handler's thread the stale graphics go first
        // and the new ones are never swept up with them. Without a handler, both run inline in the
        // same order.
        if (callback != null) {
            callback.post(removeOld);
        } else {
            removeOld.run();
        }
        // draw builds the new graphics on this thread and appends each block's number and {bins,
        // highest intensity} to the given lists.
        RadarRender.draw(blocks, overlay, blockNumbers, blockStats, callback, conus);
    }
}
