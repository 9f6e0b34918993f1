/*
 * Callback contract for pushing a single text value to an implementer.
 */
package com.talnebex.go.maps.adsb;

public interface ADSBInterface {
    void updateConusText(String value);
}
