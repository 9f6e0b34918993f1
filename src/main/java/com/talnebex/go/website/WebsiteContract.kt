/*
 * Pairs the website screen's two views with one presenter. The presenter receives the screen's
 * clicks, drives the web view through LayoutView, and updates the login label and the back and
 * forward buttons through MenuView.
 */
package com.talnebex.go.website

import com.talnebex.go.BasePresenter
import com.talnebex.go.BaseView

interface WebsiteContract {

    interface MenuView : BaseView {
        fun setLoginButtonText(username: String)

        fun toggleWebViewBackButton(toggle: Boolean)

        fun toggleWebViewForwardButton(toggle: Boolean)

    }

    interface LayoutView : BaseView {
        fun loadUrlToWebView(url: String)

        fun webViewReload()

        fun webViewBack()

        fun webViewForward()

        fun toggleLoadingView(toggle: Boolean)
    }

    interface Presenter : BasePresenter {

        fun createFlightPlanOnClick()

        fun webOnClick()

        fun loginOnClick()

        fun webViewReloadOnClick()

        fun webViewBackOnClick()

        fun webViewForwardOnClick()

        fun webViewHomeOnClick()

    }
}
