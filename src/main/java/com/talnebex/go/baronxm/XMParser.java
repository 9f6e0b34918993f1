/*
 * Turns receiver JSON into values: fields of an XMManager.XMStatus, an Android Location, and METAR
 * and TAF records. Each method builds its own JSONObject and keeps no state, and a missing key or
 * a wrong type throws org.json's JSONException.
 */
package com.talnebex.go.baronxm;

import android.location.Location;

import com.talnebex.go.adsb.sqlite.tables.METAR;
import com.talnebex.go.adsb.sqlite.tables.TAF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XMParser {

	/**
	 * Expects {"radioid":{"radioid":...}}, with the id inside an object of the same name.
	 */
	public void parseRadioId(String jsn, XMManager.XMStatus res) throws JSONException {
		JSONObject o = new JSONObject(jsn);
		JSONObject radioIdObj = o.getJSONObject("radioid");
		String rid = radioIdObj.getString("radioid");
		res.id = rid;
	}

	public void parseSignal(String jsn, XMManager.XMStatus res) throws JSONException {
		JSONObject o = new JSONObject(jsn);
		// Both overall and antenna are read as strings from the sigqual object.
		JSONObject signalObj = o.getJSONObject("sigqual");
		String overall = signalObj.getString("overall");
		String antenna = signalObj.getString("antenna");
		res.quality = overall;
		res.antenna = antenna;
	}

	public void parseStatus(String jsn, XMManager.XMStatus res) throws JSONException {
		JSONObject o = new JSONObject(jsn);
		JSONObject statusObj = o.getJSONObject("actstatus");
		String action = statusObj.getString("srvlevel");
		res.level = action;
		String state = statusObj.getString("state");
		// Only the first character of state chooses the text, so "4" and "42" both give "Online".
		// An empty state leaves res.state unchanged, and any other leading character gives
		// "unknown".
		if (state != null && state.length() > 0) {
			String stateStr = null;
			switch (state.charAt(0)) {
			case '1':
				stateStr = "Initializing...";
				break;
			case '2':
				stateStr = "Reset in progress...";
				break;
			case '3':
				stateStr = "Selecting channels...";
				break;
			case '4':
				stateStr = "Online";
				break;
			case '5':
				stateStr = "Activation in progress...";
				break;
			default:
				stateStr = "unknown";
			}
			res.state = stateStr;
		}
	}

	/**
	 * Stores only the quality string; the other parseGPS reads the coordinates.
	 */
	public void parseGPS(String jsn, XMManager.XMStatus res) throws JSONException {
		JSONObject o = new JSONObject(jsn);
		String quality = o.getString("quality");
		res.gpsFix = quality;
	}

	/**
	 * Coordinates are in [longitude, latitude] order, so [-97.0, 32.9] gives latitude 32.9. The
	 * altitude value is stored unchanged, and its unit is only printed, never converted.
	 */
	public Location parseGPS(String jsn, String provider) throws JSONException {
		JSONObject o = new JSONObject(jsn);

		JSONObject geo = o.getJSONObject("location").getJSONObject("geometry");

		JSONArray locArray = geo.getJSONArray("coordinates");
		double lon = locArray.getDouble(0);
		double lat = locArray.getDouble(1);

		JSONObject altObj = o.getJSONObject("altitude");

		double alt = altObj.getDouble("value");
		String unit = altObj.getString("unit");

		System.out.println("gps: " + lon + " " + lat + " " + alt + " " + unit);

		Location loc = new Location(provider);
		loc.setLongitude(lon);
		loc.setLatitude(lat);
		loc.setAltitude(alt);

		return loc;
	}

	// ===========================================================================

	public JSONArray getMetars(String json) throws JSONException {
		return getMainArray(json, "metars");
	}

	public JSONArray getTafs(String json) throws JSONException {
		return getMainArray(json, "tafs");
	}

	/**
	 * Throws JSONException when the top-level key is missing.
	 */
	private JSONArray getMainArray(String json, String name) throws JSONException {
		JSONObject o = new JSONObject(json);
		return o.getJSONArray(name);
	}

	/**
	 * Here coordinates is an array of arrays and only the first pair is used, so [[-97.0, 32.9]]
	 * gives lon -97.0 and lat 32.9. issuetime and code are copied as plain strings.
	 */
	public METAR parseMetar(JSONObject metarObj) throws JSONException {
		String airport = metarObj.getString("station_id");

		double lon = metarObj.getJSONObject("location").getJSONObject("geometry").getJSONArray("coordinates")
				.getJSONArray(0).getDouble(0);
		double lat = metarObj.getJSONObject("location").getJSONObject("geometry").getJSONArray("coordinates")
				.getJSONArray(0).getDouble(1);

		String issuetime = metarObj.getString("issuetime");
		String frawtextMessage = metarObj.getString("code");

		METAR metar = new METAR();
		metar.setAirportId(airport);
		metar.setLatitude(lat);
		metar.setLongitude(lon);
		metar.setReportTime(issuetime);
		metar.setRawText(frawtextMessage);
		return metar;
	}

	/**
	 * Same layout and field mapping as parseMetar, but it fills a TAF.
	 */
	public TAF parseTAF(JSONObject tafObj) throws JSONException {
		String airport = tafObj.getString("station_id");

		double lon = tafObj.getJSONObject("location").getJSONObject("geometry").getJSONArray("coordinates")
				.getJSONArray(0).getDouble(0);
		double lat = tafObj.getJSONObject("location").getJSONObject("geometry").getJSONArray("coordinates")
				.getJSONArray(0).getDouble(1);

		String issuetime = tafObj.getString("issuetime");
		String frawtextMessage = tafObj.getString("code");

		TAF taf = new TAF();
		taf.setAirportId(airport);
		taf.setLatitude(lat);
		taf.setLongitude(lon);
		taf.setReportTime(issuetime);
		taf.setRawText(frawtextMessage);

		return taf;
	}
}
