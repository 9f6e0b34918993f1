/*
 * Pairs a view that also takes connection callbacks and location updates with a presenter that can
 * switch the ADS-B GPS setting.
 */
package com.talnebex.go.external.garmin

import android.location.Location

import com.talnebex.go.BasePresenter
import com.talnebex.go.BaseView
import com.talnebex.go.external.connection.ConnectionDelegate

interface GarminContract {

    interface View : BaseView, ConnectionDelegate {
        fun locationChanged(location: Location)
    }

    interface Presenter : BasePresenter {
        fun setADSBGPS(on: Boolean)
    }
}
