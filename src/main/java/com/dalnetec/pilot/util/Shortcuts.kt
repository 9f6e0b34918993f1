package com.dalnetec.pilot.util

import android.content.SharedPreferences
import com.dalnetec.pilot.PilotApplication
import com.dalnetec.pilot.connext.dbconcierge.DbConciergeDownloadManager
import com.dalnetec.pilot.connext.dbconcierge.database.DbConciergeNewDatabaseManager
import com.dalnetec.pilot.download.DownloadCatalog
import org.greenrobot.eventbus.EventBus

/** Returns the singleton [EventBus] instance. */
val ebus: EventBus get() = EventBus.getDefault()

/** Returns [PilotApplication.getSharedPreferences]. */
val prefs: SharedPreferences get() = PilotApplication.getSharedPreferences()

/** Returns the [PilotApplication.getDownloadCatalog] catalog. */
val dlCat: DownloadCatalog get() = PilotApplication.getDownloadCatalog()

/** Returns [PilotApplication.getDbConciergeManager].[DbConciergeManager.downloadManager] */
val dbcDlm: DbConciergeDownloadManager get() = PilotApplication.getDbConciergeManager().downloadManager

/** Returns [PilotApplication.getDbConciergeManager].[DbConciergeManager.databaseManager] */
val dbcDbm: DbConciergeNewDatabaseManager get() = PilotApplication.getDbConciergeManager().databaseManager

/** Returns [PilotApplication.getDownloadQueue] */
val dlq get() = PilotApplication.getDownloadQueue()
