/*
 * Computes the headwind or tailwind and crosswind components of a wind against a runway heading,
 * and shows them with arrows, colored titles, a diagram and a target speed. With an airport
 * bundle, a worker thread parses that airport's runways into pairs, which appear as buttons
 * carrying caution or limit icons. Without one, a 01–36 seekbar with tick labels picks the
 * heading, and the four seekbar positions are restored from preferences and saved again on stop.
 * Seekbar listeners update the shared direction and speed fields and call setTitles, which
 * recomputes the components and starts or stops a thread. That thread posts messages to
 * gusting_handler so the display alternates between steady and gust values. Every method reaches
 * views through the static Widgets fields, so assignWidgets must run before any listener or
 * calculation.
 */
package com.talnebex.go.tools.rwc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Instance state is retained across configuration changes, and the mode is chosen by whether a
 * bundle was passed in.
 */
public class RunwayLayout extends Fragment {

    /**
     * Host activity, used as the Context, for the preferences getter and setter, and for finding
     * runway buttons by id in renderIcons.
     */
    private Root root;

    /**
     * Created on the UI thread in onCreateView; the runway-loading worker posts its view work
     * through it.
     */
    public Handler handler;

    /**
     * listrunways holds the parsed runway pairs. runwaynums lists every runway number shown as a
     * button, in button order, and stays null in seekbar mode, which is how the listeners know to
     * skip calculateRwys.
     */
    private ArrayList<Runways> listrunways;
    private ArrayList<Integer> runwaynums;

    /**
     * Thresholds compared against component magnitudes in the same units as the wind speed
     * seekbars; loaded by refreshPreferences.
     */
    public float tailwind_caution;
    public float tailwind_limit;
    public float crosswind_caution;
    public float crosswind_limit;
    /**
     * minspd and maxspd clamp the wind additive in calculateRefSpeed; percentgust scales the gust
     * excess there, and isSteady picks where the additive comes from.
     */
    public float minspd;
    public float maxspd;
    public float percentwind;
    public float percentgust;
    public boolean isSteady;

    /**
     * Opaque ARGB colors for the title backgrounds: gray below caution, orange from caution up to
     * the limit, red at or above the limit.
     */
    private int LTGRAY;
    private int ORANGE;
    private int RED;

    private DrawDiagram diagram;

    /**
     * RADIAN converts degrees to radians. ywind is positive for a headwind and negative for a
     * tailwind; xwind is positive for wind from the right and negative for wind from the left. The
     * _g values are the same components computed at the gust speed.
     */
    private double RADIAN,runway,direction,ywind,xwind,ywind_g,xwind_g;
    /**
     * Record which title and arrow are currently shown, so setTitles swaps views only when a
     * component changes sign.
     */
    private boolean is_headwind,is_tailwind,is_leftwind,is_rightwind;
    /**
     * gusting_on keeps the animation thread looping. gusting_vis is true while gust values are on
     * screen; it is written by gusting_handler and read by setTitles through synchronized
     * accessors.
     */
    private boolean gusting_on;
    private volatile boolean gusting_vis;

    /**
     * runway_dir is in degrees, which is the runway number times 10; wind_from is in degrees from
     * 10 to 360.
     */
    private int runway_dir,wind_from,wind_speed;

    private Bundle bundle;

    private Thread gusting_anim;
    /**
     * Gust speed, where 0 means no gust. The gust listener keeps it at 0 or at least wind_speed.
     */
    private int gusting_to;

    /**
     * Maps a button id (1000 + runway number) to whether that runway is highlighted. It is null in
     * seekbar mode, and onStop saves preferences only in that case.
     */
    private Map<Integer,Boolean> buttonmap;

    /**
     * Indexes 1 and 2 hold the caution and limit drawables so a threat level can index the array
     * directly; index 0 is never assigned.
     */
    private int[] icon;

    private ProgressDialog pdl_loadingrwys;

    /**
     * Static holders of view references. assignWidgets reassigns them on each onCreateView, so
     * they always point at the latest inflated layout.
     */
    private static class Widgets {
        public static TextView ywind,xwind,title_headwind,title_tailwind,title_xwindleft,title_xwindright,target_speed;
        public static EditText ref_speed;
        public static Button ref_minus;
        public static Button ref_plus;

        /**
         * Drawable resource ids for the four arrow images, set in assignWidgets.
         */
        public static int arrowup;
        public static int arrowleft;
        public static int arrowright;
        public static int arrowdown;

        public static ImageView arrow_ywind,arrow_xwind;

        public static class Runway {
            public static TextView textView;
            public static SeekBar seekBar;
            public static Button inc,dec;
            public static LinearLayout tickmarks,ticknumbs; //for non runway airports
            public static LinearLayout buttonsLayout1,buttonsLayout2,buttonsLayout3;
        }

        public static class WindFrom {
            public static TextView textView;
            public static SeekBar seekBar;
            public static Button inc,dec;
        }

        public static class WindSpeed {
            public static TextView textView;
            public static SeekBar seekBar;
            public static Button inc,dec;
        }

        public static class GustingTo {
            public static TextView textView;
            public static SeekBar seekBar;
            public static Button inc,dec;
        }
    }

    /**
     * Chooses the arrow image and the matching direction flags in setArrow.
     */
    private enum Arrow {
        LEFT,RIGHT,UP,DOWN
    }

    public RunwayLayout() {}
    /**
     * root and bundle must be supplied before onCreateView runs, because nearly every method there
     * dereferences root.
     */
    public RunwayLayout(Root ctx,Bundle bundle) {
        this.root = ctx;
        this.bundle = bundle;
    }

    /**
     * Message 1 shows the gust components prefixed with "G", and message 0 restores the steady
     * ones. The title colors follow whichever set is displayed. The visibility flag is cleared
     * before the steady text is written and set after the gust text is written.
     */
    private Handler gusting_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setGustingVis(false);

                    Widgets.ywind.setText(String.format("%.1f",Math.abs(ywind)));
                    Widgets.xwind.setText(String.format("%.1f",Math.abs(xwind)));

                    setTitleColors(false);

                    break;
                case 1:
                    Widgets.ywind.setText(String.format("G%.1f",Math.abs(ywind_g)));
                    Widgets.xwind.setText(String.format("G%.1f",Math.abs(xwind_g)));

                    setGustingVis(true);

                    setTitleColors(true);

                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, and with it the runway lists and wind fields, alive across activity
        // recreation.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the runway seekbar position in the outgoing state under its own preference key.
        outState.putInt(Source.Pref.RWC_PREVRWY2,Widgets.Runway.seekBar.getProgress());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__tools_xwindcalc,container,false);

        // Registers this fragment in slot 1; slot 0 is read later as the RunwayMenu when the
        // airport id is shown.
        Root.currentfragment[1] = this;

        handler = new Handler();

        // pi/180 ≈ 0.0174533, so 90 degrees becomes pi/2 ≈ 1.5708.
        RADIAN = 1.74532925199432957692222222222e-2;
        runway = direction = ywind = xwind = ywind_g = xwind_g = 0;

        // Starts as if the headwind and left titles are showing, so a first positive y or negative
        // x component does not re-set views.
        is_headwind = true;
        is_tailwind = false;
        is_leftwind = true;
        is_rightwind = false;

        gusting_on = false;
        gusting_vis = false;

        // Loads the thresholds and speed settings before any listener or color calculation can
        // read them.
        refreshPreferences();

        LTGRAY = 0xFFC1C1C1;
        ORANGE = 0xFFFF8A15;
        RED = 0xFFFF0000;

        icon = new int[3];

        // The diagram is square: 200dp on tablets and 150dp otherwise.
        int w, h;
        if (DeviceUtils.isTablet(root)) {
            w = Static.dp(200); h = Static.dp(200);
        }
        else {
            w = Static.dp(150); h = Static.dp(150);
        }

        diagram = new DrawDiagram(root,w,h);

        diagram.setBackgroundColor(Color.WHITE);
        diagram.setLayoutParams(new RelativeLayout.LayoutParams(w,h));
        diagram.setArrowColor(Color.parseColor("#156f99"));

        runway_dir = 180;
        wind_from = 180;

        // The diagram takes the runway as its number (180 / 10 = 18) and the wind in degrees.
        diagram.setDirections(runway_dir/10,wind_from);

        RelativeLayout layoutDiagram = (RelativeLayout)view.findViewById(R.id.layoutDiagram);
        layoutDiagram.addView(diagram);

        // Must come before the listeners below, which all read the static Widgets fields.
        assignWidgets(view);

        // The progress is the runway number, and 0 is shown and used as 01. For example, progress
        // 27 displays "27" and sets runway_dir to 270. A runway change does not call
        // calculateRwys, because the per-runway icons do not depend on the selected runway.
        Widgets.Runway.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int rwy;

                if (progress == 0) rwy = 1;
                else rwy = progress;

                Widgets.Runway.textView.setText(String.format("%02d",rwy));

                runway_dir = rwy * 10;

                setTitles();

                diagram.setDirections(rwy,wind_from);
                diagram.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // The progress is the wind direction in tens of degrees, with 0 treated as 1. So progress
        // 18 shows "180" and progress 0 shows "010", although the bar itself stays at 0.
        Widgets.WindFrom.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) progress = 1;

                Widgets.WindFrom.textView.setText(String.format("%03d",progress * 10));

                wind_from = progress * 10;

                setTitles();

                diagram.setDirections(runway_dir/10,wind_from);
                diagram.invalidate();

                if (runwaynums != null) calculateRwys();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Any change in steady speed resets the gust bar to 0. That fires the gust listener
        // programmatically, which clears gusting_to before the titles and icons are recomputed.
        Widgets.WindSpeed.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Widgets.WindSpeed.textView.setText(Integer.toString(progress));

                if (Widgets.GustingTo.seekBar.getProgress() != 0) Widgets.GustingTo.seekBar.setProgress(0);

                wind_speed = progress;

                setTitles();

                if (runwaynums != null) calculateRwys();

                calculateRefSpeed();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Keeps the gust at 0 or at least the steady speed. A user drag below the steady speed
        // snaps up to it: with a speed of 12, dragging to 8 gives 12. A programmatic value of 1
        // becomes the steady speed, other programmatic values below it become 0, and a steady
        // speed of 0 forces the gust to 0.
        Widgets.GustingTo.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int final_progress;

                if (wind_speed != 0) {
                    if (fromUser) {
                        if (progress < wind_speed) final_progress = wind_speed;
                        else final_progress = progress;
                    }
                    else {
                        if (progress == 1) final_progress = wind_speed;
                        else if(progress < wind_speed) final_progress = 0;
                        else final_progress = progress;
                    }
                }
                else final_progress = 0;

                // Re-entering the listener from here sees a value that already satisfies the rules
                // above, so it settles and does not loop.
                seekBar.setProgress(final_progress);

                gusting_to = final_progress;

                Widgets.GustingTo.textView.setText(Integer.toString(final_progress));

                setTitles();

                if (runwaynums != null) calculateRwys();

                calculateRefSpeed();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Each inc/dec button gets an IncDecListener bound to its own seekbar, with a step sign of
        // +1 or -1.
        Widgets.Runway.inc.setOnClickListener(new IncDecListener(Widgets.Runway.seekBar,1));
        Widgets.Runway.dec.setOnClickListener(new IncDecListener(Widgets.Runway.seekBar,-1));
        Widgets.WindFrom.inc.setOnClickListener(new IncDecListener(Widgets.WindFrom.seekBar,1));
        Widgets.WindFrom.dec.setOnClickListener(new IncDecListener(Widgets.WindFrom.seekBar,-1));
        Widgets.WindSpeed.inc.setOnClickListener(new IncDecListener(Widgets.WindSpeed.seekBar,1));
        Widgets.WindSpeed.dec.setOnClickListener(new IncDecListener(Widgets.WindSpeed.seekBar,-1));
        Widgets.GustingTo.inc.setOnClickListener(new IncDecListener(Widgets.GustingTo.seekBar,1));
        Widgets.GustingTo.dec.setOnClickListener(new IncDecListener(Widgets.GustingTo.seekBar,-1));

        // Airport mode: runway buttons replace the seekbar, and nothing is restored from or saved
        // to preferences.
        if (bundle != null) {
            icon[1] = R.drawable.icon_caution;
            icon[2] = R.drawable.icon_limit;

            buttonmap = new HashMap<>();

            // Keys written by displayAirportResultFor. INDEXOF is the line number of this airport
            // in both cache lists.
            final String id = bundle.getString("ID");
            final int indexOf = bundle.getInt("INDEXOF");

            Widgets.WindFrom.textView.setText("180");
            Widgets.WindSpeed.textView.setText("0");
            Widgets.GustingTo.textView.setText("0");

            // Non-cancelable, so the user cannot interact until the runway parse finishes and the
            // posted code dismisses it.
            pdl_loadingrwys = new ProgressDialog(root);
            pdl_loadingrwys.setCancelable(false);
            pdl_loadingrwys.setIndeterminate(true);
            pdl_loadingrwys.setMessage("Please wait...\n\nLoading runways");
            pdl_loadingrwys.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads the whole rwymap2 list off the UI thread and parses only the line for
                    // this airport.
                    listrunways = RwyUtil.parseRunways(Libs.readListFile(new UserDefined(root).tools + "rwymap2").get(indexOf));

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Created only here, so listener callbacks that fire before loading
                            // completes see null and skip calculateRwys.
                            runwaynums = new ArrayList<>();

                            // With -1 the first runway of the first pair is highlighted. This call
                            // also fills runwaynums and buttonmap.
                            drawRunwayButtons(-1);

                            pdl_loadingrwys.dismiss();

                            // With no runways the defaults stay in place, and neither the seekbar
                            // nor the menu is touched.
                            if (runwaynums.size() < 1) return;

                            // The hidden runway seekbar still drives runway_dir, the titles and
                            // the diagram through its listener.
                            Widgets.Runway.seekBar.setProgress(runwaynums.get(0));

                            calculateRwys();

                            // Only when the menu fragment in slot 0 is a RunwayMenu does it show
                            // this airport id and open the change dialog from its button.
                            if (Root.isCorrectMenu(RunwayMenu.class)) {
                                RunwayMenu menu = (RunwayMenu)Root.currentfragment[0];

                                menu.airport_id.setText(id);
                                menu.change_id.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        changeAirport();
                                    }
                                });
                            }
                        }
                    });
                }
            }).start();
        }
        else {
            // Seekbar mode. A null buttonmap tells onStop to save the four positions.
            buttonmap = null;

            generateTicks();

            int[] previous = new int[4];

            // Defaults are 18 for the runway and for the wind (180 degrees), and 0 for both
            // speeds.
            previous[0] = root.getter.getInt(Source.Pref.RWC_PREVRWY,18);
            previous[1] = root.getter.getInt(Source.Pref.RWC_PREVWINDDIR,18);
            previous[2] = root.getter.getInt(Source.Pref.RWC_PREVWINDSPEED,0);
            previous[3] = root.getter.getInt(Source.Pref.RWC_PREVGUSTING,0);

            Widgets.Runway.seekBar.setProgress(previous[0]);

            // setProgress raises no change event when the bar already holds that value. The
            // listener's work for the default value is therefore repeated here by hand, and the
            // same applies to the blocks below.
            if (previous[0] == 18) {
                Widgets.Runway.textView.setText(String.format("%02d",18));
                runway_dir = 180;
                setTitles();
                diagram.setDirections(18,wind_from);
                diagram.invalidate();
            }

            Widgets.WindFrom.seekBar.setProgress(previous[1]);

            if (previous[1] == 18) {
                Widgets.WindFrom.textView.setText(String.format("%03d",180));
                wind_from = 180;
                setTitles();
                diagram.setDirections(runway_dir/10,wind_from);
                diagram.invalidate();
            }

            // The speed must be restored before the gust, because its listener resets the gust bar
            // to 0.
            Widgets.WindSpeed.seekBar.setProgress(previous[2]);

            if (previous[2] == 0) {
                Widgets.WindSpeed.textView.setText(Integer.toString(0));
                wind_speed = 0;
                setTitles();
            }

            // The restore is programmatic, so the listener's programmatic rule applies: a saved
            // gust below the steady speed becomes 0, and a saved 1 becomes the steady speed.
            Widgets.GustingTo.seekBar.setProgress(previous[3]);

            if (previous[3] == 0) {
                gusting_to = 0;
                Widgets.GustingTo.textView.setText(Integer.toString(0));
                setTitles();
            }
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only seekbar mode persists its positions; airport mode leaves the saved values
        // untouched.
        if (buttonmap == null) {
            root.setter.putInt(Source.Pref.RWC_PREVRWY,Widgets.Runway.seekBar.getProgress());
            root.setter.putInt(Source.Pref.RWC_PREVWINDDIR,Widgets.WindFrom.seekBar.getProgress());
            root.setter.putInt(Source.Pref.RWC_PREVWINDSPEED,Widgets.WindSpeed.seekBar.getProgress());
            root.setter.putInt(Source.Pref.RWC_PREVGUSTING,Widgets.GustingTo.seekBar.getProgress());
            root.setter.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the gust animation so it stops posting to gusting_handler once the fragment is
        // destroyed.
        if (gusting_anim != null) {
            if (gusting_anim.isAlive()) {
                gusting_anim.interrupt();
                gusting_anim = null;
                gusting_on = false;
            }
        }
    }

    /**
     * Prompts for an airport id, prefilled with the last one found, and searches for it on Search.
     */
    public void changeAirport() {
        final CommonDialogBuilder cdb = new CommonDialogBuilder(root);
        cdb.setTitle("Airport ID");

        View view = LayoutInflater.from(root).inflate(R.layout.dlg_airportid, null);

        final EditText query = view.findViewById(R.id.editAirportId);
        query.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        String activeAirport = root.getter.getString(Source.Pref.PERSIST_ACTIVE_AIRPORT, null);
        if (activeAirport != null) query.setText(activeAirport);

        cdb.setView(view);

        cdb.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();

                displayAirportResultFor(query.getText().toString());
            }
        });

        cdb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        cdb.setCancelable(true);
        cdb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        AlertDialog dlg = cdb.create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();

        int width;
        if (DeviceUtils.isTablet(root)) width = Static.dp(400);
        else width = Static.dp(350);

        // Width is 400dp on tablets and 350dp otherwise; the window is then shifted horizontally
        // by the app-wide x offset.
        dlg.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.x = (int)(params.x + Static.getXOffset());

        dlg.getWindow().setAttributes(params);
    }

    private void displayAirportResultFor(String airportId) {
        // Ids are trimmed and uppercased, and a three-letter id gets a "K" prefix, so " sfo"
        // becomes "KSFO".
        airportId = airportId.trim().toUpperCase();
        if (airportId.length() == 3) airportId = "K" + airportId;

        UserDefined ud = new UserDefined(root);
        File[] files = new File[] {
                new File(ud.tools + "rwymap1"),
                new File(ud.tools + "rwymap2")
        };

        ArrayList<String> identifiers = null;

        // If either cache is missing, both are rebuilt from rwys.dat. Each line is split on
        // commas; field 0 goes into the identifier list and field 1 into the runway-line list at
        // the same index. A first line containing "volume" is dropped as a header.
        if (!files[0].exists() || !files[1].exists()) {
            ArrayList<String> raw = Libs.readListFile(ud.tools + "rwys.dat");

            if (raw.get(0).contains("volume")) {
                raw.remove(0);
                raw.trimToSize();
            }

            identifiers = new ArrayList<>(raw.size());
            ArrayList<String> lines = new ArrayList<>(raw.size());

            for (String s : raw) {
                String[] elements = s.split("[,]");

                identifiers.add(elements[0]);
                lines.add(elements[1]);
            }

            identifiers.trimToSize();
            lines.trimToSize();

            Libs.writeObjFile(files[0],identifiers);
            Libs.writeObjFile(files[1],lines);
        }

        // When the caches already existed, only the identifier list is read here; the runway line
        // is read later by index in airport mode.
        if (identifiers == null) identifiers = Libs.readListFile(files[0].getAbsolutePath());

        // Matching is exact and takes the first occurrence, so the index also selects the runway
        // line in rwymap2.
        int index = identifiers.indexOf(airportId);

        if (index == -1) CTToast.showStatusMessage(root,airportId + " not found");
        else {
            // Remembers the id to prefill the next search, then passes ID and INDEXOF to
            // loadToolsFragment.
            root.setter.putString(Source.Pref.PERSIST_ACTIVE_AIRPORT,airportId);
            root.setter.commit();

            Bundle bundle = new Bundle();
            bundle.putString("ID",airportId);
            bundle.putInt("INDEXOF",index);
            root.loadToolsFragment("$rwcwithap",bundle);
        }
    }

    /**
     * Recomputes both components and swaps titles and arrows only when a sign changes; a component
     * of exactly 0 keeps the current title. Example: runway 36 with wind 330 at 20 gives diff -30
     * degrees, y = 20·cos(-30°) ≈ 17.3 (headwind, down arrow) and x = 20·sin(-30°) = -10 (left
     * crosswind).
     */
    private void setTitles() {
        ywind = calculateYWind();

        if (ywind > 0 && !is_headwind) {
            Widgets.title_headwind.setVisibility(View.VISIBLE);
            Widgets.title_tailwind.setVisibility(View.GONE);
            setArrow(Arrow.DOWN);
        }
        else if (ywind < 0) {
            if (!is_tailwind) {
                Widgets.title_headwind.setVisibility(View.GONE);
                Widgets.title_tailwind.setVisibility(View.VISIBLE);
                setArrow(Arrow.UP);
            }

            // While steady values are on screen, colors are refreshed from the steady components.
            if (!getGustingVis()) setTitleColors(false);
        }

        // With a gust, the gust component is always updated. Its text and colors are written at
        // once only while the gust phase is showing; otherwise the next handler message shows it.
        if (gusting_to != 0) {
            ywind_g = calculateYWindGust();

            if (getGustingVis()) {
                setTitleColors(true);
                Widgets.ywind.setText(String.format("G%.1f",Math.abs(ywind_g)));
            }
        }
        else {
            Widgets.ywind.setText(String.format("%.1f",Math.abs(ywind)));
            setTitleColors(false);
        }

        // The crosswind is handled the same way as the along-runway component: positive swaps to
        // the right title, negative to the left.
        xwind = calculateXWind();

        if (xwind > 0 && !is_rightwind) {
            Widgets.title_xwindright.setVisibility(View.VISIBLE);
            Widgets.title_xwindleft.setVisibility(View.GONE);
            setArrow(Arrow.RIGHT);
        }
        else if (xwind < 0) {
            if (!is_leftwind) {
                Widgets.title_xwindright.setVisibility(View.GONE);
                Widgets.title_xwindleft.setVisibility(View.VISIBLE);
                setArrow(Arrow.LEFT);
            }

            if (!getGustingVis()) setTitleColors(false);
        }

        if (gusting_to != 0) {
            xwind_g = calculateXWindGust();
            if (getGustingVis()) {
                setTitleColors(true);
                Widgets.xwind.setText(String.format("G%.1f",Math.abs(xwind_g)));
            }
        }
        else {
            Widgets.xwind.setText(String.format("%.1f",Math.abs(xwind)));
            setTitleColors(false);
        }

        // setGusting(true) starts a new thread on each call, so the getGusting check prevents a
        // second animation thread from stacking on a running one.
        if (gusting_to != 0) {
            if (!getGusting()) setGusting(true);
        }
        else {
            setGusting(false);
        }
    }

    /**
     * Only the tailwind and crosswind titles are colored; the headwind title never is. With the
     * default tailwind caution 0 and limit 10, a tailwind of 4 is orange and 10 is red. With the
     * crosswind defaults 10 and 15, a crosswind of 12 is orange. If a caution is at or above its
     * limit, the orange range is empty.
     */
    private void setTitleColors(boolean isGusting) {
        double abs_ywind, abs_xwind;

        if (isGusting) {
            abs_ywind = Math.abs(ywind_g);
            abs_xwind = Math.abs(xwind_g);
        }
        else {
            abs_ywind = Math.abs(ywind);
            abs_xwind = Math.abs(xwind);
        }

        // A zero magnitude is gray even when the caution threshold is 0, which would otherwise
        // make it orange.
        if (abs_ywind == 0) {
            Widgets.title_tailwind.setBackgroundColor(LTGRAY);
        }
        else if (abs_ywind >= tailwind_caution && abs_ywind < tailwind_limit) {
            Widgets.title_tailwind.setBackgroundColor(ORANGE);
        }
        else if (abs_ywind >= tailwind_limit){
            Widgets.title_tailwind.setBackgroundColor(RED);
        }
        else {
            Widgets.title_tailwind.setBackgroundColor(LTGRAY);
        }

        if (abs_xwind == 0) {
            Widgets.title_xwindleft.setBackgroundColor(LTGRAY);
            Widgets.title_xwindright.setBackgroundColor(LTGRAY);
        }
        else if (abs_xwind >= crosswind_caution && abs_xwind < crosswind_limit) {
            Widgets.title_xwindleft.setBackgroundColor(ORANGE);
            Widgets.title_xwindright.setBackgroundColor(ORANGE);
        }
        else if (abs_xwind >= crosswind_limit) {
            Widgets.title_xwindleft.setBackgroundColor(RED);
            Widgets.title_xwindright.setBackgroundColor(RED);
        }
        else {
            Widgets.title_xwindleft.setBackgroundColor(LTGRAY);
            Widgets.title_xwindright.setBackgroundColor(LTGRAY);
        }
    }

    /**
     * cos(wind - runway) is positive when the wind comes from within 90 degrees of the runway
     * heading. Each of these four methods also stores the radian values in runway and direction.
     */
    private double calculateYWind() {
        runway = runway_dir * RADIAN;
        direction = wind_from * RADIAN;
        return wind_speed * Math.cos(direction - runway);
    }

    private double calculateXWind() {
        runway = runway_dir * RADIAN;
        direction = wind_from * RADIAN;
        return wind_speed * Math.sin(direction - runway);
    }

    private double calculateYWindGust() {
        runway = runway_dir * RADIAN;
        direction = wind_from * RADIAN;
        return gusting_to * Math.cos(direction - runway);
    }

    private double calculateXWindGust() {
        runway = runway_dir * RADIAN;
        direction = wind_from * RADIAN;
        return gusting_to * Math.sin(direction - runway);
    }

    /**
     * The thread alternates message 1 (gust) and message 0 (steady) every 2 seconds while
     * gusting_on is true. An interrupt during sleep sends a final 0 so the steady values are left
     * showing, then exits. Clearing the flag alone also ends the loop at its next check.
     */
    private synchronized void setGusting(boolean gusting) {
        gusting_on = gusting;

        if (gusting) {
            gusting_anim = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (getGusting()) {
                        try {
                            gusting_handler.sendEmptyMessage(1);
                            Thread.sleep(2000);
                            gusting_handler.sendEmptyMessage(0);
                            Thread.sleep(2000);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                            gusting_handler.sendEmptyMessage(0);
                            break;
                        }
                    }
                }
            });

            gusting_anim.start();
        }
        else {
            if (gusting_anim != null) {
                if (gusting_anim.isAlive()) {
                    gusting_anim.interrupt();
                    gusting_anim = null;
                }
            }
        }
    }

    /**
     * These accessors synchronize on the fragment, which is the same lock setGusting holds, so
     * reads from the animation thread see the latest flag.
     */
    private synchronized boolean getGusting() {
        return gusting_on;
    }

    private synchronized void setGustingVis(boolean visible) {
        gusting_vis = visible;
    }

    private synchronized boolean getGustingVis() {
        return gusting_vis;
    }

    /**
     * UP marks a tailwind and DOWN a headwind; LEFT and RIGHT set the crosswind flags that
     * setTitles checks before swapping.
     */
    private void setArrow(Arrow option) {
        switch (option) {
            case UP:
                Widgets.arrow_ywind.setImageResource(Widgets.arrowup);
                is_tailwind = true;
                is_headwind = false;
                break;
            case DOWN:
                Widgets.arrow_ywind.setImageResource(Widgets.arrowdown);
                is_tailwind = false;
                is_headwind = true;
                break;
            case LEFT:
                Widgets.arrow_xwind.setImageResource(Widgets.arrowleft);
                is_leftwind = true;
                is_rightwind = false;
                break;
            case RIGHT:
                Widgets.arrow_xwind.setImageResource(Widgets.arrowright);
                is_leftwind = false;
                is_rightwind = true;
                break;
        }
    }

    /**
     * The seekbar with its ticks and the three button rows are mutually exclusive: showing one
     * hides the other.
     */
    private void toggleSeekBarVis(boolean showSeekBar) {
        Widgets.Runway.seekBar.setVisibility(showSeekBar ? View.VISIBLE : View.GONE);
        Widgets.Runway.tickmarks.setVisibility(showSeekBar ? View.VISIBLE : View.GONE);
        Widgets.Runway.ticknumbs.setVisibility(showSeekBar ? View.VISIBLE : View.GONE);

        Widgets.Runway.buttonsLayout1.setVisibility(showSeekBar ? View.GONE : View.VISIBLE);
        Widgets.Runway.buttonsLayout2.setVisibility(showSeekBar ? View.GONE : View.VISIBLE);
        Widgets.Runway.buttonsLayout3.setVisibility(showSeekBar ? View.GONE : View.VISIBLE);
    }

    /**
     * The id 1000 + num links the button to buttonmap and renderIcons. A click parses the label
     * back to a number ("09" gives 9), moves the runway seekbar, marks only this button active,
     * and rebuilds every row, because the styling is fixed when a button is created.
     */
    private Button createButton(int num,boolean active) {
        Button btn = new Button(root,null,R.style.ct_button_white);

        if (active) {
            btn.setTextColor(root.getResources().getColor(R.color.talnebexAccent));
            btn.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else {
            btn.setTypeface(Typeface.DEFAULT);
            btn.setTextColor(root.getResources().getColor(R.color.talnebexBlue));
        }

        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,26);

        btn.setText(String.format("%02d",num));
        btn.setGravity(Gravity.CENTER);
        btn.setId(1000 + num);

        // A width of 0 with weight 1 shares the row equally, and the caller sets weightSum to the
        // number of buttons in that row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Static.dp(0), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5,5,5,5);
        params.weight = 1f;
        btn.setLayoutParams(params);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int rwy_num = Integer.parseInt(((Button)v).getText().toString());
                Widgets.Runway.seekBar.setProgress(rwy_num);

                Iterator map_it = buttonmap.entrySet().iterator();

                while (map_it.hasNext()) {
                    Map.Entry pair = (Map.Entry)map_it.next();
                    pair.setValue(false);
                }

                buttonmap.put(v.getId(),true);

                regenerateRwyLayout();
            }
        });

        return btn;
    }

    /**
     * Rebuilds the buttons from buttonmap states. Two runway pairs fit per row, across at most
     * three rows, so pairs beyond six add no buttons. Example: three pairs put two in row 1
     * (weightSum 4) and one in row 2 (weightSum 2). New buttons have no icons, hence the final
     * calculateRwys.
     */
    private void regenerateRwyLayout() {
        Widgets.Runway.buttonsLayout1.removeAllViews();
        Widgets.Runway.buttonsLayout2.removeAllViews();
        Widgets.Runway.buttonsLayout3.removeAllViews();

        toggleSeekBarVis(false);

        int group_size = listrunways.size();

        if (group_size <= 2) {
            Widgets.Runway.buttonsLayout1.setWeightSum(group_size * 2);

            for (Runways rs : listrunways) {
                Button btn1 = createButton(rs.runway0,buttonmap.get(rs.runway0 + 1000));
                Widgets.Runway.buttonsLayout1.addView(btn1);

                Button btn2 = createButton(rs.runway1,buttonmap.get(rs.runway1 + 1000));
                Widgets.Runway.buttonsLayout1.addView(btn2);
            }
        }
        else if (group_size <= 4) {
            Widgets.Runway.buttonsLayout1.setWeightSum(4);
            Widgets.Runway.buttonsLayout2.setWeightSum((group_size - 2) * 2);

            int counter = 1;

            for (Runways rs : listrunways) {
                LinearLayout buttonsLayout;
                if (counter <= 2) buttonsLayout = Widgets.Runway.buttonsLayout1;
                else buttonsLayout = Widgets.Runway.buttonsLayout2;

                Button btn1 = createButton(rs.runway0,buttonmap.get(rs.runway0 + 1000));
                buttonsLayout.addView(btn1);

                Button btn2 = createButton(rs.runway1,buttonmap.get(rs.runway1 + 1000));
                buttonsLayout.addView(btn2);

                counter++;
            }
        }
        else if (group_size <= 6) {
            Widgets.Runway.buttonsLayout1.setWeightSum(4);
            Widgets.Runway.buttonsLayout2.setWeightSum(4);
            Widgets.Runway.buttonsLayout3.setWeightSum((group_size - 4) * 2);

            int counter = 1;

            for (Runways rs : listrunways) {
                LinearLayout buttonsLayout;
                if (counter <= 2) buttonsLayout = Widgets.Runway.buttonsLayout1;
                else if (counter <= 4) buttonsLayout = Widgets.Runway.buttonsLayout2;
                else buttonsLayout = Widgets.Runway.buttonsLayout3;

                Button btn1 = createButton(rs.runway0,buttonmap.get(rs.runway0 + 1000));
                buttonsLayout.addView(btn1);

                Button btn2 = createButton(rs.runway1,buttonmap.get(rs.runway1 + 1000));
                buttonsLayout.addView(btn2);

                counter++;
            }
        }

        calculateRwys();
    }

    /**
     * Builds the buttons and fills runwaynums and buttonmap in the same order. With start -1 the
     * first runway of the first pair is highlighted; otherwise any button whose number equals
     * start is highlighted. Row layout matches regenerateRwyLayout.
     */
    private void drawRunwayButtons(int start) {
        Widgets.Runway.buttonsLayout1.removeAllViews();
        Widgets.Runway.buttonsLayout2.removeAllViews();
        Widgets.Runway.buttonsLayout3.removeAllViews();

        toggleSeekBarVis(false);

        int group_size = listrunways.size();

        if (group_size <= 2) {
            Widgets.Runway.buttonsLayout1.setWeightSum(group_size * 2);

            // first is consumed by the first pair only, so for start -1 exactly one button begins
            // active.
            boolean first = (start == -1);

            for (Runways rs : listrunways) {
                Button btn1,btn2;

                if (first) {
                    btn1 = createButton(rs.runway0,true);
                    Widgets.Runway.buttonsLayout1.addView(btn1);
                    runwaynums.add(rs.runway0);
                    buttonmap.put(btn1.getId(),true);
                    first = false;
                }
                else {
                    btn1 = createButton(rs.runway0, (rs.runway0 == start) ? true : false);
                    Widgets.Runway.buttonsLayout1.addView(btn1);
                    runwaynums.add(rs.runway0);
                    buttonmap.put(btn1.getId(), (rs.runway0 == start) ? true : false);
                }

                btn2 = createButton(rs.runway1, (rs.runway1 == start) ? true : false);
                Widgets.Runway.buttonsLayout1.addView(btn2);
                runwaynums.add(rs.runway1);
                buttonmap.put(btn2.getId(), (rs.runway1 == start) ? true : false);
            }
        }
        else if (group_size <= 4) {
            Widgets.Runway.buttonsLayout1.setWeightSum(4);
            Widgets.Runway.buttonsLayout2.setWeightSum((group_size - 2) * 2);

            int counter = 1;

            boolean first = (start == -1);

            for (Runways rs : listrunways) {
                LinearLayout buttonsLayout;
                if (counter <= 2) buttonsLayout = Widgets.Runway.buttonsLayout1;
                else buttonsLayout = Widgets.Runway.buttonsLayout2;

                Button btn1,btn2;

                if (first) {
                    btn1 = createButton(rs.runway0,true);
                    buttonsLayout.addView(btn1);
                    runwaynums.add(rs.runway0);
                    buttonmap.put(btn1.getId(),true);
                    first = false;
                }
                else {
                    btn1 = createButton(rs.runway0, (rs.runway0 == start) ? true : false);
                    buttonsLayout.addView(btn1);
                    runwaynums.add(rs.runway0);
                    buttonmap.put(btn1.getId(), (rs.runway0 == start) ? true : false);
                }

                btn2 = createButton(rs.runway1, (rs.runway1 == start) ? true : false);
                buttonsLayout.addView(btn2);
                runwaynums.add(rs.runway1);
                buttonmap.put(btn2.getId(), (rs.runway1 == start) ? true : false);

                counter++;
            }
        }
        else if (group_size <= 6) {
            Widgets.Runway.buttonsLayout1.setWeightSum(4);
            Widgets.Runway.buttonsLayout2.setWeightSum(4);
            Widgets.Runway.buttonsLayout3.setWeightSum((group_size - 4) * 2);

            int counter = 1;

            boolean first = (start == -1);

            for (Runways rs : listrunways) {
                LinearLayout buttonsLayout;
                if (counter <= 2) buttonsLayout = Widgets.Runway.buttonsLayout1;
                else if (counter <= 4) buttonsLayout = Widgets.Runway.buttonsLayout2;
                else buttonsLayout = Widgets.Runway.buttonsLayout3;

                Button btn1,btn2;

                if (first) {
                    btn1 = createButton(rs.runway0,true);
                    buttonsLayout.addView(btn1);
                    runwaynums.add(rs.runway0);
                    buttonmap.put(btn1.getId(),true);
                    first = false;
                }
                else {
                    btn1 = createButton(rs.runway0, (rs.runway0 == start) ? true : false);
                    buttonsLayout.addView(btn1);
                    runwaynums.add(rs.runway0);
                    buttonmap.put(btn1.getId(), (rs.runway0 == start) ? true : false);
                }

                btn2 = createButton(rs.runway1, (rs.runway1 == start) ? true : false);
                buttonsLayout.addView(btn2);
                runwaynums.add(rs.runway1);
                buttonmap.put(btn2.getId(), (rs.runway1 == start) ? true : false);

                counter++;
            }
        }
    }

    /**
     * Builds two weighted halves of tick marks: left, center and right ticks in the first half,
     * and center and right ticks in the second. That gives five marks across the bar, labelled 01,
     * 18 and 36 beneath.
     */
    private void generateTicks() {
        toggleSeekBarVis(true);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.weight = 1f;
        params1.leftMargin = Static.dp(15);

        RelativeLayout layout1 = new RelativeLayout(root);
        layout1.setLayoutParams(params1);

        Widgets.Runway.tickmarks.setWeightSum(2f);

        View v1 = new View(root);
        v1.setLayoutParams(new RelativeLayout.LayoutParams(Static.dp(1),Static.dp(3)));
        v1.setBackgroundColor(Color.BLACK);
        layout1.addView(v1);

        View v2 = new View(root);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(Static.dp(1),Static.dp(3));
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        v2.setLayoutParams(params2);
        v2.setBackgroundColor(Color.BLACK);
        layout1.addView(v2);

        View v3 = new View(root);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(Static.dp(1),Static.dp(3));
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        v3.setLayoutParams(params3);
        v3.setBackgroundColor(Color.BLACK);
        layout1.addView(v3);

        Widgets.Runway.tickmarks.addView(layout1);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params4.weight = 1f;
        // The -1dp left margin pulls the second half against the right tick of the first, so the
        // boundary tick lines up.
        params4.leftMargin = Static.dp(-1);
        params4.rightMargin = Static.dp(15);

        RelativeLayout layout2 = new RelativeLayout(root);
        layout2.setLayoutParams(params4);

        View v4 = new View(root);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(Static.dp(1),Static.dp(3));
        params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        v4.setLayoutParams(params5);
        v4.setBackgroundColor(Color.BLACK);
        layout2.addView(v4);

        View v5 = new View(root);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(Static.dp(1),Static.dp(3));
        params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        v5.setLayoutParams(params6);
        v5.setBackgroundColor(Color.BLACK);
        layout2.addView(v5);

        Widgets.Runway.tickmarks.addView(layout2);

        LinearLayout.LayoutParams paramsNum1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsNum1.weight = 1f;
        paramsNum1.leftMargin = Static.dp(7);

        TextView num1 = new TextView(root);
        num1.setLayoutParams(paramsNum1);
        num1.setTextColor(Color.BLACK);
        num1.setTypeface(Typeface.MONOSPACE);
        num1.setText("01");
        Widgets.Runway.ticknumbs.addView(num1);

        LinearLayout.LayoutParams paramsNum2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsNum2.weight = 1f;

        TextView num2 = new TextView(root);
        num2.setLayoutParams(paramsNum2);
        num2.setTextColor(Color.BLACK);
        num2.setTypeface(Typeface.MONOSPACE);
        num2.setGravity(Gravity.CENTER);
        num2.setText("18");
        Widgets.Runway.ticknumbs.addView(num2);

        LinearLayout.LayoutParams paramsNum3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsNum3.weight = 1f;
        paramsNum3.rightMargin = Static.dp(7);

        TextView num3 = new TextView(root);
        num3.setLayoutParams(paramsNum3);
        num3.setTextColor(Color.BLACK);
        num3.setTypeface(Typeface.MONOSPACE);
        num3.setGravity(Gravity.RIGHT);
        num3.setText("36");
        Widgets.Runway.ticknumbs.addView(num3);
    }

    /**
     * Binds every static widget reference to the new view. It also wires the reference speed field
     * so that each edit, and each plus or minus step, recomputes the target speed.
     */
    private void assignWidgets(View view) {
        Widgets.xwind = (TextView)view.findViewById(R.id.textCrosswind);
        Widgets.ywind = (TextView)view.findViewById(R.id.textHeadwind);
        Widgets.title_headwind = (TextView)view.findViewById(R.id.textHWind);
        Widgets.title_tailwind = (TextView)view.findViewById(R.id.textTWind);
        Widgets.title_xwindleft = (TextView)view.findViewById(R.id.textXWindLeft);
        Widgets.title_xwindright = (TextView)view.findViewById(R.id.textXWindRight);
        Widgets.target_speed = (TextView)view.findViewById(R.id.targetspeed_text);

        Widgets.ref_speed = (EditText)view.findViewById(R.id.refspeed_text);
        Widgets.ref_minus = (Button)view.findViewById(R.id.ref_minus);
        Widgets.ref_plus = (Button)view.findViewById(R.id.ref_plus);
        Widgets.ref_speed.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                calculateRefSpeed();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // An empty or zero reference speed is left alone. Otherwise it steps by 1 and is rounded
        // to a whole number by the "#" pattern.
        Widgets.ref_plus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String refspeed_string = Widgets.ref_speed.getText().toString();
                if (refspeed_string.equals("")) return;

                float refspeed = Float.parseFloat(refspeed_string);
                if (refspeed == 0) return;

                Widgets.ref_speed.setText(new DecimalFormat("#").format(refspeed + 1));

                calculateRefSpeed();
            }
        });

        Widgets.ref_minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String refspeed_string = Widgets.ref_speed.getText().toString();
                if (refspeed_string.equals("")) return;

                float refspeed = Float.parseFloat(refspeed_string);
                if (refspeed == 0) return;

                Widgets.ref_speed.setText(new DecimalFormat("#").format(refspeed - 1));

                calculateRefSpeed();
            }
        });

        Widgets.arrow_ywind = (ImageView)view.findViewById(R.id.viewArrowYWind);
        Widgets.arrow_xwind = (ImageView)view.findViewById(R.id.viewArrowXWind);

        Widgets.arrowdown = R.drawable.arrow_down;
        Widgets.arrowup = R.drawable.arrow_up;
        Widgets.arrowright = R.drawable.arrow_right;
        Widgets.arrowleft = R.drawable.arrow_left;

        Widgets.Runway.textView = (TextView)view.findViewById(R.id.textRwyHeading);
        Widgets.WindFrom.textView = (TextView)view.findViewById(R.id.textWindDir);
        Widgets.WindSpeed.textView = (TextView)view.findViewById(R.id.textWindSpeed);
        Widgets.GustingTo.textView = (TextView)view.findViewById(R.id.textGustingTo);

        Widgets.Runway.seekBar = (SeekBar)view.findViewById(R.id.seekRwy);
        Widgets.WindFrom.seekBar = (SeekBar)view.findViewById(R.id.seekWindDir);
        Widgets.WindSpeed.seekBar = (SeekBar)view.findViewById(R.id.seekWindSpeed);
        Widgets.GustingTo.seekBar = (SeekBar)view.findViewById(R.id.seekGustingTo);

        Widgets.Runway.inc = (Button)view.findViewById(R.id.btnRwyUp);
        Widgets.Runway.dec = (Button)view.findViewById(R.id.btnRwyDown);
        Widgets.WindFrom.inc = (Button)view.findViewById(R.id.btnWindDirUp);
        Widgets.WindFrom.dec = (Button)view.findViewById(R.id.btnWindDirDown);
        Widgets.WindSpeed.inc = (Button)view.findViewById(R.id.btnWindSpeedUp);
        Widgets.WindSpeed.dec = (Button)view.findViewById(R.id.btnWindSpeedDown);
        Widgets.GustingTo.inc = (Button)view.findViewById(R.id.btnGustingToUp);
        Widgets.GustingTo.dec = (Button)view.findViewById(R.id.btnGustingToDown);

        Widgets.Runway.tickmarks = (LinearLayout)view.findViewById(R.id.layoutTickMarks);
        Widgets.Runway.ticknumbs = (LinearLayout)view.findViewById(R.id.layoutTickNumbs);

        Widgets.Runway.buttonsLayout1 = (LinearLayout)view.findViewById(R.id.llayoutRWCAPBtns1);
        Widgets.Runway.buttonsLayout2 = (LinearLayout)view.findViewById(R.id.llayoutRWCAPBtns2);
        Widgets.Runway.buttonsLayout3 = (LinearLayout)view.findViewById(R.id.llayoutRWCAPBtns3);
    }

    // Threat level per runway: 0 = none, 1 = caution, 2 = limit
    private void calculateRwys() {
        // For each runway, levels come from the gust components first and then the steady ones;
        // neither pass lowers a level set earlier. Only a tailwind counts along the runway.
        // Example with the crosswind defaults 10 and 15: wind 090 at 10 gusting 20 on runway 36
        // gives x_g = 20, which is at or above 15, so level 2.
        HashMap<Integer, Integer> hashMap = new HashMap<>();

        for (final Integer rwy : runwaynums) {
            int t_up = 0, x_max = 0, t_caution = 0, x_caution = 0;
            // The angle is (wind - runway·10) degrees in radians. With a zero gust the _g
            // components are 0.
            double diff = (wind_from * RADIAN) - (rwy * 10 * RADIAN);

            double y = wind_speed * Math.cos(diff);
            double y_g = gusting_to * Math.cos(diff);
            double x = wind_speed * Math.sin(diff);
            double x_g = gusting_to * Math.sin(diff);

            // Steady and gust components share the sign of cos(diff), so the steady sign decides
            // for both.
            boolean is_tailwind = (y < 0);

            y = Math.abs(y);
            y_g = Math.abs(y_g);
            x = Math.abs(x);
            x_g = Math.abs(x_g);

            if (is_tailwind && y_g >= tailwind_caution && y_g < tailwind_limit) {
                t_up = 1;
                t_caution = 1;
            } else if (is_tailwind && y_g >= tailwind_limit) {
                t_up = 2;
                t_caution = 2;
            }

            if (x_g >= crosswind_caution && x_g < crosswind_limit) {
                x_max = 1;
                x_caution = 1;
            } else if (x_g >= crosswind_limit) {
                x_max = 2;
                x_caution = 2;
            } else {
                // When the gust crosswind is below caution, a tailwind caution from the gust pass
                // is carried into the crosswind level.
                if (t_caution == 1) x_max = t_caution;
            }

            if (t_up != 2) {
                if (is_tailwind && y >= tailwind_caution && y < tailwind_limit) {
                    t_up = 1;
                    if (t_caution == 0) t_caution = 1;
                } else if (is_tailwind && y >= tailwind_limit) {
                    t_up = 2;
                    t_caution = 2;
                }
            }

            if (x_max != 2) {
                if (x >= crosswind_caution && x < crosswind_limit) {
                    x_max = 1;
                    if (x_caution == 0) x_caution = 1;
                } else if (x >= crosswind_limit) {
                    x_max = 2;
                    x_caution = 2;
                } else {
                    if (x_caution == 1) x_max = x_caution;
                }
            }

            // The higher of the two levels is stored: 0 none, 1 caution, 2 limit.
            hashMap.put(rwy, Math.max(t_up, x_max));
        }

        renderIcons(hashMap);
    }

    private void renderIcons(HashMap<Integer, Integer> hashMap) {
        for (Map.Entry<Integer, Integer> entry : hashMap.entrySet()) {
            // Buttons are found by the id createButton gave them; a runway with no current button
            // is skipped.
            Button btn = root.findViewById(1000 + entry.getKey());

            if (btn == null) continue;

            int threat = entry.getValue();

            // The icon is drawn at the right of the label; level 0 removes any previous icon.
            switch (threat) {
                case 1:
                    btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon[1], 0);
                    break;
                case 2:
                    btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon[2], 0);
                    break;
                default:
                    btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
        }
    }

    /**
     * Keys and defaults: tailwind caution 0 and limit 10, crosswind caution 10 and limit 15, speed
     * clamp 5 to 20, gust 100 percent, steady additive on.
     */
    public void refreshPreferences() {
        tailwind_caution = getFloatPreference(root.getter, "twc", 0);
        tailwind_limit = getFloatPreference(root.getter, "twl", 10);
        crosswind_caution = getFloatPreference(root.getter, "xwc", 10);
        crosswind_limit = getFloatPreference(root.getter, "xwl", 15);
        minspd = getFloatPreference(root.getter, "minspd", 5);
        maxspd = getFloatPreference(root.getter, "maxspd", 20);
        percentwind = getFloatPreference(root.getter, "percentwind", 50);
        percentgust = getFloatPreference(root.getter, "percentgust", 100);
        isSteady = root.getter.getBoolean("isSteady", true);
    }

    /**
     * The target is the reference plus a wind additive clamped to [minspd, maxspd], plus any gust
     * excess. Example: reference 130, steady mode, speed 10 gusting 20 at 100 percent gives 10
     * clamped to 10, then 130 + 10 + (20·1.0 - 10) = 150, shown as "150 kts".
     */
    private void calculateRefSpeed() {
        if (Widgets.ref_speed.getText().toString().length() == 0) {
            return;
        }
        float percentgust = this.percentgust;

        float gustFactor = percentgust / 100.0f;
        String windText = Widgets.ywind.getText().toString();
        // An empty component text is treated as 0.
        if (windText.equals("")) windText = "0";
        float windAdditive;
        // Steady mode uses the raw wind speed. Otherwise it uses whatever component text is
        // showing, so the value follows the alternating gust and steady display.
        if (isSteady) {
            windAdditive = (float) Widgets.WindSpeed.seekBar.getProgress();
        } else {
            if (windText.startsWith("G")) {
                // The "G" prefix is stripped, and a comma decimal separator from a
                // locale-formatted string is turned into a point before parsing.
                windAdditive = Float.parseFloat(windText.substring(1).replace(',', '.')) * 1.0f;
            } else {
                windAdditive = Float.parseFloat(windText.replace(',', '.')) * 1.0f;
            }
        }
        String refSpeedText = Widgets.ref_speed.getText().toString();
        float refSpeed = Float.parseFloat(refSpeedText.equals("") ? "0" : refSpeedText);
        float minSpeed = this.minspd;
        // The minimum is applied before the maximum, so if minspd is above maxspd the result is
        // maxspd.
        if (windAdditive < minSpeed) windAdditive = minSpeed;
        float maxSpeed = this.maxspd;
        if (windAdditive > maxSpeed) windAdditive = maxSpeed;
        if (this.gusting_to != 0) {
            TextView textView = Widgets.target_speed;
            StringBuilder sb = new StringBuilder();
            // Adds the gust excess, gust·percentgust/100 minus the steady speed, read from the
            // seekbars. At 50 percent with 10 gusting 20, the excess is 10 - 10 = 0.
            sb.append(new DecimalFormat("#").format((windAdditive + (refSpeed + ((((float) Widgets.GustingTo.seekBar.getProgress()) * gustFactor) - ((float) Widgets.WindSpeed.seekBar.getProgress()))))));
            sb.append(" kts");
            textView.setText(sb.toString());
            return;
        }
        TextView textView = Widgets.target_speed;
        StringBuilder sb = new StringBuilder();
        // Without a gust, the result is simply the reference plus the clamped additive: a speed of
        // 2 with reference 130 gives 5 + 130 = 135.
        sb.append(new DecimalFormat("#").format((double) (windAdditive + refSpeed)));
        sb.append(" kts");
        textView.setText(sb.toString());
    }

    /**
     * Settings may be stored as floats or ints. SharedPreferences.getFloat throws
     * ClassCastException for an int value, in which case the int is read and widened.
     */
    public float getFloatPreference(SharedPreferences sharedPreferences, String key, int defValue) {
        try {
            return sharedPreferences.getFloat(key,(float)defValue);
        } catch (ClassCastException unused) {
            return (float) sharedPreferences.getInt(key, defValue);
        }
    }
}
