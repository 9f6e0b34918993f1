package com.talnebex.go.appInitialization.garmin

import com.android.volley.DefaultRetryPolicy
import com.talnebex.go.Static
import com.talnebex.go.appInitialization.Initialization
import com.talnebex.go.util.downloader.VolleyDownloader

private const val TIMEOUT = 5000

/**
 * A service for determining the appropriate Garmin data migrations for offline our data
 */

class GarminStateService {

    companion object {
        /**
         * Created eagerly, so every caller shares one appStateInfo.
         */
        private val INSTANCE = GarminStateService()

        @JvmStatic
        fun getInstance() : GarminStateService {
            return INSTANCE
        }
    }

    @JvmField val appStateInfo = AppStateInfo()

    /**
     * Refreshes the app migrations enum to see which migrations are available
     */
    fun refresh(callback: (Boolean) -> Unit ){
        val garminStateUrl = Initialization.Urls.garminStateUrl
        // Cleared before the request, so the list stays empty while it runs. A failed refresh
        // therefore reports no migrations.
        appStateInfo.appStates.clear()

        // Create the volley request
        val jsonObjectRequest = GsonGetRequest(garminStateUrl, JSONMigrations::class.java, null, {
            it.migrations.forEach { migration ->
                appStateInfo.addAppState(AppState.create(migration))
            }

            // Reported only after every listed migration has been added, so callers see the full
            // set.
            callback(true)
        }, {
            // Can't connect - assume not available so nothing appears
            callback(false)
        })
        // Each attempt waits 5000 ms. Retry count and backoff use the Volley defaults.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            TIMEOUT,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        VolleyDownloader.getInstance(Static.root).addToRequestQueue(jsonObjectRequest)
    }

    /**
     * If there are any old garmin downloads the server has an ID for that are
     * of the past
     */
    fun hasMapMigrationAvailable(): Boolean {
        // If no files to download then no point in showing migration
        if(GarminMigrationService.instance.legacyMapsCount() == 0 ){
            return false;
        }

        // Both checks must pass: local legacy maps exist and the server lists maps.
        return appStateInfo.hasMapMigrations()
    }
}
