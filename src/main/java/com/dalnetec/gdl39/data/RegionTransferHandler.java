package com.dalnetec.gdl39.data;

/**
 * Follows a region (firmware image) sent to a GDL 39: first the transfer, then the unit's load of
 * it. Percentages run from 0 to 100.
 */
public interface RegionTransferHandler {
    void handleRegionSend(int region, float percent);

    void handleCompleteRegionSend(int region);

    void handleFailRegionSend(int region, String msg);

    void handleRegionLoad(int region, float percent);

    void handleCompleteRegionLoad(int region);

    void handleFailRegionLoad(int region, String msg);
}
