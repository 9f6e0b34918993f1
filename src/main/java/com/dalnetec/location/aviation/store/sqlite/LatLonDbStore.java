/*
 * Serves bare positions from an in-memory map keyed by each point's identifier, not from a
 * database table. An identifier lookup parses the text and passes any well-formed position to
 * getOrCreateLatLonPoint, which stores it. Later prefix searches, part searches and getAll
 * therefore see every position that was ever looked up or created. Every access to the map goes
 * through a synchronized method.
 */
package com.dalnetec.location.aviation.store.sqlite;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.aviation.LatLon;
import com.dalnetec.location.store.FilterSet;
import com.dalnetec.location.store.LocationStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The bare positions routes use, by their "lat/lon" identifier. An identifier of that form that
 * is not held yet makes its point.
 */
public class LatLonDbStore implements LocationStore<LatLon> {
	/**
	 * The map keeps insertion order, so getAll and the searches list points in the order they were
	 * first made.
	 */
	private final Map<String, LatLon> mPoints = new LinkedHashMap<String, LatLon>();

	/** The held point at the position, made and kept if there is none. */
	public synchronized LatLon getOrCreateLatLonPoint(float lat, float lon) {
		// A temporary point is built only to learn the identifier its position maps to. If a point
		// is already held for that identifier, the held instance is returned, so each position has
		// one shared object.
		LatLon p = new LatLon(lat, lon);
		LatLon held = mPoints.get(p.getIdentifier());
		if (held == null) {
			mPoints.put(p.getIdentifier(), p);
			held = p;
		}
		return held;
	}

	private static LatLon parse(String identifier) {
		if (identifier == null) {
			return null;
		}
		// The text is trimmed, then split on the slash. For example, " 12.5/-3 " gives "12.5" and
		// "-3". "1/2/3", or a text with no slash, gives a part count other than two and so null.
		String[] parts = identifier.trim().split("/");
		if (parts.length != 2) {
			return null;
		}
		try {
			float lat = Float.parseFloat(parts[0]);
			float lon = Float.parseFloat(parts[1]);
			// Out-of-range coordinates give null: 91/0 is rejected, while 90/-180 is accepted.
			return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 ? new LatLon(lat, lon) : null;
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public synchronized List<? extends LatLon> getAll() {
		return new ArrayList<LatLon>(mPoints.values());
	}

	@Override
	public List<? extends LatLon> getLocationsByIdentifier(String identifier) {
		List<LatLon> r = new ArrayList<LatLon>();
		LatLon p = parse(identifier);
		if (p != null) {
			// The parsed point is used only for its coordinates. The point returned is the held
			// one, so a successful parse also stores a new position.
			r.add(getOrCreateLatLonPoint(p.lat, p.lon));
		}
		return r;
	}

	@Override
	public synchronized Cursor getLocationsByIdentifierPrefix(String prefix) throws LocationLookupException {
		MatrixCursor c = new MatrixCursor(new String[]{"_id", "kind", "identifier", "name"});
		for (LatLon p : mPoints.values()) {
			// Only held points are searched, so a position that was never looked up or created is
			// not found by its prefix.
			if (p.getIdentifier().startsWith(prefix)) {
				// The identifier fills both the _id and identifier columns, and the kind column is
				// always "lat_lon".
				c.addRow(new Object[]{p.getIdentifier(), "lat_lon", p.getIdentifier(), p.getName()});
			}
		}
		return c;
	}

	@Override
	public LatLon getLocationByIdentifierAndQualifier(String identifier, String qualifier) {
		List<? extends LatLon> l = getLocationsByIdentifier(identifier);
		// The qualifier is ignored. An identifier that does not parse gives null.
		return l.isEmpty() ? null : l.get(0);
	}

	@Override
	public synchronized List<? extends LatLon> findLocationsLikeIdentiferPart(String part) {
		List<LatLon> r = new ArrayList<LatLon>();
		for (LatLon p : mPoints.values()) {
			if (p.getIdentifier().contains(part)) {
				r.add(p);
			}
		}
		return r;
	}

	@Override
	public List<? extends LatLon> getAllInIdentifierSet(Set<String> identifierSet) {
		List<LatLon> r = new ArrayList<LatLon>();
		for (String id : identifierSet) {
			r.addAll(getLocationsByIdentifier(id));
		}
		return r;
	}

	@Override
	public List<? extends LatLon> getAllWithFilterSet(FilterSet filterSet) {
		// The filter set is ignored, and every held point is returned.
		return getAll();
	}
}
