/*
 * Builds and runs the map-layers panel, which has three tabs: online basemaps, offline basemaps
 * and overlays. The panel turns user choices into stored preferences and into calls on the basemap
 * and overlay managers. onCreateView inflates the layout and restores each control from saved
 * preferences before any listener is attached, so restoring does not write preferences back or
 * reload layers. It then wires the listeners and selects the saved tab. Four local broadcast
 * receivers update labels while the view exists and are unregistered in onDestroyView. Every
 * toggle writes its preference and commits before calling the matching manager, so later reads of
 * the preferences see the new value.
 */
package com.talnebex.go.maps.basemaps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.maps.overlays.OverlayManager;
import com.talnebex.go.maps.overlays.OverlaysOptions;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.downloader.VolleyDownloader;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;

public class LayersFragment extends Fragment {

    private SegmentedGroup mapControl;
    /**
     * Only one of these three panels is visible at a time, chosen by the checked button in
     * mapControl.
     */
    private RelativeLayout onlineHolder, offlineHolder, overlayHolder;
    private Root root;
    private BasemapManager basemapManager;
    private OverlayManager overlayManager;
    private CheckBox cbUs, cbCn, cbCa, cbAirports, cbStateOutline, cbCapGrid;
    public CheckBox cbSuaLayer, cbTfrLayer, cbStadiumLayer, cbCustomsLayer, cbFuelPrices;
    private TextView offlineOnlyTextView, expiredMapsTextView;
    private Button btn_refreshOverlays, btn_overlayOptions;

    private RadioGroup radioOfflineBase, radioOnlineBase, rgFuelPrices;
    private RadioButton rbWorldMap, rbNorthAm, rbSatellite, rbStreet, rbTopo, rbShaded, rbSecs, rbVictor, rbJet, rbTacs, rbHeli, rbIfr, rbAvGas, rbJetFuel;
    /**
     * Holds the twelve basemap buttons so presistenceCheckboxes can find the saved basemap id with
     * one loop.
     */
    private RadioButton[] radioButtons;
    private CheckBox[] checkBoxes;
    /**
     * Created and registered in onCreateView and unregistered in onDestroyView, so each inflated
     * view has exactly one registration of each receiver.
     */
    private BroadcastReceiver mReceiver, savedMaps, refreshAirportsCheckbox, expiredMaps;

    /**
     * Keeps the Root host for preferences, resources and broadcasts, and takes the shared basemap
     * and overlay manager singletons.
     */
    public LayersFragment(Root root){
            this.root = root;
            basemapManager = BasemapManager.getInstance();
            overlayManager = OverlayManager.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The retained instance survives configuration changes, so the Root-taking constructor
            // is not run again; onCreateView still re-inflates and re-wires a fresh view each
            // time.
            setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with the host's inflater and no parent; the fragment framework
        // attaches the returned view.
        View view = root.getLayoutInflater().inflate(R.layout.item_map_layers_view, null);

        radioOfflineBase = (RadioGroup) view.findViewById(R.id.radioOfflineBase);
        radioOnlineBase = (RadioGroup) view.findViewById(R.id.radioOnlineBase);

        rbWorldMap = (RadioButton) view.findViewById(R.id.rbWorldMap);
        rbNorthAm = (RadioButton)  view.findViewById(R.id.rbNorthAmerica);
        rbSatellite = (RadioButton) view.findViewById(R.id.rbSatellite);
        rbStreet = (RadioButton) view.findViewById(R.id.rbStreet);
        rbTopo = (RadioButton) view.findViewById(R.id.rbTopo);
        rbShaded = (RadioButton) view.findViewById(R.id.rbShade);
        rbSecs = (RadioButton) view.findViewById(R.id.rbSec);
        rbVictor = (RadioButton) view.findViewById(R.id.rbVic);
        rbJet = (RadioButton) view.findViewById(R.id.rbJet);
        rbTacs = (RadioButton) view.findViewById(R.id.rbTacs);
        rbHeli = (RadioButton) view.findViewById(R.id.rbHelicopter);
        rbIfr = (RadioButton) view.findViewById(R.id.rbIfrTerminal);

        mapControl = (SegmentedGroup) view.findViewById(R.id.segmentedControl);
        onlineHolder = (RelativeLayout) view.findViewById(R.id.onlineHolder);
        offlineHolder = (RelativeLayout) view.findViewById(R.id.offlineHolder);
        overlayHolder = (RelativeLayout)view.findViewById(R.id.overlayHolder);

        radioButtons = new RadioButton[] { rbWorldMap, rbNorthAm, rbSatellite, rbStreet, rbTopo, rbShaded, rbSecs, rbVictor, rbJet, rbTacs, rbHeli, rbIfr };

        cbUs = (CheckBox) view.findViewById(R.id.cbUs);
        cbCn = (CheckBox) view.findViewById(R.id.cbCn);
        cbCa = (CheckBox) view.findViewById(R.id.cbCa);
        cbAirports = (CheckBox) view.findViewById(R.id.cbAirports);
        cbStateOutline = (CheckBox) view.findViewById(R.id.cbStateOutline);
        cbCapGrid = (CheckBox) view.findViewById(R.id.cbCapGrid);
        cbSuaLayer = (CheckBox) view.findViewById(R.id.cbSuaLayer);
        cbTfrLayer = (CheckBox) view.findViewById(R.id.cbTfrLayer);
        cbStadiumLayer = (CheckBox) view.findViewById(R.id.cbStadiumLayer);
        cbCustomsLayer = (CheckBox) view.findViewById(R.id.cbCustoms);
        cbFuelPrices = (CheckBox) view.findViewById(R.id.cbFuelPrices);
        rgFuelPrices = (RadioGroup) view.findViewById(R.id.rgFuelPrices);
        rbAvGas = (RadioButton) view.findViewById(R.id.rbAvGas);
        rbJetFuel = (RadioButton) view.findViewById(R.id.rbJetFuel);

        offlineOnlyTextView = (TextView) view.findViewById(R.id.dlmoTextView);
        expiredMapsTextView = (TextView) view.findViewById(R.id.expiredMapsTextView);

        btn_refreshOverlays = (Button) view.findViewById(R.id.btn_refreshOverlays);
        btn_overlayOptions = (Button) view.findViewById(R.id.btn_overlayOptions);

        // Restores the fuel type before rgFuelPrices has a listener, so this check does not write
        // FUEL_TYPE_AV back or refresh the fuel layer; the default is the AvGas button.
        if (root.getter.getBoolean(Source.Pref.FUEL_TYPE_AV, true)){
            rbAvGas.setChecked(true);
        } else {
            rbJetFuel.setChecked(true);
        }

        mapControl.setSelected(true);
        mapControl.setTintColor(root.getResources().getColor(R.color.talnebexBlue));

        // When no last-downloaded label is stored, the boxes fall back to the plain texts "SUAs"
        // and "TFRs".
        cbSuaLayer.setText(root.getter.getString(Source.Pref.SUA_LAST_DOWNLOADED, "SUAs"));
        cbTfrLayer.setText(root.getter.getString(Source.Pref.TFR_LAST_DOWNLOADED, "TFRs"));


        // Order matters: online buttons are enabled or disabled first, then saved states are
        // restored and the country boxes are adjusted, and only then are listeners attached.
        // Restored values therefore cause no preference writes and no map reloads.
        setUpForReachability();
        presistenceCheckboxes();
        // Uses the same default basemap id, rbSec, as presistenceCheckboxes, so the country boxes
        // match whichever basemap button was restored.
        setupCountryCheckboxes(root.getter.getInt(Source.Pref.LAST_LOADED_BASEMAP_INDEX, R.id.rbSec));
        setOnClickListeners();

        RadioButton onlineRadio = (RadioButton) view.findViewById(R.id.onlineRB);
        RadioButton offlineRadio = (RadioButton) view.findViewById(R.id.offlineRB);
        RadioButton overlayRadio = (RadioButton) view.findViewById(R.id.overlayRB);
        // If no tab was saved, the layout's current checked id is used. Any id that is not the
        // online or offline button, including -1, selects the overlay tab.
        int option = root.getter.getInt("LAYER_FRAG_OPTION", mapControl.getCheckedRadioButtonId());
        // This runs after mapControl's listener is attached, so checking a tab here also sets the
        // three holders' visibility.
        if (option == R.id.onlineRB)
            onlineRadio.setChecked(true);
        else if (option == R.id.offlineRB)
            offlineRadio.setChecked(true);
        else
            overlayRadio.setChecked(true);

        //Broadcast Receiver for SUAs and TFRs last downloaded date update
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both labels get the same "updateText" extra, with " SUAs " or " TFRs " in front
                // of it.
                if (intent.getExtras() != null) {
                    String currentDateTimeSUA = " SUAs " + intent.getExtras().getString("updateText");
                    String currentDateTimeTFR = " TFRs " + intent.getExtras().getString("updateText");
                    cbSuaLayer.setText(currentDateTimeSUA);
                    cbTfrLayer.setText(currentDateTimeTFR);
                }
            }
        };

        //Broadcast Receiver for Offline Only
        savedMaps = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the label is shown or hidden here. The online basemap buttons keep the
                // clickable state set by setUpForReachability when the view was created.
                if(intent.getExtras() != null) {
                    boolean hasSavedMaps = intent.getExtras().getBoolean("downloadOnly");
                    if (hasSavedMaps) {
                        offlineOnlyTextView.setVisibility(View.VISIBLE);
                    } else {
                        offlineOnlyTextView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };

        //Broadcast Receiver for refreshing Airports Checkbox
        refreshAirportsCheckbox = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Puts the airports box back to its normal label, style and colour and enables it,
                // whatever extras the intent carries.
                if (intent != null) {
                    String currentDateTimeAirports = " Airports";
                    cbAirports.setText(currentDateTimeAirports);
                    cbAirports.setTypeface(null, Typeface.NORMAL);
                    cbAirports.setTextColor(Color.BLACK);
                    cbAirports.setEnabled(true);
                }
            }
        };

        //Broadcast Receiver for Expired maps
        expiredMaps = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without extras is ignored, so the label keeps its last visibility.
                if(intent.getExtras() != null) {
                    boolean hasExpiredMaps = intent.getExtras().getBoolean("hasExpired");
                    if (hasExpiredMaps) {
                        expiredMapsTextView.setVisibility(View.VISIBLE);
                    } else {
                        expiredMapsTextView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };

        // Each receiver listens on the app-local broadcast bus under its own action string;
        // broadcasts with other actions never reach them.
        LocalBroadcastManager.getInstance(root).registerReceiver(savedMaps, new IntentFilter("savedMapIntent"));
        LocalBroadcastManager.getInstance(root).registerReceiver(mReceiver, new IntentFilter("REFRESH"));
        LocalBroadcastManager.getInstance(root).registerReceiver(expiredMaps, new IntentFilter("expiredMapsIntent"));
        LocalBroadcastManager.getInstance(root).registerReceiver(refreshAirportsCheckbox, new IntentFilter("airportsCheckboxRefresh"));

        return view;
    }

    @Override
    public void onDestroyView() {
            super.onDestroyView();
            // Pairs with the registrations in onCreateView; without this, receivers would keep
            // references to views of a destroyed layout.
            LocalBroadcastManager.getInstance(root).unregisterReceiver(savedMaps);
            LocalBroadcastManager.getInstance(root).unregisterReceiver(mReceiver);
            LocalBroadcastManager.getInstance(root).unregisterReceiver(expiredMaps);
            LocalBroadcastManager.getInstance(root).unregisterReceiver(refreshAirportsCheckbox);
    }

    @Override
    public void onDestroy() {
            super.onDestroy();
            if (basemapManager != null) basemapManager = null;
            // Detaches the overlay manager from its view by passing null, since the manager
            // singleton outlives this fragment.
            if (overlayManager  != null) overlayManager.onTakeView(null);
            // During a configuration change the manager references are kept for the retained
            // instance; otherwise both are released.
            if (!root.isChangingConfigurations()){
                basemapManager = null;
                overlayManager = null;
            }
            // Saves the selected tab id so the next onCreateView can reopen the same tab.
            root.setter.putInt("LAYER_FRAG_OPTION", mapControl.getCheckedRadioButtonId());
            root.setter.commit();
    }

    /**
     * The online and offline groups act as one choice. Checking a basemap in either group clears
     * the other group. The other group's listener is detached while it is cleared so its callback
     * does not run for the clear, then it is put back. Both listener fields exist before any
     * callback can run, so the cross reference is never null at that point.
     */
    private RadioGroup.OnCheckedChangeListener radOnline = new RadioGroup.OnCheckedChangeListener() {
    	@Override
    	public void onCheckedChanged(RadioGroup group, int checkedId) {
        	// clearCheck reports -1, and -1 selects no basemap, so it is skipped.
        	if (checkedId != -1) {
            	radioOfflineBase.setOnCheckedChangeListener(null);
	            radioOfflineBase.clearCheck();
	            radioOfflineBase.setOnCheckedChangeListener(radOffline);

	            // Country boxes are set before the new basemap loads. If cbUs changes state here,
	            // its own listener also runs.
	            setupCountryCheckboxes(checkedId);
	            basemapManager.loadBasemapToMap(checkedId);
        	}
    	}
	};

    private RadioGroup.OnCheckedChangeListener radOffline = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                radioOnlineBase.setOnCheckedChangeListener(null);
                radioOnlineBase.clearCheck();
                radioOnlineBase.setOnCheckedChangeListener(radOnline);

                setupCountryCheckboxes(checkedId);
                basemapManager.loadBasemapToMap(checkedId);
            }
        }
    };

    /**
     * Listeners are attached here, after the restore in onCreateView. Any programmatic check made
     * later, such as in setupCountryCheckboxes, triggers these listeners and their preference
     * writes.
     */
    private void setOnClickListeners(){
        radioOnlineBase.setOnCheckedChangeListener(radOnline);
        radioOfflineBase.setOnCheckedChangeListener(radOffline);

        btn_refreshOverlays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a status message is shown and no download starts. With
                // one, the SUA and TFR downloads are both requested.
                if(!InetUtil.isConnected(root)) {
                    CTToast.showStatusMessage(root, "Internet Connection required");
                } else {
                    VolleyDownloader.downloadSUAFile();
                    VolleyDownloader.downloadTFRFile();
                }
            }
        });

        btn_overlayOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing OverlaysOptions with the host is the whole action; the new object
                // is not kept here.
                new OverlaysOptions(root);
            }
        });

        // The three country boxes change the basemap content, so each one saves its flag and
        // reloads the basemap stored under LAST_LOADED_BASEMAP_INDEX, with rbSec as the fallback.
        cbUs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                root.setter.putBoolean(Source.Pref.BASEMAP_CHECKBOX_US, isChecked);
                root.setter.commit();
                basemapManager.loadBasemapToMap(root.getter.getInt(Source.Pref.LAST_LOADED_BASEMAP_INDEX, R.id.rbSec));
            }
        });

        cbCn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                root.setter.putBoolean(Source.Pref.BASEMAP_CHECKBOX_CN, isChecked);
                root.setter.commit();
                basemapManager.loadBasemapToMap(root.getter.getInt(Source.Pref.LAST_LOADED_BASEMAP_INDEX, R.id.rbSec));
            }
        });

        cbCa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                root.setter.putBoolean(Source.Pref.BASEMAP_CHECKBOX_CA, isChecked);
                root.setter.commit();
                basemapManager.loadBasemapToMap(root.getter.getInt(Source.Pref.LAST_LOADED_BASEMAP_INDEX, R.id.rbSec));
            }
        });

        // The overlay boxes each save their flag, commit, and then render or remove one overlay
        // layer in the overlay manager, passing isChecked.
        cbAirports.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                root.setter.putBoolean(Source.Pref.OVERLAY_CHECKBOX_AIRPORTS, isChecked);
                root.setter.commit();
                overlayManager.renderAirportsLayer(isChecked);
            }
        });

        cbStateOutline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                root.setter.putBoolean(Source.Pref.OVERLAY_CHECKBOX_STATEOUTLINE, isChecked);
                root.setter.commit();
                overlayManager.renderStateOutline(isChecked);
            }
        });

        cbCapGrid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                root.setter.putBoolean(Source.Pref.OVERLAY_CHECKBOX_CAPGRID, isChecked);
                root.setter.commit();
                overlayManager.renderCapGrid(isChecked);
            }
        });

        cbSuaLayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                root.setter.putBoolean(Source.Pref.SUA_ISCHECKED, isChecked);
                root.setter.commit();
                overlayManager.renderSUAsLayer(isChecked);
            }
        });

        cbTfrLayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                root.setter.putBoolean(Source.Pref.TFR_ISCHECKED, isChecked);
                root.setter.commit();
                overlayManager.renderTFRsLayer(isChecked);
            }
        });

        cbStadiumLayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                root.setter.putBoolean(Source.Pref.STADIUM_ISCHECKED, isChecked);
                root.setter.commit();
                overlayManager.renderStadiumLayer(isChecked);
            }
        });

        cbCustomsLayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                root.setter.putBoolean(Source.Pref.OVERLAY_CHECKBOX_CUSTOMS, isChecked);
                root.setter.commit();
                overlayManager.renderCustomsLayer(isChecked);
            }
        });

        //on Fuel Prices checkbox change
        cbFuelPrices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                root.setter.putBoolean(Source.Pref.FUEL_IS_CHECKED, isChecked);
                root.setter.commit();
                overlayManager.renderFuelPricesLayer(isChecked);
                Intent intent = new Intent("FUEL_PRICES_RENDERED");
                intent.putExtra("isChecked", isChecked);
                LocalBroadcastManager.getInstance(root).sendBroadcast(intent);
            }
        });

        // onClick Fuel Prices AvGas/JetFuel radioButton switch
        rgFuelPrices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbAvGas) {
                    root.setter.putBoolean(Source.Pref.FUEL_TYPE_AV, true);
                    root.setter.commit();
                } else {
                    root.setter.putBoolean(Source.Pref.FUEL_TYPE_AV, false);
                    root.setter.commit();
                }
                // Reads the fuel box from preferences rather than from the checkbox. The fuel
                // layer is refreshed for the new type only while the layer is switched on.
                if(root.getter.getBoolean(Source.Pref.FUEL_IS_CHECKED, false)) {
                    overlayManager.updateFuelPricesLayer();
                }
            }
        });


        // Each id has its own test; an id that matches none of the three tabs, such as -1, leaves
        // every holder as it was.
        mapControl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.onlineRB) {
                    onlineHolder.setVisibility(View.VISIBLE);
                    offlineHolder.setVisibility(View.INVISIBLE);
                    overlayHolder.setVisibility(View.INVISIBLE);
                }
                if (checkedId == R.id.offlineRB) {
                    onlineHolder.setVisibility(View.INVISIBLE);
                    offlineHolder.setVisibility(View.VISIBLE);
                    overlayHolder.setVisibility(View.INVISIBLE);
                }
                if (checkedId == R.id.overlayRB) {
                    onlineHolder.setVisibility(View.INVISIBLE);
                    offlineHolder.setVisibility(View.INVISIBLE);
                    overlayHolder.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Sets which country boxes can be used for a basemap id. Jet or Victor: all three are
     * clickable, and cbUs is forced checked. rbSec: cbUs is forced checked, and cbCa is greyed.
     * Any other id: all three are greyed. Greyed boxes keep their checked state because only
     * clickability, colour and style change. After listeners are attached, forcing cbUs from
     * unchecked to checked also runs its listener, which saves the flag and reloads the basemap.
     */
    private void setupCountryCheckboxes(int checkedId) {
        if ((checkedId == R.id.rbJet) || (checkedId == R.id.rbVic)) {
            cbUs.setChecked(true);
            cbUs.setClickable(true);
            cbUs.setTextColor(Color.BLACK);
            cbUs.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            cbCn.setClickable(true);
            cbCn.setTextColor(Color.BLACK);
            cbCn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            cbCa.setClickable(true);
            cbCa.setTextColor(Color.BLACK);
            cbCa.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            // Example: for rbSec, cbUs and cbCn stay black and clickable, while cbCa turns grey
            // italic and ignores taps.
            if(checkedId == R.id.rbSec) {
                cbUs.setChecked(true);
                cbUs.setClickable(true);
                cbUs.setTextColor(Color.BLACK);
                cbUs.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                cbCn.setClickable(true);
                cbCn.setTextColor(Color.BLACK);
                cbCn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                cbCa.setClickable(false);
                cbCa.setTextColor(Color.GRAY);
                cbCa.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            } else {
                cbUs.setClickable(false);
                cbUs.setTextColor(Color.GRAY);
                cbUs.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

                cbCn.setClickable(false);
                cbCn.setTextColor(Color.GRAY);
                cbCn.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

                cbCa.setClickable(false);
                cbCa.setTextColor(Color.GRAY);
                cbCa.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            }
        }
    }

    /**
     * Runs before listeners are attached, so these setChecked calls only restore the view and
     * write nothing back.
     */
    private void presistenceCheckboxes(){
        //keep the clicked radio button and checkboxes ticked
        int lastBasemapId = root.getter.getInt(Source.Pref.LAST_LOADED_BASEMAP_INDEX, R.id.rbSec);
        // If no button has the saved id, nothing is checked in either basemap group. The break
        // stops at the first match.
        for (RadioButton radioButton : radioButtons) {
            if (radioButton.getId() == lastBasemapId) {
                radioButton.setChecked(true);
                break;
            }
        }

        // Defaults: cbUs starts checked and every other box starts unchecked when nothing is
        // stored.
        cbUs.setChecked(root.getter.getBoolean(Source.Pref.BASEMAP_CHECKBOX_US, true));
        cbCn.setChecked(root.getter.getBoolean(Source.Pref.BASEMAP_CHECKBOX_CN, false));
        cbCa.setChecked(root.getter.getBoolean(Source.Pref.BASEMAP_CHECKBOX_CA, false));

        cbAirports.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_CHECKBOX_AIRPORTS, false));
        cbStateOutline.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_CHECKBOX_STATEOUTLINE, false));
        cbCapGrid.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_CHECKBOX_CAPGRID, false));
        cbFuelPrices.setChecked(root.getter.getBoolean(Source.Pref.FUEL_IS_CHECKED, false));
        cbSuaLayer.setChecked(root.getter.getBoolean(Source.Pref.SUA_ISCHECKED, false));
        cbTfrLayer.setChecked(root.getter.getBoolean(Source.Pref.TFR_ISCHECKED, false));
        cbStadiumLayer.setChecked(root.getter.getBoolean(Source.Pref.STADIUM_ISCHECKED, false));
        cbCustomsLayer.setChecked(root.getter.getBoolean(Source.Pref.OVERLAY_CHECKBOX_CUSTOMS, false));
    }

    /**
     * Evaluated once per view creation. The offline-only and expired labels follow their stored
     * flags, and the four online basemap buttons are disabled if the device is offline or saved
     * maps only is on.
     */
    private void setUpForReachability() {
        boolean downloadOnly = root.getter.getBoolean(Source.Pref.MAPOP_USE_SAVED_MAPS, false);
        if (downloadOnly){
            offlineOnlyTextView.setVisibility(View.VISIBLE);
        } else {
            offlineOnlyTextView.setVisibility(View.INVISIBLE);
        }

        boolean expiredMaps = root.getter.getBoolean(Source.Pref.MAPOP_USE_EXPIRED_MAPS, false);
        if(expiredMaps) {
            expiredMapsTextView.setVisibility(View.VISIBLE);
        } else {
            expiredMapsTextView.setVisibility(View.INVISIBLE);
        }

        // Example: connected but with MAPOP_USE_SAVED_MAPS true gives downloadOnly true, so
        // satellite, street, topo and shaded turn grey italic and unclickable.
        if (!InetUtil.isConnected(root) || downloadOnly){
            rbSatellite.setClickable(false);
            rbStreet.setClickable(false);
            rbTopo.setClickable(false);
            rbShaded.setClickable(false);

            rbSatellite.setTextColor(Color.GRAY);
            rbSatellite.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            rbStreet.setTextColor(Color.GRAY);
            rbStreet.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            rbTopo.setTextColor(Color.GRAY);
            rbTopo.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            rbShaded.setTextColor(Color.GRAY);
            rbShaded.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

        } else {
            rbSatellite.setClickable(true);
            rbStreet.setClickable(true);
            rbTopo.setClickable(true);
            rbShaded.setClickable(true);

            rbSatellite.setTextColor(Color.BLACK);
            rbSatellite.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            rbStreet.setTextColor(Color.BLACK);
            rbStreet.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            rbTopo.setTextColor(Color.BLACK);
            rbTopo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            rbShaded.setTextColor(Color.BLACK);
            rbShaded.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * The file path is built by joining strings, so this finds the file only when
     * getMapSaveDirectory returns a path ending in a separator. It uses Static.root rather than
     * the root field.
     */
    private boolean isCapGridDownloaded(){
        File capGridFile =  new File (new UserDefined(Static.root).getMapSaveDirectory() + "maps/CAP_GRID/capgrid.tpk");
        return capGridFile.exists();
    }
}
