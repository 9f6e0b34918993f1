package com.dalnetec.location;

import com.dalnetec.location.store.LocationStore;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the location store for each kind of location, keyed by the interface the locations
 * implement ({@link LocationType#getImplClass()}). Whoever fills it calls
 * {@link #locationStoresHaveBeenAdded()} once all stores are in, which releases the waiters.
 */
public class LocationManager {

	/** Told when a store mapping was added. */
	public interface ChangeListener {
		void mappingsChanged(int method);
	}

	public static final int MAPPING_ADDED = 1;

	private static final LocationManager sInstance = new LocationManager();

	private final Map<Class<?>, LocationStore<?>> mStores = new ConcurrentHashMap<Class<?>, LocationStore<?>>();
	private final Set<ChangeListener> mListeners = Collections.newSetFromMap(new WeakHashMap<ChangeListener, Boolean>());
	private final CountDownLatch mStoresAdded = new CountDownLatch(1);

	public static LocationManager Instance() {
		return sInstance;
	}

	/** The store for locations of clz, or null when none was added. */
	@SuppressWarnings("unchecked")
	public <T extends Location> LocationStore<T> getLocationStore(Class<T> clz) {
		return clz == null ? null : (LocationStore<T>) mStores.get(clz);
	}

	public <T extends Location> void addLocationStore(Class<T> clz, LocationStore<? extends T> store) {
		mStores.put(clz, store);
		notifyListeners(MAPPING_ADDED);
	}

	/** Marks the stores as complete and wakes everyone waiting for them. */
	public void locationStoresHaveBeenAdded() {
		mStoresAdded.countDown();
	}

	/**
	 * Waits at most timeoutMsec for {@link #locationStoresHaveBeenAdded()}.
	 * @return whether the stores have been added
	 */
	public boolean waitUntilLocationStoresHaveBeenAdded(long timeoutMsec) throws InterruptedException {
		return mStoresAdded.await(timeoutMsec, TimeUnit.MILLISECONDS);
	}

	/** The listener is held weakly: the caller keeps it alive as long as it wants the calls. */
	public void addListenerWeak(ChangeListener listener) {
		synchronized (mListeners) {
			mListeners.add(listener);
		}
	}

	private void notifyListeners(int method) {
		ChangeListener[] listeners;
		synchronized (mListeners) {
			listeners = mListeners.toArray(new ChangeListener[0]);
		}
		for (ChangeListener l : listeners) {
			l.mappingsChanged(method);
		}
	}
}
