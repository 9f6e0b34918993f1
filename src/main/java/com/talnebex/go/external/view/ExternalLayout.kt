/*
 * Fragment screen for choosing and watching external position and data sources: a side list of
 * devices feeds selections to the presenter, and the presenter works the screen through the
 * ExternalContract.Layout methods overridden here, which switch among the GPS, ADS-B, avionics,
 * Garmin and simulator panels. The presenter lives between onResume and onPause. onStop stops
 * Bluetooth discovery and unregisters the pairing receiver. Bluetooth connection goes through a
 * dialog that lists bonded devices and fills a second list from discovery broadcasts. An unbonded
 * choice is paired by reflection and the dialog reopens once bonding succeeds; a bonded choice
 * resets the ADS-B database and then starts a Garmin or Bluetooth connector. Location updates are
 * routed on the UI thread to the child panel that matches the active source.
 */
package com.talnebex.go.external.view

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.talnebex.go.FPLocationManager
import com.talnebex.go.R
import com.talnebex.go.Root
import com.talnebex.go.Source
import com.talnebex.go.Static
import com.talnebex.go.adsb.adapters.DeviceListAvailable
import com.talnebex.go.adsb.adapters.DeviceListPaired
import com.talnebex.go.adsb.bluetooth.DeviceList
import com.talnebex.go.adsb.sqlite.dao.ADSBData
import com.talnebex.go.avidyne.AvidyneManager
import com.talnebex.go.dialog.CommonDialogBuilder
import com.talnebex.go.dialog.CommonProgressDialog
import com.talnebex.go.dynon.DynonManager
import com.talnebex.go.external.ExternalContract
import com.talnebex.go.external.ExternalRepository
import com.talnebex.go.external.avionics.AvionicsLayout
import com.talnebex.go.external.connection.BTConnector
import com.talnebex.go.external.connection.Connector
import com.talnebex.go.external.connection.ConnectorController
import com.talnebex.go.external.connection.UDPConnector
import com.talnebex.go.external.garmin.GarminManager
import com.talnebex.go.external.garmin.GarminPresenter
import com.talnebex.go.external.garmin.view.GarminView
import com.talnebex.go.external.gps.InternalGPSLayout
import com.talnebex.go.external.model.Device
import com.talnebex.go.external.simulators.SimulatorsLayout
import com.talnebex.go.external.view.adapter.DeviceAdapter
import com.talnebex.go.gps.GPSData
import com.talnebex.go.gps.GPSReceiver
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.DeviceUtils

/**
 * The Root activity comes in through the constructor and is used for dialogs, receivers,
 * preferences and the child panels. With retainInstance set in onCreate, the same instance and
 * mRoot are kept across configuration changes.
 */
class ExternalLayout(private val mRoot: Root) : Fragment(), ExternalContract.Layout {
    /**
     * Assigned only through setPresenter. It must be set before onResume, because onResume,
     * onPause and the device-list click handler use it without a check.
     */
    private lateinit var mPresenter: ExternalContract.Presenter

    private var gpsLayout: RelativeLayout? = null
    private var avionicsLayout: RelativeLayout? = null
    private var adsbLayout: RelativeLayout? = null
    private var simLayout: RelativeLayout? = null
    private var garminLayout: RelativeLayout? = null
    /**
     * The sliding side panel that holds the device list. toggleListView moves it in or out by its
     * own width.
     */
    private var listHolderRel: RelativeLayout? = null
    private var loadingViewProgress: LinearLayout? = null
    private var devicesListView: ListView? = null
    private var internalGPSView: InternalGPSLayout? = null
    private var avionicsView: AvionicsLayout? = null
    private var simulatorsView: SimulatorsLayout? = null
    /**
     * Created lazily by toggleGarminView on the first Garmin selection and reused after that.
     * garminLayout drops it on every toggleLayout call.
     */
    private var garminView: GarminView? = null

    /**
     * Adapters for the Bluetooth dialog's available and paired lists. Each connectBluetooth call
     * replaces them. Discovery broadcasts and the Connect button read and change their backing
     * lists.
     */
    private var adap_avail: DeviceListAvailable? = null
    private var adap_paired: DeviceListPaired? = null

    /**
     * Receivers currently registered with mRoot. Each is null when not registered, so
     * cancelDiscovery and onStop can tell whether an unregister is needed.
     */
    private var bt_discovery: BroadcastReceiver? = null
    private var bt_pairing: BroadcastReceiver? = null

    private var adapter: DeviceAdapter? = null
    var text_selectedDeivce: TextView? = null
    var text_connection: TextView? = null
    var text_runtime: TextView? = null
    var text_lastping: TextView? = null
    var text_pingaverage: TextView? = null
    var text_msgs_received: TextView? = null
    var text_utc_time: TextView? = null
    var text_traffic: TextView? = null
    var text_metars_specis: TextView? = null
    var text_tafs: TextView? = null
    var text_notams: TextView? = null
    var text_conusblocks: TextView? = null
    var text_regusblocks: TextView? = null
    var text_latitude: TextView? = null
    var text_longitude: TextView? = null
    var text_bearing: TextView? = null
    var text_h_velocity: TextView? = null
    var text_v_velocity: TextView? = null
    var text_geo_altitude: TextView? = null
    var text_press_altitude: TextView? = null
    var text_towers: TextView? = null
    var text_pireps: TextView? = null
    private var btn_useInternalGPS: Button? = null
    private var btn_toggleGDL90: Button? = null

    /**
     * Progress dialogs shown while enabling Bluetooth and while pairing. The matching dismiss
     * methods close each one and set it back to null.
     */
    private var prog_enabling: CommonProgressDialog? = null
    private var prog_pairing: CommonProgressDialog? = null
    private var prog_connecting: CommonProgressDialog? = null
    private var prog_unpairing: CommonProgressDialog? = null

    override fun setPresenter(presenter: Any) {
        // Unchecked cast: an object that does not implement ExternalContract.Presenter throws
        // ClassCastException here.
        mPresenter = presenter as ExternalContract.Presenter
    }

    override fun setDeviceListAdapter(devices: MutableList<Device>) {
        // A new DeviceAdapter is built over the given list. Later changes to that same list show
        // up through reloadAdapter.
        adapter = DeviceAdapter(context, devices)
        devicesListView!!.adapter = adapter
    }

    override fun reloadAdapter() {
        // Does nothing before setDeviceListAdapter has run, because the adapter is still null.
        adapter?.notifyDataSetChanged()
    }

    override fun setSelectDeviceText(text: String) {
        text_selectedDeivce!!.text = text

        // Only the exact text "Stratus 3" shows the GDL90 toggle. Any other text makes it
        // INVISIBLE, which keeps its space in the layout.
        if (text == "Stratus 3")
            btn_toggleGDL90!!.visibility = Button.VISIBLE
        else
            btn_toggleGDL90!!.visibility = Button.INVISIBLE
    }

    override fun toggleListView() {
        // x includes the current translation. A nonzero x means the panel is slid out, so it
        // animates back to 0. Otherwise it slides left by its width, for example to -400 for a 400
        // px wide panel.
        if (listHolderRel!!.x != 0f) {
            listHolderRel!!.animate().translationX(0f).setDuration(300)
        } else {
            listHolderRel!!.animate().translationX(listHolderRel!!.x - listHolderRel!!.width).setDuration(300)
        }
    }

    override fun showProgress() { loadingViewProgress!!.visibility = View.VISIBLE }

    override fun hideProgress() { loadingViewProgress!!.visibility = View.GONE }

    override fun toggleLayout(index: Int) {
        // Every panel is hidden first and the Garmin container is emptied, so the selected panel
        // is the only one visible. Emptying also lets toggleGarminView add the same GarminView
        // again without it already having a parent.
        gpsLayout!!.alpha = 0f
        avionicsLayout!!.alpha = 0f
        adsbLayout!!.alpha = 0f
        simLayout!!.alpha = 0f
        garminLayout!!.removeAllViews()
        garminLayout!!.visibility = View.GONE

        // Index mapping: 0 is the internal GPS, 1, 2 and 5 share the ADS-B panel, 3 is avionics, 4
        // is Garmin and 6 is the simulators. Any other index leaves all panels hidden.
        if (index == 0)
            if (gpsLayout!!.alpha == 0f) {
                gpsLayout!!.alpha = 1f
                gpsLayout!!.bringToFront()
            }
        if (index == 1 || index == 2 || index == 5)
            if (adsbLayout!!.alpha == 0f) {
                adsbLayout!!.alpha = 1f
                adsbLayout!!.bringToFront()
            }
        if (index == 3)
            if (avionicsLayout!!.alpha == 0f) {
                avionicsLayout!!.alpha = 1f
                avionicsLayout!!.bringToFront()
            }
        if (index == 4)
            toggleGarminView()
        if (index == 6)
            if (simLayout!!.alpha == 0f) {
                simLayout!!.alpha = 1f
                simLayout!!.bringToFront()
            }
    }

    override fun connectAvionics(device: Device) {
        // Does nothing if the avionics panel has not been built yet. Otherwise an exact "Dynon"
        // name picks the Dynon path and every other name picks Avidyne.
        if (avionicsView != null) {
            if (device.deviceName == "Dynon") {
                avionicsView!!.deviceDynonCheck()
            } else {
                avionicsView!!.deviceAvidyneCheck()
            }
        }
    }

    override fun disconnectAvionics(device: Device) {
        if (avionicsView != null) {
            // Same choice as connectAvionics: "Dynon" disconnects Dynon and any other device name
            // disconnects Avidyne.
            if (device.deviceName == "Dynon") {
                avionicsView!!.disconnectDynon()
            } else {
                avionicsView!!.disconnectAvidyne()
            }
        }
    }

    override fun connectSim(device: Device) {
        // Safe call: does nothing until addSimulatorsWidgets has created the simulator panel.
        simulatorsView?.connectToFlightSim(device)
    }

    override fun locationChanged() {
        // Posted to the UI thread because the child panels update views and this may be called
        // from another thread.
        mRoot.runOnUiThread {
            val cController = ConnectorController.getInstance()
            // The whole update is skipped only when both the UDP and BT flags are set. Otherwise
            // one target is picked in order: a simulator link (X-Plane or FSX), then Dynon UDP or
            // Avidyne, then a connected Garmin, and the internal GPS panel as the fallback.
            if (!cController.isUDP || !cController.isBT) {
                if (cController.isXPlane || cController.isFSX) {
                    simulatorsView?.locationChanged()
                } else {
                    if (DynonManager.getInstance().isUDPConnected || AvidyneManager.getInstance().isConnected) {
                        avionicsView?.locationChanged()
                    } else {
                        if (GarminManager.getInstance(mRoot).isGarminConnected()) {
                            garminView?.locationChanged(GPSData.getLocationParams())
                        } else {
                            internalGPSView?.locationChanged()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance through configuration changes, so the constructor argument
        // and presenter survive recreation.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment__external, container, false)
        // Registers this fragment in slot 1 of Root's shared fragment array so other code can
        // reach it.
        Root.currentfragment[1] = this
        // A no-argument Handler binds to the looper of the calling thread, which here is the main
        // thread. The shared static callback is replaced each time the view is recreated.
        callback = Handler()
        gpsLayout       = view.findViewById(R.id.gps_layout)
        avionicsLayout  = view.findViewById(R.id.avionics_layout)
        adsbLayout      = view.findViewById(R.id.adsb_layout)
        simLayout       = view.findViewById(R.id.sim_layout)
        garminLayout    = view.findViewById(R.id.garmin_layout)
        listHolderRel   = view.findViewById(R.id.listview_holder)
        loadingViewProgress = view.findViewById(R.id.layoutLoading)

        devicesListView = view.findViewById(R.id.external_list)
        devicesListView!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val d = parent.adapter.getItem(position) as Device
                // Entries with protocol -1 are not selectable
                if (d.protocol == -1) return

                // The clicked position is saved with a synchronous commit before the presenter
                // acts, so the saved selection is already stored when the connection attempt
                // begins.
                mRoot.setter.putInt(Source.Pref.EXTERNAL_SELECTED_DEVICE, position).commit()
                mPresenter.selectDeviceConnection(d)
            }
        }

        // Child panels are built only after all layout containers above are looked up, since each
        // add method calls addView on one of them with !!.
        assignADSBWdigets(view)
        addInternalGPSWidgets()
        addAvionicsWidgets()
        addSimulatorsWidgets()

        return view
    }

    override fun onStart() {
        super.onStart()
        // Asked at every onStart, so permissions revoked while the screen was away are checked
        // again.
        DeviceUtils.verifyBluetoothPermissions(mRoot)
    }

    override fun onResume() {
        super.onResume()
        // Paired with dispose in onPause, so the presenter only runs while the fragment is in the
        // foreground.
        mPresenter.start()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.dispose()
    }

    override fun onStop() {
        super.onStop()
        // Discovery is stopped and its receiver dropped whenever the fragment stops, so no
        // discovery callbacks reach list adapters from a dialog that is no longer shown.
        cancelDiscovery()
        if (bt_pairing != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered, for example when
                // bonding finished and the receiver already unregistered itself. The exception is
                // printed, and finally clears the field either way.
                mRoot.unregisterReceiver(bt_pairing)
            } catch (e: Exception) { e.printStackTrace() }
            finally { bt_pairing = null }
        }
    }

    private fun addInternalGPSWidgets() {
        internalGPSView = InternalGPSLayout(mRoot)
        // Each helper builds its panel's widgets and adds the returned view to its container. It
        // must run after onCreateView has looked up that container.
        gpsLayout!!.addView(internalGPSView!!.assignGPSWidgets())
    }

    private fun addAvionicsWidgets() {
        avionicsView = AvionicsLayout(mRoot)
        avionicsLayout!!.addView(avionicsView!!.assignAvionicsWidgets())
    }

    private fun addSimulatorsWidgets() {
        simulatorsView = SimulatorsLayout(mRoot)
        simLayout!!.addView(simulatorsView!!.assignSimWidgets())
    }

    private fun assignADSBWdigets(view: View) {
        text_selectedDeivce = view.findViewById<View>(R.id.selectedDeviceText) as TextView
        text_connection = view.findViewById<View>(R.id.textADSBConnection) as TextView
        text_runtime = view.findViewById<View>(R.id.textADSBRuntime) as TextView
        text_lastping = view.findViewById<View>(R.id.textADSBLastPing) as TextView
        text_pingaverage = view.findViewById<View>(R.id.textADSBAveragePing) as TextView
        text_msgs_received = view.findViewById<View>(R.id.textADSBReceivedMsgs) as TextView
        text_utc_time = view.findViewById<View>(R.id.textADSBUTCTime) as TextView
        text_traffic = view.findViewById<View>(R.id.textADSBTraffic) as TextView
        text_metars_specis = view.findViewById<View>(R.id.textADSBMETARsSPECIs) as TextView
        text_tafs = view.findViewById<View>(R.id.textADSBTAFs) as TextView
        text_notams = view.findViewById<View>(R.id.textADSBNOTAMs) as TextView
        text_conusblocks = view.findViewById<View>(R.id.textADSBConUSBlocks) as TextView
        text_regusblocks = view.findViewById<View>(R.id.textADSBRegUSBlocks) as TextView
        text_latitude = view.findViewById<View>(R.id.textADSBLatitude) as TextView
        text_longitude = view.findViewById<View>(R.id.textADSBLongitude) as TextView
        text_geo_altitude = view.findViewById<View>(R.id.textADSBGeoAltitude) as TextView
        text_press_altitude = view.findViewById<View>(R.id.textADSBPressAltitude) as TextView
        text_bearing = view.findViewById<View>(R.id.textADSBCourse) as TextView
        text_h_velocity = view.findViewById<View>(R.id.textADSBHorizontalVel) as TextView
        text_v_velocity = view.findViewById<View>(R.id.textADSBVerticalVel) as TextView
        text_towers = view.findViewById<View>(R.id.textADSBTowers) as TextView
        text_pireps = view.findViewById<View>(R.id.textADSBPIREPS) as TextView
        btn_useInternalGPS = view.findViewById<View>(R.id.btn_useInternalGPS) as Button
        btn_useInternalGPS!!.setOnClickListener { toggleADSBGPS() }
        btn_toggleGDL90 = view.findViewById<View>(R.id.btn_toggleGDL90) as Button
        btn_toggleGDL90!!.setOnClickListener { toggleGDL90() }

        // The button label names the source the user can switch to: "Use Internal GPS" while the
        // ADS-B GPS flag is on.
        if (ExternalRepository.GetUseADSBGPS())
            btn_useInternalGPS!!.text = "Use Internal GPS"
        else
            btn_useInternalGPS!!.text = "Use ADS-B GPS"
    }

    fun useInternalGPS() {
        // Position 1 of the device list is taken to be the internal GPS entry. The cast throws if
        // the adapter is missing or the list is shorter.
        val internalGPSdevice = devicesListView!!.adapter.getItem(1) as Device
        mPresenter.selectDeviceConnection(internalGPSdevice)
    }

    private fun toggleADSBGPS() {
        // The label is flipped to the opposite of the new setting, the inverted flag is stored,
        // and the position and motion fields are blanked so values from the old source do not
        // linger.
        val useAdsbGPS = ExternalRepository.GetUseADSBGPS()
        if (useAdsbGPS)
            btn_useInternalGPS!!.text = "Use ADS-B GPS"
        else
            btn_useInternalGPS!!.text = "Use Internal GPS"
        // setUseADSBGPS receives the inverted value. For example, true here stores false and
        // starts the internal GPS listener.
        setUseADSBGPS(!useAdsbGPS)
        text_latitude!!.text = ""
        text_longitude!!.text = ""
        text_bearing!!.text = ""
        text_h_velocity!!.text = ""
        text_geo_altitude!!.text = ""
        text_press_altitude!!.text = ""
        text_v_velocity!!.text = ""
    }

    private fun toggleGDL90() {
        UDPConnector.toggleGDL90()
    }

    private fun setUseADSBGPS(set: Boolean) {
        // The flag is committed synchronously under USE_INTERNAL_GPS_KEY before the listener
        // changes, so anything read during the manual update sees the new value.
        mRoot.setter.putBoolean(ExternalRepository.USE_INTERNAL_GPS_KEY, set)
        mRoot.setter.commit()

        // false starts the internal GPS listener and true stops it. manualUpdate then pushes a
        // position update at once instead of waiting for the next fix.
        if (!set)
            FPLocationManager.getInstance(mRoot).startGPSListener()
        else
            FPLocationManager.getInstance(mRoot).stopGPSListener()

        GPSReceiver.manualUpdate()
    }

    private fun enableBluetooth() {
        // A non-cancelable progress dialog is shown while the system's enable-Bluetooth request is
        // open. Its Cancel button only closes the dialog; the request itself stays open.
        // dismissProgressDialog closes the dialog from outside.
        prog_enabling = CommonProgressDialog(mRoot)
        prog_enabling!!.isIndeterminate = true
        prog_enabling!!.setCancelable(false)
        prog_enabling!!.setMessage("Enabling Bluetooth ...")
        prog_enabling!!.setButton(DialogInterface.BUTTON_NEGATIVE,
                "Cancel"
        ) { di, _ ->
            di.dismiss()
            prog_enabling = null
        }
        prog_enabling!!.show()

        // The size and horizontal position are set after show(), once the dialog window is
        // attached. The window is 300 dp wide and moved right by Static.getXOffset().
        prog_enabling!!.window!!.setLayout(dp(300f), ViewGroup.LayoutParams.WRAP_CONTENT)
        val pp = prog_enabling!!.window!!.attributes
        pp.x = pp.x + Static.getXOffset().toInt()
        prog_enabling!!.window!!.attributes = pp

        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        // Starts the system's enable-Bluetooth request through the activity with request code 1.
        mRoot.startActivityForResult(enableBtIntent, 1)
    }

    fun dismissProgressDialog() {
        if (prog_enabling != null) {
            prog_enabling!!.dismiss()
            prog_enabling = null
        }
    }

    internal fun displayPairingNotice() {
        // Shown while a bond is being created. Its Cancel button stops discovery but does not
        // unregister the bond-state receiver.
        prog_pairing = CommonProgressDialog(mRoot)
        prog_pairing!!.isIndeterminate = true
        prog_pairing!!.setCancelable(false)
        prog_pairing!!.setMessage("Pairing device ...")
        prog_pairing!!.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel") {
            di, _ ->
            cancelDiscovery()
            di.dismiss()
        }
        prog_pairing!!.show()

        prog_pairing!!.window!!.setLayout(dp(300f), ViewGroup.LayoutParams.WRAP_CONTENT)
        val pp = prog_pairing!!.window!!.attributes
        pp.x = pp.x + Static.getXOffset().toInt()
        prog_pairing!!.window!!.attributes = pp
    }

    fun dismissPairingNotice() {
        // Called from the bond-state receiver once bonding succeeds. Does nothing if no pairing
        // notice is showing.
        if (prog_pairing != null) {
            prog_pairing!!.dismiss()
            prog_pairing = null
        }
    }

    internal fun pairDevice(device: BluetoothDevice?) {
        try {
            // createBond is called by reflection. A null device makes the !! throw, and that lands
            // in the catch-all. Every failure is only printed, so the pairing notice stays up.
            val method = device!!.javaClass.getMethod("createBond")
            method.invoke(device)
        } catch (e: NoSuchMethodException) { e.printStackTrace() }
        catch (e: Exception) { e.printStackTrace() }
    }

    private fun unpairDevice(device: BluetoothDevice) {
        try {
            // Same reflective pattern as pairDevice, calling removeBond. Failures are printed and
            // otherwise ignored.
            val m = device.javaClass.getMethod("removeBond")
            m.invoke(device)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun connectBluetooth(isGarmin: Boolean) {
        // If Bluetooth is missing or off, this only shows a notice or starts the enable request,
        // and the user must start the connection again.
        if (!DeviceList.isBluetoothSupported()) {
            displayBluetoothUnsupported()
            return
        } else if (!DeviceList.isBluetoothEnabled()) {
            enableBluetooth()
            return
        }

        var bt_glue: ArrayList<BluetoothDevice>? = null
        // Failures from getList are told apart by their message. BT_ADAPTER_ERROR shows a notice,
        // BT_DISABLED asks to enable Bluetooth, and any other message returns silently.
        try { bt_glue = DeviceList.getList() }
        catch (e: Exception) {
            if (e.message == "BT_ADAPTER_ERROR")
                displayAdapterError()
            else if (e.message == "BT_DISABLED")
                enableBluetooth()
            return
        }

        val view = LayoutInflater.from(mRoot).inflate(R.layout.dlg_bluetooth, null)
        val pairedListView = view.findViewById<View>(R.id.listPairedDevices) as ListView
        val availableListView = view.findViewById<View>(R.id.listAvailableDevices) as ListView
        val prog_dra = view.findViewById<View>(R.id.pbarBTAvail) as ProgressBar

        val list_Paired = ArrayList<Any>()
        // The list is never empty: with no bonded devices it holds the single "$NO_PAIRS" string,
        // which the discovery receiver and the Connect button check for by type.
        if (bt_glue == null || bt_glue.size == 0) { list_Paired.add("\$NO_PAIRS") }
        else for (d in bt_glue) list_Paired.add(d)
        list_Paired.trimToSize()
        adap_paired = DeviceListPaired(mRoot, list_Paired)

        val list_Paired2 = ArrayList<Any>()
        // The available list starts with a "$SEARCHING" string. The first ACTION_FOUND clears it,
        // and DISCOVERY_FINISHED turns it into "$NO_AVAIL" if nothing was found.
        list_Paired2.add("\$SEARCHING")
        adap_avail = DeviceListAvailable(mRoot, list_Paired2)

        pairedListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Selecting in one list clears the selection in the other, so at most one device
                // is selected at a time. The Connect button then checks the paired list first.
                adap_avail!!.setSelectedIndex(-1)
                adap_avail!!.notifyDataSetChanged()
                adap_paired!!.setSelectedIndex(position)
                adap_paired!!.notifyDataSetChanged()
            }
        }

        availableListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                adap_paired!!.setSelectedIndex(-1)
                adap_paired!!.notifyDataSetChanged()
                adap_avail!!.setSelectedIndex(position)
                adap_avail!!.notifyDataSetChanged()
            }
        }

        pairedListView.adapter = adap_paired
        availableListView.adapter = adap_avail

        // Any earlier discovery and its receiver are torn down first, so only one discovery
        // receiver is ever registered.
        cancelDiscovery()
        Root.bt_adapter = BluetoothAdapter.getDefaultAdapter()

        bt_discovery = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action ?: return
                if (action == BluetoothDevice.ACTION_FOUND) {
                    // An empty list means DISCOVERY_FINISHED has not yet put in a placeholder, so
                    // found devices are dropped until then.
                    if (adap_avail!!.getList().size == 0)
                        return

                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                            ?: return

                    // The placeholder string is removed before the first real device is added, so
                    // the list then holds only BluetoothDevice entries.
                    if (adap_avail!!.getList()[0] is String)
                        adap_avail!!.getList().clear()

                    // If the paired list holds only the "$NO_PAIRS" string, every found device is
                    // added. Otherwise a device whose address matches a bonded device is skipped,
                    // so no device shows in both lists.
                    if (adap_paired!!.getList()[0] is String) {
                        adap_avail!!.getList().add(device)
                        adap_avail!!.notifyDataSetChanged()
                    } else {
                        var found = false
                        for (d in adap_paired!!.getList()) {
                            if ((d as BluetoothDevice).address == device.address) {
                                found = true
                                break
                            }
                        }
                        if (!found) {
                            adap_avail!!.getList().add(device)
                            adap_avail!!.notifyDataSetChanged()
                        }
                    }
                }

                if (action == BluetoothAdapter.ACTION_DISCOVERY_FINISHED) {
                    // An empty list gets a blank placeholder first, so the step below can mark it.
                    // Any list still led by a string ends up showing "$NO_AVAIL".
                    if (adap_avail!!.getList().size == 0) adap_avail!!.getList().add("")
                    if (adap_avail!!.getList()[0] is String) {
                        adap_avail!!.getList()[0] = "\$NO_AVAIL"
                        adap_avail!!.notifyDataSetChanged()
                    }
                    prog_dra.visibility = View.GONE
                    // The discovery receiver unregisters itself through cancelDiscovery once the
                    // scan ends.
                    cancelDiscovery()
                }
            }
        }

        var filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        mRoot.registerReceiver(bt_discovery, filter)

        // The discovering flag is set on the adapter before the scan starts, so the first draw
        // already shows the searching state.
        adap_avail!!.setDiscovering(true)
        adap_avail!!.notifyDataSetChanged()
        Root.bt_adapter.startDiscovery()

        val b = CommonDialogBuilder(mRoot)
        b.setTitle("Bluetooth devices")
        b.setView(view)
        b.setPositiveButton("Connect") { di, which ->
            cancelDiscovery()

            var paired = false
            var bd: BluetoothDevice? = null

            // A bonded selection wins. The safe cast turns a "$NO_PAIRS" placeholder into null. An
            // available-list selection counts as unbonded and keeps bd null if it points at a
            // placeholder string.
            if (adap_paired!!.selectedIndex != -1) {
                paired = true
                bd = adap_paired!!.getList()[adap_paired!!.selectedIndex] as? BluetoothDevice
            } else {
                if (adap_avail!!.selectedIndex != -1) {
                    if (adap_avail!!.getList()[adap_avail!!.selectedIndex] is String)
                        paired = false
                    else
                        bd = adap_avail!!.getList()[adap_avail!!.selectedIndex] as BluetoothDevice
                }
            }

            // With no real device chosen, a toast is shown (moved 40 dp on tablets), the dialog is
            // cancelled, and the cancel listener stops discovery.
            if (bd == null) {
                val toast = Toast.makeText(mRoot, "Device not selected", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, if (DeviceUtils.isTablet(mRoot)) dp(40f) else 0, 0)
                toast.show()
                di.cancel()
                return@setPositiveButton
            }

            // An unbonded device is paired first. Any earlier bond receiver is unregistered, a new
            // one is registered, and the pairing notice is shown before createBond runs. This
            // branch never connects; the connection needs the reopened dialog.
            if (!paired) {
                di.dismiss()
                if (bt_pairing != null)
                    try { mRoot.unregisterReceiver(bt_pairing) }
                    catch (e: Exception) { e.printStackTrace() }
                bt_pairing = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        val action = intent.action
                        if (action == null || action != BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                            return
                        val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)
                        val previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                                BluetoothDevice.ERROR)
                        // Only a BONDING to BONDED change counts as success. The receiver
                        // unregisters itself, closes the notice and reopens the dialog with
                        // isGarmin false, so the newly bonded device now appears in the paired
                        // list.
                        if (bondState == BluetoothDevice.BOND_BONDED && previousBondState == BluetoothDevice.BOND_BONDING) {
                            try { mRoot.unregisterReceiver(bt_pairing) }
                            catch (e: Exception) { e.printStackTrace() }
                            cancelDiscovery()
                            dismissPairingNotice()
                            val toast = Toast.makeText(mRoot, "Pairing successful", Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.CENTER, if (DeviceUtils.isTablet(mRoot)) dp(40f) else 0, 0)
                            toast.show()
                            connectBluetooth(false)
                        } else if (bondState == BluetoothDevice.ERROR || previousBondState == BluetoothDevice.ERROR) {
                            val toast = Toast.makeText(mRoot, "Unable to pair device", Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.CENTER, if (DeviceUtils.isTablet(mRoot)) dp(40f) else 0, 0)
                            toast.show()
                        }
                    }
                }

                filter = IntentFilter()
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                mRoot.registerReceiver(bt_pairing, filter)

                displayPairingNotice()
                pairDevice(bd)
                return@setPositiveButton
            }

            val logs_metar  = ADSBData.getMETARs()
            val dateval_metars : Long = logs_metar.getLatestEntry()

            val logs_specis = ADSBData.getSPECIs()
            val dateval_specis : Long = logs_specis.getLatestEntry()

            val logs_tafs   = ADSBData.getTAFs()
            val dateval_tafs: Long = logs_tafs.getLatestEntry()

            val dateval_notams: Long
            val dv_nots = longArrayOf(
                    ADSBData.getNOTAMs().getLatestEntry("FDC"),
                    ADSBData.getNOTAMs().getLatestEntry("D")
            )
            // Takes the newer of the FDC and D NOTAM timestamps, starting from 0, so negatives
            // never win. For example, FDC 1000 and D 2500 give 2500.
            var big : Long = 0
            for (i in dv_nots.indices) {
                if (dv_nots[i] <= big) continue
                big = dv_nots[i]
            }
            dateval_notams = big

            val dv_conus_fills = ADSBData.getCONUSFills().getLatestEntry()
            val dv_conus_empties = ADSBData.getCONUSEmpties().getLatestEntry()
            val dv_regus_fills = ADSBData.getREGUSFills().getLatestEntry()
            val dv_regus_empties = ADSBData.getREGUSEmpties().getLatestEntry()

            // 300 * 60 * 1000 = 18,000,000 ms. This fits in Int, so the subtraction from the Long
            // time does not overflow.
            val weatherthreshold = System.currentTimeMillis() - 300 * 60 * 1000
            // A timestamp of 0 counts as no data and never makes the data stale. Any other
            // timestamp at or before the threshold does.
            val staleData = dateval_metars != 0L && dateval_metars <= weatherthreshold ||
                    dateval_specis != 0L && dateval_specis <= weatherthreshold ||
                    dateval_tafs != 0L && dateval_tafs <= weatherthreshold ||
                    dateval_notams != 0L && dateval_notams <= weatherthreshold ||
                    dv_conus_fills != 0L && dv_conus_fills <= weatherthreshold ||
                    dv_regus_fills != 0L && dv_regus_fills <= weatherthreshold ||
                    dv_conus_empties != 0L && dv_conus_empties <= weatherthreshold ||
                    dv_regus_empties != 0L && dv_regus_empties <= weatherthreshold

            // Recreate the database directly if any weather entry is older than 5 hours;
            // otherwise purge it before recreating.
            if (staleData) {
                ADSBData.recreateDatabase()
            } else {
                // The non-stale path purges first and reads each table's count before recreating,
                // so both paths end with recreateDatabase.
                ADSBData.purgeDatabase()
                ADSBData.getMETARs().getCount()
                ADSBData.getSPECIs().getCount()
                ADSBData.getTAFs().getCount()
                ADSBData.getNOTAMs().getCount("FDC")
                ADSBData.getNOTAMs().getCount("D")
                ADSBData.getCONUSFills().getCount()
                ADSBData.getCONUSEmpties().getCount()
                ADSBData.getREGUSFills().getCount()
                ADSBData.getREGUSEmpties().getCount()
                ADSBData.recreateDatabase()
            }

            // isGarmin picks the transport. Garmin is set up and then connected by the device's
            // MAC address. Otherwise a BTConnector is handed to the shared ConnectorController,
            // and its failures are only printed.
            if (isGarmin) {
                GarminManager.getInstance(mRoot).setupGarmin()
                GarminManager.getInstance(mRoot).connectGarmin(bd.address)
                CTToast.showStatusMessage(mRoot, "Connecting to Garmin Device " + bd.name)
            } else {
                try {
                    ConnectorController.getInstance().start(BTConnector(bd) as Connector)
                } catch (e: Exception) { e.printStackTrace() }
            }
        }

        b.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
        b.setCancelable(true)
        // Cancel, Back and outside taps all end here. This dismisses the dialog, stops discovery
        // and unregisters a bond receiver if one exists. bt_pairing is not set to null here, so
        // onStop tries again and prints any exception.
        b.setOnCancelListener { dialog -> dialog.dismiss()
            cancelDiscovery()
            if (bt_pairing != null)
                try { mRoot.unregisterReceiver(bt_pairing) }
                catch (e: Exception) { e.printStackTrace() }
        }
        val ad = b.create()
        ad.setCanceledOnTouchOutside(true)
        ad.show()

        // Dialog width: 450 dp on tablets and 350 dp on other devices, shifted by the same X
        // offset as the other dialogs in this screen.
        val width = dp(if (DeviceUtils.isTablet(mRoot)) 450f else 350f)
        ad.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val pp = ad.window!!.attributes
        pp.x = pp.x + Static.getXOffset().toInt()
        ad.window!!.attributes = pp
    }

    internal fun cancelDiscovery() {
        // Safe to call repeatedly. The adapter's discovery is cancelled if an adapter exists, and
        // finally clears bt_discovery after unregistering, so a second call skips the unregister.
        if (Root.bt_adapter != null) {
            Root.bt_adapter.cancelDiscovery()
        }
        if (bt_discovery != null) {
            try {
                mRoot.unregisterReceiver(bt_discovery)
            } catch (e: Exception) { e.printStackTrace() }
            finally { bt_discovery = null }
        }
    }

    private fun displayAdapterError() {
        // Same dialog pattern as displayBluetoothUnsupported: one Close button, cancelable by
        // touching outside, 400 dp wide on tablets.
        val b = CommonDialogBuilder(mRoot)
        b.setTitle("Notice")
        b.setMessage("Unable to retrieve paired devices")
        b.setNegativeButton("Close") { dialog, _ -> dialog.cancel() }
        b.setCancelable(true)
        b.setOnCancelListener { dialog -> dialog.dismiss() }
        val ad = b.create()
        ad.setCanceledOnTouchOutside(true)
        ad.show()

        val width = dp(if (DeviceUtils.isTablet(mRoot)) 400f else 350f)
        ad.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val pp = ad.window!!.attributes
        pp.x = pp.x + Static.getXOffset().toInt()
        ad.window!!.attributes = pp
    }

    private fun displayBluetoothUnsupported() {
        val b = CommonDialogBuilder(mRoot)
        b.setTitle("Notice")
        b.setMessage("Device does not support Bluetooth.")
        b.setNegativeButton("Close") { dialog, _ -> dialog.cancel() }
        b.setCancelable(true)
        b.setOnCancelListener { dialog -> dialog.dismiss() }
        val ad = b.create()
        ad.setCanceledOnTouchOutside(true)
        ad.show()

        val width = dp(if (DeviceUtils.isTablet(mRoot)) 400f else 350f)
        ad.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val pp = ad.window!!.attributes
        pp.x = pp.x + Static.getXOffset().toInt()
        ad.window!!.attributes = pp
    }

    private fun toggleGarminView() {
        // The GarminView and its presenter are created only once. The view is added again on each
        // Garmin selection because toggleLayout removes it from the container first.
        if(garminView == null) {
            garminView = GarminView(requireContext())
            GarminPresenter(mRoot, garminView!!)
        }
        garminLayout!!.addView(garminView)
        garminLayout!!.visibility = View.VISIBLE
        garminLayout!!.bringToFront()
    }

    companion object {
        /**
         * Static Handler shared with other code. It is reassigned in every onCreateView, so it
         * refers to the main-thread handler of the latest view.
         */
        var callback: Handler? = null
    }

    /**
     * Treats the argument as density-independent pixels and rounds the result to whole pixels,
     * using the system display metrics. For example, 300 at density 2.0 gives 600.
     */
    internal fun dp(px: Float): Int {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, Resources.getSystem().displayMetrics))
    }
}
