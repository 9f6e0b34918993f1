/*
 * Hosts the website in a WebView fragment that loads URLs when the presenter asks and shows a
 * loading panel while a page loads. When each page finishes, it reports back and forward
 * availability to the menu view. setPresenter must be called before the fragment resumes, and the
 * LayoutView methods need onCreateView to have run, since those fields are lateinit. Links for one
 * external app open in that app when it is installed. Page alerts become native dialogs, and
 * without a connection the web view switches to cache-only loading.
 */
package com.talnebex.go.website

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.talnebex.go.R
import com.talnebex.go.Static
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.InetUtil
import com.talnebex.go.util.InetUtil.ConnectivityNotification
import com.talnebex.go.website.WebsiteContract.LayoutView
import com.talnebex.go.website.WebsiteContract.MenuView
import com.talnebex.go.website.WebsiteContract.Presenter

class WebsiteLayout(private val mMenuView: MenuView) : Fragment(), LayoutView {
    private lateinit var loading: LinearLayout
    private lateinit var webView: WebView
    private lateinit var mPresenter: Presenter

    /**
     * The cast throws ClassCastException if anything other than a Presenter is passed.
     */
    override fun setPresenter(presenter: Any) {
        mPresenter = presenter as Presenter
    }

    override fun loadUrlToWebView(url: String) {
        loadWebViewUrl(url)
    }

    override fun webViewReload() {
        webView.reload()
    }

    override fun webViewForward() {
        webView.goForward()
    }

    override fun webViewBack() {
        webView.goBack()
    }

    override fun toggleLoadingView(toggle: Boolean) {
        if (toggle) {
            loading.visibility = View.VISIBLE
        } else {
            loading.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the fragment instance, and with it the presenter field, across configuration
        // changes.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment__website, container, false)
        webView = view.findViewById(R.id.webviewTalneBex)
        loading = view.findViewById(R.id.layoutLoading)

        val webSettings = webView.settings
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.builtInZoomControls = true
        // Pages are always fetched from the network while connected; cacheConnection switches this
        // to cache-only when offline.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.javaScriptEnabled = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // The tiny initial scale, together with overview mode and wide viewport, opens pages
        // zoomed out to fit the width.
        webView.setInitialScale(1)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Reads the history after each load, so the menu's back and forward buttons match
                // the page now shown.
                mMenuView.toggleWebViewBackButton(webView.canGoBack())
                mMenuView.toggleWebViewForwardButton(webView.canGoForward())
                toggleLoadingView(false)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request!!.url.toString()
                // Hand Garmin Pilot links to the installed Garmin Pilot app
                if (url.contains("garminpilot")) {
                    // getPackageInfo throws NameNotFoundException when the package is absent; an
                    // error toast is then shown and the link loads in the web view instead.
                    try {
                        val packageInfo = context?.packageManager?.getPackageInfo("com.dalnetec.pilot", 0)
                        if (packageInfo != null) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.data = Uri.parse(request.url.toString())
                            startActivity(intent)
                            // True stops the web view from loading the link itself.
                            return true
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        val root = Static.root as Activity?
                        CTToast.showErrorMessage(root, "Error: Please install Garmin Pilot")
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            // Shows the page's alert as a non-cancelable dialog. Confirming the JsResult on OK
            // lets the page's script continue, and returning true tells the web view the alert was
            // handled.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                CommonDialogBuilder(context)
                        .setTitle("Alert")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok) { di, _->
                            result.confirm()
                            di.dismiss()
                        }
                        .setCancelable(false)
                        .create()
                        .show()
                return true
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // start runs only while no page has loaded, so resuming after a page is shown does not
        // restart the presenter.
        if (webView.url == null) {
            mPresenter.start()
        }
    }

    private fun loadWebViewUrl(url: String) {
        // When offline, nothing is loaded and the loading panel is left as it was.
        if (InetUtil.isConnected(context)) {
            toggleLoadingView(true)
            webView.loadUrl(url)
        } else {
            cacheConnection()
        }
    }

    // Without a connection the web view falls back to cached pages only
    private fun cacheConnection() {
        // The result comes back through the callback. Neither branch loads a page; each only sets
        // the cache mode used by later loads.
        InetUtil.checkConnectivity(context, object : ConnectivityNotification {
            override fun hasConnectivity() {
                val webSettings = webView.settings
                webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            }

            override fun noConnectivity() {
                val root = activity as Activity?
                CTToast.showStatusMessage(root, "An Internet connection is required to access www.flightportal.example")
                val webSettings = webView.settings
                webSettings.cacheMode = WebSettings.LOAD_CACHE_ONLY
            }
        })
    }
}
