package com.dalnetec.location.pilot.route;

import java.sql.SQLException;

/**
 * A route or point the pilot keeps.
 */
public interface PilotLocation {
	String getName();

	void save() throws SQLException;

	void delete() throws SQLException;
}
