/*
 * Pairs a log book view with its presenter. The presenter takes login credentials and log entries;
 * the view gets progress messages, aircraft profiles and their names, a selected aircraft index
 * and a login button label.
 */
package com.talnebex.go.tools.elog

import com.talnebex.go.BasePresenter
import com.talnebex.go.BaseView
import com.talnebex.go.tools.elog.model.AircraftProfile
import com.talnebex.go.tools.elog.model.Log

interface LogBookContract {
    interface View : BaseView {
        fun showProgress(message: String)
        fun hideProgress()
        fun updateProfiles(profiles: MutableList<AircraftProfile>)
        fun updateProfileNames(names: MutableList<String>)
        fun setAircraftFromIndex(index: Int)
        fun setLoginButtonText(text: String)
    }

    interface Presenter : BasePresenter {
        fun loginOnClick(username: String, license: String, password: String)
        fun logEntry(license: String, password: String, log: Log)
    }
}
