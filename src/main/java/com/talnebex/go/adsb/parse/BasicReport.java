/*
 * Holds no state; its constructor accepts a raw byte array and does nothing with it.
 */
package com.talnebex.go.adsb.parse;

public class BasicReport {

    public BasicReport(byte[] data) {

    }
}
