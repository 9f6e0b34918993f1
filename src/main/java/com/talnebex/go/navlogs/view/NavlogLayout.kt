/*
 * A retained fragment that shows a downloaded nav log HTML file in a WebView and opens a
 * connectivity dialog. The presenter arrives through setPresenter and is started in onResume and
 * disposed in onPause. The presenter drives the view through setWebViewHTML and
 * toggleProgressView. A missing file produces both an inline error page and a dialog.
 */
package com.talnebex.go.navlogs.view

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.talnebex.go.BaseFragment
import com.talnebex.go.R
import com.talnebex.go.Static
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.maps.connectivity.DeviceOptionsPresenter
import com.talnebex.go.maps.connectivity.DeviceOptionsView
import com.talnebex.go.navlogs.NavlogContract
import com.talnebex.go.navlogs.NavlogPresenter

import java.io.File

class NavlogLayout : BaseFragment(), NavlogContract.LayoutView {

    private lateinit var loading: LinearLayout
    private lateinit var webView: WebView
    private val SEP = File.separator

    /**
     * setPresenter must run before onResume, or the first access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: NavlogPresenter

    var mNavlogDialog: AlertDialog? = null

    override fun setPresenter(presenter: Any) {
        // Throws ClassCastException if handed anything other than a NavlogPresenter.
        mPresenter = presenter as NavlogPresenter
    }

    override fun setWebViewHTML(navlogFile: File) {
        openHTML(navlogFile)
    }

    override fun toggleProgressView(toggle: Boolean) {
        // loading is assigned in onCreateView, so calls before the view exists throw.
        if (toggle) {
            loading.visibility = View.VISIBLE
        } else {
            loading.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance, and with it mPresenter, survives configuration changes.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment__navlogs, container, false)
        loading = rootView.findViewById(R.id.layoutLoading)

        webView = rootView.findViewById(R.id.webView)
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.builtInZoomControls = true
        // Skips the cache so a re-downloaded file with the same path is read fresh.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        return rootView
    }

    override fun onResume() {
        super.onResume()
        mPresenter.start()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.dispose()
    }

    private fun openHTML(htmlFile: File) {
        webView.stopLoading()
        // Stopping and loading a blank page clears the previous log before the new one or the
        // error page appears.
        webView.loadData("", "text/plain", null)

        if (htmlFile.exists()) {
            webView.loadUrl("file:" + SEP + SEP + htmlFile.absolutePath)

        } else {
            val str = "<HTML><BODY>Error:  Unable to display NavLog</BODY></HTML>"
            webView.loadData(str, "text/html", null)

            val builder = CommonDialogBuilder(root)
            builder.setTitle("Error")
            builder.setMessage("Couldn't open Navlog file. \n\n Redownload and try again")
            builder.setNegativeButton("Close") { dialog, _ ->
                dialog?.dismiss()
            }
            builder.setCancelable(true)

            val dialog: AlertDialog = builder.create()
            dialog.setCanceledOnTouchOutside(true)

            // The dialog is shown only while the activity is alive, yet its window is still sized
            // below either way.
            if (!root.isFinishing) {
                dialog.show()
            }
            val window = dialog.window!!

            // The width is 350 dp converted by dp, and the height wraps the content.
            window.setLayout(dp(350f), ViewGroup.LayoutParams.WRAP_CONTENT)

            val wlp = window.attributes

            // Moves the dialog horizontally by the amount from Static.getXOffset.
            wlp.x += Static.getXOffset().toInt()

            window.attributes = wlp
        }
    }

    fun displayAvionicsDialog() {
        val view = DeviceOptionsView(root, route = mPresenter.getCurrentRoute(), isNavLog = true)
        // The presenter is built with the view and not kept in this class.
        DeviceOptionsPresenter(root, view)

        val builder = CommonDialogBuilder(root)
        builder.setTitle("Connectivity")
        builder.setView(view)
        builder.setNegativeButton("Close") { dialog, _ ->
            dialog?.cancel()
        }
        builder.setCancelable(true)
        // Close cancels the dialog, which runs this listener and dismisses it.
        builder.setOnCancelListener { dialog -> dialog.dismiss() }

        // The public field holds the most recent dialog and is replaced on each call.
        mNavlogDialog = builder.create()
        if (!root.isFinishing) {
            mNavlogDialog?.show()
        }
        // The window is taken even when show was skipped, and !! throws if it is null.
        val window = mNavlogDialog!!.window!!
        window.setLayout(Static.dp(350f), ViewGroup.LayoutParams.WRAP_CONTENT)

        val wlp = window.attributes
        wlp.x += Static.getXOffset().toInt()

        window.attributes = wlp
    }
}
