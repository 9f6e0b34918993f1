/*
 * Provides the base store for STAR/SID procedures. All of the generic LocationStore lookups throw,
 * so callers go through getRunways or the protected transition helpers. Subclasses implement
 * transitionsForStarSid and runwaysForStarSid. The helpers here call transitionsForStarSid with a
 * common, enroute or runway transition type and then filter or replace what it returns.
 */
package com.dalnetec.dcinavdb.store.starsid;

import android.database.Cursor;

import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.store.CachingLocationStore;
import com.dalnetec.dcinavdb.store.airport.AirportGnavImpl;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.store.FilterSet;
import com.dalnetec.location.store.LocationStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class StarSidGnavLocationStore<T extends Location> extends CachingLocationStore<T> implements LocationStore<T>
{
	@Override
	protected T doLookupLocation(long index)
	{
		throw new RuntimeException("Method doLookupLocation not supported by StarSidGnavLocationStore" );
	}
	
	/**
	 * Returns true only when the VOR store finds at least one match. A lookup exception counts as
	 * false.
	 */
	protected boolean isValidVor(String identifier)
	{
		LocationStore vorStore = LocationManager.Instance().getLocationStore(LocationType.VOR.getImplClass());
		List<? extends Location> list = null;
		try {
			list = vorStore.getLocationsByIdentifier(identifier);
			if (list != null && list.size() > 0)
			{
				return true;
			}
		} catch (LocationLookupException e) {
		}
		return false;
	}

	@Override
	public List<T> doGetLocationsByIdentifier(String identifier) 
	{
		throw new RuntimeException("Method getLocationsByIdentifier not supported by StarSidGnavLocationStore" );
	}
	
	/**
	 * Returns the first common transition, or null when there are none or the list is null.
	 */
	protected StarSidEndpoint getCommonTransitionForStarSid( short starSid_id, short[] tranCount, String alphaIdentifier, AirportGnavImpl airport )
	{
		StarSidEndpoint transition = null;
		List<StarSidEndpoint> commonTransitions = transitionsForStarSid((byte) DCI_NAVDB_ADB.DCI_NAVDB_ADB_CMMN_TRAN, tranCount, alphaIdentifier, starSid_id, airport);
		if ( commonTransitions!=null && commonTransitions.size()!=0  )
		{
			// If the parent STAR/SID has common transitions, use the first one.
			transition = commonTransitions.get(0);
		}
		return transition;
	}
	
	protected List<StarSidEndpoint> getEnrouteTransitionsForStarSid( short starSid_id, short[] tranCount, String alphaIdentifier, AirportGnavImpl airport )
	{
		return transitionsForStarSid((byte) DCI_NAVDB_ADB.DCI_NAVDB_ADB_ENRT_TRAN, tranCount, alphaIdentifier, starSid_id, airport);
	}
	
	/**
	 * Returns the letters before the first digit run, cut to three characters when there are
	 * exactly four. Examples: "ABCD1" gives "ABC", and "AB1" gives "AB". An all-digit identifier
	 * such as "12" splits into nothing, so the result is the identifier without its last
	 * character, "1".
	 */
	protected String starSidIdentifierSubstring( String identifier )
	{
		String retval;
		String[] split = identifier.split("[\\d]+");
		if(split.length>0) {
			retval = split[0];
			// A four-character prefix is cut down to its first three characters.
			if( 4 == retval.length() ) retval = retval.substring( 0, 3 );
		} else {
			retval = identifier.substring(0, identifier.length()-1);
		}
		return retval;
	}
	
	/**
	 * Zero or one runway transition is returned as is. More than one with an empty alphaIdentifier
	 * also returns the full list. More than one with a non-empty alphaIdentifier returns a single
	 * invalid runway built from the identifier's letter prefix.
	 */
	protected List<StarSidEndpoint> getRunwayTransitionsForStarSid( short starSid_id, short[] tranCount, String alphaIdentifier, AirportGnavImpl airport )
	{
	  List<StarSidEndpoint> runwayTransitionIndices = transitionsForStarSid((byte) DCI_NAVDB_ADB.DCI_NAVDB_ADB_RNWY_TRAN, tranCount, alphaIdentifier, starSid_id, airport);

		if (runwayTransitionIndices.size() > 1) 
		{
			if( alphaIdentifier.length() == 0 )
			{
				return runwayTransitionIndices;
			}
			List<StarSidEndpoint> invalidRunway = new ArrayList<StarSidEndpoint>();
			invalidRunway.add(StarSidEndpoint.createInvalidRunway(starSidIdentifierSubstring( alphaIdentifier )));
			runwayTransitionIndices = invalidRunway;
		}
		
		return runwayTransitionIndices;
	}
	
	protected abstract List<StarSidEndpoint> transitionsForStarSid( byte indexType, short[] tranCount, String alphaIdentifier, short starSid_id, AirportGnavImpl airport ); 
	protected abstract List<StarSidEndpoint> runwaysForStarSid( short starSid_id, short[] tranCount, AirportGnavImpl airport );
	
	/**
	 * The gnav index is narrowed back to short, the width the constructor took.
	 */
	public List<StarSidEndpoint> getRunways( StarSidGnavImpl starSid )
	{
		return runwaysForStarSid( (short) starSid.getGnavIndex(), starSid.getTranCount(), starSid.getAirport() );
	}
	
	@Override
	public List<? extends T> findLocationsLikeIdentiferPart(String identifierPart) throws LocationLookupException
	{
		throw new LocationLookupException("Method findLocationsLikeIdentiferPart not supported by StarSidGnavLocationStore");
	}
	
	@Override
	public List<? extends T> getAll() throws LocationLookupException
	{
		throw new LocationLookupException("Method getAll not supported by StarSidGnavLocationStore");
	}
	
	@Override
	public List<? extends T> getAllWithFilterSet(FilterSet filters) throws LocationLookupException
	{
		throw new LocationLookupException("Method getAllWithFilterSet not supported by StarSidGnavLocationStore");
	}
	
	@Override
	public List<? extends T> getAllInIdentifierSet(Set<String> identSet) throws LocationLookupException
	{
		throw new LocationLookupException("Method getAllInIdentifierSet not supported by StarSidGnavLocationStore");
	}
	
	@Override
	public Cursor getLocationsByIdentifierPrefix(String identifierPrefix) throws LocationLookupException
	{
		throw new LocationLookupException("Method getLocationsByIdentifierPrefix not supported by StarSidGnavLocationStore");
	}
}
