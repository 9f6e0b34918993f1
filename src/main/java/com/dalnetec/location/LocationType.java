/*
 * Every LocationType registers itself by identifier in a static map as it is constructed, so route
 * text such as "airport" can be turned back into the shared instance. The constants below register
 * while the class initializes, and subclasses in other packages register when they are
 * constructed. The implementation class is the key that LocationManager uses to store and find the
 * store for each kind.
 */
package com.dalnetec.location;

import com.dalnetec.location.aviation.Airport;
import com.dalnetec.location.aviation.Airway;
import com.dalnetec.location.aviation.AirwayPoint;
import com.dalnetec.location.aviation.Arrival;
import com.dalnetec.location.aviation.BoundedAirway;
import com.dalnetec.location.aviation.CombinedStarSid;
import com.dalnetec.location.aviation.Departure;
import com.dalnetec.location.aviation.Intersection;
import com.dalnetec.location.aviation.LatLon;
import com.dalnetec.location.aviation.Ndb;
import com.dalnetec.location.aviation.RadialRadialWaypoint;
import com.dalnetec.location.aviation.StarSid;
import com.dalnetec.location.aviation.UserWaypoint;
import com.dalnetec.location.aviation.Vor;
import com.dalnetec.location.aviation.VorAndRadial;
import com.dalnetec.location.fuel.FuelStation;
import com.dalnetec.location.wx.WxStation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Kind of a location: its identifier (e.g. "airport", as written after '|' in route tokens), a
 * short identifier for display and the interface its locations implement, under which the
 * {@link LocationManager} keeps the store for them. Other packages add kinds by subclassing.
 */
public class LocationType {
	/**
	 * This map must be declared before the constants. Static initializers run in textual order, so
	 * if it were moved below them, each constructor would put into a null map and class
	 * initialization would fail. A concurrent map lets subclasses register from any thread.
	 */
	private static final Map<String, LocationType> sByIdentifier = new ConcurrentHashMap<String, LocationType>();

	public static final LocationType AIRPORT = new LocationType("airport", "APT", Airport.class);
	public static final LocationType AIRWAY = new LocationType("airway", "AWY", Airway.class);
	public static final LocationType AIRWAY_POINT = new LocationType("airway_point", "AWP", AirwayPoint.class);
	public static final LocationType BOUNDED_AIRWAY = new LocationType("bounded_airway", "BAW", BoundedAirway.class);
	public static final LocationType ARRIVAL = new LocationType("arrival", "STAR", Arrival.class);
	public static final LocationType DEPARTURE = new LocationType("departure", "SID", Departure.class);
	public static final LocationType STAR_SID = new LocationType("star_sid", "SS", StarSid.class);
	public static final LocationType COMBINED_STAR_SID = new LocationType("combined_star_sid", "CSS", CombinedStarSid.class);
	public static final LocationType INTERSECTION = new LocationType("intersection", "INT", Intersection.class);
	public static final LocationType NDB = new LocationType("ndb", "NDB", Ndb.class);
	public static final LocationType VOR = new LocationType("vor", "VOR", Vor.class);
	public static final LocationType VOR_AND_RADIAL = new LocationType("vor_and_radial", "VR", VorAndRadial.class);
	public static final LocationType RADIAL_RADIAL_WAYPOINT = new LocationType("radial_radial_waypoint", "RR", RadialRadialWaypoint.class);
	public static final LocationType LAT_LON = new LocationType("lat_lon", "LL", LatLon.class);
	public static final LocationType USER_WAYPOINT = new LocationType("user_waypoint", "USR", UserWaypoint.class);
	public static final LocationType FUEL_STATION = new LocationType("fuel_station", "FUEL", FuelStation.class);
	public static final LocationType WX_STATION = new LocationType("wx_station", "WX", WxStation.class);
	/**
	 * This type has a null implementation class, so
	 * LocationManager.getLocationStore(getImplClass()) returns null for it instead of looking
	 * anything up.
	 */
	public static final LocationType INVALID_ROUTE_POINT = new LocationType("invalid_route_point", "INV", null);

	private final String mIdentifier;
	private final String mShortIdentifier;
	private final Class<? extends Location> mImplClass;

	protected LocationType(String identifier, String shortIdentifier, Class<? extends Location> implClass) {
		mIdentifier = identifier;
		mShortIdentifier = shortIdentifier;
		mImplClass = implClass;
		// A later type with the same identifier replaces the earlier one here, so fromIdentifier
		// returns the newest. The earlier instance still lives on in whatever field holds it.
		sByIdentifier.put(identifier, this);
	}

	/** The type with this identifier, or null. */
	public static LocationType fromIdentifier(String identifier) {
		// The null guard is needed because ConcurrentHashMap.get(null) throws
		// NullPointerException.
		return identifier == null ? null : sByIdentifier.get(identifier);
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public String getShortIdentifier() {
		return mShortIdentifier;
	}

	/** The interface the locations of this type implement; null for types without a store. */
	@SuppressWarnings("rawtypes")
	public Class getImplClass() {
		return mImplClass;
	}

	@Override
	public String toString() {
		// Because this returns the registered identifier, the text round-trips:
		// fromIdentifier(AIRPORT.toString()) gives back AIRPORT.
		return mIdentifier;
	}
}
