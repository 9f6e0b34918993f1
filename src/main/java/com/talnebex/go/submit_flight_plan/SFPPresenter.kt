/*
 * Drives a flight-plan submission screen through SFPContract.View, which it registers itself with
 * when built. With a connection, submitting sends the plan through SFPRepository and shows the
 * server's reply in a dialog; offline, it offers to store the plan in the local Room database
 * instead. Pilot and aircraft lists are read from aircraftProfiles.json in the active user's
 * routes folder and pushed to the view; a refresh downloads the profiles, saves them, then reads
 * the file again. Time, date and option dialogs write picks back to the view or to EditTexts, and
 * every subscription goes into one CompositeDisposable that dispose() releases.
 */
package com.talnebex.go.submit_flight_plan

import android.view.WindowManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TimePicker

import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.login.LoginRepository
import com.talnebex.go.submit_flight_plan.model.SFPData
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.InetUtil
import com.talnebex.go.util.retrofit.ApiUtils
import com.talnebex.go.util.room.AppDatabase
import com.google.gson.JsonParser

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * mRoot is the context for dialogs, toasts, inflation and storage paths; mBaseView receives every
 * result.
 */
class SFPPresenter(private val mRoot: Root, private val mBaseView: SFPContract.View) : SFPContract.Presenter {

    /**
     * Holds the submit, refresh and database subscriptions so dispose() can stop any still
     * running.
     */
    private val disposables = CompositeDisposable()

    override fun start() {
        // Loads profiles from disk only; no network call is made here.
        parsePilotProfiles()
    }

    override fun dispose() {
        disposables.dispose()
        disposables.clear()
    }

    init {
        mBaseView.setPresenter(this)
    }

    override fun saveFileOnClick(dataModel: SFPData) {
        // Connectivity is checked first; offline submissions go to the save-for-later dialog
        // instead of the repository.
        if (InetUtil.isConnected(mRoot)) {
            mBaseView.toggleProgressDialog(true)
            // Handlers run on the main thread because they touch views. The progress dialog is
            // hidden on error or completion, while the reply dialog appears in onNext.
            val disposable = SFPRepository.getInstance(mRoot).createSubmitFlightPlanObservable(dataModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ responseBody ->
                        val response = responseBody.string()
                        displayDialog(response)
                    }, { t ->
                        t.printStackTrace()
                        mBaseView.toggleProgressDialog(false)
                        CTToast.showErrorMessage(mRoot, "Failed to Save/File Flight Plan")
                    }, {
                        mBaseView.toggleProgressDialog(false)
                    })

            disposables.add(disposable)
        } else {
            showNoInternetDialog(dataModel)
        }
    }

    override fun refreshPilotDataOnClick() {
        val loginApi = ApiUtils.getLoginService()
        val active_username = Static.active_username()
        val disposable = loginApi
                .getPilotProfiles(active_username, "END")
                .subscribeOn(Schedulers.io())
                .map {
                    // Saving runs on the io thread inside map, so it finishes before the
                    // main-thread handler reads the profiles again.
                    LoginRepository.getInstance(mRoot).savePilotProfiles(Static.active_username(), it.toString())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The lists are rebuilt from disk after the save so the view shows the
                    // downloaded data.
                    parsePilotProfiles()
                }, { t ->
                    t.printStackTrace()
                    CTToast.showErrorMessage(mRoot, "Failed to refresh Pilot and Aircraft Data")
                }, {
                    CTToast.showStatusMessage(mRoot, "Refreshed Pilot and Aircraft Data")
                })
        disposables.add(disposable)
    }

    override fun editTextOnClick(options: Array<String>, title: String, callBacks: Array<EditText>) {
        displayOptionsDialog(options, title, callBacks)
    }

    override fun displayTimeDialog(time: String) {
        // Calendar starts at the time passed in and follows the picker as it changes, so pressing
        // Ok without touching the picker keeps the time passed in.
        val calendar = Calendar.getInstance()
        // HH:mm gives a zero-padded 24-hour result, so hour 9 and minute 5 become "09:05".
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        // "14:05" splits into "14" and "05", giving hrs 14 and mins 5; text with no colon or a
        // non-number throws here.
        val currentTime = time.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val hrs = Integer.valueOf(currentTime[0])
        val mins = Integer.valueOf(currentTime[1])
        calendar.set(Calendar.HOUR_OF_DAY, hrs)
        calendar.set(Calendar.MINUTE, mins)
        val view = mRoot.layoutInflater.inflate(R.layout.time_picker_dialog, null, false)
        val builder = CommonDialogBuilder(mRoot)
        builder.setView(view)

        val timePicker = view.findViewById<TimePicker>(R.id.timePicker)
        timePicker.currentHour = hrs
        timePicker.currentMinute = mins
        // The 24-hour picker matches the HH:mm output format.
        timePicker.setIs24HourView(true)
        timePicker.setOnTimeChangedListener { picker, hour, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
        }

        // Ok formats the calendar, which holds either the passed time or the last picker change.
        builder.setPositiveButton("Ok") { dialog, which ->
            mBaseView.setTimeText(sdf.format(calendar.time))
            dialog.dismiss()
        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
        builder.show()
    }

    override fun displayDateDialog(date: String) {
        // As with the time dialog, calendar starts at the date passed in, so Ok without a change
        // keeps that date.
        val calendar = Calendar.getInstance()
        // Only the date part is formatted, so the time fields the calendar keeps from now do not
        // matter.
        val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        val currentDate = date.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Calendar months are zero-based, so "03/07/2024" gives mon 2 (March), day 7 and year
        // 2024.
        val mon = Integer.valueOf(currentDate[0]) - 1
        val day = Integer.valueOf(currentDate[1])
        val year = Integer.valueOf(currentDate[2])
        calendar.set(year, mon, day)
        val view = mRoot.layoutInflater.inflate(R.layout.date_picker_dialog, null, false)
        val builder = CommonDialogBuilder(mRoot)
        builder.setView(view)

        val datePicker = view.findViewById<DatePicker>(R.id.datePicker)
        // DatePicker also uses zero-based months, so mon is passed unchanged and monthOfYear is
        // stored as is.
        datePicker.init(year, mon, day) { view1, selectedYear, monthOfYear, dayOfMonth ->
            calendar.set(Calendar.YEAR, selectedYear)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }

        builder.setPositiveButton("Ok") { dialog, which ->
            mBaseView.setDateText(sdf.format(calendar.time))
            dialog.dismiss()
        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
        builder.show()
    }

    private fun addDataModelToRoom(model: SFPData) {
        // The insert runs on the io thread. A null DAO or a failed insert is raised inside
        // fromCallable, so it reaches onError and the error toast.
        val disposable = Observable.fromCallable {
            val sfpDataDao = AppDatabase.getSFPInstance(mRoot)!!
            sfpDataDao.insertData(model)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, { t ->
                    t.printStackTrace()
                    CTToast.showErrorMessage(mRoot, "Failed to Save Flight Plan")
                }, {
                    CTToast.showStatusMessage(mRoot, "Flight Plan Saved Successfully")
                })
        disposables.add(disposable)
    }

    private fun parsePilotProfiles() {

        val pilotList = ArrayList<String>()
        val coPilotList = ArrayList<String>()
        val aircraftIdList = ArrayList<String>()
        val aircraftNameList = ArrayList<String>()
        val userDir = UserDefined(mRoot).getRoutes(Static.active_username())
        // The file name is appended directly, so the routes folder string must end with a
        // separator.
        val filePath = userDir + "aircraftProfiles.json"
        val file = File(filePath)

        // With no file, populateArrays is not called and the view keeps whatever lists it had.
        if (!file.exists()) {
            return
        }
        file.bufferedReader().use {
            val parser = JsonParser()
            // The file must hold an object with "Pilots" and "Aircraft" arrays of strings.
            val element = parser.parse(it.readText())
            val array = element.asJsonObject
            val pilotJson = array.getAsJsonArray("Pilots")
            val aircraftJson = array.getAsJsonArray("Aircraft")

            for (pilot in pilotJson) {
                val pilotName = pilot.asString
                pilotList.add(pilotName)
            }
            // "No Co-Pilot" comes first, so pilot i sits at index i+1 in the co-pilot list.
            coPilotList.add("No Co-Pilot")
            coPilotList.addAll(pilotList)

            for (aircraft in aircraftJson) {
                val aircraftInfo = aircraft.asString
                // "N123,Cessna" adds N123 as an id and Cessna as a name; "N123" or "N123," adds
                // only the id. The id and name lists can therefore differ in length, and equal
                // positions need not belong to the same aircraft.
                val pieces = aircraftInfo.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (pieces.size > 1) {
                    aircraftNameList.add(pieces[1])
                }
                aircraftIdList.add(pieces[0])

            }
        }
        // Runs after use has closed the reader.
        mBaseView.populateArrays(pilotList, coPilotList, aircraftIdList, aircraftNameList)
    }

    // The response has the form "<<title>>body"
    private fun displayDialog(response: String) {
        // The response is expected as "<<Title>>Body". After "<<" is removed, splitting on ">>"
        // turns "<<Filed>>Accepted<br>Ok" into title "Filed" and body "Accepted\nOk". A response
        // without a message after ">>" gets an empty body.
        val responseReplaced = response.replace("<<", "")
        // A reply with no ">>" becomes the title in full.
        val responseParts = responseReplaced.split(">>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val title = responseParts[0]
        val body = responseParts.getOrElse(1) { "" }.replace("<br>", "\n").replace("<b>", "").replace("</b>", "")
        val builder = CommonDialogBuilder(mRoot)
        builder.setTitle(title)
        builder.setMessage(body)
        builder.setNegativeButton("Close") { dialog, which -> dialog.dismiss() }
        val alertDialog = builder.create()
        // Tapping outside the dialog closes it, just as Close does.
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
        // Once the dialog is shown, its window gets a fixed width and a height that wraps the
        // message.
        val window = alertDialog.window
        val layoutParams = window!!.attributes
        layoutParams.width = Static.dp(350f)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }

    private fun showNoInternetDialog(model: SFPData) {
        val builder = CommonDialogBuilder(mRoot)
        builder.setTitle("Submit Flight Plan")
        builder.setMessage("It appears you are offline or do not have a valid Internet Connection\n\nDo you want to save this Flight Plan and submit later?")
        builder.setPositiveButton("Save") { dialog, which ->
            addDataModelToRoom(model)
            dialog.dismiss()
        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(true)
        // No dialog is shown on an activity that is finishing.
        if (!mRoot.isFinishing) {
            alertDialog.show()
        }
        val window = alertDialog.window
        val layoutParams = window!!.attributes
        layoutParams.width = Static.dp(350f)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }

    private fun displayOptionsDialog(options: Array<String>, title: String, callBacks: Array<EditText>) {
        val builder = CommonDialogBuilder(mRoot)
        builder.setTitle(title)
        // The chosen option's text is copied into every EditText in callBacks, so one pick can
        // fill several fields.
        builder.setItems(options) { d, which ->
            val text = options[which]
            for (callBack in callBacks) {
                callBack.setText(text)
            }
        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(true)
        if (!mRoot.isFinishing) {
            alertDialog.show()
        }
        val window = alertDialog.window
        val layoutParams = window!!.attributes
        layoutParams.width = Static.dp(350f)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }
}
