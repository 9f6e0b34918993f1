/*
 * Declares the activity that PilotStartupActivity opens when required downloads are missing. Here
 * it holds only constants: the download types it requires, the intent extra that flags a legacy
 * upgrade, and the preference key and version for the download confirmation.
 */
package com.dalnetec.pilot;

import android.app.Activity;

import com.dalnetec.pilot.download.DownloadableType;

public class DownloadRequiredBundlesActivity extends Activity {
    public static final DownloadableType[] REQUIRED_TYPES = new DownloadableType[] {
            DownloadableType.NAVDATA_DECODER, 
            DownloadableType.IAP_SQLITE_INDEX,
            DownloadableType.FLCHART_IDX_CA, 
            DownloadableType.FLCHART_IDX_EU,
            DownloadableType.GMAP_GEOGRAPHY_LORES,
            DownloadableType.AFD_SQLITE,
            DownloadableType.CFS_SQLITE,
            DownloadableType.AIP_SQLITE,
            DownloadableType.NAVDATA_WW_GNAV,
            DownloadableType.AOPA_FULL,
            DownloadableType.FLCHART_VIS_OP, 
            DownloadableType.FLCHART_IDX_AU,
            DownloadableType.FLCHART_IDX_AU_SUP,
    };
    
    public static final String EXTRA_LEGACY_UPGRADE = "EXTRA_LEGACY_UPGRADE";
    
    /**
     * checkRequiredDownloads writes CURRENT_CONFIRMATION_VER under this key when the stored value
     * (default -1) is lower. Raising the number makes every install below it rewrite the key on
     * its next startup.
     */
    public static final String DOWNLOAD_CONFIRMATION_VER = "REQUIRED_DOWNLOAD_CONFIRMATION_VERSION";
    public static final int CURRENT_CONFIRMATION_VER = 2;
}
