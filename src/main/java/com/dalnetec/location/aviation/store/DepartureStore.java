/*
 * Location store of departure procedures that adds nothing to LocationStore.
 */
package com.dalnetec.location.aviation.store;

import com.dalnetec.location.aviation.Departure;
import com.dalnetec.location.store.LocationStore;

public interface DepartureStore extends LocationStore<Departure> {
}
