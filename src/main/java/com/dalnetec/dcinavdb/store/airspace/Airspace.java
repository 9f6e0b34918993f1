package com.dalnetec.dcinavdb.store.airspace;

import android.graphics.RectF;

import com.dalnetec.dataprovider.spatial.store.ShapeSet;
import com.dalnetec.location.Location;

/**
 * An airspace: its outline, its floor and ceiling, its kind and the airport it belongs to.
 */
public interface Airspace extends Location {

    ShapeSet getShapeSet(AirspaceShapeCache.AirspaceShapeCacheDensity densityLevel);

    /** Degrees: left/right are longitudes, top/bottom latitudes. */
    RectF getBoundingBox();

    boolean isRestrictedAirspace();

    String getLowAltitudeString();

    String getHighAltitudeString();

    /** Feet; 0 for the surface, -1 when the floor has no value. */
    long getLowAltitude();

    /** Feet; -1 when the ceiling has no value. */
    long getHighAltitude();

    AirspaceType getType();

    /** The preferred identifier of the airport the airspace belongs to. */
    String getAssociatedAirport();
}
