/*
 * Declares the view and presenter pair for flight plan submission. The presenter takes clicks,
 * time and date dialogs, pilot data refreshes and an SFPData to save. The view shows the chosen
 * time and date, fills its pilot, copilot, aircraft and callsign lists, and shows or dismisses
 * progress and dialogs.
 */
package com.talnebex.go.submit_flight_plan

import android.widget.EditText
import com.talnebex.go.BasePresenter
import com.talnebex.go.BaseView
import com.talnebex.go.submit_flight_plan.model.SFPData

interface SFPContract {
    interface View : BaseView {
        fun setTimeText(time: String?)
        fun setDateText(date: String?)
        fun populateArrays(pilots: List<String?>?, copilots: List<String?>?, aircraft: List<String?>?, callsigns: List<String?>?)
        fun toggleProgressDialog(toggle: Boolean)
        fun dismissDialog()

    }

    interface Presenter : BasePresenter {
        fun saveFileOnClick(dataModel: SFPData)
        fun editTextOnClick(options: Array<String>, title: String, callBacks: Array<EditText>)
        fun displayTimeDialog(time: String)
        fun displayDateDialog(date: String)
        fun refreshPilotDataOnClick()
    }
}
