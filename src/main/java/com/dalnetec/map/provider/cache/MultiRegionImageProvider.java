/*
 * Supplies map tiles from SQLite stores held in a BboxCacheIndex, either asynchronously or on the
 * caller's thread. getTile queues a request and posts a message. handleMessage then runs doWork on
 * the Handler's looper, which drains the queue, drops requests far from the active tileset and
 * reports each result through the request's observer. getTileSynch runs the same lookup and
 * returns the tile. When exactly one enabled store covers a tile, its tile is used as is.
 * Otherwise every enabled covering store's image is drawn in sorted order onto one pooled bitmap,
 * re-encoded as PNG and marked as a US tile if any source was.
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
import com.dalnetec.map.tiling.TileProviderCache;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.map.tiling.USByteArrayTile;
import com.dalnetec.map.tiling.USTile;
import com.dalnetec.util.BitmapPool;
import com.dalnetec.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiRegionImageProvider implements TileProvider<Tile>, Handler.Callback {
   private static final String TAG = MultiRegionImageProvider.class.getName();
   private final BboxCacheIndex dbIndex = new BboxCacheIndex();
   private Handler mHandler;
   private final String mName;
   private static Bitmap cmpBitmap = null;
   private static Bitmap cmpBitmap2 = null;
   private static final BitmapFactory.Options opts;

   static {
      opts = new BitmapFactory.Options();
      opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
      opts.inDither = false;
      opts.inPreferQualityOverSpeed = true;

      // On Honeycomb and later, decoding with these options writes into the pooled cmpBitmap
      // through inBitmap instead of allocating. An inSampleSize of 1 keeps the decoded size equal
      // to the reused bitmap's.
      if (com.dalnetec.application.Util.isHoneycombOrHigher()) {
         cmpBitmap = BitmapPool.getInstance().getNewTileBitmap("MRIP");
         opts.inBitmap = cmpBitmap;
         opts.inSampleSize = 1;
      }
   }

   private static final BitmapFactory.Options opts2;

   static {

      // Same settings as opts but with a separate reuse bitmap. doWork decodes with opts2 and
      // getTileSynch with opts, so the two paths never share a decode target.
      opts2 = new BitmapFactory.Options();
      opts2.inPreferredConfig = Bitmap.Config.ARGB_8888;
      opts2.inDither = false;
      opts2.inPreferQualityOverSpeed = true;

      if (com.dalnetec.application.Util.isHoneycombOrHigher()) {
         cmpBitmap2 = BitmapPool.getInstance().getNewTileBitmap("MRIP");
         opts2.inBitmap = cmpBitmap2;
         opts2.inSampleSize = 1;
      }

   }

   private static final BitmapFactory.Options safeOpts;

   static {

      // Fallback options without inBitmap, so each decode allocates a fresh bitmap. They are used
      // once mUseSafeOpts is set.
      safeOpts = new BitmapFactory.Options();
      safeOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
      safeOpts.inDither = false;
      safeOpts.inPreferQualityOverSpeed = true;
   }

   /**
    * Set when a decode into a reused bitmap returns null or throws IllegalArgumentException. It is
    * never cleared, so from then on both decode paths use safeOpts.
    */
   private boolean mUseSafeOpts = false;


   /**
    * Pending requests, guarded by mWorkObj. Because the set holds (spec, observer) pairs, the same
    * request from the same observer made twice before doWork runs is queued once.
    */
   private final Set<Pair<TileSpec, Observer>> mSpecWorkList = new HashSet<Pair<TileSpec, Observer>>();
   /**
    * tmpList and tmpList2 are scratch buffers used only inside doWork and emptied at its end.
    */
   private final Set<Pair<TileSpec, Observer>> tmpList = new HashSet<Pair<TileSpec, Observer>>();
   private final List<TileSpec> mActiveTileset = new ArrayList<TileSpec>();
   private List<TileSpec> tmpList2 = new ArrayList<TileSpec>();
   private final Object mWorkObj = new Object();
   /**
    * Volatile so doWork sees a change made by setActiveTileset between requests without taking the
    * lock.
    */
   private volatile boolean mActiveTilesetChanged = false;

   private static final int MSG_WORK = 55123;

   public MultiRegionImageProvider(Looper looper, String name) {
      mHandler = new Handler(looper, this);
      mName = name;
   }

   /**
    * Returns whether there is a US database for the spec.
    */
   public boolean hasUSTile(TileSpec spec)
   {
      // A store counts as US when its sort string starts with SqliteTileStore.usaPrefix. Only
      // enabled stores covering the spec are checked.
      List<SqliteTileStore> tiles = dbIndex.getCacheForTile(spec);

      for(final SqliteTileStore dbCache : tiles) {

         String region = dbCache.getSortString();

         if(region != null && region.startsWith(SqliteTileStore.usaPrefix))
         {
            return true;
         }
      }

      return false;
   }

   /**
    * Always returns null; the tile arrives later through the observer. A message is posted only if
    * none is pending, because one doWork run drains every request queued before it takes the lock.
    */
   @Override
   public Tile getTile(TileSpec request, Observer<Tile> observer) {
      synchronized(mWorkObj) {
         mSpecWorkList.add(new Pair<TileSpec, TileProvider.Observer>(request, observer));
      }
      if(!mHandler.hasMessages(MSG_WORK))
         Message.obtain(mHandler, MSG_WORK).sendToTarget();
      return null;
   }

   @Override
   public void cancelTile(final TileSpec spec) {
   }

   public void installRegion(SqliteTileStore region, TileBounds bbox) {
      dbIndex.addDatabase(region, bbox);
   }

   public boolean clearDbStores() {
      dbIndex.clearStores();
      return true;
   }

   public void setValidRegions(Collection<String> regionNames) {
      dbIndex.setValidRegions(regionNames);
   }

   public boolean setValidFeatureSubtypes(Collection<String> featureNames) {
      return dbIndex.setFeatureSubtypes(featureNames);
   }

   synchronized public boolean hasTilesForRegion(String region, List<TileSpec> tiles)
   {
      for(TileSpec spec : tiles) {
         // Only enabled stores are checked, since getCacheForTile leaves out disabled ones.
         for(final SqliteTileStore dbCache : dbIndex.getCacheForTile(spec)) {
            if(dbCache.matchesRegion(region))
               return true;
         }
      }

      return false;
   }



   // Returns whether any enabled database covering the tile has data for it.
   public boolean hasTileData(TileSpec spec) {
      for(final SqliteTileStore dbCache : dbIndex.getCacheForTile(spec)) {
         if(dbCache.hasTileData(spec))
            return true;
      }

      return false;
   }

   /**
    * Never returns null. On a missing database or tile, the observer gets tileError and the caller
    * gets a Tile with a null image. A single enabled store's tile is returned unchanged, and
    * several are composited.
    */
   public Tile getTileSynch(TileSpec request, Observer observer) {
      final List<SqliteTileStore> catalogs = dbIndex.getCacheForTile(request);
      Tile ret;

      final int catSize = catalogs.size();
      if(catSize == 0) {
         observer.tileError(request, new TileException(request, 904,
               "Did not find a tile DB for " + request));
         ret = new Tile(request, null);
      }
      else if(catSize == 1 && catalogs.get(0).isEnabled()) {
         // The single store's own tile object is returned without any decoding or re-encoding.
         ret = catalogs.get(0).getTile(request);
         if(ret == null) {
            observer.tileError(request, new TileException(request, 904,
                  "Did not find tile in DB " + request));

            ret = new Tile(request, null);
         }
      }
      else {
         boolean found = false;
         Bitmap retBmap = null;
         Canvas canvas = null;
         boolean isUS = false;
         // Stores are drawn in the sorted order from getCacheForTile at offset 0,0. Later stores
         // paint over earlier ones, and their transparent pixels let earlier layers show through.
         for(int i = 0; i < catSize; i++) {
            final TileProviderCache cache = catalogs.get(i);
            if(cache != null && !((SqliteTileStore)cache).isEnabled())
               continue;
            final Tile temp = cache.getTile(request);
            if(temp != null) {
               Log.d(TAG, "found tile " + request + " in " + cache);
               if(!found)
                  found = true;
               if(retBmap == null) {
                  // The composite bitmap is taken from the pool only when the first tile is found,
                  // so a complete miss allocates nothing.
                  retBmap = BitmapPool.getInstance().getNewTileBitmap("MRIP1");
                  canvas = new Canvas(retBmap);
               }

               if( temp instanceof USTile || temp instanceof USByteArrayTile)
               {
                  isUS = true;
               }

               if( temp instanceof ByteArrayTile) {
                  byte[] imageData = ((ByteArrayTile)temp).getData();
                  Bitmap bitmap = null;
                  if(!mUseSafeOpts) {
                     try {
                        // The reused bitmap is cleared first so pixels left from the previous
                        // decode do not remain in it.
                        if(cmpBitmap != null)
                           cmpBitmap.eraseColor(0);
                        bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts);

                        if(bitmap == null) {
                           mUseSafeOpts = true;
                        }
                     }
                     catch(IllegalArgumentException iae) {
                        Log.d(TAG, "iae", iae);
                        mUseSafeOpts = true;
                     }
                  }

                  if(mUseSafeOpts) {
                     bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, safeOpts);
                  }
                  if(bitmap != null) {
                     canvas.drawBitmap(bitmap, 0, 0, null);
                     // The shared reuse bitmap must stay alive for the next decode, so only a
                     // freshly allocated bitmap is recycled.
                     if(bitmap != cmpBitmap)
                        com.dalnetec.application.Util.recycleBitmap(bitmap);
                  }
               }
               else {
                  // Tiles that hold a Bitmap give it back to the pool after drawing and drop their
                  // reference, so the pooled bitmap is not reached through the tile again.
                  Bitmap bitmap = temp.getImage();
                  canvas.drawBitmap(bitmap, 0, 0, null);
                  BitmapPool.getInstance().addBitmapToPool(bitmap, "MRIP1");
                  temp.setImage(null);
               }
            }
            else {
               Log.d(TAG, "did not find tile " + request + " in " + cache.toString());
            }
         }

         if(!found) {
            observer.tileError(request, new TileException(request, 904,
                  "Did not find tile in DB " + request));
            ret = new Tile(request, null);
         }
         else {
            byte[] bytes = null;
            if(retBmap != null) {
               ByteArrayOutputStream bos = new ByteArrayOutputStream();
               retBmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
               bytes = bos.toByteArray();
               // Once the composite is encoded to PNG, its bitmap is no longer needed and is
               // returned to the pool.
               BitmapPool.getInstance().addBitmapToPool(retBmap, "MRIP2");
            }
            // A single US source marks the whole composite as US.
            if(isUS)
            {
               ret = new USByteArrayTile(request, bytes);
            }
            else
               ret = new ByteArrayTile(request, bytes);
         }
      }

      return ret;
   }

   /**
    * Returns true only for MSG_WORK, leaving other messages to the Handler's own handleMessage.
    */
   @Override
   public boolean handleMessage(Message msg) {
      boolean ret = false;
      switch(msg.what) {
         case MSG_WORK:
            doWork();
            ret = true;
            break;
      }

      return ret;
   }


   /**
    * Runs on the Handler's looper. The queue is copied into tmpList and cleared under mWorkObj, so
    * getTile callers wait only for the copy, not while stores are read.
    */
   private void doWork() {
      final Set<Pair<TileSpec, Observer>> workList = tmpList;
      final List<TileSpec> activeList = tmpList2;
      synchronized(mWorkObj) {
         workList.addAll(mSpecWorkList);
         mSpecWorkList.clear();
      }
      synchronized(mActiveTileset) {
         activeList.addAll(mActiveTileset);
         // The flag is cleared while the lock is held, so it matches this snapshot. A later
         // setActiveTileset sets it again, and the loop reloads the set before the next request.
         mActiveTilesetChanged = false;
      }
      int activeSize = activeList.size();
      for(final Pair<TileSpec, Observer> workUnPair : workList) {
         if(mActiveTilesetChanged) {
            synchronized(mActiveTileset) {
               activeList.clear();
               activeList.addAll(mActiveTileset);
               activeSize = activeList.size();
               mActiveTilesetChanged = false;
            }
         }

         final TileSpec request = workUnPair.first;
         final TileProvider.Observer observer = workUnPair.second;
         // With an active tileset, only tiles in it (or up to two levels above) are served
         boolean tileMayNotBeNeeded = false;
         // Example: with an active tile at zoom 12, a request at zoom 10 for which isParentOf
         // holds is served. One at zoom 9 differs by 3 and is dropped without any observer
         // callback. An empty active set lets every request through.
         if(activeSize > 0) {
            tileMayNotBeNeeded = true;
            for (int i = 0; i < activeSize; i++) {
               final TileSpec tmpTs = activeList.get(i);
               if (tmpTs.equalsXYZ(request)
                     || (request.isParentOf(tmpTs) && Math.abs(request.zoom - tmpTs.zoom) <= 2)) {
                  tileMayNotBeNeeded = false;
                  break;
               }
            }
         }
            
         Tile ret = null;
         if(!tileMayNotBeNeeded) {
            List<SqliteTileStore> catalogs = dbIndex.getCacheForTile(request);
            final int catSize = catalogs.size();
            // Same single-store and compositing logic as getTileSynch, but results go to the
            // observer and decoding uses opts2 and cmpBitmap2.
            if(catSize == 0){
               observer.tileError(request, new TileException(request, 904,
                  "Did not find a tile DB for " + request));
            }
            else if(catSize == 1 && catalogs.get(0).isEnabled()) {
               ret = catalogs.get(0).getTile(request);
               if(ret == null)
                  observer.tileError(request, new TileException(request, 904,
                       "Did not find tile in DB " + request));
               else
                  observer.tileReceived(ret);
            }
            else {
               boolean found = false;
               Bitmap retBmap = null;
               Canvas canvas = null;
               boolean isUS = false;
               for(int i = 0; i < catSize; i++) {
                  final TileProviderCache cache = catalogs.get(i);
                  if(cache != null && !((SqliteTileStore)cache).isEnabled())
                     continue;
                  final Tile temp = cache.getTile(request);
                  if(temp != null) {
                     Log.d(TAG, "found tile " + request + " in " + cache);
                     if(!found)
                        found = true;
                     if(retBmap == null) {
                        retBmap = BitmapPool.getInstance().getNewTileBitmap("MRIP1");
                        canvas = new Canvas(retBmap);
                     }

                     if( temp instanceof USTile || temp instanceof USByteArrayTile)
                     {
                        isUS = true;
                     }

                     if( temp instanceof ByteArrayTile) {
                        byte[] imageData = ((ByteArrayTile)temp).getData();
                        Bitmap bitmap = null;
                        if(!mUseSafeOpts) {
                           try {
                              if(cmpBitmap2 != null)
                                 cmpBitmap2.eraseColor(0);
                              bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts2);

                              if(bitmap == null) {
                                 mUseSafeOpts = true;
                              }
                           }
                           catch(IllegalArgumentException iae) {
                              Log.d(TAG, "iae", iae);
                              mUseSafeOpts = true;
                           }
                        }

                        if(mUseSafeOpts) {
                           bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, safeOpts);
                        }
                        if(bitmap != null) {
                           canvas.drawBitmap(bitmap, 0, 0, null);
                           if(bitmap != cmpBitmap2)
                              com.dalnetec.application.Util.recycleBitmap(bitmap);
                        }
                     }
                     else {
                        Bitmap bitmap = temp.getImage();
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        BitmapPool.getInstance().addBitmapToPool(bitmap, "MRIP1");
                        temp.setImage(null);
                     }
                  }
                  else {
                     Log.d(TAG, "did not find tile " + request + " in " + cache.toString());
                  }
               }

               if(!found) {
                  observer.tileError(request, new TileException(request, 904,
                       "Did not find tile in DB " + request));
               }
               else {
                  byte[] bytes = null;
                  if(retBmap != null) {
                     ByteArrayOutputStream bos = new ByteArrayOutputStream();
                     retBmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                     bytes = bos.toByteArray();
                     BitmapPool.getInstance().addBitmapToPool(retBmap, "MRIP2");
                  }
                  if(isUS)
                  {
                     ret = new USByteArrayTile(request, bytes);
                  }
                  else
                     ret = new ByteArrayTile(request, bytes);
                  observer.tileReceived(ret);
               }
            }
         }
      }

      // The scratch buffers are emptied so the next run starts without stale requests or specs.
      workList.clear();
      activeList.clear();
   } 
   
   /**
    * The list is copied, so later changes to activeSpecs do not affect filtering. The flag makes a
    * running doWork pick up the new set before its next request.
    */
   public void setActiveTileset(List<TileSpec> activeSpecs) {
      synchronized(mActiveTileset) {
         mActiveTileset.clear();
         mActiveTileset.addAll(activeSpecs);
         mActiveTilesetChanged = true;
      }
   }

   /**
    * Combines the name with the default identity string, so instances that share a name can still
    * be told apart.
    */
   @Override
   public String toString()
   {
      return mName+"-"+super.toString();
   }
}
