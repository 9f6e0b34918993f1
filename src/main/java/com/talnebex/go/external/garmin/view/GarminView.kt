/*
 * Builds a vertical Garmin status screen from an inflated layout and serves as the View side of
 * GarminContract. The presenter pushes connection status, battery, product, location, AHRS, ADS-B
 * and traffic data through the override methods, and each method writes formatted strings into
 * text views cached in the constructor. setPresenter has to run before the view is attached to a
 * window, because attach starts the presenter and detach disposes it. The route-update mode is
 * kept as three booleans in shared preferences. The constructor restores the selected mode, and
 * the segmented group's listener rewrites all three booleans whenever the selection changes.
 */
package com.talnebex.go.external.garmin.view

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talnebex.go.R
import com.talnebex.go.Source
import com.talnebex.go.external.ExternalRepository
import com.talnebex.go.external.connection.model.ConnectionData
import com.talnebex.go.external.garmin.GarminContract

import info.hoang8f.android.segmented.SegmentedGroup

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GarminView : LinearLayout, GarminContract.View {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Set only by setPresenter. Reading it before that call throws
     * UninitializedPropertyAccessException, so the view must not reach a window without a
     * presenter.
     */
    private lateinit var mPresenter: GarminContract.Presenter
    /**
     * Shared by the product update time, location times and ADS-B timestamps, and shows only the
     * time of day in the default locale, for example "14:03:27".
     */
    private val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    private lateinit var mainLayout: LinearLayout
    private lateinit var gpsLayout: LinearLayout
    private lateinit var adsbLayout: LinearLayout
    private lateinit var ahrsLayout: LinearLayout

    //Garmin Product Data
    private lateinit var statusText: TextView
    private lateinit var lastUpdateText: TextView
    private lateinit var batteryText: TextView
    private lateinit var heartbeatText: TextView
    private lateinit var gpsStatusText: TextView
    private lateinit var prodNameText: TextView
    private lateinit var prodFirmwareText: TextView
    private lateinit var serialNumText: TextView
    //GPS
    private lateinit var latitudeText: TextView
    private lateinit var longitudeText: TextView
    private lateinit var altitudeText: TextView
    private lateinit var courseText: TextView
    private lateinit var speedText: TextView
    //AHRS
    private lateinit var pitchDegreesText: TextView
    private lateinit var rollDegreesText: TextView
    private lateinit var headinDegreesText: TextView
    //ADSB
    private lateinit var towersCountText: TextView
    private lateinit var notamsCountText: TextView
    private lateinit var metarsCountText: TextView
    private lateinit var tafsCountText: TextView
    private lateinit var pirepsCountText: TextView
    private lateinit var regionalBlocksText: TextView
    private lateinit var conusBlocksText: TextView
    private lateinit var trafficCountText: TextView

    private lateinit var toggleGpsButton: Button

    private lateinit var routeOffButton: RadioButton
    private lateinit var routeAutoButton: RadioButton
    private lateinit var routePromptButton: RadioButton

    private lateinit var routeOptions: SegmentedGroup

    override fun setPresenter(presenter: Any) {
        // Unchecked cast: an argument that is not a GarminContract.Presenter throws
        // ClassCastException here.
        mPresenter = presenter as GarminContract.Presenter
    }

    /**
     * Each shorter constructor passes null or 0 down to the four-argument constructor, so all
     * setup runs in one place.
     */
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): this(context, attrs, defStyle, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int): super(context, attrs, defStyle, defStyleRes) {
        this.orientation = VERTICAL

        // The tree is inflated without a parent and is attached to this layout only by addView at
        // the end of the constructor.
        val layout = inflater.inflate(R.layout.fragment_garmin_connext, null, false)

        mainLayout = layout.findViewById(R.id.graminMainLayout) as LinearLayout
        gpsLayout = layout.findViewById(R.id.garminGPSLayout)   as LinearLayout
        adsbLayout = layout.findViewById(R.id.garminADSBLayout) as LinearLayout
        ahrsLayout = layout.findViewById(R.id.garminAHRSLayout) as LinearLayout

        statusText          = layout.findViewById(R.id.garminStatusText)   as TextView
        lastUpdateText      = layout.findViewById(R.id.garminLastUpdateText)  as TextView
        batteryText         = layout.findViewById(R.id.garminBatteryText)  as TextView
        heartbeatText       = layout.findViewById(R.id.garminHeartBeatText)  as TextView
        gpsStatusText       = layout.findViewById(R.id.garminGPSStatusText)  as TextView
        prodNameText        = layout.findViewById(R.id.garminProdNameText)   as TextView
        prodFirmwareText    = layout.findViewById(R.id.garminFirmwareText)  as TextView
        serialNumText       = layout.findViewById(R.id.garminSerialText)  as TextView
        latitudeText        = layout.findViewById(R.id.garminLatText)  as TextView
        longitudeText       = layout.findViewById(R.id.garminLonText)  as TextView
        altitudeText        = layout.findViewById(R.id.garminAltText)  as TextView
        courseText          = layout.findViewById(R.id.garminCourseText)  as TextView
        speedText           = layout.findViewById(R.id.garminSpeedText)  as TextView
        pitchDegreesText    = layout.findViewById(R.id.garminPitchText)  as TextView
        rollDegreesText     = layout.findViewById(R.id.garminRollText)  as TextView
        headinDegreesText   = layout.findViewById(R.id.garminHeadingText)  as TextView
        towersCountText     = layout.findViewById(R.id.garminTowersText)  as TextView
        notamsCountText     = layout.findViewById(R.id.garminNotamsText)  as TextView
        metarsCountText     = layout.findViewById(R.id.garminMetarsText)  as TextView
        tafsCountText       = layout.findViewById(R.id.garminTafsText)  as TextView
        pirepsCountText     = layout.findViewById(R.id.garminPIREPSText)  as TextView
        regionalBlocksText  = layout.findViewById(R.id.garminRegUSBlocksText)  as TextView
        conusBlocksText     = layout.findViewById(R.id.garminConusBlocksText)  as TextView
        trafficCountText    = layout.findViewById(R.id.garminTrafficText)  as TextView

        toggleGpsButton = layout.findViewById(R.id.btn_useInternalGPS) as Button
        toggleGpsButton.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                toggleInternalGPS()
            }
        })

        routeOffButton = layout.findViewById(R.id.routeOffRB) as RadioButton
        routeAutoButton = layout.findViewById(R.id.routeAutoRB) as RadioButton
        routePromptButton = layout.findViewById(R.id.routePromptRB) as RadioButton

        // The first true key wins, in the order OFF, AUTO, PROMPT. PROMPT defaults to true, so
        // with nothing stored the prompt button is checked. If all three keys are stored as false,
        // no button is checked.
        when {
            prefs().getBoolean(Source.Pref.GARMIN_ROUTE_OFF, false) -> routeOffButton.isChecked = true
            prefs().getBoolean(Source.Pref.GARMIN_ROUTE_AUTO, false) -> routeAutoButton.isChecked = true
            prefs().getBoolean(Source.Pref.GARMIN_ROUTE_PROMPT, true) -> routePromptButton.isChecked = true

        }

        routeOptions = layout.findViewById(R.id.garminRouteUpdate) as SegmentedGroup
        // The listener is registered after the restore above, so checking a button during the
        // restore writes nothing to preferences.
        routeOptions.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.routeOffRB -> toggleGarminRouteOff()
                R.id.routeAutoRB -> toggleGarminRouteAuto()
                R.id.routePromptRB -> toggleGarminRoutePrompt()
            }
        }

        // Because the restore fired no listener, the prompt case is persisted explicitly. On a
        // fresh install this writes OFF=false, AUTO=false and PROMPT=true.
        if (routePromptButton.isChecked) toggleGarminRoutePrompt()

        addView(layout)
    }

    override fun setConnectionStatus(status: String) {
        statusText.text = status
    }

    override fun setBatteryStatus(status: String) {
        batteryText.text = status
    }

    override fun sendProductDataToView(productData: ConnectionData.Product) {
        // The value is cast to Long and formatted directly instead of going through
        // formatTimestamp, so a zero here shows as a clock time rather than "N/A".
        lastUpdateText.text = dateFormat.format(Date(productData.lastUpdate as Long))

        prodNameText.text = productData.prodName
        prodFirmwareText.text = productData.prodFirmware
        serialNumText.text = productData.serialNumber

        // Route buttons are tinted and enabled only when the product reports routes. Nothing in
        // this class disables them again.
        if(productData.hasRoutes) {
            routeOptions.setTintColor(ContextCompat.getColor(context, R.color.talnebexDarkBlue))
            for(i in 0 until routeOptions.childCount){
                routeOptions.getChildAt(i).isEnabled = true
            }
        }

        // The ADS-B and AHRS sections are only ever shown here, never hidden, so a later product
        // without these features leaves them visible.
        if(productData.hasADSB)
            adsbLayout.visibility = View.VISIBLE

        if(productData.hasAHRS)
            ahrsLayout.visibility = View.VISIBLE

        // Also updates the toggle button's caption as a side effect of gpsStatusText.
        gpsStatusText.text = gpsStatusText()
    }

    override fun locationChanged(location: Location) {
        // Latitude and longitude get five decimals, and altitude (metres), bearing (degrees) and
        // speed (m/s) get two. String.format uses the default locale, so the decimal separator may
        // be a comma.
        latitudeText.text = String.format("%.5f", location.latitude)
        longitudeText.text = String.format("%.5f", location.longitude)
        altitudeText.text = String.format("%.2f", location.altitude)
        courseText.text = String.format("%.2f", location.bearing)
        speedText.text = String.format("%.2f", location.speed)
        // The location's fix time overwrites the product update time in the same field.
        lastUpdateText.text = formatTimestamp(location.time)
    }

    override fun sendAhrsDataToView(ahrsData: ConnectionData.AHRS) {
        pitchDegreesText.text = String.format("%.2f", ahrsData.pitch)
        rollDegreesText.text = String.format("%.2f", ahrsData.roll)
        headinDegreesText.text = String.format("%.2f", ahrsData.heading)
    }

    override fun sendAdsbDataToView(adsbData: ConnectionData.ADSB) {
        towersCountText.text = String.format("%d", adsbData.towersCount)
        // Each ADS-B field pairs its count with its timestamp, for example a count of 12 with
        // timestamp 0 shows "12 | N/A".
        notamsCountText.text = String.format("%d | %s", adsbData.notamsCount, formatTimestamp(adsbData.notamsTimestamp))
        metarsCountText.text = String.format("%d | %s", adsbData.metarsCount, formatTimestamp(adsbData.metarsTimestamp))
        tafsCountText.text = String.format("%d | %s", adsbData.tafsCount, formatTimestamp(adsbData.tafsTimestamp))
        pirepsCountText.text = String.format("%d | %s", adsbData.pirepsCount, formatTimestamp(adsbData.pirepsTimestamp))
        regionalBlocksText.text = String.format("%d | %s", adsbData.regionalBlocks, formatTimestamp(adsbData.regionalTimestamp))
        conusBlocksText.text = String.format("%d | %s", adsbData.conusBlocks, formatTimestamp(adsbData.conusTimestamp))

    }

    override fun sendTrafficDataToView(trafficData: ConnectionData.ADSB.Traffic) {
        trafficCountText.text = String.format("%d", trafficData.trafficCount)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Ties the presenter's lifetime to the window. Each attach starts it again, and each
        // detach disposes it.
        mPresenter.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPresenter.dispose()
    }

    /**
     * Reads the ADS-B GPS flag, sets the button caption to the other source, and returns a label
     * for the current source. For example, true gives the button "Use Android's GPS" and returns
     * "Using ADS-B GPS".
     */
    private fun gpsStatusText() : String{
        val useADSBGPS = ExternalRepository.GetUseADSBGPS()

        if(ExternalRepository.GetUseADSBGPS() == false){
            toggleGpsButton.text = "Use ADS-B GPS"
        } else {
            toggleGpsButton.text = "Use Android's GPS"
        }

        return if(useADSBGPS) "Using ADS-B GPS" else "Using Android's GPS"
    }

    private fun toggleInternalGPS() {
        // Asks the presenter to set the flag to the opposite of the repository's current value.
        // The caption and status below read the repository again after this call.
        mPresenter.setADSBGPS(ExternalRepository.GetUseADSBGPS() == false)

        if(ExternalRepository.GetUseADSBGPS() == false){
            toggleGpsButton.text = "Use ADS-B GPS"
        } else {
            toggleGpsButton.text = "Use Android's GPS"
        }

        gpsStatusText.text = gpsStatusText()

        // The position fields show dashes until the next locationChanged call arrives from the
        // newly chosen source.
        latitudeText.text = "------"
        longitudeText.text = "------"
        altitudeText.text = "------"
        courseText.text = "------"
        speedText.text = "------"
    }

    private fun formatTimestamp(timestamp: Long) : String {

        // A timestamp of zero is treated as "no data yet" and shows "N/A" instead of a clock time.
        return if(timestamp == 0L){
            "N/A"
        } else {
            dateFormat.format(Date(timestamp))
        }
    }

    /**
     * Each route toggle writes all three keys so that exactly one is true, which keeps the
     * constructor's restore order unambiguous. Each commit writes to storage synchronously on the
     * calling thread.
     */
    private fun toggleGarminRouteOff(){
        editor().putBoolean(Source.Pref.GARMIN_ROUTE_OFF, true).commit()
        editor().putBoolean(Source.Pref.GARMIN_ROUTE_AUTO, false).commit()
        editor().putBoolean(Source.Pref.GARMIN_ROUTE_PROMPT, false).commit()
    }

    private fun toggleGarminRouteAuto(){
        editor().putBoolean(Source.Pref.GARMIN_ROUTE_OFF, false).commit()
        editor().putBoolean(Source.Pref.GARMIN_ROUTE_AUTO, true).commit()
        editor().putBoolean(Source.Pref.GARMIN_ROUTE_PROMPT, false).commit()
    }

    private fun toggleGarminRoutePrompt(){
        editor().putBoolean(Source.Pref.GARMIN_ROUTE_OFF, false).commit()
        editor().putBoolean(Source.Pref.GARMIN_ROUTE_AUTO, false).commit()
        editor().putBoolean(Source.Pref.GARMIN_ROUTE_PROMPT, true).commit()
    }

    private fun prefs(): SharedPreferences {
        // Mode 0 is Context.MODE_PRIVATE. All route keys live in this one named preferences file.
        return context.getSharedPreferences(Source.Pref.TALNEBEX_GO, 0)
    }

    private fun editor(): SharedPreferences.Editor {
        // Every call returns a fresh editor, so each put in the toggle methods is committed on its
        // own.
        return  prefs().edit()
    }
}
