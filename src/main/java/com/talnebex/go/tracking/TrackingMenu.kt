/*
 * Hosts the tracking button bar: the center button opens a dialog with a tail-number list and
 * entry field, and the refresh button reloads the page through the presenter. The dialog's Track
 * button passes the entry field to the presenter, list clicks reach the presenter as
 * TrackingDelegate, and the presenter answers by setting the button label and dismissing the
 * dialog. setPresenter must run before either button is pressed.
 */
package com.talnebex.go.tracking

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton

import com.talnebex.go.BaseFragment
import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.dialog.AdvertDialogBuilder
import com.talnebex.go.tracking.list.TrackingListView
import com.talnebex.go.util.DeviceUtils

class TrackingMenu : BaseFragment(), TrackingContract.Menu {

    private lateinit var mPresenter: TrackingPresenter
    private lateinit var mTrackingDialog: AlertDialog
    private lateinit var mTailnumber: EditText

    private lateinit var getTrackingButton: Button

    override fun setPresenter(presenter: Any) {
        this.mPresenter = presenter as TrackingPresenter
    }

    override fun setButtonText(buttonText: String) {
        // Removes every ".html" from the label, e.g. "N123.html" shows as "N123".
        getTrackingButton.text = buttonText.replace(".html", "")
    }

    override fun dismissDialog() {
        // mTrackingDialog is assigned only in displayTrackingDialog, so this must not run before
        // the dialog has been opened once.
        if (mTrackingDialog.isShowing) mTrackingDialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment__tracking_menu, container, false)

        // Registers this fragment in Root's shared current-fragment slot.
        Root.currentfragment[0] = this

        getTrackingButton = v.findViewById(R.id.centerBtn)
        getTrackingButton.setOnClickListener {
            displayTrackingDialog()
        }

        val refreshBtn = v.findViewById<ImageButton>(R.id.refreshBtn)
        refreshBtn.setOnClickListener {
            mPresenter.reloadWebView()
        }

        return v
    }

    private fun displayTrackingDialog() {

        val delegate = mPresenter as TrackingContract.TrackingDelegate
        val trackingListView = TrackingListView(root, delegate)
        val v = trackingListView.getView()
        // The entry field itself is kept, so the Track button reads its text at the moment it is
        // pressed.
        mTailnumber = trackingListView.getTailNumber()

        val builder = AdvertDialogBuilder(root as Context)
        builder.setTitle("Tracking")
        builder.setCancelable(true)
        builder.setView(v)
        builder.setPositiveButton("Track") { _, _ ->
            mPresenter.getTracking(mTailnumber)
        }
        builder.setNegativeButton("Close") { dialog, _ ->
            dialog.dismiss()
        }
        AdvertDialogBuilder.activateAdd(v)

        mTrackingDialog = builder.create()
        // The dialog is shown only while the activity is not finishing; the window sizing below
        // runs either way.
        if (!root.isFinishing) mTrackingDialog.show()

        val screenWidth: Int
        // 400 on tablets and 350 otherwise, passed through Static.dp; the height wraps the content
        // and the window resizes for the soft keyboard.
        screenWidth = if (DeviceUtils.isTablet(root)) 400 else 350
        val width = Static.dp(screenWidth.toFloat())
        mTrackingDialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        mTrackingDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        val layoutParams = mTrackingDialog.window!!.attributes
        // Shifts the dialog sideways by Static.getXOffset(), added to its current x.
        layoutParams.x += Static.getXOffset().toInt()
        mTrackingDialog.window!!.attributes = layoutParams
    }
}
