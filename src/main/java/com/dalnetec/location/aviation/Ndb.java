/*
 * Non-directional beacon exposed as a Location with navaid class and type strings.
 */
package com.dalnetec.location.aviation;

import com.dalnetec.location.Location;

/**
 * A non-directional beacon.
 */
public interface Ndb extends Location {

	enum Type { NDB, COMPASS_LOCATOR }

	String getNavaidClass();

	String getNavaidType();
}
