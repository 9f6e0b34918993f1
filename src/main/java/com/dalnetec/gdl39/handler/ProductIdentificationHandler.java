/*
 * Handles the product identification exchange on the given looper: a request from the device is
 * answered with this app's own product data and then reported to the product dispatcher, while
 * product data sent by the device is parsed, logged and forwarded. Extended product packets are
 * accepted without action; any other type is logged and dropped.
 */
package com.dalnetec.gdl39.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnetec.gdl39.Gdl39Session;
import com.dalnetec.gdl39.Packet;
import com.dalnetec.gdl39.PacketType;
import com.dalnetec.gdl39.data.Gdl39ProductDispatcher;
import com.dalnetec.gdl39.system.ProductData;
import com.dalnetec.util.Log;

/**
 * Answers product data requests and forwards received product data.
 */
public class ProductIdentificationHandler extends Handler {
    
    private static final String TAG = ProductIdentificationHandler.class.getSimpleName();
    
    private final Gdl39Session session;
    private final Gdl39ProductDispatcher productDispatcher;
    
    public ProductIdentificationHandler(Looper LOOPER, Gdl39Session session, Gdl39ProductDispatcher productDispatcher) {
        super(LOOPER);
        this.session = session;
        this.productDispatcher = productDispatcher;
    }
    
    @Override
    public void handleMessage(Message msg) {
        final Packet packet = (Packet) msg.obj;
        final PacketType type = packet.getType();
        switch (type) {
            case PRODUCT_DATA_REQUEST: {
                // The reply is built from the constants in ProductData, not from anything in the
                // incoming packet.
                session.sendPacket(ProductData.createProductData());
                productDispatcher.dispatchProductDataRequest();
                break;
            }
            case PRODUCT_DATA: {
                ProductData productData = ProductData.parse(packet.unescapedPayload);
                Log.i(TAG, "GDL39 PRODUCT INFO --> " + new String(packet.unescapedPayload));
                // parse returns null when reading fails; such packets are still logged above but
                // are not forwarded.
                if (null != productData) {
                    productDispatcher.dispatchProductData(productData);
                }
                break;
            }
            case EXTENDED_PRODUCT: {
                break;
            }
            default: {
                Log.w(TAG, "Dropping unrecognized packet " + packet);
                break;
            }
        }
    }
}
