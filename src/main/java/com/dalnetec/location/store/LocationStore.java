package com.dalnetec.location.store;

import android.database.Cursor;

import com.dalnetec.location.Location;
import com.dalnetec.location.LocationLookupException;

import java.util.List;
import java.util.Set;

/**
 * Lookups of one kind of location.
 */
public interface LocationStore<T extends Location> {
	List<? extends T> getAll() throws LocationLookupException;

	List<? extends T> getLocationsByIdentifier(String identifier) throws LocationLookupException;

	/** A cursor with _id, kind, identifier and name columns; the caller closes it. */
	Cursor getLocationsByIdentifierPrefix(String prefix) throws LocationLookupException;

	/** @return the location, or null when none matches */
	T getLocationByIdentifierAndQualifier(String identifier, String qualifier) throws LocationLookupException;

	List<? extends T> findLocationsLikeIdentiferPart(String identifierPart) throws LocationLookupException;

	List<? extends T> getAllInIdentifierSet(Set<String> identifierSet) throws LocationLookupException;

	List<? extends T> getAllWithFilterSet(FilterSet filterSet) throws LocationLookupException;
}
