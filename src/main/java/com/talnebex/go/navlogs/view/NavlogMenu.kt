/*
 * Builds the navlog menu bar and sends each button action to the presenter given through
 * setPresenter. The presenter calls back through setUserName, setNavlogTitle and dismissDialog to
 * update the bar. Departure and arrival are cached in fields, so a title set before the view
 * exists is still applied when onCreateView runs. The list and options popups share one dialog
 * field. setPresenter must run before any button is tapped, because mPresenter is lateinit.
 */
package com.talnebex.go.navlogs.view

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.talnebex.go.BaseFragment
import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.dialog.AdvertDialogBuilder
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.navlogs.NavlogContract
import com.talnebex.go.navlogs.NavlogPresenter
import com.talnebex.go.navlogs.list.NavlogListPresenter
import com.talnebex.go.navlogs.list.NavlogListView
import com.talnebex.go.navlogs.model.NavLog
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.DeviceUtils

class NavlogMenu : BaseFragment(), NavlogContract.MenuView {

    /**
     * Holds whichever popup was built last; each show method overwrites it, so dismissDialog
     * closes only that one.
     */
    private var mNavlogDialog: AlertDialog? = null
    private lateinit var mPresenter: NavlogPresenter

    // Layout
    private var layout: NavlogLayout? = null

    private var btn_signin: Button? = null
    private var btn_getnavlogs: Button? = null
    private var btn_options: ImageButton? = null
    private var avionicsBtn: ImageButton? = null

    private var userdef: UserDefined? = null
    /**
     * Cached here and reused by onCreateView and the split-screen button.
     */
    private var depart: String? = null
    private var arrival: String? = null

    override fun setPresenter(presenter: Any) {
        mPresenter = presenter as NavlogPresenter
    }

    /**
     * Must only be called after onCreateView has assigned btn_signin, or the !! throws.
     */
    override fun setUserName(username: String) {
        btn_signin!!.text = username
    }

    override fun setNavlogTitle(navlog: NavLog) {
        depart = navlog.departureAirport
        arrival = navlog.arrivalAirport

        // With departure "KSFO" and arrival "KLAX" the button reads "KSFO to KLAX". If the view is
        // not built yet, only the fields change and onCreateView applies them later.
        if (btn_getnavlogs != null && depart != null && arrival != null) {
            val navTitle = "$depart to $arrival"
            btn_getnavlogs!!.text = navTitle
        }
    }

    override fun dismissDialog() {
        if (mNavlogDialog != null) {
            mNavlogDialog!!.dismiss()
        }
    }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Keeps this instance across configuration changes, so the cached airports survive
		// rotation.
		retainInstance = true
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

		val v = inflater.inflate(R.layout.fragment__navlogs_menu, container, false)
        var username = Static.active_username()
        userdef = UserDefined(root)

        btn_getnavlogs = v.findViewById(R.id.buttonNavLogsList)
        btn_options = v.findViewById(R.id.buttonNavLogsOptions)
        btn_signin = v.findViewById(R.id.buttonSignInNavLogs)

		val printPDF = v.findViewById<ImageButton>(R.id.buttonPrintPDF)
		val emailPDF = v.findViewById<ImageButton>(R.id.buttonEmailPDF)
		val splitScreen = v.findViewById<ImageButton>(R.id.buttonSplitScreen)
		avionicsBtn = v.findViewById(R.id.avionicsBtn)

		if (depart != null && arrival != null) {
			val navTitle = "$depart to $arrival"
			btn_getnavlogs!!.text = navTitle
		}

        // The name "PILOT", in any case, counts as signed out and shows "Sign In" instead.
        btn_signin!!.text = (if (username.equals("PILOT", ignoreCase = true)) "Sign In" else username)

        btn_signin!!.setOnClickListener { root.displayLogin() }
        btn_options!!.setOnClickListener { showOptionsPopup() }
        btn_getnavlogs!!.setOnClickListener { showNavlogList() }

        printPDF.setOnClickListener { mPresenter.printNavlog() }
        emailPDF.setOnClickListener { mPresenter.emailNavlog() }

		// Only tablets get a split-screen action; on phones the button does nothing when tapped.
		if (DeviceUtils.isTablet(root)) {
			splitScreen.setOnClickListener { splitScreenOptions(depart, arrival) }
		}

		if (split && DeviceUtils.isTablet(root)) {
			splitScreen.visibility = View.GONE
		}
		if (split) {
			avionicsBtn?.visibility = View.GONE
		}

        try {
            // Expects the second entry of Root.currentfragment to be the NavlogLayout. If the cast
            // fails, layout stays null and the avionics button does nothing.
            layout = Root.currentfragment[1] as NavlogLayout
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }

		avionicsBtn?.setOnClickListener {
			if (layout != null) {
				layout!!.displayAvionicsDialog()
			}
		}
		return v
	}

	private fun showNavlogList() {
        val builder = AdvertDialogBuilder(root)
        val navlogListPopup = NavlogListView(root)
        builder.setTitle("My NavLogs / Wx")

        navlogListPopup.delegate = mPresenter
        // Kept in a local so the Close handler below can check its download queue.
        val listPresenter = NavlogListPresenter(root, navlogListPopup)

        AdvertDialogBuilder.activateAdd(navlogListPopup)
        builder.setView(navlogListPopup)
        builder.setCancelable(false)

        // The listener is null here because getButton returns the button only after show. Setting
        // a click listener on it afterwards replaces the default auto-dismiss, so the dialog stays
        // open while navlogs are queued.
        builder.setNegativeButton("Close", null)

        builder.hideAddIfSmallLandscape(navlogListPopup)
        mNavlogDialog = builder.create()

        if (!root.isFinishing) {
            mNavlogDialog!!.show()
            val listDialog = mNavlogDialog!!
            listDialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener {
                if (listPresenter.sizeOfQueuedNavlgs() == 0) {
                    listDialog.dismiss()
                } else {
                    CTToast.showErrorMessage(root as Activity, "Can't close while downloading Navlogs")
                }
            }
        }

		// The width is 450 dp on tablets and 350 dp on phones, converted to pixels by dp.
		val width = dp(if (DeviceUtils.isTablet(root)) 450f else 350f)

        // The window is sized even when show was skipped because the activity is finishing.
        mNavlogDialog!!.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        val navLP = mNavlogDialog!!.window!!.attributes

		// Shifts the dialog horizontally by the app-wide offset from Static.getXOffset.
		navLP.x += Static.getXOffset().toInt()
        mNavlogDialog!!.window!!.attributes = navLP
	}

	private fun showOptionsPopup() {

        val builder = AdvertDialogBuilder(root)
        val options = root.layoutInflater.inflate(R.layout.dlg_navlogoptions, null)
        AdvertDialogBuilder.activateAdd(options)

        builder.setView(options)
        builder.setNegativeButton("Close") { dialog, _ -> dialog.cancel() }
        // The options popup can be closed with Close, with back, or by touching outside it.
        builder.setCancelable(true)

        val reLoad = options.findViewById<TextView>(R.id.refresh)
        reLoad.setOnClickListener {
            mPresenter.navlogReloadOption()
        }

		val downloadAll = options.findViewById<View>(R.id.downloadAll)
		downloadAll.setOnClickListener {
			mPresenter.navlogDownloadToday()
		}


		val depart = options.findViewById<View>(R.id.departureArpt)
		depart.setOnClickListener {
			mPresenter.navlogDepartureOption()
		}

		val arrival = options.findViewById<View>(R.id.arrivalArpt)
		arrival.setOnClickListener {
			mPresenter.navlogArrivalOption()
		}

        // Replaces any earlier dialog reference, so a later dismissDialog closes this popup.
        mNavlogDialog = builder.create()
        mNavlogDialog!!.setCanceledOnTouchOutside(true)

        if (!root.isFinishing) {
            mNavlogDialog!!.show()
        }
        val sz = 350f

		// The width is 430 dp on tablets and 350 dp on phones.
		val width = dp(if (DeviceUtils.isTablet(root)) 430f else sz)

        mNavlogDialog!!.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val navLP = mNavlogDialog!!.window!!.attributes

		navLP.x += Static.getXOffset().toInt()
        mNavlogDialog!!.window!!.attributes = navLP
	}
}
