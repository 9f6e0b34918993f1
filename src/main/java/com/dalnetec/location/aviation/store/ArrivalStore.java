/*
 * Location store of arrival procedures that adds nothing to LocationStore.
 */
package com.dalnetec.location.aviation.store;

import com.dalnetec.location.aviation.Arrival;
import com.dalnetec.location.store.LocationStore;

public interface ArrivalStore extends LocationStore<Arrival> {
}
