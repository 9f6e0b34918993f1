/*
 * Shows the state of a connected external unit. start registers the view as the manager's
 * delegate, and when a named unit is connected it pushes product data and battery state to the
 * view. setADSBGPS stores the chosen GPS source, starts or stops the platform GPS listener to
 * match, shows a toast and requests a GPS update. dispose clears the delegate that start set.
 */
package com.talnebex.go.external.garmin

import android.app.Activity

import com.dalnetec.pilot.connext.messages.BatteryStatus
import com.dalnetec.pilot.connext.messages.ConnextMessageBatteryStatus
import com.dalnetec.pilot.connext.messages.ConnextMessageProductData
import com.dalnetec.pilot.connext.types.CxpIdType
import com.talnebex.go.FPLocationManager
import com.talnebex.go.Root
import com.talnebex.go.external.ExternalRepository
import com.talnebex.go.external.connection.model.ConnectionData
import com.talnebex.go.external.garmin.util.GarminRepository
import com.talnebex.go.gps.GPSReceiver
import com.talnebex.go.util.CTToast

class GarminPresenter(root: Root, baseView: GarminContract.View) : GarminContract.Presenter {
    private val mRoot : Root = root
    private val mBaseView : GarminContract.View = baseView
    private val manager : GarminManager = GarminManager.getInstance(mRoot)

    init {
        // The presenter is handed to the view as soon as it is built, before start runs.
        mBaseView.setPresenter(this)
    }

    override fun start() {
        manager.setDelegate(mBaseView)
        if (manager.isGarminConnected()) {
            mBaseView.setConnectionStatus("CONNECTED")

            //this grabs the name of the currently connected Garmin device
            val device = GarminRepository
                    .getConnextDataManager()
                    .getDevice(manager.deviceId)
            // Nothing more is sent unless the lookup finds a device with a non-empty name, though
            // "CONNECTED" has already been set.
            if (device != null && device.name.isNotEmpty()) {
                //Handle receiving status messages from the Garmin.

                //Product Data message, contains useful data about the Garmin
                val connextDataManager = GarminRepository.getConnextDataManager()
                val status = connextDataManager.status
                // Both messages below are looked up under this GPS id, not under manager.deviceId.
                val gpsInfoId = status.gpsId

                //msgProd contains ProdData from the Garmin
                val msgProd = connextDataManager.getMessage(gpsInfoId, CxpIdType.CXP_ID_PRODUCT_DATA) as ConnextMessageProductData?
                if (msgProd != null) {
                    val productData = ConnectionData.Product()

                    productData.lastUpdate = msgProd.messageReceivedTime
                    productData.prodName = msgProd.productString
                    productData.prodFirmware = msgProd.softwareVersionNumber
                    productData.serialNumber = msgProd.serialNumber
                    // The feature flags come from the manager, not from the product message.
                    productData.hasADSB = manager.hasADSB
                    productData.hasAHRS = manager.hasAHRS
                    productData.hasRoutes = manager.hasRoutes

                    mBaseView.sendProductDataToView(productData)
                }

                val msgBatteryStatus = connextDataManager.getMessage(gpsInfoId, CxpIdType.CXP_ID_BATTERY_STATUS) as ConnextMessageBatteryStatus?
                if (msgBatteryStatus != null) {
                    // This stays "No Battery" for a null or unlisted status; for example,
                    // DISCHARGING with percentRemaining 73 gives "73%".
                    var batteryStatus : String? = "No Battery"
                    val status1 = msgBatteryStatus.status
                    if (status1 != null) {
                        when (status1) {
                            BatteryStatus.BATTERY_CHARGING -> batteryStatus = "Charging"
                            BatteryStatus.BATTERY_DISCHARGING -> batteryStatus = msgBatteryStatus.percentRemaining.toString() + "%"
                            else -> batteryStatus = "No Battery"
                        }
                    }

                    // Every branch assigns a string, so the non-null assertion cannot fail.
                    mBaseView.setBatteryStatus(batteryStatus!!)
                }
            }
        }
    }

    override fun dispose() {
        // Undoes the setDelegate call made in start.
        manager.setDelegate(null)
    }

    override fun setADSBGPS(on: Boolean) {
        setUseADSBGPS(on)
    }

    private fun setUseADSBGPS(on: Boolean) {
        val msg: String
        // True selects the ADS-B GPS and stops the Android listener, and false starts it again.
        // The value is committed before the listener changes.
        mRoot.setter.putBoolean(ExternalRepository.USE_INTERNAL_GPS_KEY, on)
        mRoot.setter.commit()
        if (!on) {
            FPLocationManager.getInstance(mRoot).startGPSListener()
            msg = "Switching to Android's GPS"
        } else {
            FPLocationManager.getInstance(mRoot).stopGPSListener()
            msg = "Switching to ADSB's GPS"
        }
        // The toast requires the Root to be an Activity; any other Root type throws
        // ClassCastException here.
        CTToast.showStatusMessage(mRoot as Activity, msg)
        // This runs last, after both the preference and the listener have changed.
        GPSReceiver.manualUpdate()
    }
}
