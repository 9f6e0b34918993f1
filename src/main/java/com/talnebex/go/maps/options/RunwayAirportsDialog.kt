/*
 * Builds a map options dialog for runway centerlines, airport icon style and runway and airport
 * colors. Each choice is saved through the preference setter on Static.root, and the map layers
 * are refreshed only when the map layout is showing. displayOptions inflates the layout, wires the
 * controls and stores the status text, download button and color palette in fields.
 * airportIconChanged and setAirportIconStatus later switch those views between the color palette
 * and a download status panel. Clicks on the color buttons all go through onClick, which maps each
 * button id to a ValueIds constant.
 */
package com.talnebex.go.maps.options

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.Source
import com.talnebex.go.Static
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.maps.MapLayout
import com.talnebex.go.maps.ValueIds
import com.talnebex.go.maps.overlays.OverlayManager
import com.talnebex.go.maps.overlays.airports.AirportsLayerStatus
import com.talnebex.go.routes.RouteLayerManager
import com.talnebex.go.routes.RouteManager
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.DeviceUtils

/**
 * Acts as the single click listener for all sixteen color buttons, so one instance serves one
 * dialog's worth of buttons.
 */
class RunwayAirportsDialog : View.OnClickListener {
    /**
     * These four fields stay null until displayOptions assigns them, so the safe calls in the
     * other methods do nothing before then.
     */
    var iconStatus: TextView? = null
    var downloadButton: Button? = null
    var airportColorHolder: LinearLayout? = null
    var alert: AlertDialog? = null

    @SuppressLint("InflateParams", "SetTextI18n")
    fun displayOptions() {
        // The layout is inflated with no parent and handed to the builder as the dialog's whole
        // content.
        val runwaysDlgView = View.inflate(Static.root, R.layout.dlg_runway_airports, null)
        val builder = CommonDialogBuilder(Static.root)
        builder.setView(runwaysDlgView)
        builder.setCancelable(true)
        builder.setNegativeButton("Close") { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        val toggleRunways = runwaysDlgView.findViewById<View>(R.id.toggleRunways) as CheckBox
        // The stored flag defaults to false when it has never been saved.
        toggleRunways.isChecked = Static.root.getter.getBoolean(Source.Pref.RUNWAY_CENTERLINES_VISIBILITY, false)
        // isChecked is read inside the click handler, so it already holds the box's new state.
        toggleRunways.setOnClickListener { toggleCenterLines(toggleRunways.isChecked) }
        val iconType = runwaysDlgView.findViewById<View>(R.id.iconType) as RadioGroup
        val runwayIconsButton = runwaysDlgView.findViewById<View>(R.id.runwayIcons) as RadioButton
        val standardIconsButton = runwaysDlgView.findViewById<View>(R.id.standardIcons) as RadioButton
        val runwayBlue: Button = runwaysDlgView.findViewById<View>(R.id.runwayBlue) as Button
        // Every color button shares this listener; onClick tells them apart only by view id.
        runwayBlue.setOnClickListener(this)
        val runwayBrightBlue: Button = runwaysDlgView.findViewById<View>(R.id.runwayBrightBlue) as Button
        runwayBrightBlue.setOnClickListener(this)
        val runwayFlatGreen: Button = runwaysDlgView.findViewById<View>(R.id.runwayFlatGreen) as Button
        runwayFlatGreen.setOnClickListener(this)
        val runwayYellow: Button = runwaysDlgView.findViewById<View>(R.id.runwayYellow) as Button
        runwayYellow.setOnClickListener(this)
        val runwayBlack: Button = runwaysDlgView.findViewById<View>(R.id.runwayBlack) as Button
        runwayBlack.setOnClickListener(this)
        val runwayOrange: Button = runwaysDlgView.findViewById<View>(R.id.runwayOrange) as Button
        runwayOrange.setOnClickListener(this)
        val runwayRed: Button = runwaysDlgView.findViewById<View>(R.id.runwayRed) as Button
        runwayRed.setOnClickListener(this)
        val runwayGreen: Button = runwaysDlgView.findViewById<View>(R.id.runwayGreen) as Button
        runwayGreen.setOnClickListener(this)
        val airportBlue: Button = runwaysDlgView.findViewById<View>(R.id.airportBlue) as Button
        airportBlue.setOnClickListener(this)
        val airportBrightBlue: Button = runwaysDlgView.findViewById<View>(R.id.airportBrightBlue) as Button
        airportBrightBlue.setOnClickListener(this)
        val airportFlatGreen: Button = runwaysDlgView.findViewById<View>(R.id.airportFlatGreen) as Button
        airportFlatGreen.setOnClickListener(this)
        val airportYellow: Button = runwaysDlgView.findViewById<View>(R.id.airportYellow) as Button
        airportYellow.setOnClickListener(this)
        val airportWhite: Button = runwaysDlgView.findViewById<View>(R.id.airportWhite) as Button
        airportWhite.setOnClickListener(this)
        val airportOrange: Button = runwaysDlgView.findViewById<View>(R.id.airportOrange) as Button
        airportOrange.setOnClickListener(this)
        val airportRed: Button = runwaysDlgView.findViewById<View>(R.id.airportRed) as Button
        airportRed.setOnClickListener(this)
        val airportGreen: Button = runwaysDlgView.findViewById<View>(R.id.airportGreen) as Button
        airportGreen.setOnClickListener(this)
        val fancyAirportIcons = Static.root.getter.getBoolean(Source.Pref.FANCY_AIRPORT_ICONS, false)
        // The radio buttons are set before the listener is attached, so restoring the saved choice
        // does not call airportIconChanged.
        runwayIconsButton.isChecked = fancyAirportIcons
        standardIconsButton.isChecked = !fancyAirportIcons
        iconType.setOnCheckedChangeListener { _: RadioGroup?, checkedRadioButtonId: Int ->
            airportIconChanged(
                checkedRadioButtonId
            )
        }
        // These views are kept in fields because later listener callbacks update them after
        // displayOptions has returned.
        iconStatus = runwaysDlgView.findViewById<View>(R.id.iconStatus) as TextView
        downloadButton = runwaysDlgView.findViewById<View>(R.id.downloadButton) as Button
        airportColorHolder = runwaysDlgView.findViewById<View>(R.id.airportHolderLayout) as LinearLayout
        downloadButton?.setOnClickListener { downloadAirportsLayer() }
        // Fancy icons show the download status panel instead of the palette; otherwise only the
        // palette is made visible here.
        if (fancyAirportIcons) setAirportIconStatus() else airportColorHolder?.visibility = View.VISIBLE
        alert = builder.create()
        // 2 = FLAG_DIM_BEHIND: keep the map behind the dialog undimmed
        alert?.window?.clearFlags(2)
        alert?.setCanceledOnTouchOutside(true)
        alert?.show()
        // The width is 450 on tablets and 360 otherwise, passed through Static.dp. It is applied
        // after show().
        val optionsWidth = if (DeviceUtils.isTablet(Static.root)) 450f else 360f
        // -2 = WRAP_CONTENT
        alert?.window?.setLayout(Static.dp(optionsWidth), -2)
        val params = alert?.window?.attributes
        // The dialog moves sideways by Static.getXOffset, truncated to an int, e.g. x 0 plus
        // offset 120.7 gives 120.
        val offsetX = (params?.x ?: 0) + Static.getXOffset().toInt()
        params?.x = offsetX
        alert?.window?.attributes = params
    }

    /**
     * The preference is saved first, so the choice persists even when the live runway layer is not
     * updated.
     */
    private fun toggleCenterLines(isChecked: Boolean) {
        Static.root.setter.putBoolean(Source.Pref.RUNWAY_CENTERLINES_VISIBILITY, isChecked)
        Static.root.setter.apply()
        if (!Root.isCorrectLayout(MapLayout::class.java)) {
            return
        }
        RouteLayerManager.getInstance().setRunwaysVisible(isChecked)
    }

    @SuppressLint("SetTextI18n")
    private fun airportIconChanged(checkedRadioButtonId: Int) {
        // With the airports overlay preference off, nothing is saved and the panels keep their
        // previous state, though the radio selection still changes.
        if (!Static.root.getter.getBoolean(Source.Pref.OVERLAY_CHECKBOX_AIRPORTS, false)) return
        when (checkedRadioButtonId) {
            // Standard icons hide the status and download views, show the palette, clear the fancy
            // flag and re-render the airports layer.
            R.id.standardIcons -> {
                iconStatus?.visibility = View.GONE
                downloadButton?.visibility = View.GONE
                airportColorHolder?.visibility = View.VISIBLE
                Static.root.setter.putBoolean(Source.Pref.FANCY_AIRPORT_ICONS, false)
                Static.root.setter.apply()
                OverlayManager.getInstance().renderAirportsLayer(true)
            }
            // The status panel always appears, but the fancy flag is saved and the layer
            // re-rendered only once the layer is downloaded. Otherwise the stored flag keeps its
            // previous value until a later selection.
            R.id.runwayIcons -> {
                setAirportIconStatus()
                if (AirportsLayerStatus.isLayerDownloaded()) {
                    Static.root.setter.putBoolean(Source.Pref.FANCY_AIRPORT_ICONS, true)
                    Static.root.setter.apply()
                    OverlayManager.getInstance().renderAirportsLayer(true)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setAirportIconStatus() {
        iconStatus?.visibility = View.VISIBLE
        airportColorHolder?.visibility = View.GONE
        if (AirportsLayerStatus.isLayerDownloaded()) {
            if (AirportsLayerStatus.isLayerExpired()) {
                iconStatus?.text = "An updated version of Airport Icons is available"
                downloadButton?.visibility = View.VISIBLE
            } else {
                iconStatus?.text = "Airport Icons are up to date"
                downloadButton?.visibility = View.GONE
            }
        } else {
            iconStatus?.text = "Airport Icons not downloaded"
            downloadButton?.visibility = View.VISIBLE
        }
    }

    /**
     * The dialog is hidden rather than dismissed while the download is started through
     * Static.root.
     */
    private fun downloadAirportsLayer() {
        Static.root.downLoadAirportsLayer()
        alert?.hide()
    }

    /**
     * The color is written with commit rather than the apply used by the other settings, then the
     * pressed button shakes as feedback.
     */
    private fun selectRunwayColor(colorId: ValueIds, v: View) {
        Static.root.setter.putInt(Source.Pref.RUNWAY_COLOR, colorId.value)
        Static.root.setter.commit()
        v.startAnimation(AnimationUtils.loadAnimation(Static.root, R.anim.shake))
        // The color is already saved at this point; the redraw only happens when the map fragment
        // is in slot 1 of Root.currentfragment.
        if (Root.currentfragment[1] !is MapLayout) return
        // With no current route, a status message is shown and the redraw is skipped.
        if (RouteManager.getInstance().currentRoute == null) {
            CTToast.showStatusMessage(Static.root, "There is no Route selected.")
            return
        }
        RouteLayerManager.getInstance().redrawRunways(RouteManager.getInstance().currentRoute)
    }

    /**
     * This follows the same save, shake, then map check order as selectRunwayColor, but it needs
     * no route before redrawing the airports layer.
     */
    private fun selectAirportColor(colorId: ValueIds, v: View) {
        Static.root.setter.putInt(Source.Pref.AIRPORT_ICON_COLOR, colorId.value)
        Static.root.setter.commit()
        v.startAnimation(AnimationUtils.loadAnimation(Static.root, R.anim.shake))
        if (Root.currentfragment[1] !is MapLayout) return
        OverlayManager.getInstance().redrawAirportsLayer()
    }

    /**
     * A null view or an unlisted id does nothing. The runway palette includes black where the
     * airport palette has white; each has eight colors.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.runwayBlue -> {
                selectRunwayColor(ValueIds.BLUE, v)
            }

            R.id.runwayBrightBlue -> {
                selectRunwayColor(ValueIds.BRIGHT_BLUE, v)
            }

            R.id.runwayFlatGreen -> {
                selectRunwayColor(ValueIds.FLAT_GREEN, v)
            }

            R.id.runwayYellow -> {
                selectRunwayColor(ValueIds.YELLOW, v)
            }

            R.id.runwayBlack -> {
                selectRunwayColor(ValueIds.BLACK, v)
            }

            R.id.runwayOrange -> {
                selectRunwayColor(ValueIds.ORANGE, v)
            }

            R.id.runwayRed -> {
                selectRunwayColor(ValueIds.RED, v)
            }

            R.id.runwayGreen -> {
                selectRunwayColor(ValueIds.GREEN, v)
            }

            R.id.airportBlue -> {
                selectAirportColor(ValueIds.BLUE, v)
            }

            R.id.airportBrightBlue -> {
                selectAirportColor(ValueIds.BRIGHT_BLUE, v)
            }

            R.id.airportFlatGreen -> {
                selectAirportColor(ValueIds.FLAT_GREEN, v)
            }

            R.id.airportYellow -> {
                selectAirportColor(ValueIds.YELLOW, v)
            }

            R.id.airportWhite -> {
                selectAirportColor(ValueIds.WHITE, v)
            }

            R.id.airportOrange -> {
                selectAirportColor(ValueIds.ORANGE, v)
            }

            R.id.airportRed -> {
                selectAirportColor(ValueIds.RED, v)
            }

            R.id.airportGreen -> {
                selectAirportColor(ValueIds.GREEN, v)
            }
        }
    }
}
