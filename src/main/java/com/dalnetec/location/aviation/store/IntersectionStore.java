/*
 * Location store of intersections that adds nothing to LocationStore's lookups.
 */
package com.dalnetec.location.aviation.store;

import com.dalnetec.location.aviation.Intersection;
import com.dalnetec.location.store.LocationStore;

public interface IntersectionStore extends LocationStore<Intersection> {
}
