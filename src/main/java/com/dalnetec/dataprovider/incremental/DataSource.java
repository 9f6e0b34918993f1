package com.dalnetec.dataprovider.incremental;

import java.util.Date;

/**
 * A batch of data (e.g. a downloaded data file) to ingest into a {@link DataStore}: its entries
 * and, for each entry (cookie), the value, encoded value and expiry.
 */
public interface DataSource<T> {

    /**
     * Identifies an entry within its source. Entries of file-backed sources also tell where their
     * data and index lie in the file; other entries have no such place.
     */
    interface Cookie {
        /** Where the entry's encoded data starts in its file. */
        default int getOffset() {
            throw new UnsupportedOperationException("Entry is not stored in a file");
        }

        /** Length in bytes of the entry's encoded data. */
        default int getLength() {
            throw new UnsupportedOperationException("Entry is not stored in a file");
        }

        /** Where the entry's index section starts in its file. */
        default long getIndexOffset() {
            throw new UnsupportedOperationException("Entry is not stored in a file");
        }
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
