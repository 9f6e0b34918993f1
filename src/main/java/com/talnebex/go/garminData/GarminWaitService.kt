/*
 * Shows the Garmin wait dialog only when legacy maps are off and the device is connected;
 * otherwise it returns without showing anything and the listener is never called.
 */
package com.talnebex.go.garminData

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.talnebex.go.Static
import com.talnebex.go.appInitialization.garmin.GarminStateService
import com.talnebex.go.util.InetUtil

class GarminWaitService {

    companion object {

        @JvmStatic
        fun waitCheck(fragmentManager: FragmentManager, listener: WaitDialogListener) {
            if (!GarminStateService.getInstance().appStateInfo.useLegacyMaps && InetUtil.isConnected(Static.root)) {
                // Show a non-cancelable dialog until the Garmin data is ready.
                GarminWaitDialog().apply {
                    this.listener = listener
                    setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                    // With cancelling off, back press and outside taps cannot dismiss it, so only
                    // the dialog's cancel button or readiness closes it.
                    isCancelable = false
                }.show(fragmentManager, "dialog")
            }
        }
    }
}
