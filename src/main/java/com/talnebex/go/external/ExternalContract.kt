/*
 * Groups the interfaces that a view and its presenter share for connecting external devices. The
 * presenter takes the user's device choice and list toggling, while the layout carries out
 * connects, disconnects, adapter updates, progress display and layout switching. Menu adds nothing
 * to BaseView.
 */
package com.talnebex.go.external

import com.talnebex.go.BasePresenter
import com.talnebex.go.BaseView
import com.talnebex.go.external.model.Device

interface ExternalContract {
    interface Menu : BaseView

    interface Presenter : BasePresenter {
        fun selectDeviceConnection(device: Device)
        fun toggleListView()
    }

    interface Layout : BaseView {
        fun connectAvionics(device: Device)
        fun connectBluetooth(garmin: Boolean)
        fun connectSim(device: Device)
        fun disconnectAvionics(device: Device)
        fun reloadAdapter()
        fun setDeviceListAdapter(devices: MutableList<Device>)
        fun setSelectDeviceText(text: String)
        fun toggleLayout(layoutIndex: Int)
        fun locationChanged()
        fun showProgress()
        fun hideProgress()
        fun toggleListView()
    }
}
