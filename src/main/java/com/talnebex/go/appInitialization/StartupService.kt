/*
 * Starts app initialization: it begins Garmin initialization in the background, then shows a
 * non-cancelable StartupDialog wired to the caller's listener. initGarmin returns at once, so the
 * dialog polls for readiness instead of assuming it. newInstall treats a missing or false
 * MAPOP_PREFS_INITIALIZED preference as a new install.
 */
package com.talnebex.go.appInitialization

import android.app.Application
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.talnebex.go.Source
import com.talnebex.go.Static
import com.talnebex.go.garminData.GarminXMLDownloadService
import org.jetbrains.anko.doAsync

class StartupService {
    companion object {
        @JvmStatic
        fun startupCheck(application: Application, fragmentManager: FragmentManager, listener:StartupDialogListener){
            // Routine startup checks
            initGarmin(application)

            val migrationDialog = StartupDialog()
            migrationDialog.listener = listener
            migrationDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            migrationDialog.isCancelable = false
            migrationDialog.show(fragmentManager, "dialog")
        }

        @JvmStatic
        fun newInstall() : Boolean{
            return !(Static.root.getter.getBoolean(Source.Pref.MAPOP_PREFS_INITIALIZED, false))
        }

        @JvmStatic
        fun initGarmin(application: Application) {
            doAsync { GarminXMLDownloadService.getInstance().initGarmin(application) }
        }
    }
}
