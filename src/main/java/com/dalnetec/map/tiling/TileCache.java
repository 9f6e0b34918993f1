/*
 * Holds tiles in a LinkedHashMap kept in access order, so reads count as use and iteration starts
 * at the least recently used tile. put and clear gather the tiles they drop while holding the
 * map's lock. They tell every observer about each dropped tile only after that lock is released.
 */
package com.dalnetec.map.tiling;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tiles a layer holds, at most a fixed number: adding beyond it drops the least recently used
 * tile, and the observers hear of each dropped tile.
 */
public class TileCache<T extends Tile> {

	public interface Observer<T extends Tile> {
		void tileRecycled(T tile);
	}

	private final int mCapacity;
	/**
	 * The final argument true selects access order, so get also moves a tile to the most recent
	 * end.
	 */
	private final LinkedHashMap<TileSpec, T> mTiles = new LinkedHashMap<TileSpec, T>(16, 0.75f, true);
	private final List<Observer<T>> mObservers = new CopyOnWriteArrayList<Observer<T>>();

	public TileCache(int capacity) {
		mCapacity = capacity;
	}

	public void addObserver(Observer<T> observer) {
		mObservers.add(observer);
	}

	public void put(T tile) {
		List<T> dropped = new ArrayList<T>();
		synchronized (mTiles) {
			T old = mTiles.put(tile.getSpec(), tile);
			// Replacing a spec with a different tile reports the old one, but putting the same
			// instance again reports nothing.
			if (old != null && old != tile) {
				dropped.add(old);
			}
			Iterator<Map.Entry<TileSpec, T>> it = mTiles.entrySet().iterator();
			// With capacity 2 holding A then B, putting C gives size 3, and the iterator's first
			// entry A is removed. A capacity of 0 also drops the tile just put.
			while (mTiles.size() > mCapacity && it.hasNext()) {
				dropped.add(it.next().getValue());
				it.remove();
			}
		}
		recycled(dropped);
	}

	/** The tile for spec, or null. */
	public T get(TileSpec spec) {
		synchronized (mTiles) {
			return mTiles.get(spec);
		}
	}

	public Collection<T> tiles() {
		synchronized (mTiles) {
			// Returns a copy so callers can iterate without holding the lock.
			return new ArrayList<T>(mTiles.values());
		}
	}

	public void clear() {
		List<T> dropped;
		synchronized (mTiles) {
			dropped = new ArrayList<T>(mTiles.values());
			mTiles.clear();
		}
		recycled(dropped);
	}

	private void recycled(List<T> dropped) {
		for (T t : dropped) {
			for (Observer<T> o : mObservers) {
				o.tileRecycled(t);
			}
		}
	}
}
