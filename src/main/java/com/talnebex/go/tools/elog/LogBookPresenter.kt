/*
 * Signs in to a log book service with license and password, and reads the text of the status span
 * from the returned page. Depending on that text, it saves the credentials, reports a failure, or
 * turns the text into aircraft profiles for the view. Log entries are sent the same way, or handed
 * to LogBookRepository when offline. Credentials and the last profile list are stored under
 * kLogBook keys, so start can log in again and an offline login can reuse the cached profiles.
 */
package com.talnebex.go.tools.elog

import android.app.Activity
import android.content.Context
import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.tools.elog.model.AircraftProfile
import com.talnebex.go.tools.elog.model.Log
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.InetUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody
import java.util.Locale

class LogBookPresenter(root: Root, baseView: LogBookContract.View) : LogBookContract.Presenter {
    private val mBaseView: LogBookContract.View = baseView
    private val mRoot: Root = root
    /**
     * Holds the login and log entry subscriptions, so dispose can cancel any that are still
     * running.
     */
    private val disposables = CompositeDisposable()
    /**
     * These hold the credentials of the current attempt; they are written to storage only when the
     * server replies TRUE.
     */
    private var activeUsername = ""
    private var activePassword = ""
    private var activeLicense = ""

    init {
        mBaseView.setPresenter(this)
    }

    override fun start() {
        activeUsername = mRoot.getter.getString("kLogBookUser", "")!!
        activePassword = mRoot.getter.getString("kLogBookPass", "")!!
        activeLicense = mRoot.getter.getString("kLogBookLic", "")!!
        // Automatic login runs only once a username has been saved. The arguments follow
        // loginOnClick's order: username, license, password.
        if (activeUsername != "") {
            loginOnClick(activeUsername, activeLicense, activePassword)
        }
    }

    override fun dispose() {
        disposables.clear()
    }

    override fun loginOnClick(username: String, license: String, password: String) {
        if (!InetUtil.isConnected(mRoot as Context?)) {
            // Offline: reuse the profile list saved from the last successful login
            val response = mRoot.getter.getString("kLogBookProfiles", "EMPTY")
            // If no profiles were cached, the EMPTY default makes loginOnNext show the empty-list
            // error.
            loginOnNext(response)
            mBaseView.setAircraftFromIndex(mRoot.getter.getInt("kLogBookAircraftIndex", 0))
            return
        }
        mBaseView.showProgress("Logging In...")
        // These are set before the request so that loginOnNext can persist them if the reply is
        // TRUE.
        activeUsername = username
        activePassword = password
        activeLicense = license
        // Parsing in map runs on the thread the repository observable emits on; only the parsed
        // string and the terminal events are observed on the main thread.
        val disposable = LogBookRepository.instance.createLogBookLoginObservable(license, password)
                .map { responsebody: ResponseBody -> mapLoginResponse(responsebody) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: String? -> loginOnNext(response) }, { throwable: Throwable ->
                    throwable.printStackTrace()
                    // A failed request only shows a message and hides progress; the credentials
                    // stay unsaved.
                    CTToast.showErrorMessage(mRoot as Activity, "Error while logging in, trying again")
                    mBaseView.hideProgress()
                }) {
                    // On completion, the aircraft selection resets to the first profile and
                    // progress closes.
                    CTToast.showStatusMessage((mRoot as Activity), "Login Successful")
                    mBaseView.setAircraftFromIndex(0)
                    mBaseView.hideProgress()
                }
        disposables.add(disposable)
    }

    override fun logEntry(license: String, password: String, log: Log) {
        if (!InetUtil.isConnected(mRoot as Context?)) {
            // isOfflineSave marks a log that is already queued, so pressing again while offline
            // does not save it twice.
            if (!log.isOfflineSave) {
                log.isOfflineSave = true
                LogBookRepository.instance.saveOfflineLog(log)
                CTToast.showStatusMessage((mRoot as Activity), "No internet connection, Log Book saved offline.")
            } else {
                CTToast.showStatusMessage((mRoot as Activity), "This Log Book is already saved")
            }
            return
        }
        mBaseView.showProgress("Logging Entry...")
        val disposable = LogBookRepository.instance.createLogEntryObservable(license, password, log)
                .map { responsebody: ResponseBody -> mapLogEntryResponse(responsebody) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: String? -> logEntryOnNext(response) }, { throwable: Throwable ->
                    throwable.printStackTrace()
                    CTToast.showErrorMessage(mRoot as Activity, "Error sending logs, try again")
                    mBaseView.hideProgress()
                }
                ) {
                    CTToast.showSuccessMessage((mRoot as Activity), "Entry Logged Successfully")
                    mBaseView.hideProgress()
                }
        disposables.add(disposable)
    }

    /**
     * Returns the text between the lblStatus opening tag and the next closing span. For example,
     * <span id="lblStatus">OK</span> yields OK, and a missing tag on either side yields
     * SAVE_FAILED.
     */
    private fun mapLogEntryResponse(responsebody: ResponseBody): String {
        val response = responsebody.string()
        val startIndex = response.indexOf("<span id=\"lblStatus\">", 0)
        if (startIndex == -1) {
            return "SAVE_FAILED"
        }
        // The search starts after the opening tag, so endIndex is never before the substring
        // start.
        val endIndex = response.indexOf("</span>", startIndex + "<span id=\"lblStatus\">".length)
        return if (endIndex == -1) {
            "SAVE_FAILED"
        } else response.substring(startIndex + "<span id=\"lblStatus\">".length, endIndex)
    }

    private fun logEntryOnNext(result: String?) {
        // Any status other than OK or SAVE_FAILED is shown as error text verbatim.
        when (result) {
            "OK" -> {
                CTToast.showSuccessMessage((Static.root as Activity), "Log submitted successfully.")
            }
            "SAVE_FAILED" -> {
                CTToast.showErrorMessage((Static.root as Activity), "Error Saving Log")
            }
            else -> {
                CTToast.showErrorMessage((Static.root as Activity), result)
            }
        }
    }

    /**
     * This is the same extraction as mapLogEntryResponse, but LOGIN_FAIL is the failure marker.
     */
    private fun mapLoginResponse(responsebody: ResponseBody): String {
        val response = responsebody.string()
        var startIndex = response.indexOf("<span id=\"lblStatus\">", 0)
        if (startIndex == -1) {
            return "LOGIN_FAIL"
        }
        val endIndex: Int = response.indexOf("</span>", startIndex + "<span id=\"lblStatus\">".length)
        return if (endIndex == -1) {
            "LOGIN_FAIL"
        } else response.substring(startIndex + "<span id=\"lblStatus\">".length, endIndex)
    }

    private fun loginOnNext(response: String?) {
        // One handler serves both online replies and the cached offline string. Each keyword case
        // returns before the profile parsing below.
        when (response) {
            "LOGIN_FAIL" -> {
                CTToast.showStatusMessage((mRoot as Activity), "Login Failed")
                return
            }

            "TRUE" -> {
                // Only this reply saves the credentials, and start relies on them for automatic
                // login.
                mRoot.setter.putString("kLogBookUser", activeUsername)
                mRoot.setter.putString("kLogBookPass", activePassword)
                mRoot.setter.putString("kLogBookLic", activeLicense)
                mRoot.setter.commit()
                mBaseView.setLoginButtonText("Log Out")
                return
            }
            "EMPTY" -> {
                CTToast.showErrorMessage((mRoot as Activity), "Empty Profiles List")
                return
            }
            "FALSE" -> {
                CTToast.showStatusMessage((mRoot as Activity), "Login Failed")
                return
            }
        }
        // Any other response is the aircraft profile list, entries separated by "||"
        mRoot.setter.putString("kLogBookProfiles", response)
        mRoot.setter.commit()
        val aircraftProfiles: MutableList<AircraftProfile> = ArrayList()
        // Splits on a literal || and drops trailing empty pieces. For example, "A1||B2||" gives
        // two profiles, but an empty piece in the middle still reaches AircraftProfile.
        val profiles: Array<String> = response!!.split("\\|\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (profile in profiles) {
            aircraftProfiles.add(AircraftProfile(profile))
        }
        val aircraftNames: MutableList<String> = aircraftProfiles
                .map { tail: AircraftProfile -> tail.tailNumber.uppercase(Locale.getDefault()) } as MutableList<String>
        mBaseView.updateProfiles(aircraftProfiles)
        mBaseView.updateProfileNames(aircraftNames)
    }
}
