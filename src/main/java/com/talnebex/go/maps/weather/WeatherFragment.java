/*
 * Shows the weather-overlay controls for the map and keeps them in step with stored preferences
 * and the shared BaronWxLayerManager singleton. onCreateView inflates the layout and restores each
 * checkbox from preferences. It then wires the listeners, so that a toggle saves its preference,
 * commits it and asks the manager to draw or remove that layer. Two local broadcasts are
 * registered there and unregistered in onDestroyView: one updates the U.S. radar label and the
 * other locks the three radar boxes during playback. A seek bar edits the stored layer
 * transparency, and a connectivity check made once per view creation enables the boxes or greys
 * them out.
 */
package com.talnebex.go.maps.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.InetUtil;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class WeatherFragment extends Fragment {

    /**
     * One box per overlay; cbWxRadar, cbWxCRadar and cbWxARadar are also locked by
     * animationReceiver and carry the playback-warning touch listener.
     */
    private CheckBox cbWxRadar, cbWxCRadar, cbWxSurface, cbWxIR, cbWxVis, cbWxEcho, cbWxARadar, cbWxLightning;
    private Button refreshWxBtn, legendBtn;
    private DiscreteSeekBar weatherSeekBar;
    private RelativeLayout legendLayout;

    /**
     * Set in onCreateView before setOnClickListener runs, because every listener dereferences it.
     */
    private BaronWxLayerManager baronWxLayerManager;

    /**
     * Kept in fields so onDestroyView can unregister the same instances that onCreateView
     * registered.
     */
    private BroadcastReceiver wxTextReceiver, animationReceiver;

    /**
     * Overlays toggled through these boxes, kept free of duplicates by overlaysChecked; the shown
     * code only adds to it, on both check and uncheck, and the surface box never adds to it.
     */
    private ArrayList<BaronWxLayerManager.WxOverlay> checkedOverlays = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so checkedOverlays survives
        // while onCreateView re-inflates and reassigns every view field.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.map_tab_weather, container, false);

        cbWxRadar = (CheckBox) view.findViewById(R.id.cbWxRadar);
        cbWxCRadar = (CheckBox) view.findViewById(R.id.cbWxCRadar);
        cbWxSurface = (CheckBox) view.findViewById(R.id.cbWxSurface);
        cbWxIR = (CheckBox) view.findViewById(R.id.cbWxIR);
        cbWxVis = (CheckBox) view.findViewById(R.id.cbWxVis);
        cbWxEcho = (CheckBox) view.findViewById(R.id.cbWxEcho);
        cbWxARadar = (CheckBox) view.findViewById(R.id.cbWxARadar);
        cbWxLightning = (CheckBox) view.findViewById(R.id.cbWxLightning);

        refreshWxBtn = (Button) view.findViewById(R.id.refreshWxBtn);
        weatherSeekBar = (DiscreteSeekBar) view.findViewById(R.id.weatherSeekBar);
        legendLayout = (RelativeLayout) view.findViewById(R.id.legendHolderLayout);
        legendBtn = (Button) view.findViewById(R.id.legendBtn);


        baronWxLayerManager = BaronWxLayerManager.getInstance();

        //Receiver For WXRadar TimestampString into cbWxRadar
        wxTextReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // An intent with no extras leaves the label unchanged; extras without
                // "wxTimestamp" give a null string, which concatenation renders as "null".
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String timestampString = bundle.getString("wxTimestamp");
                    // For a timestamp "12:00" the label becomes " U.S. Radar - 12:00", with the
                    // leading space kept.
                    String timestampedLabel = " U.S. Radar - " + timestampString;
                    cbWxRadar.setText(timestampedLabel);
                }

            }
        };

        //Receiver to know when PlayBack Animation toggles, if it's true than disable the weatherCheckBoxes, but when its false reenable them
        animationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The flag is read from the intent directly and defaults to false, so a
                    // missing key re-enables the radar boxes.
                    boolean isAnimating = intent.getBooleanExtra("isAnimating", false);

                    // Only the three radar boxes change here; the satellite, echo, surface and
                    // lightning boxes keep whatever clickability setUpForReachability gave them.
                    if(!isAnimating){
                        cbWxRadar.setClickable(true);
                        cbWxCRadar.setClickable(true);
                        cbWxARadar.setClickable(true);

                    }else{
                        cbWxRadar.setClickable(false);
                        cbWxCRadar.setClickable(false);
                        cbWxARadar.setClickable(false);
                    }
                }
            }
        };

        // Registered on every view creation with Static.root as context, paired one-to-one with
        // the unregister calls in onDestroyView so re-created views don't stack receivers.
        LocalBroadcastManager.getInstance(Static.root).registerReceiver(wxTextReceiver, new IntentFilter("update_wx_text"));
        LocalBroadcastManager.getInstance(Static.root).registerReceiver(animationReceiver, new IntentFilter("toggle_animation"));

        // Checked states are restored before setOnClickListener attaches the change listeners, so
        // these calls neither rewrite preferences nor trigger any rendering.
        cbWxRadar.setChecked(Static.root.getter.getBoolean(Source.Pref.OVERLAY_BARON_RADAR, false));
        cbWxARadar.setChecked(Static.root.getter.getBoolean(Source.Pref.OVERLAY_BARON_RADAR_AK, false));
        cbWxCRadar.setChecked(Static.root.getter.getBoolean(Source.Pref.OVERLAY_BARON_RADAR_CN, false));

        cbWxIR.setChecked(Static.root.getter.getBoolean(Source.Pref.OVERLAY_BARON_IR_SAT, false));
        cbWxVis.setChecked(Static.root.getter.getBoolean(Source.Pref.OVERLAY_BARON_VIS_SAT, false));
        cbWxEcho.setChecked(Static.root.getter.getBoolean(Source.Pref.OVERLAY_BARON_ECHO, false));
        cbWxLightning.setChecked(Static.root.getter.getBoolean(Source.Pref.OVERLAY_BARON_LIGHTNING, false));
        cbWxSurface.setChecked(Static.root.getter.getBoolean(Source.Pref.OVERLAY_BARON_SURFACE, false));

        setOnClickListener();

        // Connectivity is sampled once here; the shown code does not re-run this when the network
        // changes while the view exists.
        setUpForReachability();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView stops broadcasts from touching the checkboxes
        // once the view is gone.
        LocalBroadcastManager.getInstance(Static.root).unregisterReceiver(wxTextReceiver);
        LocalBroadcastManager.getInstance(Static.root).unregisterReceiver(animationReceiver);
        super.onDestroyView();
    }

    private void setOnClickListener() {


        // Each box follows the same order: store the flag, commit, then render, so the stored
        // state is updated before the manager redraws; U.S. radar uses its own renderUSWxRadar
        // instead of renderBaronWxLayer.
        cbWxRadar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Static.root.setter.putBoolean(Source.Pref.OVERLAY_BARON_RADAR, b);
                Static.root.setter.commit();

                baronWxLayerManager.renderUSWxRadar(b);
                overlaysChecked(BaronWxLayerManager.WxOverlay.BARON_RADAR_US);

            }
        });

        cbWxCRadar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Static.root.setter.putBoolean(Source.Pref.OVERLAY_BARON_RADAR_CN, b);
                Static.root.setter.commit();

                baronWxLayerManager.renderBaronWxLayer(b, BaronWxLayerManager.WxOverlay.BARON_RADAR_CN);
                overlaysChecked(BaronWxLayerManager.WxOverlay.BARON_RADAR_CN);

            }
        });

        cbWxARadar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Static.root.setter.putBoolean(Source.Pref.OVERLAY_BARON_RADAR_AK, b);
                Static.root.setter.commit();

                baronWxLayerManager.renderBaronWxLayer(b, BaronWxLayerManager.WxOverlay.BARON_RADAR_AK);
                overlaysChecked(BaronWxLayerManager.WxOverlay.BARON_RADAR_AK);

            }
        });

        // Unlike the other boxes, the surface analysis box renders but is not recorded through
        // overlaysChecked.
        cbWxSurface.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Static.root.setter.putBoolean(Source.Pref.OVERLAY_BARON_SURFACE, b);
                Static.root.setter.commit();

                baronWxLayerManager.renderBaronWxLayer(b, BaronWxLayerManager.WxOverlay.BARON_SURFACE_ANALYSIS);

            }
        });

        cbWxLightning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Static.root.setter.putBoolean(Source.Pref.OVERLAY_BARON_LIGHTNING, b);
                Static.root.setter.commit();

                // Lightning has its own render method on the manager rather than the generic
                // renderBaronWxLayer path.
                baronWxLayerManager.renderLightningOverlay(b);
                overlaysChecked(BaronWxLayerManager.WxOverlay.BARON_LIGHTNING);

            }
        });

        cbWxIR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Static.root.setter.putBoolean(Source.Pref.OVERLAY_BARON_IR_SAT, b);
                Static.root.setter.commit();

                baronWxLayerManager.renderBaronWxLayer(b, BaronWxLayerManager.WxOverlay.BARON_IR_SATELLITE);
                overlaysChecked(BaronWxLayerManager.WxOverlay.BARON_IR_SATELLITE);
            }
        });

        cbWxVis.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Static.root.setter.putBoolean(Source.Pref.OVERLAY_BARON_VIS_SAT, b);
                Static.root.setter.commit();

                baronWxLayerManager.renderBaronWxLayer(b, BaronWxLayerManager.WxOverlay.BARON_VIS_SATELLITE);
                overlaysChecked(BaronWxLayerManager.WxOverlay.BARON_VIS_SATELLITE);
            }
        });

        cbWxEcho.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Static.root.setter.putBoolean(Source.Pref.OVERLAY_BARON_ECHO, b);
                Static.root.setter.commit();

                baronWxLayerManager.renderBaronWxLayer(b, BaronWxLayerManager.WxOverlay.BARON_ECHOTOPS);
                overlaysChecked(BaronWxLayerManager.WxOverlay.BARON_ECHOTOPS);
            }
        });

        refreshWxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rendering runs on a new background thread per tap, off the UI thread, so
                // repeated taps can start several concurrent renders; it uses the manager's own
                // notion of checked overlays, not this fragment's list.
                Thread refreshThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BaronWxLayerManager.getInstance().renderCheckedOverlays();
                    }
                });
                refreshThread.start();
            }
        });


        legendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the legend's x position is exactly 15 px it slides to a translation of -170
                // dp; in any other case, including mid-animation, it slides back to translation
                // 15, each over 300 ms.
                if(legendLayout.getX() == 15){
                    legendLayout.animate().translationX(Static.dp(-170.0F)).setDuration(300);

                }else{
                    legendLayout.animate().translationX(15).setDuration(300);
                }

            }
        });


        /**************************************************************************
         *  Weather Transparency Seek Bar
         **************************************************************************/

        int percentValue = (int)(Float.parseFloat(String.valueOf(Static.root.getter.getFloat(Source.Pref.BARON_WX_TRANSPARENCY, 0.5F)))*100);

        // The stored fraction, default 0.5, becomes a percent such as 50, and the 50-step bar
        // gives 2 percent per step, so 50 percent shows as progress 25.
        int discreteSeekBarMax = 50;
        weatherSeekBar.setMax(discreteSeekBarMax);
        // The division truncates: a stored 0.33 gives 33, then 16.5, so progress 16.
        weatherSeekBar.setProgress((int)(percentValue/2.0f));


        weatherSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                // Inverse of the setup mapping: progress 25 gives 50/100 = 0.5 and max 50 gives
                // 1.0, so stored values run 0.0 to 1.0 in steps of 0.02; a value like 0.33 is
                // rewritten as 0.32 only if progress changes.
                float weatherValue = (value * 2.0f)/100;
                Static.root.setter.putFloat(Source.Pref.BARON_WX_TRANSPARENCY, weatherValue);
                Static.root.setter.commit();

                // Opacity is set before the re-render so the redraw uses the new value; this fires
                // on every progress change during a drag, each time also committing the
                // preference.
                baronWxLayerManager.setWeatherLayerOpacity(weatherValue);
                baronWxLayerManager.renderMultipleWxLayers();

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {}
        });

        /**************************************************************************
         * Warn when the radar CheckBoxes are touched during playback
         **************************************************************************/

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Reads the manager's isAnimating field; returning false lets the touch continue
                // to normal handling, and during playback the box is already non-clickable, so the
                // toast is the visible response.
                if (BaronWxLayerManager.getInstance().isAnimating) {
                    CTToast.showStatusMessage(Static.root, "Turn off Weather Animations first");
                }
                return false;
            }
        };

        // Only the radar boxes get the warning, matching the three boxes animationReceiver locks.
        cbWxRadar.setOnTouchListener(touchListener);
        cbWxCRadar.setOnTouchListener(touchListener);
        cbWxARadar.setOnTouchListener(touchListener);

    }

    /**
     * The contains check is a linear scan, which keeps each overlay in the list at most once
     * however often its box is toggled.
     */
    private void overlaysChecked(BaronWxLayerManager.WxOverlay overlay){
        if(!checkedOverlays.contains(overlay)){
            checkedOverlays.add(overlay);
        }
    }


    /**************************************************************************
     * Checking Network Connectivity
     **************************************************************************/

    private void setUpForReachability() {
        // Connected: all eight boxes become clickable with black, normal-style text; otherwise
        // they become non-clickable with grey italic text, though their checked state and any
        // drawn layers are left as they were.
        if (InetUtil.isConnected(Static.root)) {
            cbWxRadar.setClickable(true);
            cbWxCRadar.setClickable(true);
            cbWxSurface.setClickable(true);
            cbWxVis.setClickable(true);
            cbWxIR.setClickable(true);
            cbWxEcho.setClickable(true);
            cbWxARadar.setClickable(true);
            cbWxLightning.setClickable(true);
            cbWxRadar.setTextColor(Color.BLACK);
            cbWxRadar.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            cbWxCRadar.setTextColor(Color.BLACK);
            cbWxCRadar.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            cbWxSurface.setTextColor(Color.BLACK);
            cbWxSurface.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            cbWxVis.setTextColor(Color.BLACK);
            cbWxVis.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            cbWxIR.setTextColor(Color.BLACK);
            cbWxIR.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            cbWxEcho.setTextColor(Color.BLACK);
            cbWxEcho.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            cbWxARadar.setTextColor(Color.BLACK);
            cbWxARadar.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            cbWxLightning.setTextColor(Color.BLACK);
            cbWxLightning.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        } else {
            cbWxRadar.setClickable(false);
            cbWxCRadar.setClickable(false);
            cbWxSurface.setClickable(false);
            cbWxVis.setClickable(false);
            cbWxIR.setClickable(false);
            cbWxEcho.setClickable(false);
            cbWxARadar.setClickable(false);
            cbWxLightning.setClickable(false);
            cbWxRadar.setTextColor(Color.GRAY);
            cbWxRadar.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            cbWxCRadar.setTextColor(Color.GRAY);
            cbWxCRadar.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            cbWxSurface.setTextColor(Color.GRAY);
            cbWxSurface.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            cbWxVis.setTextColor(Color.GRAY);
            cbWxVis.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            cbWxIR.setTextColor(Color.GRAY);
            cbWxIR.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            cbWxEcho.setTextColor(Color.GRAY);
            cbWxEcho.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            cbWxARadar.setTextColor(Color.GRAY);
            cbWxARadar.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            cbWxLightning.setTextColor(Color.GRAY);
            cbWxLightning.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        }
    }
}
