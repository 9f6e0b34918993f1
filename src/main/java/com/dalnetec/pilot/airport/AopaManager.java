package com.dalnetec.pilot.airport;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.download.DownloadableBundle;
import com.dalnetec.pilot.download.DownloadableType;

import java.io.File;

/** The airport information database (AOPA_FULL bundle) in use, found when the manager is made. */
public class AopaManager {
    private final File mDatabase;

    public AopaManager() {
        DownloadableBundle bundle = PilotApplication.getDownloadCatalog().getBestDownloadedForType(DownloadableType.AOPA_FULL);
        mDatabase = bundle == null || bundle.getFileName() == null ? null
                : new File(PilotApplication.getFileManager().basePath(bundle), bundle.getFileName());
    }

    /** The downloaded database file, or null when none is downloaded. */
    public File getDatabaseFile() {
        return mDatabase;
    }
}
