/*
 * Holds one row of the routes table. The list constructor turns locations into the token string
 * and a display name. getProcessedRouteLocations parses that string back through RouteParsingUtil,
 * one location per token. save and delete go through the RouteStoreDbImpl singleton's DAO.
 */
package com.dalnetec.location.pilot.route.sqlite;

import com.dalnetec.location.Location;
import com.dalnetec.location.LocationException;
import com.dalnetec.location.pilot.parser.RouteParsingUtil;
import com.dalnetec.location.pilot.parser.RouteParsingUtilContext;
import com.dalnetec.location.pilot.route.InvalidRoutePoint;
import com.dalnetec.location.pilot.route.Route;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A kept route; its locations are stored as "IDENTIFIER|type" tokens divided by spaces.
 */
@DatabaseTable(tableName = "routes")
public class RouteDbImpl extends SyncedDbRow implements Route {

	@DatabaseField(columnName = "route_string")
	private String routeString = "";

	/**
	 * ORMLite needs a no-argument constructor to build rows it reads from the table.
	 */
	public RouteDbImpl() {
	}

	RouteDbImpl(List<Location> locations) {
		StringBuilder sb = new StringBuilder();
		for (Location l : locations) {
			if (l == null) {
				continue;
			}
			// The preferred identifier wins whenever it is non-null.
			String id = l.getPreferredIdentifier() != null ? l.getPreferredIdentifier() : l.getIdentifier();
			// A space goes only before the second and later tokens, so skipped nulls leave no
			// doubled spaces. For example, A of type a and B of type b give "A|a B|b".
			sb.append(sb.length() == 0 ? "" : " ").append(id).append('|').append(l.getLocationType().getIdentifier());
		}
		routeString = sb.toString();
		// Each "|type" suffix is cut up to the next space, so "A|a B|b" gives the name "A B". An
		// empty list gives "" for both fields.
		name = routeString.replaceAll("\\|[^ ]*", "");
	}

	public String getRouteString() {
		return routeString;
	}

	@Override
	public List<Location> getProcessedRouteLocations() {
		List<Location> locations = new ArrayList<Location>();
		RouteParsingUtilContext rc = RouteParsingUtil.contextForRouteString(routeString);
		// Each token adds exactly one entry, so the list is as long as rc.getCount(), and
		// unresolved tokens stay in place.
		for (int i = 0; i < rc.getCount(); i++) {
			rc.setSelectedIndex(i);
			List<Location> found;
			try {
				found = RouteParsingUtil.locationsForContextUsingType(rc);
			}
			catch (LocationException e) {
				// A lookup failure is handled the same way as finding nothing.
				found = null;
			}
			if (found != null && !found.isEmpty()) {
				// When several locations match, only the first is used.
				locations.add(found.get(0));
			}
			else {
				// The placeholder keeps the token's text before its first '|', the identifier
				// part, and is given "US".
				locations.add(new InvalidRoutePoint(rc.getSelectedToken().split("\\|")[0], "US"));
			}
		}
		return locations;
	}

	/** Stores the route, marked as changed here. */
	@Override
	public void save() throws SQLException {
		// The flag is set before the write, so the stored row is one that
		// getAllLocallyModifiedForSync returns. createOrUpdate updates when the id is already
		// stored and inserts otherwise.
		locallyModified = true;
		RouteStoreDbImpl.Instance().getDao().createOrUpdate(this);
	}

	@Override
	public void delete() throws SQLException {
		RouteStoreDbImpl.Instance().getDao().delete(this);
	}

	@Override
	public String toString() {
		return "Route[" + routeString + "]";
	}
}
