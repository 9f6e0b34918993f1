package com.talnebex.go.garminData

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.talnebex.go.R

import java.util.Timer
import java.util.TimerTask

class GarminWaitDialog : DialogFragment() {

    @Volatile
    var stop = false

    var listener: WaitDialogListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dlg_garmin_wait, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkGarmin()

        view.findViewById<Button>(R.id.cancelButton).setOnClickListener { closeWindow(true) }
    }

    private fun closeWindow(errors: Boolean) {
        stop = true
        listener?.finished(errors)
        // The poll runs on a Timer thread and can fire after the dialog is detached or its state
        // is saved, hence the null check and the state-loss dismiss.
        if (fragmentManager != null) {
            dismissAllowingStateLoss()
        }
    }

    // Polls every 1.5 seconds until the Garmin data is ready or the dialog is stopped.
    private fun checkGarmin() {
        println("checking....")
        // A set flag ends polling without closing again or scheduling another tick.
        if (stop) return
        if (GarminXMLDownloadService.getInstance().isReallyReady()) {
            println("....done")
            closeWindow(false)
        } else {
            println("waiting....")
            // Each tick creates a new Timer for one delayed run, cancelled as it runs so that its
            // thread ends.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    checkGarmin()
                }
            }, 1500)
        }
    }
}
