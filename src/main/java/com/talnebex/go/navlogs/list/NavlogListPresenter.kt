/*
 * Builds the navlog list by fetching the online list from NavLogRepository and merging it with the
 * navlog files in the user's download directory, then hands the result to the view. Downloads run
 * one at a time from an in-memory queue: isDownloading blocks re-entry, and each success or error
 * removes the queue head before the next item starts. Every subscription goes into one
 * CompositeDisposable that dispose() ends, and RxJava disposes anything added to it after that
 * straight away.
 */
package com.talnebex.go.navlogs.list


import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.external.connection.ConnectorController
import com.talnebex.go.navlogs.NavLogRepository
import com.talnebex.go.navlogs.NavlogContract
import com.talnebex.go.navlogs.model.NavLog
import com.talnebex.go.navlogs.util.NavLogComparator
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.InetUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class NavlogListPresenter(
    private val mRoot: Root,
    private val mBaseView: NavlogContract.ListView
) : NavlogContract.ListPresenter {

    private val disposables = CompositeDisposable()

    /**
     * Set true just before a download subscribes and cleared in its onNext or onError handler.
     */
    private var isDownloading = false

    /**
     * FIFO queue; index 0 is the navlog being downloaded.
     */
    private val queuedNavlogs = mutableListOf<NavLog>()

    init {
        // Lets the view forward clicks to this presenter; the view casts it to this class.
        mBaseView.setPresenter(this)
    }

    override fun start() {
        createNavlogList()
    }

    override fun dispose() {
        disposables.dispose()
        disposables.clear()
        queuedNavlogs.clear()
    }

    override fun refreshListView() {
        mBaseView.showProgress()
        createNavlogList()
    }

    override fun addNavlogToQueue(navlog: NavLog) {
        queuedNavlogs.add(navlog)
        CTToast.showStatusMessage(
            mRoot,
            "Downloading ${navlog.departureAirport} to ${navlog.arrivalAirport}"
        )
        // Returns at once if a download is already running; the new item waits its turn.
        startDownloadQueue()
    }

    // Removes the navlog file together with its companion .json file
    override fun deleteNavlog(file: File) {
        val navlog = File(file.absolutePath)
        // Companion path is the same path with ".html" replaced, e.g. "x.html" becomes "x.json";
        // without ".html" both point to one file and the second exists() check finds it gone.
        val json = File(file.absolutePath.replace(".html", ".json"))
        if (navlog.exists()) {
            navlog.delete()
        }
        if (json.exists()) {
            json.delete()
        }
    }

    fun sizeOfQueuedNavlgs(): Int {
        return queuedNavlogs.size
    }

    private fun createNavlogList() {
        // Offline, passing an empty online list shows only the local files and also turns off the
        // "missing from the online list" deletion in createDownloadedList.
        if (!InetUtil.isConnected(mRoot)) {
            sortNavlogList(mutableListOf())
            mBaseView.hideProgress()
            return
        }

        val navlogListDisposable = NavLogRepository.getInstance(mRoot)
            .createNavlogListObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { navlogListFromJson ->
                    sortNavlogList(navlogListFromJson.toMutableList())
                },
                { e ->
                    e.printStackTrace()
                    // The error toast is suppressed when the connector is in UDP mode, but the
                    // local list is still shown.
                    if (!ConnectorController.getInstance().isUDP) {
                        CTToast.showErrorMessage(
                            mRoot,
                            "Error - couldn't get online Navlog List"
                        )
                    }
                    sortNavlogList(mutableListOf())
                    mBaseView.hideProgress()
                },
                {
                    mBaseView.hideProgress()
                }
            )
        disposables.add(navlogListDisposable)
    }

    private fun startDownloadQueue() {
        if (isDownloading)
            return

        // Reached when the last queued item finishes, so the adapter is redrawn once the queue is
        // empty.
        if (queuedNavlogs.isEmpty()) {
            mBaseView.refreshListAdapter()
            return
        }
        isDownloading = true

        val disposable = createDownloadQueueObservable(queuedNavlogs[0])
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // onNext only drops the head; the completion callback then starts the next
                    // item, e.g. [A, B] downloads A, removes it, then starts B.
                    queuedNavlogs.removeAt(0)
                    isDownloading = false
                },
                { e ->
                    e.printStackTrace()
                    CTToast.showErrorMessage(
                        mRoot,
                        "Error - Couldn't download navlogs"
                    )
                    mBaseView.refreshListAdapter()
                    queuedNavlogs.removeAt(0)
                    isDownloading = false
                    // A failed item is dropped, not retried, and the queue moves on.
                    startDownloadQueue()
                },
                {
                    startDownloadQueue()
                }
            )
        disposables.add(disposable)
    }

    private fun createDownloadQueueObservable(navlog: NavLog): Observable<String> {
        // Download work runs on the IO scheduler; startDownloadQueue observes it on the main
        // thread.
        return NavLogRepository.getInstance(mRoot)
            .createDownloadNavlogObservable(navlog)
            .subscribeOn(Schedulers.io())
    }

    // Merges the downloaded navlogs with the online list; online entries replace matching local ones
    private fun sortNavlogList(listFromJson: MutableList<NavLog>) {
        val listToDisplay = mutableListOf<NavLog>()
        listToDisplay.addAll(createDownloadedList(listFromJson))
        listFromJson.sortWith(NavLogComparator())
        for (navlog in listFromJson) {
            // indexOf relies on NavLog equality: a matching local entry is replaced in place by
            // the online one, others are appended, e.g. local [A, B] plus online [B, C] gives [A,
            // B(online), C].
            val index = listToDisplay.indexOf(navlog)
            if (index == -1) {
                listToDisplay.add(navlog)
            } else {
                listToDisplay[index] = navlog
            }
        }

        val iterator = listToDisplay.iterator()
        while (iterator.hasNext()) {
            val navlog = iterator.next()
            // Entries whose crn10 is null are never displayed.
            if (navlog.crn10 == null) {
                iterator.remove()
            }
        }

        mBaseView.clearData()
        mBaseView.displayData(listToDisplay)
    }

    private fun createDownloadedList(listFromJson: MutableList<NavLog>): MutableList<NavLog> {
        val userDirectory = UserDefined(mRoot)
        val list = mutableListOf<NavLog>()
        // listFiles() returns null when the directory is missing, which leaves the list empty.
        val files = File(userDirectory.navlogswx0).listFiles()
        files?.forEach { file ->
            val fileName = file.name
            if (NavLog.isNavLogFile(fileName)) {
                val navLog = NavLog(fileName)
                // With a non-empty online list, a file belonging to the active user that is absent
                // from it is deleted; files of other users are neither deleted here nor shown.
                if (listFromJson.isNotEmpty() &&
                    Static.active_username().equals(navLog.userName, ignoreCase = true) &&
                    navLog !in listFromJson
                ) {
                    deleteNavlog(file)
                } else if (navLog.isExpired) {
                    // Expired files are deleted whoever owns them.
                    deleteNavlog(file)
                } else if (navLog.isValid && Static.active_username()
                        .equals(navLog.userName, ignoreCase = true)
                ) {
                    list.add(navLog)
                }
            }
        }

        list.sortWith(NavLogComparator())
        return list
    }

}
