/*
 * Settings screen for METAR weather symbols on the map. It restores checkbox and threshold values
 * from shared preferences, writes every change straight back, and asks the shared MetarsManager
 * singleton to redraw symbols. Threshold fields are not typed into: tapping one opens a list
 * dialog of allowed integers, and picking a value saves all eleven thresholds together. The
 * refresh button downloads the METAR text with Volley, saves it to MobileMetars.txt, records its
 * modification time as a GMT string, and hands parsing to a background thread. A local broadcast
 * named refresh_metars and the download callback both call updateText, which turns that stored
 * string into the last-updated label, colored by file age.
 */
package com.talnebex.go.maps.metars;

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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.downloader.VolleyDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.SimpleTimeZone;

public class MetarsFragment extends Fragment {
    private CheckBox cbDisplayMetars;
    private CheckBox cbCeiling;
    private CheckBox cbVisibility;
    private CheckBox cbWindSpeed;
    private CheckBox cbTemp;
    private EditText ceilingLow;
    private EditText ceilingMid;
    private EditText ceilingHigh;
    private EditText visibilityLow;
    private EditText visibilityMid;
    private EditText visibilityHigh;
    private EditText windLow;
    private EditText windMid;
    private EditText windHigh;
    private EditText tempHigh;
    private EditText tempLow;
    private Button resetDefaultsBtn;
    private Button refreshMetarsBtn;

    /**
     * updateText writes here from the broadcast receiver and from the download callback, so it
     * must be bound before either can fire; onCreateView binds it before registering the receiver.
     */
    public TextView lastUpdatedText;
    /**
     * Never assigned in this class, yet renderMetarsLayer dereferences it, so it must be set
     * before the display checkbox is toggled.
     */
    public MapView mapView;
    /**
     * Shared singleton that owns the METAR overlay, the parsed data and symbol updates; every
     * redraw request in this fragment goes through it.
     */
    private MetarsManager metarsManager = MetarsManager.getInstance();
    /**
     * Held so onDestroyView can unregister the same instance that onCreateView registered.
     */
    private BroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment__metars, container, false);

        cbDisplayMetars = view.findViewById(R.id.chkWeatherDisplayMETARs);
        cbCeiling = view.findViewById(R.id.chkWeatherColorCeiling);
        cbVisibility = view.findViewById(R.id.chkWeatherColorVisibility);
        cbWindSpeed = view.findViewById(R.id.chkWeatherColorWindSpeed);
        cbTemp = (CheckBox) view.findViewById(R.id.chkWeatherColorTemperature);

        ceilingLow = view.findViewById(R.id.editTextCeilingLow);
        ceilingMid = view.findViewById(R.id.editTextCeilingMid);
        ceilingHigh = view.findViewById(R.id.editTextCeilingHigh);

        visibilityLow = view.findViewById(R.id.editTextVisibilityLow);
        visibilityMid = view.findViewById(R.id.editTextVisibilityMid);
        visibilityHigh = view.findViewById(R.id.editTextVisibilityHigh);

        windLow = view.findViewById(R.id.editTextWindSpeedLow);
        windMid = view.findViewById(R.id.editTextWindSpeedMid);
        windHigh = view.findViewById(R.id.editTextWindSpeedHigh);

        tempHigh = view.findViewById(R.id.editTextTempHigh);
        tempLow = view.findViewById(R.id.editTextTempLow);

        lastUpdatedText = view.findViewById(R.id.textViewLastUpdated);

        resetDefaultsBtn = view.findViewById(R.id.resetDefaultsBtn);
        refreshMetarsBtn = view.findViewById(R.id.refreshMetars);

        // Checked states are restored before setupCheckBoxListeners runs, so restoring them
        // neither rewrites preferences nor adds or removes the map layer.
        cbDisplayMetars.setChecked(Static.root.getter.getBoolean(Source.Pref.DISPLAY_METARS, false));
        cbCeiling.setChecked(Static.root.getter.getBoolean(Source.Pref.METARS_CEILING, false));
        cbVisibility.setChecked(Static.root.getter.getBoolean(Source.Pref.METARS_VISIBILITY, false));
        cbWindSpeed.setChecked(Static.root.getter.getBoolean(Source.Pref.METARS_WIND, false));
        cbTemp.setChecked(Static.root.getter.getBoolean(Source.Pref.METARS_TEMP, false));

        setupCheckBoxListeners();
        setupEditTextListeners();
        setupButtonListeners();
        // Loads thresholds from preferences, falling back to the defaults coded in
        // setEditTextValues.
        setEditTextValues();

        updateText();

        // Refreshes the label only when the broadcast carries extras; an intent without extras is
        // ignored.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getExtras() != null) {
                    updateText();
                }
            }
        };
        // Registered on the application-wide root context, so it must be unregistered in
        // onDestroyView, or it would outlive this view and call updateText on stale widgets.
        LocalBroadcastManager.getInstance(Static.root).registerReceiver(receiver, new IntentFilter("refresh_metars"));

        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check and the reset make a second call harmless.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(Static.root).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Each listener commits its preference first; toggleMetarsCheckbox then reads all five flags
     * back, so it sees the new value of the box that changed.
     */
    private void setupCheckBoxListeners() {
        cbDisplayMetars.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Static.root.setter.putBoolean(Source.Pref.DISPLAY_METARS, isChecked).commit();
                renderMetarsLayer(isChecked);
            }
        });
        cbCeiling.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Static.root.setter.putBoolean(Source.Pref.METARS_CEILING, isChecked).commit();
                toggleMetarsCheckbox(isChecked);
            }
        });
        cbVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Static.root.setter.putBoolean(Source.Pref.METARS_VISIBILITY, isChecked).commit();
                toggleMetarsCheckbox(isChecked);
            }
        });
        cbWindSpeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Static.root.setter.putBoolean(Source.Pref.METARS_WIND, isChecked).commit();
                toggleMetarsCheckbox(isChecked);
            }
        });
        cbTemp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Static.root.setter.putBoolean(Source.Pref.METARS_TEMP, isChecked).commit();
                toggleMetarsCheckbox(isChecked);
            }
        });
    }

    /**
     * The fields act as buttons. The dialog title passed here also chooses the allowed range, so
     * each title must keep the word Ceiling, Visibility, Wind or Temperature.
     */
    private void setupEditTextListeners() {
        ceilingLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySettingsAlertDialog("Ceiling Low", ceilingLow);
            }
        });
        ceilingMid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySettingsAlertDialog("Ceiling Medium", ceilingMid);
            }
        });
        ceilingHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySettingsAlertDialog("Ceiling High", ceilingHigh);
            }
        });

        visibilityLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySettingsAlertDialog("Visibility Low", visibilityLow);
            }
        });
        visibilityMid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySettingsAlertDialog("Visibility Medium", visibilityMid);
            }
        });
        visibilityHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySettingsAlertDialog("Visibility High", visibilityHigh);
            }
        });

        windLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySettingsAlertDialog("Wind Speed Low", windLow);
            }
        });
        windMid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySettingsAlertDialog("Wind Speed Medium", windMid);
            }
        });
        windHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySettingsAlertDialog("Wind Speed High", windHigh);
            }
        });

        tempHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySettingsAlertDialog("Temperature High", tempHigh);
            }
        });
        tempLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySettingsAlertDialog("Temperature Low", tempLow);
            }
        });
    }

    private void setupButtonListeners() {
        resetDefaultsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are ceiling, visibility, wind and temperature. Wind fields take row 2 in
                // reversed column order, with low from column 2 and high from column 0;
                // temperature high comes from column 0 and low from column 1.
                int [][] values = metarsManager.defaultMetarValues();
                ceilingLow.setText(String.valueOf(values[0][0]));
                ceilingMid.setText(String.valueOf(values[0][1]));
                ceilingHigh.setText(String.valueOf(values[0][2]));

                visibilityLow.setText(String.valueOf(values[1][0]));
                visibilityMid.setText(String.valueOf(values[1][1]));
                visibilityHigh.setText(String.valueOf(values[1][2]));

                windLow.setText(String.valueOf(values[2][2]));
                windMid.setText(String.valueOf(values[2][1]));
                windHigh.setText(String.valueOf(values[2][0]));

                tempHigh.setText(String.valueOf(values[3][0]));
                tempLow.setText(String.valueOf(values[3][1]));

                // Saving runs only after all nine fields are filled, since saveMetarValues parses
                // every field at once.
                saveMetarValues();
                metarsManager.updateMetarsSymbolsAsync();
            }
        });
        refreshMetarsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volley delivers both callbacks on the main thread, so the widgets can be touched
                // directly inside them.
                StringRequest request = new StringRequest(
                        Request.Method.GET,
                        Source.Urls.MobileMetars(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // If mkdirs fails, the message is printed and the write is still
                                // attempted.
                                File dir = new File(new UserDefined(Static.root).mobilemetars);
                                if (!dir.exists()) {
                                    if(!dir.mkdirs()) {
                                        System.out.println("can't make dirs");
                                    }
                                }
                                File inputFile = new File(dir.getAbsolutePath() + File.separator + "MobileMetars.txt");
                                Libs.writeObjFile(inputFile, response);

                                // The stored timestamp is the saved file's modification time,
                                // formatted in GMT by dateToGMTString so that updateText can split
                                // it.
                                Date date = new Date(inputFile.lastModified());

                                // commit writes synchronously, so updateText on the next line
                                // reads the new value back.
                                Static.root.setter.putString(Source.Pref.METARS_LAST_DOWNLOADED, dateToGMTString(date)).commit();

                                updateText();
                                // Parse the downloaded file in the background
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // parseFile runs off the main thread. updateText has
                                        // already run, so the label changes before parsing
                                        // finishes.
                                        metarsManager.parseFile();
                                    }
                                }).start();
                            }
                        },
                        new Response.ErrorListener() {
                            // A failed request changes nothing: the old file, the timestamp and
                            // the label stay as they were.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
                VolleyDownloader.getInstance(Static.root).addToRequestQueue(request);
            }
        });
    }

    /**
     * Month names follow the default locale. The output splits on spaces into exactly four parts
     * (day, month, year and time), and updateText relies on that.
     */
    public static String dateToGMTString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.setTimeZone(new SimpleTimeZone(0, "GMT"));
        sdf.applyPattern("dd MMM yyyy HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Showing inserts the overlay at index 1 of the map's overlay list, which needs at least one
     * overlay already present, or List.add throws IndexOutOfBoundsException. The layer is created
     * only when absent, but data is loaded on every show; hiding removes and deletes the layer
     * only if it exists.
     */
    private void renderMetarsLayer(boolean isChecked){
        if(isChecked){
            if(metarsManager.getMobileMetarsLayer() == null) {
                mapView.getGraphicsOverlays().add(1, metarsManager.createLayer());
            }
            metarsManager.loadMobileMetars();
        } else {
            if(metarsManager.getMobileMetarsLayer() != null) {
                mapView.getGraphicsOverlays().remove(metarsManager.getMobileMetarsLayer());
                metarsManager.deleteLayer();
            }
        }
    }

    /**
     * A box turned on while any color option is on enables the display box and redraws if METARs
     * are displayed. A box turned off while others remain on redraws only if METARs are displayed;
     * once all four are off, it redraws unconditionally. For example, with ceiling on and display
     * off, turning visibility off causes no redraw.
     */
    private void toggleMetarsCheckbox(boolean isChecked) {
        boolean displayMetars = Static.root.getter.getBoolean(Source.Pref.DISPLAY_METARS, false);
        boolean ceilingChecked = Static.root.getter.getBoolean(Source.Pref.METARS_CEILING, false);
        boolean visibilityChecked = Static.root.getter.getBoolean(Source.Pref.METARS_VISIBILITY, false);
        boolean windSpeedChecked = Static.root.getter.getBoolean(Source.Pref.METARS_WIND, false);
        boolean tempChecked = Static.root.getter.getBoolean(Source.Pref.METARS_TEMP, false);

        if (isChecked) {
            if (ceilingChecked || visibilityChecked || windSpeedChecked || tempChecked) {
                cbDisplayMetars.setEnabled(true);
                cbDisplayMetars.setTextColor(Color.BLACK);
                if(displayMetars) {
                    metarsManager.updateMetarsSymbolsAsync();
                }
            }
        } else {
            if (ceilingChecked || visibilityChecked || windSpeedChecked || tempChecked) {
                if(displayMetars) {
                    metarsManager.updateMetarsSymbolsAsync();
                }
            } else {
                metarsManager.updateMetarsSymbolsAsync();
            }
        }
    }

    /**
     * The range is chosen from the title. Visibility High gives 1 to 20, which is twenty rows;
     * Temperature Low gives -50 to 50, which is 101 rows; Ceiling and Wind titles give 1 to 50.
     */
    private void displaySettingsAlertDialog(final String sender, final EditText t) {
        View view = View.inflate(Static.root, R.layout.dlg_metars_values, null);
        CommonDialogBuilder alert = new CommonDialogBuilder(Static.root);
        alert.setTitle(sender);
        alert.setView(view);
        ListView listView = view.findViewById(R.id.numberPicker);

        int minValue = 1;

        int maxValue = 50;

        // Ceiling and wind use 1..50, visibility 1..20, temperature -50..50
        if (!sender.contains("Ceiling") && !sender.contains("Wind")) {
            if (sender.contains("Visibility")) {
                maxValue = 20;
            } else {
                minValue = -50;
            }
        }

        final ArrayList<Integer> values = new ArrayList<>();
        for (int i = minValue; i <= maxValue; i++) {
            values.add(i);
        }
        Collections.sort(values);
        listView.setAdapter(new MetarsFragment.SimpleAdapter(values));
        final AlertDialog alertDialog = alert.create();

        // The clicked row index maps straight into values, so for temperature row 0 is -50 and row
        // 50 is 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting the text before saveMetarValues means the picked value is included in
                // the save.
                t.setText(String.valueOf(values.get(i)));
                saveMetarValues();
                if(alertDialog != null) {
                    alertDialog.dismiss();
                }
                metarsManager.updateMetarsSymbolsAsync();
            }
        });

        // Skips showing while the activity is finishing, so the dialog is not attached to a
        // closing window.
        if (!Static.root.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Parses all eleven fields together, so a single empty or non-numeric field makes
     * Integer.parseInt throw NumberFormatException and nothing is saved. All puts are batched and
     * written by the single commit at the end.
     */
    private void saveMetarValues() {
        int mcRange1 = Integer.parseInt(String.valueOf(ceilingLow.getText()));
        int mcRange2 = Integer.parseInt(String.valueOf(ceilingMid.getText()));
        int mcRange3 = Integer.parseInt(String.valueOf(ceilingHigh.getText()));

        int mvRange1 = Integer.parseInt(String.valueOf(visibilityLow.getText()));
        int mvRange2 = Integer.parseInt(String.valueOf(visibilityMid.getText()));
        int mvRange3 = Integer.parseInt(String.valueOf(visibilityHigh.getText()));

        int mwRange1 = Integer.parseInt(String.valueOf(windLow.getText()));
        int mwRange2 = Integer.parseInt(String.valueOf(windMid.getText()));
        int mwRange3 = Integer.parseInt(String.valueOf(windHigh.getText()));

        int mtRange1 = Integer.parseInt(String.valueOf(tempLow.getText()));
        int mtRange2 = Integer.parseInt(String.valueOf(tempHigh.getText()));

        Static.root.setter.putInt(Source.Pref.MC_LOW, mcRange1);
        Static.root.setter.putInt(Source.Pref.MC_MID, mcRange2);
        Static.root.setter.putInt(Source.Pref.MC_HIGH, mcRange3);
        Static.root.setter.putInt(Source.Pref.MV_LOW, mvRange1);
        Static.root.setter.putInt(Source.Pref.MV_MID, mvRange2);
        Static.root.setter.putInt(Source.Pref.MV_HIGH, mvRange3);
        Static.root.setter.putInt(Source.Pref.MW_LOW, mwRange1);
        Static.root.setter.putInt(Source.Pref.MW_MID, mwRange2);
        Static.root.setter.putInt(Source.Pref.MW_HIGH, mwRange3);

        Static.root.setter.putInt(Source.Pref.MT_HIGH, mtRange2);
        Static.root.setter.putInt(Source.Pref.MT_LOW, mtRange1);
        Static.root.setter.commit();
    }

    /**
     * Defaults apply when no preference exists: ceiling 5, 10 and 30; visibility 1, 3 and 5; wind
     * 10, 20 and 30; temperature 0 low and 30 high.
     */
    private void setEditTextValues() {
        ceilingLow.setText(String.valueOf(Static.root.getter.getInt(Source.Pref.MC_LOW, 5)));
        ceilingMid.setText(String.valueOf(Static.root.getter.getInt(Source.Pref.MC_MID, 10)));
        ceilingHigh.setText(String.valueOf(Static.root.getter.getInt(Source.Pref.MC_HIGH, 30)));

        visibilityLow.setText(String.valueOf(Static.root.getter.getInt(Source.Pref.MV_LOW, 1)));
        visibilityMid.setText(String.valueOf(Static.root.getter.getInt(Source.Pref.MV_MID, 3)));
        visibilityHigh.setText(String.valueOf(Static.root.getter.getInt(Source.Pref.MV_HIGH, 5)));

        windLow.setText(String.valueOf(Static.root.getter.getInt(Source.Pref.MW_LOW, 10)));
        windMid.setText(String.valueOf(Static.root.getter.getInt(Source.Pref.MW_MID, 20)));
        windHigh.setText(String.valueOf(Static.root.getter.getInt(Source.Pref.MW_HIGH, 30)));

        tempHigh.setText(String.valueOf(Static.root.getter.getInt(Source.Pref.MT_HIGH, 30)));

        tempLow.setText(String.valueOf(Static.root.getter.getInt(Source.Pref.MT_LOW, 0)));
    }

    /**
     * Expects the dateToGMTString layout: dd MMM yyyy HH:mm:ss split on spaces becomes HH:mm:ssZ -
     * yyyy-MMM-dd. A string with fewer than four parts throws ArrayIndexOutOfBoundsException,
     * which is not caught.
     */
    private void updateText() {
        String gmtString = Static.root.getter.getString(Source.Pref.METARS_LAST_DOWNLOADED, "");
        if (!gmtString.equals("")) {
            String[] keys = gmtString.split(" ");
            String t = keys[3] + "Z";
            String d = keys[2] + "-" +  keys[1] + "-" +  keys[0];
            try {
                gmtString = t + " - " + d;
                lastUpdatedText.setText(gmtString);
                lastUpdatedText.setTextColor(colorForDownloadLabel());
            } catch(NullPointerException e) {
                e.getStackTrace();
            }
        } else {
            // An empty preference means no download time was ever stored; the label keeps whatever
            // color it already had.
            lastUpdatedText.setText("File not downloaded");
        }
    }

    /**
     * Age is the current time minus the file's last-modified time, in milliseconds. Above 432000
     * is red, above 324000 orange, otherwise green; for example, an age of 400000 falls in orange.
     * File.lastModified returns 0 for a missing file, so the age becomes the whole epoch time and
     * the label turns red.
     */
    private int colorForDownloadLabel() {
        int color;
        File file = new File(new UserDefined(Static.root).mobilemetars + "MobileMetars.txt");
        long currentTime = System.currentTimeMillis();
        long staleTime = currentTime - file.lastModified();

        //Check for a red stale warning
        if(staleTime > 432000) {
            color = Color.parseColor("#AA0000");
        }
        //Check for an orange stale warning
        else if(staleTime > 324000) {
            color = Color.parseColor("#ff7f00");
        } else {
            //otherwise green
            color = Color.parseColor("#00B700");
        }
        return color;
    }

    /**
     * Backs the picker list with the integer range; each row shows one value in black, with the
     * default typeface.
     */
    private class SimpleAdapter extends BaseAdapter {
        private ArrayList<Integer> items;

        SimpleAdapter(ArrayList<Integer> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the value itself, so temperature rows have negative ids.
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag, which skips inflate and
            // findViewById.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(Static.root, R.layout.item_metar_value_cell, null);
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
