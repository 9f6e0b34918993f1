/*
 * Holds one tile provider per offline chart family and fills them from downloaded bundles. A
 * restore keeps one bundle per identifier, derives its .sqlite path from the bundle's local path,
 * opens it as a tile store with a sort key and computed tile bounds, and passes it to install,
 * which routes it by kind to the matching provider. resetAll clears and restores every provider,
 * while resetProviders does this only for the kinds named. VFR sectionals and WAC are reset as a
 * pair because a VFR bundle whose identifier starts with "wac_" is also installed into the WAC
 * provider. Bundles whose data file is missing or fails to open as SQLite are removed from the
 * download catalog.
 */
package com.dalnetec.pilot.map;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.dalnetec.map.provider.cache.MultiRegionImageProviderNoCache;
import com.dalnetec.map.provider.cache.SqliteTileStore;
import com.dalnetec.map.provider.cache.TileBounds;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.download.DownloadableBundle;
import com.dalnetec.pilot.download.DownloadableType;
import com.dalnetec.pilot.map.base.structures.SqliteTileStoreWrapper;
import com.dalnetec.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineMapsManager {
   private static final String TAG = OfflineMapsManager.class.getName();
   private final MultiRegionImageProviderNoCache mOfflineSectionals;
   private final MultiRegionImageProviderNoCache mOfflineIfrHigh;
   private final MultiRegionImageProviderNoCache mOfflineIfrLow;
   private final MultiRegionImageProviderNoCache mOfflineWac;

   private final MultiRegionImageProviderNoCache mOfflineUSVfrHelicopter;
   private final MultiRegionImageProviderNoCache mOfflineGulfVfrHelicopter;
   private final MultiRegionImageProviderNoCache mOfflineGulfIfrHelicopter;
   private final MultiRegionImageProviderNoCache mOfflineBrazilVfrHelicopter;
   private final MultiRegionImageProviderNoCache mOfflineTac;
   private final MultiRegionImageProviderNoCache mOfflineTacIfrHigh;
   private final MultiRegionImageProviderNoCache mOfflineTacIfrLow;

   
   /**
    * Each provider is built on the shared decode looper from PilotApplication and labelled with
    * its own field name; no region is installed here, as regions arrive only through install.
    */
   public OfflineMapsManager() {
      mOfflineSectionals = new MultiRegionImageProviderNoCache(PilotApplication.getGmapDecodeLooper(), "mOfflineSectionals");
      mOfflineIfrHigh = new MultiRegionImageProviderNoCache(PilotApplication.getGmapDecodeLooper(), "mOfflineIfrHigh");
      mOfflineIfrLow = new MultiRegionImageProviderNoCache(PilotApplication.getGmapDecodeLooper(), "mOfflineIfrLow");
      mOfflineWac = new MultiRegionImageProviderNoCache(PilotApplication.getGmapDecodeLooper(), "mOfflineWac");
      mOfflineUSVfrHelicopter = new MultiRegionImageProviderNoCache(PilotApplication.getGmapDecodeLooper(), "mOfflineUSVfrHelicopter");
      mOfflineGulfVfrHelicopter = new MultiRegionImageProviderNoCache(PilotApplication.getGmapDecodeLooper(), "mOfflineGulfVfrHelicopter");
      mOfflineGulfIfrHelicopter = new MultiRegionImageProviderNoCache(PilotApplication.getGmapDecodeLooper(), "mOfflineGulfIfrHelicopter");
      mOfflineBrazilVfrHelicopter = new MultiRegionImageProviderNoCache(PilotApplication.getGmapDecodeLooper(), "mOfflineBrazilVfrHelicopter");
      mOfflineTac = new MultiRegionImageProviderNoCache(PilotApplication.getGmapDecodeLooper(), "mOfflineTac");
      mOfflineTacIfrHigh = new MultiRegionImageProviderNoCache(PilotApplication.getGmapDecodeLooper(), "mOfflineTacIfrHigh");
      mOfflineTacIfrLow = new MultiRegionImageProviderNoCache(PilotApplication.getGmapDecodeLooper(), "mOfflineTacIfrLow");
   }
   
   public MultiRegionImageProviderNoCache Sectionals() {
      return mOfflineSectionals;
   }
   public MultiRegionImageProviderNoCache USVfrHelicopter() {
      return mOfflineUSVfrHelicopter;
   }
   public MultiRegionImageProviderNoCache GulfVfrHelicopter() {
      return mOfflineGulfVfrHelicopter;
   }
   public MultiRegionImageProviderNoCache BrazilVfrHelicopter() {
      return mOfflineBrazilVfrHelicopter;
   }
   public MultiRegionImageProviderNoCache GulfIfrHelicopter() {
      return mOfflineGulfIfrHelicopter;
   }
   public MultiRegionImageProviderNoCache Tac() {
      return mOfflineTac;
   }
   public MultiRegionImageProviderNoCache TacIfrHigh() {
      return mOfflineTacIfrHigh;
   }
   public MultiRegionImageProviderNoCache TacIfrLow() {
      return mOfflineTacIfrLow;
   }
   public MultiRegionImageProviderNoCache IfrHigh() {
      return mOfflineIfrHigh;
   }
   public MultiRegionImageProviderNoCache IfrLow() {
      return mOfflineIfrLow;
   }
   public MultiRegionImageProviderNoCache Wac() {
      return mOfflineWac;
   }
   
   /**
    * Kinds not listed here return null, and resetProviders skips those kinds when clearing and
    * when restoring.
    */
   private MultiRegionImageProviderNoCache getProvider(DownloadableType kind) {
      switch (kind) {
      case SECTIONAL_IFR_HIGH:
         return mOfflineIfrHigh;
      case SECTIONAL_IFR_LOW:
         return mOfflineIfrLow;
      case SECTIONAL_VFR:
         return mOfflineSectionals;
      case SECTIONAL_WAC:
         return mOfflineWac;
      case VFR_HELI_US:
         return mOfflineUSVfrHelicopter;
      case VFR_HELI_GULF:
         return mOfflineGulfVfrHelicopter;
      case IFR_HELI_GULF:
         return mOfflineGulfIfrHelicopter;
      case VFR_HELI_BRAZIL:
         return mOfflineBrazilVfrHelicopter;
      case TAC:
         return mOfflineTac;
      case TAC_IFR_HIGH:
         return mOfflineTacIfrHigh;
      case TAC_IFR_LOW:
         return mOfflineTacIfrLow;
      default:
         return null;
      }
   }
   
   /**
    * All eleven providers are cleared before the restore, so what they hold afterwards comes only
    * from the downloaded files found by restoreAllOfflineMaps.
    */
   public void resetAll(Context ctx) {
      mOfflineSectionals.clearDbStores();
      mOfflineIfrHigh.clearDbStores();
      mOfflineIfrLow.clearDbStores();
      mOfflineWac.clearDbStores();
      mOfflineUSVfrHelicopter.clearDbStores();
      mOfflineGulfVfrHelicopter.clearDbStores();
      mOfflineGulfIfrHelicopter.clearDbStores();
      mOfflineBrazilVfrHelicopter.clearDbStores();
      mOfflineTac.clearDbStores();
      mOfflineTacIfrHigh.clearDbStores();
      mOfflineTacIfrLow.clearDbStores();
      
      restoreAllOfflineMaps(ctx);
   }
   
   /**
    * Collects the distinct kinds of the bundles in first-seen order and resets only those
    * providers; a null array returns without touching anything.
    */
   public void resetProvidersForBundles(DownloadableBundle... bundles) {
      if(bundles == null) { return; }
      List<DownloadableType> types = new ArrayList<DownloadableType>();
      
      for(DownloadableBundle bundle : bundles) {
         DownloadableType type = bundle.getKind();   
         if(!types.contains(type)) {
            types.add(type);
         }
      }
      
      resetProviders(types);
   }
   
   /**
    * Same as the varargs overload, but for a collection; a null collection returns without
    * touching anything.
    */
   public void resetProvidersForBundles(Collection<DownloadableBundle>bundles) {
      if(bundles == null) { return; }
      List<DownloadableType> types = new ArrayList<DownloadableType>();
      
      for(DownloadableBundle bundle : bundles) {
         DownloadableType type = bundle.getKind();   
         if(!types.contains(type)) {
            types.add(type);
         }
      }
      
      resetProviders(types);
   }
   
   /**
    * Duplicates in the input are dropped, then the VFR/WAC partner is added, so [SECTIONAL_VFR]
    * becomes [SECTIONAL_VFR, SECTIONAL_WAC].
    */
   public void resetProviders(Collection<DownloadableType> types) {
      if(types == null) { return; }
      
      List<DownloadableType> all = new ArrayList<DownloadableType>();
      for(DownloadableType type : types) {
         if(!all.contains(type)) {
            all.add(type);
         }
      }
      // VFR sectionals may also be installed in the WAC provider, so these two are reset together.
      if(all.contains(DownloadableType.SECTIONAL_VFR) && !all.contains(DownloadableType.SECTIONAL_WAC)) {
         all.add(DownloadableType.SECTIONAL_WAC);
      }
      if(all.contains(DownloadableType.SECTIONAL_WAC) && !all.contains(DownloadableType.SECTIONAL_VFR)) {
         all.add(DownloadableType.SECTIONAL_VFR);
      }
      
      // Every provider is cleared before any is restored. Restoring VFR also fills WAC with "wac_"
      // bundles, so clearing WAC after that restore would drop those regions.
      for(DownloadableType type : all) {
         MultiRegionImageProviderNoCache provider = getProvider(type);
         if(provider == null) { continue; }
         provider.clearDbStores();
      }
      for(DownloadableType type : all) {
         if(getProvider(type) == null) { continue; }
         restoreProvider(type);
      }
   }
   
   /**
    * Rebuilds a single provider from the download catalog's bundles of one kind.
    */
   private void restoreProvider(DownloadableType type) {
      Map<String,DownloadableBundle> metamap = new HashMap<String,DownloadableBundle>();
      for (DownloadableBundle map : PilotApplication.getDownloadCatalog().filesDownloaded(type)) {
         String identifier = map.getIdentifier();
         DownloadableBundle prv = metamap.get(identifier);
         if (prv != null) {
            // A later bundle with the same identifier replaces the kept one only if it is better
            // than it, and is not invalid while the kept one is valid. For example, a better but
            // invalid bundle does not displace a valid one.
            if (!map.isBetterThan(prv) || (!map.isValid() && prv.isValid())) {
               continue;
            }
         }
         metamap.put(identifier, map);
      }
      for (DownloadableBundle map : metamap.values()) {
         String path = map.getLocalPath();
         // Replaces the last four characters of the local path, so "chart.zip" becomes
         // "chart.sqlite"; a path shorter than four characters would throw here.
         String sqlitePath = path.substring(0, path.length() - 4) + ".sqlite";
         if (!new File(sqlitePath).exists()) {
            Log.w(TAG, "Could not find map data at " + sqlitePath);
            // A bundle without its tile database is dropped from the catalog and skipped, and the
            // remaining bundles are still restored.
            PilotApplication.getDownloadCatalog().removeLocally(map);
            continue;
         }
         // The sort key is null when the subtype is null or ends with no known region suffix.
         String sortString = getSortString(map.getFeatureSubtype(), map.getPriorityInt());
         try {
            SqliteTileStore region = new SqliteTileStoreWrapper(sqlitePath, sortString, map.getFeatureSubtype());
            TileBounds maxBounds = region.computeTileBounds();
            install(map, region, maxBounds);
         } catch (SQLiteException ex) {
            Log.w(TAG, "Skipping and removing broken tile store " + sqlitePath, ex);
            PilotApplication.getDownloadCatalog().removeLocally(map);
         }
      }
   }

   /**
    * Builds a key of the form regionNumber_priority. The region number comes from the first entry
    * of sRegionNumMap, in its iteration order, whose key follows an underscore at the end of the
    * subtype. For example, if the map held "ab" mapped to 7, subtype "sec_ab" with priority 12
    * gives "7_0012". The result is null when the subtype is null or no suffix matches.
    */
   public static String getSortString(String subtype, int priority) {
      if (subtype == null) {
         return null;
      }
      StringBuilder sb = new StringBuilder();
      boolean found = false;
      for (Map.Entry<String, Integer> ent : SqliteTileStore.sRegionNumMap.entrySet()) {
         if (subtype.endsWith("_" + ent.getKey())) {
            sb.append(ent.getValue());
            found = true;
            break;
         }
      }
      if (!found) {
         return null;
      }
      sb.append('_');
      String pri = Integer.toString(priority);
      // Left-pads the priority with zeros to four characters: "12" gets two zeros, and a priority
      // of four or more digits gets none.
      for (int i = 0; i + pri.length() < 4; i += 1) {
         sb.append('0');
      }
      sb.append(pri);
      return sb.toString();
   }
   
   /**
    * Rebuilds every provider from the file manager's downloaded bundles of all eleven chart kinds.
    */
   public void restoreAllOfflineMaps(Context ctx) {
      Collection<DownloadableBundle> maps = PilotApplication.getFileManager().filesDownloaded(DownloadableType.SECTIONAL_IFR_HIGH, DownloadableType.SECTIONAL_IFR_LOW, DownloadableType.SECTIONAL_VFR,
            DownloadableType.SECTIONAL_WAC, DownloadableType.VFR_HELI_US, DownloadableType.VFR_HELI_GULF, DownloadableType.VFR_HELI_BRAZIL, DownloadableType.IFR_HELI_GULF,
            DownloadableType.TAC, DownloadableType.TAC_IFR_HIGH, DownloadableType.TAC_IFR_LOW);
      Map<String,DownloadableBundle> metamap = new HashMap<String,DownloadableBundle>();
      for (DownloadableBundle map : maps) {
         String identifier = map.getIdentifier();
         DownloadableBundle prv = metamap.get(identifier);
         boolean mapValid = map.isValid();
         boolean prvValid = prv != null && prv.isValid();
         boolean mapValidateNewer = !prvValid && mapValid;
         boolean betterThan = map.isBetterThan(prv);
         // The candidate is kept if nothing is stored yet for its identifier, or if it is valid
         // while the stored one is not, or if it is better with the same validity. So a valid
         // bundle always wins over an invalid one, and an invalid one never replaces a valid one.
         if (prv == null || mapValidateNewer || (betterThan && mapValid == prvValid)) {
            metamap.put(identifier, map);
         }
      }
      Collection<DownloadableBundle> uniqueMaps = new ArrayList<DownloadableBundle>(metamap.values());
      // The logged count covers every bundle found, before duplicates per identifier are dropped.
      Log.i(TAG, "Restoring " + maps.size() + " previously downloaded maps:");
      for (DownloadableBundle map : uniqueMaps) {
         String path = map.getLocalPath();
         String sqlitePath = path.substring(0, path.length() - 4) + ".sqlite";
         if (!new File(sqlitePath).exists()) {
            Log.w(TAG, "Could not find map data at " + sqlitePath);
            PilotApplication.getDownloadCatalog().removeLocally(map);
            continue;
         }
         String sortString = getSortString(map.getFeatureSubtype(), map.getPriorityInt());
         try {
            SqliteTileStore region = new SqliteTileStoreWrapper(sqlitePath, sortString, map.getFeatureSubtype());
            TileBounds maxBounds = region.computeTileBounds();
            install(map, region, maxBounds);
         } catch (SQLiteException ex) {
            Log.w(TAG, "Skipping and removing broken tile store " + sqlitePath, ex);
            PilotApplication.getDownloadCatalog().removeLocally(map);
         }
      }
   }
   
   /**
    * Routes a prepared tile store to the provider for the bundle's kind; kinds without a case are
    * ignored.
    */
   public void install(DownloadableBundle map, SqliteTileStore region, TileBounds maxBounds) {
      DownloadableType kind = map.getKind();
      Log.i(TAG, "  " + kind + " Map:" + map.getLocalPath());
      switch (kind) {
      case SECTIONAL_IFR_HIGH:
         mOfflineIfrHigh.installRegion(region, maxBounds);
         break;
      case SECTIONAL_IFR_LOW:
         mOfflineIfrLow.installRegion(region, maxBounds);
         break;
      case SECTIONAL_VFR:
         mOfflineSectionals.installRegion(region, maxBounds);         
         // A VFR bundle whose identifier starts with "wac_" is installed into both the sectional
         // and WAC providers, and the same region object is shared by both.
         if (map.getIdentifier() != null && map.getIdentifier().startsWith("wac_")) {
            Log.i(TAG, "- Also installing this 'Section' download to WAC provider.");
            mOfflineWac.installRegion(region, maxBounds);
         }
         break;
      case SECTIONAL_WAC:
         mOfflineWac.installRegion(region, maxBounds);         
         break;
      case VFR_HELI_US:
         mOfflineUSVfrHelicopter.installRegion(region, maxBounds);
         break;
      case VFR_HELI_GULF:
         mOfflineGulfVfrHelicopter.installRegion(region, maxBounds);
         break;
      case IFR_HELI_GULF:
         mOfflineGulfIfrHelicopter.installRegion(region, maxBounds);
         break;
      case VFR_HELI_BRAZIL:
         mOfflineBrazilVfrHelicopter.installRegion(region, maxBounds);
         break;
      case TAC:
         mOfflineTac.installRegion(region, maxBounds);
         break;
      case TAC_IFR_HIGH:
         mOfflineTacIfrHigh.installRegion(region, maxBounds);
         break;
      case TAC_IFR_LOW:
         mOfflineTacIfrLow.installRegion(region, maxBounds);
         break;
      default:
         break;
      }
   }
   
}
