/*
 * Drives the website screen. On start it picks which page the layout view loads and sets the
 * sign-in label, then turns menu taps into web-view navigation, the login screen or an external
 * browser. Both views receive this presenter during construction. Shared state comes from Static's
 * active credentials and a SharedPreferences file. start consumes a one-shot flag and URL pair
 * from that file. A username equal to "pilot", in any case, is treated as signed out throughout.
 */
package com.talnebex.go.website

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

import com.talnebex.go.Root
import com.talnebex.go.Source
import com.talnebex.go.Static

class WebsitePresenter(private val mRoot: Root,
                       private val mMenuView: WebsiteContract.MenuView,
                       private val mLayoutView: WebsiteContract.LayoutView): WebsiteContract.Presenter {

    init {
        // Runs during construction, so each view holds this presenter before it can forward any
        // tap.
        mMenuView.setPresenter(this)
        mLayoutView.setPresenter(this)
    }

    //  MARK: - PRESENTER

    override fun start() {
        val prefs = prefs(mRoot)
        val edit = prefs.edit()
        if (prefs.getBoolean(Source.Pref.DID_CREATE_FLIGHT_PLAN, false)) {
            // A FLIGHT PLAN WAS CREATED, LOAD ITS URL
            val url = prefs.getString(Source.Pref.FLIGHT_PLAN_URL, "")!!
            mLayoutView.loadUrlToWebView(url)
            // THEN CLEANUP
            edit.remove(Source.Pref.FLIGHT_PLAN_URL)
            edit.remove(Source.Pref.DID_CREATE_FLIGHT_PLAN)
            // Removing both keys makes the next start fall back to the home URL. apply writes in
            // the background.
            edit.apply()
        } else {
            // LOAD A NORMAL URL
            mLayoutView.loadUrlToWebView(homeUrl())
        }

        // "PILOT" or "Pilot" yields "Sign In". Any other username is shown as is.
        val button_username = when (Static.active_username().equals("pilot", true)) {
            true -> "Sign In"
            else -> Static.active_username()
        }
        mMenuView.setLoginButtonText(button_username)
    }

    override fun dispose() {

    }

    //  MARK: - WEB VIEW ACTIONS

    override fun webViewBackOnClick() {
        mLayoutView.webViewBack()
    }

    override fun webViewForwardOnClick() {
        mLayoutView.webViewForward()
    }

    override fun webViewReloadOnClick() {
        mLayoutView.webViewReload()
    }

    override fun webViewHomeOnClick() {
        mLayoutView.loadUrlToWebView(homeUrl())
    }

    override fun createFlightPlanOnClick() {
        val username = Static.active_username()
        val password = Static.active_password()

        // IF NOT LOGGED IN
        if (username.equals("pilot", ignoreCase = true)) {
            // PRESENT SIGN IN SCREEN
            loginOnClick()
        }
        else {
            // LOAD CREATE FP PAGE
            val url = "https://mobilefile.planner.example/AwFmsNewFlt.exe?CRN10=1&CARRYUNAME=" + Uri.encode(username) +
                    "&MODE=NEWFP&end=MSGend&ipadfpl=1&departure=k&arrival=k&route=&endroute=2&formfive=" + Uri.encode(password)
            // Uri.encode escapes reserved characters, so an '&' in the username or password stays
            // inside its own query parameter.
            mLayoutView.loadUrlToWebView(url)
        }
    }

    override fun loginOnClick() {
        mRoot.displayLogin()
    }

    override fun webOnClick() {
        // An ACTION_VIEW intent with a web URI is handled by a browser app. startActivity throws
        // ActivityNotFoundException if no app can handle it.
        val openURL = Intent(android.content.Intent.ACTION_VIEW)
        openURL.data = Uri.parse(homeUrl())
        mRoot.startActivity(openURL)
    }

    //  MARK: - LOCAL

    private fun homeUrl(): String {
        val username = Static.active_username()
        val password = Static.active_password()

        return when {
            // A signed-in user gets a URL built from their own credentials. The "pilot" account
            // always gets the fixed "PILOT"/"DEMO" pair, whatever password is stored.
            !username.equals("pilot", true) -> Source.Urls.AwRegUserCk(username, password)
            username.equals("pilot", true) -> Source.Urls.AwRegUserCk("PILOT", "DEMO")
            else -> "https://www.planner.example/"
        }
    }

    private fun prefs(context: Context): SharedPreferences {
        // start reads and then clears the flight-plan keys in this preferences file.
        return context.getSharedPreferences(Source.Pref.TALNEBEX_GO, 0)
    }
}
