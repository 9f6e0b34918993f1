package com.dalnetec.dataprovider.spatial.data;

import com.dalnetec.dataprovider.spatial.store.ShapeSet;
import com.dalnetec.util.Log;

import java.util.concurrent.Callable;

/**
 * Base encapsulation of spatially-sensitive data with lazy loading.
 * @param <T> the type of the underlying data
 */
public class SpatialData<T> {

    private static final String TAG = SpatialData.class.getSimpleName();

    private final Callable<T> mDataFunction;
    private final double mLat;
    private final double mLon;

    private ShapeSet mShapeSet;
    private volatile T mCachedData;

    /**
     * Clones the SpatialData, keeping its loading function and any data already loaded.
     * The ShapeSet is not copied.
     * @param original the SpatialData to clone
     */
    public SpatialData(SpatialData<T> original) {
        // Uses the constructor that passes a null ShapeSet, so the copy's getShapeSet returns
        // null.
        this(original.mDataFunction, original.getLat(), original.getLon());
        // If the original has already loaded its data, the copy shares that value and does not
        // call the function again.
        mCachedData = original.mCachedData;
    }

    /**
     * Creates a SpatialData object from lat lon and a {@code ShapeSet}, using a function that will
     * be called to lazy load the data
     * @param dataFunction a function that will be called when caching the underlying data
     * @param shapeSet the ShapeSet on which the data is located
     * @param lat the latitude to attach to this object
     * @param lon the longitude to attach to this object
     */
    public SpatialData(Callable<T> dataFunction, ShapeSet shapeSet, double lat, double lon) {
        mDataFunction = dataFunction;
        mShapeSet = shapeSet;
        mLat = lat;
        mLon = lon;
    }

    /**
     * Creates a SpatialData object from lat lon and a {@code ShapeSet}. The underlying data is
     * loaded at the point of creation.
     * @param data the data, in non-function form
     * @param shapeSet the ShapeSet on which the data is located
     * @param lat the latitude to attach to this object
     * @param lon the longitude to attach to this object
     */
    public SpatialData(T data, ShapeSet shapeSet, double lat, double lon) {
        // With no function, getData never loads anything, so null data passed here stays null.
        mDataFunction = null;
        mShapeSet = shapeSet;
        mCachedData = data;
        mLat = lat;
        mLon = lon;
    }

    /**
     * Creates a SpatialData object from a {@code callable} and a {@code lat} and a {@code lon}.
     * @param dataFunction the lazy loading function
     * @param lat the latitude to attach to this object
     * @param lon the longitude to attach to this object
     */
    public SpatialData(Callable<T> dataFunction, double lat, double lon) {
        this(dataFunction, null, lat, lon);
    }

    /**
     * @return Returns the data attached to this object, loading it if necessary.
     */
    public T getData() {
        // The volatile read lets callers skip the lock once the data is loaded. The second check
        // under the lock makes sure only one thread runs the function while it is still unset.
        if (mCachedData == null && mDataFunction != null) {
            synchronized (this) {
                if (mCachedData == null) {
                    try {
                        // If the call throws, or returns null, the field stays null and the next
                        // getData call runs the function again.
                        mCachedData = mDataFunction.call();
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to lazy-load spatial data for iterator.", e);
                    }
                }
            }
        }

        // May be null if loading failed or produced null.
        return mCachedData;
    }

    /**
     * @return Returns the latitude value associated with the get object
     */
    public double getLat() {
        return mLat;
    }

    /**
     * @return Returns the longitude value associated with the get object
     */
    public double getLon() {
        return mLon;
    }

    /**
     * Gets the ShapeSet given at construction.
     * @return a ShapeSet, or null if none was given
     */
    public ShapeSet getShapeSet() {
        return mShapeSet;
    }
}
