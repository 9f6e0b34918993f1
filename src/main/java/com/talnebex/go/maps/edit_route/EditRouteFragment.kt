/*
 * Hosts the route scratchpad: a text field holding the current route's fix names, plus action
 * buttons that each forward to an EditRoutePresenter built in onCreateView. The Root's getter and
 * setter read and write the IS_SIDSTAR_ACTIVE flag, which decides the procedures button's color.
 * An UPDATE_ROUTE local broadcast reloads the text. The presenter receives the text field in
 * onResume, so button actions depend on that having run. Tapping inside a word of the text gives
 * it a gray background.
 */
package com.talnebex.go.maps.edit_route

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.maps.sidstars.SidStarDelegate
import com.talnebex.go.maps.sidstars.SidStarManager
import com.talnebex.go.routes.RouteManager

/**
 * root provides the preferences and the broadcast context; delegate opens and closes the
 * procedures popup from toggleSidStarsButton.
 */
class EditRouteFragment(private val root: Root, private val delegate: SidStarDelegate.MapView) : Fragment(), EditRouteContract.View {

    private lateinit var mPresenter: EditRouteContract.Presenter

    //region Variables
    private var text_routetext: EditText? = null

    private var btn_saveroute: Button? = null
    private var btn_presentpos: Button? = null
    private var btn_reversert: Button? = null
    private var btn_finishedRoute: Button? = null
    private var btn_clearRoute: Button? = null
    private var btn_createfp: Button? = null
    private var btn_srgrid: Button? = null
    private var btn_customwp: Button? = null
    private var btn_procedures: Button? = null

    private var updateRouteReceiver: BroadcastReceiver? = null
    //endregion

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retained instance keeps its fields, root and delegate included, across configuration
        // changes, while the view is still rebuilt in onCreateView.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the layout root's layout_ attributes are not turned into
        // LayoutParams.
        val view = inflater.inflate(R.layout.map_tab_editroute, null, false)

        this.text_routetext = view.findViewById(R.id.edittextRouteText)

        this.btn_saveroute = view.findViewById(R.id.buttonSaveRoute)
        this.btn_presentpos = view.findViewById(R.id.buttonPresentPosition)
        this.btn_reversert = view.findViewById(R.id.buttonReverseRoute)
        this.btn_finishedRoute = view.findViewById(R.id.buttonFinishedRoute)
        this.btn_clearRoute = view.findViewById(R.id.buttonClearRoute)
        this.btn_createfp = view.findViewById(R.id.buttonCreateFP)
        this.btn_srgrid = view.findViewById(R.id.SRGridButton)
        this.btn_customwp = view.findViewById(R.id.customWaypointsBtn)
        this.btn_procedures = view.findViewById(R.id.proceduresButton)

        val currentRoute = RouteManager.getInstance().currentRoute
        // When there is no current route, the text field keeps whatever the layout gives it.
        run {
            if (currentRoute != null) {
                val routeText = currentRoute.fixNamesAsString
                this.text_routetext!!.setText(routeText)
            }
        }

        // Only the green state is set here; the default background comes from the layout, and
        // toggleSidStarsButton switches between the two later.
        val sidstarsactive = this.root.getter.getBoolean("IS_SIDSTAR_ACTIVE", false)
        if (sidstarsactive) {
            this.btn_procedures!!.setBackgroundResource(R.drawable.rounded_corners_button_grn)
        }

        setOnClickListeners()

        // Created after the listeners are attached, which works because each listener reads
        // mPresenter only at click time.
        mPresenter = EditRoutePresenter(this, root)

        // The intent's extras are never read; any non-null UPDATE_ROUTE broadcast just reloads the
        // text from RouteManager.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null) {
                    updateEditRouteText()
                }
            }
        }

        // Registered on each onCreateView and removed in onDestroyView, so there is one receiver
        // per view lifetime.
        LocalBroadcastManager.getInstance(root).registerReceiver(receiver, IntentFilter("UPDATE_ROUTE"))
        this.updateRouteReceiver = receiver

        return view
    }

    override fun onResume() {
        super.onResume()
        // The presenter stores the field in a lateinit property, so any presenter action before
        // the first onResume would throw.
        this.mPresenter.onTakeView(this.text_routetext!!)
    }

    override fun onDestroyView() {
        // Unregisters the instance stored in onCreateView; nulling the field afterwards stops a
        // repeat call from unregistering it again.
        this.updateRouteReceiver?.let { LocalBroadcastManager.getInstance(root).unregisterReceiver(it) }
        this.updateRouteReceiver = null
        super.onDestroyView()
    }
    //endregion

    override fun toggleSidStarsButton(toggle: Boolean) {
        // Off restores the enabled background, stores false, removes the procedure graphics and
        // closes the popup. On sets the green background, stores true and opens the popup with
        // null arguments.
        if (!toggle) {
            this.btn_procedures!!.setBackgroundResource(R.drawable.editroute_button_enabled)
            this.root.setter.putBoolean("IS_SIDSTAR_ACTIVE", false)
            this.root.setter.commit()
            SidStarManager.getInstance().removeGraphics()
            this.delegate.closeSidStarPopupWindow()
        }
        else {
            this.btn_procedures!!.setBackgroundResource(R.drawable.rounded_corners_button_grn)
            this.root.setter.putBoolean("IS_SIDSTAR_ACTIVE", true)
            this.root.setter.commit()
            this.delegate.openSidStarPopupWindow(null, null)
        }
    }

    /**
     * Adds all the onclick listener, the whole point is if a user clicks the scratchpad it needs to show which point they clicked as highlighted. Also sets the listener for each button.
     */
    private fun setOnClickListeners() {
        this.text_routetext!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val myEditText = text_routetext
                val myText: String = myEditText!!.text.toString()
                val text_len = myText.length
                val str: Editable = myEditText.text
                val spans: Array<BackgroundColorSpan> = str.getSpans(0, text_len, BackgroundColorSpan::class.java)
                // Clear past background colors
                for (backgroundColorSpan in spans) {
                    str.removeSpan(backgroundColorSpan)
                }
                var start: Int = myEditText.selectionStart
                var end: Int = myEditText.selectionEnd
                // Highlights only for a bare caret strictly inside the text; a caret at 0 or at
                // the end, or any range selection, leaves no highlight at all, because the old
                // spans were just removed.
                if (start == end && start != 0 && end != 0 && start != text_len && end != text_len) {
                    var fixtextChar: Char = myText[start]
                    // A caret directly after a space, at the start of a word, highlights nothing.
                    if (start - 1 != -1 && myText[start - 1] == ' ') return
                    // Reads the character before decrementing, so start stops one index before the
                    // separator it finds, or at 0.
                    while (fixtextChar != ' ' && fixtextChar != '\n' && start - 1 != -1) {
                        fixtextChar = myText[start]
                        start--
                    }
                    fixtextChar = myText[end]
                    while (fixtextChar != ' ' && fixtextChar != '\n') {
                        // Stops at the last index so myText[end] never reads past the text; end +
                        // 1 then equals the length, and the span runs to the end.
                        if (end + 1 == text_len) break
                        fixtextChar = myText[end]
                        end++
                    }
                    // For "AB CD EF" with the caret at 4, start stops at 1 and end at 6, so the
                    // span runs from 2 to 6 and covers " CD " with its bordering spaces.
                    var spanStart = 0
                    if (start != 0) spanStart = start + 1
                    var spanEnd = end + 1
                    // end + 1 is kept only when it equals the text length; otherwise the span ends
                    // at end.
                    if (spanEnd != text_len) spanEnd = end
                    // Guards setSpan, which throws when the end comes before the start.
                    if (spanEnd >= spanStart) {
                        str.setSpan(BackgroundColorSpan(Color.LTGRAY), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        })

        this.btn_saveroute!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mPresenter.saveRoute()
            }
        })

        this.btn_presentpos!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mPresenter.displayPresentPosition()
            }
        })

        this.btn_reversert!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mPresenter.reverseRoute()
            }
        })

        this.btn_finishedRoute!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The finished button saves the same way the save button does.
                mPresenter.saveRoute()
            }
        })

        this.btn_clearRoute!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mPresenter.clearRoute()
            }
        })

        this.btn_createfp!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mPresenter.createFlightPlan()
            }
        })

        this.btn_srgrid!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mPresenter.openSRGrid()
            }
        })

        this.btn_customwp!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mPresenter.openCustomWaypoints()
            }
        })

        this.btn_procedures!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mPresenter.openProcedures()
            }
        })
    }

    /**
     * Refreshes the route text with the fixes of the current route.
     */
    private fun updateEditRouteText() {
        if (RouteManager.getInstance().currentRoute != null) {
            try {
                val currentRoute = RouteManager.getInstance().currentRoute
                val routeText = currentRoute.fixNamesAsString
                this.text_routetext!!.setText(routeText)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        }
    }

}
