/*
 * Represents a STAR or SID read from the native navigation database, with subclasses supplying the
 * raw reads (getStarSid, getTransition, getLeg) and the ordering step (arrangePoints).
 * lookupWaypointIndeces gathers waypoint indexes from three sources: the selected runway
 * transition, the intersection of all common transitions, and the selected enroute transition.
 * arrangePoints merges them into one sequence. getLocations then resolves each index through the
 * location store for its waypoint class and caches the resulting list. The runway field is only
 * changed through setRunway, which clears every cached list and rebuilds it. Endpoints are the
 * airports found by the qualifier; they are loaded once and cached.
 */
package com.dalnetec.dcinavdb.store.starsid;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_leg_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_ss_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_tran_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_DBM;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_char;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_long;
import com.dalnetec.dcinavdb.store.GnavLocation;
import com.dalnetec.dcinavdb.store.GnavLocationBuilder;
import com.dalnetec.dcinavdb.store.airport.AirportGnavImpl;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.StarSid;
import com.dalnetec.location.aviation.store.StarSidStore;
import com.dalnetec.location.store.LocationStore;
import com.dalnetec.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class StarSidGnavImpl implements StarSid, GnavLocation
{
	private static final String TAG = "StarSidGnavImpl";
	
	private int id;
	private AirportGnavImpl airport;
	private String identifier;
	private String name;
	private String defaultTransitionIdentifier;
	private String originalIdentifierVersion;
	private boolean isArrival;
	/**
	 * Passed unchanged to the store's runwaysForStarSid; this class never reads its elements.
	 */
	private short[] tranCount;
	/**
	 * Lazy caches; null means not built yet. setRunway resets all three, and getLocations and
	 * getEndpoints fill them on demand.
	 */
	private List<? extends Location> locations = null;
	private List<? extends Location> endpoints = null;
	private List<Long> waypointIndeces = null;
	/**
	 * Selected enroute transition; null, or an index of -1, means none is selected and no enroute
	 * points are read.
	 */
	private StarSidEndpoint transition;
	
	protected abstract void getStarSid( DCI_NAVDB_ADB_ss_type ss );
	protected abstract void getTransition( byte ss_type, byte tran_num, DCI_NAVDB_ADB_tran_type tran );
	protected abstract void getLeg( SWIGTYPE_p_unsigned_long addr, DCI_NAVDB_ADB_leg_type leg );
	/**
	 * The returned list becomes waypointIndeces, which getLocations iterates without a null check.
	 */
	protected abstract List<Long> arrangePoints(List<Long> runwayPoints, List<Long> commonPoints, List<Long> enrouteTransitions);
	
	public abstract String fullIdentifierOmitRunway( boolean omitRunway, boolean omitQualifier, boolean omitTransition );
	/**
	 * Null means no runway points at all. The StarSidEndpoint.NO_RUNWAY sentinel means a blank
	 * runway, which is read through runway transition index 0.
	 */
	private StarSidEndpoint runway;

    
	/**
	 * Only stores the arguments; the id is widened from short. Waypoints, locations and endpoints
	 * stay unbuilt until first requested.
	 */
	public StarSidGnavImpl( short id, short[] tranCnt, AirportGnavImpl airport, StarSidEndpoint transition, StarSidEndpoint runway, String identifier, String defaultTransitionIdentifier, String originalIdentifierVersion, final String name, boolean isArrival )
	{
		this.id = id;
		this.tranCount=tranCnt;
		this.airport = airport;
		this.transition = transition;
		this.runway = runway;
		this.identifier = identifier;
		this.defaultTransitionIdentifier = defaultTransitionIdentifier;
		this.originalIdentifierVersion = originalIdentifierVersion;
		this.isArrival = isArrival;
		this.name = name;
	}

	/**
	 * Keeps the qualifier and transition; getPreferredIdentifier and toString go through this
	 * overload.
	 */
	public String fullIdentifierOmitRunway( boolean omitRunway)
	{		
		return fullIdentifierOmitRunway(omitRunway, false, false);
	}
	
	@Override
	public int getId() 
	{
		return id;
	}
	
	@Override
	public String getIdentifier()
	{
		return identifier;
	}
	@Override
	public String getQualifier()
	{
		// getEndpoints looks up airports by this value, so the qualifier also decides the valid
		// endpoints.
		return airport.getPreferredIdentifier();
	}
	
	@Override
	public Integer getPointRank()
	{
		return null;
	}
	
	/**
	 * Return the name
	 */
	@Override
	public String getName()
	{
    	// Example: name "ALPHA" with runway identifier "RW27L" gives "ALPHA RW: 27L". The sentinel
    	// is compared by identity here.
    	if( runway == null || runway == StarSidEndpoint.NO_RUNWAY )
    	{
    	    return this.name;
    	} else {
    	    return this.name + " RW: " + cleanRunwayIdent(this.runway.getIdentifier());
    	}
	}
	
	/**
	 * Removes only a leading "RW": "RW09" gives "09", "09" stays "09", and null or "" gives "".
	 */
	private static String cleanRunwayIdent(String runwayIdent) {
        if (runwayIdent==null || "".equals(runwayIdent)) {
            return "";
        }
        if (runwayIdent.startsWith("RW")) {
            return runwayIdent.substring(2);
        }
        return runwayIdent;
	}
	
	@Override
	public Integer getBaseStar()
	{
		// The same id also serves as getId and getGnavIndex.
		return id;
	}
	
	@Override
	public boolean isArrival()
	{
		return isArrival;
	}
	
	/**
	 * Return the associated airport
	 */
	public AirportGnavImpl getAirport()
	{
		return airport;
	}
	
	/**
	 * Return the selected runway
	 */
	public StarSidEndpoint getRunway()
	{
		return runway;
	}
	
	/**
	 * @return instance of StarSidEndpoint the StarSid contains.
	 */
	public StarSidEndpoint getTransition() {
		return transition;
	}

	/**
	 * @return defaultTransitionIdentifier
	 */
	
	public String getDefaultTransitionIdentifier() {
		return defaultTransitionIdentifier;
	}

	/**
	 * @return originalIdentifierVersion
	 */
	public String getOriginalIdentifierVersion() {
		return originalIdentifierVersion;
	}

	/**
	 * @return true if the default runway is invalid and can be selected, false
	 *         otherwise
	 */
	public boolean canSelectRunway()
	{
		// A null runway gives false. It compares with equals, while other code
		// compares the sentinel by identity.
		return runway != null && runway.equals(StarSidEndpoint.NO_RUNWAY);
	}

	/**
	 * @return true if there are more valid runway options false otherwise
	 */
	public boolean canChangeRunway()
	{
		// Queries the store on every call. The cast requires that the store registered for
		// STAR_SID is a StarSidGnavLocationStore.
		StarSidGnavLocationStore store = (StarSidGnavLocationStore)LocationManager.Instance().getLocationStore(getLocationType().getImplClass());
		List<StarSidEndpoint> runways = store.runwaysForStarSid((short) id, tranCount, airport);
		// This is true only if the list holds a runway other than the current one.
		return ( runways.size() > (runways.contains(runway) ? 1 : 0) );
	}

	/**
	 * Set a new runway
	 * 
	 * @param runway
	 */
	public void setRunway(StarSidEndpoint runway)
	{
		// The caches must be nulled before rebuilding, because getLocations only builds when a
		// field is null; otherwise it would keep returning the old runway's points.
		this.runway = runway;
		this.locations = null;
		this.endpoints = null;
		this.waypointIndeces = null;
		
		// Indexes are rebuilt right away from the new runway, so getLocations below skips its own
		// lookup.
		this.lookupWaypointIndeces();

		/**
		 * Rebuild the star/sid locations for the new runway (getLocations() is lazy).
		 */
		try {
			this.getLocations();
		} catch (LocationLookupException e) {
			// The failure is only printed; locations stays null, so the next getLocations call
			// tries again.
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isValidEndpoint(Location endpoint) throws LocationLookupException
	{
		if (endpoint == null) {
			return false;
		}
		
		List<? extends Location> endpoints = getEndpoints();
		if (endpoints != null) {
			for (Location validEndpoint : endpoints) 
			{
				// A match needs the same location type, identifier and qualifier. An identifier
				// alone can match airports in several regions.
				if( endpoint.getLocationType().equals(validEndpoint.getLocationType()))
				{
					if( endpoint.getIdentifier().equals(validEndpoint.getIdentifier()) 
							&& endpoint.getQualifier().equals(validEndpoint.getQualifier()) )
					{
						return true;
					}
				}
			}
		}
			
		return false;	
	}
	
	public short[] getTranCount()
	{
		return tranCount;
	}
	
	/**
	 * Walks the legs of the selected enroute transition in order. A waypoint index is kept only if
	 * it is below DCI_NAVDB_ADB_INV_WPT_IDX and the database returns a non-empty ident for it.
	 * tranLegAddr is never advanced here, so moving between legs is left to getLeg.
	 */
	private List<Long> getEnroutePoints( DCI_NAVDB_ADB_ss_type ss )
	{
		// No enroute transition selected
		if(transition == null || -1L==transition.getIndex())
			return Collections.emptyList();
		
		DCI_NAVDB_ADB_tran_type tran = new DCI_NAVDB_ADB_tran_type();
		getTransition((byte) DCI_NAVDB_ADB.DCI_NAVDB_ADB_ENRT_TRAN, (byte) transition.getIndex(), tran);
		// Native pointer, freed at the end with delete_uint32p; both early returns happen before
		// it is allocated.
		SWIGTYPE_p_unsigned_long tranLegAddr = DCI_NAVDB_ADB.new_uint32p();
		DCI_NAVDB_ADB.uint32p_assign(tranLegAddr, tran.getLeg_addr());
		
		List<Long> enrouteTransitions = new ArrayList<Long>((int)tran.getLeg_cnt());
		
		DCI_NAVDB_ADB_leg_type leg = new DCI_NAVDB_ADB_leg_type();
		for (int l=0; l<tran.getLeg_cnt(); l++) 
		{
			getLeg(tranLegAddr, leg);
			
			Long baseStarSid = leg.getDCI_NAVDB_nav_wpt();
			if( DCI_NAVDB_ADB.DCI_NAVDB_ADB_INV_WPT_IDX > baseStarSid )
			{
				StringBuffer ident = new StringBuffer(128);
				DCI_NAVDB_DBM.DCI_NAVDB_DBM_get_ident( baseStarSid, ident);
				if (ident.length() != 0)
				{
					enrouteTransitions.add(baseStarSid);
				}
			}
		}
		DCI_NAVDB_ADB.delete_uint32p(tranLegAddr);
		
		return enrouteTransitions;
	}
	
	/**
	 * Keeps only the waypoints shared by every common transition. The first transition keeps all
	 * its valid points, and each later one keeps only points found in the previous result.
	 * Example: T0 gives [A,B,C] and T1 gives [B,C,D]; the result is [B,C], in T1's order. With no
	 * common transitions the list is empty.
	 */
	private List<Long> getCommonPoints( DCI_NAVDB_ADB_ss_type ss )
	{
		DCI_NAVDB_ADB_tran_type tran = new DCI_NAVDB_ADB_tran_type();
		SWIGTYPE_p_unsigned_long tranLegAddr = DCI_NAVDB_ADB.new_uint32p();
		DCI_NAVDB_ADB_leg_type leg = new DCI_NAVDB_ADB_leg_type();
		Long baseStarSid;
		List<Long> previousCommonPoints = null;
		List<Long> commonPoints = null;

		SWIGTYPE_p_unsigned_char tran_cnt_arr = ss.getTran_cnt();
		for( byte t=0; t < DCI_NAVDB_ADB.uint8Array_getitem(tran_cnt_arr, DCI_NAVDB_ADB.DCI_NAVDB_ADB_CMMN_TRAN); t++ )
		{
			getTransition((byte) DCI_NAVDB_ADB.DCI_NAVDB_ADB_CMMN_TRAN, t, tran);
			DCI_NAVDB_ADB.uint32p_assign(tranLegAddr, tran.getLeg_addr());
			commonPoints = new LinkedList<Long>();

			for (int l=0; l < tran.getLeg_cnt(); l++) 
			{				
				getLeg(tranLegAddr, leg);
				baseStarSid = leg.getDCI_NAVDB_nav_wpt();
				if(DCI_NAVDB_ADB.DCI_NAVDB_ADB_INV_WPT_IDX > baseStarSid )
				{
					StringBuffer ident = new StringBuffer(128);
					DCI_NAVDB_DBM.DCI_NAVDB_DBM_get_ident( baseStarSid, ident);
					if (ident.length() != 0 && (previousCommonPoints == null || previousCommonPoints.contains(baseStarSid)))
					{
						commonPoints.add(baseStarSid);
					}
				}
			}
			// Each pass narrows against the list from the pass before, so the final list is the
			// running intersection.
			previousCommonPoints = commonPoints;
		}
		DCI_NAVDB_ADB.delete_uint32p(tranLegAddr);
		
		if( previousCommonPoints == null )
		{
			// There were no common transitions, so our best set of result(s) is the empty set.
			return Collections.emptyList();
		}
		return previousCommonPoints;
	}
	
	/**
	 * Null runway: returns an empty list. A real runway: every valid waypoint of its transition is
	 * kept. A blank runway: only the points chosen by the condition below are kept.
	 */
	private List<Long> getRunwayPoints( DCI_NAVDB_ADB_ss_type ss )
	{
		if( runway == null )
		{
			// There may be no runway, so our best set of result(s) is the empty set.
			return Collections.emptyList();
		}
		
		// A blank runway (StarSidEndpoint.NO_RUNWAY) uses transition index 0
		byte tran_indx = (byte) runway.getIndex();
		// Identity comparison with the sentinel, matching getName and the condition below.
		if( this.runway == StarSidEndpoint.NO_RUNWAY ) tran_indx = 0x00;
		
		DCI_NAVDB_ADB_tran_type tran = new DCI_NAVDB_ADB_tran_type();
		getTransition((byte) DCI_NAVDB_ADB.DCI_NAVDB_ADB_RNWY_TRAN, tran_indx, tran);
		SWIGTYPE_p_unsigned_long tranLegAddr = DCI_NAVDB_ADB.new_uint32p();
		DCI_NAVDB_ADB.uint32p_assign(tranLegAddr, tran.getLeg_addr());
		DCI_NAVDB_ADB_leg_type leg = new DCI_NAVDB_ADB_leg_type();
		List<Long> runwayPoints = new LinkedList<Long>();
		
		for (byte l=0; l < tran.getLeg_cnt(); l++) 
		{
			getLeg(tranLegAddr, leg);
			
			Long baseStarSid = leg.getDCI_NAVDB_nav_wpt();
			if( DCI_NAVDB_ADB.DCI_NAVDB_ADB_INV_WPT_IDX > baseStarSid )
			{
				StringBuffer ident = new StringBuffer(128);
				DCI_NAVDB_DBM.DCI_NAVDB_DBM_get_ident( baseStarSid, ident);
				if (ident.length() != 0) 
				{
					/**
					 * We add the runway point
					 * 	1. If the runway is not blank
					 * OR
					 * 	2. If this is an arrival and this is the first point
					 * 		AND
					 * 		a. the transition has no enroute index
					 * 		AND
					 * 		b. the parent STARSID has no common transitions
					 * OR
					 * 	3. If this is a departure and this is the last point
					 */
					if( StarSidEndpoint.NO_RUNWAY != runway || 
							( transition != null && -1L==transition.getIndex() && 
									DCI_NAVDB_ADB.uint8Array_getitem(ss.getTran_cnt(), DCI_NAVDB_ADB.DCI_NAVDB_ADB_CMMN_TRAN) == 0 &&
									isArrival && l == 0 ) ||
							( ! isArrival && l == (tran.getLeg_cnt() - 1) ) ) 
					{
						runwayPoints.add(baseStarSid);
					}
				}
			}
		}
		DCI_NAVDB_ADB.delete_uint32p(tranLegAddr);
		
		return runwayPoints;
	}
	
	/**
	 * Fills ss once and shares it. The three reads go runway, then common, then enroute, and the
	 * ordering of the combined result is left to arrangePoints.
	 */
	private void lookupWaypointIndeces()
	{
		DCI_NAVDB_ADB_ss_type ss = new DCI_NAVDB_ADB_ss_type();
		getStarSid(ss);

		List<Long> runwayPoints = getRunwayPoints(ss);
		List<Long> commonPoints = getCommonPoints(ss);
		List<Long> enrouteTransitions = getEnroutePoints(ss);
		
    waypointIndeces = arrangePoints(runwayPoints, commonPoints, enrouteTransitions);
	}
	
	@Override
	public List<? extends Location> getEndpoints() throws LocationLookupException
	{
		// Loaded on first call and then kept; setRunway resets it.
		if (endpoints == null) {
			LocationStore<? extends Location> locationStore = LocationManager.Instance().getLocationStore(LocationType.AIRPORT.getImplClass());
			endpoints = locationStore.getLocationsByIdentifier(getQualifier());
		}
		
		return endpoints;
	}
	
	@Override
	public List<? extends Location> getBodyPoints() throws LocationLookupException
	{
		throw new LocationLookupException("getBodyPoints not implemented by StarSidGnavImpl");
	}
	
	@Override
	public List<? extends Location> getLocations() throws LocationLookupException
	{		
	  // Indexes are built first, because the loop below reads them.
	  if (waypointIndeces == null) {
	    lookupWaypointIndeces();
    }
		if (locations == null)
		{
			List<Location> locationList = new LinkedList<Location>();			

			for( Long gnavIndex : waypointIndeces )
			{
				// The waypoint class picks the store. An unknown class is logged and skipped, as
				// is any store that is not a GnavLocationBuilder, so the result can hold fewer
				// entries than waypointIndeces.
				short level = DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_wpt_class(gnavIndex);
				LocationStore store = null;
				
				if( level == DCI_NAVDB_ADB.DCI_NAVDB_ADB_APT_WPT_CLASS )
				{
					store = LocationManager.Instance().getLocationStore(LocationType.AIRPORT.getImplClass());
				} 
				else if( level == DCI_NAVDB_ADB.DCI_NAVDB_ADB_INT_WPT_CLASS )
				{
					store = LocationManager.Instance().getLocationStore(LocationType.INTERSECTION.getImplClass());
				} 
				else if( level == DCI_NAVDB_ADB.DCI_NAVDB_ADB_NDB_WPT_CLASS )
				{
					store = LocationManager.Instance().getLocationStore(LocationType.NDB.getImplClass());
				} 
				else if( level == DCI_NAVDB_ADB.DCI_NAVDB_ADB_VOR_WPT_CLASS )
				{
					store = LocationManager.Instance().getLocationStore(LocationType.VOR.getImplClass());
				}
				else {
					store = null;
					Log.w(TAG,"Failed to find a location for star/sid with index: "+gnavIndex);
				}
				
				
				if( store!=null && store instanceof GnavLocationBuilder )
				{
					Location loc = ((GnavLocationBuilder)store).lookupLocation(gnavIndex);
					locationList.add(loc);
				}
			}

			// The cached list is unmodifiable, so callers cannot change the shared result.
			locations = Collections.unmodifiableList(locationList);
		}
		
		return locations;
	}

	@Override
	public List<StarSid> getTransitions() throws LocationLookupException
	{
		StarSidStore store = fetchStore();
		// Unchecked cast of the store's result to List<StarSid>.
		return (List<StarSid>) store.getTransitionsForBaseStarSid(this);
	}
	
	public List<StarSidEndpoint> getRunways() throws LocationLookupException
	{
		// Requires that the STAR_SID store is a StarSidGnavStore.
		StarSidGnavStore store = (StarSidGnavStore)fetchStore();		
		return store.getRunways(this);
	}
	
	@Override
	public Location getFirstPoint() throws LocationLookupException
	{
	  List<? extends Location> locations = getLocations();
		// Returns null rather than throwing when no points resolve.
		return (locations != null && ! locations.isEmpty()) ? locations.get(0) : null;
	}

	@Override
	public Location getLastPoint() throws LocationLookupException
	{		
		List<? extends Location> locations = getLocations();
		return (locations != null && ! locations.isEmpty()) ? locations.get(locations.size()-1) : null;
	}
	
	@Override
	public float getLat()
	{
		// A procedure has no single position, so both coordinates are NaN.
		return Float.NaN;
	}
	
	@Override
	public float getLon()
	{
		return Float.NaN;
	}
	
	@Override
	public String toString()
	{
		return getLocationType().getShortIdentifier() + "-" + getPreferredIdentifier();
	}
	
	private StarSidStore fetchStore()
	{
		return (StarSidStore)LocationManager.Instance().getLocationStore(LocationType.STAR_SID.getImplClass());
	}

	@Override
	public String getPreferredIdentifier()
	{
		return fullIdentifierOmitRunway(false);
	}

	@Override
	public LocationType getLocationType()
	{
		return LocationType.STAR_SID;
	}
	
	@Override
	public long getGnavIndex()
	{
	  return id;
	}
	
	/**
	 * Check if the passed-in string is the same as this StarSid's preferredIdentifier without regard
	 * to the version digits in the identifier.
	 *
	 * @param starSidIdent the preferredIdentifier to compare this point to.
	 * @return boolean true if starSidIdent matches this StarSid save possibly for the version number, otherwise false.
	 */
	public boolean versionInsensitiveStringCompare(String starSidIdent) {
		// Builds a regex from the preferred identifier with the digit runs in identifier made
		// variable. Example: identifier "ABC1" splits into ["ABC"] and gives "ABC[\d]+"; "AB1C2"
		// gives "AB[\d]+C[\d]*". The text before and after identifier in fullIdent is kept
		// literally, and dots across the whole pattern are escaped.
		String fullIdent = this.getPreferredIdentifier();
		int identIndex = fullIdent.indexOf(this.identifier);
		int qualIndex = identIndex+this.identifier.length();

		String[] split = this.identifier.split("\\d+");

		//  If this.identifier contains only digits, the preferred identifiers are compared directly
		if (split.length > 0) {
			// The first digit run must be present (+); each later run is optional (*).
			String identPattern = split[0] + "[\\d]+";
			for (int i = 1; i < split.length; i++) {
				identPattern = identPattern + split[i] + "[\\d]*";
			}
			String pattern = (fullIdent.substring(0, identIndex) +
					identPattern +
					fullIdent.substring(qualIndex))
					.replaceAll("\\.","\\\\.");
			return starSidIdent.matches(pattern);
		}
		return fullIdent.equals(starSidIdent);
	}
}
