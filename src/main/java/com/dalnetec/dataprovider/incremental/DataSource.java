package com.dalnetec.dataprovider.incremental;

import java.util.Date;

/**
 * A batch of data (e.g. a downloaded data file) to ingest into a {@link DataStore}: its entries
 * and, for each entry (cookie), the value, encoded value and expiry.
 */
public interface DataSource<T> {

    /** Identifies an entry within its source. */
    interface Cookie {
    }

    /** One entry of a source. */
    interface Entry extends Cookie {
    }

    CloseableIterator<Entry> iterator();

    Date expirationDateFor(Cookie cookie);

    T getDataFor(Cookie cookie);

    byte[] getEncodedDataFor(Cookie cookie);

    /** The vendor the data comes from. */
    String getVendorKey();

    Object getKey();

    Integer getType();

    boolean isValid();

    /** True when the source replaces all stored data instead of adding to it. */
    boolean shouldReplaceAll();
}
