/*
 * Drives weather briefings for the two weather views, registering itself with both when it is
 * constructed. start replays the last URL and name saved in preferences. Queries from the dialog
 * fields or from list taps go to handleOnlineWxOperation, which builds a URL and downloads it on
 * an IO thread. It saves the page as an html file in a per-user folder, then updates the views on
 * the main thread and stores the name and URL. When offline, list taps fall back to the saved
 * file, and all subscriptions are held in disposables so dispose can cancel them.
 */
package com.talnebex.go.weather

import android.widget.EditText

import com.talnebex.go.Root
import com.talnebex.go.Source
import com.talnebex.go.Static
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.InetUtil
import com.talnebex.go.util.Libs
import com.talnebex.go.util.retrofit.ApiUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class WeatherPresenter internal constructor(private val mRoot: Root, private val mMenuView: WeatherContract.MenuView,
                                            private val mBaseView: WeatherContract.LayoutView) : WeatherContract.Presenter {

    private val disposables = CompositeDisposable()
    /**
     * The weather storage root plus the active username and a slash, computed once at
     * construction. Files are named "<query>.html".
     */
    private val wxDirectory = UserDefined(mRoot).weather + Static.active_username() + "/"

    init {
        mMenuView.setPresenter(this)
        mBaseView.setPresenter(this)
    }

    override fun start() {

        // An empty default means that nothing is restored.
        val previousFile = mRoot.getter.getString(Source.Pref.PERSIST_WEATHER_PREV_URL, "")
        val previousName = mRoot.getter.getString(Source.Pref.PERSIST_WEATHER_PREV_NAME, "")

        if (!previousFile.isBlank()) {
            mBaseView.sendDataToWebView(previousFile)
            mBaseView.setWxButtonText(previousName)
        }
    }

    override fun dispose() {
        // Cancels pending downloads but keeps the container usable after the next start()
        disposables.clear()
    }

    override fun getWeatherBriefOnClick(airports: Array<EditText>) {
        if (!InetUtil.isConnected(mRoot)) {
            CTToast.showStatusMessage(mRoot, "No Internet Connection")
            return
        }
        val query: String
        // Field 0 takes priority when it is not empty. Otherwise fields 1 and 2 are joined, for
        // example "" with "KAAA" and "KBBB" gives "KAAA-KBBB", and two empty fields give "-".
        if (airports[0].text.isNotEmpty())
                query = airports[0].text.toString()
        else
                query = (airports[1].text.toString() + "-" + airports[2].text.toString())
        handleOnlineWxOperation(query)
    }

    override fun goBackOnClick() { mBaseView.webViewBack() }

    override fun goForwardOnClick() { mBaseView.webViewForward() }

    override fun refreshOnClick() { mBaseView.webViewRefresh() }

    override fun weatherListOnItemClick(airportString: String) {
        mMenuView.dismissDialog()

        mBaseView.setWxButtonText(airportString)

        // The name is saved before the connectivity check, so it is stored even when the offline
        // fallback has no file.
        mRoot.setter.putString(Source.Pref.PERSIST_WEATHER_PREV_NAME, airportString).commit()

        if (!InetUtil.isConnected(mRoot)) {
            val urlName : String
            if (File("$wxDirectory$airportString.html").exists())
                urlName = "file://${wxDirectory}$airportString.html"
            else
                urlName = "<HTML><BODY>Error:  Unable to display Weather</BODY></HTML>"

            mBaseView.sendDataToWebView(urlName)
            mRoot.setter.putString(Source.Pref.PERSIST_WEATHER_PREV_URL, urlName).commit()
            return
        }
        handleOnlineWxOperation(airportString)
    }

    override fun weatherListOnItemLongClick(airportString: String) {
        val dynamic = wxDirectory + airportString
        val file = File("$dynamic.html")
        // delete() returns false when the file does not exist, which shows the error toast.
        if (file.delete())
            CTToast.showSuccessMessage(mRoot, "$airportString Deleted")
        else
            CTToast.showErrorMessage(mRoot, "Could not delete $airportString")
    }

    private fun handleOnlineWxOperation (airportToSend : String){
        val user = active_username()

        // "A-B" requests a route briefing, anything else is a space separated airport list
        val routeParts = airportToSend.split("-".toRegex()).toTypedArray()
        val url: String

        // "KAAA-KBBB" splits into two parts and becomes a route request; with more dashes only the
        // first two parts are used. Each end is validated on its own.
        if (routeParts.count() > 1)
            if (validAirports(arrayOf(routeParts[0])) && validAirports(arrayOf(routeParts[1])))
                url = Source.Urls.AwRtWxSelToVw(user, routeParts[0], routeParts[1])
            else{
                CTToast.showErrorMessage(mRoot, "Invalid Airport")
                return
            }
        else {
            // For "KAAA KBBB", the spaces become "+" in the URL.
            val arr = airportToSend.split(" ".toRegex()).toTypedArray()
            if (validAirports(arr))
                url = Source.Urls.CellViewWx(user, airportToSend.replace(" ".toRegex(), "+"), true)
            else {
                CTToast.showErrorMessage(mRoot, "Invalid Airport")
                return
            }
        }
        // The file name uses the raw query, spaces and dashes included, so it matches the name
        // that list taps and deletes look up.
        val filePath = "$wxDirectory$airportToSend.html"

        mMenuView.dismissDialog()
        mBaseView.toggleLoadingLayout(true)

        // The map runs before observeOn, so the file is written on the IO thread before the
        // main-thread callbacks fire.
        val weatherDataDownload = ApiUtils.getLoginService().dynamicUrlRequest(url)
                .subscribeOn(Schedulers.io())
                .map { data -> Libs.writeFileToDisk(data, filePath) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mBaseView.setWxButtonText(airportToSend)
                    // The web view is given the remote URL, not the saved file.
                    mBaseView.sendDataToWebView(url)
                }, {
                    e -> e.printStackTrace()
                    CTToast.showErrorMessage(mRoot, "Error, could not retrieve Weather data")
                }, {
                    // Preferences are written only on completion, so a failed download keeps the
                    // previous name and URL.
                    mRoot.setter.putString(Source.Pref.PERSIST_WEATHER_PREV_NAME, airportToSend)
                            .putString(Source.Pref.PERSIST_WEATHER_PREV_URL, url)
                            .commit()
                    CTToast.showSuccessMessage(mRoot, "Weather Brief successfully downloaded")
                })
        // Tracked so that dispose() can cancel a download that is still running.
        disposables.add(weatherDataDownload)
    }

    private fun active_username(): String = Static.active_username()

    // True when at least one non-empty code is 3 or 4 characters long
    private fun validAirports(airports : Array<String>) : Boolean {
        // Empty strings, such as those that come from doubled spaces, are dropped before the
        // length test.
        val airportList = airports.filter { it.isNotEmpty() }
        var valid = false
        airportList.forEach { if (it.length == 3 || it.length == 4) valid = true }
        return valid
    }
}
