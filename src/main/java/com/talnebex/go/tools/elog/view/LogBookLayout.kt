/*
 * A screen for writing one flight log entry. It fills the login fields from stored preferences,
 * opens a choice dialog from each selector button, and links each condition checkbox to its text
 * field and to the flight time field. The presenter is attached through setPresenter, started on
 * every resume and disposed on every pause. It sends in the aircraft profiles and their names and
 * can pick one by index. logEntry checks the form, copies it into the single reused currentLog and
 * passes it, with the license and password, to the presenter.
 */
package com.talnebex.go.tools.elog.view

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText

import com.talnebex.go.BaseFragment
import com.talnebex.go.R
import com.talnebex.go.Static
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.dialog.CommonProgressDialog
import com.talnebex.go.tools.elog.LogBookContract
import com.talnebex.go.tools.elog.model.AircraftProfile
import com.talnebex.go.tools.elog.model.Log
import com.talnebex.go.tools.elog.util.CheckGroupListener
import com.talnebex.go.tools.elog.util.Condition
import com.talnebex.go.tools.elog.util.ConditionCheckListener
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.DeviceUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class LogBookLayout : BaseFragment(), LogBookContract.View {
    /**
     * The cast throws ClassCastException for anything that is not a LogBookContract.Presenter. It
     * must run before onResume, because mPresenter is lateinit and onResume calls start on it.
     */
    override fun setPresenter(presenter: Any) {
        mPresenter = presenter as LogBookContract.Presenter
    }

    private lateinit var mPresenter: LogBookContract.Presenter

    /**
     * Parallel to mProfileNames: the position of a name there is used as an index into this list
     * by selectAircraftButton and selectAircraft.
     */
    private val mProfiles = mutableListOf<AircraftProfile>()
    private val mProfileNames = mutableListOf<String>()

    /**
     * Set by the flight type dialog and read when the pilot button opens, to pick the titled or
     * the general list. It is also copied into currentLog.
     */
    private var isCaptain = false
    /**
     * Set by the in-charge dialog and read when the part button opens, to pick the student or the
     * regular list. It is also copied into currentLog.
     */
    private var isStudent = false
    /**
     * A single instance reused for every submission. logEntry overwrites its fields each time, but
     * aircraftProfile carries over from an earlier selection or submission.
     */
    private val currentLog = Log()

    /**
     * Built in onCreateView over the ten aircraft category checkboxes.
     */
    private lateinit var checkGroupListener: CheckGroupListener

    /**
     * Created when the fields are set up, from the inherited root rather than the inflated view.
     */
    private val mProgressDialog = CommonProgressDialog(root)

    private lateinit var userNameText:EditText
    private lateinit var passwordText:EditText
    private lateinit var licenseText : EditText
    /**
     * The buttons are nullable and assigned in onCreateView. Every use goes through !!, so any
     * call made before the view exists throws.
     */
    private var loginButton: Button? = null

    private var aircraftButton: Button? = null
    private var typeButton: Button? = null
    private var pilotButton: Button? = null
    private var inChargeButton: Button? = null
    private var partButton: Button? = null

    private lateinit var dateText: EditText
    private lateinit var departureText: EditText
    private lateinit var arrivalText: EditText
    private lateinit var makeText: EditText
    private lateinit var tailText: EditText
    private lateinit var flightTimeText: EditText

    /**
     * The presenter calls this after a login. The label it passes matters, because loginButton
     * treats the text "Log Out" as the signal to log out on the next tap.
     */
    override fun setLoginButtonText(text: String) {
        loginButton!!.text = text
        loginButton!!.setBackgroundResource(R.drawable.rounded_corners_button_grn)
    }

    /**
     * An index the profile list cannot reach changes no fields, but it still disables the aircraft
     * checkboxes (see selectAircraft).
     */
    override fun setAircraftFromIndex(index: Int) {
        selectAircraft(index)
    }

    /**
     * This appends and never replaces, so a second call adds the profiles again after the first
     * batch.
     */
    override fun updateProfiles(profiles: MutableList<AircraftProfile>) {
        mProfiles.addAll(profiles)
    }

    /**
     * This also appends. It must receive names in the same order as updateProfiles receives
     * profiles, so that indexes line up.
     */
    override fun updateProfileNames(names: MutableList<String>) {
        mProfileNames.addAll(names)
    }

    /**
     * Indeterminate mode: the dialog shows a spinner and no progress amount.
     */
    override fun showProgress(message: String) {
        mProgressDialog.setMessage(message)
        mProgressDialog.isIndeterminate = true
        mProgressDialog.show()
    }

    /**
     * The isShowing guard makes a call with no dialog open do nothing.
     */
    override fun hideProgress() {
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
    }

    /**
     * The local root shadows the inherited root member inside this method only.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment__tools_elog, container, false)

        //fill in UI from Preferences
        val defUser = Static.root.getter.getString("kLogBookUser", Static.active_username())
        userNameText = root.findViewById(R.id.pilotText)
        passwordText = root.findViewById(R.id.passwordText)
        userNameText.setText(defUser)
        passwordText.setText(Static.root.getter.getString("kLogBookPass", ""))
        licenseText = root.findViewById(R.id.licenseText)
        licenseText.setText(Static.root.getter.getString("kLogBookLic", ""))
        loginButton = root.findViewById(R.id.loginButton)
        // The three fields are read when the button is tapped, not when the listener is set, so
        // edits made after onCreateView are sent.
        loginButton!!.setOnClickListener { loginButton(userNameText.text.toString(), passwordText.text.toString(), licenseText.text.toString()) }

        aircraftButton = root.findViewById(R.id.airplaneButton)
        aircraftButton!!.setOnClickListener { selectAircraftButton() }

        typeButton = root.findViewById(R.id.TypeButton)
        typeButton!!.setOnClickListener { selectFlightTypeButton() }
        pilotButton = root.findViewById(R.id.pilotButton)
        pilotButton!!.setOnClickListener { selectPilotTypeButton() }
        inChargeButton = root.findViewById(R.id.inChargeButton)
        inChargeButton!!.setOnClickListener { selectInChargeButton() }
        partButton = root.findViewById(R.id.partButton)
        partButton!!.setOnClickListener { selectPartButton() }

        dateText = root.findViewById(R.id.dateText)
        dateText.setOnClickListener { selectDate() }
        // The picker also opens when focus arrives by keyboard or by tabbing, not only on a tap.
        dateText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) selectDate() }
        // The field starts with today's date in yyyy-MM-dd form.
        setDate(Calendar.getInstance())

        departureText = root.findViewById(R.id.departureText)
        arrivalText = root.findViewById(R.id.arrivalText)
        makeText = root.findViewById(R.id.makeText)
        tailText = root.findViewById(R.id.tailText)
        flightTimeText = root.findViewById(R.id.timeText)

        // Each condition checkbox gets a listener holding its own text field and the shared flight
        // time field. Some calls pass an extra string as the middle argument: "1" for the landing
        // and approach count rows, "" for approach type and remarks.
        root.findViewById<View>(R.id.soloCheck)
                .setOnClickListener(ConditionCheckListener(root.findViewById(R.id.soloText), flightTimeText))
        root.findViewById<View>(R.id.drecCheck)
                .setOnClickListener(ConditionCheckListener(root.findViewById(R.id.drecText), flightTimeText))
        root.findViewById<View>(R.id.dgivCheck)
                .setOnClickListener(ConditionCheckListener(root.findViewById(R.id.dgivText), flightTimeText))
        root.findViewById<View>(R.id.crossCheck)
                .setOnClickListener(ConditionCheckListener(root.findViewById(R.id.crossText), flightTimeText))
        root.findViewById<View>(R.id.bigCrossCheck)
                .setOnClickListener(ConditionCheckListener(root.findViewById(R.id.bigCrossText), flightTimeText))
        root.findViewById<View>(R.id.dayCheck)
                .setOnClickListener(ConditionCheckListener(root.findViewById(R.id.dayText), flightTimeText))
        root.findViewById<View>(R.id.dayLandCheck)
                .setOnClickListener(ConditionCheckListener(root.findViewById(R.id.dayLandText), "1", flightTimeText))
        root.findViewById<View>(R.id.nightCheck)
                .setOnClickListener(ConditionCheckListener(root.findViewById(R.id.nightText), flightTimeText))
        root.findViewById<View>(R.id.nightLandCheck)
                .setOnClickListener(ConditionCheckListener(root.findViewById(R.id.nightLandText), "1", flightTimeText))
        // The links are symmetric: IFR and VFR each name the other, and each of actual instrument,
        // simulator and FTD names the other two.
        root.findViewById<View>(R.id.ifrCheck)
                .setOnClickListener(
                        ConditionCheckListener(root.findViewById(R.id.ifrText), flightTimeText)
                                .setToggles(root.findViewById<CheckBox>(R.id.vfrCheck))
                )
        root.findViewById<View>(R.id.vfrCheck)
                .setOnClickListener(
                        ConditionCheckListener(root.findViewById(R.id.vfrText), flightTimeText)
                                .setToggles(root.findViewById<CheckBox>(R.id.ifrCheck))
                )
        root.findViewById<View>(R.id.aiCheck)
                .setOnClickListener(
                        ConditionCheckListener(root.findViewById(R.id.aiText), flightTimeText)
                                .setToggles(root.findViewById<CheckBox>(R.id.simCheck), root.findViewById(R.id.ftdCheck))
                )
        root.findViewById<View>(R.id.simCheck)
                .setOnClickListener(
                        ConditionCheckListener(root.findViewById(R.id.simText), flightTimeText)
                                .setToggles(root.findViewById<CheckBox>(R.id.aiCheck), root.findViewById(R.id.ftdCheck))
                )
        root.findViewById<View>(R.id.ftdCheck)
                .setOnClickListener(
                        ConditionCheckListener(root.findViewById(R.id.ftdText), flightTimeText)
                                .setToggles(root.findViewById<CheckBox>(R.id.simCheck), root.findViewById(R.id.aiCheck))
                )
        root.findViewById<View>(R.id.approachCheck)
                .setOnClickListener(ConditionCheckListener(root.findViewById(R.id.approachText), "1", flightTimeText))
        root.findViewById<View>(R.id.atCheck)
                .setOnClickListener(ConditionCheckListener(root.findViewById(R.id.atText), "", flightTimeText))
        root.findViewById<View>(R.id.remarkCheck)
                .setOnClickListener(ConditionCheckListener(root.findViewById(R.id.remarkText), "", flightTimeText))

        // The aircraft checkboxes start enabled so they can be set by hand. selectAircraft
        // disables them once a profile is chosen.
        enableAircraftChecks(root, true)

        // The ten category ids passed here are the same ones makeProfile reads, in the same order,
        // to pick the category code.
        checkGroupListener = CheckGroupListener(root, R.id.ASELCheck, R.id.ASESCheck, R.id.AMELCheck, R.id.AMESCheck,
                R.id.HelicopterCheck, R.id.LSportCheck, R.id.LAirCheck, R.id.ExperCheck, R.id.GliderCheck, R.id.BallonCheck)
        return root
    }

    /**
     * start runs on every resume, and dispose on every pause, so each time the screen becomes
     * visible the presenter gets a fresh start after the last dispose.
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
     * Whether to log in or out depends only on the button's current label. The presenter gets the
     * license before the password, which is not the order of this method's parameters.
     */
    private fun loginButton(userName:String, password:String, license:String) {
        if (loginButton!!.text == "Log Out") {
            logoutELogBookAccount()
        } else {
            mPresenter.loginOnClick(userName, license, password)
        }
    }

    /**
     * This resets only the screen; the presenter is not called here. The user name, date, route
     * and condition fields are kept. The button going back to "Aircraft" makes logEntry rebuild
     * the profile from the form even though currentLog still holds the old one.
     */
    private fun logoutELogBookAccount() {
        loginButton!!.text = "Log In"
        loginButton!!.setBackgroundResource(R.drawable.ct_button_enabled)
        aircraftButton!!.text = "Aircraft"
        passwordText.setText("")
        licenseText.setText("")
        departureText.setText("")
        arrivalText.setText("")
        makeText.setText("")
        tailText.setText("")
        flightTimeText.setText("")

        setCheck(R.id.ASELCheck, false)
        setCheck(R.id.ASESCheck, false)
        setCheck(R.id.AMELCheck, false)
        setCheck(R.id.AMESCheck, false)
        setCheck(R.id.HelicopterCheck, false)
        setCheck(R.id.LSportCheck, false)
        setCheck(R.id.LAirCheck, false)
        setCheck(R.id.ExperCheck, false)
        setCheck(R.id.GliderCheck, false)
        setCheck(R.id.BallonCheck, false)
        setCheck(R.id.HighPerfCheck, false)
        setCheck(R.id.ComplexCheck, false)
        setCheck(R.id.TailWheelCheck, false)
        setCheck(R.id.AmphibianCheck, false)
        setCheck(R.id.TurboPropCheck, false)
        setCheck(R.id.JetEngineCheck, false)
        setCheck(R.id.MultiEngineCheck, false)
        setCheck(R.id.WeightCheck, false)
        setCheck(R.id.PressurizedCheck, false)
        enableAircraftChecks(view, true)
    }

    /**
     * Public and not part of the contract. It returns early on the first empty required field, so
     * only one error toast shows per attempt.
     */
    fun logEntry() {
        // Throws if called before onCreateView or after the view is destroyed.
        val root = view!!
        // These locals look up the same ids as the fields, so they are the same views. They shadow
        // the fields for the rest of the method.
        val departureText = root.findViewById<EditText>(R.id.departureText)
        val arrivalText = root.findViewById<EditText>(R.id.arrivalText)
        if (!validateField(licenseText, "Missing License #")) {
            return
        } else if (!validateField(passwordText, "Missing Password")) {
            return
        } else if (!validateField(departureText, "Missing Departure Airport")) {
            return
        } else if (!validateField(arrivalText, "Missing Arrival Airport")) {
            return
        } else if (!validateField(makeText, "Missing Make & Model")) {
            return
        } else if (!validateField(tailText, "Missing Tail Number")) {
            return
        } else if (!validateField(flightTimeText, "Missing Flight Time")) {
            return
        }

        // The profile is rebuilt from the form unless a profile is stored and the button shows a
        // tail number. For example, after a profile is picked the button reads its tail and that
        // profile is kept; after logout it reads "Aircraft" and the checkboxes are used.
        // makeProfile can return null, and that null is stored.
        if (currentLog.aircraftProfile != null) {
            if (aircraftButton!!.text == "Aircraft") {
                currentLog.aircraftProfile = makeProfile()
            }
        } else {
            currentLog.aircraftProfile = makeProfile()
        }

        currentLog.isStudent = isStudent
        currentLog.isCaptain = isCaptain

        // pilotText is the same view held as userNameText, so this is the login user name.
        currentLog.pilotName = root.findViewById<EditText>(R.id.pilotText).text.toString()
        currentLog.license = root.findViewById<EditText>(R.id.licenseText).text.toString()
        currentLog.dateStr = dateText.text.toString()
        currentLog.deptAirport = departureText.text.toString()
        currentLog.arriveAirport = arrivalText.text.toString()
        currentLog.make = makeText.text.toString()
        currentLog.tailNumber = tailText.text.toString()
        currentLog.flightTime = flightTimeText.text.toString()
        currentLog.enrouteAirports = root.findViewById<EditText>(R.id.airportsText).text.toString()
        // The button labels themselves are stored, so changing the option strings in Log changes
        // what is submitted.
        currentLog.flightType = typeButton!!.text.toString()
        currentLog.pilotType = pilotButton!!.text.toString()
        currentLog.inCharge = inChargeButton!!.text.toString()
        currentLog.part = partButton!!.text.toString()
        // Each Condition keeps the checkbox state and the text together. The text is captured even
        // when the box is unchecked.
        currentLog.solo = Condition(root.findViewById<CheckBox>(R.id.soloCheck).isChecked,
                root.findViewById<EditText>(R.id.soloText).text.toString())
        currentLog.dualRec = Condition(root.findViewById<CheckBox>(R.id.drecCheck).isChecked,
                root.findViewById<EditText>(R.id.drecText).text.toString())
        currentLog.dualGiven = Condition(root.findViewById<CheckBox>(R.id.dgivCheck).isChecked,
                root.findViewById<EditText>(R.id.dgivText).text.toString())
        currentLog.crossCountry = Condition(root.findViewById<CheckBox>(R.id.crossCheck).isChecked,
                root.findViewById<EditText>(R.id.crossText).text.toString())
        currentLog.longCrossCountry = Condition(root.findViewById<CheckBox>(R.id.bigCrossCheck).isChecked,
                root.findViewById<EditText>(R.id.bigCrossText).text.toString())
        currentLog.day = Condition(root.findViewById<CheckBox>(R.id.dayCheck).isChecked,
                root.findViewById<EditText>(R.id.dayText).text.toString())
        currentLog.dayLanding = Condition(root.findViewById<CheckBox>(R.id.dayLandCheck).isChecked,
                root.findViewById<EditText>(R.id.dayLandText).text.toString())
        currentLog.night = Condition(root.findViewById<CheckBox>(R.id.nightCheck).isChecked,
                root.findViewById<EditText>(R.id.nightText).text.toString())
        currentLog.nightLanding = Condition(root.findViewById<CheckBox>(R.id.nightLandCheck).isChecked,
                root.findViewById<EditText>(R.id.nightLandText).text.toString())
        currentLog.IFR = Condition(root.findViewById<CheckBox>(R.id.ifrCheck).isChecked,
                root.findViewById<EditText>(R.id.ifrText).text.toString())
        currentLog.VFR = Condition(root.findViewById<CheckBox>(R.id.vfrCheck).isChecked,
                root.findViewById<EditText>(R.id.vfrText).text.toString())
        currentLog.actualInstr = Condition(root.findViewById<CheckBox>(R.id.aiCheck).isChecked,
                root.findViewById<EditText>(R.id.aiText).text.toString())
        currentLog.simulatorInstr = Condition(root.findViewById<CheckBox>(R.id.simCheck).isChecked,
                root.findViewById<EditText>(R.id.simText).text.toString())
        currentLog.trainingDevice = Condition(root.findViewById<CheckBox>(R.id.ftdCheck).isChecked,
                root.findViewById<EditText>(R.id.ftdText).text.toString())
        currentLog.approachCnt = Condition(root.findViewById<CheckBox>(R.id.approachCheck).isChecked,
                root.findViewById<EditText>(R.id.approachText).text.toString())
        currentLog.approachType = Condition(root.findViewById<CheckBox>(R.id.atCheck).isChecked,
                root.findViewById<EditText>(R.id.atText).text.toString())
        currentLog.remarks = Condition(root.findViewById<CheckBox>(R.id.remarkCheck).isChecked,
                root.findViewById<EditText>(R.id.remarkText).text.toString())

        // The credentials are read again here and sent next to the log, not inside it.
        val license = licenseText.text.toString()
        val password = passwordText.text.toString()
        mPresenter.logEntry(license, password, currentLog)
    }

    /**
     * toTypedArray makes a new array. swapButton may rewrite its blank names to "No Aircraft" in
     * place, and because the lookup below uses the same array, such an entry still matches its
     * index. With duplicate names, the first match wins.
     */
    private fun selectAircraftButton() {
        val profiles = mProfileNames.toTypedArray()
        swapButton(aircraftButton!!, profiles, "Aircraft Profiles", View.OnClickListener { view ->
            val name = (view as Button).text.toString()
            for (i in profiles.indices) {
                if (profiles[i] == name) {
                    selectAircraft(i)
                    break
                }
            }
        })
    }

    /**
     * Any type not starting with "General" counts as a captain flight. The pilot button is reset
     * to the first entry of the matching list, so it never keeps a value from the other list.
     */
    private fun selectFlightTypeButton() {
        swapButton(typeButton!!, Log.flightTypes, "", View.OnClickListener { view ->
            val state = (view as Button).text.toString()
            isCaptain = !state.startsWith("General")
            if (isCaptain) {
                pilotButton!!.text = Log.titledPilotTypes[0]
            } else {
                pilotButton!!.text = Log.generalPilotTypes[0]
            }
        })
    }

    /**
     * The list offered follows the current isCaptain, which the flight type dialog last set.
     */
    private fun selectPilotTypeButton() {
        if (isCaptain) {
            swapButton(pilotButton!!, Log.titledPilotTypes, "")
        } else {
            swapButton(pilotButton!!, Log.generalPilotTypes, "")
        }
    }

    /**
     * Any in-charge choice containing "Student" switches the part list, and the part button is
     * reset to that list's first entry.
     */
    private fun selectInChargeButton() {
        swapButton(inChargeButton!!, Log.inChargeTypes, "", View.OnClickListener { view ->
            val state = (view as Button).text.toString()
            isStudent = state.contains("Student")
            if (isStudent) {
                partButton!!.text = Log.studentPartTypes[0]
            } else {
                partButton!!.text = Log.regularPartTypes[0]
            }
        })
    }

    private fun selectPartButton() {
        if (isStudent) {
            swapButton(partButton!!, Log.studentPartTypes, "")
        } else {
            swapButton(partButton!!, Log.regularPartTypes, "")
        }
    }

    /**
     * The given array is edited in place: blank entries become "No Aircraft", and callers passing
     * the Log arrays share that change. The preselected row is the entry equal to the button text,
     * or row 0 when none matches. A blank entry is never preselected, because it is replaced
     * before the comparison.
     */
    private fun swapButton(button: Button, values: Array<String>, title: String, extraListener: View.OnClickListener? = null) {
        val builder = CommonDialogBuilder(root)
        builder.setTitle(title)
        builder.setCancelable(true)

        var selectedIndex = 0
        val selected = button.text.toString()
        var i = 0
        val n = values.size
        while (i < n) {
            val value = values[i]
            if (value == "") {
                values[i] = "No Aircraft"
            } else if (value == selected) {
                selectedIndex = i
            }
            i++
        }

        val itemsAdapter = ArrayAdapter(root, R.layout.item_single_choice, values)
        // The text is set before extraListener runs, because the listeners read the new choice
        // back from the button. After that the dialog closes.
        builder.setSingleChoiceItems(itemsAdapter, selectedIndex, DialogInterface.OnClickListener { dialogInterface, j ->
            val state = values[j]
            button.text = state
            extraListener?.onClick(button)
            dialogInterface.dismiss()
        })

        // Cancel, a back press or a tap outside closes the dialog without touching the button.
        builder.setNegativeButton("Cancel", DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        // The width is 450 on tablets and 350 otherwise. It goes through dp before setLayout,
        // which takes pixels; the height wraps the content.
        val target = if (DeviceUtils.isTablet(root)) 450f else 350f
        val px = dp(target)
        val window = dialog.window!!
        window.setLayout(px, ViewGroup.LayoutParams.WRAP_CONTENT)
        val attrs = window.attributes
        // The attributes are read, shifted horizontally and assigned back; assigning them back is
        // what makes the window apply the new x.
        attrs.x += Static.getXOffset().toInt()
        window.attributes = attrs
    }

    /**
     * The picker always opens on today's date, not on the date already in the field.
     */
    private fun selectDate() {
        val calendar = Calendar.getInstance()
        val dialogDate = DatePickerDialog(root, DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val selected = Calendar.getInstance()
            // The picker's month is zero-based, like Calendar's, so it is passed through
            // unchanged. Month index 2 prints as 03.
            selected.set(year, month, day)
            setDate(selected)
        }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        dialogDate.show()
    }

    private fun setDate(date: Calendar) {
        // The pattern is fixed, so logEntry always sends the date in yyyy-MM-dd form whether it
        // was set by default or picked.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        dateText.setText(format.format(date.time))
    }

    /**
     * The index is used only when it is below the list size, and the checkboxes are disabled
     * either way. Make and tail are uppercased in the fields, while the button shows the tail
     * number as stored.
     */
    private fun selectAircraft(index: Int) {
        if (mProfiles.size > index) {
            val profile = mProfiles[index]
            makeText.setText(profile.make.toUpperCase())
            tailText.setText(profile.tailNumber.toUpperCase())
            aircraftButton!!.text = profile.tailNumber
            setCheck(R.id.ASELCheck, profile.isASEL)
            setCheck(R.id.ASESCheck, profile.isASES)
            setCheck(R.id.AMELCheck, profile.isAMEL)
            setCheck(R.id.AMESCheck, profile.isAMES)
            setCheck(R.id.HelicopterCheck, profile.isHeli)
            setCheck(R.id.LSportCheck, profile.isLightSport)
            setCheck(R.id.LAirCheck, profile.isLightAir)
            setCheck(R.id.ExperCheck, profile.isExperimental)
            setCheck(R.id.GliderCheck, profile.isGlider)
            setCheck(R.id.BallonCheck, profile.isBallon)
            setCheck(R.id.HighPerfCheck, profile.hp)
            setCheck(R.id.ComplexCheck, profile.complex)
            setCheck(R.id.TailWheelCheck, profile.tailWheel)
            setCheck(R.id.AmphibianCheck, profile.amphibian)
            setCheck(R.id.TurboPropCheck, profile.turboProp)
            setCheck(R.id.JetEngineCheck, profile.jet)
            setCheck(R.id.MultiEngineCheck, profile.multiEngine)
            setCheck(R.id.WeightCheck, profile.heavy)
            setCheck(R.id.PressurizedCheck, profile.pressurized)
            // The profile is stored so logEntry sends it as it is while the button shows its tail.
            currentLog.aircraftProfile = profile
            // The chosen index is committed to preferences under kLogBookAircraftIndex.
            root.setter.putInt("kLogBookAircraftIndex", index)
            root.setter.commit()
        }

        enableAircraftChecks(view, false)
    }

    /**
     * Covers the ten category and nine feature checkboxes. A null root throws, through
     * enableCheck.
     */
    private fun enableAircraftChecks(root: View?, state: Boolean) {
        enableCheck(root, R.id.ASELCheck, state)
        enableCheck(root, R.id.ASESCheck, state)
        enableCheck(root, R.id.AMELCheck, state)
        enableCheck(root, R.id.AMESCheck, state)
        enableCheck(root, R.id.HelicopterCheck, state)
        enableCheck(root, R.id.LSportCheck, state)
        enableCheck(root, R.id.LAirCheck, state)
        enableCheck(root, R.id.ExperCheck, state)
        enableCheck(root, R.id.GliderCheck, state)
        enableCheck(root, R.id.BallonCheck, state)
        enableCheck(root, R.id.HighPerfCheck, state)
        enableCheck(root, R.id.ComplexCheck, state)
        enableCheck(root, R.id.TailWheelCheck, state)
        enableCheck(root, R.id.AmphibianCheck, state)
        enableCheck(root, R.id.TurboPropCheck, state)
        enableCheck(root, R.id.JetEngineCheck, state)
        enableCheck(root, R.id.MultiEngineCheck, state)
        enableCheck(root, R.id.WeightCheck, state)
        enableCheck(root, R.id.PressurizedCheck, state)
    }

    /**
     * Only an exactly empty field fails; whitespace passes. A failing field gets a red background
     * and a toast.
     */
    private fun validateField(field: EditText, message: String): Boolean {
        var result = true
        if (field.text.toString() == "") {
            CTToast.showErrorMessage(Static.root as Activity?, message)
            field.setBackgroundResource(R.drawable.red_edit_text)
            result = false
        }

        return result
    }

    /**
     * This uses the fragment's current view and throws when there is none.
     */
    private fun setCheck(id: Int, state: Boolean) {
        (view!!.findViewById<View>(id) as CheckBox).isChecked = state
    }

    private fun enableCheck(root: View?, id: Int, state: Boolean) {
        (root!!.findViewById<View>(id) as CheckBox).isEnabled = state
    }

    private fun getCheck(root: View?, id: Int): Boolean {
        return (root!!.findViewById<View>(id) as CheckBox).isChecked
    }

    /**
     * Builds "tail^make^" followed by one category code and nine Y/N flags, which AircraftProfile
     * parses. The category is the first checked box in the order ASEL through Balloon, giving 1 to
     * 10, or 0 when none is checked. For example, tail T1, make M1, with ASEL and Complex checked,
     * gives "T1^M1^1,N,Y,N,N,N,N,N,N,N".
     */
    private fun makeProfile(): AircraftProfile? {
        val buffer = StringBuilder()

        buffer.append(tailText.text.toString()).append("^")
        buffer.append(makeText.text.toString()).append("^")

        val root = view
        if (getCheck(root, R.id.ASELCheck)) {
            buffer.append(1)
        } else if (getCheck(root, R.id.ASESCheck)) {
            buffer.append(2)
        } else if (getCheck(root, R.id.AMELCheck)) {
            buffer.append(3)
        } else if (getCheck(root, R.id.AMESCheck)) {
            buffer.append(4)
        } else if (getCheck(root, R.id.HelicopterCheck)) {
            buffer.append(5)
        } else if (getCheck(root, R.id.LSportCheck)) {
            buffer.append(6)
        } else if (getCheck(root, R.id.LAirCheck)) {
            buffer.append(7)
        } else if (getCheck(root, R.id.ExperCheck)) {
            buffer.append(8)
        } else if (getCheck(root, R.id.GliderCheck)) {
            buffer.append(9)
        } else if (getCheck(root, R.id.BallonCheck)) {
            buffer.append(10)
        } else {
            buffer.append(0)
        }

        // The flag order is fixed: high performance, complex, tailwheel, amphibian, turboprop,
        // jet, multi-engine, weight, pressurized.
        buffer.append(if (getCheck(root, R.id.HighPerfCheck)) ",Y" else ",N")
        buffer.append(if (getCheck(root, R.id.ComplexCheck)) ",Y" else ",N")
        buffer.append(if (getCheck(root, R.id.TailWheelCheck)) ",Y" else ",N")
        buffer.append(if (getCheck(root, R.id.AmphibianCheck)) ",Y" else ",N")
        buffer.append(if (getCheck(root, R.id.TurboPropCheck)) ",Y" else ",N")
        buffer.append(if (getCheck(root, R.id.JetEngineCheck)) ",Y" else ",N")
        buffer.append(if (getCheck(root, R.id.MultiEngineCheck)) ",Y" else ",N")
        buffer.append(if (getCheck(root, R.id.WeightCheck)) ",Y" else ",N")
        buffer.append(if (getCheck(root, R.id.PressurizedCheck)) ",Y" else ",N")

        // If the constructor throws, the stack trace is printed and null is returned, so the
        // caller has to accept a missing profile.
        var profile: AircraftProfile? = null
        try {
            profile = AircraftProfile(buffer.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return profile
    }
}
