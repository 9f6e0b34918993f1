/*
 * Connects the app to a Bluetooth avionics device through ConnextDeviceManager, feeds the device's
 * messages into the app's GPS, attitude, ADS-B and route features, and sends routes back out.
 * setupGarmin stores credentials and starts a background HandlerThread; the Handler it installs
 * gets connectivity changes and data messages. Connectivity changes go through
 * processConnectivityStateChange to onConnectivityChanged, which either reads capabilities and
 * registers message types, or tears everything down. Data messages are dispatched by filterType to
 * parsers that fetch the latest message by deviceId. Outgoing routes are encoded by the two
 * createRouteString methods, and incoming plans are parsed by parseRouteString. Expected call
 * order is setupGarmin, setDelegate, then connectGarmin.
 */
package com.talnebex.go.external.garmin

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Base64
import com.dalnetec.application.Util
import com.dalnetec.gdl39.traffic.TrafficStateFile
import com.dalnetec.pilot.connext.ConnextA
import com.dalnetec.pilot.connext.ConnextDevice
import com.dalnetec.pilot.connext.ConnextDeviceManager
import com.dalnetec.pilot.connext.ConnextStatus
import com.dalnetec.pilot.connext.messages.BatteryStatus
import com.dalnetec.pilot.connext.messages.ConnextMessageAHRS
import com.dalnetec.pilot.connext.messages.ConnextMessageBatteryStatus
import com.dalnetec.pilot.connext.messages.ConnextMessageEnhancedFisBTraffic
import com.dalnetec.pilot.connext.messages.ConnextMessageFlightPlanSupportedElements
import com.dalnetec.pilot.connext.messages.ConnextMessageFlightPlanTransfer
import com.dalnetec.pilot.connext.messages.ConnextMessageGPGGA
import com.dalnetec.pilot.connext.messages.ConnextMessageGPRMC
import com.dalnetec.pilot.connext.messages.ConnextMessageProductData
import com.dalnetec.pilot.connext.messages.ConnextMessageRawUplink
import com.dalnetec.pilot.connext.pbinterface.ConnextFlightPlanControl
import com.dalnetec.pilot.connext.types.CxpIdType
import com.dalnetec.pilot.connext.types.CxpModeType
import com.talnebex.go.FPLocationManager
import com.talnebex.go.Root
import com.talnebex.go.Source
import com.talnebex.go.Static
import com.talnebex.go.adsb.parse.ADSBParser
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.external.ExternalRepository
import com.talnebex.go.external.connection.ConnectionDelegate
import com.talnebex.go.external.connection.UIThrottle
import com.talnebex.go.external.connection.model.ConnectionData
import com.talnebex.go.external.garmin.util.GarminCapability
import com.talnebex.go.external.garmin.util.GarminCoordinate
import com.talnebex.go.external.garmin.util.GarminLocationManager
import com.talnebex.go.external.garmin.util.GarminRepository
import com.talnebex.go.external.view.ExternalLayout
import com.talnebex.go.gps.GPSReceiver
import com.talnebex.go.routes.RouteLayerManager
import com.talnebex.go.routes.model.Route
import com.talnebex.go.util.CTToast
import java.io.BufferedInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Implements both listener interfaces, but only onFlightPlanReceived and onConnectivityChanged
 * have bodies. One shared instance is meant to be obtained through getInstance.
 */
class GarminManager constructor(root: Root) : ConnextDeviceManager.Listener, ConnextFlightPlanControl.Listener {

    private val mRoot: Root

    private var mDeviceName: String? = null
    private var mDeviceAddress: String? = null
    /**
     * Set in processConnectivityStateChange from a device with a non-empty name. Every getDevice,
     * getMessage and sendMessage call here uses it, and it stays 0 until the first such change.
     */
    var deviceId: Int = 0
    private var mDelegate: ConnectionDelegate? = null
    private var parser: ADSBParser? = null

    /**
     * Copied from GarminCapability on each connect and not cleared on disconnect. disconnectGarmin
     * reads hasRoutes to decide whether to switch route messages off, and the public has* getters
     * combine these flags with isConnected.
     */
    var hasGPS = false
    var hasADSB = false
    var hasAHRS = false
    var hasRoutes = false

    /**
     * Becomes true only when onGarminDeviceConnected finds the device, and is cleared first thing
     * in disconnectGarmin.
     */
    private var isConnected = false
    private val connextDataManager: ConnextDeviceManager
    /**
     * Ordered set, so ids repeated across connects are stored once. The whole set is registered on
     * connect and unregistered on disconnect.
     */
    private val fileTypes = LinkedHashSet<CxpIdType>()

    /**
     * Created in setupGarmin and set to null in disconnectGarmin, so a reconnect needs setupGarmin
     * to run again.
     */
    private var mHandler: Handler? = null
    private var mHandlerThread: HandlerThread? = null

    /**
     * At most one route prompt is tracked. The flag is cleared by either dialog button or by
     * dismissFlightPlanPrompt.
     */
    private var isShowingPrompt: Boolean = false
    private var routeDialog: AlertDialog? = null

    init {
        this.mRoot = root
        // processConnectivityStateChange obtains the manager again through the same repository
        // call.
        connextDataManager = GarminRepository.getConnextDeviceManager(root)
    }

    companion object {
        private var mInstance: GarminManager? = null

        fun getInstance(root: Root): GarminManager {
            // The first call creates the instance with its root; later calls return that instance
            // and ignore the root they pass.
            return mInstance ?: GarminManager(root).also { mInstance = it }
        }
    }

    fun setupGarmin() {
        // Credentials are written before the handler and listener are installed, so they are
        // stored before connectGarmin can be called.
        setCredentials()

        mHandlerThread = HandlerThread("garminHandlerThread")
        mHandlerThread!!.start()
        // The looper belongs to the background thread, so every parser runs off the UI thread;
        // that is why view updates are posted with runOnUiThread.
        mHandler = object : Handler(mHandlerThread!!.looper) {

            override fun handleMessage(msg: Message) {
                // For what 2, obj must be a CxpIdType. For what 8, arg1 holds the action and arg2
                // the device id, as processConnectivityStateChange reads them.
                when (msg.what) {
                    2 -> filterType(msg.obj as CxpIdType)
                    8 -> processConnectivityStateChange(msg)
                    else -> super.handleMessage(msg)
                }
            }
        }

        // Normal and fast-lane messages share one handler, so all of them are processed one at a
        // time on this single thread.
        connextDataManager.messageHandler = mHandler
        connextDataManager.messageFastLaneHandler = mHandler
        connextDataManager.addListener(this)

    }

    /**
     * setupGarmin must have run first, or no message from this connection reaches this class.
     * getRemoteDevice throws IllegalArgumentException for a malformed address. The connection
     * result is not returned here; onGarminDeviceConnected runs only when a connect action later
     * reaches the handler.
     */
    fun connectGarmin(address: String) {
        this.mDeviceAddress = address
        mDelegate?.setConnectionStatus("CONNECTING")
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        connextDataManager.connectDevice(device)
    }

    /**
     * The thread is stopped and the listener and handlers are detached before registrations are
     * undone, so no further messages reach the parsers. quitSafely lets messages already due
     * finish first. This also runs on the handler thread when onConnectivityChanged reports a
     * disconnect.
     */
    fun disconnectGarmin() {
        isConnected = false
        mHandlerThread?.quitSafely()
        mHandlerThread = null
        mHandler = null

        connextDataManager.removeListener(this)

        connextDataManager.messageHandler = null
        connextDataManager.messageFastLaneHandler = null

        connextDataManager.unregisterForMessageTypes(fileTypes)

        // Turning these ids OFF mirrors the PRDC registration made on connect. It is skipped when
        // the lookup by deviceId returns null.
        if (hasRoutes) {
            // 1st fetch Device using deviceId
            val device = connextDataManager.getDevice(deviceId)
            if (device != null) {
                for (activate in GarminRepository.msgFilterSet) {
                    device.registerForMessageType(activate, CxpModeType.CXP_MODE_OFF)
                }
            }
        }

        // 4) Disconnect from device
        connextDataManager.stop()
        CTToast.showErrorMessage(mRoot, "Garmin Disconnected")
        // Restarts the phone's own GPS, reversing step 6 of the connect sequence, and writes false
        // to the preference that was set to true on connect.
        FPLocationManager.getInstance(mRoot).startGPSListener()
        mRoot.setter.putBoolean(Source.Pref.IS_GARMIN_RUNNING, false).commit()
    }

    fun setDelegate(delegate: ConnectionDelegate?) {
        this.mDelegate = delegate

        // Each call replaces both the delegate and the parser built from it. parseUplink and
        // parseTraffic dereference parser with !!, so they need this method to have run first.
        parser = ADSBParser(mRoot, mDelegate)
    }

    fun isGarminConnected(): Boolean {
        return isConnected
    }

    fun getDeviceName(): String {
        return if (mDeviceName != null) {
            mDeviceName!!
        } else {
            "Garmin Device"
        }
    }

    fun getDeviceAddress(): String {
        // Throws NullPointerException if connectGarmin has never set an address.
        return mDeviceAddress!!
    }

    /**
     * The capability flags keep their last values after a disconnect, so only isConnected makes
     * this false once the link is gone.
     */
    fun hasGarminADSB(): Boolean {
        return isConnected && hasADSB
    }

    fun hasGarminRoutes(): Boolean {
        return isConnected && hasRoutes
    }

    fun uploadFlightPlan(route: Route) {
        // upload built FPN string to Garmin
        val msg = ConnextMessageFlightPlanTransfer(CxpIdType.CXP_ID_FLIGHT_PLAN_UPLOAD_TO_AVIONICS)
        val garminRouteString = createRouteStringForGarmin(route)
        if (garminRouteString == "empty") {
            CTToast.showErrorMessage(mRoot, "Empty Route, failed to send")
            return
        } else if (garminRouteString == "sargrid") {
            CTToast.showStatusMessage(mRoot, "Cannot send Sargrid Routes to Garmin")
            return
        }
        msg.setFlightPlan(garminRouteString)
        // The plan goes to the device recorded in deviceId.
        connextDataManager.sendMessage(deviceId, msg)

        // The fallback names are used only in the toast text.
        val depApt = route.getDepartureApt() ?: "Somewhere"
        val arrApt = route.getArrivalApt() ?: "Somewhere else"
        CTToast.showSuccessMessage(mRoot, "Sent Flight Plan: $depApt to $arrApt")
    }

    fun uploadFlightPlanGarminPilot(route: Route) {
        // open the built route in Garmin Pilot if it is installed
        val garminRouteString = createRouteStringForGarminPilot(route)
        if (garminRouteString == "empty") {
            CTToast.showErrorMessage(mRoot, "Empty Route, failed to send")
            return
        } else if (garminRouteString == "sargrid") {
            CTToast.showStatusMessage(mRoot, "Cannot send Search/Rescue Route to Garmin Pilot")
            return
        }

        //check if Garmin Pilot is installed
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that into an error toast. The safe calls return null instead when root
            // or its package manager is null, and then nothing happens.
            val packageInfo = Static.root?.getPackageManager()?.getPackageInfo("com.dalnetec.pilot", 0)
            if (packageInfo != null) {
                var i = Intent("android.intent.action.VIEW")
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Android resolves the VIEW intent from the scheme of the URI built by
                // createRouteStringForGarminPilot.
                i.setData(Uri.parse(garminRouteString))
                Static.root.startActivity(i)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            CTToast.showErrorMessage(Static.root, "Error: Please install Garmin Pilot")
        }
    }

    // Product details
    // TODO: Check to ensure all data is correct
    private fun parseProductData(msgId: CxpIdType) {
        // Reads the latest stored product message for deviceId; when there is none, nothing is
        // sent. It is called only inside the delegate check posted by onGarminDeviceConnected, so
        // mDelegate is set there. The capability flags were assigned before that post, so they
        // describe the current connection.
        val msg = connextDataManager.getMessage(deviceId, msgId) as ConnextMessageProductData?
        if (msg != null) {
            val product = ConnectionData.Product().apply {
                lastUpdate = msg.messageReceivedTime
                prodName = mDeviceName
                prodFirmware = msg.softwareVersionNumber
                serialNumber = msg.serialNumber
                hasADSB = this@GarminManager.hasADSB
                hasAHRS = this@GarminManager.hasAHRS
                hasRoutes = this@GarminManager.hasRoutes
            }

            mDelegate!!.sendProductDataToView(product)
        }
    }

    private fun parseBatteryStatus(msgId: CxpIdType) {
        val msg = connextDataManager.getMessage(deviceId, msgId) as ConnextMessageBatteryStatus?
        if (msg != null) {
            var batt = ""
            // Examples: a discharging battery with percentRemaining 72 gives "72%". Any status
            // other than charging or discharging gives "No Battery".
            when (msg.status) {
                BatteryStatus.BATTERY_CHARGING -> batt = "Charging"
                BatteryStatus.BATTERY_DISCHARGING -> batt = "${msg.percentRemaining}%"
                else -> batt = "No Battery"
            }

            mDelegate!!.setBatteryStatus(batt)


        }
    }

    private fun parseGPS(msgId: CxpIdType) {
        // While this setting is off, the cached fields are not updated and no location is pushed.
        if (!ExternalRepository.GetUseADSBGPS()) return

        when (msgId) {
            // GGA sentences supply position, altitude and accuracy.
            CxpIdType.CXP_ID_GPGGA_1HZ, CxpIdType.CXP_ID_GPGGA_5HZ, CxpIdType.CXP_ID_GPGGA_10HZ -> {
                val loc = parseGPGGA(msgId)
                this.latitude = loc.latitude
                this.longitude = loc.longitude
                this.altitude = loc.altitude
                this.accuracy = loc.accuracy
            }

            CxpIdType.CXP_ID_GPRMC_1HZ, CxpIdType.CXP_ID_GPRMC_5HZ, CxpIdType.CXP_ID_GPRMC_10HZ -> {
                val loc = parseGPRMC(msgId)
                // The RMC position is taken only when both coordinates are non-zero. A 0.0 in
                // either one keeps the previous latitude and longitude, while course and speed
                // still update.
                if (!(loc.latitude == 0.0 || loc.longitude == 0.0)) {
                    this.latitude = loc.latitude
                    this.longitude = loc.longitude
                }
                this.course = loc.bearing
                this.speed = loc.speed
            }

            else -> {}
        }

        // The Location is built from the cached fields, so each push merges the latest values from
        // both sentence kinds. For example, if a GGA sets altitude to 1500.0 and a later RMC sets
        // speed, the location pushed after the RMC still carries altitude 1500.0. Before any GGA,
        // altitude and accuracy stay 0. The time is the phone clock when the message is processed.
        val location = Location("CONNEXT_DEVICE")
        location.time = System.currentTimeMillis()
        location.latitude = latitude
        location.longitude = longitude
        location.altitude = altitude
        location.bearing = course
        location.speed = speed
        location.accuracy = accuracy

        GPSReceiver.manualUpdate(location)
    }

    private fun parseGPGGA(msgId: CxpIdType): Location {
        val message = connextDataManager.getMessage(deviceId, msgId) as ConnextMessageGPGGA?
        return GarminLocationManager().processGPGGAMsg(mRoot, message)
    }

    private fun parseGPRMC(msgId: CxpIdType): Location {
        val message = connextDataManager.getMessage(deviceId, msgId) as ConnextMessageGPRMC?
        return GarminLocationManager().processGPRMCMsg(mRoot, message)
    }

    /**
     * Cached between calls and written only by parseGPS on the handler thread.
     */
    private var altitude = 0.0
    private var latitude = 0.0
    private var longitude = 0.0
    private var course = 0f
    private var accuracy = 0f
    private var speed = 0f

    private fun parseAhrs(msgId: CxpIdType) {
        if (mDelegate == null) return
        // When the throttle refuses, this sample is simply skipped, and a later AHRS message may
        // pass.
        if(!UIThrottle.canUpdateAltitude()) return
        val msg = connextDataManager.getMessage(deviceId, msgId) as ConnextMessageAHRS?
        if (msg != null) {
            val pitchRad = msg.pitch
            val rollRad = msg.roll
            val headingRad = msg.trackAngleHeading

            // Converts radians to degrees. Example: heading -0.5 rad is about -28.65 degrees,
            // which the rules below turn into 331.35. Roll -0.1 rad is about -5.73 degrees, which
            // becomes 354.27.
            var pitch = Math.toDegrees(pitchRad)
            var roll = Math.toDegrees(rollRad)
            var heading = Math.toDegrees(headingRad)
            var ahrsData = ConnectionData.AHRS().apply {
                // Pitch above 180 is reduced by 360. Negative roll and heading are raised by 360.
                // All other values pass through unchanged.
                this.pitch = if (pitch > 180) pitch - 360 else pitch
                this.roll = if (roll < 0) roll + 360 else roll
                this.heading = if (heading < 0) heading + 360 else heading
            }

            // The data is built on the handler thread and only the delegate call moves to the UI
            // thread. The safe call covers a delegate cleared in between.
            mRoot.runOnUiThread {
                mDelegate?.sendAhrsDataToView(ahrsData)
            }
        }
    }

    // Raw Uplink
    private fun parseUplink(msgId: CxpIdType) {
        val msg = connextDataManager.getMessage(deviceId, msgId) as ConnextMessageRawUplink?
        if (msg != null) {
            val rawData = msg.rawData
            // Hands the raw uplink bytes to ADSBParser, which needs setDelegate to have created
            // it.
            parser!!.parseUplink(rawData)
        }
    }

    // Traffic state arrives as a file; it is read, deleted and handed to the parser
    private fun parseTraffic(msgId: CxpIdType) {
        // Returns when no message is stored. The cast relies on filterType routing only
        // CXP_ID_ENHANCED_TRAFFIC_STATE here.
        val msg = connextDataManager.getMessage(deviceId, msgId) ?: return
        val traffic = msg as ConnextMessageEnhancedFisBTraffic
        try {
            val file = traffic.file
            // The state is parsed before the file is removed. A FileNotFoundException anywhere in
            // the try drops this update without logging, and the parser is not called.
            val trafficState = TrafficStateFile.create(file, false)
            Util.rdel(file)
            parser!!.saveTrafficState(trafficState)
        } catch (e: FileNotFoundException) {
        }
    }

    private fun processConnectivityStateChange(message: Message) {
        val deviceManager = GarminRepository.getConnextDeviceManager(mRoot)
        // arg2 carries the device id and arg1 the action, matching the what-8 branch of the
        // handler.
        val device = deviceManager.getDevice(message.arg2)

        // For a device with an empty name, deviceId and mDeviceName keep their old values, but the
        // action is still forwarded. Setting deviceId before onConnectivityChanged lets
        // onGarminDeviceConnected look up this device.
        if (device != null && device.name.isNotEmpty()) {
            val state = device.state

            deviceId = device.id
            mDeviceName = device.name
            mRoot.runOnUiThread {
                mDelegate?.setConnectionStatus(state.name)
            }
        }
        onConnectivityChanged(ConnextDeviceManager.Action.fromInteger(message.arg1))
    }

    /**
     * Ids not listed here, including product data and battery status, are ignored. Those two are
     * read once, at connect.
     */
    private fun filterType(type: CxpIdType) {
        when (type) {
            CxpIdType.CXP_ID_GPGGA_1HZ, CxpIdType.CXP_ID_GPGGA_5HZ, CxpIdType.CXP_ID_GPGGA_10HZ, CxpIdType.CXP_ID_GPRMC_1HZ, CxpIdType.CXP_ID_GPRMC_5HZ, CxpIdType.CXP_ID_GPRMC_10HZ -> parseGPS(type) //GPS Updates
            CxpIdType.CXP_ID_ENHANCED_TRAFFIC_STATE -> parseTraffic(type) //ADSB traffic
            CxpIdType.CXP_ID_ATTITUDE_OUT_10HZ, CxpIdType.CXP_ID_ATTITUDE_OUT_5HZ -> parseAhrs(type) //AHRS updates
            CxpIdType.CXP_ID_UAT_GRND_UPLINK_LOG_1HZ -> parseUplink(type) //ADSB uplink
            else -> {}
        }
    }

    private fun setCredentials() {
        // Buffer sizes come from the asset file descriptors. AssetManager.openFd throws
        // IOException for compressed assets; the outer catch then logs it and nothing is stored.
        val assetManager = mRoot.getAssets()
        val userBin = File("file:///android_asset/user.11.bin")
        val dataBin = File("file:///android_asset/database.bin")

        try {
            val userBinDesc = assetManager.openFd("user.11.bin")
            // use closes each descriptor once its length has been read; the bytes themselves come
            // from separate streams below.
            val userBuffer = userBinDesc.use { ByteArray(it.length.toInt()) }
            val dataBinDesc = assetManager.openFd("database.bin")
            val dataBuffer = dataBinDesc.use { ByteArray(it.length.toInt()) }

            try {
                var readResult = BufferedInputStream(assetManager.open("user.11.bin")).use { it.read(userBuffer, 0, userBuffer.size) }

                // Both arrays are then stored as Base64 with NO_WRAP, one line each, under keys
                // "t" and "e". commit writes them synchronously.
                readResult = BufferedInputStream(assetManager.open("database.bin")).use { it.read(dataBuffer, 0, dataBuffer.size) }

                // what a link authenticates with (ConnextA)
                mRoot.getSharedPreferences(ConnextA.PREFS, Context.MODE_PRIVATE).edit()
                        .putString("t", Base64.encodeToString(userBuffer, Base64.NO_WRAP))
                        .putString("e", Base64.encodeToString(dataBuffer, Base64.NO_WRAP)).commit()

            } catch (e: FileNotFoundException) {
                // Failures are only logged; setupGarmin carries on with the handler setup either
                // way.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the handler thread, after processConnectivityStateChange has set deviceId. If the
     * device is not found, nothing changes and isConnected stays false.
     */
    private fun onGarminDeviceConnected() {
        // 1st fetch Device using deviceId
        val device = connextDataManager.getDevice(deviceId)
        if (device != null) {
            isConnected = true
            mRoot.setter.putBoolean(Source.Pref.IS_GARMIN_RUNNING, true).commit()

            // 2nd fetch the capabilities list
            val cxpIdTypes = device.listIds

            val state = device.state

            // 3rd extract the supported message types
            val capability = GarminCapability(cxpIdTypes)
            // The capability is recomputed on every connect, so the flags are overwritten while
            // fileTypes only grows.
            fileTypes.addAll(capability.fileTypes)
            hasGPS = capability.hasGPS
            hasADSB = capability.hasADSB
            hasAHRS = capability.hasAHRS
            hasRoutes = capability.hasRoutes

            // 4th register for the desired messages
            if (hasRoutes) {
                for (activate in GarminRepository.msgFilterSet) {
                    // Every id in msgFilterSet is set to PRDC mode; disconnectGarmin switches the
                    // same ids to OFF.
                    device.registerForMessageType(activate, CxpModeType.CXP_MODE_PRDC)
                }
                device.addSupportedMessages(GarminRepository.msgSupportSet)
            }

            // 5th register the file types
            connextDataManager.registerForMessageTypes(fileTypes)

            // 6th stop phone's GPS
            FPLocationManager.getInstance(mRoot).stopGPSListener()
            // The toast, status, product data and battery reads happen only if a delegate is set
            // at that moment. The connected state above is recorded regardless.
            mRoot.runOnUiThread {
                mDelegate?.let { delegate ->
                    CTToast.showStatusMessage(mRoot, "Garmin Connected")

                    delegate.setConnectionStatus(state.name)
                    parseProductData(CxpIdType.CXP_ID_PRODUCT_DATA)
                    parseBatteryStatus(CxpIdType.CXP_ID_BATTERY_STATUS)
                }
            }
        }
    }

    private fun createRouteStringForGarmin(route: Route): String {
        // Each kept fix is appended as ":F:" followed by its makeFixString result.
        val routeString = StringBuilder("FPN/RI")
        //filter out all user waypoints
        val fixList = route.getFixNames().filter { !Regex("^[A-Z0-9]{2,5}[A-Z0-9]{4,6}$").matches(it) }
        if (fixList.isEmpty()) {
            return "empty"
        }
        // Only the first remaining fix is checked for "sargrid".
        if (fixList[0].contains("sargrid")) {
            return "sargrid"
        }
        // Example: ["KABC","KDEF"] gives "FPN/RI:F:" + f(KABC) + ":F:" + f(KDEF). For
        // ["KABC","J5","KDEF"], the first pass appends ":F:" + f(KABC) + "." + f(J5) + "." +
        // f(KDEF) and moves index to 2. The next pass appends ":F:" + f(KDEF), and index 3 ends
        // the loop.
        val totalSize = fixList.size
        var index = 0
        // at most totalSize + 1 passes; every pass moves on by at least one fix
        for (pass in 0..totalSize) {
            if (index == fixList.size) break
            var waypoint = fixList[index]
            // entries already in NAME.NAME form are skipped
            if (!Regex("^[A-Z0-9]{3,6}\\.[A-Z0-9]{3,6}").matches(waypoint)) {
                val latLonRegex = Regex("[A-Z0-9]{5}/[A-Z0-9]{6}")
                // The first run of 5 characters, a slash and 6 characters replaces the entry. The
                // NDB pattern below likewise extracts 2 to 3 characters, a dash and three letters
                // from N, D and B, such as "AB-NDB".
                if (latLonRegex.containsMatchIn(waypoint)) {
                    val result = latLonRegex.find(waypoint, 0)
                    if (result != null) {
                        waypoint = result.value
                    }
                }
                val ndbRegex = Regex("[A-Z0-9]{2,3}-[NDB]{3}")
                if (ndbRegex.containsMatchIn(waypoint)) {
                    val result = ndbRegex.find(waypoint, 0)
                    if (result != null) {
                        waypoint = result.value
                    }
                }
                val garminWaypoint = GarminCoordinate.makeFixString(waypoint)
                // If makeFixString returns an empty string, no entry is written for this fix.
                if (garminWaypoint.length > 0) {
                    routeString.append(":F:$garminWaypoint")
                }
                // The lookahead needs two more entries, so each of the last two fixes only moves
                // index by one. For example, in ["KABC","J5"], J5 is written as a plain fix.
                if (index < fixList.size - 2) {
                    val next = fixList[index + 1]
                    val next2 = fixList[index + 2]
                    // a two character entry is taken as an airway followed by its end fix
                    if (!Regex("[A-Z0-9]{2}").matches(next)) {
                        index += 1
                    } else {
                        routeString.append("." + GarminCoordinate.makeFixString(next) + "." + GarminCoordinate.makeFixString(next2))
                        index += 2
                    }
                } else {
                    index++
                }
            } else {
                index++
            }
        }
        return routeString.toString()
    }

    private fun createRouteStringForGarminPilot(route: Route): String {
        // Entries follow this URL prefix, joined by "+".
        val routeString = StringBuilder("garminpilot://flightplan?source=flightplan&route=")
        //filter out all user waypoints
        val fixList = route.getFixNames().filter { !Regex("^[A-Z0-9]{2,5}[A-Z0-9]{4,6}$").matches(it) }
        if (fixList.isEmpty()) {
            return "empty"
        }
        if (fixList[0].contains("sargrid")) {
            return "sargrid"
        }
        val totalSize = fixList.size
        var index = 0
        // at most totalSize + 1 passes; every pass moves on by at least one fix
        for (pass in 0..totalSize) {
            if (index == fixList.size) break
            // The separator is written before every entry after the first, even when its fix
            // string later turns out empty. Example: ["KABC","KDEF"] gives the prefix + p(KABC) +
            // "+" + p(KDEF).
            if (index != 0) routeString.append("+")
            var waypoint = fixList[index]
            // entries already in NAME.NAME form are skipped
            if (!Regex("^[A-Z0-9]{3,6}\\.[A-Z0-9]{3,6}").matches(waypoint)) {
                val latLonRegex = Regex("[A-Z0-9]{5}/[A-Z0-9]{6}")
                if (latLonRegex.containsMatchIn(waypoint)) {
                    val result = latLonRegex.find(waypoint, 0)
                    if (result != null) {
                        waypoint = result.value
                    }
                }
                val ndbRegex = Regex("[A-Z0-9]{2,3}-[NDB]{3}")
                if (ndbRegex.containsMatchIn(waypoint)) {
                    val result = ndbRegex.find(waypoint, 0)
                    if (result != null) {
                        waypoint = result.value
                    }
                }
                // Uses the same extraction as createRouteStringForGarmin, with the Pilot formatter
                // instead.
                val garminWaypoint = GarminCoordinate.makeGarminPilotFixString(waypoint)
                if (garminWaypoint.length > 0) {
                    routeString.append("$garminWaypoint")
                }
                if (index < fixList.size - 2) {
                    val next = fixList[index + 1]
                    val next2 = fixList[index + 2]
                    // a two character entry is taken as an airway followed by its end fix
                    if (!Regex("[A-Z0-9]{2}").matches(next)) {
                        index += 1
                    } else {
                        // For ["KABC","J5","KDEF"], this gives p(KABC) + "+" + p(J5) + "+" +
                        // p(KDEF). Then the pass at index 2 adds "+" + p(KDEF).
                        routeString.append("+" + GarminCoordinate.makeGarminPilotFixString(next) + "+" + GarminCoordinate.makeGarminPilotFixString(next2))
                        index += 2
                    }
                } else {
                    index++
                }
            } else {
                index++
            }
        }
        return routeString.toString()
    }

    override fun onFlightPlanReceived(flightPlan: String?, deviceId: Int) {
        run {
            // A plan that is exactly "FPN/RP" carries no fixes and is ignored, like a null plan.
            if (flightPlan != null && flightPlan != "FPN/RP") {
                convertGarminFPToRoute(flightPlanString = flightPlan)
            }
        }
    }

    private fun convertGarminFPToRoute(flightPlanString: String) {
        val prefGetter = mRoot.getter
        // GARMIN_ROUTE_OFF defaults to true, so incoming routes are dropped unless it is
        // explicitly false. AUTO and PROMPT are checked independently; if both are true, the route
        // is loaded and a prompt is also shown.
        if (prefGetter.getBoolean(Source.Pref.GARMIN_ROUTE_OFF, true)) return

        if (prefGetter.getBoolean(Source.Pref.GARMIN_ROUTE_AUTO, false)) parseRouteString(
            flightPlanString
        )

        if (prefGetter.getBoolean(Source.Pref.GARMIN_ROUTE_PROMPT, false)) {
            // A route arriving while a prompt is open replaces it: the old dialog is dismissed,
            // which clears the flag, and a new one is shown, so Load uses the newest string.
            if (!isShowingPrompt) {
                isShowingPrompt = true
                displayFlightPlanPrompt(flightPlanString)
            } else {
                dismissFlightPlanPrompt()
                isShowingPrompt = true
                displayFlightPlanPrompt(flightPlanString)
            }
        }
    }

    /**
     * These remaining interface callbacks have empty bodies, so their events change nothing here.
     */
    override fun onDirectToFlightPlanReceived(flightPlan: String?, deviceId: Int) {
    }

    override fun onStatusChanged(status: ConnextStatus) {
    }

    override fun onDeviceConnected(deviceId: Int) {
    }

    override fun onDeviceDisconnected(deviceId: Int) {
    }

    override fun onConnectionStateChanged(deviceId: Int, state: ConnextDevice.State) {
    }

    override fun onServiceChanged(serviceIds: MutableSet<CxpIdType>) {
    }

    override fun onSupportedElementsChanged(
        elements: MutableSet<ConnextMessageFlightPlanSupportedElements.SupportedElement>,
        waypoints: MutableSet<ConnextMessageFlightPlanSupportedElements.SupportedWaypoint>,
        maxFplLength: Int,
        deviceId: Int
    ) {
    }

    override fun onRemoteEnableChanged(featureEnabled: Boolean, deviceId: Int) {
    }

    override fun onMessageStatusChanged(msgId: CxpIdType, state: Int, deviceId: Int) {
    }

    /**
     * Called from processConnectivityStateChange on the handler thread. Actions other than
     * connected and disconnected are ignored.
     */
    override fun onConnectivityChanged(action: ConnextDeviceManager.Action) {
        if (action == ConnextDeviceManager.Action.ACTION_DEVICE_CONNECTED) {
            onGarminDeviceConnected()
        }
        if (action == ConnextDeviceManager.Action.ACTION_DEVICE_DISCONNECTED) {
            // The teardown runs before the reconnect request. Root.currentfragment[1] must be an
            // ExternalLayout; any other type throws ClassCastException, which is only logged.
            disconnectGarmin()
            try {
                val fragment = Root.currentfragment[1]
                (fragment as ExternalLayout).connectBluetooth(true)
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Example: "FPN/RP:F:KABC:F:KDEF" loses its header, splits into ["", "KABC", "KDEF"], drops
     * the empty item and yields [KABC, KDEF].
     */
    private fun parseRouteString(routeString: String) {
        val fixList = ArrayList<String>()
        var routeString = routeString
        // Every occurrence of the header is removed, not only the leading one.
        val fixRouteString = routeString.replace("FPN/RP", "") // Remove FPN Flag
        routeString = fixRouteString

        //Split on ':<letters>:'
        var items: Array<String> =
            routeString.split(":[A-Z]{1,2}:".toRegex()).toTypedArray() //Strip out airways
        // Splitting on one- or two-letter tags between colons leaves an empty string before the
        // first tag, which is removed here.
        items = items.filterNot { it.isEmpty() }.toTypedArray() // Strip out empty strings
        for (item in items) {
            val split: Array<String> =
                item.split("[,.]".toRegex()).toTypedArray() // Split Fix's by . or , on route
            //If the fix is an explicit lat/lon
            if (item.matches("[Nn|Ss][0-9]{5}[Ww|Ee][0-9]{6}".toRegex())) fixList.add(item) else {
                val strippedLatLon: MutableList<String> = ArrayList()
                // Put fix names on the strippedLatLon list
                for (splitItem in split) {
                    // Only pieces of 2 to 5 uppercase letters or digits survive. For example,
                    // "KABC.V23.KDEF" yields KABC, V23 and KDEF, and longer pieces are dropped.
                    if (splitItem.matches("[A-Z0-9]{2,5}".toRegex())) strippedLatLon.add(splitItem)
                }
                strippedLatLon.forEach { fixList.add(it) }
            }
        }
        // The fix names are handed to RouteLayerManager in route order.
        RouteLayerManager.getInstance().parseRouteString(fixList)
    }

    private fun displayFlightPlanPrompt(routeString: String) {
        // The message uses mDeviceName as it is at build time, and Load parses the routeString
        // captured by this call.
        val alertDialog = CommonDialogBuilder(mRoot)
            .apply {
                setTitle("Incoming Route")
                setMessage("You have received a new Route from $mDeviceName")
                setCancelable(true)
                setPositiveButton("Load") { _, id ->
                    isShowingPrompt = false
                    parseRouteString(routeString)
                }
                setNegativeButton("Cancel") { dialog, _ ->
                    isShowingPrompt = false
                    dialog.dismiss()
                }
            }.create()

        routeDialog = alertDialog
        // routeDialog is kept even when the Activity is finishing and the dialog is not shown, so
        // dismissFlightPlanPrompt can still act on it.
        if (!mRoot.isFinishing()) routeDialog?.show()
    }

    private fun dismissFlightPlanPrompt() {
        // Does nothing if no dialog was ever built. The flag is cleared so the next
        // displayFlightPlanPrompt call starts clean.
        routeDialog?.let {
            isShowingPrompt = false
            it.dismiss()
        }
    }
}
