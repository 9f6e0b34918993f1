package com.dalnetec.dataprovider;

/** A value that knows which data vendor it came from. */
public interface VendorAware {
    String getVendorId();

    void setVendorId(String vendorId);
}
