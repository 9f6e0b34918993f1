/*
 * Builds an airport's procedure list. Each procedure becomes a row with its name, a download-state
 * icon and an optional georeference icon, filed into a general, STAR, approach or departure
 * section. setLists checks files and builds the views on the calling thread. It posts the clearing
 * of old rows and the attaching of new rows and header counts through Static.root.runOnUiThread.
 * setRoot, setAirport and setVolume must come first, since setLists reads root, airport and
 * volume. onPreExecute and onCancelled reset every section to an empty, zero-count state.
 */
package com.talnebex.go.airports.procedures;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnebex.go.MergeNumbers;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.AirportLayout;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class ProcedureList {
    private Root root;
    private Airport airport;
    private int volume;

    private Map<CustomLayout, View[]> map;
    /**
     * Set by setLists just before onProgressUpdate when storage is inaccessible.
     */
    private int edition_bg;
    private String edition_text;

    /* UI */
    private LinearLayout general; // general procedures (APD, MIN, LAH, HOT)
    private LinearLayout stars, iaps, dpsids;
    private TextView header_stars, header_iaps, header_dpsids;
    private Button downloadall;

    /* Procedure counts */
    private int cstars, ciaps, cdpsids;
    /**
     * True until setLists finds at least one procedure; the UI pass hides the download-all button
     * while it stays true.
     */
    private boolean no_procs;

    private final int ID = 0;
    private final int ABBRV = 2;

    private View.OnClickListener procedureListener;
    /**
     * Chosen through current_status to tell onProgressUpdate which edition field setLists has just
     * set.
     */
    enum Update {
        UPDATE_EDITION_TEXT,
        UPDATE_EDITION_BG
    }
    private Update current_status;
    /**
     * Static, so every instance shares it: UPDATING_UI while a progress update is pending, IDLE
     * once onProgressUpdate returns, POST after the UI pass or onCancelled finishes.
     */
    private static TaskStatus task_status;
    private enum TaskStatus {
        UPDATING_UI, IDLE, POST
    }

    /**
     * Counts start at zero and no_procs at true, so headers drawn before the first setLists show
     * empty sections.
     */
    public ProcedureList(LinearLayout general_layout, LinearLayout stars, LinearLayout iaps,
                         LinearLayout dps, TextView star_header, TextView iap_header,
                         TextView dspid_header, Button downloadall, TextView edition_edit,
                         RelativeLayout property_ep, final View.OnClickListener proc_listener) {
        this.general = general_layout;
        this.stars = stars;
        this.iaps = iaps;
        this.dpsids = dps;

        this.header_stars = star_header;
        this.header_iaps = iap_header;
        this.header_dpsids = dspid_header;
        this.downloadall = downloadall;
        cstars = 0;
        ciaps = 0;
        cdpsids = 0;
        no_procs = true;
        this.procedureListener = proc_listener;
    }

    public void setRoot(Root root){
        this.root = root;
    }

    public void setRootAndLayout(Root root, AirportLayout layout){
        this.root = root;
    }

    public void setAirport(Airport a){
        airport = a;

    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric string; volume later picks
     * the georeference list files.
     */
    public void setVolume(String vol){
        volume = Integer.parseInt(vol);
    }

    /**
     * Touches views directly, so it must run on the UI thread.
     */
    protected void onPreExecute() {
        general.removeAllViews();
        stars.removeAllViews();
        iaps.removeAllViews();
        dpsids.removeAllViews();

        header_stars.setText(String.format("STARs (Arrivals) (%d)", 0));
        header_iaps.setText(String.format("Instrument Approaches (%d)", 0));
        header_dpsids.setText(String.format("DP/SID Departures (%d)", 0));

        downloadall.setVisibility(View.VISIBLE);
    }

    public void setLists(){
        setLists(false);
    }

    /**
     * With georefOnly, procedures without georeference entries get no row and are not counted in
     * the header totals.
     */
    public void setLists(final boolean georefOnly){
        if(root.sdcard != null && !root.sdcard.isAccessible()){
            // Each onProgressUpdate call runs synchronously and sets task_status to IDLE, so the
            // wait loop after it ends at once; the method then returns without touching the lists.
            task_status = TaskStatus.UPDATING_UI;
            current_status = Update.UPDATE_EDITION_BG;
            edition_bg = Color.parseColor("#FFDE8B");
            onProgressUpdate();
            while(task_status == TaskStatus.UPDATING_UI);

            task_status = TaskStatus.UPDATING_UI;
            current_status = Update.UPDATE_EDITION_TEXT;
            edition_text = "Data inaccessible";
            onProgressUpdate();
            while(task_status == TaskStatus.UPDATING_UI);
            return;
        }
        // Returns without clearing, so rows from a previous airport stay on screen.
        if (airport == null || airport.country == null || airport.procedures == null){
            return;
        }

        final UserDefined SD = new UserDefined(root);

        // The clear and the later attach both go through runOnUiThread on the same activity, so
        // the clear runs first.
        Static.root.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                general.removeAllViews();
                dpsids.removeAllViews();
                stars.removeAllViews();
                iaps.removeAllViews();
            }
        });
        // load georef names and data if not yet loaded
        if(Root.getGeoRefNames() == null || Root.getGeoRefData() == null){
            Root.setGeoRefNames(Libs.readListFile(Source.Dirs.fltdeckguide(volume) + '0'));
            Root.setGeoRefData(Libs.readListFile(Source.Dirs.fltdeckguide(volume) + '1'));
        }
        // Without a merge cycle the procedure directory cannot be resolved; the posted clear has
        // already emptied the sections, but the headers keep their old counts.
        if(Static.getMergeCycle() == null){
            return;
        }

        final MergeNumbers.Merge cur_merge;
        // US and Caribbean airports use the US procedure cycle; every other country uses the
        // Canadian one.
        if(airport.country.equalsIgnoreCase("US") || airport.country.equalsIgnoreCase("Caribbean")){
            cur_merge = Static.getMergeCycle().us_procedure;
        }
        else{
            cur_merge = Static.getMergeCycle().can_procedure;
        }

        // Rows are gathered here off the UI thread and only attached in the final UI runnable.
        final ArrayList<View> alStars, alIaps, alDpsids, alGeneral;
        alStars = new ArrayList<>();
        alIaps = new ArrayList<>();
        alDpsids = new ArrayList<>();
        alGeneral = new ArrayList<>();
        cstars = 0;
        ciaps = 0;
        cdpsids = 0;
        no_procs = true;

        if (airport.procedures.size() != 0) {
            no_procs = false;
            Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();

            for (int i = 0; i < airport.procedures.size(); i++) {
                final Procedure proc = airport.procedures.get(i);

                CustomLayout atv = new CustomLayout(root);
                RelativeLayout.LayoutParams params_rl = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                atv.setLayoutParams(params_rl);

                final TextView tv = new TextView(root);
                tv.setBackground(root.getResources().getDrawable(R.drawable.selector_listitem));
                tv.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                tv.setText(proc.name);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                // Holds the procedure's index in airport.procedures, which is its position in the
                // full list even when georefOnly skips entries.
                tv.setTag(new Integer(i));
                this.airport.procedures.indexOf(proc);

                final ImageView download = new ImageView(root);
                // A view id is needed so the georef icon's LEFT_OF rule can refer to the download
                // icon.
                download.setId(download.hashCode());
                download.setImageResource(R.drawable.ic_file_download_black_24dp);
                download.setColorFilter(ContextCompat.getColor(root, R.color.md_green_500));

                final ImageView georef = new ImageView(root);
                georef.setId(georef.hashCode());
                georef.setImageResource(R.drawable.d_georef);

                // Created before the georefOnly check, so the directory is made even for
                // procedures that get no row.
                final File proc_dir = new File(SD.getProcedures(cur_merge.cycle, proc.country(false)));
                if(!proc_dir.exists()){
                    proc_dir.mkdirs();
                }

                if(georefOnly && proc.georeference.size() == 0){
                    continue;
                }

                if(proc.georeference.size() > 0){
                    georef.setVisibility(View.VISIBLE);
                }
                else{
                    georef.setVisibility(View.GONE);
                }
                final File file = proc.file();

                // Three states: a file on disk gives normal text and the downloaded icon; a
                // missing file that isExpired finds in an older cycle gives a red error icon;
                // otherwise the text is italic and the green download icon stays.
                if(file != null && file.exists()){
                    tv.setTypeface(Typeface.DEFAULT);
                    download.setImageResource(R.drawable.d_downloaded);
                } else if(isExpired(SD, file, proc.country(false), proc.filename)){
                    // procedure is old and new one cant be found
                    download.setImageResource(R.drawable.ic_error_black_24dp);
                    download.setColorFilter(ContextCompat.getColor(root, R.color.md_red_600));
                } else{
                    tv.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                }
                tv.setOnClickListener(procedureListener);

                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                p.addRule(RelativeLayout.CENTER_VERTICAL);
                p.setMargins(0, 0, dp(10), 0);

                download.setLayoutParams(p);

                p = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                p.addRule(RelativeLayout.LEFT_OF, download.getId());
                p.addRule(RelativeLayout.CENTER_VERTICAL);
                georef.setLayoutParams(p);

                // The download icon is always visible at this point, so padding is 40; with a
                // visible georef icon it becomes 40 + 30 = 70 dp, which keeps the name clear of
                // both icons.
                int r_padding = download.getVisibility() == ImageView.VISIBLE ? 40 : 10;
                r_padding += georef.getVisibility() == ImageView.VISIBLE ? 30 : 0;

                tv.setPadding(dp(10), dp(1), dp(r_padding), dp(1));

                View divider = new View(root);
                divider.setBackgroundColor(Color.parseColor("#5b869a"));
                divider.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

                String type = proc.type;
                atv.addView(tv);
                atv.addView(download);
                atv.addView(georef);
                // A type outside these lists still gets a row built, but the row is added to no
                // section and no count; no_procs remains false.
                if(type.equals("APD") || type.equals("MIN") || type.equals("LAH") || type.equals("HOT")){
                    alGeneral.add(atv);
                    alGeneral.add(divider);
                }
                else if(type.equals("STAR")){
                    alStars.add(atv);
                    alStars.add(divider);
                    cstars++;
                }
                else if(type.equals("IAP")){
                    alIaps.add(atv);
                    alIaps.add(divider);
                    ciaps++;
                }
                else if(type.equals("DP") || type.equals("DPO") || type.equals("ODP")){
                    alDpsids.add(atv);
                    alDpsids.add(divider);
                    cdpsids++;
                }
            }
        }

        Static.root.runOnUiThread(new Runnable() {
            public void run() {
                // once it's all decided, then edit the textviews
                int col1 = Color.parseColor("#DDFFFFFF");
                int col2 = Color.parseColor("#88000000");

                header_stars.setText(String.format(
                        "STARs (Arrivals) (%d)", cstars));
                header_iaps.setText(String.format(
                        "Instrument Approaches (%d)", ciaps));
                header_dpsids.setText(String.format(
                        "DP/SID Departures (%d)", cdpsids));

                // Empty sections get a translucent white background and dimmed text; non-empty
                // ones get white and black.
                header_stars.setBackgroundColor(cstars == 0 ? col1 : Color.WHITE);
                header_iaps.setBackgroundColor(ciaps == 0 ? col1 : Color.WHITE);
                header_dpsids.setBackgroundColor(cdpsids == 0 ? col1 : Color.WHITE);

                header_stars.setTextColor(cstars == 0 ? col2 : Color.BLACK);
                header_iaps.setTextColor(ciaps == 0 ? col2 : Color.BLACK);
                header_dpsids.setTextColor(cdpsids == 0 ? col2 : Color.BLACK);

                header_stars.setTypeface(Typeface.DEFAULT_BOLD);
                header_iaps.setTypeface(Typeface.DEFAULT_BOLD);
                header_dpsids.setTypeface(Typeface.DEFAULT_BOLD);

                // Storage is checked again here; if it became inaccessible, headers are updated
                // but no rows are attached and task_status is not set to POST.
                if(root.sdcard != null
                        && !root.sdcard.isAccessible()){
                    return;
                }

                // An airport with no procedures hides download-all and returns before task_status
                // is set to POST.
                if(no_procs){
                    downloadall.setVisibility(View.GONE);
                    return;
                }

                downloadall.setVisibility(View.VISIBLE);

                Iterator<View> it = alGeneral.iterator();
                // adding
                while(it.hasNext()){
                    general.addView(it.next());
                }

                it = alStars.iterator();
                // adding
                while(it.hasNext()){
                    stars.addView(it.next());
                }

                it = alIaps.iterator();
                // adding
                while(it.hasNext()){
                    iaps.addView(it.next());
                }

                it = alDpsids.iterator();
                // adding
                while(it.hasNext()){
                    dpsids.addView(it.next());
                }

                // Set only after all four sections have been filled.
                task_status = TaskStatus.POST;
            }
        });
    }

    /**
     * Called synchronously from setLists; setting IDLE is what ends the wait loops there.
     */
    protected void onProgressUpdate(Void... values) {
        switch(current_status){
            case UPDATE_EDITION_BG:

                break;
            case UPDATE_EDITION_TEXT:

                break;
        }
        task_status = TaskStatus.IDLE;
    }

    /**
     * Unlike onPreExecute, this also applies the dimmed empty-section colours to all three
     * headers.
     */
    protected void onCancelled() {
        int col1 = Color.parseColor("#DDFFFFFF");
        int col2 = Color.parseColor("#88000000");

        general.removeAllViews();
        stars.removeAllViews();
        iaps.removeAllViews();
        dpsids.removeAllViews();

        header_stars.setText(String.format(
                "STARs (Arrivals) (%d)", 0));
        header_iaps.setText(String.format(
                "Instrument Approaches (%d)", 0));
        header_dpsids.setText(String.format(
                "DP/SID Departures (%d)", 0));

        header_stars.setBackgroundColor(col1);
        header_iaps.setBackgroundColor(col1);
        header_dpsids.setBackgroundColor(col1);

        header_stars.setTextColor(col2);
        header_iaps.setTextColor(col2);
        header_dpsids.setTextColor(col2);

        downloadall.setVisibility(View.VISIBLE);
        task_status = TaskStatus.POST;
    }

    /**
     * Converts density-independent pixels to pixels, rounded; the argument is treated as dp, not
     * sp. At density 2.0, dp(50) gives 100 px.
     */
    private int dp(float sp) {
        return Math.round(android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                sp, root.getResources().getDisplayMetrics()));
    }

    /**
     * Returns true only when the current file is missing and some past-cycle directory holds a
     * file of the same name under flat/ whose cycle number is lower than the current cycle's.
     */
    public boolean isExpired(UserDefined SD, File proc_file, String country, String filename){
        if(proc_file != null && proc_file.exists()){
            return false;
        }

        File[] arr = SD.getPastProcedures(country);
        for (int i = 0; i < arr.length; i++) {

            File f = new File(arr[i].getPath() + "/flat/" + filename);
            // The path is dir/flat/filename, so the grandparent of the file is the past-cycle
            // directory itself, and its name is read as the cycle number.
            Integer old_cycle_i = Static.intFromString(f.getParentFile().getParentFile().getName());
            if(old_cycle_i == 0){ // not a real cycle
                continue;
            }

            Integer cur_cycle_i;
            // Here only a country of "us", in any case, selects the US cycle; every other value
            // uses the Canadian cycle.
            if(country.equalsIgnoreCase("us")){
                cur_cycle_i = Static.intFromString(Static.getMergeCycle().us_procedure.cycle);
            }
            else{
                cur_cycle_i = Static.intFromString(Static.getMergeCycle().can_procedure.cycle);
            }

            // For example, a past directory named 5 with an existing file and a current cycle of 7
            // gives true; with a current cycle of 5 the loop moves on to the next directory.
            if(f.exists() && old_cycle_i < cur_cycle_i){
                return true;
            }
        }
        return false;
    }
}
