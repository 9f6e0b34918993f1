/*
 * Shows navlog HTML files from a user-defined storage directory in a web view, and downloads or
 * reloads them through NavLogRepository. It also handles menu actions: printing, emailing, opening
 * the departure or arrival airport, and fetching every navlog dated today. The constructor
 * registers this presenter with both views, and start() shows the navlog last opened offline, as
 * read from preferences. currentNavlog is shared state that start(), sendHTMLToLayout and the
 * download callbacks write and the menu actions read, so start() must run before any of those
 * actions. Every Rx subscription goes into one CompositeDisposable that dispose() clears.
 */
package com.talnebex.go.navlogs

import com.talnebex.go.Root
import com.talnebex.go.Source
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.hgi.HGIManager
import com.talnebex.go.navlogs.model.NavLog
import com.talnebex.go.routes.model.Route
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.EmailUtil
import com.talnebex.go.util.InetUtil
import com.talnebex.go.util.PrintUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Calendar

public class NavlogPresenter : NavlogContract.Presenter {

    private val mRoot: Root
    private val mMenuView: NavlogContract.MenuView
    private val mLayoutView: NavlogContract.LayoutView
    private val disposables = CompositeDisposable()
    private var userdef: UserDefined
    /**
     * Assigned by loadHTMLToFragment or sendHTMLToLayout; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentNavlog: NavLog

    public constructor(root: Root, menuVuew: NavlogContract.MenuView, layoutView: NavlogContract.LayoutView) : super() {
        this.mRoot = root
        this.mMenuView = menuVuew
        this.mLayoutView = layoutView
        this.mMenuView.setPresenter(this)
        this.mLayoutView.setPresenter(this)

        userdef = UserDefined(mRoot)
    }

    override fun start() {
        loadHTMLToFragment()
    }

    /** Cancels pending work but keeps the container usable after the next start(). */
    override fun dispose() {
        disposables.clear()
    }

    override fun sendHTMLToLayout(navlog: NavLog) {
        currentNavlog = navlog
        mMenuView.setNavlogTitle(currentNavlog)
        // The directory string and the file name are joined directly, with no separator inserted
        // between them.
        mLayoutView.setWebViewHTML(File("${userdef.navlogswx0}${currentNavlog.fileName}"))
    }

    override fun downloadAndOpenNavlog(navlog: NavLog) {
        // Without a connection only a status toast is shown; the dialog stays open and nothing is
        // subscribed.
        if (!InetUtil.isConnected(mRoot)) {
            CTToast.showStatusMessage(mRoot, "Internet Required")
            return
        }
        mMenuView.dismissDialog()
        mLayoutView.toggleProgressView(true)
        val disposable = downloadNavlogObservable(navlog)
            .subscribe( {
                // Each emitted string becomes a new NavLog that is shown at once; the progress
                // view is hidden only in the error or completion callback.
                currentNavlog = NavLog(it)
                sendHTMLToLayout(currentNavlog)

            }, {
                it.printStackTrace()
                CTToast.showErrorMessage(mRoot, "Error Downloading Navlog")
                mLayoutView.toggleProgressView(false)
            }, {
                CTToast.showSuccessMessage(mRoot, "Navlog Downloaded Successfully")
                mLayoutView.toggleProgressView(false)
            })

        disposables.add(disposable)
    }


    override fun navlogReloadOption() {
        if (!InetUtil.isConnected(mRoot)) {
            CTToast.showStatusMessage(mRoot, "Internet Required")
            return
        }
        mMenuView.dismissDialog()
        mLayoutView.toggleProgressView(true)
        // Downloads the current navlog again and redisplays that same object, ignoring the emitted
        // value.
        val disposable = downloadNavlogObservable(currentNavlog)
            .subscribe( {
                sendHTMLToLayout(currentNavlog)

            }, {
                it.printStackTrace()
                CTToast.showErrorMessage(mRoot, "Error Reloading Navlog")
                mLayoutView.toggleProgressView(false)
            }, {
                CTToast.showStatusMessage(mRoot, "Navlog Successfully Reloaded")
                mLayoutView.toggleProgressView(false)
            })

        disposables.add(disposable)
    }


    override fun navlogDepartureOption() {
        // A departure code longer than four characters is ignored and the dialog stays open; a
        // null code passes null to switchToAirportFragment.
        if ((currentNavlog.departureAirport?.length ?: 0) > 4)
            return
        mRoot.switchToAirportFragment(currentNavlog.departureAirport?.let { arrayOf(it) })
        mMenuView.dismissDialog()
    }
    override fun navlogArrivalOption() {
        // Same length rule as the departure option, applied to the arrival code.
        if ((currentNavlog.arrivalAirport?.length ?: 0) > 4)
            return
        mRoot.switchToAirportFragment(currentNavlog.arrivalAirport?.let { arrayOf(it) })
        mMenuView.dismissDialog()
    }

    override fun navlogDownloadToday() {
        mMenuView.dismissDialog()
        // flatMap receives the whole list, keeps the entries dated today and maps each one to a
        // download observable. Observable.concat subscribes to them one after another, so messages
        // arrive in list order.
        val disposable = NavLogRepository.getInstance(mRoot).createNavlogListObservable()
                .flatMap{
                    val todayCal = Calendar.getInstance()
                    // The year and the day of the year are both compared, so only navlogs dated
                    // today match. A null date throws and ends the chain through the
                    // error handler.
                    Observable.concat( it.filter{ (it.date!!.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) && it.date!!.get(Calendar.DAY_OF_YEAR) == todayCal.get(Calendar.DAY_OF_YEAR))  }
                            .map{
                                NavLogRepository.getInstance(mRoot).createDownloadNavlogObservable(it)
                            }
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    // Fields 3 and 4 of the caret-separated result form the message; for example
                    // "a^b^c^KJFK^KBOS" shows "KJFK to KBOS Navlog Downloaded".
                    val values = it.split("^")
                    CTToast.showStatusMessage(mRoot, "${values[3]} to ${values[4]} Navlog Downloaded")
                }, {
                    it.printStackTrace()
                    CTToast.showErrorMessage(mRoot, "Error Downloading Navlogs")
                }, {
                    CTToast.showSuccessMessage(mRoot, "All Navlogs downloaded for today")
                })

        disposables.add(disposable)
    }

    override fun printNavlog() {
        // When PrintUtil.canPrint() is false, only a status toast is shown.
        if (PrintUtil.canPrint()) {
            val name = "${userdef.navlogswx0}${currentNavlog.fileName}"
            PrintUtil.printHTMLFile(File(name))
        } else{
            CTToast.showStatusMessage(mRoot, "Printing not enabled for android version less than 19")
        }
    }

    override fun emailNavlog() {
        val subject = "Navlog ${currentNavlog.departureAirport} to ${currentNavlog.arrivalAirport}"
        // The recipient is empty, the same text serves as both subject and body, and the navlog's
        // HTML file is attached.
        EmailUtil.sendEmail(mRoot, "", subject, subject, File( "${userdef.navlogswx0}${currentNavlog.fileName}"))
    }
    override fun navlogListOnItemClick(navlog:NavLog) {
        mMenuView.dismissDialog()
        sendHTMLToLayout(navlog)
    }
    override fun navlogListOnItemClickDownload(navlog:NavLog) {
        downloadAndOpenNavlog(navlog)
    }


    private fun loadHTMLToFragment() {
        val prevOpenedName = mRoot.getter.getString(Source.Pref.PERSIST_NAVLOGS_PREV_OFFLINE, "")
        // The preference holds a .json name, which is mapped to its HTML file; for example
        // "abc.json" becomes "abc.html".
        val htmlName = prevOpenedName.replace(".json", ".html")
        val file = File(userdef.navlogswx0 + htmlName)
        // Sets currentNavlog from the HTML name so that later menu actions have a navlog to act
        // on.
        currentNavlog = NavLog(htmlName)
        mMenuView.setNavlogTitle(currentNavlog)
        mLayoutView.setWebViewHTML(file)
    }

    private fun downloadNavlogObservable(navlog: NavLog): Observable<String> {
        // The download runs on the io scheduler and results come back on the main thread, so the
        // callbacks can update views.
        return NavLogRepository.getInstance(mRoot).createDownloadNavlogObservable(navlog)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    public fun getCurrentRoute() : Route? {
        // Builds a new HGIManager from the current navlog on each call; the route it returns may
        // be null.
        return (HGIManager(currentNavlog)).route
    }
}
