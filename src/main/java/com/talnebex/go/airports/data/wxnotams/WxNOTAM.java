/*
 * Serializable holder for one airport's parsed weather/NOTAM map, using the section-to-lines shape
 * that WXNOTAMData.parse returns, together with the airport id and a timestamp.
 */
package com.talnebex.go.airports.data.wxnotams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;

public class WxNOTAM implements Serializable {
	
	/**
	 * The fixed version id keeps stored instances readable as long as the fields stay compatible.
	 * TreeMap and ArrayList are both serializable.
	 */
	private static final long serialVersionUID = 1L;
	private TreeMap<String, ArrayList<String>> data;
	private String airportid;
	private long timestamp;
	
	public WxNOTAM(String airportid, TreeMap<String, ArrayList<String>> data, long timestamp) {
		this.airportid = airportid;
		// The map is kept by reference and getData returns that same map, so changes through
		// either side are shared.
		this.data = data;
		this.timestamp = timestamp;
	}
	
	public String getAirportId() {
		return airportid;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public TreeMap<String, ArrayList<String>> getData() {
		return data;
	}
	
	public void setAirportId(String airportid) {
		this.airportid = airportid;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setData(TreeMap<String, ArrayList<String>> data) {
		this.data = data;
	}
}
