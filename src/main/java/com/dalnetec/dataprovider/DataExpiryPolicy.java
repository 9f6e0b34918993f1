package com.dalnetec.dataprovider;

import java.util.Date;

/** Tells when a stored value stops being valid. */
public interface DataExpiryPolicy<T> {
    /** The time the value expires, or null when it does not. */
    Date expirationDateFor(T value);
}
