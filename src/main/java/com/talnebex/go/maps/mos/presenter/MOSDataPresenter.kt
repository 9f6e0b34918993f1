/*
 * Reads an airport's MOS file from the download directory, turns each data line into a colored
 * callout row, and hands the rows to the callout view. start reads the file already on disk on an
 * io thread. refreshDataView first waits on the repository's zip observable and then re-reads the
 * same file. Both paths refill the one shared cells list in parse and show it on the main thread,
 * while errors hide progress and show a toast. dispose cancels any load still running.
 */
package com.talnebex.go.maps.mos.presenter

import android.app.Activity
import android.content.Context
import android.graphics.Color

import com.talnebex.go.Static
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.maps.mos.MOSContract
import com.talnebex.go.maps.mos.model.MOSListData
import com.talnebex.go.maps.mos.repo.MOSRepository
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.InetUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Display MOS Data in the callout.
 * MOS Data is parsed into this callout cell by cell.
 */
class MOSDataPresenter(baseView: MOSContract.CalloutView,
                       airportId: String) : MOSContract.CalloutPresenter {

    private val mBaseView: MOSContract.CalloutView = baseView
    private val mAirportId: String = airportId

    private val stringFormat = SimpleDateFormat("E MM/dd/yyyy", Locale.getDefault())
    /**
     * Reads the eight-digit month-day-year field. stringFormat then prints it with an abbreviated
     * weekday and slashes, both in the default locale.
     */
    private val dateFormat = SimpleDateFormat("MMddyyyy", Locale.getDefault())

    /**
     * This list is rebuilt in place on each parse and handed to the view by reference, so a later
     * load changes the list the view already holds.
     */
    private val cells = mutableListOf<MOSListData>()

    private val disposables: CompositeDisposable = CompositeDisposable()

    init {
        mBaseView.setPresenter(this)
    }

    override fun start() {

        // fromCallable emits once after openFile returns, so onNext shows the freshly parsed
        // cells. Any read or parse exception goes to the error handler instead. This path never
        // calls showProgress.
        val disposable = Observable.fromCallable {

            openFile()

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mBaseView.displayData(cells)
                }, {
                    mBaseView.hideProgress()
                    CTToast.showErrorMessage(Static.root as Activity, "No MOS Data for this airport")
                }, {
                    mBaseView.hideProgress()
                })
        disposables.add(disposable)
    }

    override fun refreshDataView() {
        /**
         * Reload the MOS data and redisplay it; requires an internet connection.
         * The progress bar is shown while the data is reloaded.
         */
        if (!InetUtil.isConnected(Static.root as Context)) {
            CTToast.showErrorMessage(Static.root as Activity, "No internet connection - cannot reload")
            return
        }

        mBaseView.showProgress()
        // Each item from the repository's zip observable triggers a re-read of the airport file on
        // a computation thread before the UI update.
        val disposable = MOSRepository.getInstance(Static.root)
                .createMosZipObservable()
                .observeOn(Schedulers.computation())
                .map {
                    openFile()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The old rows are dropped from the view before the refilled list is shown.
                    mBaseView.clearData()
                    mBaseView.displayData(cells)
                }, {
                    mBaseView.hideProgress()
                    CTToast.showErrorMessage(Static.root as Activity, "No MOS Data for this airport")
                }, {
                    mBaseView.hideProgress()
                })
        disposables.add(disposable)
    }

    override fun dispose() {
        // A disposed CompositeDisposable also disposes anything added to it later, so loads
        // started after this call are cancelled at once.
        disposables.dispose()
        disposables.clear()
    }

    @Throws(FileNotFoundException::class, ParseException::class)
    private fun openFile() {
        // The mosZip prefix is joined directly to the airport id and ".dat", with no separator
        // added here. A missing file throws, and the exception reaches the subscriber's error
        // handler.
        val file = File(UserDefined.mosZip + mAirportId + ".dat")
        file.bufferedReader().use {
            parse(it.readText())
        }
    }

    @Throws(ParseException::class)
    private fun parse(dataString: String) {
        // Emptied first so a reload replaces rows rather than appending them. Lines are split on
        // CRLF only.
        cells.clear()

        /**
         * Skip the first line (header) and the last line of the data.
         */
        val data = dataString.split("\r\n").drop(1).dropLast(1)

        for (i in data) {
            // Fields are pipe-separated and read by position: 1 is the date, 2 the hour, 22 to 25
            // the category codes and 26 the weather text. A line with fewer than 27 fields throws
            // an index exception.
            val singleCell = i.split("|")
            val date = singleCell[1]
            // Only the first two characters are kept as the hour, so "0600" becomes "06:00Z".
            val time = "${singleCell[2].substring(0, 2)}:00Z"

            // A bad date throws ParseException and ends the whole load, which can leave cells
            // partly filled.
            val mosDate = dateFormat.parse(date)
            val dateFormatted = stringFormat.format(mosDate)
            val dateTimeFormatted = "$dateFormatted $time"

            cells.add(MOSListData().apply {

                dateTime = dateTimeFormatted
                wxDetails = singleCell[26]
                ceilColor = getColorForCeilVis(singleCell[22])
                visColor = getColorForCeilVis(singleCell[23])
                windColor = getColorForWind(singleCell[24])
                tempColor = getColorForTemp(singleCell[25])
            })
        }
    }

    /**
     * Gets the color for the Cell Item based on values from the string of data.
     *
     * @param value
     * @return colorValue
     */
    private fun getColorForCeilVis(value: String): Int {
        // Codes match exactly and case-sensitively. Any unlisted code falls back to the gray
        // shared by all three color mappers.
        return when (value) {
            "LIFR" -> Color.parseColor("#FF4081")
            "IFR" -> Color.parseColor("#B71C1C")
            "MVFR" -> Color.parseColor("#2196F3")
            "VFR" -> Color.parseColor("#4CAF50")
            else -> Color.parseColor("#757575")
        }
    }

    private fun getColorForWind(value: String): Int {
        // Uses the same four colors as ceiling and visibility, with the windiest level in the LIFR
        // color.
        return when (value) {
            "Real Windy" -> Color.parseColor("#FF4081")
            "High" -> Color.parseColor("#B71C1C")
            "Breezy" -> Color.parseColor("#2196F3")
            "Light" -> Color.parseColor("#4CAF50")
            else -> Color.parseColor("#757575")
        }
    }

    private fun getColorForTemp(value: String): Int {
        // Has three levels, and hot takes the IFR red.
        return when (value) {
            "Hot" -> Color.parseColor("#B71C1C")
            "Cold" -> Color.parseColor("#2196F3")
            "Mild" -> Color.parseColor("#4CAF50")
            else -> Color.parseColor("#757575")
        }
    }

}
