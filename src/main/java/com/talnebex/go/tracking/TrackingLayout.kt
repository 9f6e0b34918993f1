/*
 * Shows tracking pages in a web view with a loading overlay and forwards resume and pause to the
 * presenter, which restores the last page on start and clears pending downloads on dispose.
 * setPresenter must run before onResume, and onCreateView before any load, reload or progress
 * call, because those fields are lateinit.
 */
package com.talnebex.go.tracking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.talnebex.go.R
import com.talnebex.go.Root

class TrackingLayout(private val mRoot: Root) : Fragment(), TrackingContract.Layout {

    private lateinit var mPresenter: TrackingPresenter
    private lateinit var webView: WebView
    private lateinit var loading: LinearLayout

    override fun setPresenter(presenter: Any) {
        this.mPresenter = presenter as TrackingPresenter
    }

    override fun setWebViewHTMLPath(path: String) {
        loadWebViewUrl(path)
    }

    override fun webViewReload() {
        webView.reload()
    }

    override fun toggleProgressView(toggle: Boolean) {
        if (toggle)
            loading.visibility = View.VISIBLE
        else
            loading.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retained instance keeps its presenter across configuration changes, while the views
        // are rebuilt in onCreateView.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment__tracking, container, false)

        loading = v.findViewById(R.id.layoutLoading)

        webView = v.findViewById(R.id.webView)
        webView.webViewClient = WebViewClient()
        webView.settings.builtInZoomControls = true
        webView.settings.javaScriptEnabled = true
        // Pages are always fetched fresh instead of from cache, and secure pages may not pull
        // insecure subresources.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        return v
    }

    override fun onResume() {
        super.onResume()
        mPresenter.start()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.dispose()
    }

    private fun loadWebViewUrl(data: String) {
        // Stops any current load and blanks the page first, so the previous page does not stay
        // visible while the new URL loads.
        webView.stopLoading()
        webView.loadData("", "text/plain", null)
        webView.loadUrl(data)
    }
}
