/*
 * Draws ADS-B traffic from the stored traffic table onto an ArcGIS graphics overlay, and refreshes
 * it each time update is called. Each traffic row is matched to its graphics by an integer
 * "ADDRESS" attribute. These are a composite marker at z-index 2 and, when breadcrumbs are on, a
 * polyline trail at z-index 1. update first removes graphics for traffic that is no longer
 * reported, and disabled trails. Then, for each row, it updates matching graphics in place or
 * creates the missing ones. Marker symbols are stacks of layers, and updateTrafficSymbol edits
 * them by index, so the layer order built in createTrafficSymbol must stay in step with it.
 */
package com.talnebex.go.maps.adsb;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.PolylineBuilder;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.adsb.sqlite.dao.ADSBData;
import com.talnebex.go.adsb.sqlite.tables.Traffic;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.maps.adsb.model.TrafficGraphic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

import static android.graphics.Color.BLACK;
import static com.esri.arcgisruntime.symbology.SimpleLineSymbol.Style.SOLID;
import static com.talnebex.go.maps.adsb.model.TrafficGraphic.TrafficType.Close;
import static com.talnebex.go.maps.adsb.model.TrafficGraphic.TrafficType.Distant;
import static com.talnebex.go.maps.adsb.model.TrafficGraphic.TrafficType.Medium;

public class TrafficLayer {

	/**
	 * Loaded once per instance from app resources and chosen by traffic type in makeImageSymbol;
	 * the casts require these drawables to be bitmaps.
	 */
	private BitmapDrawable
		yellowPlane = (BitmapDrawable) ContextCompat.getDrawable(Static.root, R.drawable.trafficcircle_yellow),
		orangePlane = (BitmapDrawable) ContextCompat.getDrawable(Static.root, R.drawable.trafficcircle_orange),
		redPlane = (BitmapDrawable) ContextCompat.getDrawable(Static.root, R.drawable.trafficcircle_red);

	TrafficLayer() { }

	/**
	 * Works in two passes over a snapshot of the overlay: the first prunes graphics, the second
	 * updates or adds them row by row. Each call extends every kept trail by one vertex.
	 */
	public void update(GraphicsOverlay graphicsOverlay) {

		// The purge runs before the rows are read, so both passes see the same reduced row list.
		ADSBData.getTraffic().purgeOldTraffic();
		ArrayList<Traffic> tfList = ADSBData.getTraffic().getAllRowsColumns();

		boolean breadcrumbsEnabled = Static.root.getter.getBoolean(Source.Pref.ADSB_TRAFFIC_BC, false);
		boolean yellowTraffic = Static.root.getter.getBoolean("ADSB_YELLOW_TRAFFIC", false);

		ArrayList<Graphic> graphics;

		// The overlay's list is copied so that removals inside the loop never change the
		// collection being iterated; if copying throws, this refresh is skipped entirely.
		try {
			graphics = new ArrayList<>(graphicsOverlay.getGraphics());
		} catch (NoSuchElementException ignored) {
			return;
		}

		for (Graphic graphic : graphics) {

			// drop breadcrumbs when they are disabled, and graphics of traffic no longer reported
			if (breadcrumbsEnabled || !(graphic.getSymbol() instanceof SimpleLineSymbol)) {

				// The cast requires every graphic's ADDRESS to be an Integer; both create methods
				// store trafficGraphic.address under that key.
				int address = ((Integer) graphic.getAttributes().get("ADDRESS"));

				boolean keep = false;
				// Linear search, so the pass costs graphics × rows comparisons.
				for (Traffic tf : tfList) {
					if (tf.address == address) {
						keep = true;
						break;
					}
				}

				if (!keep) {
					graphicsOverlay.getGraphics().remove(graphic);
				}
			} else {
				graphicsOverlay.getGraphics().remove(graphic);
			}
		}


		// Re-snapshot after pruning, so the second pass only matches graphics that survived.
		graphics = new ArrayList<>(graphicsOverlay.getGraphics());

		String myCallSign = Static.root.getter.getString("ADSB_OWNSHIP_CALLSIGN", "");

		for (Traffic traffic : tfList) {

			// Both flags start true and are cleared when an existing graphic of that kind is found
			// and updated, so only missing graphics get created.
			boolean drawTraffic = true;
			boolean drawBreadcrumbs = breadcrumbsEnabled;

			TrafficGraphic trafficGraphic = new TrafficGraphic(traffic);
			Location loc = trafficGraphic.getLocation();
			// Rows without a location are skipped, and their existing graphics stay as last drawn.
			if (loc == null) continue;

			boolean isOwnship = trafficGraphic.callSign.equalsIgnoreCase(myCallSign);

			double lat = loc.getLatitude();
			double lon = loc.getLongitude();

			// Point takes x before y, so longitude comes first; WGS84 degrees are projected into
			// the Web Mercator space the graphics use.
			com.esri.arcgisruntime.geometry.Point ptWebMercator = (com.esri.arcgisruntime.geometry.Point) GeometryEngine
					.project(new com.esri.arcgisruntime.geometry.Point(lon, lat, SpatialReferences.getWgs84()), SpatialReferences.getWebMercator());
			if (ptWebMercator.isEmpty()) continue;

			// distant traffic is hidden like ownship when the option is set
			if (yellowTraffic) {
				if (trafficGraphic.getTrafficType() == Distant)
					isOwnship = true;
			}

			// Graphics added earlier in this pass are not in the snapshot, so they are never
			// updated twice in one call.
			for (Graphic g : graphics) {
				if ((Integer) g.getAttributes().get("ADDRESS") != traffic.address)
					continue;
				// Hidden traffic has its graphics removed rather than updated; the loop continues
				// so that both the marker and the trail are caught.
				if (isOwnship) {
					graphicsOverlay.getGraphics().remove(g);
					continue;
				}

				// Only markers use CompositeSymbol; anything else with this address is treated as
				// the breadcrumb line.
				if (g.getSymbol() instanceof CompositeSymbol) {
					updateTrafficSymbol(g, trafficGraphic, ptWebMercator);
					drawTraffic = false;
				} else {
					updateBreadcrumbSymbol(g, ptWebMercator, trafficGraphic);
					drawBreadcrumbs = false;
				}

				if (!drawTraffic && !drawBreadcrumbs) break;
			}

			if (isOwnship) continue;

			try {
				// A new trail is made only when trails are enabled and none matched above.
				if (breadcrumbsEnabled && drawBreadcrumbs)
					graphicsOverlay.getGraphics().add(createBreadcrumbGraphic(trafficGraphic, ptWebMercator));

				if (drawTraffic)
					graphicsOverlay.getGraphics().add(createTrafficGraphic(trafficGraphic, ptWebMercator));
			} catch (IndexOutOfBoundsException ignored) { }
		}
	}

	/**
	 * Callsign, altitude, type and course are stored as strings so updateTrafficSymbol can parse
	 * and compare them on the next call; z-index 2 puts markers above trails.
	 */
	private Graphic createTrafficGraphic(TrafficGraphic trafficGraphic, Point ptWebMercator) {
		HashMap<String, Object> symbolAttributes = new HashMap<>();
		symbolAttributes.put("ADDRESS", trafficGraphic.address);
		symbolAttributes.put("Callsign", trafficGraphic.callSign);
		symbolAttributes.put("altitude", "" + trafficGraphic.getLocation().getAltitude());
		symbolAttributes.put("type", "" + trafficGraphic.getTrafficType());
		symbolAttributes.put("course", "" + makeTrafficCourse(trafficGraphic.getLocation()));

		Graphic g = new Graphic(ptWebMercator, symbolAttributes, createTrafficSymbol(trafficGraphic));
		g.setZIndex(2);
		return g;
	}

	/**
	 * Layers are built in a fixed order: circle at index 0, label at 1, picture last. Distant
	 * traffic with ADSB_MIN_DISTANT_TRAFFIC set gets a minimal two-layer stack with a size 29
	 * circle and no label; everything else gets three layers with a size 100 circle.
	 */
	private CompositeSymbol createTrafficSymbol(TrafficGraphic trafficGraphic) {
		boolean simInfo = Static.root.getter.getBoolean("ADSB_MIN_DISTANT_TRAFFIC", false);
		TrafficGraphic.TrafficType type = trafficGraphic.getTrafficType();

		int symbolSize = (type == Distant && simInfo) ? 29 : 100;

		ArrayList<Symbol> symbolLayers = new ArrayList<>();

		SimpleMarkerSymbol markerSymbol = new SimpleMarkerSymbol
				(SimpleMarkerSymbol.Style.CIRCLE, Color.parseColor("#99000000"), symbolSize);
		markerSymbol.setOutline(new SimpleLineSymbol(SOLID, BLACK, 2));
		symbolLayers.add(markerSymbol);

		if (!(type == Distant && simInfo)) symbolLayers.add(makeTextSymbol(trafficGraphic));
		symbolLayers.add(makeImageSymbol(trafficGraphic));
		return new CompositeSymbol(symbolLayers);
	}

	private TextSymbol makeTextSymbol(TrafficGraphic t) {
		String text = makeTrafficText(t);
		return new TextSymbol(18, text, Color.WHITE,
				TextSymbol.HorizontalAlignment.CENTER, TextSymbol.VerticalAlignment.MIDDLE);
	}

	/**
	 * Medium maps to orange, Close to red, and any other type to yellow. get() blocks until the
	 * symbol is built; if anything throws, the trace is printed and null is returned.
	 */
	private PictureMarkerSymbol makeImageSymbol(TrafficGraphic t) {
		TrafficGraphic.TrafficType type = t.getTrafficType();
		Location loc = t.getLocation();
		PictureMarkerSymbol imageSymbol = null;

		BitmapDrawable drawable;
		switch (type) {
			case Medium:
				drawable = orangePlane;
				break;
			case Close:
				drawable = redPlane;
				break;
			default:
				drawable = yellowPlane;
		}

		try {
			imageSymbol = PictureMarkerSymbol.createAsync(drawable).get();
			imageSymbol.setWidth(27);
			imageSymbol.setHeight(27);
			// The angle is the course from makeTrafficCourse, so in track-up or track-forward
			// modes it is relative to ownship heading.
			imageSymbol.setAngle(makeTrafficCourse(loc));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imageSymbol;
	}

	/**
	 * Moves the marker, then compares the attributes stored at creation with fresh data to decide
	 * which layers to rebuild.
	 */
	private void updateTrafficSymbol(Graphic g, TrafficGraphic trafficGraphic, Point point) {
		boolean simInfo = Static.root.getter.getBoolean("ADSB_MIN_DISTANT_TRAFFIC", false);

		g.setGeometry(point);

		String callSign = (String) g.getAttributes().get("Callsign");
		double altitude = Double.parseDouble((String) g.getAttributes().get("altitude"));
		TrafficGraphic.TrafficType type = TrafficGraphic.TrafficType.valueOf((String) g.getAttributes().get("type"));
		double course = Double.parseDouble((String) g.getAttributes().get("course"));

		CompositeSymbol symbol = (CompositeSymbol) g.getSymbol();
		List<Symbol> symbols = symbol.getSymbols();

		TrafficGraphic.TrafficType tfType = trafficGraphic.getTrafficType();
		double tfCourse = makeTrafficCourse(trafficGraphic.getLocation());

		// The picture is always the last layer, so removing at size − 1 replaces it. The stored
		// type and course are refreshed so the next call compares against these values.
		if ((type != tfType) || course != makeTrafficCourse(trafficGraphic.getLocation())) {
			int size = symbol.getSymbols().size();
			symbol.getSymbols().remove(size - 1);
			symbol.getSymbols().add(makeImageSymbol(trafficGraphic));
			g.getAttributes().put("type", "" + tfType);
			g.getAttributes().put("course", "" + tfCourse);
		}

		// switch between the minimal and the full symbol layout, or refresh the label
		if (simInfo && tfType == Distant && symbols.size() == 3) {
			// Removing index 0 twice drops the circle and the label, leaving [picture]. Inserting
			// the small circle at 0 gives the minimal [circle, picture].
			symbol.getSymbols().remove(0);
			symbol.getSymbols().remove(0);

			SimpleMarkerSymbol ms = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.parseColor("#99000000"), 29);
			ms.setOutline(new SimpleLineSymbol(SOLID, BLACK, 2));
			symbol.getSymbols().add(0, ms);
		} else if ((symbols.size() == 2)
				&& (tfType == TrafficGraphic.TrafficType.Close || tfType == TrafficGraphic.TrafficType.Medium)
				|| (!simInfo && tfType == Distant && symbols.size() == 2) ) {

			// Example: distant traffic turning Medium goes from [small circle, picture] to
			// [picture], then to [circle, label, picture] after the two inserts.
			symbol.getSymbols().remove(0);

			SimpleMarkerSymbol ms = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.parseColor("#99000000"), 100);
			ms.setOutline(new SimpleLineSymbol(SOLID, BLACK, 2));

			String textString = makeTrafficText(trafficGraphic);
			TextSymbol ts = new TextSymbol(18, textString, Color.WHITE,
					TextSymbol.HorizontalAlignment.CENTER, TextSymbol.VerticalAlignment.MIDDLE);

			symbol.getSymbols().add(0, ms);
			symbol.getSymbols().add(1, ts);
		} else if (symbols.size() == 3) {

			// The label (layer 1) is rebuilt only when the callsign or altitude differs from the
			// stored attributes.
			if (!callSign.equals(trafficGraphic.callSign) || altitude != trafficGraphic.getLocation().getAltitude()) {

					String textString = makeTrafficText(trafficGraphic);
					TextSymbol ts = new TextSymbol(18, textString, Color.WHITE,
							TextSymbol.HorizontalAlignment.CENTER, TextSymbol.VerticalAlignment.MIDDLE);

					symbol.getSymbols().remove(1);
					symbol.getSymbols().add(1, ts);
			}
		}
	}

	/**
	 * A trail starts as a one-point Web Mercator polyline at z-index 1, below the markers.
	 */
	private Graphic createBreadcrumbGraphic(TrafficGraphic trafficGraphic, Point ptWebMercator) {
		PointCollection pc = new PointCollection(SpatialReferences.getWebMercator());
		pc.add(ptWebMercator);
		Polyline polyline = new Polyline(pc);
		SimpleLineSymbol polyLineSymbol = new SimpleLineSymbol
				(SOLID, makeBreadcrumbColor(trafficGraphic.getTrafficType()), 4);

		HashMap<String, Object> symbolAttributes = new HashMap<>();
		symbolAttributes.put("ADDRESS", trafficGraphic.address);

		Graphic g = new Graphic(polyline, symbolAttributes, polyLineSymbol);
		g.setZIndex(1);
		return g;
	}

	/**
	 * Appends the current position on each call. The colour is re-derived from the current type,
	 * so the whole trail takes the latest colour.
	 */
	private void updateBreadcrumbSymbol(Graphic g, Point ptWebMercator, TrafficGraphic trafficGraphic) {
		PolylineBuilder polylineBuilder = new PolylineBuilder((Polyline) g.getGeometry());
		polylineBuilder.addPoint(ptWebMercator);
		g.setGeometry(polylineBuilder.toGeometry());
		((SimpleLineSymbol) g.getSymbol()).setColor(makeBreadcrumbColor(trafficGraphic.getTrafficType()));
	}

	private String makeTrafficText(TrafficGraphic t) {
		String callsign = t.callSign;

		double altitude = t.getLocation().getAltitude();
		double reported = altitude;
		if (Static.root.getter.getBoolean("ADSB_RELATIVE_ALTITUDE", false))
			altitude = formatRelativeAltitude(altitude);

		// The cast truncates, so 1234.9 becomes "1234ft". With relative altitude, traffic at 2000
		// below ownship at 3000 gives -1000, which is shown as "-1000ft".
		String alt = (int) altitude + "ft";
		// The 99999 check uses the displayed value, after any relative conversion. The N/A range
		// uses the reported altitude, so a report of 60000 or 0 shows "N/A" even in relative mode.
		if (altitude == 99999) {
			alt = "99999";
		} else if (reported > 52000 || reported <= 0) {
			alt = "N/A";
		}
		return  (callsign + "\n\n\n" + alt);
	}

	private double formatRelativeAltitude(double altitude) {
		// Negative altitudes clamp to 0, and makeTrafficText then shows "N/A" because the reported
		// value is ≤ 0. Otherwise the ownship GPS altitude is subtracted.
		if (altitude < 0) return 0;
		double own = GPSData.getLocationParams().getAltitude();
		return altitude - own;
	}

	/**
	 * A bearing of -1 is passed through unchanged. In track-up or track-forward mode the ownship
	 * bearing is subtracted, so traffic at 90 with ownship at 30 gives 60. The result is not
	 * normalised: traffic at 10 gives -20.
	 */
	private float makeTrafficCourse(Location trafficLoc) {
		float own = GPSData.getLocationParams().getBearing();
		float course = trafficLoc.getBearing();
		if (course != -1 && (Static.root.getter.getBoolean(Source.Pref.MAPOP_TRACK_UP, false)
				|| Static.root.getter.getBoolean(Source.Pref.MAPOP_TRACK_FWD, false))) {
			course = course - own;
		}
		return course;
	}

	/**
	 * Uses the same Close / Medium / other split as makeImageSymbol, so a trail's colour follows
	 * its marker's picture.
	 */
	private int makeBreadcrumbColor(TrafficGraphic.TrafficType type) {
		return Color.parseColor((type == Close)? "#EC1C24" : (type == Medium)? "#F66F24" : "#F4E32B");
	}
}
