/*
 * Builds a sectioned list of connection devices for the layout view and switches the active
 * connection when a device is chosen. start builds the list through a callable, restores the saved
 * selection by position, and gives the list to the view. Each selection stores the device name,
 * marks the device selected, tears down the previous device and connects the new one by its
 * protocol. externalDevice is the shared state that all connection helpers read. For WiFi and
 * custom ports, the age of stored ADS-B data is checked before a UDP connector starts.
 */
package com.talnebex.go.external

import android.app.Activity
import android.text.InputType
import android.widget.EditText
import com.talnebex.go.FPLocationManager
import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.Source
import com.talnebex.go.adsb.sqlite.dao.ADSBData
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.external.connection.Connector
import com.talnebex.go.external.connection.ConnectorController
import com.talnebex.go.external.connection.UDPConnector
import com.talnebex.go.external.garmin.GarminManager
import com.talnebex.go.external.model.Device
import com.talnebex.go.util.CTToast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ExternalPresenter(root: Root,
                        menuView: ExternalContract.Menu,
                        layoutView: ExternalContract.Layout): ExternalContract.Presenter {

    private val mRoot = root
    private val mMenuView = menuView
    private val mLayoutView = layoutView
    /**
     * Holds the device-list subscription so dispose can cancel it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Null until the first selection; the helpers read it with !!, so they must run only after
     * setExternalDevice has assigned it.
     */
    private var externalDevice: Device? = null

    /**
     * Both views get this presenter at construction, before start, so their callbacks can reach
     * it.
     */
    init {
        mMenuView.setPresenter(this)
        mLayoutView.setPresenter(this)
    }

    override fun start() {

        // Stays visible until the subscription completes or fails.
        mLayoutView.showProgress()

        val disposable = Observable.fromCallable { createDeviceList() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // The stored value is a position in the sectioned list, not a
                            // protocol. The default 1 is the first entry after the "Internal"
                            // header at position 0.
                            val intValue = mRoot.getter.getInt(Source.Pref.EXTERNAL_SELECTED_DEVICE, 1)
                            // Stops at the first index equal to the stored value; the selection is
                            // flagged as resume, so no previous device is disconnected.
                            for (i in 0..it.size) {
                                if (i == intValue) {
                                    selectDevice(it[i], true)
                                    break
                                }
                            }
                            // Set after the restored selection, so the selected flag is already on
                            // the item when the adapter binds it.
                            mLayoutView.setDeviceListAdapter(it)
                        },
                        { e ->
                            e.printStackTrace()
                            mLayoutView.hideProgress()
                        }, {
                    mLayoutView.hideProgress()
                })

        disposables.add(disposable)
        // True only if dispose ran earlier; add then disposes the new subscription at once, so no
        // callback would hide the progress.
        if (disposables.isDisposed) {
            mLayoutView.hideProgress()
        }
    }

    /**
     * After dispose, the composite also disposes anything added later.
     */
    override fun dispose() {
        disposables.dispose()
        disposables.clear()
    }

    /**
     * A user choice counts as a change, so the previous device is disconnected first.
     */
    override fun selectDeviceConnection(device: Device) {
        selectDevice(device, false)
    }

    override fun toggleListView() {
        mLayoutView.toggleListView()
    }

    /**
     * Header rows are devices with only a name set. Protocol 0 goes under "Internal", 1..5 under
     * "External" and 6 under "Simulators"; any other protocol value lands in no group. One
     * protocol-0 device gives "Internal", that device, "External", and so on.
     */
    private fun createDeviceList(): MutableList<Device> {
        val deviceList: MutableList<Device> = mutableListOf()
        ExternalRepository.Companion.DEVICE.values().forEach {
            val device = Device()
            device.deviceName = it.getDeviceName()
            device.protocol = it.getProtocol()
            device.port = it.getPort()
            deviceList.add(device)
        }

        val list = mutableListOf<Device>()

        val sectionDevice = Device()
        sectionDevice.deviceName = "Internal"
        list.add(sectionDevice)

        deviceList.filter { it.protocol == 0 }.mapTo(list) { it }

        val externalSection = Device()
        externalSection.deviceName = "External"
        list.add(externalSection)

        deviceList.filter { it.protocol in 1..5 }.mapTo(list) { it }

        val simSection = Device()
        simSection.deviceName = "Simulators"
        list.add(simSection)

        deviceList.filter { it.protocol == 6 }.mapTo(list) { it }

        return list
    }

    private fun selectDevice(device: Device?, isOnResume: Boolean) {
        // The name is written before the connection starts; a null device throws here.
        mRoot.setter.putString(Source.Pref.EXTERNAL_SELECTED_DEVICE_NAME, device!!.deviceName).apply()
        device.selected = true
        setExternalDevice(device, isOnResume)
    }

    private fun setExternalDevice(device: Device, onResume: Boolean) {
        // The old device is captured before the overwrite so it can be torn down. On resume,
        // teardown is skipped.
        val prevDevice = this.externalDevice
        this.externalDevice = device

        if (!onResume) {
            disconnectSelectedDevices(prevDevice!!)
        }

        connectSelectedDevices()
    }

    private fun connectSelectedDevices() {
        // Only the internal GPS branch uses this stored flag, to decide between starting and
        // stopping the listener.
        val turnGPSOn = mRoot.getter.getBoolean(Source.Pref.MAPOP_GPS_ENABLED, false)
        when {
            externalDevice!!.protocol == ExternalRepository.GPS -> toggleInternalGPS(turnGPSOn)
            externalDevice!!.protocol == ExternalRepository.BLUETOOTH ||
                    externalDevice!!.protocol == ExternalRepository.WIFI ||
                    externalDevice!!.protocol == ExternalRepository.CUSTOM -> connectADSBDevice()
            externalDevice!!.protocol == ExternalRepository.AVIONICS -> mLayoutView.connectAvionics(externalDevice!!)
            externalDevice!!.protocol == ExternalRepository.SIM -> mLayoutView.connectSim(externalDevice!!)
            externalDevice!!.protocol == ExternalRepository.GARMIN_BT -> connectGarmin()
        }

        // The layout switches to match the protocol, then the list redraws to show the selected
        // flag.
        mLayoutView.toggleLayout(externalDevice!!.protocol)
        mLayoutView.reloadAdapter()
    }

    /**
     * Clears the flag and stops what that protocol started. Simulators and ADS-B devices both stop
     * the shared ConnectorController.
     */
    private fun disconnectSelectedDevices(prevDevice: Device) {
        prevDevice.selected = false
        when (prevDevice.protocol) {
            ExternalRepository.GPS -> tempStopInternalGPS()
            ExternalRepository.BLUETOOTH,
            ExternalRepository.WIFI,
            ExternalRepository.CUSTOM -> disconnectADSBDevice()
            ExternalRepository.AVIONICS -> mLayoutView.disconnectAvionics(prevDevice)
            ExternalRepository.SIM -> ConnectorController.getInstance().stop()
            ExternalRepository.GARMIN_BT -> GarminManager.getInstance(mRoot).disconnectGarmin()
        }
        mLayoutView.reloadAdapter()
    }

    private fun connectGarmin() {
        // Asks the view for a Bluetooth connection, with the Garmin flag true, only when Garmin is
        // not already connected.
        if (!GarminManager.getInstance(mRoot).isGarminConnected()) {
            mLayoutView.connectBluetooth(true)
        }
    }

    private fun disconnectADSBDevice() {
        ConnectorController.getInstance().stop()
    }

    private fun connectADSBDevice() {
        mLayoutView.setSelectDeviceText(externalDevice!!.deviceName)
        val connectorController = ConnectorController.getInstance()
        // Already receiving ADS-B over UDP or Bluetooth: nothing to connect
        if (connectorController.isUDP || connectorController.isBT) {
            if (connectorController.hasADSB()) {
                return
            }
        }

        // When ADS-B is set to supply position, the internal GPS listener is stopped before
        // connecting.
        if (ExternalRepository.GetUseADSBGPS()) { FPLocationManager.getInstance(mRoot).stopGPSListener() }

        // A custom unit first prompts for its port, then takes the WiFi path from the dialog.
        when (externalDevice!!.protocol) {
            ExternalRepository.BLUETOOTH -> mLayoutView.connectBluetooth(false)
            ExternalRepository.WIFI -> connectWiFi()
            ExternalRepository.CUSTOM -> addCustomUnit()
        }
    }

    /**
     * The preference is written with commit, so it is stored synchronously before the view is told
     * the location source changed.
     */
    private fun toggleInternalGPS(turnGPSOn: Boolean) {
        if (turnGPSOn) {
            FPLocationManager.getInstance(mRoot).startGPSListener()
            mRoot.setter.putBoolean(Source.Pref.MAPOP_GPS_ENABLED, true)
            mRoot.setter.commit()
        } else {
            FPLocationManager.getInstance(mRoot).stopGPSListener()
            mRoot.setter.putBoolean(Source.Pref.MAPOP_GPS_ENABLED, false)
            mRoot.setter.commit()
        }
        mLayoutView.locationChanged()
    }

    /**
     * Stops the listener but leaves the preference alone, so selecting GPS again restores the
     * user's setting.
     */
    private fun tempStopInternalGPS() {
        FPLocationManager.getInstance(mRoot).stopGPSListener()
        mLayoutView.locationChanged()
    }

    private fun addCustomUnit() {
        var builder = CommonDialogBuilder(mRoot)
        builder.setTitle("What port does your unit use?")

        val view = mRoot.layoutInflater.inflate(R.layout.edittext_view, null)
        val input = view.findViewById(R.id.editText) as EditText
        // Limits the keyboard to digits.
        input.inputType = InputType.TYPE_CLASS_NUMBER

        builder.setView(view)
        // Blank or whitespace-only input does nothing and just closes the dialog. Input 4000 sets
        // port 4000, renames the device to "Custom Unit (4000)", then connects. Text that parseInt
        // rejects, such as a number too large for an Int, shows a toast instead.
        builder.setPositiveButton("Ok") { _, _ ->
            if (input.text.toString().replace(" ", "").isNotEmpty()) {
                try {
                    val value = Integer.parseInt(input.text.toString())
                    externalDevice!!.port = value
                    externalDevice!!.deviceName = String.format("Custom Unit (%s)", externalDevice!!.port)
                    mLayoutView.setSelectDeviceText(externalDevice!!.deviceName)
                    connectWiFi()

                } catch (nfe: NumberFormatException) {
                    CTToast.showStatusMessage((mRoot as Activity), "Invalid number: " + input.text.toString())
                }
            }
        }
        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
        builder.show()
    }

    private fun connectWiFi() {
        // Reads the newest entry timestamp for each ADS-B product table.
        val latitude = (ADSBData.getMETARs()).latestEntry
        val lastSPECI = (ADSBData.getSPECIs()).latestEntry
        val lastTAF = (ADSBData.getTAFs()).latestEntry
        var lastNOTAM = 0L
        // NOTAMs are kept as two kinds, and the later of the two entries counts.
        for (entry in longArrayOf(
                (ADSBData.getNOTAMs()).getLatestEntry("FDC"),
                (ADSBData.getNOTAMs()).getLatestEntry("D"))) {
            if (entry > lastNOTAM) {
                lastNOTAM = entry
            }
        }
        val lastCONUSFill = (ADSBData.getCONUSFills()).latestEntry
        val lastCONUSEmpty = (ADSBData.getCONUSEmpties()).latestEntry
        val lastREGUSFill = (ADSBData.getREGUSFills()).latestEntry
        val lastREGUSEmpty = (ADSBData.getREGUSEmpties()).latestEntry
        // 5 * 60 * 60 * 1000 is 18,000,000 ms, so this is five hours before now.
        val fiveHoursAgo = System.currentTimeMillis() - (5 * 60 * 60 * 1000L)
        // True when any product has a nonzero latest entry at or before the cutoff. Zero entries
        // are skipped, so a product with no entry never triggers this on its own.
        val shouldRecreateDatabase =
                (latitude != 0L && latitude <= fiveHoursAgo)
                        || (lastSPECI != 0L && lastSPECI <= fiveHoursAgo)
                        || (lastTAF != 0L && lastTAF <= fiveHoursAgo)
                        || (lastNOTAM != 0L && lastNOTAM <= fiveHoursAgo)
                        || (lastCONUSFill != 0L && lastCONUSFill <= fiveHoursAgo)
                        || (lastREGUSFill != 0L && lastREGUSFill <= fiveHoursAgo)
                        || (lastCONUSEmpty != 0L && lastCONUSEmpty <= fiveHoursAgo)
                        || (lastREGUSEmpty != 0L && lastREGUSEmpty <= fiveHoursAgo)

        // Stale data recreates the database, then a UDP connector starts for the selected device;
        // start failures are only printed.
        if (shouldRecreateDatabase) {
            ADSBData.recreateDatabase()
            try {
                ConnectorController.getInstance().start(UDPConnector(externalDevice!!) as Connector)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        } else {
            // With no stale data, the database is purged first, then recreated and the same UDP
            // connector started.
            ADSBData.purgeDatabase()
            (ADSBData.getMETARs()).count
            (ADSBData.getSPECIs()).count
            (ADSBData.getTAFs()).count
            (ADSBData.getNOTAMs()).getCount("FDC")
            (ADSBData.getNOTAMs()).getCount("D")
            (ADSBData.getCONUSFills()).count
            (ADSBData.getCONUSEmpties()).count
            (ADSBData.getREGUSFills()).count
            (ADSBData.getREGUSEmpties()).count


            try {
                ADSBData.recreateDatabase()
                ConnectorController.getInstance().start(UDPConnector(externalDevice!!) as Connector)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }
}
