/*
 * Sends every spatial and key lookup to whichever of two vendor-specific providers is selected, so
 * callers keep one reference while the vendor changes. The DCI provider is selected at
 * construction. switchVendorTo replaces the selection and getCurrentDataVendor maps it back to a
 * vendor by object identity. Each query forwards the current provider's result unchanged, or
 * returns null when no provider is selected.
 */
package com.dalnetec.pilot.data.incremental;

import com.dalnetec.dataprovider.FetchException;
import com.dalnetec.dataprovider.Provider;
import com.dalnetec.dataprovider.incremental.DataStoreStatus;
import com.dalnetec.dataprovider.spatial.data.SpatialData;
import com.dalnetec.dataprovider.spatial.data.SpatialDataWithDistance;
import com.dalnetec.dataprovider.spatial.filter.Filter;
import com.dalnetec.dataprovider.spatial.filter.FilterConfig;
import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;
import com.dalnetec.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Delegates all data requests to the provider of the currently selected data vendor.
 */

public class ToggleableDataProvider<K, V> implements PilotLocalDataProvider<K, V> {
	
	final private static String TAG = ToggleableDataProvider.class.getSimpleName();
	
	final protected PilotLocalDataProvider<K, V> mDciProvider; 
	final protected PilotLocalDataProvider<K, V> mXmProvider;
	
	protected PilotLocalDataProvider<K, V> mCurrentProvider;
	
	/**
	 * The casts to the interface are checked here, so a provider that does not implement
	 * PilotLocalDataProvider throws ClassCastException at construction. The K and V type arguments
	 * are not checked until values are used.
	 */
	public ToggleableDataProvider(Provider<?,?> dciProvider, Provider<?,?> xmProvider){
		mDciProvider = (PilotLocalDataProvider<K, V>) dciProvider;
		mXmProvider = (PilotLocalDataProvider<K, V>) xmProvider;
		
		// Starts on DCI, so queries made before any switchVendorTo call go to the DCI provider.
		mCurrentProvider = mDciProvider;
	}

	/*
	 * LocalDataProvider/Provider methods 
	 */
	
	
	/* (non-Javadoc)
	 * @see com.dalnetec.pilot.data.incremental.PilotLocalDataProvider#getDataWithinBounds(java.util.List, com.dalnetec.dataprovider.spatial.filter.Filter, com.dalnetec.dataprovider.spatial.filter.FilterConfig)
	 */
	@Override
	public Iterator<SpatialData<V>> getDataWithinBounds(
			List<SimpleLatLonKey> bounds, Filter<K, V> filter,
			FilterConfig config) {
		// mCurrentProvider is null only when the provider chosen was passed in as null, and in
		// that case the method returns null instead of throwing.
		return mCurrentProvider == null ? null : mCurrentProvider.getDataWithinBounds(bounds, filter, config);
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.pilot.data.incremental.PilotLocalDataProvider#getDataNear(com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey, int, int, com.dalnetec.dataprovider.spatial.filter.Filter, com.dalnetec.dataprovider.spatial.filter.FilterConfig)
	 */
	@Override
	public Iterator<SpatialDataWithDistance<V>> getDataNear(
			SimpleLatLonKey center, int maxRadius, int maxResults,
			Filter<K, V> filter, FilterConfig config) {
		return mCurrentProvider == null ? null : mCurrentProvider.getDataNear(center, maxRadius, maxResults, filter, config);
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.pilot.data.incremental.PilotLocalDataProvider#getDataAlongPath(java.util.List, com.dalnetec.dataprovider.spatial.filter.Filter, com.dalnetec.dataprovider.spatial.filter.FilterConfig)
	 */
	@Override
	public Iterator<SpatialDataWithDistance<V>> getDataAlongPath(
			List<SimpleLatLonKey> path, Filter<K, V> filter,
			FilterConfig config) {
		return mCurrentProvider == null ? null : mCurrentProvider.getDataAlongPath(path, filter, config);
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.pilot.data.incremental.PilotLocalDataProvider#getDataWithinBounds(java.util.List)
	 */
	@Override
	public Iterator<SpatialData<V>> getDataWithinBounds(List<SimpleLatLonKey> bounds) {
		return mCurrentProvider == null ? null : mCurrentProvider.getDataWithinBounds(bounds);
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.pilot.data.incremental.PilotLocalDataProvider#getDataNear(com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey, int, int)
	 */
	@Override
	public Iterator<SpatialDataWithDistance<V>> getDataNear(
			SimpleLatLonKey center, int maxRadius, int maxResults) {
		return mCurrentProvider == null ? null : mCurrentProvider.getDataNear(center, maxRadius, maxResults);
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.pilot.data.incremental.PilotLocalDataProvider#getDataAlongPath(java.util.List)
	 */
	@Override
	public Iterator<SpatialDataWithDistance<V>> getDataAlongPath(
			List<SimpleLatLonKey> path) {
		return mCurrentProvider == null ? null : mCurrentProvider.getDataAlongPath(path);
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.pilot.data.incremental.PilotLocalDataProvider#getStatus()
	 */
	@Override
	public DataStoreStatus getStatus() {
		return mCurrentProvider == null ? null : mCurrentProvider.getStatus();
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.pilot.data.incremental.PilotLocalDataProvider#get(java.util.Set)
	 */
	@Override
	public Map<K, V> get(Set<K> keys) {
		return mCurrentProvider == null ? null : mCurrentProvider.get(keys);
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.pilot.data.incremental.PilotLocalDataProvider#get(java.lang.Object)
	 */
	@Override
	public V get(K key) throws FetchException {
		return mCurrentProvider == null ? null : mCurrentProvider.get(key);
	}
	
	/**
	 * An unknown vendor is logged and leaves the current provider in place. A null vendor throws
	 * NullPointerException, because a switch on a null enum does.
	 */
	public void switchVendorTo(DataVendor vendor) {
		switch (vendor) {
			case DCI:
				mCurrentProvider = mDciProvider;
				break;
			case XM:
				mCurrentProvider = mXmProvider;
				break;
			default:
				Log.e(TAG, "I don't know what data store to use for vendor " + vendor);
				break;
		}
	}

	public DataVendor getCurrentDataVendor() {
		// The comparisons use identity and DCI is checked first. If the same object was passed for
		// both vendors, this reports DCI even after switching to XM.
		return mCurrentProvider == mDciProvider ? DataVendor.DCI :
			mCurrentProvider == mXmProvider ? DataVendor.XM : 
				null;
	}
	
	@Override
	public void clear() {
		// Only the selected provider is cleared; the other vendor's data stays. There is no null
		// guard here, unlike the query methods.
		this.mCurrentProvider.clear();
	}

}
