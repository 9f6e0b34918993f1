package com.dalnetec.location.aviation.store.sqlite;

import com.dalnetec.location.Location;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.store.FilterSet;
import com.dalnetec.location.store.LocationStore;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Location store over an ORMLite table with "identifier", "lat" and "lon" columns. L is the kind
 * of location served, D the row class that implements it. Values reach the SQL as arguments.
 */
public abstract class SpatialLocationDbStore<L extends Location, D extends L> implements LocationStore<L> {

	protected abstract Dao<D, ? extends Object> getDao();

	protected abstract String getTableName();

	public abstract L getNewInstance();

	public abstract boolean save(L location);

	public abstract boolean delete(L location);

	@Override
	public List<? extends L> getAll() throws LocationLookupException {
		try {
			return getDao().queryForAll();
		}
		catch (SQLException e) {
			throw new LocationLookupException("Problem reading " + getTableName(), e);
		}
	}

	@Override
	public List<? extends L> getLocationsByIdentifier(String identifier) throws LocationLookupException {
		try {
			return getDao().queryBuilder().where().eq("identifier", new SelectArg(identifier)).query();
		}
		catch (SQLException e) {
			throw new LocationLookupException("Problem looking up " + identifier + " in " + getTableName(), e);
		}
	}

	/** The first row with the identifier whose qualifier matches; a null qualifier takes the first row. */
	@Override
	public L getLocationByIdentifierAndQualifier(String identifier, String qualifier) throws LocationLookupException {
		for (L location : getLocationsByIdentifier(identifier)) {
			if (qualifier == null || qualifier.equals(location.getQualifier())) {
				return location;
			}
		}
		return null;
	}

	@Override
	public List<? extends L> findLocationsLikeIdentiferPart(String identifierPart) throws LocationLookupException {
		try {
			return getDao().queryBuilder().where().like("identifier", new SelectArg("%" + identifierPart + "%")).query();
		}
		catch (SQLException e) {
			throw new LocationLookupException("Problem searching " + getTableName() + " for " + identifierPart, e);
		}
	}

	@Override
	public List<? extends L> getAllInIdentifierSet(Set<String> identifierSet) throws LocationLookupException {
		if (identifierSet.isEmpty()) {
			return new ArrayList<L>();
		}
		List<SelectArg> args = new ArrayList<SelectArg>();
		for (String identifier : identifierSet) {
			args.add(new SelectArg(identifier));
		}
		try {
			return getDao().queryBuilder().where().in("identifier", args.toArray()).query();
		}
		catch (SQLException e) {
			throw new LocationLookupException("Problem reading identifiers from " + getTableName(), e);
		}
	}

	/** Rows of this store have no filters: all of them. */
	@Override
	public List<? extends L> getAllWithFilterSet(FilterSet filterSet) throws LocationLookupException {
		return getAll();
	}
}
