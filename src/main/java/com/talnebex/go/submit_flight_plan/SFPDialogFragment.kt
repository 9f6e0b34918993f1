/*
 * A dialog fragment that builds the flight plan form in code and serves as the View of
 * SFPContract. Taps go to the presenter (date and time pickers, choice lists, refresh, save or
 * file), and the presenter answers through setDateText, setTimeText, populateArrays,
 * toggleProgressDialog and dismissDialog. Values move from the SFPData given to newInstance into
 * the fields in fill(), and back into that same object in submit() before it goes to
 * saveFileOnClick. The presenter must be set before the view is created for start() to run; clicks
 * made without one do nothing.
 */
package com.talnebex.go.submit_flight_plan

import android.app.ProgressDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.dialog.CommonProgressDialog
import com.talnebex.go.submit_flight_plan.model.SFPData
import com.talnebex.go.util.CTToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The flight plan form. It opens with the route's values, offers the pilots and aircraft of the
 * account's profiles, and files ("File") or only stores ("Save") the plan through the presenter.
 */
class SFPDialogFragment() : DialogFragment(), SFPContract.View {

    /**
     * Set by the one-argument constructor; a fragment the framework recreates through the empty
     * constructor falls back to Static.root in onCreate.
     */
    private var mRoot: Root? = null
    private var data: SFPData = SFPData()
    private var presenter: SFPContract.Presenter? = null
    private var progress: ProgressDialog? = null

    /**
     * Choices for the pickers. They stay empty until populateArrays runs, and whatever they hold
     * at click time is what the presenter receives.
     */
    private var pilots: Array<String> = arrayOf()
    private var copilots: Array<String> = arrayOf()
    private var aircraft: Array<String> = arrayOf()
    private var callsigns: Array<String> = arrayOf()

    private lateinit var departureText: EditText
    private lateinit var arrivalText: EditText
    private lateinit var routeText: EditText
    private lateinit var dateText: EditText
    private lateinit var timeText: EditText
    private lateinit var typeText: EditText
    private lateinit var picText: EditText
    private lateinit var sicText: EditText
    private lateinit var aircraftText: EditText
    private lateinit var callsignText: EditText
    private lateinit var soulsText: EditText
    private lateinit var alternateText: EditText
    private lateinit var clearanceFixText: EditText
    private lateinit var remarksText: EditText

    constructor(root: Root) : this() {
        mRoot = root
    }

    /**
     * Called on an existing instance, it returns a new fragment and leaves the receiver unchanged.
     * The SFPData is shared rather than copied, so submit writes the form's values into the
     * caller's object.
     */
    fun newInstance(root: Root, data: SFPData): SFPDialogFragment {
        val fragment = SFPDialogFragment(root)
        fragment.data = data
        return fragment
    }

    override fun setPresenter(presenter: Any) {
        // Throws ClassCastException if the object is not an SFPContract.Presenter.
        this.presenter = presenter as SFPContract.Presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, with its data, presenter and choice lists, across configuration
        // changes, while onCreateView rebuilds the views.
        retainInstance = true
        if (mRoot == null) mRoot = Static.root
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val form = LinearLayout(context)
        form.orientation = LinearLayout.VERTICAL
        val pad = Static.dp(12f)
        form.setPadding(pad, pad, pad, pad)

        // Each call appends a label and its field to the form, so the call order below is the
        // order on screen. Fields default to uppercase text; souls takes digits only and remarks
        // drops the caps flag.
        fun field(label: String, inputType: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS): EditText {
            form.addView(TextView(context).apply { text = label })
            val edit = EditText(context)
            edit.inputType = inputType
            form.addView(edit)
            return edit
        }

        departureText = field("Departure")
        arrivalText = field("Destination")
        routeText = field("Route")
        dateText = field("Departure Date (MM/dd/yyyy)")
        timeText = field("Departure Time (HH:mm)")
        typeText = field("Flight Type")
        picText = field("Pilot in Command")
        sicText = field("Second in Command")
        aircraftText = field("Aircraft")
        callsignText = field("Callsign")
        soulsText = field("Souls on Board", InputType.TYPE_CLASS_NUMBER)
        alternateText = field("Alternate Airport")
        clearanceFixText = field("Clearance Fix")
        remarksText = field("Remarks", InputType.TYPE_CLASS_TEXT)

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        fun button(label: String, action: () -> Unit) {
            buttons.addView(Button(context).apply {
                text = label
                setOnClickListener { action() }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        button("File") { submit(true) }
        button("Save") { submit(false) }
        button("Refresh") { presenter?.refreshPilotDataOnClick() }
        button("Cancel") { dismissDialog() }
        form.addView(buttons)

        // Must follow the field calls, because fill writes every lateinit field and would throw on
        // one not yet set.
        fill()

        // Pickers instead of typing for the fields that have fixed choices.
        for (field in listOf(dateText, timeText, typeText, picText, sicText, aircraftText, callsignText)) {
            // Tapping these fields opens no keyboard and goes to their click listeners instead;
            // setText from the presenter or pickers still changes them.
            field.isFocusable = false
        }
        dateText.setOnClickListener { presenter?.displayDateDialog(dateText.text.toString()) }
        timeText.setOnClickListener { presenter?.displayTimeDialog(timeText.text.toString()) }
        // The presenter gets the choices, a title and the target field, wrapped in an array.
        typeText.setOnClickListener { presenter?.editTextOnClick(arrayOf("IFR", "VFR"), "Flight Type", arrayOf(typeText)) }
        picText.setOnClickListener { presenter?.editTextOnClick(pilots, "Pilot in Command", arrayOf(picText)) }
        sicText.setOnClickListener { presenter?.editTextOnClick(copilots, "Second in Command", arrayOf(sicText)) }
        aircraftText.setOnClickListener { presenter?.editTextOnClick(aircraft, "Aircraft", arrayOf(aircraftText)) }
        callsignText.setOnClickListener { presenter?.editTextOnClick(callsigns, "Callsign", arrayOf(callsignText)) }

        // Runs only once fields and listeners exist, so any callback the presenter makes during
        // start finds its views ready.
        presenter?.start()
        return ScrollView(context).apply { addView(form) }
    }

    override fun onDestroy() {
        // Disposes the presenter before the fragment itself is torn down.
        presenter?.dispose()
        super.onDestroy()
    }

    private fun fill() {
        val now = Calendar.getInstance()
        departureText.setText(data.departureAirport ?: "")
        arrivalText.setText(data.arrivalAirport ?: "")
        routeText.setText(data.route ?: "")
        // Empty values fall back to today and the current time in the device's zone, formatted
        // with Locale.US so the digits stay ASCII; the flight type defaults to IFR.
        dateText.setText(data.departureDate ?: SimpleDateFormat("MM/dd/yyyy", Locale.US).format(now.time))
        // timeOf keeps only a valid 24-hour time with word boundaries around it: "dep 14:35 local"
        // gives "14:35", while "25:00" or "1435" give null and fall back to the current time.
        timeText.setText(timeOf(data.departureTime) ?: SimpleDateFormat("HH:mm", Locale.US).format(now.time))
        typeText.setText(data.type ?: "IFR")
        picText.setText(data.pic ?: "")
        sicText.setText(data.sic ?: "")
        aircraftText.setText(data.aircraft ?: "")
        callsignText.setText(data.callsign ?: "")
        soulsText.setText(data.souls ?: "")
        alternateText.setText(data.alternateAirport ?: "")
        clearanceFixText.setText(data.clearanceFix ?: "")
        remarksText.setText(data.remarks ?: "")
    }

    /** The "HH:mm" part of a route's date and time text, if it has one. */
    private fun timeOf(text: String?): String? =
            text?.let { Regex("\\b([01]?\\d|2[0-3]):[0-5]\\d\\b").find(it)?.value }

    /**
     * Departure and arrival are required. If either is blank, an error toast shows and nothing in
     * data changes. Airport, route and fix fields are trimmed and uppercased, so " kbos " is
     * stored as "KBOS"; picker fields are copied as shown.
     */
    private fun submit(file: Boolean) {
        val departure = departureText.text.toString().trim().toUpperCase(Locale.US)
        val arrival = arrivalText.text.toString().trim().toUpperCase(Locale.US)
        if (departure.isEmpty() || arrival.isEmpty()) {
            CTToast.showErrorMessage(mRoot, "Departure and arrival airports are required")
            return
        }
        data.departureAirport = departure
        data.arrivalAirport = arrival
        data.route = routeText.text.toString().trim().toUpperCase(Locale.US)
        data.departureDate = dateText.text.toString()
        data.departureTime = timeText.text.toString()
        data.type = typeText.text.toString()
        data.pic = picText.text.toString()
        // "No Co-Pilot" is stored as an empty second in command, as is an empty field.
        data.sic = sicText.text.toString().takeUnless { it == "No Co-Pilot" } ?: ""
        data.aircraft = aircraftText.text.toString()
        data.callsign = callsignText.text.toString()
        data.souls = soulsText.text.toString()
        data.alternateAirport = alternateText.text.toString().trim().toUpperCase(Locale.US)
        data.clearanceFix = clearanceFixText.text.toString().trim().toUpperCase(Locale.US)
        data.remarks = remarksText.text.toString()
        // "Y" comes from File and "N" from Save; the presenter receives both the same way.
        data.file = if (file) "Y" else "N"
        presenter?.saveFileOnClick(data)
    }

    override fun setTimeText(time: String?) {
        timeText.setText(time ?: "")
    }

    override fun setDateText(date: String?) {
        dateText.setText(date ?: "")
    }

    override fun populateArrays(pilots: List<String?>?, copilots: List<String?>?, aircraft: List<String?>?, callsigns: List<String?>?) {
        // A null list becomes empty and null entries are dropped, so each picker only gets real
        // names.
        this.pilots = pilots.orEmpty().filterNotNull().toTypedArray()
        this.copilots = copilots.orEmpty().filterNotNull().toTypedArray()
        this.aircraft = aircraft.orEmpty().filterNotNull().toTypedArray()
        this.callsigns = callsigns.orEmpty().filterNotNull().toTypedArray()
    }

    override fun toggleProgressDialog(toggle: Boolean) {
        if (toggle) {
            // The progress dialog is built once and reused by later toggles, with the same message
            // each time.
            if (progress == null) {
                progress = CommonProgressDialog(mRoot).apply {
                    setMessage("Filing Flight Plan...")
                    setCancelable(false)
                }
            }
            progress?.show()
        } else {
            progress?.dismiss()
        }
    }

    override fun dismissDialog() {
        // Closes any progress first; dismissing with state loss lets a presenter callback close
        // the dialog even after the fragment's state has been saved, where a plain dismiss would
        // throw IllegalStateException.
        progress?.dismiss()
        dismissAllowingStateLoss()
    }
}
