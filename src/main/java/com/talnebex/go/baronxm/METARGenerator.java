/*
 * Fetches METAR text for a map area from the XMManager singleton and stores each entry through the
 * METARs data access object. fetchMetars projects two vertices of a Web Mercator polygon to WGS84,
 * wraps them as Android Locations, requests the METAR resource for that box, then passes the
 * returned string to parseMetars. parseMetars uses an XMParser to split the response into entries
 * and convert each one. Any exception is printed and swallowed, so callers get no signal that a
 * fetch failed.
 */
package com.talnebex.go.baronxm;

import android.location.Location;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.talnebex.go.adsb.sqlite.dao.ADSBData;
import com.talnebex.go.adsb.sqlite.dao.METARs;

import org.json.JSONArray;
import org.json.JSONException;

public class METARGenerator {
	
	public METARGenerator() { }

	public void fetchMetars() {
        XMManager xm = XMManager.getInstance();
		try {
			SpatialReference sr = SpatialReferences.getWgs84();
            SpatialReference wm = SpatialReferences.getWebMercator();
			
			Polygon polygon = new Polygon(new PointCollection(wm));

			// Prints the first four vertices of the first part in WGS84 for logging, latitude (Y)
			// before longitude (X).
			for (int i = 0; i < 4; i++) {
				Point p = (Point) GeometryEngine.project(polygon.getParts()
						.get(0).getPoint(i), sr);
				System.out.println("p" + i + ": " + p.getY() + " / "
						+ p.getX());
			}
			
			Point ur = (Point)GeometryEngine.project(polygon.getParts().get(0).getPoint(2), sr);
			Point ll = (Point)GeometryEngine.project(polygon.getParts().get(0).getPoint(0), sr);
				
			System.out.println("ur: " + ur.getY() + " / " + ur.getX());
			System.out.println("ll: " + ll.getY() + " / " + ll.getX());
			
			// Vertex 0 becomes the location passed as top and vertex 2 the one passed as bottom,
			// each taking latitude from Y and longitude from X of the projected point.
			Location top = new Location("");
			top.setLatitude(ll.getY());
			top.setLongitude(ll.getX());
			
			Location bottom = new Location("");
			bottom.setLatitude(ur.getY());
			bottom.setLongitude(ur.getX());
			
			String result = xm.getTextResource(XMManager.TextResource.METAR, top, bottom);
            parseMetars(result);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void parseMetars(String data) throws JSONException {
		XMParser parser = new XMParser();
		JSONArray entries = parser.getMetars(data);
		System.out.println("metars: " + entries.length());
		METARs metars = ADSBData.getMETARs();
		// Entries are converted and inserted one at a time, so a JSONException partway through
		// leaves the earlier rows already created.
		for(int i = 0; i < entries.length(); i++ ) {
			metars.create(parser.parseMetar(entries.getJSONObject(i)));
		}
	}

}
