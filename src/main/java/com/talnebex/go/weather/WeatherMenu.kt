/*
 * A fragment that shows the weather toolbar: back, forward and refresh buttons plus a centre
 * button that opens a dialog for choosing or typing airports. Every click is forwarded to the
 * presenter given through setPresenter, so that call must come before the user can touch a button.
 * The presenter calls back into toggleBackButton, toggleForwardButton, setCenterButtonText and
 * dismissDialog to update the toolbar. The dialog is kept in wxBriefDialog so it can be closed
 * from the presenter and when the view is destroyed, and its input fields go to the presenter when
 * "Get WX" is pressed.
 */
package com.talnebex.go.weather

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton

import com.talnebex.go.BaseFragment
import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.dialog.AdvertDialogBuilder
import com.talnebex.go.util.DeviceUtils
import com.talnebex.go.weather.list.WeatherListView

class WeatherMenu : BaseFragment(), WeatherContract.MenuView {

    /**
     * Assigned only by setPresenter, and read by every click listener set up in onCreateView.
     */
    private lateinit var mPresenter: WeatherPresenter
    private lateinit var getWxButton: Button
    private lateinit var backButton: ImageButton
    private lateinit var forwardButton: ImageButton
    /**
     * A new dialog is built on each showPopupWindow call and replaces the earlier one, so only the
     * latest dialog can be dismissed.
     */
    private lateinit var wxBriefDialog: AlertDialog

    override fun setPresenter(presenter: Any) {
        mPresenter = presenter as WeatherPresenter
    }

    override fun dismissDialog() {
        // Requires showPopupWindow to have run at least once, because wxBriefDialog is lateinit.
        if (wxBriefDialog.isShowing) wxBriefDialog.dismiss()
    }

    override fun onDestroyView() {
        // The isInitialized check covers a view that is destroyed before any dialog was ever
        // built.
        if (::wxBriefDialog.isInitialized) dismissDialog()
        super.onDestroyView()
    }

    override fun toggleBackButton(toggle: Boolean) {
        if (toggle) backButton.visibility = View.VISIBLE else backButton.visibility = View.GONE
    }

    override fun toggleForwardButton(toggle: Boolean) {
        if (toggle) forwardButton.visibility = View.VISIBLE else forwardButton.visibility = View.GONE
    }

    override fun setCenterButtonText(text: String) {
        getWxButton.text = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, and its presenter, across configuration changes, while the
        // views are rebuilt by onCreateView.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment__weather_menu, container, false)

        getWxButton = view.findViewById(R.id.centerBtn)
        getWxButton.setOnClickListener { showPopupWindow() }

        backButton = view.findViewById(R.id.backBtn)
        backButton.setOnClickListener { mPresenter.goBackOnClick() }

        forwardButton = view.findViewById(R.id.forwardBtn)
        forwardButton.setOnClickListener { mPresenter.goForwardOnClick() }

        val refreshButton = view.findViewById<ImageButton>(R.id.refreshBtn)
        refreshButton.setOnClickListener { mPresenter.refreshOnClick() }

        return view
    }

    /**
     * The fields of the latest WeatherListView. The presenter reads index 0 as an airport list,
     * and indices 1 and 2 as the two ends of a route.
     */
    private lateinit var editTexts: Array<EditText>

    private fun showPopupWindow() {

        val root: Root = root

        // The list view reports item taps back to the presenter through this delegate.
        val weatherListView = WeatherListView(root, (mPresenter as WeatherContract.WeatherDelegate))
        val viewLayout = weatherListView.getView()
        editTexts = weatherListView.editTexts

        val alert = AdvertDialogBuilder(root).setTitle("Weather").setCancelable(true).setView(viewLayout)
        AdvertDialogBuilder.activateAdd(viewLayout)

        alert.setPositiveButton("Get WX") { _, _ ->
            getWxBriefOnClick(editTexts)
        }

        alert.setNegativeButton("Close") { d, _ -> d.dismiss() }
        wxBriefDialog = alert.create()

        // The dialog is not shown while the activity is finishing, but the window setup below
        // still runs.
        if (!root.isFinishing)
            wxBriefDialog.show()

        // A width of 400 dp on tablets and 350 dp elsewhere, converted by Static.dp because
        // setLayout takes pixels.
        val defaultWidth = if (DeviceUtils.isTablet(root)) 400F else 350F
        val width = Static.dp(defaultWidth)

        // The size is applied after show().
        wxBriefDialog.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

        wxBriefDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val params = wxBriefDialog.window!!.attributes
        // Shifts the dialog sideways by Static.getXOffset, truncated to an Int.
        params.x += Static.getXOffset().toInt()
        wxBriefDialog.window!!.attributes = params
    }

    private fun getWxBriefOnClick(airports: Array<EditText>) {
        mPresenter.getWeatherBriefOnClick(airports)
    }
}
