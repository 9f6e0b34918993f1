package com.dalnetec.gdl39.data;

import com.dalnetec.gdl39.system.BatteryStatus;
import com.dalnetec.gdl39.system.ProductData;
import com.dalnetec.gdl39.system.SystemErrors;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Takes what the GDL 39 handlers parse: product data goes to the registered handlers, and the
 * latest unit id, battery status, system errors and factory test bits are kept for readers.
 */
public class Gdl39ProductDispatcher {
    private final Set<ProductDataHandler> productDataHandlers = new CopyOnWriteArraySet<ProductDataHandler>();

    private volatile ProductData productData;
    private volatile Integer unitId;
    private volatile BatteryStatus batteryStatus;
    private volatile SystemErrors systemErrors;
    private volatile byte[] factoryTestEventBits;
    private volatile int productDataRequests;
    private volatile int unitIdRequests;

    public void addProductDataHandler(ProductDataHandler handler) {
        productDataHandlers.add(handler);
    }

    public void removeProductDataHandler(ProductDataHandler handler) {
        productDataHandlers.remove(handler);
    }

    public void dispatchProductData(ProductData productData) {
        this.productData = productData;
        for (ProductDataHandler handler : productDataHandlers) {
            handler.handleProductData(productData);
        }
    }

    /** The unit asked for this app's product data (already answered by the handler). */
    public void dispatchProductDataRequest() {
        productDataRequests++;
    }

    /** The unit asked for this app's unit id (already answered by the handler). */
    public void dispatchUnitIdRequest() {
        unitIdRequests++;
    }

    public void dispatchUnitIdResponse(int unitId) {
        this.unitId = unitId;
    }

    public void dispatchBatteryStatus(BatteryStatus batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void dispatchSystemErrors(SystemErrors systemErrors) {
        this.systemErrors = systemErrors;
    }

    public void dispatchFactoryTestEventBits(byte[] bits) {
        this.factoryTestEventBits = bits;
    }

    public ProductData getProductData() {
        return productData;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public BatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public SystemErrors getSystemErrors() {
        return systemErrors;
    }

    public int getProductDataRequests() {
        return productDataRequests;
    }
}
