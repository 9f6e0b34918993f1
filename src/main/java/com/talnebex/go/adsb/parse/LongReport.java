/*
 * Declares a class whose constructor takes a byte array but keeps none of it.
 */
package com.talnebex.go.adsb.parse;

public class LongReport {

    public LongReport(byte[] data)
    {

    }
}
