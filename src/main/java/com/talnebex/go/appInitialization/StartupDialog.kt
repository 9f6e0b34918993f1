/*
 * Runs the startup flow inside a non-cancelable dialog: EULA acceptance, a connectivity probe, a
 * refresh of GarminStateService, then polling GarminXMLDownloadService until it is ready. Each
 * branch ends in closeWindow, which dismisses the dialog and tells listener whether the app should
 * close. checkGarmin's retries run on the Timer thread, so garminReady and closeWindow post their
 * view work through Static.root.runOnUiThread. The stop flag and timer are shared by checkGarmin
 * and onDestroyView under the dialog's lock, so no poll is scheduled once the view is gone.
 */
package com.talnebex.go.appInitialization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.talnebex.go.R
import com.talnebex.go.Static
import com.talnebex.go.appInitialization.garmin.GarminMigrationService
import com.talnebex.go.appInitialization.garmin.GarminStateService
import com.talnebex.go.garminData.GarminXMLDownloadService
import java.util.Timer
import java.util.TimerTask

class StartupDialog : DialogFragment() {
    var listener: StartupDialogListener? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dlg_startup, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Update switches to new maps and flags a migration, then closes with the app kept open;
        // sunset closes the app.
        requireView().findViewById<Button>(R.id.updateButton).setOnClickListener {
            GarminStateService.getInstance().appStateInfo.useLegacyMaps = false
            GarminStateService.getInstance().appStateInfo.migrateMaps = true
            closeWindow(false)
        }

        requireView().findViewById<Button>(R.id.sunsetButton).setOnClickListener {
            closeWindow(true)
        }

        val eulaAccepted = GarminStateService.getInstance().appStateInfo.eulaAccepted

        // An accepted EULA skips straight to the network check; the second test below runs only
        // when it is false.
        if (eulaAccepted){
            postEULA()
            return
        }

        if (!eulaAccepted) {
            showEULA()
        }
    }

    private fun showEULA(){
        requireView().findViewById<RelativeLayout>(R.id.waitingView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.eulaView).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.acceptButton).setOnClickListener {
            GarminStateService.getInstance().appStateInfo.eulaAccepted = true
            // A new install, as StartupService.newInstall reports it, closes at once instead of
            // running the network check.
            if (StartupService.newInstall()) closeWindow(false) else postEULA()
        }
        requireView().findViewById<WebView>(R.id.eulaText).loadUrl(EULA_SOURCE)
    }

    private fun postEULA() {
        // InternetChecker starts when it is constructed, and its callback runs on the main thread
        // after the probe finishes.
        InternetChecker { hasNetwork ->
            when {
                hasNetwork -> validNetwork()
                !hasNetwork -> badNetwork()
            }
        }
    }

    private fun badNetwork() {
        // With hasPilotInitialized set, no offline choice is shown and the dialog simply closes.
        if (GarminStateService.getInstance().appStateInfo.hasPilotInitialized){
            closeWindow(false)
            return
        }

        requireView().findViewById<RelativeLayout>(R.id.badInternetView).visibility = View.VISIBLE

        // The legacy button is hidden when legacyMapsCount() is 0.
        if (GarminMigrationService.instance.legacyMapsCount() == 0){
            val btn = requireView().findViewById<Button>(R.id.legacyButton) as Button
            btn?.visibility = View.INVISIBLE
        }

        // Waiting swaps the offline panel for the waiting view and starts the readiness poll.
        requireView().findViewById<Button>(R.id.waitButton).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.badInternetView).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.waitingView).visibility = View.VISIBLE
            checkGarmin()
        }

        requireView().findViewById<Button>(R.id.legacyButton).setOnClickListener {
            // Legacy maps if available
            GarminStateService.getInstance().appStateInfo.useLegacyMaps = true
            closeWindow(false)
        }
    }

    private fun validNetwork() {
        // A failed refresh falls back to the same offline path as a failed probe.
        GarminStateService.getInstance().refresh { success ->
            if (!success) {
                badNetwork()
            } else if (success){
                if (GarminStateService.getInstance().appStateInfo.hasPilotInitialized) {
                    requireView().findViewById<RelativeLayout>(R.id.waitingView).visibility = View.GONE
                    garminReady()
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.waitingView).visibility = View.VISIBLE
                    checkGarmin()
                }
            }
        }
    }

    private fun garminReady() {
        GarminStateService.getInstance().appStateInfo.useLegacyMaps = false
        if (StartupService.newInstall()) {
            closeWindow(false)
            return
        }
        val migrateStarted = GarminStateService.getInstance().appStateInfo.startedMigrateMaps
        // The migration panel appears only when legacy maps exist and migration has not started;
        // for example, a count of 3 with startedMigrateMaps false shows it. In every other case
        // the dialog closes.
        if (GarminMigrationService.instance.legacyMapsCount() > 0 && !migrateStarted) {
            Static.root.runOnUiThread {
                requireView().findViewById<RelativeLayout>(R.id.waitingView).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.migrationView).visibility = View.VISIBLE
            }
        } else {
            closeWindow(false)
        }
    }

    private fun closeWindow(closeApp: Boolean){
        Static.root.runOnUiThread {
            // dismissAllowingStateLoss does not throw if the activity state has already been
            // saved.
            dismissAllowingStateLoss()
            listener?.appState(closeApp)
        }
    }

    @Volatile
    var stop : Boolean = false

    private val timer = Timer()

    override fun onDestroyView() {
        synchronized(this) {
            // stop is set and the timer cancelled under the same lock used for scheduling;
            // scheduling on a cancelled Timer would throw IllegalStateException.
            stop = true
            timer.cancel()
        }
        super.onDestroyView()
    }

    private fun checkGarmin() {
        // Ends the poll chain after destroy or once readiness has been seen.
        if (stop) return
        println("checking....")

        if (GarminXMLDownloadService.getInstance().isReallyReady()) {
            println("....done")
            // stop is set before garminReady, so a pending timer run returns at once.
            stop = true
            garminReady()
        } else {
            println("waiting....")
            synchronized(this) {
                // This is re-checked under the lock, because onDestroyView may have run since the
                // first test.
                if (stop) return
                // Schedules the next check 1500 ms later on the Timer thread, repeating until
                // ready or stopped.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        checkGarmin()
                    }
                }, 1500)
            }
        }
    }
}
