/*
 * Fetches the user's nav logs from the navlog web service and saves chosen logs to the
 * user-defined storage directory. The list request runs on the io scheduler, and its JSON is
 * turned into NavLog objects whose dates are rebuilt from short date and time strings by
 * createCalendar. A download writes the HTML file first, then the JSON file, and emits the HTML
 * file name. The URL helpers rebuild request URLs from a saved file's name.
 */
package com.talnebex.go.navlogs

import com.talnebex.go.Root
import com.talnebex.go.Source
import com.talnebex.go.Static
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.navlogs.model.NavLog
import com.talnebex.go.util.Libs
import com.talnebex.go.util.retrofit.ApiUtils
import com.google.gson.JsonElement
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar

class NavLogRepository(private val mRoot: Root) {

    companion object {
        private var mInstance: NavLogRepository? = null

        /**
         * Later calls return the instance built on the first call and ignore their root argument.
         */
        fun getInstance(root: Root): NavLogRepository {
            if (mInstance == null)
                mInstance = NavLogRepository(root)
            return mInstance!!
        }
    }

    fun createNavlogListObservable(): Observable<List<NavLog>> {
        val navlogService = ApiUtils.getNavlogService()

        return navlogService
                .getNavlogsJson("1", Static.active_username(), "DELETEFP", "END", "DROID")
                .subscribeOn(Schedulers.io())
                .map { this.parseNavlogList(it) }
    }

    /**
     * The HTML URL uses the active username while the JSON URL uses the log's own userName.
     */
    fun createDownloadNavlogObservable(navLog: NavLog): Observable<String> {
        val userDefinedDir = UserDefined(mRoot)
        val navlogService = ApiUtils.getNavlogService()

        val htmlURL = Source.Urls.iPadNavlogWx(navLog.crn10, Static.active_username(), navLog.navInput, navLog.wxInput)
        val jsonURL = Source.Urls.iPadHowGoesIt(navLog.crn10, navLog.userName, navLog.navInput, navLog.wxInput)

        val htmlFileName = navLog.fileName
        // The JSON file sits beside the HTML one, e.g. "log.html" becomes "log.json".
        val jsonFileName = navLog.fileName.replace(".html", ".json")

        val observableHTML = navlogService.getNavlogFile(htmlURL)
        val observableJSON = navlogService.getNavlogFile(jsonURL)

        // The JSON observable is subscribed only after the HTML body has been written, so the two
        // writes happen in order.
        return observableHTML.flatMap { body ->
            Libs.writeFileToDisk(body, userDefinedDir.navlogswx0 + htmlFileName)
            observableJSON
        }.map { body ->
            Libs.writeFileToDisk(body, userDefinedDir.navlogswx0 + jsonFileName)
            htmlFileName
        }
    }

    /**
     * Parses the saved file name back into a NavLog and returns null when that parse reports it
     * invalid.
     */
    fun getURLFromFile(fileName: String): String? {
        val navLog = NavLog(fileName, true)
        if (!navLog.isValid) {
            return null
        }
        return Source.Urls.iPadNavlogWx(navLog.crn10, navLog.userName, navLog.navInput, navLog.wxInput)
    }

    fun getHGIURLFromFile(fileName: String): String? {
        val navLog = NavLog(fileName, true)
        if (!navLog.isValid)
            return null
        return Source.Urls.iPadHowGoesIt(navLog.crn10, navLog.userName, navLog.navInput, navLog.wxInput)
    }

    /**
     * Begins from the current time and keeps the current day, hour or minute wherever the strings
     * don't supply them.
     */
    private fun createCalendar(rollOverDay: Calendar, dateStr: String, timeStr: String): Calendar {
        val tempCal = Calendar.getInstance()

        tempCal.set(Calendar.SECOND, 0)
        tempCal.set(Calendar.MILLISECOND, 0)
        tempCal.set(Calendar.YEAR, rollOverDay.get(Calendar.YEAR))

        // The date is the text after the last space, month before the last '/', day after it; "Tue
        // 3/14" gives month index 2, day 14.
        var start = dateStr.lastIndexOf(' ')
        if (start != -1) {
            val month = Integer.parseInt(dateStr.substring(start + 1, dateStr.lastIndexOf('/'))) - 1
            val day = Integer.parseInt(dateStr.substring(dateStr.lastIndexOf('/') + 1))
            tempCal.set(Calendar.MONTH, month)
            tempCal.set(Calendar.DAY_OF_MONTH, day)
        }

        // Only a four-character "HHMM" string sets the time, e.g. "0930" gives 09:30.
        if (timeStr.length == 4) {
            val hour = Integer.parseInt(timeStr.substring(0, 2))
            val minute = Integer.parseInt(timeStr.substring(2))
            tempCal.set(Calendar.HOUR_OF_DAY, hour)
            tempCal.set(Calendar.MINUTE, minute)
        }

        // A month and day earlier than the rollover day move to the next year, e.g. with rollover
        // on Dec 30 an entry of "1/2" becomes Jan 2 of the following year.
        if (tempCal.get(Calendar.MONTH) < rollOverDay.get(Calendar.MONTH) ||
                (tempCal.get(Calendar.MONTH) == rollOverDay.get(Calendar.MONTH) &&
                        tempCal.get(Calendar.DAY_OF_MONTH) < rollOverDay.get(Calendar.DAY_OF_MONTH))) {
            tempCal.set(Calendar.YEAR, rollOverDay.get(Calendar.YEAR) + 1)
        }

        return tempCal
    }

    private fun parseNavlogList(element: JsonElement): List<NavLog> {
        val navlogList = ArrayList<NavLog>()

        val `object` = element.asJsonObject

        // One crn10 from the top level of the response is shared by every log in the list.
        val crn10 = `object`.get("crn10").asString
        val items = `object`.getAsJsonArray("items")
        val rollOverDay = Calendar.getInstance()
        // Rollover is yesterday, so entries from yesterday and today keep their own year.
        rollOverDay.add(Calendar.DAY_OF_YEAR, -1)

        // Each item must carry date, time, departure, arrival, reg, navInput and wxInput, since
        // every get result is read with asString.
        for (item in items) {
            val itemJson = item.asJsonObject

            val nl = NavLog()
            nl.userName = Static.active_username()
            nl.crn10 = crn10

            nl.date = createCalendar(rollOverDay, itemJson.get("date").asString, itemJson.get("time").asString)

            nl.departureAirport = itemJson.get("departure").asString
            nl.arrivalAirport = itemJson.get("arrival").asString
            nl.planeId = itemJson.get("reg").asString
            nl.navInput = itemJson.get("navInput").asString
            nl.wxInput = itemJson.get("wxInput").asString

            navlogList.add(nl)
        }
        return navlogList
    }
}
