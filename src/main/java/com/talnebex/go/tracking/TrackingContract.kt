/*
 * Declares the tracking screen's roles: a menu view for the button label and dialog, a layout view
 * for the web page and progress overlay, and a presenter that drives both and also takes list
 * clicks as TrackingDelegate.
 */
package com.talnebex.go.tracking

import android.widget.EditText

import com.talnebex.go.BasePresenter
import com.talnebex.go.BaseView

interface TrackingContract {

    interface Menu : BaseView {
        fun setButtonText(buttonText: String)
        fun dismissDialog()
    }

    interface Layout : BaseView {
        fun setWebViewHTMLPath(path: String)
        fun webViewReload()
        fun toggleProgressView(toggle: Boolean)
    }

    interface TrackingDelegate {
        fun trackingListOnItemClick(tailNumber: String)
        fun trackingListOnItemLongClick(tailNumber: String)
    }

    interface Presenter : BasePresenter, TrackingDelegate {
        fun getTracking(tailnumber: EditText)
        fun reloadWebView()
    }

}
