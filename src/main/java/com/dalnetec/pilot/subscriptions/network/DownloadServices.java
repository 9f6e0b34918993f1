/*
 * Fetches the region list JSON from the downloads server over HTTP and parses it with the
 * subscriptions Gson instance. It then reports either the regions or a failure reason to the
 * caller's GetRegionsCallback. Only a list whose regions field parses to non-null is kept, saved
 * as raw JSON with the refresh time in shared preferences.
 */
package com.dalnetec.pilot.subscriptions.network;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.net.DownloadsServer;
import com.dalnetec.pilot.subscriptions.SubscriptionsManager;
import com.dalnetec.pilot.subscriptions.model.DownloadRegion;
import com.dalnetec.pilot.subscriptions.model.RegionList;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Reads the subscription region list from the downloads server and keeps the last one read. */
public class DownloadServices {
    static final String REGION_LIST_PATH = "avdl/regions.json";

    public interface GetRegionsCallback {
        void onRegionsRetrieved(List<DownloadRegion> regions);

        void onRegionsFailed(String reason);
    }

    public void retrieveSubscriptionsRegionList(final GetRegionsCallback callback) {
        DownloadsServer server = DownloadsServer.getInstance();
        // The host and port come from the DownloadsServer singleton, and addPathSegments splits
        // REGION_LIST_PATH at the slash into two segments.
        HttpUrl.Builder url = new HttpUrl.Builder().scheme("http").host(server.getHost()).port(server.getPort())
                .addPathSegments(REGION_LIST_PATH);
        PilotApplication.getInstance().setCommonOkHttpParameters(url);
        // enqueue returns at once, and both callback methods run later on an OkHttp worker thread,
        // so GetRegionsCallback must not rely on the calling thread.
        PilotApplication.getOkHttpClient().newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onRegionsFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // The body is not read on this path, so the response is closed here to release
                    // the connection.
                    response.close();
                    callback.onRegionsFailed("HTTP " + response.code());
                    return;
                }
                String json = body.string();
                RegionList list;
                try {
                    list = SubscriptionsManager.gson.fromJson(json, RegionList.class);
                } catch (JsonParseException e) {
                    callback.onRegionsFailed(e.getMessage());
                    return;
                }
                // Gson yields null for empty input, and regions is null when the JSON sets it to
                // null, so both count as failures.
                if (list == null || list.regions == null) {
                    callback.onRegionsFailed("Empty region list");
                    return;
                }
                // The raw JSON is stored rather than the parsed list, and only after it parsed;
                // apply writes the preferences asynchronously.
                PilotApplication.getSharedPreferences().edit()
                        .putString("pref_key_region_list", json)
                        .putLong("pref_key_last_time_regions_refreshed", System.currentTimeMillis())
                        .apply();
                callback.onRegionsRetrieved(list.regions);
            }
        });
    }
}
