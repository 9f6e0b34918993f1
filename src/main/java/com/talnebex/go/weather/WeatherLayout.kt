/*
 * Shows weather pages in a WebView inside a retained fragment and mirrors its navigation state on
 * the menu view. The presenter must be set through setPresenter before onResume; it is started on
 * resume and disposed on pause, and it pushes addresses in through sendDataToWebView. openHTML
 * resets the page and sets a flag so that the next finished load clears the history. After that,
 * the back and forward buttons follow what the WebView can do.
 */
package com.talnebex.go.weather

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.talnebex.go.BaseFragment
import com.talnebex.go.R

class WeatherLayout(private val mMenuView: WeatherContract.MenuView) : BaseFragment(), WeatherContract.LayoutView {
    private lateinit var mPresenter: WeatherPresenter

    private lateinit var loading: LinearLayout
    private lateinit var webView: WebView
    private var clearHistory = true

    override fun setPresenter(presenter: Any) {
        // Any object other than a WeatherPresenter throws ClassCastException here.
        mPresenter = presenter as WeatherPresenter
    }

    /**
     * Must be called after onCreateView, since webView is lateinit and unset before it.
     */
    override fun sendDataToWebView(data: String) {
        openHTML(data)
    }

    override fun webViewBack() {
        webView.goBack()
    }

    override fun webViewForward() {
        webView.goForward()
    }

    override fun webViewRefresh() {
        webView.reload()
    }

    override fun toggleLoadingLayout(toggle: Boolean) {
        if (toggle) {
            loading.visibility = View.VISIBLE
        } else {
            loading.visibility = View.GONE
        }
    }

    override fun setWxButtonText(text: String) {
        mMenuView.setCenterButtonText(text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, with its presenter and menu view, across configuration
        // changes.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment__weather, container, false)

        loading = view.findViewById(R.id.layoutLoading)

        webView = view.findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.builtInZoomControls = true
        webView.settings.cacheMode = 2
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // HTTPS pages will not load HTTP subresources.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webView.webViewClient = object : WebViewClient() {
            // Resends form data without asking the user when a page with a submitted form is
            // reloaded.
            override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
                resend.sendToTarget()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                // Drop the history left over from the previously opened page
                if (clearHistory) {
                    clearHistory = false
                    webView.clearHistory()
                }

                // Read after any history clear, so the first page shown after openHTML has its
                // back button disabled.
                mMenuView.toggleBackButton(webView.canGoBack())
                mMenuView.toggleForwardButton(webView.canGoForward())
                toggleLoadingLayout(false)
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        mPresenter.start()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.dispose()
    }

    private fun openHTML(data: String) {
        mMenuView.toggleForwardButton(false)
        mMenuView.toggleBackButton(false)
        webView.clearHistory()
        clearHistory = true
        webView.stopLoading()
        // The blank load replaces the old page before the new URL arrives. data is loaded as a
        // URL, not as markup.
        webView.loadData("", "text/plain", null)
        webView.loadUrl(data)
    }
}
