package com.dalnetec.gdl39.data;

import com.dalnetec.gdl39.system.ProductData;

/**
 * Told of each product data packet a GDL 39 sends.
 */
public interface ProductDataHandler {
    void handleProductData(ProductData productData);
}
