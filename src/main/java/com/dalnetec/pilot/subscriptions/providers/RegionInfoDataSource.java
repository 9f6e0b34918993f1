/*
 * Holds the region list cached in the default shared preferences and decides when to ask
 * DownloadServices for a new one. The constructor restores the cached JSON and the time of the
 * last refresh. getAllRegions goes through refreshIfNecessary to refresh, which hands the caller's
 * callback to the download service, so the caller gets its regions only through that callback.
 */
package com.dalnetec.pilot.subscriptions.providers;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.subscriptions.SubscriptionsManager;
import com.dalnetec.pilot.subscriptions.model.DownloadRegion;
import com.dalnetec.pilot.subscriptions.model.RegionList;
import com.dalnetec.pilot.subscriptions.network.DownloadServices;

import java.util.List;

public class RegionInfoDataSource {

    /**
     * 6 * 3600000 = 21,600,000 ms, which fits in int arithmetic before it is widened to long.
     */
    public static final long REFRESH_TIME_INTERVAL = 6 * 3600000; // every 6 hours
    private List<DownloadRegion> allRegions;

    private Long lastRegionInfoRefresh;
    private DownloadServices downloadServices;

    private boolean hasPerformedInitialLiveRefresh = false;

    public RegionInfoDataSource() {
        String regionInfoJson = PilotApplication.getSharedPreferences().getString("pref_key_region_list", null);
        // The default 0 - Long.MAX_VALUE serves as a "never stored" sentinel and is turned into
        // null just below.
        lastRegionInfoRefresh = PilotApplication.getSharedPreferences().getLong("pref_key_last_time_regions_refreshed", 0l - Long.MAX_VALUE);
        if (lastRegionInfoRefresh == 0l - Long.MAX_VALUE) {
            lastRegionInfoRefresh = null;
        }
        // Without cached JSON, allRegions stays null.
        if (regionInfoJson != null) {
            RegionList regionList = SubscriptionsManager.gson.fromJson(regionInfoJson, RegionList.class);
            allRegions = regionList.regions;
        }

    }

    public void getAllRegions(DownloadServices.GetRegionsCallback getRegionsCallback) {
        refreshIfNecessary(getRegionsCallback);

    }


    /**
     * Any one condition is enough, and they are checked left to right. Example: a refresh 7 hours
     * ago gives 25,200,000 > 21,600,000, so refresh runs.
     */
    public void refreshIfNecessary(DownloadServices.GetRegionsCallback getRegionsCallback) {

        // refresh if never done so, if it has been over 6 hours, if no live refresh has happened yet, or if no regions are known


        if (lastRegionInfoRefresh == null ||
                (System.currentTimeMillis() - lastRegionInfoRefresh) > REFRESH_TIME_INTERVAL ||
                !hasPerformedInitialLiveRefresh || allRegions.size() == 0) {

            refresh(getRegionsCallback);
        }
    }

    public void refresh(final DownloadServices.GetRegionsCallback getRegionsCallback) {
        // The shared SubscriptionsManager.downloadServices is taken lazily on the first refresh,
        // so it must be set before then.
        if (downloadServices == null) {
            downloadServices = SubscriptionsManager.downloadServices;
        }
        downloadServices.retrieveSubscriptionsRegionList(getRegionsCallback);

    }

}
