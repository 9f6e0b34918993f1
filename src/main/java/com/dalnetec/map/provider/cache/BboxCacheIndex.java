/*
 * Indexes SQLite tile stores by bounding box and answers which enabled stores cover a given tile,
 * returned in the stores' own sort order. The enabled flag on each store is the shared state.
 * setValidRegions and setFeatureSubtypes both write it, so whichever filter ran last decides a
 * store's state, and getCacheForTile reads it on every lookup.
 */
package com.dalnetec.map.provider.cache;

import com.dalnetec.map.tiling.TileSpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BboxCacheIndex {
   /**
    * Iterating a ConcurrentHashMap does not throw ConcurrentModificationException when stores are
    * added or cleared during a lookup. A store whose bounds equal an existing key replaces that
    * entry.
    */
   private final Map<TileBounds, SqliteTileStore> stores = new ConcurrentHashMap<TileBounds, SqliteTileStore>();
      
   public void addDatabase(SqliteTileStore store, TileBounds bounds) {
      stores.put(bounds, store);
   }

   public void clearStores() {
      for(SqliteTileStore store : stores.values()) {
         store.removeAll();
         store.reinitialize();
      }
      stores.clear();
   }
   
   public List<SqliteTileStore> getCacheForTile(TileSpec tile) {
      List<SqliteTileStore> tiles = new ArrayList<SqliteTileStore>();
      for(Map.Entry<TileBounds, SqliteTileStore> entry : stores.entrySet()) {
         if(entry.getKey().contains(tile)) {
            SqliteTileStore value = entry.getValue();
            if(value.isEnabled()) {
               tiles.add(value);
            }
         }
      }
      // Sorting relies on SqliteTileStore's natural ordering. The provider draws stores in this
      // order, so later entries paint over earlier ones.
      Collections.sort(tiles);
      return tiles;
   }

   /**
    * @param validRegions null or empty means all are valid
    */
   public void setValidRegions(Collection<String> validRegions) {
      for(final SqliteTileStore store : stores.values()) {
         // A null or empty collection enables every store. Otherwise a store is enabled only if it
         // matches at least one of the names.
         boolean match = validRegions == null || validRegions.isEmpty() ? true : false;
         if(!match) {
            for(final String validReg : validRegions) {
               if(store.matchesRegion(validReg)) {
                  match = true;
                  break;
               }
            }
         }

         if(match) {
            store.enable();
         }
         else {
            store.disable();
         }
      }
   }

   /**
    * @param featureSubTypes null or empty means all are valid
    * @return true if any were disabled or enabled
    */
   public boolean setFeatureSubtypes(Collection<String> featureSubTypes) {
      boolean ret = false;
      for(final SqliteTileStore store : stores.values()) {
         boolean match = featureSubTypes == null || featureSubTypes.isEmpty() ? true : false;
         if(!match) {
            for(final String featureSubTyp : featureSubTypes) {
               if(store.matchesFeatureSubType(featureSubTyp)) {
                  match = true;
                  break;
               }
            }
         }
         // Only real flips count. For example, with a null filter and every store already enabled,
         // nothing changes and the method returns false.
         if(match && !store.isEnabled()) {
            store.enable();
            ret = true;
         }
         else if(!match && store.isEnabled()) {
            store.disable();
            ret = true;
         }
      }

      return ret;
   }
}
