/*
 * Drives the ADS-B panel of the map screen: it shows either a connected layout or a no-connection
 * layout, depending on whether a UDP or Bluetooth connector or a Garmin ADS-B source is present.
 * When connected, it restores the weather and traffic checkboxes from preferences. Every control's
 * listener loads or unloads a layer through the shared ADSBLayerManager singleton and persists the
 * new state through root.setter. Between onStart and onStop a Timer wakes every 10 seconds and
 * posts to a main-thread Handler, which rewrites the message counts and last-received times. Views
 * are bound in onCreateView before the listeners are attached, and the timer's Runnable reads
 * those bound views.
 */
package com.talnebex.go.maps.adsb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.FPLocationManager;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.adsb.ColoredMetars;
import com.talnebex.go.adsb.parse.ADSBParser;
import com.talnebex.go.adsb.sqlite.dao.ADSBData;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.external.connection.ADSBConnector;
import com.talnebex.go.external.connection.ConnectorController;
import com.talnebex.go.external.garmin.GarminManager;
import com.talnebex.go.maps.adsb.model.RadarRender;
import com.talnebex.go.maps.adsb.model.RadarUpdate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Depends on the Root passed to its constructor for preferences (getter/setter), the layout
 * inflater, dialog context and fragment switching.
 */
public class ADSBFragment extends Fragment {



    private RelativeLayout adsbConnected_layout;
    private RelativeLayout adsbNoConnection_layout;
    private Button adsbGoToExternal_btn;

    private Button adsbDisconnectButton;
    public TextView label_rendering;

    // Weather
    private CheckBox toggle_metars;
    private CheckBox toggle_tafs;
    private CheckBox toggle_notams;
    private CheckBox toggle_pireps;
    private CheckBox toggle_regus;
    private CheckBox toggle_conus;

    // Traffic
    private CheckBox toggle_traffic;
    private CheckBox toggle_trafficBC;

    /**
     * Duration in milliseconds of the alpha fades run by the disconnect button; set to 400 in
     * onCreateView.
     */
    private int mAnimationDuration;
    private ImageButton trafficSettingsButton;

    // Opacity
    private DiscreteSeekBar adsbOpacitySlider;

    // Temp
    private RelativeLayout adsb_popup;
    private TextView adsb_refresh;

    // Timers
    private Timer adsb_ui_timer;
    /**
     * Handler the timer posts UI work to; it is cleared to null in stopADSBDisplayUpdate alongside
     * the timer.
     */
    private Handler adsb_ui_update;

    //Layer Manager
    private ADSBLayerManager adsbLayerManager;

    /**
     * Each label receives text of the form "count | HH:mm:ss" on every timer tick, except
     * count_traffic, which gets the count alone.
     */
    private TextView count_metars;
    private TextView count_tafs;
    private TextView count_notams;
    private TextView count_pireps;
    private TextView count_regus;
    private TextView count_conus;
    private TextView count_traffic;

    private TextView tstamp_metars;
    private TextView tstamp_tafs;
    private TextView tstamp_notams;
    private TextView tstamp_regus;
    private TextView tstamp_conus;

    // ColoredMetars
    private ColoredMetars coloredMetars;
    private Button  btn_refresh_adsb_map;


    /**
     * Formats epoch milliseconds as local wall-clock time. SimpleDateFormat is not thread-safe,
     * but formatTimestamp is called only from the Runnable posted to the main-thread handler.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());


    /**
     * Set once by the constructor and used by every listener, so it must be non-null before
     * onCreateView runs.
     */
    private Root root = null;

    public ADSBFragment(Root root) {
        this.root = root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance is not destroyed across configuration changes, so root, the timer
        // fields and the layer manager reference persist with it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root element's layout params from the XML are not applied; the
        // container receives the view when it is returned.
        View view = inflater.inflate(R.layout.map_tab_adsb, null, false);

        adsbConnected_layout = view.findViewById(R.id.layoutYesADSB);
        adsbNoConnection_layout = view.findViewById(R.id.layoutNoADSB);
        adsbGoToExternal_btn = view.findViewById(R.id.goToExternal_button);


        adsbDisconnectButton = view.findViewById(R.id.buttonADSBDisconnect);
        trafficSettingsButton = view.findViewById(R.id.trafficSettingsButton);

        // Weather Checkboxes
        toggle_metars = view.findViewById(R.id.chkToggleMETARs);
        toggle_tafs = view.findViewById(R.id.chkToggleTAFs);
        toggle_notams = view.findViewById(R.id.chkToggleNOTAMs);
        toggle_pireps = view.findViewById(R.id.chkTogglePireps);
        toggle_regus = view.findViewById(R.id.chkToggleRegUS);
        toggle_conus = view.findViewById(R.id.chkToggleConUS);


        // Traffic Checkboxes
        toggle_traffic = view.findViewById(R.id.chkToggleTraffic);
        toggle_trafficBC = view.findViewById(R.id.chkToggleTrafficBC);

        // Opacity slider
        adsbOpacitySlider = view.findViewById(R.id.adsbOpacitySlider);

        // Feed Counter Labels
        count_metars = view.findViewById(R.id.textCountMETARMsgs);
        count_tafs = view.findViewById(R.id.textCountTAFMsgs);
        count_notams = view.findViewById(R.id.textCountNOTAMMsgs);
        count_regus = view.findViewById(R.id.textCountRegUSBlocks);
        count_conus = view.findViewById(R.id.textCountConUSBlocks);
        count_traffic = view.findViewById(R.id.textCountTraffic);
        count_pireps = view.findViewById(R.id.textCountPIREPsMsgs);

        // Timestamps
        tstamp_metars = view.findViewById(R.id.textLastMETARIn);
        tstamp_tafs = view.findViewById(R.id.textLastTAFIn);
        tstamp_notams = view.findViewById(R.id.textLastNOTAMIn);
        tstamp_regus = view.findViewById(R.id.textLastRegUSIn);
        tstamp_conus = view.findViewById(R.id.textLastConUSIn);

        // Radar Labels
        btn_refresh_adsb_map = view.findViewById(R.id.buttonADSBMapRefresh);
        label_rendering = view.findViewById(R.id.textADSBRenderingLabel);


        // Whatever value we have for animation, it will be used for all animations
        mAnimationDuration = 400;

        // Get the layer manager
        adsbLayerManager = ADSBLayerManager.getInstance();

        // Show layout depending on connection
        ConnectorController adsb = ConnectorController.getInstance();
        GarminManager garmin = GarminManager.Companion.getInstance(root);
        // Alpha is set together with visibility because the disconnect handler later animates
        // alpha; the two must agree on which layout is on screen.
        if (!adsb.isUDP() && !adsb.isBT() && !garmin.hasGarminADSB()) {
            // Show the no connection layout
            adsbConnected_layout.setVisibility(View.INVISIBLE);
            adsbConnected_layout.setAlpha(0f);
            adsbNoConnection_layout.setVisibility(View.VISIBLE);
            adsbNoConnection_layout.setAlpha(1f);
        } else {
            // Load all previous settings
            if (adsb.hasADSB() || garmin.hasGarminADSB()) {
                toggle_traffic.setChecked(root.getter.getBoolean(Source.Pref.ADSB_TRAFFIC, false));
                toggle_trafficBC.setChecked(root.getter.getBoolean(Source.Pref.ADSB_TRAFFIC_BC, false));


                toggle_metars.setChecked(root.getter.getBoolean(Source.Pref.ADSB_METARS, false));
                toggle_tafs.setChecked(root.getter.getBoolean(Source.Pref.ADSB_TAFS, false));
                toggle_notams.setChecked(root.getter.getBoolean(Source.Pref.ADSB_NOTAMS, false));
                toggle_pireps.setChecked(root.getter.getBoolean(Source.Pref.ADSB_PIREPS, false));
                toggle_conus.setChecked(root.getter.getBoolean(Source.Pref.ADSB_CONUS, false));
                toggle_regus.setChecked(root.getter.getBoolean(Source.Pref.ADSB_REGUS, false));
            }


            // Show the ADSB thing
            adsbConnected_layout.setVisibility(View.VISIBLE);
            adsbConnected_layout.setAlpha(1f);
            adsbNoConnection_layout.setVisibility(View.INVISIBLE);
            adsbNoConnection_layout.setAlpha(0f);
        }



        // Setup the listeners
        setOnClickListeners();

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopADSBDisplayUpdate in onStop, so the 10-second label refresh runs only
        // while the fragment is started.
        startADSBDisplayUpdate();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopADSBDisplayUpdate();
    }

    /**
     * Wires every control on the panel and also initialises the opacity slider from the stored
     * preference before attaching its listener.
     */
    private void setOnClickListeners() {
        adsbGoToExternal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.switchToExternalFragment();
            }
        });
        adsbDisconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide the tab, show the disabled tab
                adsbConnected_layout.animate().alpha(0f).setDuration(mAnimationDuration);
                adsbConnected_layout.setVisibility(View.INVISIBLE);
                adsbNoConnection_layout.animate().alpha(1f).setDuration(mAnimationDuration);
                adsbNoConnection_layout.setVisibility(View.VISIBLE);

                // Kill the getting data
                adsbLayerManager.unloadAllLayers();

                // A connected Garmin is disconnected through its manager. Otherwise the generic
                // connector is stopped and the device GPS listener is started again as the
                // position source.
                if(GarminManager.Companion.getInstance(root).isGarminConnected()){
                    GarminManager.Companion.getInstance(root).disconnectGarmin();
                } else{
                    // Kill the connection and restart our GPS manager
                    ConnectorController.getInstance().stop();
                    FPLocationManager.getInstance(root).startGPSListener();
                }


            }
        });

        // Inflates a new settings view on each click. Every switch persists its value with commit
        // and then reloads the traffic layer so the map reflects the change immediately.
        trafficSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View settingsView = root.getLayoutInflater().inflate(R.layout.item_adsb_traffic_seetings, null);

                CheckBox hideDistantSwitch = settingsView.findViewById(R.id.hideDistantSwitch);
                CheckBox minimizeDistantSwitch = settingsView.findViewById(R.id.minimizeDistantSwitch);
                CheckBox relativeAltitudeSwitch = settingsView.findViewById(R.id.relativeAltitudeSwitch);
                EditText ownshipCallsignEdittext = settingsView.findViewById(R.id.callsign_text);
                // The callsign preference defaults to empty. The watcher below writes and commits
                // on every text change, one keystroke at a time, rather than when the dialog
                // closes.
                ownshipCallsignEdittext.setText(root.getter.getString("ADSB_OWNSHIP_CALLSIGN", ""));
                ownshipCallsignEdittext.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        root.setter.putString("ADSB_OWNSHIP_CALLSIGN", s.toString());
                        root.setter.commit();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // The initial state is set before the listener is attached, so opening the dialog
                // does not trigger a reload. The preference keys are plain strings, unlike the
                // Source.Pref constants used elsewhere.
                hideDistantSwitch.setChecked(root.getter.getBoolean("ADSB_YELLOW_TRAFFIC", false));
                hideDistantSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        root.setter.putBoolean("ADSB_YELLOW_TRAFFIC", b);
                        root.setter.commit();
                        adsbLayerManager.loadTrafficLayer();
                    }
                });

                minimizeDistantSwitch.setChecked(root.getter.getBoolean("ADSB_MIN_DISTANT_TRAFFIC", false));
                minimizeDistantSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        root.setter.putBoolean("ADSB_MIN_DISTANT_TRAFFIC", b);
                        root.setter.commit();
                        adsbLayerManager.loadTrafficLayer();
                    }
                });

                relativeAltitudeSwitch.setChecked(root.getter.getBoolean("ADSB_RELATIVE_ALTITUDE", false));
                relativeAltitudeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        root.setter.putBoolean("ADSB_RELATIVE_ALTITUDE", b);
                        root.setter.commit();
                        adsbLayerManager.loadTrafficLayer();
                    }
                });

                CommonDialogBuilder dialogBuilder = new CommonDialogBuilder(root);
                dialogBuilder.setTitle("Traffic Settings");
                dialogBuilder.setView(settingsView);
                dialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // The dialog is shown only while the activity is not finishing. Its window is
                // sized afterwards, so the attributes apply to the already-shown window: 350 by
                // 440 dp, shifted horizontally by Static.getXOffset().
                AlertDialog dialog = dialogBuilder.create();
                if (!root.isFinishing()) {
                    dialog.show();
                }

                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = Static.dp(350f);
                wlp.height = Static.dp(440f);
                wlp.x += Static.getXOffset();

                window.setAttributes(wlp);
            }
        });



        // Weather Checkboxes
        toggle_metars.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each weather checkbox follows the same order: load or unload its layer first,
                // then persist the checked state under its Source.Pref key.
                if(b){
                    adsbLayerManager.loadMETARLayer();
                } else{
                    adsbLayerManager.unloadMETARLayer();
                }
                root.setter.putBoolean(Source.Pref.ADSB_METARS, b);
                root.setter.commit();
            }
        });

        toggle_tafs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    adsbLayerManager.loadTAFLayer();
                } else{
                    adsbLayerManager.unloadTAFLayer();
                }
                root.setter.putBoolean(Source.Pref.ADSB_TAFS, b);
                root.setter.commit();
            }
        });

        toggle_notams.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    adsbLayerManager.loadNOTAMLayer();
                }  else{
                    adsbLayerManager.unloadNOTAMLayer();
                }
                root.setter.putBoolean(Source.Pref.ADSB_NOTAMS, b);
                root.setter.commit();
            }
        });

        toggle_pireps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    adsbLayerManager.loadPIREPLayer();
                } else{
                    adsbLayerManager.unloadPIREPLayer();
                }
                root.setter.putBoolean(Source.Pref.ADSB_PIREPS, b);
                root.setter.commit();
            }
        });

        toggle_regus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    adsbLayerManager.loadREGUSLayer();
                } else{
                    // If rendering then cancel it
                    if (adsbLayerManager.getRegusRendering()) {
                        RadarRender.cancel_regus = true;
                        RadarUpdate.cancel_regus = true;
                    }
                    adsbLayerManager.unloadREGUSLayer();
                }
                root.setter.putBoolean(Source.Pref.ADSB_REGUS, b);
                root.setter.commit();
            }
        });

        toggle_conus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    adsbLayerManager.loadCONUSLayer();
                } else{
                    // If rendering then cancel it
                    if (adsbLayerManager.getConusRendering()) {
                        RadarRender.cancel_conus = true;
                        RadarUpdate.cancel_conus = true;
                    }
                    adsbLayerManager.unloadCONUSLayer();
                }

                root.setter.putBoolean(Source.Pref.ADSB_CONUS, b);
                root.setter.commit();
            }
        });

        // Opacity slider
        String currentOpacity = String.valueOf(root.getter.getFloat(Source.Pref.ADSB_OPACITY, 1.00f));
        int opacityWithoutDecimal = (int) (Float.parseFloat(currentOpacity)*100);
        adsbOpacitySlider.setMax(100);
        // Progress is set before the listener is attached, so initialising the slider does not
        // write the preference back.
        adsbOpacitySlider.setProgress(opacityWithoutDecimal);

        adsbOpacitySlider.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean b) {
                //getting the value of where the slider is being pass to the opacity to change it
                float opacityValueAfterDecimal = value/100.f;
                root.setter.putFloat(Source.Pref.ADSB_OPACITY, opacityValueAfterDecimal);
                root.setter.commit();
                updateADSBLayersOpacity(opacityValueAfterDecimal);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });


        // Refresh Button
        btn_refresh_adsb_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map layers are refreshed first, then the stored ADS-B data is purged.
                adsbLayerManager.refreshADSBMap();
                ADSBData.purgeDatabase();
            }
        });


        //Traffic Checkbox
        toggle_traffic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                        // Turning traffic on or off also forces the broadcast-traffic preference
                        // and checkbox to the same value. The setChecked on toggle_trafficBC fires
                        // that box's own listener, which commits the same value a second time.
                        root.setter.putBoolean(Source.Pref.ADSB_TRAFFIC, toggle_traffic.isChecked());
                        root.setter.putBoolean(Source.Pref.ADSB_TRAFFIC_BC, toggle_traffic.isChecked());
                        root.setter.commit();

                        toggle_trafficBC.setChecked(toggle_traffic.isChecked());
                        if (b) {
                            adsbLayerManager.loadTrafficLayer();
                        } else {
                            adsbLayerManager.unloadTrafficLayer();
                        }
                    }

                });

        toggle_trafficBC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only persists the broadcast-traffic flag; no layer is loaded or unloaded here.
                root.setter.putBoolean(Source.Pref.ADSB_TRAFFIC_BC, toggle_trafficBC.isChecked());
                root.setter.commit();
            }
        });

    }



    /**
     * The null check prevents a second timer if onStart runs again before onStop. The Handler is
     * created on the calling thread, so posted Runnables run on the main looper, and views are
     * touched only inside them.
     */
    private void startADSBDisplayUpdate() {
        // Start the timer for Traffic and Weather
        if (adsb_ui_timer == null) {
            // Timer and timer thread for getting messages from the queue and drawing stuff on screen
            adsb_ui_timer = new Timer("ADSB_UI_UPDATE");
            final Handler uiHandler = new Handler();
            adsb_ui_update = uiHandler;
            TimerTask adsb_TimerTask = new TimerTask() {
                @Override
                public void run() {
                    // These tasks are going to take place on the main thread

                    uiHandler.post(new Runnable() {
                        public void run() {
                            try {

                                // Get the counts
                                int count_metar = ADSBData.getMETARs().getCount();
                                int count_taf = ADSBData.getTAFs().getCount();
                                // The NOTAM count is the sum of the "FDC" and "D" categories.
                                int count_notam = ADSBData.getNOTAMs().getCount("FDC") + ADSBData.getNOTAMs().getCount("D");
                                int conusCount = ADSBData.getCONUSFills().getCount();
                                int regusCount = ADSBData.getREGUSFills().getCount();
                                int trafficCount = ADSBData.getTraffic().getCountPlanes();
                                ADSBData.getTower().getCount();
                                int count_pirep = ADSBData.getPIREPS().getCount();

                                // Get dates
                                long tstamp_metar = 0L;
                                long tstamp_taf = 0L;
                                long tstamp_notam = 0L;
                                long tstamp_regus = 0L;
                                long tstamp_conus = 0L;
                                long tstamp_pirep = 0L;

                                // Get timestamps
                                if (ConnectorController.getInstance().hasADSB()) {
                                    // First get the raw timestamp from the connection object
                                    if (!(ConnectorController.getInstance().getConnector() instanceof ADSBConnector)) {
                                        // Don't go any further as this is NOT an ADSB connector OBJECT
                                        return;
                                    }

                                    // Extract those numbers
                                    tstamp_metar = ADSBConnector.tstamp_last_metar > ADSBConnector.tstamp_last_speci ? ADSBConnector.tstamp_last_metar : ADSBConnector.tstamp_last_speci;
                                    tstamp_taf = ADSBConnector.tstamp_last_taf;
                                    tstamp_notam = ADSBConnector.tstamp_last_notam;
                                    tstamp_pirep = ADSBConnector.tstamp_last_pirep;


                                    tstamp_conus = ADSBConnector.tstamp_last_conus_filled;
                                    tstamp_regus = ADSBConnector.tstamp_last_regus_filled;
                                } else if (GarminManager.Companion.getInstance(root).hasGarminADSB()) {
                                    tstamp_metar = ADSBParser.tstamp_last_metar > ADSBParser.tstamp_last_speci ? ADSBParser.tstamp_last_metar : ADSBParser.tstamp_last_speci;
                                    tstamp_taf = ADSBParser.tstamp_last_taf;
                                    tstamp_notam = ADSBParser.tstamp_last_notam;
                                    tstamp_pirep = ADSBParser.tStamp_last_pirep;

                                    tstamp_conus = ADSBParser.tstamp_last_conus_filled;
                                    tstamp_regus = ADSBParser.tstamp_last_regus_filled;
                                } else {
                                    // In this branch tstamp_pirep stays 0, so the PIREP label
                                    // shows "N/A".
                                    tstamp_metar = ADSBData.getMETARs().getLatestEntry();
                                    tstamp_taf = ADSBData.getTAFs().getLatestEntry();
                                    tstamp_conus = ADSBData.getCONUSFills().getLatestEntry();
                                    tstamp_regus = ADSBData.getREGUSFills().getLatestEntry();

                                    // Takes the newest of the two NOTAM categories, starting from
                                    // 0; if both are 0, the label shows "N/A".
                                    long[] tstamp_checks = new long[] {ADSBData.getNOTAMs().getLatestEntry("FDC"), ADSBData.getNOTAMs().getLatestEntry("D")};
                                    for (int i = 0; i < tstamp_checks.length; i++) {
                                        if (tstamp_checks[i] > tstamp_notam){
                                            tstamp_notam = tstamp_checks[i];
                                        }
                                    }
                                }

                                // For example, 12 METARs with the last one received at 14:05:33
                                // local time gives "12 | 14:05:33".
                                count_metars.setText(String.format("%d | %s", count_metar, formatTimestamp(tstamp_metar)));
                                count_tafs.setText(String.format("%d | %s", count_taf, formatTimestamp(tstamp_taf)));
                                count_notams.setText(String.format("%d | %s", count_notam, formatTimestamp(tstamp_notam)));
                                count_conus.setText(String.format("%d | %s", conusCount, formatTimestamp(tstamp_conus)));
                                count_regus.setText(String.format("%d | %s", regusCount, formatTimestamp(tstamp_regus)));
                                count_pireps.setText(String.format("%d | %s", count_pirep, formatTimestamp(tstamp_pirep)));
                                count_traffic.setText(String.format("%d", trafficCount));
                            } catch (Exception e) {
                                // This could happen if the fragment was killed for some reason while updates are still scheduled
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            // First run immediately, then every 10,000 ms. Fixed-rate scheduling catches up on
            // missed runs rather than drifting.
            adsb_ui_timer.scheduleAtFixedRate(adsb_TimerTask, 0, 10000);
        }
    }

    /**
     * A cancelled Timer cannot accept new tasks, so the field is nulled to let the next
     * startADSBDisplayUpdate create a fresh one. purge drops the cancelled tasks from its queue.
     */
    private void stopADSBDisplayUpdate() {
        if (adsb_ui_timer != null) {
            adsb_ui_timer.cancel();
            adsb_ui_timer.purge();
        }
        adsb_ui_timer = null;
        adsb_ui_update = null;
    }

    /**
     * Turns the gap between two epoch-millisecond times into a coarse age label; a start of 0
     * means no data. Each bucket's upper bound is inclusive: 7.5 s gives "<10 secs", 90 s gives
     * "<2 mins", and a negative gap falls into "<1 secs".
     */
    private void updateADSBTimestamps(TextView labelToUpdate, long startMillis, long endMillis) {
        if (startMillis == 0) {
            labelToUpdate.setText("N/A");
            return;
        }

        // Float seconds, so 5.4 s is above 5 and lands in "<10 secs" rather than "<5 secs".
        float secondsBetween = (endMillis - startMillis) / 1000f;

        // Less than one second
        if (secondsBetween < 1) {
            labelToUpdate.setText("<1 secs");
        }
        // Less than 5 and greater than 1 second
        else if (secondsBetween >= 1 && secondsBetween <= 5) {
            labelToUpdate.setText("<5 secs");
        }
        // 6-10
        else if (secondsBetween > 5 && secondsBetween <= 10) {
            labelToUpdate.setText("<10 secs");
        }
        // 11-20
        else if (secondsBetween > 10 && secondsBetween <= 20) {
            labelToUpdate.setText("<20 secs");
        }
        // 21-30
        else if (secondsBetween > 20 && secondsBetween <= 30) {
            labelToUpdate.setText("<30 secs");
        }
        // 31-45
        else if (secondsBetween > 30 && secondsBetween <= 45) {
            labelToUpdate.setText("<45 secs");
        }
        // 46-60
        else if (secondsBetween > 45 && secondsBetween <= 60) {
            labelToUpdate.setText("<1 mins");
        }
        // 61-120
        else if (secondsBetween > 60 && secondsBetween <= 120) {
            labelToUpdate.setText("<2 mins");
        }
        // 2-5 minutes
        else if (secondsBetween > 120 && secondsBetween <= 300) {
            labelToUpdate.setText("<5 mins");
        }
        // 6-10 minutes
        else if (secondsBetween > 300 && secondsBetween <= 600) {
            labelToUpdate.setText("<10 mins");
        }
        // 11-20 minutes
        else if (secondsBetween > 600 && secondsBetween <= 1200) {
            labelToUpdate.setText("<20 mins");
        }
        // 20-30 minutes
        else if (secondsBetween > 1200 && secondsBetween <= 1800) {
            labelToUpdate.setText("<30 mins");
        }
        // 31-45 minutes
        else if (secondsBetween > 1800 && secondsBetween <= 2700) {
            labelToUpdate.setText("<45 mins");
        }
        // 46-60 minutes
        else if (secondsBetween > 2700 && secondsBetween <= 3600) {
            labelToUpdate.setText("<1 hours");
        }
        // Longer than an hour
        else if (secondsBetween > 3600) {
            // At 24 hours or more the label is in days with one decimal: 129,600 s is 36 h, which
            // gives "1.5 days". Below that, the hours are rounded down to a whole or a half: 2.1 h
            // gives "2 hours", and 2.3 h or 2.9 h gives "2.5 hours".
            float hoursBetween = secondsBetween / 3600;
            if (hoursBetween >= 24) {
                float daysBetween = hoursBetween / 24;
                labelToUpdate.setText(String.format("%02.1f days", daysBetween));
            } else {
                int hoursBetweenInt = (int) hoursBetween; // Gets the number before the decimal (2 out of 2.5)
                float decimalHours = hoursBetween - hoursBetweenInt; // Get just the decimal places (0.5 out of 2.5)
                if (decimalHours >= 0 && decimalHours < 0.25) {
                    labelToUpdate.setText(String.format("%d hours", hoursBetweenInt));
                } else if (decimalHours >= 0.25) {
                    labelToUpdate.setText(String.format("%d.5 hours", hoursBetweenInt));
                }
            }
        }
    }


    /**
     * Applies one opacity to the NOTAM, METAR and TAF layers (static fields on
     * ADSBLayerManager.ADSBLayers) and to the CONUS and REGUS layers (through the manager's
     * getters). Each null check skips a layer whose reference is null.
     */
    private void updateADSBLayersOpacity(float value){

        if (ADSBLayerManager.ADSBLayers.NOTAMs != null) {
            ADSBLayerManager.ADSBLayers.NOTAMs.setOpacity(value);
        }
        if (ADSBLayerManager.ADSBLayers.METARs != null) {
            ADSBLayerManager.ADSBLayers.METARs.setOpacity(value);
        }
        if (ADSBLayerManager.ADSBLayers.TAFs != null) {
            ADSBLayerManager.ADSBLayers.TAFs.setOpacity(value);
        }
        if (adsbLayerManager.getConusLayer() != null) {
            adsbLayerManager.getConusLayer().setOpacity(value);
        }
        if (adsbLayerManager.getRegusLayer() != null) {
            adsbLayerManager.getRegusLayer().setOpacity(value);
        }
    }

    /**
     * The Long parameter is unboxed for the comparison, so 0 means "no data" and yields "N/A". Any
     * other value is read as epoch milliseconds and formatted as local HH:mm:ss.
     */
    private String formatTimestamp(Long timestamp){
        if(timestamp== 0){
            return "N/A";
        } else{
            return dateFormat.format(new Date(timestamp));
        }
    }

}
