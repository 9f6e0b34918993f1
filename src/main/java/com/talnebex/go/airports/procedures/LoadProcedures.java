/*
 * Fills an airport's procedure screen. The background pass loads the shared georeference lists and
 * picks a merge cycle. It then posts to the UI thread a loop that builds one row per procedure and
 * sorts the rows into general, STAR, approach and departure groups. onPostExecute attaches each
 * row's child views, fills the four containers and writes the three header counts.
 * setRootAndLayout, setAirport and setVolume must be called before execute, since doInBackground
 * reads root with no null check. When storage is inaccessible the lists stay empty and the edition
 * label shows a warning; on cancel the views go back to their pre-execute state.
 */
package com.talnebex.go.airports.procedures;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances are single-use, because an AsyncTask runs only once per object; the counters and
 * no_procs get their starting values only in the constructor.
 */
public class LoadProcedures extends AsyncTask<Void,Void,Void> {
    private Root root;
    private Airport airport;
    private int volume;
    /**
     * Maps each row container to its {title text, download icon, georef icon} views. As a TreeMap
     * it depends on CustomLayout.compareTo, whose id tiebreak keeps rows with equal hash codes
     * from replacing one another.
     */
    private Map<CustomLayout,View[]>map;
    /**
     * Each entry is a {row container, divider} pair; min holds the general group of APD, MIN, LAH
     * and HOT rows.
     */
    private ArrayList<View[]> min,star,iap,dp;
    private LinearLayout general,stars,iaps,dpsids;
    private TextView header_stars,header_iaps,header_dpsids;
    private Button downloadall;
    private RelativeLayout loading;
    public TextView edition;
    /**
     * Per-group row counts shown in the headers; the general group has no counter.
     */
    private int cstars,ciaps,cdpsids;
    /**
     * Set on the background thread and applied to the edition label on the UI thread, in
     * onProgressUpdate or onPostExecute.
     */
    private int edition_bg;
    private String edition_text;
    /**
     * Cleared only when the airport has at least one procedure. Storage failure or incomplete
     * airport data therefore leave it true.
     */
    private boolean no_procs;
    private Update current_status;
    /**
     * Static, so it holds the last phase written by any instance, not just this one.
     */
    private static TaskStatus task_status;
    private AirportLayout airportLayout;

    /**
     * ID indexes the row container in each pair and ID+1 its divider.
     */
    private final int
            ID=0,
            ABBRV=2;

    public LoadProcedures(LinearLayout general,LinearLayout stars,LinearLayout iaps,LinearLayout dpsids,
                          TextView header_stars,TextView header_iaps,TextView header_dpsids,Button downloadall,
                          TextView edition,RelativeLayout loading){
        this.general=general;
        this.stars=stars;
        this.iaps=iaps;
        this.dpsids=dpsids;
        this.header_stars=header_stars;
        this.header_iaps=header_iaps;
        this.header_dpsids=header_dpsids;
        this.downloadall=downloadall;
        this.edition=edition;
        this.loading=loading;
        cstars=ciaps=cdpsids=0;
        no_procs=true;
    }

    public void setRootAndLayout(Root root, AirportLayout layout){
        this.root=root;
        airportLayout=layout;
    }

    public void setAirport(Airport airport){
        this.airport=airport;
    }

    /**
     * Throws NumberFormatException unless the text is a base-10 integer; the number picks the
     * guide directory the georef lists are read from.
     */
    public void setVolume(String volume){
        this.volume=Integer.parseInt(volume);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        general.removeAllViews();
        stars.removeAllViews();
        iaps.removeAllViews();
        dpsids.removeAllViews();
        header_stars.setText(String.format("STARs (Arrivals) (%d)",0));
        header_iaps.setText(String.format("Instrument Approaches (%d)",0));
        header_dpsids.setText(String.format("DP/SID Departures (%d)",0));
        downloadall.setVisibility(View.VISIBLE);

        edition.setBackgroundColor(Color.parseColor("#DDDDDD"));
        edition.setText("");
    }

    @Override
    protected Void doInBackground(Void... v) {
        // The storage check runs first. Only the background colour goes through publishProgress;
        // the warning text reaches the label in onPostExecute, which repeats this check.
        if(root.sdcard!=null && !root.sdcard.isAccessible()) {
            current_status=Update.UPDATE_EDITION_BG;
            edition_bg=Color.parseColor("#FFDE8B");
            task_status=TaskStatus.UPDATING_UI;
            publishProgress();

            current_status=Update.UPDATE_EDITION_TEXT;
            edition_text="Data inaccessible";
            task_status=TaskStatus.UPDATING_UI;
            return null;
        }
        if(isCancelled()) return null;
        // Returning here leaves no_procs true, so onPostExecute shows the empty-airport message
        // when airport is set.
        if (airport == null || airport.country == null || airport.procedures == null) return null;

        UserDefined userdef = new UserDefined(root);
        MergeNumbers.Merge merge;

        // The georef lists live in static fields on Root and are read only when either is missing,
        // from the volume's guide path with '0' and '1' appended.
        if(Root.getGeoRefNames()==null || Root.getGeoRefData()==null) {
            Root.setGeoRefNames(Libs.readListFile(Source.Dirs.fltdeckguide(volume)+'0'));
            Root.setGeoRefData(Libs.readListFile(Source.Dirs.fltdeckguide(volume)+'1'));
        }

        // The match is case-insensitive, and every other country, null excluded above, uses the
        // can_procedure cycle.
        if(airport.country.equalsIgnoreCase("US"))
            merge = Static.getMergeCycle().us_procedure;
        else
            merge = Static.getMergeCycle().can_procedure;

        if(isCancelled()) return null;
        // With no procedures, the lists and map stay null; onPostExecute returns on no_procs
        // before it reads them.
        if (airport.procedures.size() != 0) {
            no_procs=false;
            min=new ArrayList<>(20);
            star=new ArrayList<>(20);
            iap=new ArrayList<>(20);
            dp=new ArrayList<>(20);
            map=new TreeMap<>();

            // Views are built on the UI thread. From this background thread runOnUiThread posts
            // the loop and returns without waiting, and the loop fills the lists and counters that
            // onPostExecute reads.
            root.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The download-all button is given index -1 in place of a single procedure's
                    // position.
                    downloadall.setOnClickListener(airportLayout.new OnProcedureClickListener(airport, -1));
                    for(Procedure procedure:airport.procedures){
                        if(isCancelled()) break;
                        // A procedure whose file() is null ends the whole loop, so no later
                        // procedure gets a row.
                        if(procedure.file() == null) break;

                        CustomLayout layout=new CustomLayout(root);
                        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT));

                        TextView textView=new TextView(root);
                        textView.setBackground(root.getResources().getDrawable(R.drawable.selector_listitem));
                        textView.setLayoutParams(new ViewGroup.LayoutParams(-1,dp(50)));
                        textView.setTextColor(Color.BLACK);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                        textView.setText(procedure.name);
                        textView.setGravity(Gravity.CENTER_VERTICAL);

                        // indexOf returns the first equal element, so equal procedures share the
                        // first one's index in their click listener.
                        int index=airport.procedures.indexOf(procedure);
                        AirportLayout.OnProcedureClickListener onProcedureClickListener=
                                airportLayout.new OnProcedureClickListener(airport,index);

                        ImageView downloaded=new ImageView(root);
                        // The ids come from hash codes so the georef icon can be placed LEFT_OF
                        // the download icon within the same RelativeLayout.
                        downloaded.setId(downloaded.hashCode());
                        downloaded.setImageResource(R.drawable.ic_file_download_black_24dp);
                        downloaded.setColorFilter(ContextCompat.getColor(root,R.color.md_green_500));

                        ImageView georef=new ImageView(root);
                        georef.setId(georef.hashCode());
                        georef.setImageResource(R.drawable.d_georef);

                        // Makes the folder for this cycle and the procedure's country if it is
                        // absent, once for each procedure.
                        File folder = new File(userdef.getProcedures(merge.cycle, procedure.country(false)));
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                        if(procedure.georeference.size()>0) georef.setVisibility(View.VISIBLE);
                        else georef.setVisibility(View.GONE);

                        // A file present on disk gives a plain title and the downloaded icon.
                        // Otherwise an expired procedure shows a red error icon with its title
                        // unchanged, and any other procedure gets an italic title.
                        if(procedure.file() != null && procedure.file().exists()){
                            textView.setTypeface(Typeface.DEFAULT);
                            downloaded.setImageResource(R.drawable.d_downloaded);
                        }
                        else{
                            if(procedure.isExpired()){
                                downloaded.setImageResource(R.drawable.ic_error_black_24dp);
                                downloaded.setColorFilter(ContextCompat.getColor(root,R.color.md_red_600));
                            }
                            else textView.setTypeface(Typeface.DEFAULT,Typeface.ITALIC);
                        }
                        textView.setOnClickListener(onProcedureClickListener);
                        RelativeLayout.LayoutParams layoutParams1=new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams1.setMargins(0,0,dp(10),0);
                        downloaded.setLayoutParams(layoutParams1);
                        RelativeLayout.LayoutParams layoutParams11=new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams11.addRule(RelativeLayout.LEFT_OF,downloaded.getId());
                        layoutParams11.addRule(RelativeLayout.CENTER_VERTICAL);
                        georef.setLayoutParams(layoutParams11);

                        // The right padding keeps the title clear of the icons. The download icon
                        // is never hidden here, so the padding is 10+30=40 dp, or 70 dp when a
                        // georef icon is shown.
                        int paddingRight=10;
                        if(downloaded.getVisibility()==View.VISIBLE) paddingRight+=30;
                        if(georef.getVisibility()==View.VISIBLE) paddingRight+=30;
                        textView.setPadding(dp(10),dp(1),dp(paddingRight),dp(1));

                        // The three views stay apart from their container until onPostExecute adds
                        // them.
                        map.put(layout,new View[]{textView,downloaded,georef});

                        View divider=new View(root);
                        divider.setBackgroundColor(Color.parseColor("#5b869a"));
                        divider.setLayoutParams(new ViewGroup.LayoutParams(-1,dp(1)));

                        String type=procedure.type;

                        if(isCancelled()) break;
                        // Types outside these lists go into no group, so their rows stay in map
                        // but are never displayed.
                        if(type.equals("APD") || type.equals("MIN") || type.equals("LAH") || type.equals("HOT"))
                            min.add(new View[]{layout,divider});
                        else if(type.equals("STAR")){
                            star.add(new View[]{layout,divider});
                            cstars++;
                        }
                        else if(type.equals("IAP")){
                            iap.add(new View[]{layout,divider});
                            ciaps++;
                        }
                        else if(type.equals("DP") ||type.equals("DPO") || type.equals("ODP")) {
                            dp.add(new View[]{layout,divider});
                            cdpsids++;
                        }
                    }
                    // Drops the spare part of the initial 20-slot capacity once every row is
                    // sorted.
                    min.trimToSize();
                    star.trimToSize();
                    iap.trimToSize();
                    dp.trimToSize();
                }
            });
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // Empty groups get a translucent white header with faded text, while groups with rows get
        // white with black text.
        int NO_OBJ_BG_COLOR=Color.parseColor("#DDFFFFFF"),
                NO_OBJ_TEXT_COLOR= Color.parseColor("#88000000");

        header_stars.setText(String.format("STARs (Arrivals) (%d)",cstars));
        header_iaps.setText(String.format("Instrument Approaches (%d)",ciaps));
        header_dpsids.setText(String.format("DP/SID Departures (%d)",cdpsids));

        header_stars.setBackgroundColor(cstars==0?NO_OBJ_BG_COLOR:Color.WHITE);
        header_iaps.setBackgroundColor(ciaps==0?NO_OBJ_BG_COLOR:Color.WHITE);
        header_dpsids.setBackgroundColor(cdpsids==0?NO_OBJ_BG_COLOR:Color.WHITE);

        header_stars.setTextColor(cstars==0?NO_OBJ_TEXT_COLOR:Color.BLACK);
        header_iaps.setTextColor(ciaps==0?NO_OBJ_TEXT_COLOR:Color.BLACK);
        header_dpsids.setTextColor(cdpsids==0?NO_OBJ_TEXT_COLOR:Color.BLACK);

        header_stars.setTypeface(Typeface.DEFAULT_BOLD);
        header_iaps.setTypeface(Typeface.DEFAULT_BOLD);
        header_dpsids.setTypeface(Typeface.DEFAULT_BOLD);

        // Same storage check as doInBackground. edition_text is assigned only in that branch, so
        // it is non-null only when this run took it.
        if(root.sdcard!=null && !root.sdcard.isAccessible()){
            if(edition_text!=null){
                edition.setBackgroundColor(edition_bg);
                edition.setText(edition_text);
            }
            loading.setVisibility(View.GONE);
            return;
        }

        // Also reached when airport data was incomplete. The message needs airport, but the
        // download button and spinner are hidden either way.
        if(no_procs){
            if(airport!=null) {
                edition.setText("No procedures for "+airport.id);
                general.setVisibility(View.GONE);
            }
            downloadall.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            return;
        } else downloadall.setVisibility(View.VISIBLE);

        // The airport diagram is listed first in the general section
        for(View[] procedure : min)
            if(((TextView)map.get(procedure[ID])[0]).getText().equals("AIRPORT DIAGRAM")){
                ((RelativeLayout)procedure[ID]).addView(map.get(procedure[ID])[0]);
                ((RelativeLayout)procedure[ID]).addView(map.get(procedure[ID])[1]);
                ((RelativeLayout)procedure[ID]).addView(map.get(procedure[ID])[2]);
                general.addView(procedure[ID]);
                general.addView(procedure[ID+1]);
                // Only the first row titled AIRPORT DIAGRAM is placed here, and the next loop
                // skips every row with that title.
                break;
            }
        // map.get finds the entry through compareTo, which returns 0 only for the same container
        // instance.
        for(View[] procedure : min)
            if(!((TextView)map.get(procedure[ID])[0]).getText().equals("AIRPORT DIAGRAM")){
                ((RelativeLayout)procedure[ID]).addView(map.get(procedure[ID])[0]);
                ((RelativeLayout)procedure[ID]).addView(map.get(procedure[ID])[1]);
                ((RelativeLayout)procedure[ID]).addView(map.get(procedure[ID])[2]);
                general.addView(procedure[ID]);
                general.addView(procedure[ID+1]);
            }
        for(View[] procedure : star){
            // Scans map for the entry whose key has this container's hash code; that key is the
            // same container object, stored while the rows were built.
            for(Map.Entry<CustomLayout,View[]> entry:map.entrySet()){
                if(entry.getKey().hashCode()==procedure[ID].hashCode()){
                    ((RelativeLayout)procedure[ID]).addView(entry.getValue()[0]);
                    ((RelativeLayout)procedure[ID]).addView(entry.getValue()[1]);
                    ((RelativeLayout)procedure[ID]).addView(entry.getValue()[2]);
                    break;
                }
            }
            // Rows and dividers alternate in the container, in the order the procedures were
            // listed.
            stars.addView(procedure[ID]);
            stars.addView(procedure[ID+1]);
        }
        for(View[] procedure : iap){
            for(Map.Entry<CustomLayout,View[]> entry:map.entrySet()){
                if(entry.getKey().hashCode()==procedure[ID].hashCode()){
                    ((RelativeLayout)procedure[ID]).addView(entry.getValue()[0]);
                    ((RelativeLayout)procedure[ID]).addView(entry.getValue()[1]);
                    ((RelativeLayout)procedure[ID]).addView(entry.getValue()[2]);
                    break;
                }
            }
            iaps.addView(procedure[ID]);
            iaps.addView(procedure[ID+1]);
        }
        for(View[] procedure : dp){
            for(Map.Entry<CustomLayout,View[]> entry:map.entrySet()){
                if(entry.getKey().hashCode()==procedure[ID].hashCode()){
                    ((RelativeLayout)procedure[ID]).addView(entry.getValue()[0]);
                    ((RelativeLayout)procedure[ID]).addView(entry.getValue()[1]);
                    ((RelativeLayout)procedure[ID]).addView(entry.getValue()[2]);
                    break;
                }
            }
            dpsids.addView(procedure[ID]);
            dpsids.addView(procedure[ID+1]);
        }
        loading.setVisibility(View.GONE);
        // Reached only after the rows are attached; the early returns above leave task_status
        // unchanged.
        task_status=TaskStatus.POST;
    }

    @Override
    protected void onProgressUpdate(Void... v) {
        super.onProgressUpdate(v);
        switch(current_status){
            case UPDATE_EDITION_BG:
                edition.setBackgroundColor(edition_bg);
                break;
            case UPDATE_EDITION_TEXT:
                edition.setText(edition_text);
                break;
        }
        // Marks the UI update as finished in the shared status field.
        task_status=TaskStatus.IDLE;

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        int NO_OBJ_BG_COLOR=Color.parseColor("#DDFFFFFF"),
                NO_OBJ_TEXT_COLOR= Color.parseColor("#88000000");

        general.removeAllViews();
        stars.removeAllViews();
        iaps.removeAllViews();
        dpsids.removeAllViews();
        header_stars.setText(String.format("STARs (Arrivals) (%d)",0));
        header_iaps.setText(String.format("Instrument Approaches (%d)",0));
        header_dpsids.setText(String.format("DP/SID Departures (%d)",0));
        header_stars.setBackgroundColor(NO_OBJ_BG_COLOR);
        header_iaps.setBackgroundColor(NO_OBJ_BG_COLOR);
        header_dpsids.setBackgroundColor(NO_OBJ_BG_COLOR);
        header_stars.setTextColor(NO_OBJ_TEXT_COLOR);
        header_iaps.setTextColor(NO_OBJ_TEXT_COLOR);
        header_dpsids.setTextColor(NO_OBJ_TEXT_COLOR);
        downloadall.setVisibility(View.VISIBLE);


        edition.setBackgroundColor(Color.parseColor("#DDDDDD"));
        edition.setText("");

        task_status=TaskStatus.POST;
    }

    /**
     * Phases recorded in the shared task_status field.
     */
    private enum TaskStatus{
        UPDATING_UI,IDLE,POST
    }

    /**
     * Selects which edition field onProgressUpdate applies.
     */
    private enum Update{
        UPDATE_EDITION_TEXT,UPDATE_EDITION_BG
    }


    /**
     * Converts density-independent pixels to pixels for the current display and rounds them; at
     * density 2.0, dp(50) gives 100 px. It reads root, so setRootAndLayout must have run.
     */
    private int dp(float value){
        return Math.round(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        value,
                        root.getResources().getDisplayMetrics()
                )
        );
    }
}
