package com.dalnetec.map.tiling.provider;

import com.dalnetec.map.MapUtil;
import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileException;
import com.dalnetec.map.tiling.TileProvider;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.net.HttpDataProcessor;
import com.dalnetec.net.HttpRequest;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.net.HttpRequestFutureListener;
import com.dalnetec.net.HttpRequestManager;
import com.dalnetec.util.Log;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A helper class which handles HTTP request dispatching and lifecycle using the 
 * supplied HttpRequestManager instance.
 * 
 * Subclasses provide additional implementations of methods for generating 
 * HttpRequest for a given TileSpec. 
 * 
 * @param <T> the Tile subclass produced by this provider
 * @param <D> the type of body expected in HTTP responses
 */
public abstract class HttpTileProvider<T extends Tile, D> implements TileProvider<T> {

	
	private static final String TAG = HttpTileProvider.class.getSimpleName();
	
	private final HttpRequestManager mHttp;
	/**
	 * In-flight futures keyed by spec, at most one per spec.
	 */
	private final Map<TileSpec, HttpRequestFuture<?>> mActiveReqs = new ConcurrentHashMap<TileSpec, HttpRequestFuture<?>>(5, 0.75f, 4);
	
	private int mTimeout;


	protected HttpTileProvider(HttpRequestManager manager, int timeout) {
		
		mHttp = manager;
		mTimeout = timeout;
	}
	
	@Override
	public synchronized void cancelTile(TileSpec tile) {
		
		HttpRequestFuture<?> future = mActiveReqs.remove(tile);
		if (future != null) {
			future.cancel();
		}
	}
	
	// Cancels every active request whose spec matches the given one on x, y and zoom.
	public synchronized void cancelTileXYZ(TileSpec tile) {
		Set<TileSpec> all = mActiveReqs.keySet();
		ArrayList<TileSpec> allKeys = new ArrayList<TileSpec>();
		
		for (TileSpec ts : all) {
			if (tile.equalsXYZ(ts)) {
				allKeys.add(ts);
			}
		}
		
		int size = allKeys.size();
		for (int i=0; i<size; i++) {
			TileSpec ts = allKeys.get(i);
			
			HttpRequestFuture<?> future = mActiveReqs.remove(ts);
			if (future != null) {
				future.cancel();
			}
		}
		
	}
	
	@Override
	public synchronized T getTile(final TileSpec tile, Observer<T> obs) {

		// A duplicate spec returns without submitting; only the first caller's observer hears the
		// result, not the observer passed now.
		if (isRequestInProgress(tile))
			return null;

		HttpRequest request = createRequest(tile);
		ImageTileHttpObserver responseObserver = new ImageTileHttpObserver(tile, obs);
		HttpDataProcessor<D> processor = createBodyProcessor();

		HttpRequestFuture<D> future = mHttp.submitRequest(request, mTimeout, processor); 

		// While the manager is paused the future is not recorded, so a repeat getTile for the same
		// spec submits again and cancelTile cannot reach it. It is recorded before the listener is
		// added, so a request that has already finished is removed again at once.
		if (!mHttp.isPaused())
			addRequest(tile, future);
		future.addListener(responseObserver);

		// Always null; the tile arrives only through the observer.
		return null;
	}
	
	private void addRequest(TileSpec spec, HttpRequestFuture<?> req) {
		mActiveReqs.put(spec, req);
	}
	
	private boolean isRequestInProgress(TileSpec spec) {
		return mActiveReqs.containsKey(spec);
	}
	
	private void removeRequest(TileSpec spec) {
		mActiveReqs.remove(spec);
	}

	protected abstract HttpRequest createRequest(TileSpec tile);
	
	protected abstract T createEmptyTile(TileSpec tile);
	
	protected abstract HttpDataProcessor<D> createBodyProcessor();
	protected abstract T createTile(TileSpec tile, D body);
	
	/**
	 * Subclasses may override to be notified individually when a tile request 
	 * fails with a 404 response code. 
	 * @param tile the tile spec associated with this failed request
	 */
	protected void notify404Tile(TileSpec tile) { }
	
	private class ImageTileHttpObserver implements HttpRequestFutureListener<D> {
		
		private final TileSpec spec;
		private final Observer<T> observer;
		
		ImageTileHttpObserver(TileSpec spec, Observer<T> obs) {
			this.spec = spec;
			this.observer = obs;
		}

		@Override
		public void operationComplete(HttpRequestFuture<D> future) throws Exception {

			// Clear the entry first, on every outcome, so a later getTile for this spec can submit
			// a new request; this runs even for cancelled or CRC-rejected responses.
			removeRequest(spec);

			if (future.isSuccessfulResponse()) {
				D result = future.getProcessedResult();
				// The CRC check runs only when the body is a byte array; other body types go
				// straight to createTile.
				if (result instanceof byte[] && !MapUtil.testCrc(new ByteArrayInputStream((byte[]) result))) {
					Log.e(TAG, String.format("provider returning null for invalid tile %d/%d/%d.", spec.zoom, spec.x, spec.y));
					observer.tileError(spec, new TileException(spec, future.getResponseStatusCode()));
					return;
				}

				T tile = createTile(spec, result);
				observer.tileReceived(tile);

			} else if (!future.isCancelled()) {
				// Reached only for uncancelled failures; a cancelled request notifies no observer.
				if (404 == future.getResponseStatusCode()) {
					notify404Tile(spec);
					observer.tileError(spec, new TileException(spec, future.getResponseStatusCode()));
				} else {
					Log.i(TAG, "Failed tile request " + future.getResponseStatusCode() + ", " + future.getStatusReason() + " for " + spec);
					// Only a status of -1 is marked retryable; every other non-404 failure is
					// reported as final.
					boolean retry = (future.getResponseStatusCode() == -1);
					observer.tileError(spec, new TileException(spec, future.getResponseStatusCode(), 
							retry, future.getCause()));
				}
			}
		}
	}
}
