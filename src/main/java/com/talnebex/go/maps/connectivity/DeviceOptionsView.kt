/*
 * Builds a vertical panel of connection controls from one inflated layout and forwards each button
 * press to a DeviceOptionsContract.Presenter. The presenter arrives through setPresenter, is
 * started when the view attaches to a window and is disposed when it detaches. It drives the panel
 * back through showViewType and the device-name callback. Two upload buttons choose between a
 * plain presenter call and one carrying a route, based on the constructor's isNavLog and route
 * arguments; the remaining buttons always make the plain call.
 */
package com.talnebex.go.maps.connectivity

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talnebex.go.R
import com.talnebex.go.Static
import com.talnebex.go.routes.model.Route
import com.talnebex.go.util.CTToast

class DeviceOptionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0,
    isNavLog: Boolean = false,
    route: Route? = null
) : LinearLayout(context, attrs, defStyle, defStyleRes), DeviceOptionsContract.View {

    /**
     * Set only by setPresenter; because it is lateinit, a click, attach or detach before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: DeviceOptionsContract.Presenter

    private var garminLayout: RelativeLayout? = null
    private var garminPilot: RelativeLayout? = null
    private var dynonLayout: RelativeLayout? = null
    private var avidyneLayout: RelativeLayout? = null

    private var garminDeviceTextView: TextView? = null

    private var uploadGarminButton: Button? = null
    private var uploadGarminPilotButton: Button? = null
    private var uploadDynonButton: Button? = null
    private var downloadDynonButton: Button? = null
    private var downloadAvidyneButton: Button? = null


    init {
        orientation = VERTICAL

        // Inflated against this as parent but not attached, so the root's layout params fit a
        // LinearLayout; it is added at the end of init, once every listener is wired.
        val view = LayoutInflater.from(context).inflate(R.layout.dlg_connection_view, this, false)

        garminLayout = view.findViewById(R.id.garminView)
        garminPilot = view.findViewById(R.id.garminPilotView)
        dynonLayout = view.findViewById(R.id.dynonView)
        avidyneLayout = view.findViewById(R.id.avidyneView)

        garminDeviceTextView = view.findViewById(R.id.garminDeviceTextView)

        uploadGarminButton = view.findViewById(R.id.garminUploadButton)
        uploadGarminButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Without isNavLog the no-argument call is made; with it the captured constructor
                // route is sent, and a null route shows an error toast instead of calling the
                // presenter.
                if (!isNavLog) mPresenter.uploadGarminRoute()

                else if (route != null) mPresenter.uploadGarminRoute(route)

                else CTToast.showErrorMessage(Static.root, "No route selected!")
            }
        })

        uploadGarminPilotButton = view.findViewById(R.id.garminPilotUploadButton)
        uploadGarminPilotButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Same three-way choice as the first upload button, sent to the second pair of
                // upload methods.
                if (!isNavLog) mPresenter.uploadGarminPilotRoute()

                else if (route != null) mPresenter.uploadGarminPilotRoute(route)

                else CTToast.showErrorMessage(Static.root, "No route selected!")
            }
        })

        uploadDynonButton = view.findViewById(R.id.uploadDynonRouteButton)
        uploadDynonButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // This button and the two download buttons ignore isNavLog and route.
                mPresenter.uploadDynonRoute()
            }
        })

        downloadDynonButton = view.findViewById(R.id.downloadDynonRouteButton)
        downloadDynonButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mPresenter.downloadDynonRoute()
            }
        })

        downloadAvidyneButton = view.findViewById(R.id.downloadAvidyneRouteButton)
        downloadAvidyneButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mPresenter.downloadAvidyneRoute()
            }
        })

        addView(view)
    }


    //region Presenter
    override fun setPresenter(presenter: Any) {
        // The cast throws ClassCastException here if the object is not a
        // DeviceOptionsContract.Presenter.
        mPresenter = presenter as DeviceOptionsContract.Presenter
    }
    //endregion

    //region View
    override fun showViewType(type: String) {
        // Only ever makes a panel visible and never hides one, so calling it for two types leaves
        // both shown; an unrecognized string changes nothing.
        when (type) {
            "garmin" -> {
                garminLayout!!.visibility = VISIBLE
            }
            "avidyne" -> {
                avidyneLayout!!.visibility = VISIBLE
            }
            "dynon" -> {
                dynonLayout!!.visibility = VISIBLE
            }
        }
    }

    override fun sendGarminDeviceNameToView(deviceName: String) {
        val connectedToStr = "Connected To: $deviceName"
        garminDeviceTextView!!.text = connectedToStr
    }
    //endregion


    //region Lifecycle
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Start and dispose follow window attachment, so a view that is detached and then
        // reattached starts its presenter again.
        mPresenter.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPresenter.dispose()
    }
    //endregion
}
