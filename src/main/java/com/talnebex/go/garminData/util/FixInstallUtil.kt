/*
 * Scans the app's external intl_dl folder for files with a sqlite extension. For each one it
 * builds a path by replacing the text "sqlite" with "tar".
 */
package com.talnebex.go.garminData.util

import com.dalnetec.pilot.PilotApplication
import java.io.File

class FixInstallUtil
{
    companion object {

        fun restoreOrphanMaps()
        {
            val downloads = PilotApplication.getDownloadDbHelper()

            val intl = File(PilotApplication.getExternalFileDir(), "intl_dl")
            // listFiles returns null if the folder is missing or is not a directory, and the safe
            // call then skips the scan.
            val coll = intl.listFiles()
            coll?.forEach {
                val name = it.name
                // walk() goes top-down and includes the starting entry itself, so a sqlite file
                // directly inside intl_dl is checked too.
                it.walk().forEach { file ->
                    if(file.extension == "sqlite")
                    {
                        val sqlite = file.absolutePath
                        val tar = sqlite.replace("sqlite", "tar")

                    }
                }

            }
        }
    }
}
