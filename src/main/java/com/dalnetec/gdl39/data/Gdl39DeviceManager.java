package com.dalnetec.gdl39.data;

import com.dalnetec.gdl39.Gdl39ConnectionListener;
import com.dalnetec.gdl39.firmware.GCDFile;
import com.dalnetec.pilot.connext.DeviceManager;

/**
 * What the firmware manager needs from the owner of a GDL 39 connection: its configuration, the
 * connection, product data and region transfer events, and the requests it sends the unit.
 */
public interface Gdl39DeviceManager {
    DeviceManager.Configuration getConfiguration();

    void addConnectionListener(Gdl39ConnectionListener listener);

    void removeConnectionListener(Gdl39ConnectionListener listener);

    void addProductDataHandler(ProductDataHandler handler);

    void removeProductDataHandler(ProductDataHandler handler);

    void addRegionTransferHandler(RegionTransferHandler handler);

    void removeRegionTransferHandler(RegionTransferHandler handler);

    void requestProductData();

    void resetUnit();

    void sendRegion(byte region, GCDFile file);

    void cancelSendRegion();
}
