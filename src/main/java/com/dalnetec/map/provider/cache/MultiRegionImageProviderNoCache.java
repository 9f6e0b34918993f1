/*
 * Serves map tiles from SQLite tile stores indexed by bounding box, and composites a tile when
 * several stores cover it. getTile queues each request and its observer under a lock, then posts
 * one MSG_WORK to a handler on the given looper. handleMessage runs doWork, which drains the
 * queue, skips requests that are not in or near the active tileset set by setActiveTileset, and
 * reports a tile or an error to each observer. getTileSynch does the same lookup and compositing
 * inline and returns the tile. Stores come from getCacheForTile in the order they are drawn, so
 * later stores paint over earlier ones.
 */
package com.dalnetec.map.provider.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.dalnetec.map.tiling.ByteArrayTile;
import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileException;
import com.dalnetec.map.tiling.TileProvider;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.map.tiling.USByteArrayTile;
import com.dalnetec.map.tiling.USTile;
import com.dalnetec.util.BitmapPool;
import com.dalnetec.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiRegionImageProviderNoCache extends MultiRegionImageProvider implements TileProvider<Tile>, Handler.Callback
{
	/**
	 * Every store install, region filter and per-tile store lookup goes through this index.
	 */
	private final BboxCacheIndex dbIndex = new BboxCacheIndex();
	private static final BitmapFactory.Options opts;
	/**
	 * doWork decodes layers with opts2, which writes into the shared cmpBitmap2 when inBitmap is
	 * set; safeOpts has no inBitmap, so each decode with it allocates a new bitmap.
	 */
	private static final BitmapFactory.Options opts2;
	private static final BitmapFactory.Options safeOpts;

    /**
     * Static, so every instance shares them; they are allocated only on the Honeycomb-or-higher
     * path below and otherwise stay null.
     */
    private static Bitmap cmpBitmap  = null;
    private static Bitmap cmpBitmap2  = null;

	static {
        opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inDither = false;
        opts.inPreferQualityOverSpeed = true;
        opts2 = new BitmapFactory.Options();
        opts2.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts2.inDither = false;
        opts2.inPreferQualityOverSpeed = true;
        safeOpts = new BitmapFactory.Options();
        safeOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        safeOpts.inDither = false;
        safeOpts.inPreferQualityOverSpeed = true;

        // inBitmap lets BitmapFactory decode into the given bitmap instead of allocating one, and
        // a sample size of 1 keeps the decoded size equal to the source.
        if (com.dalnetec.application.Util.isHoneycombOrHigher()) {

            cmpBitmap = BitmapPool.getInstance().getNewTileBitmap("MRIP");
            opts.inBitmap = cmpBitmap;
            opts.inSampleSize = 1;

            cmpBitmap2 = BitmapPool.getInstance().getNewTileBitmap("MRIP");
            opts2.inBitmap = cmpBitmap2;
            opts2.inSampleSize = 1;
        }
    }

	private static final String TAG = MultiRegionImageProviderNoCache.class.getName();
	private static final int MSG_WORK = 55123;
	private Handler mHandler;
	/**
	 * Once set, because an opts2 decode returned null or threw IllegalArgumentException, it is
	 * never cleared, and every later decode on this instance uses safeOpts.
	 */
	private boolean mUseSafeOpts = false;

	/**
	 * Pending requests, guarded by mWorkObj. Being a set of pairs, a repeated request for the same
	 * spec and observer is queued only once.
	 */
	private final Set<Pair<TileSpec, Observer<Tile>>> mSpecWorkList = new HashSet<>();
	/**
	 * Used only on the handler thread by doWork, and emptied at the end of each run.
	 */
	private final Set<Pair<TileSpec, Observer<Tile>>> tmpList = new HashSet<>();
	/**
	 * Guarded by its own monitor; mActiveTilesetBuffer is doWork's private copy, so the tile
	 * matching runs without holding that lock.
	 */
	private final List<TileSpec> mActiveTileset = new ArrayList<>();
	private List<TileSpec> mActiveTilesetBuffer = new ArrayList<>();
	private final Object mWorkObj = new Object();
	/**
	 * Volatile, so doWork can check between tiles for a newer active set without taking the lock
	 * each time.
	 */
	private volatile boolean mActiveTilesetChanged = false;
	private final String mName;
	
	public MultiRegionImageProviderNoCache(Looper looper, String name) {
		super(looper, name);
		mHandler = new Handler(looper, this);
		mName = name;
	}
	
	/* (non-Javadoc)
	 * @see com.dalnetec.map.provider.cache.MultiRegionImageProvider#hasUSTile(com.dalnetec.map.tiling.TileSpec)
	 */
	@Override
	public boolean hasUSTile(TileSpec spec) {
		// Returns true as soon as any store for the tile has a sort string starting with
		// usaPrefix.
		for(SqliteTileStore sTileCache : getCacheForTile(spec)) {

			String sortS = sTileCache.getSortString();
			if(sortS != null && sortS.startsWith(SqliteTileStore.usaPrefix)) {
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.map.provider.cache.MultiRegionImageProvider#getTile(com.dalnetec.map.tiling.TileSpec, com.dalnetec.map.tiling.TileProvider.Observer)
	 */
	@Override
	public Tile getTile(TileSpec spec, Observer<Tile> observer) {
		// Locked because callers may run on threads other than the handler's looper, while doWork
		// drains this set.
		synchronized(mWorkObj) {
			mSpecWorkList.add( new Pair<>(spec, observer));
		}
		// If a MSG_WORK is already waiting, its doWork run will pick up this request as well. Once
		// doWork has started, the message is no longer queued, so a new one is posted.
		if(!mHandler.hasMessages(MSG_WORK) ) {
			Message msg = Message.obtain(mHandler, MSG_WORK);
			msg.sendToTarget();
		}
		// The result arrives only through the observer, so this always returns null.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.map.provider.cache.MultiRegionImageProvider#installRegion(com.dalnetec.map.provider.cache.SqliteTileStore, com.dalnetec.map.provider.cache.TileBounds)
	 */
	@Override
	public void installRegion(SqliteTileStore sTileCache, TileBounds tileBounds) {
		dbIndex.addDatabase(sTileCache, tileBounds);
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.map.provider.cache.MultiRegionImageProvider#clearDbStores()
	 */
	@Override
	public boolean clearDbStores() {
		dbIndex.clearStores();
		return true;
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.map.provider.cache.MultiRegionImageProvider#setValidRegions(java.util.Collection)
	 */
	@Override
	public void setValidRegions(Collection<String> validLayers)
	{
		dbIndex.setValidRegions(validLayers);
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.map.provider.cache.MultiRegionImageProvider#setValidFeatureSubtypes(java.util.Collection)
	 */
	@Override
	public boolean setValidFeatureSubtypes(Collection<String> featureSubtypes)
	{
		return dbIndex.setFeatureSubtypes(featureSubtypes);
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.map.provider.cache.MultiRegionImageProvider#hasTileData(com.dalnetec.map.tiling.TileSpec)
	 */
	@Override
	public boolean hasTileData(TileSpec spec) {
		for(SqliteTileStore sTileCache : getCacheForTile(spec)) {
			if (sTileCache.hasTileData(spec))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the raw bytes of the first store that is not disabled, without compositing. If every
	 * store is disabled, it returns null and the observer is not told.
	 */
	public byte[] getTileDataSynch(TileSpec spec, TileProvider.Observer observer) {
		List<SqliteTileStore> dbs = getCacheForTile(spec);
		int dbLength = dbs.size();
		//we found no databases for this tile?  big of a problem
		if (dbLength == 0) {
			observer.tileError(spec, new TileException(spec, 904,  "Did not find a tile DB for " + spec));
			return null;
		}

		SqliteTileStore sTileCache;
		for (int i = 0; i < dbLength; i++) {
			sTileCache = dbs.get(i);
			// disabled stores are skipped
			if (sTileCache != null && !sTileCache.isEnabled())
				continue;
			return sTileCache.getTileData(spec);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.map.provider.cache.MultiRegionImageProvider#getTileSynch(com.dalnetec.map.tiling.TileSpec, com.dalnetec.map.tiling.TileProvider.Observer)
	 */
	@Override
	public Tile getTileSynch(TileSpec spec, TileProvider.Observer observer) {
		//find all caches applicable to this time/z
		List<SqliteTileStore> dbs = getCacheForTile(spec);
		// With no store covering the tile, the error goes to the observer and an empty Tile is
		// still returned, so callers always get a non-null result.
		int dbLength = dbs.size();
		//we found no databases for this tile?  big of a problem
		if (dbLength == 0) {
			observer.tileError(spec, new TileException(spec, 904,  "Did not find a tile DB for " + spec));
			return new Tile(spec, null);
		}

		//common Case:  there is only one DB for this tile
		if(dbLength == 1 && (dbs.get(0).isEnabled())) {
			// With a single enabled store, its tile is returned as stored, without decoding or
			// re-encoding.
			Tile tmpTile = dbs.get(0).getTile(spec);
			if (tmpTile == null) {
				observer.tileError(spec, new TileException(spec, 904,  "Did not find tile in DB " + spec));
				return new Tile(spec, null);
			} else {
				return tmpTile;
			}
		}else {
			//uncommon case, we have more than 1 db per tile
			int storeIdx = 0;
			// This branch also handles a single disabled store: the loop skips it, foundOneTile
			// stays false, and the not-found error is reported.
			boolean foundOneTile = false;
			boolean anyUs = false;
			SqliteTileStore sTileCache;
			Tile tmpTile;
			Bitmap bmp = null;
			Canvas c = null;
			while( storeIdx < dbLength) {
				sTileCache = dbs.get(storeIdx);
				storeIdx ++;
				
				// disabled stores are skipped
				if (sTileCache != null && !sTileCache.isEnabled())
					continue;
				tmpTile = sTileCache.getTile(spec);
				if(tmpTile!= null) {
					if(!foundOneTile) {
						foundOneTile = true;
					}
					if(bmp == null) {
						// Unlike doWork, this path allocates a fresh bitmap and decodes with
						// default options, so it never touches the shared static bitmaps.
						bmp = Bitmap.createBitmap(BitmapPool.TILE_SIZE, BitmapPool.TILE_SIZE, Bitmap.Config.ARGB_8888);
						c = new Canvas(bmp);
					}
					if(tmpTile instanceof USTile || tmpTile instanceof USByteArrayTile) {
						anyUs = true;
					}

					if(tmpTile instanceof ByteArrayTile) {

						byte[] data = ((ByteArrayTile) tmpTile).getData();
						Bitmap layer = BitmapFactory.decodeByteArray(data, 0, data.length);
						if(layer != null)
							c.drawBitmap(layer, 0, 0, null);
					}else {
						c.drawBitmap(tmpTile.getImage(), 0, 0, null);
					}
				}else {
					Log.d(TAG, "did not find tile " + spec + " in " + sTileCache.toString());
				}
			}
			if(!foundOneTile) {
				observer.tileError(spec, new TileException(spec, 904,  "Did not find tile in DB " + spec));
				return new Tile(spec, null);
			}else {
				byte[] returnBytes = null;
				if(bmp != null) {
					ByteArrayOutputStream oStream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value has no effect. For example, with three
					// stores where the second is disabled and only the first holds the tile, the
					// result is the first layer alone, re-encoded as PNG.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, oStream);
					returnBytes = oStream.toByteArray();
				}
				// The composite keeps the US type if any layer was a US tile.
				if(anyUs) {
					return new USByteArrayTile(spec, returnBytes);
				}else {
					return new ByteArrayTile(spec, returnBytes);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.map.provider.cache.MultiRegionImageProvider#cancelTile(com.dalnetec.map.tiling.TileSpec)
	 */
	@Override
	public void cancelTile(TileSpec spec) {
	}

	@Override
	public boolean handleMessage(Message message) {
    	// Returning false for any other message lets Handler fall back to its own handleMessage.
    	switch ( message.what ) {
    	case MSG_WORK:
    		doWork();
    		return true;
    	default:
    		return false;
    	}
	}

	private void doWork() {
		final Set<Pair<TileSpec, Observer<Tile>>> tmpList = this.tmpList;
		final List<TileSpec> activeTileset = this.mActiveTilesetBuffer;
		synchronized (mWorkObj) {
			tmpList.addAll(mSpecWorkList);
			mSpecWorkList.clear();
		}
		// The flag is cleared in the same locked block as the copy, so a set that arrives after
		// the copy raises the flag again and is reloaded before the next request.
		synchronized (mActiveTileset) {
			activeTileset.addAll(mActiveTileset);
			mActiveTilesetChanged = false;
		}
		int numActiveTiles = activeTileset.size();
		for (Pair<TileSpec, Observer<Tile>> toDo : tmpList) {
			if (mActiveTilesetChanged) {
				synchronized (mActiveTileset) {
					activeTileset.clear();
					activeTileset.addAll(mActiveTileset);
					numActiveTiles = activeTileset.size();
					mActiveTilesetChanged = false;
				}
			}
			boolean skipTile = true;
			TileSpec spec = toDo.first;
			// A request is kept if it matches an active tile's x, y and zoom, or if isParentOf
			// holds against an active tile at most two zoom levels away. For example, with an
			// active tile at zoom 10, a qualifying request at zoom 8 is kept and one at zoom 7 is
			// skipped. Skipped requests get no callback.
			if (numActiveTiles > 0) { //if there is no active set, loadtile (eg, cache population on memory cache misses)
				for (int i = 0; i < numActiveTiles; i++) { //but if we have an active set
					TileSpec at = activeTileset.get(i);
					if (at.equalsXYZ(spec) //and this tile is in the exact active tile set
							|| (spec.isParentOf(at) && Math.abs(spec.zoom - at.zoom) <=2) ) { //OR its children are in the active set
						skipTile = false;
						break;
					}
				}
			}else {
				skipTile = false;
			}
			Observer<Tile> observer = toDo.second;
			if (!skipTile) {
				//find all caches applicable to this time/z
				List<SqliteTileStore> dbs = getCacheForTile(spec);
				int dbLength = dbs.size();
				//we found no databases for this tile?  big of a problem
				if (dbLength == 0) {
					observer.tileError(spec, new TileException(spec, 904,  "Did not find a tile DB for " + spec));
					continue;
				}

				//common Case:  there is only one DB for this tile
				if(dbLength == 1 && (dbs.get(0).isEnabled())) { 
					// A single enabled store's tile goes to the observer unchanged.
					Tile tmpTile = dbs.get(0).getTile(spec);
					if (tmpTile == null) {
						observer.tileError(spec, new TileException(spec, 904,  "Did not find tile in DB " + spec));
					} else {
						observer.tileReceived(tmpTile);
					}
				}else {
					//uncommon case, we have more than 1 db per tile
					int storeIdx = 0;
					boolean foundOneTile = false;
					boolean anyUs = false;
					SqliteTileStore sTileCache;
					Tile tmpTile;
					Bitmap bmp = null;
					Canvas c = null;
					while( storeIdx < dbLength) {
						sTileCache = dbs.get(storeIdx);
						storeIdx ++;
						
						// disabled stores are skipped
						if (sTileCache != null && !sTileCache.isEnabled())
							continue;
						tmpTile = sTileCache.getTile(spec);
						if(tmpTile!= null) {
							if(!foundOneTile) {
								foundOneTile = true;
							}
							if(bmp == null) 
							{
								// Pooled canvas bitmap; it goes back to the pool under a different
								// tag once the composite is encoded.
								bmp = BitmapPool.getInstance().getNewTileBitmap("MRIP1");
								c = new Canvas(bmp);
							}
							if(tmpTile instanceof USTile || tmpTile instanceof USByteArrayTile) {
								anyUs = true;
							}
							
							if(tmpTile instanceof ByteArrayTile) {

								byte[] data = ((ByteArrayTile) tmpTile).getData();
								Bitmap tmpTileBMP = null;
								if(!mUseSafeOpts) {
									try {
                                        // Clears the shared decode target to transparent before it
                                        // is reused.
                                        if(cmpBitmap2 != null)
                                            cmpBitmap2.eraseColor(0);
                                        tmpTileBMP = BitmapFactory.decodeByteArray(data, 0, data.length, opts2);

										// A null result means opts2 could not be used, so the flag
										// flips and the same bytes are decoded again below with
										// safeOpts.
										if(tmpTileBMP == null) {
											mUseSafeOpts = true;
										}
									}catch(IllegalArgumentException iae) {
										Log.d(TAG, "iae", iae);
										mUseSafeOpts = true;
									}
								}
								if(mUseSafeOpts) {
									tmpTileBMP = BitmapFactory.decodeByteArray(data, 0, data.length, safeOpts);
								}
								if(tmpTileBMP != null) {
									c.drawBitmap(tmpTileBMP, 0, 0, null);
									// The shared target is reused by every later decode, so only
									// separately allocated layer bitmaps are recycled.
									if(tmpTileBMP != cmpBitmap2) {
										com.dalnetec.application.Util.recycleBitmap(tmpTileBMP);
									}
								}
							}else {
								Bitmap b = tmpTile.getImage();
								c.drawBitmap(b, 0, 0, null);
								// After drawing, the tile's bitmap is returned to the pool and
								// detached from the tile, so the tile no longer refers to a bitmap
								// that may be reused.
								BitmapPool.getInstance().addBitmapToPool(b, "MRIP1");
                                tmpTile.setImage(null);
							}
						}else {
							Log.d(TAG, "did not find tile " + spec + " in " + sTileCache.toString());
						}
					}
					if(!foundOneTile) {
						observer.tileError(spec, new TileException(spec, 904,  "Did not find tile in DB " + spec));
					}else {
						byte[] returnBytes = null;
						if(bmp != null) {
							ByteArrayOutputStream oStream = new ByteArrayOutputStream();
							bmp.compress(Bitmap.CompressFormat.PNG, 100, oStream);
							returnBytes = oStream.toByteArray();
                            // The PNG bytes now hold the composite, so the canvas bitmap can go
                            // back to the pool.
                            BitmapPool.getInstance().addBitmapToPool(bmp, "MRIP2");
						}
						if(anyUs) {
							observer.tileReceived(new USByteArrayTile(spec, returnBytes));
						}else {
							observer.tileReceived(new ByteArrayTile(spec, returnBytes));
						}
					}
				}
			}
		}
		// Both collections are fields reused by the next run, so they must start empty.
		tmpList.clear();
		activeTileset.clear();
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.map.provider.cache.MultiRegionImageProvider#setActiveTileset(java.util.List)
	 */
	@Override
	public void setActiveTileset(List<TileSpec> tileList) {
		// Replacing the contents and raising the flag under one lock ensures doWork never copies a
		// half-filled list.
		synchronized (mActiveTileset) {
			mActiveTileset.clear();
			mActiveTileset.addAll(tileList);
			mActiveTilesetChanged = true;
		}

	}


	@Override
	public String toString() {
		return mName + "-" + super.toString();
	}

	/* (non-Javadoc)
	 * @see com.dalnetec.map.provider.cache.MultiRegionImageProvider#hasTilesForRegion(java.lang.String, java.util.List)
	 */
	@Override
	public synchronized boolean hasTilesForRegion(String regionStr, List<TileSpec> tiles) {
		for (TileSpec spec : tiles) {
			for(SqliteTileStore cache : getCacheForTile(spec)) {
				if(cache.matchesRegion(regionStr)) return true;
			}
		}
		return false;

	}

	/**
	 * Sorted in the reverse of the stores' natural ordering, which is the order doWork and
	 * getTileSynch draw them in, before fixLayerOrder may move one store to the front.
	 */
	public List<SqliteTileStore> getCacheForTile(TileSpec spec) {
		List returnList = dbIndex.getCacheForTile(spec);
		Collections.sort(returnList, Collections.reverseOrder());
		fixLayerOrder(returnList);
		return returnList;
	}

    // moves the IFR base layer of this provider to the front of the list
    private void fixLayerOrder(List<SqliteTileStore> returnList)
    {
        // Applies only to the providers named "mOfflineIfrHigh" and "mOfflineIfrLow". Moving the
        // store with the matching sort string to index 0 means it is drawn first, beneath every
        // other layer.
        if (returnList.size() > 1)
        {
            int ifrLowLayerIndex = -1;
            int ifrHighLayerIndex = -1;
            if (mName.equals("mOfflineIfrHigh"))
            {
                for (int i = 0; i < returnList.size(); i++)
                {
                    String sortS = returnList.get(i).getSortString();
                    if (sortS != null && sortS.equals("7_1000"))
                    {
                        ifrHighLayerIndex = i;
                        break;
                    }
                }
            } else if (mName.equals("mOfflineIfrLow"))
            {
                for (int i = 0; i < returnList.size(); i++)
                {
                    String sortS = returnList.get(i).getSortString();
                    if (sortS != null && sortS.equals("3_0999"))
                    {
                        ifrLowLayerIndex = i;
                        break;
                    }
                }
            }
            // Only one name branch can run, so at most one index is set; this folds them into one.
            // For "mOfflineIfrLow" with [A, B("3_0999"), C], the result is [B, A, C].
            ifrHighLayerIndex = ifrLowLayerIndex != -1 ? ifrLowLayerIndex : ifrHighLayerIndex;
            if (ifrHighLayerIndex != -1)
            {
                returnList.add(0, returnList.remove(ifrHighLayerIndex));
            }
        }
    }
}
