/*
 * Defines a callback contract for pushing connection status, battery status and parsed AHRS,
 * product, ADS-B and traffic data to a view.
 */
package com.talnebex.go.external.connection;

import com.talnebex.go.external.connection.model.ConnectionData;

public interface ConnectionDelegate {
	void setConnectionStatus(String status);
	void setBatteryStatus(String batteryStatus);
	void sendAhrsDataToView(ConnectionData.AHRS data);
	void sendProductDataToView(ConnectionData.Product product);
	void sendAdsbDataToView(ConnectionData.ADSB data);
	void sendTrafficDataToView(ConnectionData.ADSB.Traffic data);
}
