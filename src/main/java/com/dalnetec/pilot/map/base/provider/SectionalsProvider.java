/*
 * Supplies sectional chart tiles up to zoom 11 through a ComboTileProvider that pairs offline
 * region data with a cached HTTP source. initInternalProvider builds that chain and records the
 * offline provider, which setEnabledFeatureSubTypes dereferences without a null check and
 * getInternalProvider may return. Subscription subtypes set both the valid offline regions and
 * whether requests use the superclass's internal provider or the offline provider alone; a change
 * in either refreshes this chart and the three GMap layers. Above the master zoom of 11, specs are
 * folded to zoom 11 and memoised per class, and above 13 none are produced.
 */
package com.dalnetec.pilot.map.base.provider;

import android.os.Looper;

import com.dalnetec.map.provider.CachingTileProvider;
import com.dalnetec.map.provider.ComboTileProvider;
import com.dalnetec.map.provider.cache.ImageFileCache;
import com.dalnetec.map.provider.cache.MultiRegionImageProvider;
import com.dalnetec.map.provider.cache.MultiRegionImageProviderNoCache;
import com.dalnetec.map.tiling.Tile;
import com.dalnetec.map.tiling.TileException;
import com.dalnetec.map.tiling.TileProvider;
import com.dalnetec.map.tiling.TileSpec;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.map.MapType;
import com.dalnetec.pilot.map.base.structures.ImageFileCacheWrapper;
import com.dalnetec.pilot.map.base.structures.ImageTileProviderWrapper;
import com.dalnetec.pilot.map.base.structures.MapByteArrayTile;
import com.dalnetec.pilot.net.ContentCache;
import com.dalnetec.pilot.subscriptions.types.SubFeatureType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SectionalsProvider extends WrappedTileProvider {

    /**
     * Top zoom with sectional tiles, returned by getMaxZoom and compared with the master zoom.
     */
    private static final int chartMaxZoom = 11;
    /**
     * Static pool shared by every SectionalsProvider, keyed by the max zoom plus the master list's
     * string form, and emptied once it exceeds 100 entries.
     */
    private static HashMap<String, List<TileSpec>> sPool = new HashMap<String, List<TileSpec>>(25);

    private MultiRegionImageProvider mOfflineProvider;
    private StringBuilder tmpSB = new StringBuilder();
    private ImageFileCache mCache;
    /**
     * getInternalProvider reads this flag: true selects the superclass's internal provider, false
     * the offline provider alone. It starts true, the value a null subtype list sets.
     */
    private volatile boolean mAllowALaCarte = true;


    public SectionalsProvider(MapProvider base, Looper tileThreadLooper) {
        super(base, tileThreadLooper);
    }

    public SectionalsProvider(MapProvider.ProviderListener mapViewProviderListener, Looper looper) {
        super(mapViewProviderListener, looper);
    }

    /**
     * Any status except 404 or 904 produces no notifyWorkComplete here.
     */
    @Override
    public void tileError(TileSpec spec, TileException e) {
        // not found / tile download error: complete with an empty tile
        if(e.statusCode == 404 || e.statusCode == 904)
            notifyWorkComplete(new MapByteArrayTile(spec, null, getPos(), getMapType()));
    }

    @Override
    protected Runnable createTileRequestRunnable(TileSpec spec) {
        // getInternalProvider is evaluated when each runnable is created, so the flag's value at
        // that moment decides which provider serves the request.
        return new MapProvider.TileRequestRunnable(spec, (TileProvider) getInternalProvider(), this);
    }

    @Override
    protected TileProvider<Tile> initInternalProvider() {
        ImageTileProviderWrapper httpProvider = new ImageTileProviderWrapper(PilotApplication.getHttpRequestManager(), PilotApplication.getHttpRequestFactory(), ContentCache.getInstance(), "basemaps/dci/sectionals");
        httpProvider.setFileSuffix(".jpg");
        ImageFileCacheWrapper fileCacheWrapper = new ImageFileCacheWrapper(PilotApplication.PilotBasemapDbCache(), "sectionals");
        httpProvider.setFileCache(fileCacheWrapper);
        fileCacheWrapper.setAcceptTiles(false);

        // HTTP requests go through a CachingTileProvider built from the HTTP source and the same
        // file cache wrapper.
        CachingTileProvider cachingProvider = new CachingTileProvider<Tile>(httpProvider, fileCacheWrapper);

        MultiRegionImageProviderNoCache offlineProvider = PilotApplication.getOfflineMaps().Sectionals();
        // The offline provider is passed first and the caching HTTP chain second, and the combo is
        // set to the GMap decode looper.
        ComboTileProvider comboProvider = new ComboTileProvider<Tile>(offlineProvider, cachingProvider);
        comboProvider.setLooper(PilotApplication.getGmapDecodeLooper());
        mOfflineProvider = offlineProvider;
        setCaches(fileCacheWrapper);
        return comboProvider;
    }

    public void setValidRegions(Collection<String> regionNames) {
        // The field is read once into a local; the call does nothing while it is still null, that
        // is, before initInternalProvider.
        MultiRegionImageProvider offlineProvider = mOfflineProvider;
        if (offlineProvider != null) {
            offlineProvider.setValidRegions(regionNames);
        }
    }

    @Override
    public MapType getMapType() {
        return MapType.Sectional;
    }


    @Override
    protected void doTileSpecGeneration(List<TileSpec> tilespecs, List<TileSpec> specs) {
        if (mMasterProvider != null) {
            int masterProviderZoom = mMasterProvider.getZoom();
            // Above 13 the list is emptied; 12 or 13 folds specs to zoom 11; otherwise, or with no
            // master provider, the base generation runs.
            if (masterProviderZoom > 13) {
                tilespecs.clear();
                return;
            }
            else if (getMaxZoom() < masterProviderZoom) {
                generateSpecList(tilespecs, specs, getMaxZoom());
                return;
            }
        }
        super.doTileSpecGeneration(tilespecs, specs);
    }

    private void generateSpecList(List<TileSpec> outTilespecs,
                                         List<TileSpec> masterProviderTileSpecs,
                                         int providerMaxZoom) {
        // Create the state key to determine if we already
        // know what tilespecs to use.
        StringBuilder tmpSBRef = tmpSB;
        // Key is the max zoom followed by the list's toString, so master lists that print alike
        // share an entry.
        tmpSBRef.append(providerMaxZoom);
        tmpSBRef.append(masterProviderTileSpecs);
        String key = tmpSBRef.toString();
        tmpSBRef.setLength(0);

        // The lookup precedes the size check, so a hit is still used after a wipe, and a miss is
        // stored into the emptied pool.
        List<TileSpec> tmpTileSpecs = sPool.get(key);
        if(sPool.size()>100)
            sPool.clear();
        if(tmpTileSpecs != null) {
            // Cached specs are appended without clearing outTilespecs.
            outTilespecs.addAll(tmpTileSpecs);
        }
        else {
            final int mspecSize = masterProviderTileSpecs.size();

            for(int x =0 ; x < mspecSize; x++) {
                TileSpec spec = masterProviderTileSpecs.get(x);
                int enrtZoom = spec.zoom;
                int tmpX = spec.x;
                int tmpY = spec.y;

                // Bring the tiles, from the zoom level supported
                // by gMap to the maximum zoom level supported by
                // this tile-provider. Exclude any duplicates.
                while(enrtZoom > providerMaxZoom) {
                    // One halving per level. With max 11, (1234, 2345) at zoom 13 becomes (617,
                    // 1172) and then (308, 586); (1235, 2344) lands on the same tile and is
                    // skipped.
                    tmpX /= 2;
                    tmpY /= 2;
                    enrtZoom--;
                }

                final int outTSpecSize = outTilespecs.size();
                boolean found = false;
                for (int y = 0; y < outTSpecSize; y++) {
                    TileSpec outSpec = outTilespecs.get(y);
                    if ((outSpec.x == tmpX) && (outSpec.y == tmpY) && (outSpec.zoom == enrtZoom)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    outTilespecs.add(new TileSpec(tmpX, tmpY, providerMaxZoom, 0));
                }
            }
            // The whole output list, including entries present on entry, is cached so a repeat key
            // skips the loop.
            List<TileSpec> tmpList = new ArrayList<TileSpec>(outTilespecs);
            sPool.put(key, tmpList);
        }
    }


     @Override
    public void setEnabledFeatureSubTypes(List<SubFeatureType> list) {
        boolean regionChange;
        boolean useHttp;

        // A non-null list enables the full chain only if a non-null entry's subtype ends in "_US",
        // so an empty list means offline only. A null list passes null to the offline provider and
        // enables the full chain.
        if (list != null) {
            List<String> slist = new ArrayList<String>();
            useHttp = false;
            for (SubFeatureType type:list) {
                if (type != null) {
                    slist.add(type.subFeaturetype);
                    if (type.subFeaturetype.endsWith("_US")) {
                        useHttp = true;
                    }
                }
            }
            regionChange = mOfflineProvider.setValidFeatureSubtypes(slist);
        }
        else {
            regionChange = mOfflineProvider.setValidFeatureSubtypes(null);
            useHttp = true;
        }
        // A flip alone forces a refresh, even when the offline regions did not change.
        if (mAllowALaCarte != useHttp) {
            mAllowALaCarte = useHttp;
            regionChange = true;
        }
        if (regionChange) {
            // Non-clearing refresh of this chart and the GMap, GMapIfr and GMapVfr types.
            refreshTiles(false, getMapType(), MapType.GMap, MapType.GMapIfr, MapType.GMapVfr);
        }
    }

    @Override
    protected TileProvider<?> getInternalProvider() {
        // Example: after a list whose only subtype lacks "_US", the flag is false, so new requests
        // go straight to the offline provider.
        if (mAllowALaCarte) {
            return super.getInternalProvider();
        }
        else {
            return mOfflineProvider;
        }
    }

    @Override
    public String getId() {
        // Matches the file cache id used in initInternalProvider.
        return "sectionals";
    }

    @Override
    public int getProviderType() {
        return 1;
    }

    @Override
    protected int getMaxZoom() {
        return chartMaxZoom;
    }

    @Override
    public boolean isHighPriority() {
        return true;
    }
}
