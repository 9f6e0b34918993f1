/*
 * Events the manager sends its listener about connection state and new location fixes.
 */
package com.talnebex.go.avidyne;

public interface AvidyneManagerDelegate {

    void updateAvidyneLocation();

    void didConnectToAvidynePanel();

    void lostConnectionToAvidynePanel();

    void failedToConnectToAvidynePanel();
}
