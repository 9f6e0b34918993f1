/*
 * Coordinates tracking: it restores the last shown page on start, downloads a tail number's file
 * when online and falls back to a stored file when offline. Both views receive this presenter in
 * init, so constructing it wires them. Downloads run on the io scheduler, write the body into the
 * user's tracking directory and report back on the main thread; each subscription sits in a
 * CompositeDisposable cleared on pause. The last tail name and page are kept in Root's preferences
 * for start to reopen.
 */
package com.talnebex.go.tracking

import android.app.Activity
import android.content.Context
import android.widget.EditText

import com.talnebex.go.Root
import com.talnebex.go.Source
import com.talnebex.go.Static
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.InetUtil
import com.talnebex.go.util.Libs
import com.talnebex.go.util.retrofit.ApiUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class TrackingPresenter(
    private val mRoot: Root,
    private val mMenuView: TrackingContract.Menu,
    private val mLayoutView: TrackingContract.Layout
) : TrackingContract.Presenter {

    private val mUserDefined = UserDefined(mRoot)
    private val username = Static.active_username()
    private val disposables = CompositeDisposable()
    private val trackDirectory = UserDefined(mRoot).tracking + Static.active_username() + "/"

    init {
        mMenuView.setPresenter(this)
        mLayoutView.setPresenter(this)
    }

    override fun start() {
        val previousTail =
            mRoot.getter.getString(Source.Pref.PERSIST_TRACKING_PREV, null)
        var previousTailName =
            mRoot.getter.getString(Source.Pref.PERSIST_TRACKING_PREV_NAME, "")

        // Nothing is restored until a page has been saved; the name then defaults to an empty
        // label.
        if (previousTail != null) {
            mMenuView.setButtonText(previousTailName!!)
            mLayoutView.setWebViewHTMLPath(previousTail)
        }
    }

    override fun dispose() {
        // Cancels pending requests but keeps the container usable after the next start()
        disposables.clear()
    }

    override fun getTracking(tailnumber: EditText) {
        if (!InetUtil.isConnected(mRoot as Context)) {
            CTToast.showErrorMessage(mRoot as Activity, "No Internet Connection")
            return
        }

        // The overlay shown here is hidden again by the error or completion callback.
        mMenuView.dismissDialog()
        mLayoutView.toggleProgressView(true)
        handleOnlineTrackingOperation(tailnumber.text.toString())
    }

    override fun reloadWebView() {
        mLayoutView.webViewReload()
    }

    override fun trackingListOnItemClick(tailNumber: String) {
        mMenuView.dismissDialog()
        mMenuView.setButtonText(tailNumber)

        // The name is saved at once; the page is saved here only offline, while the online path
        // saves both when the download completes.
        mRoot.setter.putString(Source.Pref.PERSIST_TRACKING_PREV_NAME, tailNumber).commit()

        if (!InetUtil.isConnected(mRoot as Context)) {
            val trackingFile = trackingFilePath(tailNumber)
            val path: String
            path = if (trackingFile != null && File(trackingFile).exists()) {
                "file://$trackDirectory$tailNumber.html"
            } else {
                "<HTML><BODY>Error:  Unable to display Tracking</BODY></HTML>"
            }

            mLayoutView.setWebViewHTMLPath(path)

            mRoot.setter.putString(Source.Pref.PERSIST_TRACKING_PREV, path).commit()
        } else {
            handleOnlineTrackingOperation(tailNumber)
        }

    }

    override fun trackingListOnItemLongClick(tailNumber: String) {
        val filePath = trackingFilePath(tailNumber)

        // A name rejected by trackingFilePath counts as a failed delete, as does a missing file.
        val deleted = filePath != null && File(filePath).delete()
        if (deleted)
            CTToast.showSuccessMessage(mRoot as Activity, "Tracking File Deleted")
        else
            CTToast.showErrorMessage(
                mRoot as Activity,
                "Could not delete Tracking File, try again"
            )
    }

    private fun trackingFilePath(tailNumber: String): String? {
        // Returns the path only if its canonical form stays inside the user's tracking directory;
        // e.g. "../x" resolves outside, so null. The trailing separator keeps a sibling such as
        // "<user>2" from matching the "<user>" prefix.
        val path = "${mUserDefined.tracking}$username/$tailNumber.html"
        val base = File("${mUserDefined.tracking}$username/").canonicalFile
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return if (File(path).canonicalFile.path.startsWith(prefix)) path else null
    }

    private fun handleOnlineTrackingOperation(tailNumber: String) {

        val resolvedPath = trackingFilePath(tailNumber)
        if (resolvedPath == null) {
            mLayoutView.toggleProgressView(false)
            CTToast.showErrorMessage(
                mRoot as Activity,
                "Could not download Tracking file, try again"
            )
            return
        }

        // The callbacks use local copies, so a later call does not change what an earlier
        // pending request writes to and loads.
        val url = Source.Urls.AwTrackSelectToView(username, tailNumber)

        // The body is written to resolvedPath on the io thread, but the page then loads from the
        // remote url, not the written file.
        val disposable = ApiUtils.getLoginService()!!
            .dynamicUrlRequest(url)
            .subscribeOn(Schedulers.io())
            .map { responseBody -> Libs.writeFileToDisk(responseBody, resolvedPath) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    mMenuView.setButtonText(tailNumber)
                    mLayoutView.setWebViewHTMLPath(url)
                },
                { throwable ->
                    throwable.printStackTrace()
                    mLayoutView.toggleProgressView(false)
                    CTToast.showErrorMessage(
                        mRoot as Activity,
                        "Could not download Tracking file, try again"
                    )
                },
                {
                    // Saving the name and url lets start reopen this page after the next resume.
                    mRoot.setter.putString(Source.Pref.PERSIST_TRACKING_PREV_NAME, tailNumber)
                    mRoot.setter.putString(Source.Pref.PERSIST_TRACKING_PREV, url)
                    mRoot.setter.commit()

                    mLayoutView.toggleProgressView(false)
                    CTToast.showSuccessMessage(mRoot as Activity, "Tracking file downloaded successfully")
                }
            )

        // Kept so dispose can cancel the request when the screen pauses.
        disposables.add(disposable)
    }
}
