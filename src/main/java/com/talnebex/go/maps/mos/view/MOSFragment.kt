/*
 * Acts as the view half of the MOS contract: it builds a panel of buttons, four checkboxes and two
 * segmented date/time selectors, and forwards each user action to the presenter. Choices are saved
 * through mRoot.getter/mRoot.setter under fixed "k…" keys and read back when the view is rebuilt.
 * The presenter must be supplied through setPresenter before the view is created, because the
 * listeners and onResume call it; onResume starts the presenter and onPause disposes it. The
 * presenter drives the map through addOverlayToMap/removeOverlyFromMap and shows or hides a
 * blocking progress dialog.
 */
package com.talnebex.go.maps.mos.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.esri.arcgisruntime.mapping.view.MapView
import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.dialog.CommonProgressDialog
import com.talnebex.go.maps.mos.MOSContract
import info.hoang8f.android.segmented.SegmentedGroup
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The map view and root activity are passed in and kept, not looked up from the fragment's host.
 */
class MOSFragment (mMapView: MapView, mRoot: Root) : Fragment(), MOSContract.View {

    /**
     * lateinit, so any listener or lifecycle call before setPresenter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: MOSContract.Presenter
    /**
     * Recreated by every displayProgress call, so dismissProgress only reaches the most recent
     * dialog and throws if displayProgress never ran.
     */
    private lateinit var progressDialog: CommonProgressDialog
    /**
     * Labelled by setDateTimeText with today and the next three days, in that order; the index 0–3
     * of the checked one is saved as kDateInt.
     */
    private lateinit var dateOneRB: RadioButton
    private lateinit var dateTwoRB: RadioButton
    private lateinit var dateThreeRB: RadioButton
    private lateinit var dateFourRB: RadioButton
    /**
     * Time choices whose labels come from the layout; the index 0–7 of the checked one is saved as
     * kTimeInt.
     */
    private lateinit var timeOneRB: RadioButton
    private lateinit var timeTwoRB: RadioButton
    private lateinit var timeThreeRB: RadioButton
    private lateinit var timeFourRB: RadioButton
    private lateinit var timeFiveRB: RadioButton
    private lateinit var timeSixRB: RadioButton
    private lateinit var timeSevenRB: RadioButton
    private lateinit var timeEightRB: RadioButton
    /**
     * Its graphicsOverlays list is edited directly by addOverlayToMap and removeOverlyFromMap.
     */
    private val mMapView: MapView = mMapView // instance of map view
    /**
     * Used as the dialog context, for the isFinishing checks and as the preference getter/setter.
     */
    private val mRoot: Root = mRoot // instance of main root

    /**
     * The unchecked cast throws ClassCastException if the argument is not a MOSContract.Presenter.
     */
    override fun setPresenter(presenter: Any) {
        mPresenter = presenter as MOSContract.Presenter
    }

    /**
     * The dialog is built indeterminate and non-cancelable, so only dismissProgress closes it; it
     * is skipped when the activity is finishing.
     */
    override fun displayProgress(message: String) {
        progressDialog = CommonProgressDialog(mRoot)
        progressDialog.setMessage(message)
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)
        if (mRoot.isFinishing.not()) {
            progressDialog.show()
        }
    }

    /**
     * The isShowing check makes repeated calls harmless and covers the case where show was
     * skipped.
     */
    override fun dismissProgress() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * The overlay is removed first so it never appears twice. Example: with [A, B] it ends as [A,
     * overlay, B]; with [A] it is appended as [A, overlay]; an empty list gives [overlay].
     */
    override fun addOverlayToMap(overlay: GraphicsOverlay) {
        if (mMapView.graphicsOverlays.contains(overlay)) mMapView.graphicsOverlays.remove(overlay)
        // Move the MOS overlay above the base layer if there are other app specific layers already in existence
        if (mMapView.graphicsOverlays.count() > 1) mMapView.graphicsOverlays.add(1, overlay)
        else mMapView.graphicsOverlays.add(overlay)
    }

    /**
     * The kIsMosLayerToggled flag is cleared only when the overlay was actually on the map;
     * otherwise nothing changes.
     */
    override fun removeOverlyFromMap(overlay: GraphicsOverlay) {
        if (mMapView.graphicsOverlays.contains(overlay)) {
            mMapView.graphicsOverlays.remove(overlay)
            mRoot.setter.putBoolean("kIsMosLayerToggled", false).commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val mosFragmentLayout = inflater.inflate(R.layout.fragment__mos_layout, container, false)

        // Refresh fetches new data, Display parses previously saved data, and Remove takes the
        // layer off; all the work is left to the presenter.
        mosFragmentLayout.findViewById<Button>(R.id.mosRefreshButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.retrieveData()
            }
        })

        mosFragmentLayout.findViewById<Button>(R.id.mosDisplayButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.parseSavedData()
            }
        })

        mosFragmentLayout.findViewById<Button>(R.id.mosRemoveButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.removeDataLayer()
            }
        })

        mosFragmentLayout.findViewById<Button>(R.id.mosLegendButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                displayLegend()
            }
        })

        mosFragmentLayout.findViewById<CheckBox>(R.id.mosCeilingCheck).run {
            // The saved state is applied before the listener is attached, so restoring it does not
            // call the presenter or write the preference again; the same order is kept for the
            // other three checkboxes.
            isChecked = mRoot.getter.getBoolean("kIsCeiling", false)
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    mPresenter.setCeilingCheck(isChecked)
                    mRoot.setter.putBoolean("kIsCeiling", isChecked).commit()
                }
            })
        }

        mosFragmentLayout.findViewById<CheckBox>(R.id.mosVisCheck).run {
            isChecked = mRoot.getter.getBoolean("kIsVisibility", false)
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    mPresenter.setVisibilityCheck(isChecked)
                    mRoot.setter.putBoolean("kIsVisibility", isChecked).commit()
                }
            })
        }

        mosFragmentLayout.findViewById<CheckBox>(R.id.mosWindCheck).run {
            isChecked = mRoot.getter.getBoolean("kIsWindSpeed", false)
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    mPresenter.setWindSpeedCheck(isChecked)
                    mRoot.setter.putBoolean("kIsWindSpeed", isChecked).commit()
                }
            })
        }

        mosFragmentLayout.findViewById<CheckBox>(R.id.mosTempCheck).run {
            isChecked = mRoot.getter.getBoolean("kIsTemp", false)
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    mPresenter.setTemperatureCheck(isChecked)
                    mRoot.setter.putBoolean("kIsTemp", isChecked).commit()
                }
            })
        }

        // These must be bound before setDateTimeText, which sets their labels and checked state.
        dateOneRB = mosFragmentLayout.findViewById(R.id.dateOneRB)
        dateTwoRB = mosFragmentLayout.findViewById(R.id.dateTwoRB)
        dateThreeRB = mosFragmentLayout.findViewById(R.id.dateThreeRB)
        dateFourRB = mosFragmentLayout.findViewById(R.id.dateFourRB)

        timeOneRB = mosFragmentLayout.findViewById(R.id.timeOneRB)
        timeTwoRB = mosFragmentLayout.findViewById(R.id.timeTwoRB)
        timeThreeRB = mosFragmentLayout.findViewById(R.id.timeThreeRB)
        timeFourRB = mosFragmentLayout.findViewById(R.id.timeFourRB)
        timeFiveRB = mosFragmentLayout.findViewById(R.id.timeFiveRB)
        timeSixRB = mosFragmentLayout.findViewById(R.id.timeSixRB)
        timeSevenRB = mosFragmentLayout.findViewById(R.id.timeSevenRB)
        timeEightRB = mosFragmentLayout.findViewById(R.id.timeEightRB)

        // Called before the segmented listeners are attached, so the restored selection does not
        // fire them or reach the presenter here.
        setDateTimeText()

        mosFragmentLayout.findViewById<SegmentedGroup>(R.id.mosDateSegmentControl).run {
            setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // The presenter gets the raw label text, while the saved kDateString holds the
                    // reformatted version built in setDateTimeText.
                    val radioButton = mosFragmentLayout.findViewById<RadioButton>(checkedId)
                    // The checked id is turned back into the 0–3 index that setDateTimeText reads
                    // on the next view creation.
                    mRoot.setter.putInt("kDateInt", getDateIndexForCheckedId(checkedId)).commit()
                    mPresenter.setDateCheckListener(radioButton.text.toString())
                }
            })
        }

        mosFragmentLayout.findViewById<SegmentedGroup>(R.id.mosTimeSegmentControl).run {
            setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    val radioButton = mosFragmentLayout.findViewById<RadioButton>(checkedId)
                    // Stores the 0–7 index that setDateTimeText uses to restore the time choice.
                    mRoot.setter.putInt("kTimeInt", getIndexForCheckedId(checkedId)).commit()
                    mPresenter.setTimeCheckListener(radioButton.text.toString())
                }
            })
        }
        return mosFragmentLayout
    }

    /**
     * start and dispose are paired with the visible lifecycle, so the presenter is restarted after
     * each pause.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.start()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.dispose()
    }

    /**
     * Labels the date buttons, re-checks the saved date and time choices, and stores compact date
     * and time strings derived from the checked labels.
     */
    private fun setDateTimeText() {
        val dateText = "E MM/dd/yyyy"
        // The E pattern gives a day name in the default locale, followed by a space and the
        // numeric date.
        val sdf = SimpleDateFormat(dateText, Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        dateOneRB.text = sdf.format(calendar.time)
        // Calendar.add carries over month and year ends, so the four labels are always consecutive
        // days.
        calendar.add(Calendar.DATE, 1)
        dateTwoRB.text = sdf.format(calendar.time)
        calendar.add(Calendar.DATE, 1)
        dateThreeRB.text = sdf.format(calendar.time)
        calendar.add(Calendar.DATE, 1)
        dateFourRB.text = sdf.format(calendar.time)

        // Saved values 1–3 select the later days; 0, a missing key or any out-of-range value falls
        // back to today.
        val initialDateText = when (mRoot.getter.getInt("kDateInt", 0)) {
            1 -> {
                dateTwoRB.isChecked = true
                dateTwoRB.text.toString()
            }
            2 -> {
                dateThreeRB.isChecked = true
                dateThreeRB.text.toString()
            }
            3 -> {
                dateFourRB.isChecked = true
                dateFourRB.text.toString()
            }
            else -> {
                dateOneRB.isChecked = true
                dateOneRB.text.toString()
            }
        }

        // Saved values 1–7 select the later time buttons; anything else falls back to the first.
        val initialTimeText = when (mRoot.getter.getInt("kTimeInt", 0)) {
            1 -> {
                timeTwoRB.isChecked = true
                timeTwoRB.text.toString()
            }
            2 -> {
                timeThreeRB.isChecked = true
                timeThreeRB.text.toString()
            }
            3 -> {
                timeFourRB.isChecked = true
                timeFourRB.text.toString()
            }
            4 -> {
                timeFiveRB.isChecked = true
                timeFiveRB.text.toString()
            }
            5 -> {
                timeSixRB.isChecked = true
                timeSixRB.text.toString()
            }
            6 -> {
                timeSevenRB.isChecked = true
                timeSevenRB.text.toString()
            }
            7 -> {
                timeEightRB.isChecked = true
                timeEightRB.text.toString()
            }
            else -> {
                timeOneRB.isChecked = true
                timeOneRB.text.toString()
            }
        }

        // Keeps the part after the first space and strips the slashes, so "E MM/dd/yyyy" becomes
        // MMddyyyy; this relies on the day name containing no space. A time label such as 12:00Z
        // would become 1200.
        val formattedDate = initialDateText.split(" ")[1].replace("/", "")
        val formattedTime = initialTimeText.replace(":", "").replace("Z", "")

        // Both strings are written and then saved together by the single commit below.
        mRoot.setter.putString("kDateString", formattedDate)
        mRoot.setter.putString("kTimeString", formattedTime)
        mRoot.setter.commit()
    }

    /**
     * Shows a closable dialog with the legend layout; it is skipped when the activity is
     * finishing.
     */
    private fun displayLegend() {
        // build the alert dialog
        val builder = CommonDialogBuilder(mRoot).apply {
            setCancelable(true)
            setTitle("MOS Legend")
            setView(layoutInflater.inflate(R.layout.dlg_mos_legend, null, false))
            setNegativeButton("Close", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
        }
        val alert = builder.create()
        // create() has run, so the window is expected to exist; the attributes are reassigned so
        // that the width from Static.dp(425f) and the wrapped height take effect.
        alert.window!!.run {
            attributes = attributes.apply {
                width = Static.dp(425f)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        if (mRoot.isFinishing.not()) {
            alert.show()
        }
    }

    /**
     * Reverse of the when in setDateTimeText; timeOneRB and any unknown id both give 0.
     */
    private fun getIndexForCheckedId(checkedId: Int): Int {
        return when (checkedId) {
            timeEightRB.id -> 7
            timeSevenRB.id -> 6
            timeSixRB.id -> 5
            timeFiveRB.id -> 4
            timeFourRB.id -> 3
            timeThreeRB.id -> 2
            timeTwoRB.id -> 1
            else -> 0
        }
    }

    /**
     * Same mapping for the date buttons; dateOneRB and any unknown id give 0.
     */
    private fun getDateIndexForCheckedId(checkedId: Int): Int {
        return when (checkedId) {
            dateFourRB.id -> 3
            dateThreeRB.id -> 2
            dateTwoRB.id -> 1
            else -> 0
        }
    }

}
