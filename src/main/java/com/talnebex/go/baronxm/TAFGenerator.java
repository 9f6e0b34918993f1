/*
 * Fetches TAF text for a map area and stores each entry through the TAFs data access object. It
 * follows the same steps as the METAR fetch: project polygon vertices 0 and 2 to WGS84, request
 * the TAF resource for that box from XMManager, then parse and insert the entries, printing and
 * swallowing any exception.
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
import com.talnebex.go.adsb.sqlite.dao.TAFs;

import org.json.JSONArray;
import org.json.JSONException;

public class TAFGenerator {

	public TAFGenerator() {
	}

	public void fetchTAFs() {
        XMManager xm = XMManager.getInstance();
		try {

			SpatialReference sr = SpatialReferences.getWgs84();
            SpatialReference wm = SpatialReferences.getWebMercator();
			
			Polygon polygon = new Polygon(new PointCollection(wm));
			
			Point ur = (Point)GeometryEngine.project(polygon.getParts().get(0).getPoint(2), sr);
			Point ll = (Point)GeometryEngine.project(polygon.getParts().get(0).getPoint(0), sr);
				
			System.out.println("ur: " + ur.getY() + " / " + ur.getX());
			System.out.println("ll: " + ll.getY() + " / " + ll.getX());
			
			Location top = new Location("");
			top.setLatitude(ll.getY());
			top.setLongitude(ll.getX());
			
			Location bottom = new Location("");
			bottom.setLatitude(ur.getY());
			bottom.setLongitude(ur.getX());

			// The box is passed as vertex 0 for top and vertex 2 for bottom, the same mapping the
			// METAR fetch uses.
			String result = xm.getTextResource(XMManager.TextResource.TAF, top,
					bottom);
			parseTAFs(result);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseTAFs(String data) throws JSONException {
		XMParser parser = new XMParser();
		// The TAF response is split into entries with the parser's getMetars method, so it is read
		// with the same array extraction as METARs before each element goes through parseTAF.
		JSONArray entries = parser.getMetars(data);
		TAFs tafs = ADSBData.getTAFs();
		for(int i = 0; i < entries.length(); i++ ) {
			tafs.create(parser.parseTAF(entries.getJSONObject(i)));
		}

	}
}
