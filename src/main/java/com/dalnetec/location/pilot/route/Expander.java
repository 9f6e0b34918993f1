package com.dalnetec.location.pilot.route;

import com.dalnetec.location.ComplexLocation;
import com.dalnetec.location.Location;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Expander
{
    /**
     * Log tag taken from the class name, shared by every failure message logged here.
     */
    private static final String TAG = Expander.class.getCanonicalName();

    // this is an interface following the Visitor pattern to support the Route expansion logic
    public interface WaypointHandler
    {
        public void handle(Location location);
    }

    /**
     * This class implements the WaypointHandler interface and simply accumulates locations into a list.
     */
    public static class WaypointAccumulator implements WaypointHandler
    {
        private final List<Location> mWaypoints = new LinkedList<Location>();

        public void handle(Location location)
        {
            // Null locations are dropped, so the accumulated list never contains null even though
            // ProcessLocations passes null elements through.
            if (location != null)
            {
                mWaypoints.add(location);
            }
        }

        public List<Location> getWaypoints()
        {
            // Returns the live list rather than a copy, so later handle calls keep appending to
            // what callers already hold.
            return mWaypoints;
        }
    }

    /**
     * This accepts a Route and returns a List of Location objects representing the waypoints on the Route
     * Internally, this uses the Visitor pattern via a callback
     */
    public static List<Location> Expand(Route route)
    {
        WaypointAccumulator accumulator = new WaypointAccumulator();
        ProcessRoute(route, accumulator);
        return accumulator.getWaypoints();
    }

    /**
     * A null location gives an immutable empty list and a plain location gives a one-element list.
     * A complex location gives its flattened leaves, or null if its own children fail to load.
     */
    public static List<Location> Expand(Location loc) {
        List<Location> result;
        if (loc != null) {
            //if it is a complex location, expand its child locations
            if (loc instanceof ComplexLocation) {
                Expander.WaypointAccumulator accumulator = new Expander.WaypointAccumulator();
                try {
                    Expander.ProcessLocations(((ComplexLocation)loc).getLocations(), accumulator);
                    result = accumulator.getWaypoints();
                }
                catch (LocationLookupException e) {
                    Log.e(TAG, "Failed to load waypoints for ComplexLocation: " + loc, e);
                    // Only a failure at this top level yields null; failures in nested children
                    // are logged and skipped inside ProcessLocations.
                    result = null;
                }

            } else {
                result = new LinkedList<Location>();
                result.add(loc);
            }
        } else {
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * This accepts a Route and a WaypointHandler and invokes the handler for all waypoints
     */
    public static void ProcessRoute(Route route, WaypointHandler handler)
    {
        if (route != null && handler != null)
        {
            ProcessLocations(route.getProcessedRouteLocations(), handler);
        }
    }

    /**
     * Invokes the handler for every location, recursively expanding complex locations
     */
    public static void ProcessLocations(List<? extends Location> locations, WaypointHandler handler)
    {
        if (locations != null && handler != null)
        {
            for (Location location : locations)
            {
                if (location instanceof ComplexLocation)
                {
                    try
                    {
                        // Nested complex locations are flattened depth-first in list order. A
                        // child that fails to load is logged and skipped, so its later siblings
                        // are still visited.
                        ProcessLocations(((ComplexLocation)location).getLocations(), handler);
                    }
                    catch (LocationLookupException e)
                    {
                        Log.e(TAG, "Failed to load waypoints for ComplexLocation: " + location, e);
                    }
                }
                else
                {
                    // Null elements also land here, since null is not an instanceof
                    // ComplexLocation.
                    handler.handle(location);
                }
            }
        }
    }
}
