/*
 * Shows an airport search dialog with an ad, a region list (US states, Chinese provinces or other
 * countries) and a search box. Typing two or more characters replaces the region adapter with
 * DataSource query results; fewer characters restore it. Tapping a two-element row fills the box
 * with "CODE, " to start a search within that state. Tapping any other row reports an Airport to
 * the listener and dismisses the dialog. An optional header showing the saved minimum runway
 * shifts every row position by one.
 */
package com.talnebex.go.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnebex.go.DataSource;
import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.searchbox.ListAdapter;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.util.Country;
import com.talnebex.go.util.DeviceUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class AirportDialog
{
    private EditText searchbox_aprt;
    private ListView listview_aprt;

    /**
     * Region adapter, reused whenever the search text shrinks below two characters.
     */
    private ListAdapter airportListAdap;

    /**
     * Kept in a field so an airport row click can dismiss the dialog.
     */
    private AlertDialog alert_aprt;

    /**
     * May be null; an airport click then only dismisses the dialog.
     */
    private OnAirportClickListener listener;

    public AirportDialog()
    {
    }
    public void showAirportSearch()
    {
        // Static.root must be a live activity, since it supplies the context, inflater,
        // preferences and window.
        AdvertDialogBuilder builder = new AdvertDialogBuilder(Static.root);
        builder.setTitle("Search Airports");

        View view = LayoutInflater.from(Static.root).inflate(R.layout.dlg_searchaps, null);

        listview_aprt = (ListView)view.findViewById(R.id.listSearchAirports);
        searchbox_aprt = (EditText)view.findViewById(R.id.textSearchAirports);
        SegmentedGroup listChooser = (SegmentedGroup)view.findViewById(R.id.rgCountry);

        // Fills the search layout's own ad image; builder.setView below also inserts an ad if the
        // layout has an insertAdd group.
        AdvertDialogBuilder.activateAdd(view);
        // The list starts on US states.
        ArrayList collection = new ArrayList<>();
        collection.addAll(Country.listUSStates());

        // The header is added only for a stored positive runway length; the -1 default and a
        // cleared 0 both skip it.
        if (Static.root.getter.getInt(Source.Pref.PERSIST_MINRUNWAY, -1) > 0){
            listview_aprt.addHeaderView(createHeaderView());
        }

        airportListAdap = new ListAdapter(Static.root, collection, "$single");

        // Swaps the region list inside the shared adapter. While a search adapter is showing, the
        // change appears only after the text drops below two characters.
        listChooser.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rbUsList){
                    ArrayList result = Country.listUSStates();
                    airportListAdap.setItems(result);
                    airportListAdap.notifyDataSetChanged();
                } else if(checkedId == R.id.rbCnList){
                    ArrayList result = Country.listCNProvinces();
                    airportListAdap.setItems(result);
                    airportListAdap.notifyDataSetChanged();
                } else{
                    // Any segment other than the US and China buttons shows other countries.
                    ArrayList result = Country.listOtherCountries();
                    airportListAdap.setItems(result);
                    airportListAdap.notifyDataSetChanged();
                }
            }
        });

        listview_aprt.setAdapter(airportListAdap);
        // Each adapter is paired with its own click listener, because the listener reads rows from
        // the adapter it was given.
        listview_aprt.setOnItemClickListener(new OnSearchItemClickListener(airportListAdap, searchbox_aprt));
        searchbox_aprt.addTextChangedListener(new SearchTextChanged());


        ImageView clearText = (ImageView)view.findViewById(R.id.imageClearSearchAirports);

        clearText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchbox_aprt.setText("");
            }
        });


        // Replaces the layout the AdvertDialogBuilder constructor set with the search layout.
        builder.setView(view);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface parent, int x)
            {
                parent.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dialog.dismiss();
            }
        });



        alert_aprt = builder.create();
        alert_aprt.setCanceledOnTouchOutside(true);

        // Showing is skipped while the activity is finishing, but the window sizing below still
        // runs.
        if(!Static.root.isFinishing()){
            alert_aprt.show();
        }

        // Uses 430dp on tablets and 350dp otherwise, converted by Static.dp, with height wrapping
        // the content.
        float widthDp = DeviceUtils.isTablet(Static.root) ? 430.0F : 350.0F;
        int width = Static.dp(widthDp);
        alert_aprt.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams wmlp = alert_aprt.getWindow().getAttributes();

        // Shifts the dialog horizontally by the app-wide offset from Static.
        wmlp.x += Static.getXOffset();
        alert_aprt.getWindow().setAttributes(wmlp);
    }

    public void setOnAirportClickListener(OnAirportClickListener listener){
        this.listener = listener;
    }


    public interface OnAirportClickListener{
        void onAirportClick(Airport airport);
    }

    private class SearchTextChanged implements TextWatcher
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Update search list only if more than 1 character is entered.
            if(s.length() < 2){
                // Below two characters, the region list and its click listener come back.
                listview_aprt.setAdapter(airportListAdap);
                listview_aprt.setOnItemClickListener(new OnSearchItemClickListener(airportListAdap, searchbox_aprt));
                return;
            }



            // Build the result collection.

            try {
                ArrayList collection = new ArrayList<>();
                // Examples: "TX," (3 chars) and "TX, " (4) query state "TX". "TX, AU" splits into
                // "TX" and "AU" and runs the runway query for "AU" in TX. "TX, A" has a one-letter
                // destination and falls back to the state query. "TEXAS," splits to one part
                // because split drops trailing empties, so it queries "TEXAS". Single quotes are
                // doubled in every part.
                if (s.toString().contains(",") == true) {
                    if (s.toString().length() <= 4) {

                        // State
                        String state =
                                s.toString().split(",")[0]
                                        .replace("'", "''").trim();
                        collection.addAll(DataSource.queryForState(state));
                    } else {
                        if (s.toString().split(",").length > 1) {
                            // Get destination
                            String destination =
                                    s.toString().split(",")[1]
                                            .replace("'", "''").trim();

                            // State
                            String state =
                                    s.toString().split(",")[0]
                                            .replace("'", "''").trim();

                            // Query by state only if the destination part is too short
                            if (destination.length() < 2) {
                                collection.addAll(DataSource.queryForState(state));
                            } else {
                                collection.addAll(DataSource.queryAirportsWithMinimumRunwayForState(destination, state));
                            }
                        } else {
                            final String state =
                                    s.toString().split(",")[0]
                                            .replace("'", "''").trim();
                            collection.addAll(DataSource.queryAirportsWithMinimumRunway(state));
                        }
                    }
                } else {
                    final String query = s.toString().replace("'", "''");
                    collection.addAll(DataSource.queryAirportsWithMinimumRunway(query));
                }

                // A new adapter is built on every keystroke of two or more characters.
                collection.trimToSize();
                ListAdapter adapter = null;

                adapter = new ListAdapter(Static.root, collection, "$double");

                listview_aprt.setAdapter(adapter);
                listview_aprt.setOnItemClickListener(new OnSearchItemClickListener(adapter, searchbox_aprt));

            } catch (RuntimeException e){
                throw new RuntimeException(e);
            }


        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

    };

    private class OnSearchItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        private ListAdapter adapter;
        private EditText edittext;

        public OnSearchItemClickListener(ListAdapter adapter, EditText edittext){
            this.adapter = adapter;
            this.edittext = edittext;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The header row takes position 0 while the saved runway length is positive, so
            // positions move down by one.
            if(Static.root.getter.getInt(Source.Pref.PERSIST_MINRUNWAY, -1) > 0){
                //header view was shown. Minus one position to skip header.
                position = position - 1;
                // A tap on the header row itself is not an airport.
                if(position < 0) return;
            }
            
            // Rows are String arrays; the array length decides region versus airport below.
            String[] item = (String[])adapter.getItem(position);

            // Return if item is null.
            if(item == null) return;

            // Example: region row ["Texas","tx"] sets the text to "TX, " and puts the cursor at 4,
            // its end. That text then triggers the state query in onTextChanged. The cursor
            // position assumes a two-letter code.
            if(item.length == 2)
            {

                edittext.setText(item[1].toUpperCase() + ", ");
                edittext.setSelection(4);
            } else {
                // The first element is passed to the Airport constructor.
                if(listener != null) listener.onAirportClick(new Airport(item[0]));
                 // Hide dialog.
                if(alert_aprt != null) alert_aprt.dismiss();
            }
        }
    }

    /**
     * Returns a Header View
     * @return View
     */
    private View createHeaderView(){

        // The list is passed as parent so the header gets list layout params; false leaves adding
        // it to addHeaderView.
        final View headerView = Static.root.getLayoutInflater().inflate(R.layout.item_min_runway_header,
                listview_aprt, false);
        TextView minRwyLength = ((TextView)headerView.findViewById(R.id.text_minRunwayLength));
        // Shows the stored length with "ft" appended, e.g. 5000 becomes "5000ft".
        minRwyLength.setText(String.valueOf(Static.root.getter.getInt(
                Source.Pref.PERSIST_MINRUNWAY, -1) + "ft"));

        ImageButton btn_mrlClear = ((ImageButton)headerView.findViewById(R.id.btn_mrlClear));
        btn_mrlClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Writing 0 hides the header in later dialogs and stops the click position shift.
                // removeHeaderView updates the list that is already open.
                Static.root.setter.putInt(Source.Pref.PERSIST_MINRUNWAY, 0);
                Static.root.setter.commit();
                listview_aprt.removeHeaderView(headerView);
            }
        });

        return headerView;
    }
}
