/*
 * Draws a map overlay of airport forecast markers. It reads a JSON array of per-airport records
 * from a file, turns each record into a coloured circle for the chosen date and time, and gives
 * the overlay to the view. start() must run first: it creates or fetches the overlay from
 * MOSRepository and restores the category flags, date and time from stored preferences. Loading
 * runs off the main thread through RxJava. openFile() fills the graphics staging list, then
 * populateLayer() copies it into the overlay on the main thread; retrieveData() downloads before
 * loading, while parseSavedData() reloads the stored file and cancels any earlier reload.
 */
package com.talnebex.go.maps.mos.presenter

import android.graphics.Color
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol
import com.talnebex.go.Root
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.maps.mos.MOSContract
import com.talnebex.go.maps.mos.model.MOSData
import com.talnebex.go.maps.mos.model.MOSLayer
import com.talnebex.go.maps.mos.model.MOSRawData
import com.talnebex.go.maps.mos.repo.MOSRepository
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.InetUtil
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MOSPresenter(private val mBaseView: MOSContract.View, private val mRoot: Root) : MOSContract.Presenter {

    private val disposables = CompositeDisposable()
    /**
     * Category toggles. In getColorForSymbol the first three take precedence over temperature, and
     * validateInputs rejects a load when all four are false.
     */
    private var isCeiling = false
    private var isVisibility = false
    private var isWindSpeed = false
    private var isTemp = false
    /**
     * mTime holds HHmm digits and mDate holds MMddyyyy digits, the forms that setTimeCheckListener
     * and setDateCheckListener produce and that validateInputs parses.
     */
    private var mTime = ""
    private var mDate = ""
    /**
     * Concatenation of mDate and mTime. It must equal the first two pipe fields of a wxData entry
     * for that entry's values to colour a marker.
     */
    private var dateTimeKey = ""
    /**
     * Staging list that createGraphic fills on a worker thread and that populateLayer drains into
     * the overlay on the main thread.
     */
    private val graphics = mutableListOf<Graphic>()
    /**
     * Most recent parseSavedData load, kept so the next call can cancel it.
     */
    private var loadDisposable: Disposable? = null
    /**
     * Assigned only in start(), so calling removeDataLayer or loading data before start() throws
     * because the property is still uninitialized.
     */
    private lateinit var mOverlay : GraphicsOverlay

    init {
        // Registers with the view so the view can call back into this presenter.
        mBaseView.setPresenter(this)
    }

    override fun start() {
        if (MOSRepository.getInstance(mRoot).getMosLayer() == null)
            MOSRepository.getInstance(mRoot).setMosLayer(MOSLayer().createLayer())

        // The overlay is read back from the repository rather than created here; a null after the
        // setter above ends in a NullPointerException.
        mOverlay = MOSRepository.getInstance(mRoot).getMosLayer()?: throw NullPointerException()

        isCeiling = mRoot.getter.getBoolean("kIsCeiling", false)
        isVisibility = mRoot.getter.getBoolean("kIsVisibility", false)
        isWindSpeed = mRoot.getter.getBoolean("kIsWindSpeed", false)
        isTemp = mRoot.getter.getBoolean("kIsTemp", false)
        mDate = mRoot.getter.getString("kDateString", "")
        mTime = mRoot.getter.getString("kTimeString", "")
        // Rebuilt here so that marker colour lookups match the restored date and time.
        dateTimeKey = "$mDate$mTime"

        MOSRepository.getInstance(mRoot).checkForFileUpdate(Date().time)
    }

    override fun retrieveData() {
        if (!InetUtil.isConnected(mRoot)) {
            CTToast.showErrorMessage(mRoot, "No internet connection - cannot refresh")
            return
        }
        mBaseView.displayProgress("Refreshing MOS Data...")
        // The download runs on the io scheduler, and each value it emits triggers a full
        // openFile() pass on the computation scheduler. The Boolean result is handled on the main
        // thread, and the progress display is dismissed only on error or completion.
        val disposable: Disposable = refreshDataObservable()
                .observeOn(Schedulers.computation())
                .map { openFile() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ success ->
                    if (success) {
                        populateLayer()
                    } else {
                        // false means validateInputs rejected the flags, date or time, so no
                        // graphics were parsed.
                        CTToast.showErrorMessage(mRoot, "Invalid Inputs - check date and time")
                    }
                }, { error ->
                    error.printStackTrace()
                    CTToast.showErrorMessage(mRoot, "An error occurred, try again")
                    mBaseView.dismissProgress()
                }, {
                    CTToast.showSuccessMessage(mRoot, "Data Refreshed")
                    mBaseView.dismissProgress()
                })
        disposables.add(disposable)
    }

    override fun parseSavedData() {
        if (!hasDataForFutureForecast()) {
            CTToast.showErrorMessage(mRoot, "Error - No data for this future forecast")
            removeDataLayer()
            return
        }
        mBaseView.displayProgress("Loading MOS Data...")
        // CompositeDisposable.remove also disposes, so an earlier reload still in flight is
        // cancelled before the new one starts.
        loadDisposable?.let { disposables.remove(it) }
        // Clearing inside the callable runs it on the same single-thread scheduler as the parse,
        // so the list is emptied just before it is refilled, and Schedulers.single() runs these
        // reloads one at a time.
        val disposable: Disposable = Observable.fromCallable {
                    graphics.clear()
                    openFile()
                }
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ success ->
                    if (success) {
                        populateLayer()
                    } else {
                        CTToast.showErrorMessage(mRoot, "Invalid Inputs - check date and time")
                    }
                }, { error ->
                    error.printStackTrace()
                    CTToast.showErrorMessage(mRoot, "An error occurred, try again")
                    mBaseView.dismissProgress()
                }, {
                    // Unlike retrieveData, completion here shows no success message.
                    mBaseView.dismissProgress()
                })
        disposables.add(disposable)
        loadDisposable = disposable
    }

    override fun removeDataLayer() {
        mBaseView.removeOverlyFromMap(mOverlay)
    }

    override fun dispose() {
        // Cancels pending loads but keeps the container usable after the next start()
        disposables.clear()
    }

    override fun setCeilingCheck(checked: Boolean) {
        isCeiling = checked
    }

    override fun setVisibilityCheck(checked: Boolean) {
        isVisibility = checked
    }

    override fun setWindSpeedCheck(checked: Boolean) {
        isWindSpeed = checked
    }

    override fun setTemperatureCheck(checked: Boolean) {
        isTemp = checked
    }

    override fun setDateCheckListener(dateText: String) {
        // Takes the second space-separated token and drops its slashes, so a token in MM/dd/yyyy
        // form becomes the MMddyyyy digits that validateInputs parses. Text with no space throws
        // IndexOutOfBoundsException.
        mDate = dateText.split(" ")[1].replace("/", "")
        // The value is persisted so that start() restores it later, and the layer is then reloaded
        // for the new date.
        mRoot.setter.putString("kDateString", mDate)
        mRoot.setter.commit()
        parseSavedData()
    }

    override fun setTimeCheckListener(timeText: String) {
        // Strips the Z suffix and the colon, so "12:00Z" becomes "1200", matching the HHmm
        // pattern.
        mTime = timeText.replace("Z", "").replace(":", "")
        mRoot.setter.putString("kTimeString", mTime)
        mRoot.setter.commit()
        parseSavedData()
    }

    private fun openFile(): Boolean {
        if (!validateInputs()) {
            return false
        }
        // Streams the array one element at a time with JsonReader instead of reading the whole
        // file into one object.
        File(UserDefined.mosJson).reader().buffered().use { fileReader ->
            val reader = JsonReader(fileReader)
            val gson = Gson()
            reader.beginArray()
            while (reader.hasNext()) {
                // Each element is deserialized into MOSRawData and turned into a graphic at once.
                val rawData = gson.fromJson<MOSRawData>(reader, MOSRawData().javaClass)
                parse(rawData)
            }
            reader.endArray()
            reader.close()
        }
        // Reached only after every element has been parsed. Any exception from reading or parsing
        // goes to the subscriber's error callback.
        return true
    }

    private fun parse(parseData: MOSRawData) {
        val data = MOSData()
        data.airportid = parseData.airportID
        // The !! operators throw if a record lacks latitude, longitude or wxData, which aborts the
        // whole load.
        data.latitude = parseData.latitude!!.toDouble()
        data.longitude = parseData.longitude!!.toDouble()
        for (s in parseData.wxData!!) {
            // Entries are pipe-separated fields: date, time, ceiling, visibility, wind,
            // temperature. For "d|t|VFR|IFR|Light|Mild" the key is "dt", and each map gets one
            // value under it; fewer than six fields throws.
            val info = s.split("|")
            val key = info[0] + info[1]
            val ceiling = info[2]
            val viz = info[3]
            val windSpeed = info[4]
            val temperature = info[5]
            data.ceiling[key] = ceiling
            data.visibility[key] = viz
            data.windSpeed[key] = windSpeed
            data.temperature[key] = temperature
        }
        createGraphic(data)
    }

    private fun createGraphic(dataModel: MOSData) {
        val id = dataModel.airportid!!
        val likelihood = dataModel.latitude!!
        val lon = dataModel.longitude!!
        val color = getColorForSymbol(dataModel)

        val simpleMarkerSymbol = SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, color, 30f)

        // Point takes x then y, so longitude comes first. The WGS84 point is projected to Web
        // Mercator before it becomes a graphic.
        val gsPoint = Point(lon, likelihood, SpatialReferences.getWgs84())
        val webMercatorPoint = GeometryEngine.project(gsPoint, SpatialReferences.getWebMercator())
        val attributes = HashMap<String, Any>()
        // airport_id is the only attribute stored on the graphic.
        attributes["airport_id"] = id

        val graphic = Graphic(webMercatorPoint, attributes, simpleMarkerSymbol)

        graphics.add(graphic)
    }

    private fun getColorForSymbol(dataModel: MOSData): Int {

        // Flight categories, wind levels and temperature levels share one 0–3 scale, so values
        // with the same index get the same colour in the final when.
        val vfrEnabled = 0
        val mvfrEnabled = 1
        val ifrEnabled = 2
        val lifrEnabled = 3
        val lightEnabled = 0
        val breezyEnabled = 1
        val windyEnabled = 2
        val realWindyEnabled = 3
        val mildEnabled = 0
        val coldEnabled = 1
        val hotEnabled = 2

        // A missing key yields null, which matches no branch and so maps to -1.
        val ceiling = dataModel.ceiling[dateTimeKey]
        val visibility = dataModel.visibility[dateTimeKey]
        val windSpeed = dataModel.windSpeed[dateTimeKey]
        val temperature = dataModel.temperature[dateTimeKey]

        var status = -1

        // When any of ceiling, visibility or wind is selected, temperature is ignored. Otherwise
        // temperature alone decides the colour.
        if (isCeiling || isVisibility || isWindSpeed) {
            if (isCeiling) {
                status = when (ceiling) {
                    "VFR" -> vfrEnabled
                    "MVFR" -> mvfrEnabled
                    "IFR" -> ifrEnabled
                    "LIFR" -> lifrEnabled
                    else -> -1
                }
                if (status <= -1) status = -1
            }

            if (isVisibility) {
                val visibilityStatus = when (visibility) {
                    "VFR" -> vfrEnabled
                    "MVFR" -> mvfrEnabled
                    "IFR" -> ifrEnabled
                    "LIFR" -> lifrEnabled
                    else -> -1
                }
                // Keeps the highest index among the selected categories. Example: ceiling MVFR
                // (1), visibility IFR (2) and wind Light (0) give status 2, which gets the
                // ifrEnabled colour.
                if (visibilityStatus > status) status = visibilityStatus
            }

            if (isWindSpeed) {
                val windSpeedStatus = when (windSpeed) {
                    "Light" -> lightEnabled
                    "Breezy" -> breezyEnabled
                    "Windy" -> windyEnabled
                    "Real Windy" -> realWindyEnabled
                    else -> -1
                }
                if (windSpeedStatus > status) status = windSpeedStatus
            }
        } else {
            if (isTemp) {
                status = when (temperature) {
                    "Mild" -> mildEnabled
                    "Cold" -> coldEnabled
                    "Hot" -> hotEnabled
                    else -> -1
                }
                if (status <= -1) status = -1
            }
        }

        // Any status outside 0–3 gets the fallback colour. This includes -1, when nothing matched
        // or nothing was selected.
        return when (status) {
            vfrEnabled -> Color.parseColor("#4CAF50")
            mvfrEnabled -> Color.parseColor("#2196F3")
            ifrEnabled -> Color.parseColor("#B71C1C")
            lifrEnabled -> Color.parseColor("#FF4081")
            else -> Color.parseColor("#757575")
        }
    }

    private fun validateInputs(): Boolean {
        if (!isCeiling && !isVisibility && !isWindSpeed && !isTemp) {
            return false
        }
        if (mDate != "" && mTime != "") {
            // The text is parsed as UTC. An unparseable string throws ParseException, which
            // reaches the subscriber's error callback, and a forecast time earlier than now is
            // rejected.
            val time = SimpleDateFormat("MMddyyyy HHmm", Locale.getDefault())
            time.timeZone = TimeZone.getTimeZone("UTC") // the hours are Z
            if (time.parse("$mDate $mTime").before(Date())) {
                return false
            }
            // Refreshed only after the checks pass, just before getColorForSymbol reads it during
            // parsing.
            dateTimeKey = "$mDate$mTime"
            // Stores that the MOS layer is switched on.
            mRoot.setter.putBoolean("kIsMosLayerToggled", true)
            mRoot.setter.commit()
            return true
        }
        return false
    }

    private fun populateLayer() {
        // Replaces the graphics the overlay already holds, then empties the staging list for the
        // next load.
        mOverlay.graphics.clear()
        mOverlay.graphics.addAll(graphics)
        mBaseView.addOverlayToMap(mOverlay)
        graphics.clear()
    }

    private fun hasDataForFutureForecast(): Boolean {
        // All three indices default to -1 when unset.
        val dayGroupIndex = mRoot.getter.getInt("kDateInt", -1)
        val hourGroupIndex = mRoot.getter.getInt("kTimeInt", -1)
        val futureTimeIndex = mRoot.getter.getInt("kFutureMOSIndex", -1)
        // Only day group 3 can fail. Hour groups 3, 5 and 7 always fail, and groups 1, 2, 4 and 6
        // need the future index to reach 5, 2, 3 and 5. Example: day 3, hour 4, index 2 gives
        // false.
        if (dayGroupIndex == 3) {
            if (hourGroupIndex == 1 && futureTimeIndex < 5) return false
            if (hourGroupIndex == 2 && futureTimeIndex < 2) return false
            if (hourGroupIndex == 4 && futureTimeIndex < 3) return false
            if (hourGroupIndex == 6 && futureTimeIndex < 5) return false
            if (hourGroupIndex == 3 || hourGroupIndex == 5 || hourGroupIndex == 7) return false
        }
        return true
    }

    private fun refreshDataObservable(): Observable<Any> {
        // subscribeOn(io) puts the download on an I/O thread; retrieveData then moves parsing to
        // the computation scheduler.
        return MOSRepository.getInstance(mRoot).mosDataDownloadObservable().subscribeOn(Schedulers.io())
    }
}
