/*
 * Pairs a view that switches its layout by a device-type string and shows a Garmin device name
 * with a presenter that sends routes to, or fetches them from, Garmin, Dynon and Avidyne devices.
 */
package com.talnebex.go.maps.connectivity

import com.talnebex.go.BasePresenter
import com.talnebex.go.BaseView
import com.talnebex.go.routes.model.Route

interface DeviceOptionsContract {
    interface View : BaseView {
        fun showViewType(type: String)
        fun sendGarminDeviceNameToView(deviceName: String)
    }

    interface Presenter : BasePresenter {
        fun uploadGarminRoute()
        fun uploadGarminRoute(route: Route)
        fun uploadGarminPilotRoute()
        fun uploadGarminPilotRoute(route: Route)
        fun uploadDynonRoute()
        fun downloadDynonRoute()
        fun downloadAvidyneRoute()
    }
}
