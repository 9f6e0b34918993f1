package com.dalnetec.map.tiling.marker.collection;

import com.dalnetec.map.MapMarker;
import com.dalnetec.map.tiling.TileSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Markers by key, each registered by the tiles that show it; a marker goes when its last tile
 * lets go of it or when it is erased. Callers lock the collection around compound steps.
 */
public class KeyedTileMarkerCollection<K, M extends MapMarker> {
	private final Map<K, M> mMarkers = new HashMap<K, M>();
	private final Map<K, Set<TileSpec>> mHolders = new HashMap<K, Set<TileSpec>>();
	private volatile boolean mEnabled = false;

	public void enable() { mEnabled = true; }
	public void disable() { mEnabled = false; }
	public boolean isEnabled() { return mEnabled; }

	/** Sets the marker for key (replacing any other) and registers it for the tile. */
	public synchronized void addMarker(TileSpec tile, K key, M marker) {
		mMarkers.put(key, marker);
		Set<TileSpec> holders = mHolders.get(key);
		if (holders == null) {
			holders = new HashSet<TileSpec>();
			mHolders.put(key, holders);
		}
		holders.add(tile);
	}

	/** Lets the tile go of the key's marker; the marker goes once no tile holds it. */
	public synchronized void removeMarker(TileSpec tile, K key) {
		Set<TileSpec> holders = mHolders.get(key);
		if (holders != null) {
			holders.remove(tile);
			if (holders.isEmpty()) {
				eraseMarker(key);
			}
		}
	}

	public synchronized M getMarker(K key) {
		return mMarkers.get(key);
	}

	/** Removes the key's marker whatever tiles hold it. */
	public synchronized void eraseMarker(K key) {
		mMarkers.remove(key);
		mHolders.remove(key);
	}

	/** A copy of the keys. */
	public synchronized Set<K> getKeySet() {
		return new HashSet<K>(mMarkers.keySet());
	}

	public synchronized List<M> getMarkers() {
		return new ArrayList<M>(mMarkers.values());
	}

	public synchronized void clear() {
		mMarkers.clear();
		mHolders.clear();
	}
}
