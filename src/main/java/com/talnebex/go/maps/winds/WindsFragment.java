/*
 * Settings panel for the wind overlay on the map. onCreateView restores checkboxes, the arrow/barb
 * choice and the altitude label from preferences, then attaches listeners. Each listener writes
 * and commits its preference and then adds, removes or re-renders the graphics overlay through the
 * shared WindsManager singleton. The refresh button downloads the wind text with Volley, saves it
 * as GribWinds.txt and records the file's modification time as the download time. A local
 * "refresh_winds" broadcast and each download update the "last updated" label, whose colour
 * reflects the file's age.
 */
package com.talnebex.go.maps.winds;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.downloader.VolleyDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class WindsFragment extends Fragment {

    private Root root;
    private MapView mapView;
    private File windPath;

    private CheckBox cbDisplayWinds, cbWindsUS, cbWindsCN, cbWindsNH, cbWindsLowSlow;
    private RadioGroup rgWindIcons;
    private RadioButton rbArrows, rbBarbs;
    private EditText windSpeedText;
    private TextView lastUpdatedText;
    private TextView windsLowText1;
    private TextView windsLowText2;
    private TextView windsLowText3;
    private TextView windsLowText4;
    private TextView windsLowText5;
    private TextView windsLowText6;
    private TextView windsLowText7;
    private TextView windsLowText8;

    private Button refreshWindsBtn;
    private RelativeLayout windArrowsRel;
    private RelativeLayout windBarbsRel;

    private WindsManager windsManager;
    private BroadcastReceiver broadcastReceiver;

    /**
     * WindsManager is a process-wide singleton, so the layer it holds outlives this fragment and
     * is shared with any other code that uses it.
     */
    public WindsFragment(Root root, MapView mapView) {
        this.root = root;
        this.mapView = mapView;

        windsManager = WindsManager.getInstance();

        windPath = new File(new UserDefined(root).gribwinds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment__winds, container, false);

        // Setup CheckBoxes
        cbDisplayWinds = view.findViewById(R.id.displayWindsChk);
        cbWindsUS = view.findViewById(R.id.windsUsChk);
        cbWindsCN = view.findViewById(R.id.windsCnChk);
        cbWindsNH = view.findViewById(R.id.windsNhChk);
        cbWindsLowSlow = view.findViewById(R.id.windsLowSlowChk);
        rgWindIcons = view.findViewById(R.id.rgWindIcons);

        rbArrows = view.findViewById(R.id.windsArrowsRb);
        rbBarbs = view.findViewById(R.id.windsBarbsRb);

        // Display Text
        windsLowText1 = view.findViewById(R.id.windsLowText1);
        windsLowText2 = view.findViewById(R.id.windsLowText2);
        windsLowText3 = view.findViewById(R.id.windsLowText3);
        windsLowText4 = view.findViewById(R.id.windsLowText4);
        windsLowText5 = view.findViewById(R.id.windsLowText5);
        windsLowText6 = view.findViewById(R.id.windsLowText6);
        windsLowText7 = view.findViewById(R.id.windsLowText7);
        windsLowText8 = view.findViewById(R.id.windsLowText8);

        windArrowsRel = view.findViewById(R.id.windArrowsRel);
        windBarbsRel = view.findViewById(R.id.windBarbRel);

        // Setup last updated text
        lastUpdatedText = view.findViewById(R.id.windsLastUpdatedText);

        // Setup refresh button
        refreshWindsBtn = view.findViewById(R.id.windsRefreshBtn);

        // Setup Altitude
        windSpeedText = view.findViewById(R.id.windsSpeedText);
        // The default "18,000" matches formatAltitude(18), so it can be found in the dialog's list
        // when nothing has been chosen yet.
        windSpeedText.setText(root.getter.getString(Source.Pref.GRIB_WINDS_ALTITUDE_STRING, "18,000"));

        // Fragment is being shown
        root.setter.putInt(Source.Pref.GRIB_WINDS_IS_SHOWING, 1);
        root.setter.commit();

        // The radio button and, further down, the checkboxes are restored before assignListeners
        // runs, so restoring state does not fire listeners that would rewrite preferences or
        // reload the overlay.
        boolean isBarbs = root.getter.getBoolean(Source.Pref.USE_WINDBARBS, false);
        if (isBarbs) {
            rbBarbs.setChecked(true);

            windBarbsRel.setVisibility(View.VISIBLE);
        } else {
            rbArrows.setChecked(true);

            windArrowsRel.setVisibility(View.VISIBLE);
        }

        updateText();

        // Retrieve shared preference values
        cbDisplayWinds.setChecked(root.getter.getBoolean(Source.Pref.DISPLAY_GRIB_WINDS, false));
        cbWindsUS.setChecked(root.getter.getBoolean(Source.Pref.GRIB_WINDS_US, false));
        cbWindsCN.setChecked(root.getter.getBoolean(Source.Pref.GRIB_WINDS_CN, false));
        cbWindsNH.setChecked(root.getter.getBoolean(Source.Pref.GRIB_WINDS_NH, false));
        cbWindsLowSlow.setChecked(root.getter.getBoolean(Source.Pref.GRIB_WINDS_LOWSLOW, false));
        // Sets the legend from the low/slow box, which must already be restored in the line above.
        updateLegendText();

        assignListeners();

        // Only intents that carry extras refresh the label; a bare "refresh_winds" broadcast is
        // ignored.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle b = intent.getExtras();
                if (b != null) {
                    updateText();
                }
            }
        };

        // The receiver is registered on every onCreateView and unregistered in onDestroyView, so
        // each view has one live receiver.
        LocalBroadcastManager.getInstance(root).registerReceiver(broadcastReceiver, new IntentFilter("refresh_winds"));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(root).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The manager is disposed on pause, while the receiver stays registered until the view is
        // destroyed.
        windsManager.dispose();
    }

    private void assignListeners() {
        cbDisplayWinds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                root.setter.putBoolean(Source.Pref.DISPLAY_GRIB_WINDS, cbDisplayWinds.isChecked());
                root.setter.commit();

                renderWindsLayer(checked);
            }
        });

        cbWindsUS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                root.setter.putBoolean(Source.Pref.GRIB_WINDS_US, checked);
                root.setter.commit();

                // toggleWindsCheckbox reads the region flags back from preferences, so the commit
                // above has to happen first.
                toggleWindsCheckbox(checked);
            }
        });

        cbWindsCN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                root.setter.putBoolean(Source.Pref.GRIB_WINDS_CN, checked);
                root.setter.commit();

                toggleWindsCheckbox(checked);
            }
        });

        cbWindsNH.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                root.setter.putBoolean(Source.Pref.GRIB_WINDS_NH, checked);
                root.setter.commit();

                toggleWindsCheckbox(checked);
            }
        });

        cbWindsLowSlow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                root.setter.putBoolean(Source.Pref.GRIB_WINDS_LOWSLOW, checked);
                root.setter.commit();

                updateLegendText();

                // The legend always follows the box, but the overlay is only re-evaluated once a
                // layer exists.
                if (windsManager.getGribWindsLayer() != null) {
                    toggleWindsCheckbox(checked);
                }
            }
        });

        rgWindIcons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                boolean isBarbs = false;
                if (i == R.id.windsBarbsRb) {
                    windBarbsRel.setVisibility(View.VISIBLE);
                    windArrowsRel.setVisibility(View.VISIBLE);

                    isBarbs = true;
                } else {
                    windBarbsRel.setVisibility(View.INVISIBLE);
                    windArrowsRel.setVisibility(View.VISIBLE);
                }

                root.setter.putBoolean(Source.Pref.USE_WINDBARBS, isBarbs);
                root.setter.commit();

                // The renderer is reloaded only when the layer exists and is currently on the map;
                // otherwise the new choice is just stored for later.
                if (windsManager.getGribWindsLayer() != null) {
                    if (mapView.getGraphicsOverlays().contains(windsManager.getGribWindsLayer())) {
                        windsManager.reloadRenderer(isBarbs);
                    }
                }
            }
        });

        refreshWindsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success the response is written to GribWinds.txt, its modification time
                // becomes the stored download time, the label is refreshed and the graphics are
                // rendered again. The error listener does nothing, so a failed request leaves the
                // file, the stored time and the label unchanged.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, Source.Urls.GribWinds(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        File path = new File(new UserDefined(Static.root).gribwinds);
                        if (!path.exists()) path.mkdirs();
                        File windFile = new File(path.getAbsolutePath() + File.separator + "GribWinds.txt");

                        Libs.writeObjFile(windFile, response);
                        Date lastModified = new Date(windFile.lastModified());
                        // Date.toGMTString produces "d mon yyyy hh:mm:ss GMT", the space-separated
                        // layout that updateText splits.
                        root.setter.putString(Source.Pref.GRIB_WINDS_LAST_DOWNLOADED, lastModified.toGMTString()).commit();

                        updateText();

                        windsManager.renderWindsGraphics();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });

                VolleyDownloader.getInstance(root).addToRequestQueue(stringRequest);
            }
        });

        windSpeedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displaySettingsAlertDialog(windSpeedText);
            }
        });
    }

    /**
     * Both branches return early when the layer is already in the requested state, so repeated
     * calls are harmless. The new overlay is inserted at position 1 of the map's overlay list,
     * which needs at least one overlay already present for that index to be valid.
     */
    private void renderWindsLayer(boolean checked) {
        if (checked) {
            if (windsManager.getGribWindsLayer() != null) return; // Layer already exists

            mapView.getGraphicsOverlays().add(1, windsManager.createLayer());

            windsManager.renderWindsGraphics();
        } else {
            if (windsManager.getGribWindsLayer() == null) return; // Layer does not yet exist

            mapView.getGraphicsOverlays().remove(windsManager.getGribWindsLayer());

            windsManager.destroyLayer();
        }
    }

    /**
     * The argument is the new state of the box that changed (a region box or low/slow), while the
     * region flags come from preferences. Checking any box re-enables the display box when a
     * region is on and, if display is on, makes sure the layer is on the map and renders it.
     * Unchecking with no region left greys out the display box and removes the layer, but leaves
     * the DISPLAY_GRIB_WINDS preference set. Unchecking with a region still on only re-renders.
     */
    private void toggleWindsCheckbox(boolean checked) {
        boolean displayWinds = root.getter.getBoolean(Source.Pref.DISPLAY_GRIB_WINDS, false);
        boolean windsUS = root.getter.getBoolean(Source.Pref.GRIB_WINDS_US, false);
        boolean windsCN = root.getter.getBoolean(Source.Pref.GRIB_WINDS_CN, false);
        boolean windsNH = root.getter.getBoolean(Source.Pref.GRIB_WINDS_NH, false);

        if (checked) {
            if (windsUS || windsCN || windsNH) {
                cbDisplayWinds.setEnabled(true);
                cbDisplayWinds.setTextColor(Color.BLACK);

                if (displayWinds) {
                    // A new layer is added when none exists or when the held layer is no longer
                    // among the map's overlays.
                    if (windsManager.getGribWindsLayer() == null || !mapView.getGraphicsOverlays().contains(windsManager.getGribWindsLayer())) {
                        mapView.getGraphicsOverlays().add(1, windsManager.createLayer());
                    }

                    windsManager.renderWindsGraphics();
                }
            }
        } else {
            if (!windsUS && !windsCN && !windsNH) {
                cbDisplayWinds.setEnabled(false);
                cbDisplayWinds.setTextColor(Color.GRAY);

                renderWindsLayer(false);
            } else {
                if (displayWinds) {
                    windsManager.renderWindsGraphics();
                }
            }
        }
    }

    private void displaySettingsAlertDialog(final EditText sender) {
        final View dlg = root.getLayoutInflater().inflate(R.layout.dlg_metars_values, null);

        CommonDialogBuilder alert = new CommonDialogBuilder(root);
        alert.setTitle("Wind Speed");
        alert.setView(dlg);

        final ListView listView = dlg.findViewById(R.id.numberPicker);
        final ArrayList<Object> finalStringValues = new ArrayList<>();
        final ArrayList<Object> finalIntValues = new ArrayList<>();
        // roundAltitude leaves 3 to 41 unchanged and lifts even values above 41 to the next odd
        // one (42 to 43, 52 to 53), so the list holds pairs such as 43, 43, 45, 45 up to 53, 53.
        for (int i = 3; i <= 53; i++) {
            Integer roundedValue = roundAltitude(i);
            finalIntValues.add(roundedValue);
            finalStringValues.add(formatAltitude(roundedValue));
        }

        // Both lists are deduplicated the same way, so index i still refers to the same altitude
        // in each; this gives 3 to 41 followed by 43, 45, 47, 49, 51, 53.
        final ArrayList<Object> removedStringDuplicates = removeDuplicateValues(finalStringValues);
        final ArrayList<Object> removedIntDuplicates = removeDuplicateValues(finalIntValues);

        // Reversing puts the highest level first: "FL530" at the top and "3,000" at the bottom.
        Collections.reverse(removedStringDuplicates);
        Collections.reverse(removedIntDuplicates);

        final SimpleAdapter adapter = new SimpleAdapter(root, removedStringDuplicates);
        listView.setAdapter(adapter);

        String selectedIndex = root.getter.getString(Source.Pref.GRIB_WINDS_ALTITUDE_STRING, "18,000");

        // Default selection
        listView.setSelection(adapter.getItems().indexOf(selectedIndex));
        listView.setSmoothScrollbarEnabled(true);

        final AlertDialog alertDialog = alert.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View t, int i, long l) {
                // Position i indexes both parallel lists, giving the label shown in the field and
                // the integer used for rendering.
                String text = String.valueOf(removedStringDuplicates.get(i));
                sender.setText(text);

                root.setter.putString(Source.Pref.GRIB_WINDS_ALTITUDE_STRING, (String) removedStringDuplicates.get(i));
                root.setter.putInt(Source.Pref.GRIB_WINDS_ALTITUDE_INT, (Integer) removedIntDuplicates.get(i));
                root.setter.commit();

                // The new integer altitude is already committed, so the render and later callouts
                // (WindsCallout reads GRIB_WINDS_ALTITUDE_INT) use it.
                windsManager.renderWindsGraphics();

                if (alertDialog != null) {
                    alertDialog.hide();
                }
            }
        });

        // The dialog is shown only while the activity is not finishing.
        if (!root.isFinishing()) {
            alertDialog.show();
        }
    }

    /*
     * Altitude Utility Methods
     */
    private Integer roundAltitude(Integer altitude) {
        // Math.round on an int argument returns the value unchanged, so only the odd-step rule
        // below has any effect.
        Integer rounded = Math.round(altitude);

        if (rounded > 41 && rounded % 2 == 0) {
            rounded += 1;
        }

        return rounded;
    }

    /**
     * Same mapping as the callout: 25 gives "FL250", 18 gives "18,000", 0 gives "18,000".
     */
    private String formatAltitude(Integer altitude) {
        String alt;
        if (altitude > 18) {
            alt = "FL" + altitude + "0";
        } else if (altitude == 0) {
            alt = "18,000";
        } else {
            alt = altitude + ",000";
        }

        return alt;
    }

    /**
     * Works in place and returns the same list. Each element is compared by toString with every
     * later one and matches are removed; j still advances after a removal, so an adjacent equal
     * pair such as 43, 43 collapses to one entry and the loop moves on to the next value.
     */
    private ArrayList<Object> removeDuplicateValues(ArrayList<Object> listWithDuplicates) {
        for (int i = 0; i < listWithDuplicates.size(); i++) {
            for (int j = i + 1; j < listWithDuplicates.size(); j++) {
                if (i != j && listWithDuplicates.get(j).toString().equals(listWithDuplicates.get(i).toString())) {
                    listWithDuplicates.remove(j);
                }
            }
        }

        return listWithDuplicates;
    }

    /**
     * A stored string splits into day, month, year and time at indexes 0 to 3, and the label
     * becomes "hh:mm:ssZ - yyyy-mon-d". With an empty preference, the text changes but the colour
     * keeps its last value.
     */
    private void updateText() {
        String downloadedAt = root.getter.getString(Source.Pref.GRIB_WINDS_LAST_DOWNLOADED, "");
        if (!downloadedAt.equals("")) {
            String[] dateStringComponents = downloadedAt.split(" ");
            String timeString = dateStringComponents[3] + "Z";
            String dateString = dateStringComponents[2] + "-" + dateStringComponents[1] + "-" + dateStringComponents[0];

            lastUpdatedText.setText(timeString + " - " + dateString);
            lastUpdatedText.setTextColor(colorForDownloadLabel());
        } else {
            lastUpdatedText.setText("File not downloaded");
        }

    }

    private int colorForDownloadLabel() {
        // "GribWinds.txt" is appended directly to the gribwinds string with no separator. If the
        // file does not exist, lastModified returns 0, so diff equals the current time and the
        // label turns red.
        File file = new File(new UserDefined(root).gribwinds + "GribWinds.txt");
        long diff = System.currentTimeMillis() - file.lastModified();

        // Age thresholds are in milliseconds
        if (diff > 60 * 60 * 120) {
            return Color.parseColor("#AA0000");
        } else if (diff > 60 * 60 * 90) {
            return Color.parseColor("#ff7f00");
        } else {
            return Color.parseColor("#00B700");
        }
    }

    /**
     * The eight legend labels switch between a low/slow scale of 10 to 45 kts and a standard scale
     * of 30 to 150 kts.
     */
    private void updateLegendText() {
        if (cbWindsLowSlow.isChecked()) {
            windsLowText1.setText("10 kts");
            windsLowText2.setText("15 kts");
            windsLowText3.setText("20 kts");
            windsLowText4.setText("25 kts");
            windsLowText5.setText("30 kts");
            windsLowText6.setText("35 kts");
            windsLowText7.setText("40 kts");
            windsLowText8.setText("45 kts");
        } else {
            windsLowText1.setText("30 kts");
            windsLowText2.setText("40 kts");
            windsLowText3.setText("50 kts");
            windsLowText4.setText("60 kts");
            windsLowText5.setText("80 kts");
            windsLowText6.setText("100 kts");
            windsLowText7.setText("120 kts");
            windsLowText8.setText("150 kts");
        }

    }

    /**
     * Keeps a reference to the list it is given, so getItems returns the same list the dialog
     * searches and indexes on click.
     */
    private class SimpleAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<Object> items;

        public SimpleAdapter(Root ctx, ArrayList<Object> items) {
            inflater = LayoutInflater.from(ctx);
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public ArrayList<Object> getItems() {
            return items;
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        /**
         * Every row reports id 0; clicks are resolved by position instead.
         */
        public long getItemId(int i) {
            return 0;
        }

        /**
         * A recycled row carries its ViewHolder as the view tag, and a new row creates and tags
         * one. The text, colour and typeface are set on every call, so reused rows never show
         * stale values.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_metar_value_cell, null);
                holder = new ViewHolder();
                holder.text = convertView.findViewById(R.id.listViewText);
                convertView.setTag(holder);
            }

            holder.text.setText(String.valueOf(items.get(position)));
            holder.text.setTextColor(Color.BLACK);
            holder.text.setTypeface(Typeface.DEFAULT);

            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }
    }
}
