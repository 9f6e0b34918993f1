/*
 * Location store of NDBs that adds nothing to LocationStore's lookups.
 */
package com.dalnetec.location.aviation.store;

import com.dalnetec.location.aviation.Ndb;
import com.dalnetec.location.store.LocationStore;

public interface NdbStore extends LocationStore<Ndb> {
}
