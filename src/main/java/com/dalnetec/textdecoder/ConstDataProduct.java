package com.dalnetec.textdecoder;

import java.util.List;

/** Read-only view of a decoded product: named string values and named lists of sub-products. */
public interface ConstDataProduct {
    String getName();

    /** The value, or null when not set. */
    String getValue(String name);

    /** The sub-products under the name (empty when none). */
    List<? extends ConstDataProduct> getSubProducts(String name);
}
