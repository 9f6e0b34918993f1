/*
 * Declares the weather screen's contract. The presenter drives the content view and the menu view,
 * and list clicks reach it through WeatherDelegate, which Presenter extends.
 */
package com.talnebex.go.weather

import android.widget.EditText

import com.talnebex.go.BasePresenter
import com.talnebex.go.BaseView

interface WeatherContract {
    /**
     * Implemented by the fragment that holds the WebView; calls here act on that page.
     */
    interface LayoutView : BaseView {
        fun sendDataToWebView(data: String)

        fun webViewBack()

        fun webViewForward()

        fun webViewRefresh()

        fun toggleLoadingLayout(toggle: Boolean)

        fun setWxButtonText(text: String)
    }

    /**
     * Navigation and dialog controls the presenter can switch from outside the page view.
     */
    interface MenuView : BaseView {
        fun dismissDialog()

        fun toggleBackButton(toggle: Boolean)

        fun toggleForwardButton(toggle: Boolean)

        fun setCenterButtonText(text: String)
    }

    interface Presenter: BasePresenter, WeatherDelegate {
        fun getWeatherBriefOnClick(airports: Array<EditText>)

        fun goBackOnClick()

        fun goForwardOnClick()

        fun refreshOnClick()
    }

    interface WeatherDelegate {
        fun weatherListOnItemClick(airportString: String)

        fun weatherListOnItemLongClick(airportString: String)
    }
}
