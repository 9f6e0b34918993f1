package com.dalnetec.location.pilot.route;

import com.dalnetec.dcinavdb.database.GnavAirwayWaypointCache;
import com.dalnetec.dcinavdb.database.GnavAirwayWaypointCache.AirwayPointDirectionRestriction;
import com.dalnetec.dcinavdb.database.GnavAirwayWaypointCache.AirwayWaypoints;
import com.dalnetec.dcinavdb.store.GnavStore;
import com.dalnetec.dcinavdb.store.airport.AirportGnavImpl;
import com.dalnetec.dcinavdb.store.airspace.AirspaceLocationType;
import com.dalnetec.dcinavdb.store.airway.GnavAirway;
import com.dalnetec.dcinavdb.store.artcc.ArtccLocationType;
import com.dalnetec.dcinavdb.store.fss.FssLocationType;
import com.dalnetec.dcinavdb.store.starsid.ArrivalGnavImpl;
import com.dalnetec.dcinavdb.store.starsid.DepartureGnavImpl;
import com.dalnetec.location.ComplexLocation;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationException;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.Util;
import com.dalnetec.location.aviation.Airport;
import com.dalnetec.location.aviation.Airway;
import com.dalnetec.location.aviation.Arrival;
import com.dalnetec.location.aviation.BoundedAirway;
import com.dalnetec.location.aviation.CombinedStarSid;
import com.dalnetec.location.aviation.Departure;
import com.dalnetec.location.aviation.LatLon;
import com.dalnetec.location.aviation.RadialRadialWaypoint;
import com.dalnetec.location.aviation.Vor;
import com.dalnetec.location.aviation.VorAndRadial;
import com.dalnetec.location.aviation.filters.AirportFilter;
import com.dalnetec.location.aviation.store.AirportStore;
import com.dalnetec.location.aviation.store.sqlite.LatLonDbStore;
import com.dalnetec.location.pilot.imroute.ImRoute;
import com.dalnetec.location.pilot.imroute.ImRouteAirway;
import com.dalnetec.location.pilot.imroute.ImRouteAirway.OrderedPointDirectionRestriction;
import com.dalnetec.location.pilot.imroute.ImRouteAssembler;
import com.dalnetec.location.pilot.imroute.ImRouteAssembler.PartAutoSelectorDelegate;
import com.dalnetec.location.pilot.imroute.ImRouteAssembler.PotentialPart;
import com.dalnetec.location.pilot.imroute.ImRouteId;
import com.dalnetec.location.pilot.imroute.ImRoutePart;
import com.dalnetec.location.pilot.imroute.ImRoutePart.BuilderMulti;
import com.dalnetec.location.pilot.imroute.ImRoutePart.BuilderSingle;
import com.dalnetec.location.pilot.imroute.ImRoutePart.ConnectorRequirement;
import com.dalnetec.location.pilot.imroute.ImRoutePartCore;
import com.dalnetec.location.pilot.imroute.ImRoutePartId;
import com.dalnetec.location.pilot.imroute.ImRoutePartLookup.LookupException;
import com.dalnetec.location.pilot.imroute.ImRoutePartLookup.SearchCriteria;
import com.dalnetec.location.pilot.imroute.ImRoutePartType;
import com.dalnetec.location.pilot.imroute.ImRoutePoint;
import com.dalnetec.location.pilot.imroute.LatLonPoint;
import com.dalnetec.location.pilot.parser.ProductDomain;
import com.dalnetec.location.pilot.parser.RouteParsingUtil;
import com.dalnetec.location.pilot.parser.RouteParsingUtilContext;
import com.dalnetec.location.pilot.parser.UlocPattern;
import com.dalnetec.location.pilot.route.delegates.LocationLookupDelegate;
import com.dalnetec.location.pilot.route.delegates.LocationPartLookup;
import com.dalnetec.location.pilot.route.delegates.LocationRouteValidator;
import com.dalnetec.location.pilot.route.delegates.RouteSourceSplitter;
import com.dalnetec.location.pilot.route.sqlite.PointStoreDbImpl;
import com.dalnetec.location.pilot.route.sqlite.RouteDbImpl;
import com.dalnetec.location.pilot.route.sqlite.RouteStoreDbImpl;
import com.dalnetec.location.store.FilterSet;
import com.dalnetec.location.store.LocationStore;
import com.dalnetec.util.ArrayBox;
import com.dalnetec.util.LazyInit;
import com.dalnetec.util.LazyInit.InstanceCreator;
import com.dalnetec.util.Log;
import com.dalnetec.util.threads.LruLevelCache.StatCache;
import com.dalnetec.util.threads.LruLevelCache.StatCache.CreatedItem;
import com.dalnetec.util.threads.LruLevelCache.StatCache.ItemCreator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Entry point for pilot routes and points, and for converting between Locations and ImRoute parts.
 */

public class PilotLocationManager
{
	public static final String TAG = "PilotLocationManager";

	/**
	 * This will be used with a LazyInit for lazy initialization of the shared {@link LocationPartLookup}.
	 */
	private static final LazyInit<LocationPartLookup> sharedLocationPartLookupLazyInit;

	/**
	 * Assembler used to build ImRoutes from Routes; createImRouteFromRoute synchronizes on it.
	 */
	private static ImRouteAssembler<Route, Location> sImRouteFromRouteAssembler;
	private static Map<LocationType, ImRoutePartType> sLocationTypeLocToPartMapping;
	private static Map<ImRoutePartType, LocationType> sLocationTypePartToLocMapping;

	private static final PilotLocationManager sInstance = new PilotLocationManager();
	private RouteStore mRouteStore = null;
	private PointStore mPointStore = null;
	private boolean mUseComplexLocationSubPoints = true;

	static { // <STATIC INIT>

		ImRouteAssembler.Builder<Route, Location> builder = new ImRouteAssembler.Builder<Route, Location>(Location.class);
		builder.setAutoSelectorDelegate(PartAutoSelectorDelegate.SELECT_FIRST_PART);
		builder.setPartLookup(new LocationPartLookup());
		builder.setPotentialPartLookupDelegate(new LocationLookupDelegate());
		builder.setPartSplitter(new RouteSourceSplitter());
		builder.setRouteValidator(new LocationRouteValidator());
		sImRouteFromRouteAssembler = builder.create();

		sharedLocationPartLookupLazyInit = new LazyInit<LocationPartLookup>(new InstanceCreator<LocationPartLookup>()
		{
			@Override
			public LocationPartLookup create() {
				return new LocationPartLookup();	
			}});

		// Mapping between LocationType and ImRoutePartType, kept in both directions.
		sLocationTypeLocToPartMapping = new HashMap<LocationType, ImRoutePartType>();
		sLocationTypePartToLocMapping = new HashMap<ImRoutePartType, LocationType>();
		sLocationTypeLocToPartMapping.put(LocationType.AIRPORT, ImRoutePartType.AIRPORT);
		sLocationTypePartToLocMapping.put(ImRoutePartType.AIRPORT, LocationType.AIRPORT);
		sLocationTypeLocToPartMapping.put(LocationType.AIRWAY, ImRoutePartType.AIRWAY);
		sLocationTypePartToLocMapping.put(ImRoutePartType.AIRWAY, LocationType.AIRWAY);
		sLocationTypeLocToPartMapping.put(LocationType.ARRIVAL, ImRoutePartType.ARRIVAL);
		sLocationTypePartToLocMapping.put(ImRoutePartType.ARRIVAL, LocationType.ARRIVAL);
		sLocationTypeLocToPartMapping.put(LocationType.DEPARTURE, ImRoutePartType.DEPARTURE);
		sLocationTypePartToLocMapping.put(ImRoutePartType.DEPARTURE, LocationType.DEPARTURE);
		sLocationTypeLocToPartMapping.put(LocationType.VOR, ImRoutePartType.VOR);
		sLocationTypePartToLocMapping.put(ImRoutePartType.VOR, LocationType.VOR);
		sLocationTypeLocToPartMapping.put(LocationType.COMBINED_STAR_SID, ImRoutePartType.COMBINED_STAR_SID);
		sLocationTypePartToLocMapping.put(ImRoutePartType.COMBINED_STAR_SID, LocationType.COMBINED_STAR_SID);
		sLocationTypeLocToPartMapping.put(LocationType.INTERSECTION, ImRoutePartType.INTERSECTION);
		sLocationTypePartToLocMapping.put(ImRoutePartType.INTERSECTION, LocationType.INTERSECTION);
		sLocationTypeLocToPartMapping.put(LocationType.NDB, ImRoutePartType.NDB);
		sLocationTypePartToLocMapping.put(ImRoutePartType.NDB, LocationType.NDB);
		sLocationTypeLocToPartMapping.put(LocationType.USER_WAYPOINT, ImRoutePartType.USER_WAYPOINT);
		sLocationTypePartToLocMapping.put(ImRoutePartType.USER_WAYPOINT, LocationType.USER_WAYPOINT);
		sLocationTypeLocToPartMapping.put(LocationType.LAT_LON, ImRoutePartType.LAT_LON);
		sLocationTypePartToLocMapping.put(ImRoutePartType.LAT_LON, LocationType.LAT_LON);
		sLocationTypeLocToPartMapping.put(LocationType.BOUNDED_AIRWAY, ImRoutePartType.BOUNDED_AIRWAY);
		sLocationTypePartToLocMapping.put(ImRoutePartType.BOUNDED_AIRWAY, LocationType.BOUNDED_AIRWAY);
		sLocationTypeLocToPartMapping.put(LocationType.WX_STATION, ImRoutePartType.WX_STATION);
		sLocationTypePartToLocMapping.put(ImRoutePartType.WX_STATION, LocationType.WX_STATION);
		sLocationTypeLocToPartMapping.put(LocationType.INVALID_ROUTE_POINT, ImRoutePartType.INVALID_ROUTE_POINT);
		sLocationTypePartToLocMapping.put(ImRoutePartType.INVALID_ROUTE_POINT, LocationType.INVALID_ROUTE_POINT);
		sLocationTypeLocToPartMapping.put(LocationType.FUEL_STATION, ImRoutePartType.FUEL_STATION);
		sLocationTypePartToLocMapping.put(ImRoutePartType.FUEL_STATION, LocationType.FUEL_STATION);
		sLocationTypeLocToPartMapping.put(LocationType.VOR_AND_RADIAL, ImRoutePartType.VOR_AND_RADIAL);
		sLocationTypePartToLocMapping.put(ImRoutePartType.VOR_AND_RADIAL, LocationType.VOR_AND_RADIAL);
		sLocationTypeLocToPartMapping.put(LocationType.RADIAL_RADIAL_WAYPOINT, ImRoutePartType.RADIAL_RADIAL_WAYPOINT);
		sLocationTypePartToLocMapping.put(ImRoutePartType.RADIAL_RADIAL_WAYPOINT, LocationType.RADIAL_RADIAL_WAYPOINT);

		sLocationTypeLocToPartMapping.put(FssLocationType.FSS, ImRoutePartType.FSS);
		sLocationTypePartToLocMapping.put(ImRoutePartType.FSS, FssLocationType.FSS);

		sLocationTypeLocToPartMapping.put(ArtccLocationType.ARTCC, ImRoutePartType.ARTCC);
		sLocationTypePartToLocMapping.put(ImRoutePartType.ARTCC, ArtccLocationType.ARTCC);

		sLocationTypePartToLocMapping.put(ImRoutePartType.AIRSPACE, AirspaceLocationType.AIRSPACE);
		sLocationTypeLocToPartMapping.put(AirspaceLocationType.AIRSPACE, ImRoutePartType.AIRSPACE);

	} // </STATIC INIT>.

	/**
	 * Waits up to 30 000 ms for the shared lookup to be created on first use.
	 */
	public static LocationPartLookup getSharedLocationPartLookup()
	{
		// 30 seconds
		final long timeoutMs = 1000L * 30L;
		return sharedLocationPartLookupLazyInit.get(timeoutMs);
	}

	/**
	 * Singleton accessor.
	 * @return Singleton reference
	 */
	public static PilotLocationManager Instance()
	{
		return sInstance;
	}

	boolean useComplexLocationSubPoints() {
		return mUseComplexLocationSubPoints;
	}
	void useComplexLocationSubPoints(boolean flag) {
		mUseComplexLocationSubPoints = flag;
	}

	/**
	 * List all the routes.
	 * @return list of routes
	 */
	@SuppressWarnings("unchecked")
	public List<? extends Route> listRoutes() throws SQLException
	{
		return (List<? extends Route>)getRouteStore().getPilotLocations();
	}

	/**
	 * List all the routes as ImRoutes.
	 * @return array of ImRoutes
	 */
	public ImRoute[] listImRoutes() throws SQLException
	{
		List<? extends Route> routeList = listRoutes();
		List<ImRoute> imRouteList = new ArrayList<ImRoute>();

		for(Route route : routeList) {
			ImRoute imRoute = createImRouteFromRoute(route);
			imRouteList.add(imRoute);
		}
		return ImRoute.toArray(imRouteList);
	}

	/**
	 * List all the points.
	 * @return list of points
	 */
	public List<? extends Point> listPoints() throws SQLException
	{
		return getPointStore().getPilotLocations();
	}
	
	/**
	 * Get route by sync id.
	 * @param syncId
	 * @return route
	 */
	public Route getRouteBySyncId(int syncId)
	{
		return getRouteStore().getBySyncId(syncId);
	}

	/**
	 * Get point by sync id.
	 * @param syncId
	 * @return point
	 */
	public Point getPointBySyncId(int syncId)
	{
		return getPointStore().getBySyncId(syncId);
	}

	/**
	 * Get point for Location.
	 * @param location
	 * @return point
	 */
	public Point createPointFromLocation(Location location)
	{
		return getPointStore().getPointForLocation(location);
	}

	/**
	 * Create a route from list of locations.
	 * @param locList
	 * @return route
	 */
	public Route createRouteFromLocList(List<Location> locList)
	{
		return getRouteStore().createRouteFromLocList(locList);
	}

	/**
	 * Quickly create a route from list of locations using the route store's quick variant.
	 * @param locList
	 * @return route
	 */
	public Route quickCreateRouteFromLocList(List<Location> locList)
	{
		return getRouteStore().quickCreateRouteFromLocList(locList);
	}


	/**
	 * Get selected PilotLocation, if any.
	 * @return PilotLocation, which may be null
	 */
	public PilotLocation getSelectedPilotLocation()
	{
		// The selected point takes precedence over the selected route.
		PilotLocation pilotLoc = getPointStore().getSelectedPilotLocation();
		if(pilotLoc == null) {
			pilotLoc = getRouteStore().getSelectedPilotLocation();
		}
		
		return pilotLoc;
	}
	
	/**
	 * Get selected Point, if any.
	 * @return Point, which may be null
	 */
	public Point getSelectedPointLoc()
	{
		return getPointStore().getSelectedPilotLocation();
	}

	/**
	 * Set point to be selected.
	 * @param point
	 */
	public void setSelectedPointLoc(Point point)
	{
		getPointStore().setSelectedPilotLocation(point);
	}

	/**
	 * Get selected Route, if any.
	 * @return Route, which may be null
	 */
	public Route getSelectedRoute()
	{
		return getRouteStore().getSelectedPilotLocation();
	}

	/**
	 * Set Route to be selected.
	 * @param route
	 */
	public void setSelectedRoute(Route route)
	{
		getRouteStore().setSelectedPilotLocation(route);
	}

	/**
	 * Creates a route from a route string.
	 * 
	 * @param route the route string
	 * @return the created route
	 */
	@Deprecated
	public Route createRouteFromString(String route)
	{
		return createRouteFromContext(RouteParsingUtil.contextForRouteString(route));
	}

	/**
	 * Creates a route from an already split route parsing context.
	 * 
	 * @param rc the parsing context
	 * @return the created route
	 */
	@Deprecated
	public Route createRouteFromContext(RouteParsingUtilContext rc)
	{
		// Resolves each token in turn. When a token has several candidates, a VOR or NDB that is a
		// valid transition from the airway before it is preferred. Otherwise an airway that can be
		// entered from one of the previous token's candidates is preferred, and that candidate
		// then replaces the previous entry. If neither rule picks one, the first candidate is
		// used.
		List<Location> subRoute = new LinkedList<Location>();
		List<Location> lastLocs = null;
		int i = 0;
		while(i < rc.getCount()) {
			List<Location> locs = null;
			try {
				locs = RouteParsingUtil.locationsForContext(rc);
			} catch (LocationException e) {
				locs = null;
				Log.e(getClass().getName(), "Failed to lookup location for identifier: " + rc.getSelectedToken(), e);	
			}
			if(locs != null && !locs.isEmpty()) {
				Location sel = locs.get(0);
				if(locs.size() > 1) {
					Location prev = null;
					if(!subRoute.isEmpty()) {
						// Before the first token, prev stays null, so only the first-candidate
						// rule can apply.
						prev = subRoute.get(subRoute.size() - 1);
					}
					// now which to select?
					boolean found = false;
					for(Iterator<Location> it = locs.iterator(); it.hasNext(); ) {
						Location l = it.next();
						if(	(l.getLocationType() == LocationType.VOR 
							|| l.getLocationType() == LocationType.NDB)
							&& prev != null
							&& prev.getLocationType() == LocationType.AIRWAY) {
							Airway a = (Airway)prev;
							try {
								if(a.isValidTransition(l)) {
									sel = l;
									found = true;
								}
							} catch (LocationLookupException e) {
								e.printStackTrace();
							}
						}
						if(l.getLocationType() == LocationType.AIRWAY) {
							Airway a = (Airway)l;
							if(prev != null) {
								// pick a previous candidate the airway can be entered from
								if(lastLocs != null) {
									for(Iterator<Location> itt = lastLocs.iterator(); itt.hasNext(); ) {
										Location dest = itt.next();
										try {
											if(a.isValidTransition(dest)) {
												sel = l;
												found = true;
												subRoute.set(subRoute.size() - 1, dest);
												break;
											}
										} catch (LocationLookupException ex) {
											ex.printStackTrace();
										}

									}
								}
							}						
						}
						if(found) { break; }
					}
					if(!found) { sel = locs.get(0); }
					subRoute.add(sel);
				}
				else {
					subRoute.add(sel);
				}
				// save nearby coordinates for next lookup
				if(! Float.isNaN(sel.getLon()) || ! Float.isNaN(sel.getLat())) {
					rc.setNearbyLatLon(sel.getLat(), sel.getLon());
				}
			}
			else {
				// special token for user
				if(!"".equals(rc.getSelectedToken()))
					subRoute.add(new InvalidRoutePoint(rc.getSelectedToken(), "US"));
			}
			++i;
			rc.setSelectedIndex(i);
			// Keeps this token's candidates, possibly null, for the airway entry check on the next
			// token.
			lastLocs = locs;
		}
		subRoute = ProcessAirways(subRoute);
		return createRouteFromLocList(subRoute);
	}


	/**
	 * Creates a route from a route string whose identifiers may carry a pipe-delimited type.
	 * 
	 * @param route the route string
	 * @return the created route
	 */
	@Deprecated
	public Route createRouteFromStringAndType(String route)
	{
		// Without pipe-delimited types, parse as a plain route string
		if(route != null && route.indexOf('|') == -1)
			return createRouteFromString(route);
		
		List<Location> subRoute = new LinkedList<Location>();

		RouteParsingUtilContext rc = RouteParsingUtil.contextForRouteString(route);
		int i = 0;
		while(i < rc.getCount()) {
			List<Location> locs = null;
			try {
				locs = RouteParsingUtil.locationsForContextUsingType(rc);
			} catch (LocationException e) {
				locs = null;
				Log.e(getClass().getName(), "Failed to lookup location for identifier: " + rc.getSelectedToken(), e);	
			}
			if(locs != null && !locs.isEmpty()) {
				subRoute.add(locs.get(0));
			}
			else {
				// Add a dummy location for invalid entries
				if(!"".equals(rc.getSelectedToken()))
					subRoute.add(new InvalidRoutePoint(rc.getSelectedToken() != null?rc.getSelectedToken().split("\\|")[0]:null, "US"));
			}
			++i;
			rc.setSelectedIndex(i);
		}
		subRoute = ProcessAirways(subRoute);
		return createRouteFromLocList(subRoute);
	}

	/**
	 * Given a Route, assembles an ImRoute from it.
	 * @param fromRoute the Route that needs an assembled ImRoute.
	 * @return the created ImRoute, or ImRoute.EMPTY_ROUTE for a null route.
	 */
	public ImRoute createImRouteFromRoute(Route fromRoute) {

		if(fromRoute==null) {
			return ImRoute.EMPTY_ROUTE;
		}
		// The assembler is shared and keeps state between calls, so the update, relookup, delete
		// and read must happen as one unit for a given route.
		synchronized(sImRouteFromRouteAssembler)
		{
			sImRouteFromRouteAssembler.updateFullSourceSync(fromRoute);
			// Relookup happens only when the update left some potential part invalid. Whatever is
			// still invalid afterwards is deleted, so the returned route holds only valid parts.
			if(!sImRouteFromRouteAssembler.getLastOverallPotentialPartStatus().isAllPotentialPartsValid()) {
				// Look up again the parts that are not valid after the update
				sImRouteFromRouteAssembler.relookupAllPotentialPartsSync();
			}
			sImRouteFromRouteAssembler.deleteAllInvalidPotentialPartsSync();
			return sImRouteFromRouteAssembler.getLastValidRoute();
		}
	}

	public String getAssemblerStateFromRoute(Route fromRoute) {
		
		// Use an empty route for null
		if(fromRoute == null) {
			fromRoute = new RouteDbImpl();
		}
		synchronized(sImRouteFromRouteAssembler)
		{
			sImRouteFromRouteAssembler.updateFullSourceSync(fromRoute);
			return sImRouteFromRouteAssembler.getStateString();
		}
	}

	
	/**
	 * Given an ImRouteId, returns it as a Route.
	 * @param route the ImRouteId to be assembled into a route
	 * @return the resultant route.
	 */
	public Route createRouteFromId(ImRouteId route)
	{
		List<Location> subRoute = new LinkedList<Location>();
		
		for (ImRoutePartId imRoutePartId : route.getPartIds())
		{
			subRoute.add(getLocationForPart(imRoutePartId));
		}
		
		subRoute = ProcessAirways(subRoute);
		return createRouteFromLocList(subRoute);
	}

	/**
	 * Given an ImRoute, returns it as a Route.
	 * @param route the ImRoute to be assembled into a route
	 * @return the resultant route.
	 */
	public Route createRouteFromImRoute(ImRoute route)
	{
		//NOTE: Unlike createRouteFromId, the locations come from the ImRoute's parts and airways are not processed.
		List<Location> subRoute = new ArrayList<Location>();

		for (final ImRoutePart p : route.getParts().getItems())
		{
			Location l1 = getLocationForPart(p.getRoutePartId());
			subRoute.add(l1);
		} 

		return createRouteFromLocList(subRoute);
	}

	/**
	 * Never returns null. An unselected part, or one whose lookup fails, becomes an
	 * InvalidRoutePoint holding the part's source text.
	 */
	public Location getLocationForPotentialPart(PotentialPart potentialPart) {
		Location result = null;

		if(potentialPart.hasSelectedPart()) {
			final ImRoutePartId imRoutePartId = potentialPart.getSelectedPart().getRoutePartId();
			final Location location = getLocationForPart(imRoutePartId);

			if (location == null)
				// If the location lookup fails, always return something.
				result = new InvalidRoutePoint(potentialPart.getPartSourceText(), "US");
			else
				result = location;
		} else {
			result = new InvalidRoutePoint(potentialPart.getPartSourceText(), "US");
		}
		return result;
	}

	/**
	 * A null or non-numeric string, or one out of int range, returns false.
	 */
	private static boolean isParseableAsInt(final String i) {
		try {
			Integer.parseInt(i);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Builds a VorAndRadial in one of three ways. If the previous identifier is a known VOR, that
	 * VOR is used, and characters 3 to 5 of location are the radial; for example, "ABC090" gives a
	 * radial of 90. If the previous identifier is itself a VOR and radial, the two radials are
	 * intersected. Otherwise the radial is intercepted against the neighbouring identifiers. The
	 * result is null when the chosen way cannot produce a point.
	 */
	public VorAndRadial createVorAndRadialOrNull(final String location, final String prevIdOrNull, final String nextIdOrNull) {

		final String prevId = prevIdOrNull;
		final String nextId = nextIdOrNull;

		Vor asVor = null;
		if(prevId!=null && UlocPattern.VOR.getPattern().matcher(prevId).matches()) {
			final List<Location> vors = RouteParsingUtil.findLocationWithLocationType(prevId, LocationType.VOR);
			asVor = vors.isEmpty()?null:(Vor)vors.get(0);
		}

		VorAndRadial vor = null;
		// location must be at least six characters long, and its characters 3 to 5 must parse as
		// an int. Otherwise the radial-radial and intercept branches are tried instead.
		if(asVor != null && (location!=null && location.length()>=6 && isParseableAsInt(location.substring(3,6)))) {
			vor = new VorAndRadial(asVor, Integer.parseInt(location.substring(3,6)), new LatLon(asVor.getLat(), asVor.getLon()),location, prevId, nextId);
		} else if ((prevId != null && UlocPattern.VOR_AND_RADIAL.getPattern().matcher(prevId).matches())) {
			// The previous identifier is itself a VOR and radial, so intersect the two radials
			RadialRadialWaypoint rrw = RadialRadialWaypoint.fromVorsWithRadials(prevId, location);
			if(rrw != null) {
				vor = new VorAndRadial(rrw.getReferencePoint2(), rrw.getRadial2(),
						rrw.getLatLon(), location, prevId, nextId);
			} else {
				logi("WLPT-2: couldn't interpret it as a VOR_AND_RADIAL, identifier=%s, prevIdentifierOrNull=%s, nextIdentifierOrNull=%s", location, prevId, nextId);
			}
		} else {
			vor = RouteParsingUtil.interceptRadial(location, prevId, nextId);
		}

		return vor;
	}

	public Location getLocationForPart(ImRoutePart[] parts, final int index) {
		return getLocationForPart(parts[index].getRoutePartId());
	}

	/**
	 * Each potential part contributes its selected part or, failing that, its first match. Entries
	 * with no match stay null, so atIndex must point at an entry that has at least one match.
	 */
	public Location getLocationForPart(PotentialPart[] potentialParts, final int atIndex) {
		final ImRoutePart[] parts = new ImRoutePart[potentialParts.length];
		for (int i = 0; i < parts.length; i++) {
			final PotentialPart pp = potentialParts[i];
			if (pp.hasAnyMatchingParts())
				parts[i] = pp.getSelectedPartOrFirstMatchingPart();
			else 
				parts[i] = null;
		}

		return getLocationForPart(parts, atIndex);
	}

	public Location getLocationForPart(final ImRoutePart part) {
		return getLocationForPart(part.getRoutePartId());
	}

	/**
	 * Looks up the Location for a part id, and returns null after logging when nothing is found.
	 * The part type must have a LocationType in the mapping, because getImplClass is called on the
	 * result.
	 */
	public Location getLocationForPart(final ImRoutePartId partId) {

		// VOR-and-radial ids are computed from their entrance and exit identifiers. The store
		// lookup below is only reached if that computation gives null.
		if( partId.getPartType() == ImRoutePartType.VOR_AND_RADIAL) {
			// Build the VOR and radial using the entrance and exit identifiers as context
			final VorAndRadial vor = createVorAndRadialOrNull(partId.getIdentifier(), partId.hasEntrance() ? partId.getEntrance().getIdentifier() : null, partId.hasExit() ? partId.getExit().getIdentifier() : null);
			if(vor != null) {
				return vor;
			}
		}

		final Class<? extends Location> clazz = getLocationTypeForPartType(partId.getPartType()).getImplClass();
		final LocationStore gs = LocationManager.Instance().getLocationStore(clazz);
		Location location = null;
		if(gs != null)
		{
			try {
				location = gs.getLocationByIdentifierAndQualifier(partId.getIdentifier(), partId.getQualifier());
				// LAT_LON ids not yet in the store are rebuilt from their "lat/lon" identifier, as
				// written by formatLatLonImRouteStyle, and then stored.
				if(location == null && partId.getPartType() == ImRoutePartType.LAT_LON && gs instanceof LatLonDbStore) {
					final LatLonPoint latLon = parseLatLonImRouteStyleOrNull(partId.getIdentifier());
					if (latLon != null) {
						location = ((LatLonDbStore)gs).getOrCreateLatLonPoint(latLon.getLatFloat(), latLon.getLonFloat());
					}
				}
			} catch (LocationLookupException e) {
				e.printStackTrace();
			}
		}
		if(location == null) {
			logi("getLocationForPart: returning null loc!!! partId=%s", partId);
			Thread.dumpStack();
		}
		return location;
	}

	/**
	 * Example: lat -33.456 and lon 151.2 give "33.46S/151.20E". Values are rounded to two
	 * decimals, and the hemisphere letter replaces the sign. parseLatLonImRouteStyle cannot read
	 * this form.
	 */
	public static String defaultLatLonStringFormat(final LatLonPoint latLon) {
		final boolean latNorth = latLon.getLat() >= 0;
		final boolean lonEast = latLon.getLon() >= 0;

		return String.format(Locale.US, "%.2f%s/%.2f%s",
				Math.abs(latLon.getLat()),
				latNorth?"N":"S",
						Math.abs(latLon.getLon()),
						lonEast?"E":"W");
	}

	public List<ImRoutePart> getRoutePartForLocations(final List<? extends Location> maybes) {
		List<ImRoutePart> rl = new ArrayList<ImRoutePart>(maybes.size());
		for(Location l : maybes) {
			rl.add(getRoutePartForLocation(l));
		}
		return rl;
	}

	public ImRoutePart getRoutePartForLocation(Location maybe) {
		return getRoutePartForLocation(maybe, true, null, null);
	}


	/**
	 * Given an ImRoutePartCore which has an airway PartType, returns an ImRouteAirway
	 * @param airwayPartCore the part core identifies the airway to be used
	 * @return the ImRouteAirway generated by the given PartCore
	 */
	public ImRouteAirway createImRouteAirway(final ImRoutePartCore airwayPartCore) throws IllegalArgumentException {
		if (!ImRouteAirway.isAirwayPartType(airwayPartCore))
			throw new IllegalArgumentException("airwayPartCore must not be null and must have an airway ImRoutePartType, airwayPartCore=" + ImRoutePartCore.formatBrief(airwayPartCore));
		final ImRoutePartId airwayPartId = new ImRoutePartId.Builder()
				.setRoutePartCore(airwayPartCore)
				.setConnectorRequirement(ConnectorRequirement.BOTH_ENTRANCE_AND_EXIT)
				.create();

		ImRouteAirway.Builder builder = new ImRouteAirway.Builder();
		final Location airwayLoc = this.getLocationForPart(airwayPartId);
		builder.setAirwayPart(getRoutePartForLocation(airwayLoc));
		if (! (airwayLoc instanceof GnavAirway) )
			throw new IllegalArgumentException("airwayLoc must be a GnavAirway, can't cast " + airwayLoc);
		final GnavAirway gnavAirway = (GnavAirway)airwayLoc;
		AirwayWaypoints airwayWaypoints = GnavAirwayWaypointCache.getSharedInstance().waypointListForAirwayWithIndex(gnavAirway.getId());
		for (int i = 0; i < airwayWaypoints.getCount(); i++) {
			AirwayPointDirectionRestriction directionRestriction = airwayWaypoints.getRestrictionAtIndex(i);
			long waypointGnavId = airwayWaypoints.getWaypointAtIndex(i);
			Location loc = GnavAirwayWaypointCache.getSharedInstance().getLocationForGnavId(waypointGnavId);
			ImRoutePart routePart = getRoutePartForLocation(loc);
			OrderedPointDirectionRestriction orderedPointDirectionRestriction = convert(directionRestriction);
			builder.append(routePart, orderedPointDirectionRestriction);
		}

		return builder.create();
	}

	/**
	 * Any restriction value added later without a case here throws IllegalArgumentException rather
	 * than being mapped silently.
	 */
	private static OrderedPointDirectionRestriction convert(AirwayPointDirectionRestriction fromDirection) {
		switch (fromDirection) {
		case ANY:
			return OrderedPointDirectionRestriction.ANY;
		case FORWARD:
			return OrderedPointDirectionRestriction.FORWARD;
		case BACKWARD:
			return OrderedPointDirectionRestriction.BACKWARD;
		default:
			throw new IllegalArgumentException("Bug: need a conversion for type " + fromDirection);
		}
	}


	/**
	 * Performs a lookup for an identifier with criteria with familiar values
	 * @param criteria the criteria to use to do the lookup
	 * @return the resultant list of matching parts
	 */
	public ArrayBox<ImRoutePart> findRoutePartsMatching(ImRoutePartCore criteria){
		// The search excludes children. Any lookup failure is logged and yields an empty box,
		// never null.
		ArrayBox<ImRoutePart> returnList = ArrayBox.createWithZeroItems(ImRoutePart.class);
		try {
			returnList = ArrayBox.createFrom(ImRoutePart.class, getSharedLocationPartLookup().findParts(SearchCriteria.createWithoutChildren(criteria)));
		} catch (LookupException e) {
			logw(e, "Exception while looking up identifier=%s, partType=%s, qualifier=%s", quoteWrap(criteria.getIdentifier()), criteria.getPartType(), quoteWrap(criteria.getQualifier()));
		}
		return returnList;
	}

	/**
	 * Performs a lookup for an identifier with criteria with familiar values
	 * @param criteria String identifier can be full or partial match
	 * @param partType allows filtering of results to particular part types
	 * @param qualifier the qualifier to match, may be null
	 * @return the resultant list of matching parts
	 */
	public ArrayBox<ImRoutePart> findRoutePartsMatching(String criteria, ImRoutePartType partType, String qualifier) {
		ArrayBox<ImRoutePart> returnList = ArrayBox.createWithZeroItems(ImRoutePart.class);
		try {
			// Unlike the ImRoutePartCore variant, this search includes children. A null partType
			// or qualifier leaves that criterion unset.
			returnList = ArrayBox.createFrom(ImRoutePart.class, getSharedLocationPartLookup().findParts(new SearchCriteria.Builder().setIdentifier(criteria).setType(partType).setQualifier(qualifier).setIncludeChildren(true).create()));
		} catch (LookupException e) {
			logw(e, "Exception while looking up identifier=%s, partType=%s, qualifier=%s", quoteWrap(criteria), partType, quoteWrap(qualifier));
		}
		return returnList;
	}

	/**
	 * Performs a lookup for an identifier with criteria with familiar values, without a qualifier
	 * @param criteria String identifier can be full or partial match
	 * @param partType allows filtering of results to particular part types
	 * @return the resultant list of matching parts
	 */
	public ArrayBox<ImRoutePart> findRoutePartsMatching(String criteria, ImRoutePartType partType) {
		return findRoutePartsMatching(criteria, partType, null);
	}

	/**
	 * Performs a lookup for an identifier with criteria with familiar values, doesn't care what ImRoutePartType is returned
	 * @param criteria String identifier can be full or partial match
	 * @return the resultant list of matching parts
	 */
	public ArrayBox<ImRoutePart> findRoutePartsMatching(String criteria) throws IllegalArgumentException {
		// A null or blank identifier is rejected here, while the overloads above pass it through
		// to the lookup.
		if (criteria == null || criteria.trim().length() == 0)
			throw new IllegalArgumentException("identifier must be specified");
		return findRoutePartsMatching(criteria, null, null);
	}

	private static String quoteWrap(final String s) {
		return s != null ? "\"" + s + "\"" : "null";
	}

	/**
	 * Takes the first match of any type, and returns null when there is no match or the lookup
	 * fails.
	 */
	private ImRoutePart getMostLikelyRoutePartForIdentifierOrNull(final String criteria) {
		try
		{
			final SearchCriteria sc = new SearchCriteria.Builder().setIdentifier(criteria).create();
			ImRoutePart[] parts = getSharedLocationPartLookup().findParts(sc);
			if (parts.length > 0)
				return parts[0];
		} catch (LookupException e) {
			logi("Got exception looking up " + criteria + ", x=" + e);
		}
		return null;
	}

	/**
	 * Uses six decimals, signed, with no hemisphere letters; for example, lat -33.456 and lon
	 * 151.2 give "-33.456000/151.200000". Locale.US keeps '.' as the decimal separator in every
	 * locale. parseLatLonImRouteStyle reads this format back, so the two must change together.
	 */
	public static String formatLatLonImRouteStyle(final LatLonPoint latLon) {
		return String.format(Locale.US, "%.6f/%.6f", latLon.getLat(), latLon.getLon());
	}

	/**
	 * Accepts exactly two '/'-separated parts, each parseable as a double, after trimming. A null,
	 * blank, wrongly split or non-numeric input throws IllegalArgumentException.
	 */
	public static LatLonPoint parseLatLonImRouteStyle(final String formattedLatLon) throws IllegalArgumentException {
		LatLonPoint latLon = null;

		if (formattedLatLon == null)
			throw new IllegalArgumentException("formattedLatLon must not be null");

		final String formatted = formattedLatLon.trim();
		if(formatted.length() == 0)
			throw new IllegalArgumentException("formattedLatLon must not be blank");

		final String[] parts = formatted.split("\\/");
		if(parts.length != 2)
			throw new IllegalArgumentException("formattedLatLon must have two numerically parsable parts delimited by a '/'");

		try {
			final double lat = Double.parseDouble(parts[0]);
			final double lon = Double.parseDouble(parts[1]);
			latLon = new LatLonPoint(lat, lon);

		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("formattedLatLon both parts must be parseable as double's");
		}
		return latLon;
	}

	/**
	 * Returns null for any input parseLatLonImRouteStyle rejects, including null.
	 */
	public static LatLonPoint parseLatLonImRouteStyleOrNull(final String formattedLatLon) {
		try {
			return parseLatLonImRouteStyle(formattedLatLon);
		} catch (Exception e) {
			// ignore
		}

		return null;
	}

	/**
	 * Creates a single-point LAT_LON route part, as used for VOR_AND_RADIALs.
	 * @param latLon
	 * @return the created part
	 */
	public ImRoutePart createLatLonRoutePart(final LatLonPoint latLon) {

		final String formattedLatLon = formatLatLonImRouteStyle(latLon);

		final ImRoutePart part;
		final ImRoutePartCore pc = new ImRoutePartCore.Builder()
				.setIdentifier(formattedLatLon)
				.setQualifier("LAT_LON")
				.setPartType(ImRoutePartType.LAT_LON)
				.create();
		part = new BuilderSingle()
				.setSinglePoint(new ImRoutePoint(latLon))
				.setDisplayNameFull(formattedLatLon)
				.setDisplayNameShort(formattedLatLon)
				.setRoutePartCore(pc)
				.create();
		return part;
	}

	/**
	 * Converts a Location into an ImRoutePart. The result is null for a null location or one with
	 * neither a preferred nor a plain identifier. The location type must be in the type mapping,
	 * or an IllegalArgumentException is thrown. The skip identifiers set the entrance and exit for
	 * VOR-and-radial parts and trim airway children. includeChildren controls only complex
	 * locations.
	 */
	public ImRoutePart getRoutePartForLocation(Location maybe, boolean includeChildren, String skipToIdEnt, String skipToIdEx) {

		if (maybe == null)
			return null;

		ImRoutePart part = null;
		ImRoutePartCore.Builder pcb = new ImRoutePartCore.Builder();

		String identifier = maybe.getPreferredIdentifier();
		if(identifier == null || identifier.length() == 0) {
			identifier = maybe.getIdentifier();
		}
		if(identifier == null || identifier.length() == 0) {
			return null;
		}
		else {
			pcb.setIdentifier(identifier);
			pcb.setQualifier(maybe.getQualifier());
			pcb.setPartType(getPartTypeForLocationTypeRequired(maybe.getLocationType()));
			// VOR-and-radial parts hold three children in this order: entrance, the computed
			// lat/lon point, and exit.
			if(maybe instanceof VorAndRadial) {
				VorAndRadial vor = (VorAndRadial)maybe;
				BuilderMulti pb = new BuilderMulti();
				pb.setDisplayNameFull(maybe.getName());
				pb.setDisplayNameShort(maybe.getPreferredIdentifier());
				pb.setRoutePartCore(pcb.create());
				// Add appropriate connectors, indicating how connections must be made to this location (child elements after these connectors must still be specified below)
				pb.setConnectorRequirement(ConnectorRequirement.BOTH_ENTRANCE_AND_EXIT);
				// Entrance is looked up from skipToIdEnt, falling back to the location's previous identifier
				ImRoutePart entrance = getMostLikelyRoutePartForIdentifierOrNull(skipToIdEnt);
				if (entrance == null)
					entrance = getMostLikelyRoutePartForIdentifierOrNull(vor.getOptionalPrevIdentifier());

				ImRoutePart exit = getMostLikelyRoutePartForIdentifierOrNull(skipToIdEx);
				if (exit == null)
					exit = getMostLikelyRoutePartForIdentifierOrNull(vor.getOptionalNextIdentifier());

				pb.appendChild(entrance);
				pb.appendChild(createLatLonRoutePart(new LatLonPoint(vor.getLat(), vor.getLon() )));
				pb.appendChild(exit);
				part = pb.create();
			} else if (maybe instanceof ComplexLocation) {

				BuilderMulti pb = new BuilderMulti();
				pb.setDisplayNameFull(maybe.getName());
				pb.setDisplayNameShort(maybe.getPreferredIdentifier());
				pb.setRoutePartCore(pcb.create());
				if(maybe.getLocationType() == LocationType.AIRWAY) {
					pb.setConnectorRequirement(ConnectorRequirement.BOTH_ENTRANCE_AND_EXIT);
				} else if (maybe.getLocationType() == LocationType.BOUNDED_AIRWAY) {
					pb.setConnectorRequirement(ConnectorRequirement.BOTH_ENTRANCE_AND_EXIT);
				} else if (maybe.getLocationType() == LocationType.DEPARTURE) {
					pb.setConnectorRequirement(ConnectorRequirement.ENTRANCE_ONLY);
				} else if (maybe.getLocationType() == LocationType.ARRIVAL) {
					pb.setConnectorRequirement(ConnectorRequirement.EXIT_ONLY);
				} else if (maybe.getLocationType() == LocationType.COMBINED_STAR_SID) {
					pb.setConnectorRequirement(ConnectorRequirement.BOTH_ENTRANCE_AND_EXIT);
				} else if (maybe.getLocationType() == LocationType.STAR_SID) {
					pb.setConnectorRequirement(ConnectorRequirement.BOTH_ENTRANCE_AND_EXIT);
				}
				if(includeChildren) {
					if(maybe.getLocationType() == LocationType.COMBINED_STAR_SID) {
						// The departure's first connector is placed ahead of the departure and the
						// arrival's last connector after the arrival. Together they become this
						// part's outer entrance and exit.
						CombinedStarSid css = (CombinedStarSid)maybe;
						ImRoutePart depart = getRoutePartForLocation(css.getDeparture(), true, skipToIdEnt, skipToIdEx);
						ImRoutePart arrive = getRoutePartForLocation(css.getArrival(), true, skipToIdEnt, skipToIdEx);
						if(depart != null) {
							pb.appendChild(depart.getChildrenIncludingConnectors().getFirstItem());
							pb.appendChild(depart);
						}
						if(arrive != null) {
							pb.appendChild(arrive);
							pb.appendChild(arrive.getChildrenIncludingConnectors().getLastItem());
						}

					} else {
						try {
							List<Location> children = new LinkedList<Location>();
							if(maybe.getLocationType() == LocationType.AIRWAY
									&& (skipToIdEnt != null || skipToIdEx != null)) {

								// Airway case: keep only the portion between entrance and exit, ordered from entrance to exit
								boolean reverse = false;
								boolean foundStart = false;
								for(Location child : ((ComplexLocation)maybe).getLocations()) {
									if(child.getPreferredIdentifier().equals(skipToIdEnt)
											|| child.getIdentifier().equals(skipToIdEnt)) {
										// The second match of either end breaks the loop, so
										// points past the far end are never added.
										children.add(reverse?0:children.size(), child);
										if(foundStart) {
											break;
										}
										foundStart = true;
									} else if(child.getPreferredIdentifier().equals(skipToIdEx)
											|| child.getIdentifier().equals(skipToIdEx)) {
										children.add(reverse?0:children.size(), child);
										if(foundStart) {
											break;
										}
										reverse = true;
										foundStart = true;
									} else {
										if(foundStart) {
											children.add(reverse?0:children.size(), child);
										}
									}

								}
							} else {
								if(maybe.getLocationType() == LocationType.BOUNDED_AIRWAY) {
									((BoundedAirway)maybe).getStartPoint();
								}
								// Departure children start at the airport and arrival children end
								// at the airport. This keeps the procedure's point order
								// continuous with the route.
								if(maybe.getLocationType() == LocationType.DEPARTURE) {
									children.add(((DepartureGnavImpl)maybe).getAirport());
								}
								children.addAll(((ComplexLocation)maybe).getLocations());
								if(maybe.getLocationType() == LocationType.ARRIVAL) {
									children.add(((ArrivalGnavImpl)maybe).getAirport());
								}
								if(maybe.getLocationType() == LocationType.BOUNDED_AIRWAY) {
									((BoundedAirway)maybe).getEndPoint();
								}
							}
							List<ImRoutePart> rl = getRoutePartForLocations(children);
							pb.appendChildren(rl);
						} catch (LocationLookupException e) {
							e.printStackTrace();
						}
					}
				}
				part = pb.create();
			} else {
				// Simple locations become a single point at the location's own lat/lon.
				final BuilderSingle ps = new BuilderSingle();
				ps.setDisplayNameFull(maybe.getName());
				ps.setDisplayNameShort(maybe.getPreferredIdentifier());
				ps.setRoutePartCore(pcb.create());
				ps.setSinglePoint(new ImRoutePoint(new LatLonPoint(maybe.getLat(),maybe.getLon())));
				part = ps.create();
			}
		}
		return part;
	}

	public ImRouteAssembler.PotentialPart createPotentialPart(final ImRoutePart part) {
		final PotentialPart.Builder ppb = new PotentialPart.Builder();
		ppb.setMatchingSinglePartClearingOthers(part);		
		return ppb.create();
	}

	public List<ImRoutePart> getAllChildren(final ImRoutePart forPart) {
		final LocationType t = getLocationTypeForPartType(forPart.getPartType());
		final LocationStore s = LocationManager.Instance().getLocationStore(t.getImplClass());
		try {
			final Location l = s.getLocationByIdentifierAndQualifier(forPart.getIdentifier(), forPart.getQualifier());
			if(l instanceof ComplexLocation) {
				return getRoutePartForLocations(((ComplexLocation)l).getLocations());
			}
		} catch (LocationLookupException e) {
			e.printStackTrace();
		}
		return null;
	}

	public LocationType getLocationTypeForPartType(ImRoutePartType partType) {
		return sLocationTypePartToLocMapping.get(partType);
	}

	public ImRoutePartType getPartTypeForLocationTypeRequired(LocationType locationType) throws IllegalArgumentException {
		final ImRoutePartType partType = sLocationTypeLocToPartMapping.get(locationType);
		if (partType == null)
			throw new IllegalArgumentException("no ImRoutePartType found for LocationType="+locationType);

		return partType;
	}

	public ImRoutePartType getPartTypeForLocationType(LocationType locationType){
		return sLocationTypeLocToPartMapping.get(locationType);
	}

	/**
	 * Resolves airway identifiers that match more than one airway in the store. Such an entry is
	 * replaced by the airway that contains the neighbouring point. The previous entry is used when
	 * there is one, otherwise the following entry. If no airway contains that point, the one with
	 * the nearest endpoint is used. A departure neighbour stands for its last point and an arrival
	 * neighbour for its first point. An identifier with a single match, a null entry, or a failed
	 * lookup leaves the entry as it is.
	 */
	@SuppressWarnings("unchecked")
	private static List<Location> ProcessAirways(List<Location> route)
	{
		Location previous = null;
		for(ListIterator<Location> it = route.listIterator(); it.hasNext();) {
			Location entry = it.next();
			if(entry != null && LocationType.AIRWAY.equals(entry.getLocationType())){
				try {
					List<? extends Location> airways = LocationManager.Instance().getLocationStore(LocationType.AIRWAY.getImplClass())
							.getLocationsByIdentifier(entry.getIdentifier());
					if(airways != null && airways.size() > (1)) {
						Airway a = (Airway)entry;
	
						// Get the previous point, and check for a current connection
						// if one is valid, use airway as is,
						// otherwise grab nearest airway
						boolean foundConnectedAirway = false;
						if(previous != null) {
							// previous is disco, just grab the endpoint
							if(LocationType.DEPARTURE.equals(previous.getLocationType())) {
								previous = ((Departure)previous).getLastPoint();
							}
							// Same for arrival start point
							else if(LocationType.ARRIVAL.equals(previous.getLocationType())) {
								previous = ((Arrival)previous).getFirstPoint();
							}
	
							
							// There is no break, so when several airways contain the point the
							// last one in store order wins.
							for(Airway next : (List<Airway>)airways) {
								if(next.getLocations().contains(previous)) {
									a = next;
									
									foundConnectedAirway = true;
								}
							}
							if(foundConnectedAirway == false) {
								a = FindNearestAirway((List<Airway>)airways, previous, a);
							}
						}
						else if(it.hasNext()) {
							// Have to look forward to see if there is a valid get, otherwise get nearest
							Location next = it.next(); 
							it.previous();
							it.previous();
							it.next();
							
							// next is disco, just grab the endpoint
							if(LocationType.DEPARTURE.equals(next.getLocationType())) {
								next = ((Departure)next).getLastPoint();
							}
							// Same for arrival start point
							else if(LocationType.ARRIVAL.equals(next.getLocationType())) {
								next = ((Arrival)next).getFirstPoint();
							}
							
							for(Airway test : (List<Airway>)airways) {
								if(test.getLocations().contains((next))) {
									a = test;
									foundConnectedAirway = true;
								}
							}
							if(foundConnectedAirway == false) {
								a = FindNearestAirway((List<Airway>)airways, next, a);
							}
						}
						it.set(a);
					}
				 } catch (LocationLookupException e) {
					// Give up, no airway
				}
			}
			// The next entry is compared against this entry as listed, not against the departure
			// or arrival endpoint substituted above.
			previous = entry;
		}

		return (route);
	};

	/**
	 * Returns the airway from the list, or the given fallback, whose endpoints lie closest to
	 * fromNode. The fallback is added to a copy so the caller's list is never changed. The result
	 * is null for a null or empty list, a null fromNode, an arrival or departure fromNode, or a
	 * lookup failure.
	 */
	@SuppressWarnings("unchecked")
	private static Airway FindNearestAirway(List<? extends Airway> list, Location fromNode, Airway nearest)
	{
		if(list == null || fromNode == null || list.isEmpty()) {
			return null;
		}
		
		list = new LinkedList<Airway>(list);
		((List<Airway>)list).add(nearest);
		nearest = null;
		
		double distFromNearest = Double.MAX_VALUE;
		
		try {
			if(fromNode instanceof Airway) {
				Location[] end1 = { ((Airway)fromNode).getFirstPoint(), ((Airway)fromNode).getLastPoint() };
				
				for(Airway test : (List<Airway>)list) {
				
					if(test == null) {
						continue;
					}
					
					Location[] end2 = { test.getFirstPoint(), test.getLastPoint() };
					
					// Takes the smallest of the four endpoint-to-endpoint distances, so either end
					// of either airway can make the connection.
					double dist = Math.min(Math.min(Util.DistanceBetween(end1[0], end2[0]), Util.DistanceBetween(end1[0], end2[1])),
							Math.min(Util.DistanceBetween(end1[1], end2[0]), Util.DistanceBetween(end1[1], end2[1])));
					
					if(dist < distFromNearest) {
						nearest = test;
						distFromNearest = dist;
					}
				}
			}
			else if(fromNode instanceof Arrival || fromNode instanceof Departure) {
				
			}
			else { // not really intersection, just do point distance
				
				for(Airway test : (List<Airway>)list) {
					
					if(test == null) {
						continue;
					}
					
					Location[] end = { test.getFirstPoint(), test.getLastPoint() };
					
					double dist = Math.min(Util.DistanceBetween(fromNode, end[0]), Util.DistanceBetween(fromNode, end[1]));
					
					if(dist < distFromNearest) {
						nearest = test;
						distFromNearest = dist;
					}
				}
				
			}
		} catch (LocationLookupException e) {
		}
		
		return (nearest);
	}

	/**
	 * Registers a store to contain the primary set of routes
	 * @param routeStore The store to use as the primary source for routes.
	 */
	public void registerPrimaryRouteStore(RouteStore routeStore)
	{
		mRouteStore = routeStore;	
	}

	/**
	 * Registers a store to contain the primary set of points
	 * @param pointStore The store to use as the primary source for points.
	 */
	public void registerPrimaryPointStore(PointStore pointStore)
	{
		mPointStore = pointStore;
	}

	/**
	 * Saves the given PilotLocation.
	 * @param toSave a PilotLocation that should be saved.
	 * @return true if the save was successful, false otherwise.
	 */
	public boolean savePilotLocation(PilotLocation toSave)
	{
		// Returns false on any exception from save, rather than propagating it.
		if(toSave instanceof Route) {
			Route r = (Route)toSave;
		}
		else {
			Route r = new RouteDbImpl();
		}
		
		boolean ret = true;
		try {
			toSave.save();
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Deletes the given PilotLocation.
	 * @param toDel a PilotLocation that should be deleted.
	 * @return true if the delete was successful, false otherwise.
	 */
	public boolean deletePilotLocation(PilotLocation toDel)
	{
		boolean del = true;
		try {
			toDel.delete();
		} catch (Exception e)
		{
			del = false;
		}
		return del;
	}

	/**
	 * Finds locations like the given part across the aviation search path, by identifier and,
	 * for Gnav stores, also by name and city.
	 * 
	 * @param part
	 *            locations like this part
	 * @return the set of locations like the given value
	 */
	public Set<Location> findLocationsLikePart(final String part)
	{
		// The set merges identifier, name and city matches without duplicates. A failing store is
		// skipped so the other stores are still searched.
		final Set<Location> likes = new HashSet<Location>();

		for (final ProductDomain.Path p : ProductDomain.AVIATION.getSearchPath()) {
			try {
				final LocationStore ls = LocationManager.Instance().getLocationStore(p.getLocationType().getImplClass());
				likes.addAll(ls.findLocationsLikeIdentiferPart(part));

				if (LocationManager.Instance().getLocationStore(p.getLocationType().getImplClass()) instanceof GnavStore)
				{
					likes.addAll(((GnavStore) ls).findLocationsLikeNamePart(part));
					likes.addAll(((GnavStore) ls).findLocationsLikeCityPart(part));
				}
			} catch (final Exception e) {

			}
		}

		return likes;
	}

	/**
	 * @param id The identifier to match.
	 * @return a list of all locations across the aviation search path which match the specified id.
	 */
	@Deprecated
	public List<Location> getMatchingLocations(String id) {
		List<Location> retval = new LinkedList<Location>();
		// Matches from every store on the aviation search path are concatenated in search-path
		// order. A failing store is skipped.
		for(final ProductDomain.Path p : ProductDomain.AVIATION.getSearchPath()) {
			try {
				LocationStore ls = LocationManager.Instance().getLocationStore(p.getLocationType().getImplClass());
				retval.addAll(ls.getLocationsByIdentifier(id));
			} catch (Exception e) {
			}
		}
		return retval;
	}

	/**
	 * @return the highest sync version of the point and route stores, or null if neither has one
	 */
	public Integer getHighestVersionForSync()
	{
		// Example: a point version of 12 and a route version of 7 give 12. If only one is
		// non-null, that one is returned, and if both are null the result is null.
		Integer pointVersion = getPointStore().getHighestVersionForSync();
		Integer routeVersion = getRouteStore().getHighestVersionForSync();
		if (pointVersion != null && routeVersion != null) {
			return Math.max(pointVersion.intValue(), routeVersion.intValue());
		}
		if (pointVersion != null) {
			return pointVersion;
		}
		return routeVersion;
	}

	public List<? extends Point> getLocallyModifiedPointsForSync()
	{
		return getPointStore().getAllLocallyModifiedForSync();
	}

	public List<? extends Route> getLocallyModifiedRoutesForSync()
	{
		return getRouteStore().getAllLocallyModifiedForSync();
	}

	public TimeZone findTimeZone(final ImRoutePartId partId) {
		return TimeZoneHelper.SINGLETON.findTimeZone(partId);
	}

	/**
	 * Falls back to the default time zone for a null location or one that yields no route part.
	 */
	public TimeZone findTimeZone(final Location location) {
		if (location == null) {
			return TimeZone.getDefault();
		}
		final ImRoutePart rp = getRoutePartForLocation(location);
		if (rp == null)
			return TimeZone.getDefault();
		return findTimeZone(rp.getRoutePartId());
	}
	/**
	 * Waits until the location stores have been added.
	 * @param timeoutMsec The amount of time to wait
	 * @return the result of LocationManager's wait
	 * 
	 * @throws InterruptedException if the waiting thread is interrupted
	 */
	public boolean waitUntilLocationStoresHaveBeenAdded(final long timeoutMsec) throws InterruptedException {
		return LocationManager.Instance().waitUntilLocationStoresHaveBeenAdded(timeoutMsec);
	}

	/**
	 * Caches the time zone for each part id, with an eject level of 300 and access level 1 for
	 * each item. Gnav airports use their own time zone. Any other part uses the first public
	 * airport returned near its first leaf point. The device default is used when nothing is found
	 * or the lookup fails.
	 */
	private static class TimeZoneHelper
	{
		public static final TimeZoneHelper SINGLETON;
		public static final Integer SINGLETON_MAX_CACHE_COUNT = 300;
		static { 
			SINGLETON = new TimeZoneHelper(SINGLETON_MAX_CACHE_COUNT); 
		}
		private final StatCache<ImRoutePartId, TimeZone, Integer> lruCache;

		public TimeZoneHelper(final Integer maxLevel) {
			{
				final ItemCreator<ImRoutePartId, TimeZone, Integer> itemCreator = new ItemCreator<ImRoutePartId, TimeZone, Integer>() {

					@Override
					public CreatedItem<TimeZone, Integer> createItemForKey(ImRoutePartId partId)
					{
						final Location location = Instance().getLocationForPart(partId);
						final CreatedItem<TimeZone, Integer> retItem;

						final Integer accessLevel = Integer.valueOf(1);
						if (location != null && partId.getPartType() == ImRoutePartType.AIRPORT && location instanceof AirportGnavImpl){
							final AirportGnavImpl asGna = (AirportGnavImpl)location;
							retItem = new CreatedItem<TimeZone, Integer>(asGna.getTimeZone(), accessLevel);
						} else {
							final ImRoutePart rp = Instance().getRoutePartForLocation(location);
							final AirportStore ap = (AirportStore) LocationManager.Instance().getLocationStore(LocationType.AIRPORT.getImplClass());
							if (ap != null) {
								// Use the time zone of the nearest public airport to the part's first leaf point
								try {
									final AirportFilter af = new AirportFilter();
									af.addSelectedAirportType(Airport.Type.AIRPORT);
									af.setPublicOnly(true);
									final FilterSet fs = new FilterSet();
									fs.addFilter(af);

									final ImRoutePoint firstLeafPointOrNull = rp.getFirstLeafPointOrNull();
									if(firstLeafPointOrNull != null) {
										final List<Airport> nearby = ap.getLocationsNear(firstLeafPointOrNull.getPoint().getLatFloat(), firstLeafPointOrNull.getPoint().getLonFloat(), 5, 370400, fs);
										if(nearby != null && !nearby.isEmpty()) {
											return new CreatedItem<TimeZone, Integer>(nearby.get(0).getTimeZone(), accessLevel);
										}
									}
								} catch (Exception e) {
									Instance().logw(e, "Trouble looking up airports near "+ ImRoutePart.formatBrief(rp));
								} 
							}

							retItem = new CreatedItem<TimeZone, Integer>(TimeZone.getDefault(), accessLevel);
						}
						return retItem;
					}
				};

				lruCache = new StatCache.BuilderIntegerLevel<ImRoutePartId, TimeZone>()
						.setEjectLevel(maxLevel)
						.setItemCreator(itemCreator)
						.create();

			}
		}
		/**
		 * Find the time zone of an ImRoutePartId.
		 */
		public TimeZone findTimeZone(final ImRoutePartId partId) {
			return lruCache.retrieve(partId);
		}
	}

	/**
	 * Falls back to the database route store the first time it is needed without one having been
	 * registered.
	 */
	private RouteStore getRouteStore()
	{
		if (mRouteStore == null)
			registerPrimaryRouteStore(RouteStoreDbImpl.Instance());
		return mRouteStore;
	}

	/**
	 * Falls back to the database point store the first time it is needed without one having been
	 * registered.
	 */
	private PointStore getPointStore()
	{
		if (mPointStore == null)
			registerPrimaryPointStore(PointStoreDbImpl.Instance());
		return mPointStore;
	}


	private void logi(final Throwable x, final String format, final Object...args) {
		Log.i(TAG, String.format(format, args), x);
	}
	private void logi(final String format, final Object...args) {
		Log.i(TAG, String.format(format, args));
	}
	private void logw(final Throwable x, final String format, final Object...args) {
		Log.w(TAG, String.format(format, args), x);
	}
	private void logw(final String format, final Object...args) {
		Log.w(TAG, String.format(format, args));
	}
}
