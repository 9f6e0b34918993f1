/*
 * Shows one airport at a time in an Android fragment: a header, a three-by-three summary grid, a
 * diagram thumbnail, quick buttons, and a bottom menu with ten sections (FBOs, info, frequencies,
 * runways, procedures, weather, MOS, NOTAMs, fuel, remarks). The static airport field is the
 * current airport. loadAirportToLayout sets it, and setupAirportInformation fills the header and
 * grid, then replays the last chosen section through
 * OnAirportListItemClickListener.performSilentClick. That method hides every panel, highlights one
 * menu item with toggleOn and runs that section's loader. Weather and NOTAMs come from a cached
 * object file per airport and are refreshed by WXNOTAMData tasks that receive this fragment.
 * createView has to run before any loader, because every view field is looked up there.
 */
package com.talnebex.go.airports;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talnebex.go.DataSource;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.data.wxnotams.WXNOTAMData;
import com.talnebex.go.airports.data.wxnotams.WXNOTAMsSweep;
import com.talnebex.go.airports.data.wxnotams.WxNOTAM;
import com.talnebex.go.airports.fbos.FBOData;
import com.talnebex.go.airports.fuelprices.FuelItem;
import com.talnebex.go.airports.procedures.LoadProcedures;
import com.talnebex.go.airports.searchbox.ListAdapter;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.airports.structs.Frequency;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.airports.structs.Runway;
import com.talnebex.go.dialog.AdvertDialogBuilder;
import com.talnebex.go.dialog.AirportDialog;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.external.connection.ConnectorController;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.maps.mos.presenter.MOSDataPresenter;
import com.talnebex.go.maps.mos.view.MOSDataView;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.ColorCoding;
import com.talnebex.go.util.Country;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.LocationUtil;
import com.talnebex.go.util.downloader.SimpleAsyncTask;
import com.talnebex.go.util.downloader.SimpleFileDownloader;
import com.talnebex.go.util.downloader.SimpleFileDownloaderCompletion;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment is kept across configuration changes by setRetainInstance in onCreate, so fields
 * such as handler, loadprocedures and download_single survive. onConfigurationChanged then
 * inflates fresh views into the existing container instead of building a new fragment. The current
 * airport is a static field, so every instance and every listener below reads and writes the same
 * airport.
 */
@SuppressWarnings("all")
public class AirportLayout extends Fragment {

    /**
     * Applications Root instance
     *
     * @see Root
     */
    Root root;

    /**
     * Currently viewed airport
     *
     * @see Airport
     */
    public static Airport airport;

    /**
     * Airport Diagram
     *
     */
    private ImageView diagram;
    /**
     * Holds the diagram thumbnail; setAirportDiagram resizes it to 130 dp square on normal-size
     * screens in portrait.
     */
    private RelativeLayout layout_diagram;
    /**
     * Shown in place of the thumbnail while the airport has no diagram bitmap, and hidden again
     * when a bitmap is set.
     */
    private TextView nodiagram;

    /**
     * Single download progress dialogs
     */
    public ProgressDialog download_afdcfs, download_single;

    /**
     * Listview for airport searchbox
     */
    private ListView listview_aprt;

    /**
     * Alert dialog for airportsearch
     */
    private AlertDialog alert_aprt;

    /**
     * Alert dialog for airporthistory
     */
    private AlertDialog alert_history;

    /**
     * Alert dialog for airportfavorites
     */
    AlertDialog alert_favs;

    /**
     * TextViews for Airport Navigation Menu
     */
    private TextView itemfbos, iteminfo, itemfreq, itemrwys, itemiaps, itemwx, itemMos,itemnotams, itemfuel, itemremarks;

    /**
     * RelativeLayouts for Airport Navigation Menu
     */
    private RelativeLayout layoutfbos, layoutinfo, layoutfreq, layoutrwys, layoutiaps, layoutwx,layoutMos, layoutnotams,
            layoutfuel, layoutremarks;

    /**
     * Weather refresh buttons
     */
    private Button refreshwx, refreshnotams;

    /**
     * Pager Adapter for FBOViewpage
     */
    private PagerAdapter padapter;

    /**
     * Fragment view for AirportLayout
     */
    public View view;

    /**
     * Header TextViews
     */
    private TextView timezone,isaoe, latlon, name, citystate, longestrwy;

    /**
     * Information TextViews
     *
     * textAirportInfoC[column]R[row]Data
     * textAirportInfoC[column]R[row]Title
     */
    private TextView [][] column1, column2, column3;

    /**
     * Main ListAdapter for airport list on opening followed by searchbox listener
     */
    private ListAdapter airportListAdap;

    /**
     * Fuel data object
     */
    private FBOData fboData;

    /**
     * LoadProcedures task
     */
    public LoadProcedures loadprocedures;

    /**
     * UIHandler
     */
    private Handler handler;

    /**
     * QuickButton ID's
     */
    private Button apdiagram, nearbyaps, afdcfs;

    /**
     * Button that opens the airport page in the web browser
     */
    private Button browserBtn;

    private LinearLayout tabOptionHolder;
    private Button toggleTabLayoutBtn;

    /**
     * Searchbox editText for search airport
     */
    private EditText searchbox_aprt;

    /**
     * Integer IDs
     */
    private final int ID = 0, ABBRV = 2;


    /**
     * {@link #AirportLayout(Root, String[])}
     * constructor that takes the root instance and optionally
     * the id of the airport to show.
     *
     * @param root instance of {@link Root}
     */
    @SuppressWarnings("static-access")
    public AirportLayout(Root root, String [] parameters){
        // Only the first parameter is used, as an airport id; any further entries are ignored.
        this.root = root;
        if (parameters != null) {
            // Writing through this still assigns the static field, so the new airport replaces
            // whatever airport any other instance was showing.
            this.airport = new Airport(parameters[0]);
            // The diagram button is shown only when the airport has a diagram procedure. The null
            // check covers the case where createView has not yet assigned the button.
            if(this.apdiagram != null) this.apdiagram.setVisibility(airport.airportDiagram == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Leaves root and airport unset; because nearly every method here reads root, it has to be
     * assigned before the view is created.
     */
    public AirportLayout() {}

    /**
     * keeps data on retain
     *
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance alive across activity recreation, which is why
        // onConfigurationChanged can rebuild views in place and the static airport stays
        // meaningful.
        setRetainInstance(true);
    }

    /**
     * Clears the container, inflates the airport layout into it and caches every view the rest of
     * the class reads. Inflating with a parent attaches the layout and returns that parent, so
     * view is the container itself and later findViewById calls search below it. Every field is
     * reassigned on each call, so listeners on the old views are dropped with them.
     */
    private void createView(LayoutInflater inflater, ViewGroup container) {
        // Removes the previous inflation first, so a rebuild does not stack two copies of the
        // layout with duplicate ids.
        container.removeAllViewsInLayout();
        view = inflater.inflate(R.layout.fragment__airports,container);
        // The handler is created once and reused across rebuilds.
        if (handler == null) {
            handler = new Handler();
        }
        layout_diagram = (RelativeLayout) view.findViewById(R.id.layoutAirportDiagram);
        diagram = (ImageView) view.findViewById(R.id.imageAirportDiagram);
        nodiagram = (TextView) view.findViewById(R.id.textAirportDiagramUnavailable);

        /**
         * textAirportTitle textAirportCity textAirportLongestRwy
         * textAirportTimezone
         */
        name = (TextView) view.findViewById(R.id.textAirportTitle);
        citystate = (TextView) view.findViewById(R.id.textAirportCity);
        longestrwy = (TextView) view.findViewById(R.id.textAirportLongestRwyData);
        timezone = (TextView) view.findViewById(R.id.textAirportTimezoneData);
        isaoe = (TextView) view.findViewById(R.id.textAirportIsAOEData);
        latlon = (TextView) view.findViewById(R.id.textAirportLocation);

        /**
         * buttonAirportDiagram buttonNearbyAirports buttonOpenAFD
         */
        apdiagram = (Button) view.findViewById(R.id.buttonAirportDiagram);
        nearbyaps = (Button) view.findViewById(R.id.buttonNearbyAirports);
        afdcfs = (Button) view.findViewById(R.id.buttonOpenAFD);
        // The string tags select the branch in QuickButtonOnClickListener.onClick and have to
        // match the values compared there.
        apdiagram.setOnClickListener(new QuickButtonOnClickListener("$airport_diagram"));
        nearbyaps.setOnClickListener(new QuickButtonOnClickListener("$nearby_airports"));
        afdcfs.setOnClickListener(new QuickButtonOnClickListener("$afd_cfs"));

        /**
         * R1C1  textAirportInfoC1R1Title textAirportInfoC1R1Data
         * R1C2  textAirportInfoC2R1Title textAirportInfoC2R1Data
         * R1C3  textAirportInfoC3R1Title textAirportInfoC3R1Data
         * R2C1  textAirportInfoC1R2Title textAirportInfoC1R2Data
         * R2C2  textAirportInfoC2R2Title textAirportInfoC2R2Data
         * R2C3  textAirportInfoC3R2Title textAirportInfoC3R2Data
         * R3C1  textAirportInfoC1R3Title textAirportInfoC1R3Data
         * R3C2  textAirportInfoC2R3Title textAirportInfoC2R3Data
         * R3C3  textAirportInfoC3R3Title textAirportInfoC3R3Data
         */
        this.column1 = new TextView[][]{
                {(TextView) view.findViewById(R.id.textAirportInfoC1R1Title),
                        (TextView) view.findViewById(R.id.textAirportInfoC1R1Data)},
                {(TextView) view.findViewById(R.id.textAirportInfoC1R2Title),
                        (TextView) view.findViewById(R.id.textAirportInfoC1R2Data)},
                {(TextView) view.findViewById(R.id.textAirportInfoC1R3Title),
                        (TextView) view.findViewById(R.id.textAirportInfoC1R3Data)}
        };
        this.column2 = new TextView[][]{
                {(TextView) view.findViewById(R.id.textAirportInfoC2R1Title),
                        (TextView) view.findViewById(R.id.textAirportInfoC2R1Data)},
                {(TextView) view.findViewById(R.id.textAirportInfoC2R2Title),
                        (TextView) view.findViewById(R.id.textAirportInfoC2R2Data)},
                {(TextView) view.findViewById(R.id.textAirportInfoC2R3Title),
                        (TextView) view.findViewById(R.id.textAirportInfoC2R3Data)}
        };
        this.column3 = new TextView[][]{
                {(TextView) view.findViewById(R.id.textAirportInfoC3R1Title),
                        (TextView) view.findViewById(R.id.textAirportInfoC3R1Data)},
                {(TextView) view.findViewById(R.id.textAirportInfoC3R2Title),
                        (TextView) view.findViewById(R.id.textAirportInfoC3R2Data)},
                {(TextView) view.findViewById(R.id.textAirportInfoC3R3Title),
                        (TextView) view.findViewById(R.id.textAirportInfoC3R3Data)}

        };

        /**
         * Airport Item Nav Menu
         *
         * textItemFBOs textItemAirportInfo textItemFrequencies
         * textItemRunways textItemProcedures
         *
         * textItemWeather textItemNOTAMs textItemFuelPrices textItemRemarks
         */
        itemfbos = (TextView) view.findViewById(R.id.textItemFBOs);
        iteminfo = (TextView) view.findViewById(R.id.textItemAirportInfo);
        itemfreq = (TextView) view.findViewById(R.id.textItemFrequencies);
        itemrwys = (TextView) view.findViewById(R.id.textItemRunways);
        itemiaps = (TextView) view.findViewById(R.id.textItemProcedures);
        // The procedures item starts grey and italic when an sd card object exists but is not
        // accessible. When root.sdcard is null the check is skipped and the item is drawn
        // normally.
        if (root.sdcard != null && !root.sdcard.isAccessible()) {
            itemiaps.setTextColor(Color.GRAY);
            itemiaps.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            itemiaps.setTextColor(Color.BLACK);
            itemiaps.setTypeface(Typeface.DEFAULT);
        }
        itemwx = (TextView) view.findViewById(R.id.textItemWeather);
        itemMos = (TextView) view.findViewById(R.id.textItemMOS);
        itemnotams = (TextView) view.findViewById(R.id.textItemNOTAMs);
        itemfuel = (TextView) view.findViewById(R.id.textItemFuelPrices);
        itemremarks = (TextView) view.findViewById(R.id.textItemRemarks);
        // The browser button asks for confirmation before leaving the app.
        browserBtn  = (Button) view.findViewById(R.id.browserBtn);

        /**
         * Set onclick listeners for Airport Item Nav Menu
         */
        itemfbos.setOnClickListener(new OnAirportListItemClickListener("$fbo"));
        iteminfo.setOnClickListener(new OnAirportListItemClickListener("$info"));
        itemfreq.setOnClickListener(new OnAirportListItemClickListener("$freqs"));
        itemrwys.setOnClickListener(new OnAirportListItemClickListener("$runways"));
        itemiaps.setOnClickListener(new OnAirportListItemClickListener("$iaps"));
        itemwx.setOnClickListener(new OnAirportListItemClickListener("$weather"));
        itemMos.setOnClickListener(new OnAirportListItemClickListener("$mos"));
        itemnotams.setOnClickListener(new OnAirportListItemClickListener("$notams"));
        itemfuel.setOnClickListener(new OnAirportListItemClickListener("$fuel"));
        itemremarks.setOnClickListener(new OnAirportListItemClickListener("$remarks"));
        /** Open Web site */
        browserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until an airport is loaded, because the address is built from its
                // id.
                if (airport == null) return;
                CommonDialogBuilder builder = new CommonDialogBuilder(root);
                builder.setTitle("Leaving the App");
                builder.setMessage("Clicking 'Yes' will result in leaving the app and going to your web browser.");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                        // The airport id is appended to a fixed query address. The intent is
                        // started only while the fragment is attached, because
                        // Fragment.startActivity throws when it is not.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.airportinfo.example/airports.cgi?"+airport.id));
                        if(isAdded()) startActivity(intent);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                        dlg.dismiss();
                    }
                });
                AlertDialog a = builder.create();
                a.setCanceledOnTouchOutside(true);
                a.show();
                // Width is 350 dp through dp(). The window's x is then shifted by
                // Static.getXOffset(), and every dialog in this class gets the same adjustment
                // after show().
                a.getWindow().setLayout(dp(350), WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams lpWindow = a.getWindow().getAttributes();
                lpWindow.x = (int) (lpWindow.x + Static.getXOffset());
                a.getWindow().setAttributes(lpWindow);
            }
        });
        /**
         * RelativeLayouts for Airport Item Nav Menu
         * layoutAptsFBOs layoutAptsInfo layoutAptsFreqs
         * layoutAptsRunways layoutAptsProcedures
         *
         * layoutAptsWeather layoutAptsNOTAMs
         */
        layoutfbos = (RelativeLayout) view.findViewById(R.id.layoutAptsFBOs);
        layoutinfo = (RelativeLayout) view.findViewById(R.id.layoutAptsInfo);
        layoutfreq = (RelativeLayout) view.findViewById(R.id.layoutAptsFreqs);
        layoutrwys = (RelativeLayout) view.findViewById(R.id.layoutAptsRunways);
        layoutiaps = (RelativeLayout) view.findViewById(R.id.layoutAptsProcedures);
        layoutwx = (RelativeLayout) view.findViewById(R.id.layoutAptsWeather);
        layoutMos = (RelativeLayout) view.findViewById(R.id.layoutAptsMos);
        layoutnotams = (RelativeLayout) view.findViewById(R.id.layoutAptsNOTAMs);
        layoutfuel = (RelativeLayout) view.findViewById(R.id.layoutAptsFuel);
        layoutremarks = (RelativeLayout) view.findViewById(R.id.layoutAptsRemarks);

        /**
         * Buttons for wx and notams
         *
         * buttonAptWeatherRefresh buttonAptNOTAMsRefresh
         */
        refreshwx = (Button) view.findViewById(R.id.buttonAptWeatherRefresh);
        refreshnotams = (Button) view.findViewById(R.id.buttonAptNOTAMsRefresh);
        // Listeners for the two refresh buttons are attached each time the views are rebuilt.
        assignRefreshButtons();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getView() is the FrameLayout returned by onCreateView, so the new layout replaces the
        // old one inside the same frame.
        createView(LayoutInflater.from(root), (ViewGroup) getView());
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        root.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        int setheight = localDisplayMetrics.heightPixels;
        int sliderY = root.getter.getInt(Source.Pref.PERSIST_SLIDER_Y, 0);
        RelativeLayout slider = (RelativeLayout) root.findViewById(R.id.sidebarToggler);
        RelativeLayout.LayoutParams sliderParams = (RelativeLayout.LayoutParams) slider.getLayoutParams();
        // Returns before any airport reload when the toggler has no layout params.
        if (sliderParams == null) return;
        // Example at density 2, where dp(95)/2 is 95 px and dp(110) is 220 px: with a 1080 px tall
        // display and a stored y of 1000, 1000 + 95 >= 1080, so the top margin becomes 860.
        if (sliderY + dp(95) / 2f >= setheight) {
            sliderParams.topMargin = setheight - dp(110);
        }
        // Saves the current top margin even when it was not changed, so the preference always
        // matches the on-screen position.
        root.setter.putInt(Source.Pref.PERSIST_SLIDER_Y,sliderParams.topMargin).commit();
        slider.setLayoutParams(sliderParams);
        if(airport != null) {
            displayPreviousAirport(airport.id);
        }
        else if(root.getter.getString(Source.Pref.PREVIOUS_AIRPORT, null) != null) {
            displayPreviousAirport(root.getter.getString(Source.Pref.PREVIOUS_AIRPORT, null));
        }
        else {
            displayClosestAirport();
        }
    }

    /**
     * Wraps the inflated airport layout in a FrameLayout so it can be
     * rebuilt in place on configuration changes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frame is the stable parent that createView clears and refills on each rebuild.
        FrameLayout result = new FrameLayout(root);
        createView(inflater, result);
        return result;
    }

     /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally
     * tied to {@link android.app.Activity#onResume() Activity.onResume} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        // Uses the same three-step choice as onConfigurationChanged. Through
        // setupAirportInformation, each resume usually moves the airport to the front of the
        // recent list again.
        super.onResume();
        if(airport != null) {
            displayPreviousAirport(airport.id);
        }
        else {
            if (root.getter.getString(Source.Pref.PREVIOUS_AIRPORT, null) != null) {
                displayPreviousAirport(root.getter.getString(Source.Pref.PREVIOUS_AIRPORT, null));
            } else {
                displayClosestAirport();
            }
        }
    }

    @Override
    public void onStop() {
        // Saves the current id so a later start with no static airport reopens it through
        // PREVIOUS_AIRPORT.
        super.onStop();
        if (airport != null && airport.id != null) {
            root.setter.putString(Source.Pref.PREVIOUS_AIRPORT, airport.id).commit();
        }
    }

    @Override
    public void onDestroy() {
        // Same save as in onStop, repeated when the fragment is destroyed.
        super.onDestroy();
        if (airport != null && airport.id != null) {
            root.setter.putString(Source.Pref.PREVIOUS_AIRPORT, airport.id).commit();
        }
    }

    /**
     * Filters the search list as the user types. Below two characters the unfiltered
     * airportListAdap is restored. Exactly two characters are queried as a state. Three or more
     * are queried as airport text. Each change builds a new adapter and rebinds the click
     * listener, so clicks always read from the list that is shown.
     */
    private class SearchTextChanged implements TextWatcher {

        public SearchTextChanged() {}

        /**
         * This method is called to notify you that, within <code>s</code>,
         * the <code>count</code> characters beginning at <code>start</code>
         * have just replaced old text that had length <code>before</code>.
         * It is an error to attempt to make changes to <code>s</code> from
         * this callback.
         *
         * @param s
         * @param start
         * @param before
         * @param count
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // search and filter the data
            if (s.length() >= 2) {
                try {
                    ArrayList<String[]> airportlist = new ArrayList<String[]>();
                    // two characters are treated as a state abbreviation
                    if (s.length() == 2) {
                        // Each single quote is doubled before the query, so input O'N reaches
                        // DataSource as O''N.
                        airportlist.addAll(DataSource.queryForState(s.toString().replace("'","''")));
                    } else {
                        airportlist.addAll(DataSource.queryForAirport(s.toString().replace("'","''"),false));
                    }
                    airportlist.trimToSize();
                    // The "$double" mode is the same one the history and nearby lists use.
                    ListAdapter listadap = new ListAdapter(root, airportlist, "$double");
                    listview_aprt.setAdapter(listadap);
                    listview_aprt.setOnItemClickListener(new OnSearchItemClickListener(listadap, searchbox_aprt));
                } catch (RuntimeException e) {
                    // Wraps and rethrows, so a query failure still propagates out of the text
                    // watcher.
                    throw new RuntimeException(e);
                }
            } else {
                // Restores the full list and a listener bound to it, so clicks match the rows on
                // screen.
                listview_aprt.setAdapter(airportListAdap);
                listview_aprt.setOnItemClickListener(new OnSearchItemClickListener(airportListAdap, searchbox_aprt));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * ClickListener for onPress of an item in searchAirports's ListView
     *
     */
    private class OnSearchItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * The adapter whose rows are read on click. It must be the adapter set on the list, or
         * positions would point at other rows.
         */
        private ListAdapter listadap;
        private EditText editText;

        /**
         * Constructor with ListAdapter instance that contains airports data
         * @param listadap instance of {@link ListAdapter}
         */
        public OnSearchItemClickListener(ListAdapter listadap, EditText editText) {
            // editText is the search box that state rows write into.
            this.listadap = listadap;
            this.editText = editText;
        }

        /**
         * Callback method to be invoked when an item in this AdapterView has
         * been clicked.
         * <p>
         * Implementers can call getItemAtPosition(position) if they need
         * to access the data associated with the selected item.
         *
         * @param parent   The AdapterView where the click happened.
         * @param v        The view within the AdapterView that was clicked (this
         *                 will be a view provided by the adapter)
         * @param position The position of the view in the adapter.
         * @param id       The row id of the item that was clicked.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // get string item from adapter at position position
            String[] alldata = (String[]) this.listadap.getItem(position);

            // Clicks are ignored when the row is null or the fragment is no longer attached.
            if (alldata != null && (isAdded())) {
                // Two-field rows put their second field, upper-cased, into the search box, and
                // that text change reruns SearchTextChanged. Longer rows are airports: their ID
                // field (index 0) loads the airport and the search dialog closes.
                if (alldata.length == 2) {
                    this.editText.setText(alldata[1].toUpperCase());
                } else {
                    // Also updates the label of the search button when an AirportMenu is the
                    // current menu fragment.
                    if (Root.currentfragment[0] instanceof AirportMenu) {
                       ((AirportMenu) Root.currentfragment[0]).button_airportSearch.setText(alldata[ID]);
                    }
                    loadAirportToLayout(new Airport(alldata[ID]));
                    if (alert_aprt != null) {
                        alert_aprt.dismiss();
                    }
                }

            }
        }
    }

    /**
     * Method that toggles the menu of sections at the bottom
     * of the airports fragment
     *
     * @param textelement
     * @param rellayoutelement
     */
    private void toggleOn(TextView textelement, RelativeLayout rellayoutelement) {
        // Resets all ten menu items to the unselected style, styles the chosen item as selected
        // and shows its panel. Hiding the other panels is left to the caller, which is setAllGone
        // in performSilentClick.
        itemfbos.setBackgroundColor(Color.parseColor("#f7f7f7"));
        iteminfo.setBackgroundColor(Color.parseColor("#f7f7f7"));
        itemfreq.setBackgroundColor(Color.parseColor("#f7f7f7"));
        itemrwys.setBackgroundColor(Color.parseColor("#f7f7f7"));
        itemiaps.setBackgroundColor(Color.parseColor("#f7f7f7"));
        itemwx.setBackgroundColor(Color.parseColor("#f7f7f7"));
        itemMos.setBackgroundColor(Color.parseColor("#f7f7f7"));
        itemnotams.setBackgroundColor(Color.parseColor("#f7f7f7"));
        itemfuel.setBackgroundColor(Color.parseColor("#f7f7f7"));
        itemremarks.setBackgroundColor(Color.parseColor("#f7f7f7"));
        itemfbos.setTypeface(Typeface.DEFAULT);
        iteminfo.setTypeface(Typeface.DEFAULT);
        itemfreq.setTypeface(Typeface.DEFAULT);
        itemrwys.setTypeface(Typeface.DEFAULT);
        itemiaps.setTypeface(Typeface.DEFAULT);
        // The procedures item is greyed here only when storage is external and the sd card is not
        // accessible, a narrower test than the one in createView.
        boolean isextdir = root.getter.getBoolean(Source.Pref.STORAGE_LOCATION_IS_EXT, false);
        if (isextdir && root.sdcard != null && !root.sdcard.isAccessible()) {
            itemiaps.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        }
        itemwx.setTypeface(Typeface.DEFAULT);
        itemMos.setTypeface(Typeface.DEFAULT);
        itemnotams.setTypeface(Typeface.DEFAULT);
        itemfuel.setTypeface(Typeface.DEFAULT);
        itemremarks.setTypeface(Typeface.DEFAULT);
        itemfbos.setTextColor(Color.BLACK);
        iteminfo.setTextColor(Color.BLACK);
        itemfreq.setTextColor(Color.BLACK);
        itemrwys.setTextColor(Color.BLACK);
        itemfuel.setTextColor(Color.BLACK);
        itemiaps.setTextColor(Color.BLACK);

        if (isextdir && root.sdcard != null && !root.sdcard.isAccessible()) {
            itemiaps.setTextColor(Color.GRAY);
        }
        itemwx.setTextColor(Color.BLACK);
        itemMos.setTextColor(Color.BLACK);
        itemnotams.setTextColor(Color.BLACK);
        itemfuel.setTextColor(Color.BLACK);
        itemremarks.setTextColor(Color.BLACK);
        // The chosen item is highlighted unless it is the procedures item while that storage is
        // unavailable. The item is recognised by its label starting with "Proc", so renaming the
        // label changes this test.
        if (!(isextdir && root.sdcard != null && !root.sdcard.isAccessible() && textelement.getText().toString().startsWith("Proc"))) {
            textelement.setBackgroundColor(Color.parseColor("#156f99"));
            textelement.setTextColor(Color.WHITE);
            textelement.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            textelement.setTextColor(Color.GRAY);
            textelement.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        }
        // Makes only this panel visible; the other panels are not touched here.
        rellayoutelement.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the dialog with the recently viewed airports
     *
     */
    public void showRecentAirports() {
        // RECENT_VIEWED_AIRPORTS is a comma-separated id list. Splitting an empty string yields
        // one empty element, and that is what the "no recently viewed airports" branch tests for.
        String [] data = root.getter.getString(Source.Pref.RECENT_VIEWED_AIRPORTS, "").split(",");
        CommonDialogBuilder builder;
        // Tablets get the AdvertDialogBuilder variant, and the dialog is also made wider below.
        if (DeviceUtils.isTablet(root)) {
            builder = new AdvertDialogBuilder(root);
        } else {
            builder = new CommonDialogBuilder(root);
        }
        if(data[0].equals("")) {
            builder.setTitle("History");
            builder.setMessage("There are no recently viewed airports");
            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        else {
            builder.setTitle("History");
            ArrayList<String[]> aptrs = new ArrayList<String[]>();
            // Each stored id is looked up. Ids the database no longer knows are removed from the
            // preference, and the known ones become rows.
            for(String item : data) {
                ArrayList<String[]> tempdata = DataSource.queryForAirport("id:"+item);
                if(tempdata.size() == 0) {
                    // The preference is re-read on each removal, so several unknown ids are
                    // dropped one after another. Example: with "KAAA,KBBB,KCCC" and KBBB unknown,
                    // "KAAA,KCCC" is saved.
                    List<String> list = new ArrayList<String>(data.length);
                    Collections.addAll(list, root.getter.getString(Source.Pref.RECENT_VIEWED_AIRPORTS, "").split(","));
                    list.remove(item);
                    aptrs.trimToSize();
                    StringBuilder sb = new StringBuilder();
                    for (final String s : list) {
                        if (!s.equals(""))
                            sb.append(s).append(",");
                    }
                    StringBuilder b = null;
                    try {
                        // Removes the trailing comma. When nothing remains, sb is empty,
                        // substring(0, -1) throws, and the catch stores an empty string instead.
                        b = new StringBuilder(sb.substring(0, sb.length() - 1));
                    } catch (StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        b = new StringBuilder();
                    }
                    root.setter.putString(Source.Pref.RECENT_VIEWED_AIRPORTS, b.toString()).commit();
                }
                else aptrs.add(tempdata.get(0));
            }
            // No click listener is passed here; clicks and long clicks are set on the dialog's
            // list view below.
            builder.setAdapter(new ListAdapter(root,aptrs,"$double"), null);
            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        alert_history = builder.create();
        alert_history.setCanceledOnTouchOutside(true);
        if(data.length > 0) {
            ListView lv = alert_history.getListView();
            // The list view is only present when the dialog was given an adapter, so the
            // empty-history dialog gets no listeners.
            if (lv != null) {
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        String[] item = (String[]) parent.getAdapter().getItem(position);
                        if (Root.currentfragment[0] instanceof AirportMenu) {
                            ((AirportMenu) Root.currentfragment[0]).button_airportSearch.setText(item[0]);
                        }
                        // Loads the airport from the clicked row's first field and closes the
                        // history dialog.
                        loadAirportToLayout(new Airport(item[0]));
                        alert_history.dismiss();
                    }
                });
                lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                        // A long click passes the adapter and the position to the
                        // remove-confirmation flow.
                        longclick__recent((ListAdapter) alert_history.getListView().getAdapter(), position);
                        return true;
                    }
                });
            }
        }
        // The dialog is 400 dp wide on tablets and 350 dp elsewhere.
        int width = dp(DeviceUtils.isTablet(root) ? 400 : 350);

        // Skips showing the dialog when the activity is finishing, so no window is opened for an
        // activity that is going away.
        if (Static.root.isFinishing()) return;
        alert_history.show();
        alert_history.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lpWindow = alert_history.getWindow().getAttributes();
        lpWindow.x = (int) (lpWindow.x + Static.getXOffset());
        alert_history.getWindow().setAttributes(lpWindow);
    }

    /**
     * Delegates to FavoritesDialog and passes the current airport. A picked airport updates the
     * menu label when the AirportMenu is shown and then loads.
     */
    public void showFavoriteAirports() {
        FavoritesDialog dialog = new FavoritesDialog();
        dialog.showFavoriteAirports(airport, new AirportDialog.OnAirportClickListener() {
            @Override
            public void onAirportClick(Airport a) {
                if (Root.isCorrectMenu(AirportMenu.class)) {
                    ((AirportMenu) Root.currentfragment[0]).button_airportSearch.setText(a.id);
                }
                loadAirportToLayout(a);
            }
        });
    }

    /**
     * opens alert dialog when long-click on items in the history list
     * @param listadap
     * @param position
     */
    private void longclick__recent(final ListAdapter listadap, final int position) {
        // The history dialog is hidden rather than dismissed, so Cancel, or a tap outside, can
        // show it again. Confirming removes the row from the adapter's list, rewrites the
        // preference from what is left and rebuilds the dialog by calling showRecentAirports.
        alert_history.hide();
        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        String[] item = (String[])listadap.getItem(position);
        String id = item[0];
        builder.setMessage("Remove " + id + " from History?");
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listadap.getList().size() >= position)
                    listadap.getList().remove(position);
                if(listadap.getList().size() != 0) {
                    StringBuilder commabuilder = new StringBuilder();
                    for (String[] reclist : listadap.getList()) {
                        // Example: with rows KAAA and KCCC left, the builder holds "KAAA,KCCC,"
                        // and the last character is cut, which saves "KAAA,KCCC".
                        if(!reclist[0].equals("")) commabuilder.append(reclist[0]).append(",");
                    }
                    commabuilder.append("");
                    String recentconcat = commabuilder.toString();
                    recentconcat = recentconcat.substring(0, recentconcat.length() - 1);
                    root.setter.putString(Source.Pref.RECENT_VIEWED_AIRPORTS, recentconcat).commit();
                    showRecentAirports();
                }
                else {
                    // When no rows remain, the preference is removed, so the rebuilt dialog reads
                    // "" and shows the empty-history message.
                    root.setter.remove(Source.Pref.RECENT_VIEWED_AIRPORTS).commit();
                    showRecentAirports();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                alert_history.show();
            }
        });
        builder.setCancelable(true);
        // Cancelling brings back the hidden history dialog.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                alert_history.show();
            }
        });
        AlertDialog recentclearsingledialog = builder.create();
        recentclearsingledialog.setCanceledOnTouchOutside(true);
        recentclearsingledialog.show();
        recentclearsingledialog.getWindow().setLayout(dp(350), WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lpWindow = recentclearsingledialog.getWindow().getAttributes();
        lpWindow.x = (int) (lpWindow.x + Static.getXOffset());
        recentclearsingledialog.getWindow().setAttributes(lpWindow);
    }

    /**
     * pop-up message a favorite airport when long-clicked
     * @param listadap
     * @param position
     */
    final void longclick__favs(final ListAdapter listadap, final int position) {
        // Works like longclick__recent but on FAVORITE_AIRPORTS. alert_favs must refer to a
        // created dialog before this is called, because it is hidden here and shown again
        // afterwards.
        alert_favs.hide();
        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        String[] item = (String[]) listadap.getItem(position);
        final String id = item[0];
        builder.setMessage("Remove " + id + " from Favorites?");
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int counter = 0;
                // Removes the first row whose id matches the pressed row's id, ignoring case. The
                // loop breaks right after the removal, so the for-each iterator never advances
                // over the changed list.
                for (String[] s : listadap.getList()) {
                    if (s[0].equalsIgnoreCase(((String[]) (listadap.getItem(position)))[0])) {
                        listadap.getList().remove(counter);
                        break;
                    }
                    counter++;
                }
                if(listadap.getList().size() != 0) {
                    StringBuilder b = new StringBuilder();
                    for (String[] reclist : listadap.getList()) {
                        if (!reclist[0].equals("")) b.append(reclist[0]).append(",");
                    }
                    b.append("");
                    String favconcat = b.toString();
                    favconcat = favconcat.substring(0, favconcat.length() - 1);
                    root.setter.putString(Source.Pref.FAVORITE_AIRPORTS, favconcat).commit();
                    // Unlike the history flow, the same favorites dialog is refreshed and shown
                    // again instead of being rebuilt.
                    listadap.notifyDataSetChanged();
                    alert_favs.show();
                }
                else {
                    // When the last favorite is removed, the preference is deleted and a fresh
                    // favorites dialog is opened.
                    root.setter.remove(Source.Pref.FAVORITE_AIRPORTS).commit();
                    alert_favs.dismiss();
                    showFavoriteAirports();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                alert_favs.show();
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                alert_favs.show();
            }
        });
        AlertDialog favclearsingledialog = builder.create();
        // Returns without showing anything when the builder produced no dialog.
        if(favclearsingledialog == null) return;
        favclearsingledialog.setCanceledOnTouchOutside(true);
        favclearsingledialog.show();
        favclearsingledialog.getWindow().setLayout(dp(350), WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lpWindow = favclearsingledialog.getWindow().getAttributes();
        lpWindow.x = (int) (lpWindow.x + Static.getXOffset());
        favclearsingledialog.getWindow().setAttributes(lpWindow);
    }

    /**
     * Shows the airport search dialog
     *
     */
    public void showAirportSearch() {
        // A picked airport updates the menu's search button label when the correct menu is
        // showing, then loads into this layout.
        AirportDialog dialog = new AirportDialog();
        dialog.setOnAirportClickListener(new AirportDialog.OnAirportClickListener() {
            @Override
            public void onAirportClick(Airport a) {
                if (Root.isCorrectMenu(AirportMenu.class)) {
                    ((AirportMenu) Root.currentfragment[0]).button_airportSearch.setText(a.id);
                }
                loadAirportToLayout(a);
            }
        });
        dialog.showAirportSearch();
    }

    /**
     * Shows nearby airports.
     *
     */
    public void showNearbyAirports() {
        // Uses the same pick handling as showAirportSearch, with NearbyMeDialog as the source of
        // airports.
        NearbyMeDialog dialog = new NearbyMeDialog();
        dialog.showNearbyAirports(new AirportDialog.OnAirportClickListener() {
            @Override
            public void onAirportClick(Airport a) {
                if (Root.isCorrectMenu(AirportMenu.class)) {
                    ((AirportMenu) Root.currentfragment[0]).button_airportSearch.setText(a.id);
                }
                loadAirportToLayout(a);
            }
        });
    }

    /**
     * Passes the static current airport, which may still be null before any airport is loaded.
     */
    public void openAirportInMaps() {
        root.switchToMapsFragment(airport);
    }

    /**
     * Looks up the given id. If nothing is found, it falls back to the saved PREVIOUS_AIRPORT id,
     * which itself defaults to KTEB. Loading happens only while an AirportMenu is the current menu
     * fragment; otherwise a status message is shown and nothing loads.
     */
    public void displayPreviousAirport(String id){
        ArrayList<String[]> prevairportlist = DataSource.queryForAirport("id:"+id);
        String previous_airport__id = root.getter.getString(Source.Pref.PREVIOUS_AIRPORT, "KTEB");
        if (prevairportlist == null || prevairportlist.size() == 0 || prevairportlist.isEmpty()) {
            prevairportlist = DataSource.queryForAirport("id:"+previous_airport__id);
        }
        if (Root.currentfragment[0] instanceof AirportMenu) {
            try {
                // If the fallback query is also empty, get(0) throws and the saved id is loaded
                // directly as an Airport, without a database check, together with its FBO pager.
                openPreviousAirport(prevairportlist);
            } catch (IndexOutOfBoundsException e) {
                loadAirportToLayout(new Airport(previous_airport__id));
                loadFBOToLayout();
            }
        }
        else {
            CTToast.showStatusMessage(root,"Something went wrong, try again.");
        }
    }

    /**
     * Uses the first row's first field as the id. With a search button present, it also sets the
     * menu's text and label. Without one, it saves the id as PREVIOUS_AIRPORT instead. Both paths
     * load the airport and its FBO pager. An empty list makes get(0) throw
     * IndexOutOfBoundsException, which displayPreviousAirport catches.
     */
    public void openPreviousAirport(ArrayList<String[]> prevairportlist) throws IndexOutOfBoundsException {
        AirportMenu menu = (AirportMenu)Root.currentfragment[0];
        String previous_airport__id = root.getter.getString(Source.Pref.PREVIOUS_AIRPORT, "KTEB");
        if(prevairportlist == null) prevairportlist = DataSource.queryForAirport("id:"+previous_airport__id);
        if(menu.button_airportSearch != null) {
            menu.airportText = prevairportlist.get(0)[0];
            menu.button_airportSearch.setText(prevairportlist.get(0)[0]);
            loadAirportToLayout(new Airport(prevairportlist.get(0)[0]));
            loadFBOToLayout();
        }
        else {
            root.setter.putString(Source.Pref.PREVIOUS_AIRPORT, prevairportlist.get(0)[0]).commit();
            loadAirportToLayout(new Airport(prevairportlist.get(0)[0]));
            loadFBOToLayout();
        }
    }

    /**
     * Method that queries closest airport and loads it to the view by default
     */
    public void displayClosestAirport(){
        // Picks the first of the ten closest airports when GPSData reports a position, or the
        // fixed id KTEB otherwise. If the query fails or returns no rows, the exception is caught,
        // data stays null and nothing is loaded.
        String[] data = null;
        double latitude = GPSData.getLatitude(), longitude = GPSData.getLongitude();
        // GPS is used only when the latitude is not -91.0 and the longitude is not -181.0.
        if (latitude != -91.0 && longitude != -181.0) {
            try {
                ArrayList<String[]> tempdata = DataSource.queryForClosest10Airports(new double[]{latitude,longitude});
                data = tempdata.get(0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            // load default KTEB
            try {
                ArrayList<String[]> tempdata = DataSource.queryForAirport("id:KTEB");
                data = tempdata.get(0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if(data!= null) {
            if (Root.currentfragment[0] instanceof AirportMenu) {
                AirportMenu menu = (AirportMenu) Root.currentfragment[0];
                // Sets the static airport and the menu's text first, so the menu label is right
                // before loadAirportToLayout builds a second Airport from the same id.
                airport = new Airport(data[ID]);
                menu.airportText = airport.id;
                if (menu.button_airportSearch != null) {
                    menu.button_airportSearch.setText(airport.id);
                }
            }
            loadAirportToLayout(new Airport(data[ID]));
        }
    }

    /**
     * Makes the given airport the current one and shows it, reopening the
     * persisted chart if it belongs to this airport.
     *
     * @param airport the airport to show
     */
    public void loadAirportToLayout(Airport airport) {
        // Assigning through this writes the static field, so listeners and other instances see the
        // new airport right away.
        this.airport = airport;

        // When a PDF view was persisted, the chart is reopened instead of filling the panels. This
        // happens only for the same airport id (ignoring case) and a saved tab above 0 that is
        // still within this airport's procedure list. Example: tab "3" with 5 procedures opens
        // procedure 3, while tab "0" falls back to setupAirportInformation.
        if(root.getter.getBoolean(Source.Pref.PERSIST_PDFVIEW, false)){
            String cachedURI = root.getter.getString(Source.Pref.PERSIST_PDFVIEW_URI,null);
            String cachedTab = root.getter.getString(Source.Pref.PERSIST_PDFVIEW_DATA1,null);
            String cachedArpt = root.getter.getString(Source.Pref.PERSIST_PDFVIEW_ARPT,null);

            Airport newArpt = new Airport(this.airport.id);
            // PERSIST_PDFVIEW_DATA1 has to hold a decimal integer whenever PERSIST_PDFVIEW is
            // true, because parseInt throws on anything else, null included.
            Integer tab = Integer.parseInt(cachedTab);
            if(airport.id.equalsIgnoreCase(cachedArpt) && tab > 0 && newArpt.procedures.size() > tab) {

				File file = new File(cachedURI);
				Procedure procedure = newArpt.procedures.get(tab);

                root.openPDFViewer("$approach_chart", newArpt, procedure, file, Root.NavItemType.AIRPORTS,true);
            }
            else setupAirportInformation();
        }
        else setupAirportInformation();
        // Shows the diagram button only when the newly current airport has a diagram procedure.
        if(this.apdiagram != null && AirportLayout.airport != null) this.apdiagram.setVisibility(AirportLayout.airport.airportDiagram == null ? View.GONE : View.VISIBLE);
	}

    /**
     * Load airport information to layout after user clicks on airport during startup
     */
    private void setupAirportInformation() {
        // Cancels any procedures task still running before the panels are refilled for this
        // airport.
        if(this.loadprocedures != null) {
            loadprocedures.cancel(true);
        }
        // Falls back to KTEB when no airport is set. An airport without an id leaves the screen
        // and the recent list untouched.
        if(airport == null) airport = new Airport("KTEB");
        if(airport.id == null ) {
            return;
        }
        String[] tempdata = root.getter.getString(Source.Pref.RECENT_VIEWED_AIRPORTS,"").split(",");

        // Moves this id to the front of the recent list, and with ten entries drops the last one
        // first. Example: "KAAA,KBBB" with current KBBB becomes "KBBB,KAAA". An empty preference
        // gives ["", KNEW], which is joined as "KNEW," and trimmed to "KNEW".
        ArrayList<String> vals = new ArrayList<String>(Arrays.asList(tempdata));
        if(vals.contains(this.airport.id)) vals.remove(this.airport.id);
        else if(vals.size() == 10) vals.remove(9);
        vals.add(0,this.airport.id);
        vals.trimToSize();
        String recentconcat;
        try {
            if (vals.size() > 0) {
                StringBuilder b = new StringBuilder();
                for (String s : vals) {
                    if (!s.equals(""))
                        b.append(s).append(",");
                }
                recentconcat = b.toString();
            } else {
                recentconcat = "";
            }
        } catch (NullPointerException e) {
            recentconcat = this.airport.id + ",";
        }

        // The joined string always ends with a comma here, because at least the current id was
        // appended, so cutting the last character is safe.
        recentconcat = recentconcat.substring(0, recentconcat.length() - 1);

        root.setter.putString(Source.Pref.RECENT_VIEWED_AIRPORTS, recentconcat).commit();

        this.name.setText(this.airport.name);
        this.citystate.setText(String.format("%s, %s", this.airport.city,this.airport.state));
        if (this.airport.longestRunway != null) {
            String format = String.valueOf((int) this.airport.longestRunway.length);
            // The length is truncated to an int before formatting, so the text is plain digits:
            // 7000.9 is shown as 7000.
            if (format.matches("\\d{1,}[A-Za-z]{1}'")) this.longestrwy.setText(format.replaceAll("[A-Za-z]{1}'", " ft"));
            else this.longestrwy.setText(format.replace("'", " ft"));
        }
        else this.longestrwy.setText("N/A");
        this.timezone.setText(DataParser.timezoneFormat(this.airport.timezone));

        try {
            // aoe is a Boolean object; when it is null, unboxing throws and the catch shows "No".
            this.isaoe.setText(this.airport.aoe ? "Yes" : "No");
        } catch (NullPointerException e) {
            this.isaoe.setText("No");
        }
        // Coordinates are written only when neither value equals -1.
        if(this.airport.latitude != -1 && this.airport.longitude != -1) this.latlon.setText(LocationUtil.convertCoordsForAirport(this.airport.latitude, this.airport.longitude));

        // Stops here once detached, because getResources() on a fragment needs an attached
        // activity.
        if (!isAdded()) return;
        int screen = this.root.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int orientation = getResources().getConfiguration().orientation;

        setAirportDiagram(airport);
        // Visibility comes from the afd text first. The state checks below only change the label
        // or hide the button further, and never show it again. Normal-size portrait screens get
        // the short labels.
        this.afdcfs.setVisibility(this.airport.afd.length() == 0 ? View.GONE : View.VISIBLE);
        if (Country.isUSState(this.airport.state)) {
            if (screen == Configuration.SCREENLAYOUT_SIZE_NORMAL && orientation == Configuration.ORIENTATION_PORTRAIT)
                this.afdcfs.setText("A/FD");
            else this.afdcfs.setText("Open A/FD");
        } else if (Country.isCNProvOrTerr(this.airport.state)) {
            if (screen == Configuration.SCREENLAYOUT_SIZE_NORMAL && orientation == Configuration.ORIENTATION_PORTRAIT)
                this.afdcfs.setText("CFS");
            else this.afdcfs.setText("Open CFS");
        }
        else this.afdcfs.setVisibility(View.GONE);

        // One row per known value, in this order: elevation, variation, longest runway, then every
        // frequency. A value of -1.0 marks elevation or variation as unknown and skips that row.
        ArrayList<String[]> tdata = new ArrayList<String[]>(9);
        if (this.airport.elevation != -1.0)
            tdata.add(new String[]{"Elevation: ", String.valueOf(this.airport.elevation)});
        if (this.airport.variance != -1.0)
            tdata.add(new String[]{"Variation: ", String.valueOf(this.airport.variance)});
        if (this.airport.longestRunway != null) {
            String format = String.valueOf((int) this.airport.longestRunway.length);
            if (format.matches("\\d{1,}[A-Za-z]{1}'"))
                tdata.add(new String[]{"Longest Rwy: ", format.replaceAll("[A-Za-z]{1}'", " ft")});
            else tdata.add(new String[]{"Longest Rwy: ", format.replace("'", " ft")});
        }
        if (this.airport.frequencies != null) {
            for (Frequency f : this.airport.frequencies) {
                tdata.add(new String[]{f.title + ": ", f.frequency});
            }
        }
        tdata.trimToSize();

        /**
         *textAirportInfoC1R1Data ... etc
         */
        this.column1[0][0].setText("");
        // Clears all 18 title and data cells first, so an airport with fewer rows leaves no values
        // from the previous one behind.
        this.column2[0][0].setText("");
        this.column3[0][0].setText("");
        this.column1[0][1].setText("");
        this.column2[0][1].setText("");
        this.column3[0][1].setText("");

        this.column1[1][0].setText("");
        this.column2[1][0].setText("");
        this.column3[1][0].setText("");
        this.column1[1][1].setText("");
        this.column2[1][1].setText("");
        this.column3[1][1].setText("");

        this.column1[2][0].setText("");
        this.column2[2][0].setText("");
        this.column3[2][0].setText("");
        this.column1[2][1].setText("");
        this.column2[2][1].setText("");
        this.column3[2][1].setText("");
        /**
         * Fill the 3x3 grid column by column
         */
        int column = 1, row = 0;
        // Fills the grid one column at a time, three rows per column. Example: five rows fill
        // column 1 rows 0 to 2 and column 2 rows 0 to 1. The loop stops after the ninth row, so
        // any further frequencies are not shown in the grid.
        for (final String[] item : tdata) {
            if (column == 1) {
                this.column1[row][0].setText(item[0]);
                this.column1[row][1].setText(item[1]);
            } else if (column == 2) {
                this.column2[row][0].setText(item[0]);
                this.column2[row][1].setText(item[1]);
            } else if (column == 3) {
                this.column3[row][0].setText(item[0]);
                this.column3[row][1].setText(item[1]);
            }
            if (++row == 3 && column == 1) {
                column = 2;
                row = 0;
                continue;
            }
            if (row == 3 && column == 2) {
                column = 3;
                row = 0;
                continue;
            }
            // the grid is full
            if (row == 3 && column == 3) break;
        }
        // Reopens the section the user last chose, or the FBO section by default, and that also
        // saves it again as the last selection.
        new OnAirportListItemClickListener(root.getter.getString(Source.Pref.PERSIST_AIRPORTS_LASTSELECTION, "$fbo")).performSilentClick();
    }

    /**
     * Asks the airport for its diagram bitmap and passes a Runnable that runs this method again on
     * the UI thread. A null bitmap shows the placeholder and clears the click handler; a bitmap is
     * shown and opens a larger dialog on tap. On normal-size portrait screens, the container is
     * set to 130 dp square in both cases.
     */
    public void setAirportDiagram(final Airport a) {
        int screen = this.root.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int orientation = root.getResources().getConfiguration().orientation;
        Bitmap bmp = a.getAirportDiagram(new Runnable() {
            @Override
            public void run() {
                Static.root.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAirportDiagram(a);
                    }
                });
            }
        });
        if (bmp == null) {
            if (screen == Configuration.SCREENLAYOUT_SIZE_NORMAL && orientation == Configuration.ORIENTATION_PORTRAIT) {
                CharSequence c = "NO AIRPORT DIAGRAM";
                nodiagram.setText(c);
                layout_diagram.setLayoutParams(layout_diagram.getLayoutParams());
                RelativeLayout.LayoutParams relprms = (RelativeLayout.LayoutParams) layout_diagram.getLayoutParams();
                //dp to pixels.
                relprms.width = dp(130);
                relprms.height = dp(130);
                layout_diagram.setLayoutParams(relprms);
            }
            // Clears the image and its click handler, so the previous airport's diagram cannot
            // stay visible or open.
            nodiagram.setVisibility(View.VISIBLE);
            diagram.setImageDrawable(null);
            diagram.setOnClickListener(null);
        } else {
            if (screen == Configuration.SCREENLAYOUT_SIZE_NORMAL && orientation == Configuration.ORIENTATION_PORTRAIT) {
                layout_diagram.setLayoutParams(layout_diagram.getLayoutParams());
                RelativeLayout.LayoutParams relprms = (RelativeLayout.LayoutParams) layout_diagram.getLayoutParams();
                //dp to pixels.
                relprms.width = dp(130);
                relprms.height = dp(130);
                layout_diagram.setLayoutParams(relprms);
            }
            diagram.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    CommonDialogBuilder builder = new CommonDialogBuilder(root);
                    builder.setTitle("Airport Diagram");
                    LinearLayout ll = new LinearLayout(root);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    View v1 = new View(root);
                    v1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp(20)));
                    ll.addView(v1);
                    ImageView img = new ImageView(root);
                    img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // The bitmap is fetched again at tap time, and a null result here would fail
                    // in createScaledBitmap.
                    Bitmap bmp = a.getAirportDiagram(null);
                    // Each pixel dimension is scaled as if it were dp. At density 2, a 400 by 300
                    // bitmap becomes 800 by 600 pixels.
                    img.setImageBitmap(Bitmap.createScaledBitmap(bmp,dp(bmp.getWidth()),dp(bmp.getHeight()),true));
                    img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                    ll.addView(img);
                    View v2 = new View(root);
                    v2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp(20)));
                    ll.addView(v2);
                    builder.setView(ll);
                    builder.setCancelable(true);
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                    });
                    builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog a = builder.create();
                    a.setCanceledOnTouchOutside(true);
                    a.show();
                    // This dialog wraps its content instead of using the fixed 350 dp width of the
                    // others.
                    a.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams lpWindow = a.getWindow().getAttributes();
                    lpWindow.x = (int) (lpWindow.x + Static.getXOffset());
                    a.getWindow().setAttributes(lpWindow);
                }
            });
            diagram.setImageBitmap(bmp);
            nodiagram.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the weather result as a WxNOTAM object file named after the current airport id, then
     * redraws the weather panel with a fresh UTC timestamp. Weather and NOTAM results share this
     * one path, so each completed download replaces whatever the other stored. The file is keyed
     * by the airport that is current when this runs.
     */
    public void notifyWXDownloadComplete(TreeMap<String, ArrayList<String>> data, long timestamp) {
        UserDefined user = new UserDefined(root);
        WxNOTAM wxnotam = new WxNOTAM(airport.id, data, timestamp);
        File folder = new File(user.wxnotams);
        if (!folder.exists()) folder.mkdirs();
        Libs.writeObjFile(user.wxnotams + airport.id, wxnotam);
        LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptWeather);
        l.removeAllViews();
        // Sections appear in this order: METAR REPORTS, TERMINAL FORECASTS, then every other key
        // in the map's sorted order, except keys containing NOTAMS.
        loadDataAndWXToLayout_add(data, "METAR REPORTS");
        loadDataAndWXToLayout_add(data,"TERMINAL FORECASTS");
        for(Map.Entry<String,ArrayList<String>> p : data.entrySet()) {
            if(!p.getKey().equalsIgnoreCase("METAR REPORTS") && !p.getKey().equalsIgnoreCase("TERMINAL FORECASTS") && !p.getKey().contains("NOTAMS"))
                loadDataAndWXToLayout_add(data,p.getKey());
        }

        // Times are formatted in UTC and followed by the zone name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm MM/dd/yyyy z");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        TextView localUpdateTime = (TextView) view.findViewById(R.id.textAptWeatherHeader);

        localUpdateTime.setText(dateFormat.format(timestamp));
        localUpdateTime.setTextColor(Color.BLACK);
        (view.findViewById(R.id.layoutAptWeatherHeader))
                .setBackgroundColor(Color.parseColor("#AAFFFFFF"));
        (view.findViewById(R.id.layoutAptWeatherLoading))
                .setVisibility(View.GONE);
        // When the cache folder holds more than ten files, WXNOTAMsSweep is given the recent ids.
        // Its run() is called directly here, on this thread.
        String recentIds = root.getter.getString(Source.Pref.RECENT_VIEWED_AIRPORTS, null);
        if (recentIds != null) {
            String[] recent = recentIds.split(",");
            if (!folder.exists() || folder.list() == null) return;
            if (folder.list().length > 10) {
                new WXNOTAMsSweep(recent,root).run();
            }
        }
    }

    /**
     * Hides the loading overlay, empties the weather panel and shows "N/A" in the header. An alert
     * is shown only when requested, so background loads can fail silently.
     */
    public void notifyWXDownloadIncomplete(boolean alert) {
        (view.findViewById(R.id.layoutAptWeatherLoading)).setVisibility(View.GONE);
        LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptWeather);
        l.removeAllViews();
        TextView localUpdateTime = (TextView) view.findViewById(R.id.textAptWeatherHeader);
        RelativeLayout background = (RelativeLayout) view.findViewById(R.id.layoutAptWeatherHeader);
        localUpdateTime.setTextColor(Color.BLACK);
        localUpdateTime.setText("N/A");
        background.setBackgroundColor(Color.parseColor("#AAFFFFFF"));

        if(alert) {
            CommonDialogBuilder dia = new CommonDialogBuilder(root);
            dia.setCancelable(true);
            dia.setTitle("Notice");
            dia.setMessage("Unable to download METARs, Forecasts, and PIREPs");
            dia.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert1 = dia.create();
            alert1.setCanceledOnTouchOutside(true);
            alert1.show();
            alert1.getWindow().setLayout(dp(350), WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lpWindow = alert1.getWindow().getAttributes();
            lpWindow.x = (int) (lpWindow.x + Static.getXOffset());
            alert1.getWindow().setAttributes(lpWindow);
        }
    }

    /**
     * When online and not on a UDP connection, it reads the cache file named after the airport. A
     * missing cache, or one at least 60000 ms (one minute) old, starts a weather download; a
     * fresher cache is drawn right away. When offline or on UDP, it draws whatever cache exists,
     * or shows "N/A" with no alert. ignoreProgress keeps the loading overlay hidden.
     */
    private void loadDataAndWxToLayout(boolean ignoreProgress) {
        UserDefined user = new UserDefined(root);
        WxNOTAM wxnotam = null;
        if(InetUtil.isConnected(root) && !ConnectorController.getInstance().isUDP()) {
            String[] contents = new File(user.wxnotams).list();
            if(contents != null) {
                // The cache is read only when a file named exactly after the airport id is in the
                // folder.
                for(String local : contents) {
                    if(local.equals(airport.id)) {
                        wxnotam = (WxNOTAM) Libs.readObjFile(user.wxnotams + airport.id);
                        break;
                    }
                }
            }
            // A cache object without data counts as missing and triggers a download.
            if(wxnotam != null && wxnotam.getData() != null) {
                if (System.currentTimeMillis() - wxnotam.getTimestamp() >= 60000) {
                    if (!ignoreProgress)
                        (view.findViewById(R.id.layoutAptWeatherLoading))
                                .setVisibility(View.VISIBLE);
                    String username = Static.active_username();
                    WXNOTAMData wx_data = new WXNOTAMData(this, username,"$weather");
                    wx_data.setAirportId(airport.id);
                    wx_data.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // A download still running for the airport shown before no longer hides this.
                    (view.findViewById(R.id.layoutAptWeatherLoading)).setVisibility(View.GONE);
                    LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptWeather);
                    l.removeAllViews();
                    TreeMap<String, ArrayList<String>> data = wxnotam.getData();
                    loadDataAndWXToLayout_add(data, "METAR REPORTS");
                    loadDataAndWXToLayout_add(data,"TERMINAL FORECASTS");
                    for(Map.Entry<String,ArrayList<String>> p : data.entrySet()) {
                        if(!p.getKey().equalsIgnoreCase("METAR REPORTS") && !p.getKey().equalsIgnoreCase("TERMINAL FORECASTS") && !p.getKey().contains("NOTAMS"))
                            loadDataAndWXToLayout_add(data,p.getKey());
                    }

                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm MM/dd/yyyy z");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                    TextView localUpdateTime = (TextView) view.findViewById(R.id.textAptWeatherHeader);
                    localUpdateTime.setTextColor(Color.WHITE);
                    RelativeLayout background = (RelativeLayout) view.findViewById(R.id.layoutAptWeatherHeader);
                    // Age bands: 43200000 ms (12 hours) or older is drawn red, 14400000 ms (4
                    // hours) or older and 7200000 ms (2 hours) or older get the two translucent
                    // colours, and each of these bands adds the "(Old WX)" prefix. Younger data
                    // gets a white header with black text. Example: a three-hour-old cache falls
                    // in the 2-hour band.
                    if(System.currentTimeMillis()-wxnotam.getTimestamp() >= 43200000) {
                        localUpdateTime.setText("(Old WX) "+dateFormat.format(wxnotam.getTimestamp()));
                        background.setBackgroundColor(Color.RED);
                    }
                    else if(System.currentTimeMillis()-wxnotam.getTimestamp() >= 14400000) {
                        localUpdateTime.setText("(Old WX) "+dateFormat.format(wxnotam.getTimestamp()));
                        background.setBackgroundColor(Color.parseColor("#AACC0000"));
                    }
                    else if(System.currentTimeMillis()-wxnotam.getTimestamp() >= 7200000) {
                        localUpdateTime.setText("(Old WX) "+dateFormat.format(wxnotam.getTimestamp()));
                        background.setBackgroundColor(Color.parseColor("#AAFF8800"));
                    }
                    else {
                        localUpdateTime.setText(dateFormat.format(wxnotam.getTimestamp()));
                        background.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
                        localUpdateTime.setTextColor(Color.BLACK);
                    }
                }
            }
            else {
                if (!ignoreProgress)
                    (view.findViewById(R.id.layoutAptWeatherLoading))
                            .setVisibility(View.VISIBLE);
                try {
                    String username = Static.active_username();
                    WXNOTAMData wx_data = new WXNOTAMData(this, username, "$weather");
                    wx_data.setAirportId(airport.id);
                    wx_data.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (RejectedExecutionException e) {
                    e.printStackTrace();
                    CTToast.showStatusMessage(root,"Something went wrong, try again later.");
                }
            }
        }
        else {
            // On this path no download is ever started, even when the cache is old.
            String[] contents = new File(user.wxnotams).list();
            if(contents != null) {
                for(String local : contents) {
                    if(local.equals(airport.id)) {
                        wxnotam = (WxNOTAM) Libs.readObjFile(user.wxnotams + airport.id);
                        break;
                    }
                }
            }
            // With no cache, the panel shows "N/A" without an alert.
            if(wxnotam == null) {
                notifyWXDownloadIncomplete(false);
            }
            else {
                LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptWeather);
                l.removeAllViews();
                TreeMap<String, ArrayList<String>> data = wxnotam.getData();
                loadDataAndWXToLayout_add(data, "METAR REPORTS");
                loadDataAndWXToLayout_add(data, "TERMINAL FORECASTS");
                for(Map.Entry<String,ArrayList<String>> p : data.entrySet()) {
                    if(!p.getKey().equalsIgnoreCase("METAR REPORTS") && !p.getKey().equalsIgnoreCase("TERMINAL FORECASTS") && !p.getKey().contains("NOTAMS"))
                        loadDataAndWXToLayout_add(data,p.getKey());
                }
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm MM/dd/yyyy z");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                TextView localUpdateTime = (TextView) view.findViewById(R.id.textAptWeatherHeader);
                localUpdateTime.setTextColor(Color.WHITE);
                RelativeLayout background = (RelativeLayout) view.findViewById(R.id.layoutAptWeatherHeader);
                if(System.currentTimeMillis()-wxnotam.getTimestamp() >= 43200000) {
                    localUpdateTime.setText("(Old WX) "+dateFormat.format(wxnotam.getTimestamp()));
                    background.setBackgroundColor(Color.RED);
                }
                else if(System.currentTimeMillis()-wxnotam.getTimestamp() >= 14400000) {
                    localUpdateTime.setText("(Old WX) "+dateFormat.format(wxnotam.getTimestamp()));
                    background.setBackgroundColor(Color.parseColor("#AACC0000"));
                }
                else if(System.currentTimeMillis()-wxnotam.getTimestamp() >= 7200000) {
                    localUpdateTime.setText("(Old WX) "+dateFormat.format(wxnotam.getTimestamp()));
                    background.setBackgroundColor(Color.parseColor("#AAFF8800"));
                }
                else {
                    localUpdateTime.setText(dateFormat.format(wxnotam.getTimestamp()));
                    background.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
                    localUpdateTime.setTextColor(Color.BLACK);
                }
            }
        }
    }

    private void loadMosDataToLayout(){
        // Clears the panel before the id check, so an airport without an id leaves the MOS panel
        // empty.
        layoutMos.removeAllViews();

        MOSDataView mosView = new MOSDataView(root);
        if(airport.id == null) return;
        // The presenter receives the view and the airport id and is not stored here.
        MOSDataPresenter mosDataPresenter = new MOSDataPresenter(mosView, airport.id);
        layoutMos.addView(mosView);
    }

    /**
     * Mirrors notifyWXDownloadComplete for NOTAMs, including the shared cache path and the sweep
     * above ten files. The NOTAMS section comes first, then every key that does not contain METAR
     * or PIREPS and is not TERMINAL FORECASTS or NOTAMS. Example: with keys NOTAMS, X NOTAMS and
     * PIREPS, the panel shows NOTAMS and then X NOTAMS.
     */
    public void notifyNOTAMsDownloadComplete(TreeMap<String, ArrayList<String>> data, long timestamp) {
        UserDefined user = new UserDefined(root);
        WxNOTAM wxnotam = new WxNOTAM(airport.id, data, timestamp);
        File folder = new File(user.wxnotams);
        if (!folder.exists()) folder.mkdirs();
        Libs.writeObjFile(user.wxnotams + airport.id, wxnotam);
        LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptNOTAMs);
        l.removeAllViews();
        loadDataAndNOTAMsToLayout_add(data, "NOTAMS");
        for(Map.Entry<String,ArrayList<String>> p : data.entrySet()) {
            if(!p.getKey().contains("METAR") && !p.getKey().equalsIgnoreCase("TERMINAL FORECASTS")
                    && !p.getKey().contains("PIREPS") && !p.getKey().equalsIgnoreCase("NOTAMS"))
                loadDataAndNOTAMsToLayout_add(data, p.getKey());
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm MM/dd/yyyy z");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        TextView localUpdateTime = (TextView) view.findViewById(R.id.textAptNOTAMsHeader);
        localUpdateTime.setText(dateFormat.format(timestamp));
        localUpdateTime.setTextColor(Color.BLACK);
        (view.findViewById(R.id.layoutAptNOTAMsHeader))
                .setBackgroundColor(Color.parseColor("#AAFFFFFF"));
        (view.findViewById(R.id.layoutAptNOTAMsLoading))
                .setVisibility(View.GONE);
        String recentIds = root.getter.getString(Source.Pref.RECENT_VIEWED_AIRPORTS, null);
        if (recentIds != null) {
            String[] recent = recentIds.split(",");
            if (!folder.exists() || folder.list() == null) return;
            if (folder.list().length > 10) {
                new WXNOTAMsSweep(recent,root).run();
            }
        }
    }

    /**
     * Same reset as notifyWXDownloadIncomplete, applied to the NOTAM panel and header.
     */
    public void notifyNOTAMsDownloadIncomplete(boolean alert) {
        (view.findViewById(R.id.layoutAptNOTAMsLoading)).setVisibility(View.GONE);
        LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptNOTAMs);
        l.removeAllViews();
        TextView localUpdateTime = (TextView) view.findViewById(R.id.textAptNOTAMsHeader);
        RelativeLayout background = (RelativeLayout) view.findViewById(R.id.layoutAptNOTAMsHeader);
        localUpdateTime.setTextColor(Color.BLACK);
        localUpdateTime.setText("N/A");
        background.setBackgroundColor(Color.parseColor("#AAFFFFFF"));

        if(alert) {
            CommonDialogBuilder dia = new CommonDialogBuilder(root);
            dia.setCancelable(true);
            dia.setTitle("Notice");
            dia.setMessage("Unable to download NOTAMs");
            dia.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert1 = dia.create();
            alert1.setCanceledOnTouchOutside(true);
            alert1.show();
            alert1.getWindow().setLayout(dp(350), WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lpWindow = alert1.getWindow().getAttributes();
            lpWindow.x = (int) (lpWindow.x + Static.getXOffset());
            alert1.getWindow().setAttributes(lpWindow);
        }
    }

    /**
     * Starts a NOTAM download when online with no cache, or with a cache at least one minute old,
     * and otherwise draws the cache. The age bands match the weather ones, with an "(Old NOTAMs)"
     * prefix. Offline or on UDP, only the cache is drawn, or "N/A" when there is none.
     */
    private void loadDataAndNOTAMsToLayout(boolean ignoreProgress) {
        UserDefined user = new UserDefined(root);
        WxNOTAM wxnotam = null;
        if(InetUtil.isConnected(root) && !ConnectorController.getInstance().isUDP()) {
            String[] contents = new File(user.wxnotams).list();
            if(contents != null) {
                for(String local : contents) {
                    if(local.equals(airport.id)) {
                        wxnotam = (WxNOTAM) Libs.readObjFile(user.wxnotams+airport.id);
                        break;
                    }
                }
            }
            if(wxnotam == null) {
                // Here the overlay is looked up through the activity rather than through this
                // fragment's view.
                if (!ignoreProgress)
                    ((RelativeLayout) root.findViewById(R.id.layoutAptNOTAMsLoading)).setVisibility(View.VISIBLE);
                String username = Static.active_username();
                WXNOTAMData notam_data = new WXNOTAMData(this, username, "$notams");
                notam_data.setAirportId(airport.id);
                // Unlike the stale-cache branch below, this start is not guarded against
                // RejectedExecutionException.
                notam_data.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else if (System.currentTimeMillis() - wxnotam.getTimestamp() >= 60000) {
                if (!ignoreProgress)
                    ((RelativeLayout) root.findViewById(R.id.layoutAptNOTAMsLoading)).setVisibility(View.VISIBLE);
                String username = Static.active_username();
                try {
                    WXNOTAMData notam_data = new WXNOTAMData(this, username, "$notams");
                    notam_data.setAirportId(airport.id);
                    notam_data.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (RejectedExecutionException e) {
                    e.printStackTrace();
                    CTToast.showStatusMessage(root,"Something went wrong, try again later");
                }
            } else {
                (view.findViewById(R.id.layoutAptNOTAMsLoading)).setVisibility(View.GONE);
                LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptNOTAMs);
                l.removeAllViews();
                loadDataAndNOTAMsToLayout_add(wxnotam.getData(), "NOTAMS");
                for (Map.Entry<String, ArrayList<String>> p : wxnotam.getData().entrySet()) {
                    if (!p.getKey().contains("METAR") && !p.getKey().equalsIgnoreCase("TERMINAL FORECASTS")
                            && !p.getKey().contains("PIREPS") && !p.getKey().equalsIgnoreCase("NOTAMS"))
                        loadDataAndNOTAMsToLayout_add(wxnotam.getData(), p.getKey());
                }
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm MM/dd/yyyy z");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                TextView localUpdateTime = (TextView) view.findViewById(R.id.textAptNOTAMsHeader);
                localUpdateTime.setTextColor(Color.WHITE);
                RelativeLayout background = (RelativeLayout) view.findViewById(R.id.layoutAptNOTAMsHeader);
                if (System.currentTimeMillis() - wxnotam.getTimestamp() >= 43200000) {
                    background.setBackgroundColor(Color.RED);
                    localUpdateTime.setText("(Old NOTAMs) " + dateFormat.format(wxnotam.getTimestamp()));
                } else if (System.currentTimeMillis() - wxnotam.getTimestamp() >= 14400000) {
                    background.setBackgroundColor(Color.parseColor("#AACC0000"));
                    localUpdateTime.setText("(Old NOTAMs) " + dateFormat.format(wxnotam.getTimestamp()));
                } else if (System.currentTimeMillis() - wxnotam.getTimestamp() >= 7200000) {
                    background.setBackgroundColor(Color.parseColor("#AAFF8800"));
                    localUpdateTime.setText("(Old NOTAMs) " + dateFormat.format(wxnotam.getTimestamp()));
                } else {
                    background.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
                    localUpdateTime.setTextColor(Color.BLACK);
                    localUpdateTime.setText(dateFormat.format(wxnotam.getTimestamp()));
                }
            }
        }
        else {
            String[] contents = new File(user.wxnotams).list();
            if(contents != null) {
                for(String local : contents) {
                    if(local.equals(airport.id)) {
                        wxnotam = (WxNOTAM) Libs.readObjFile(user.wxnotams+airport.id);
                        break;
                    }
                }
            }
            if(wxnotam == null) {
                notifyNOTAMsDownloadIncomplete(false);
            }
            else {
                LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptNOTAMs);
                l.removeAllViews();
                loadDataAndNOTAMsToLayout_add(wxnotam.getData(), "NOTAMS");
                for(Map.Entry<String,ArrayList<String>> p : wxnotam.getData().entrySet()) {
                    if(!p.getKey().contains("METAR") && !p.getKey().equalsIgnoreCase("TERMINAL FORECASTS")
                            && !p.getKey().contains("PIREPS") && !p.getKey().equalsIgnoreCase("NOTAMS"))
                        loadDataAndNOTAMsToLayout_add(wxnotam.getData(), p.getKey());
                }
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm MM/dd/yyyy z");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                TextView localUpdateTime = (TextView) view.findViewById(R.id.textAptNOTAMsHeader);
                localUpdateTime.setTextColor(Color.WHITE);
                RelativeLayout background = (RelativeLayout) view.findViewById(R.id.layoutAptNOTAMsHeader);
                if (System.currentTimeMillis() - wxnotam.getTimestamp() >= 43200000) {
                    background.setBackgroundColor(Color.RED);
                    localUpdateTime.setText("(Old NOTAMs) " + dateFormat.format(wxnotam.getTimestamp()));
                } else if (System.currentTimeMillis() - wxnotam.getTimestamp() >= 14400000) {
                    background.setBackgroundColor(Color.parseColor("#AACC0000"));
                    localUpdateTime.setText("(Old NOTAMs) " + dateFormat.format(wxnotam.getTimestamp()));
                } else if (System.currentTimeMillis() - wxnotam.getTimestamp() >= 7200000) {
                    background.setBackgroundColor(Color.parseColor("#AAFF8800"));
                    localUpdateTime.setText("(Old NOTAMs) " + dateFormat.format(wxnotam.getTimestamp()));
                } else {
                    background.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
                    localUpdateTime.setTextColor(Color.BLACK);
                    localUpdateTime.setText(dateFormat.format(wxnotam.getTimestamp()));
                }
            }
        }
    }

    /**
     * Appends one bordered block of rows to the information container; the caller empties that
     * container first. A null aoe shows "No". Latitude and longitude are rounded by "#.##", so
     * 40.85012 becomes 40.85. Variation is shown as an absolute value, so -13.0 becomes 13.0.
     */
    private void loadInformationToLayout_add() {
        LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptInformation);

        LinearLayout ll = new LinearLayout(root);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.parseColor("#5b869a"));
        ll.setPadding(dp(1), dp(1), dp(1), dp(1));

        if (airport.aoe != null)
            ll.addView(createTwoColumn("AOE", airport.aoe ? "Yes" : "No"));
        else ll.addView(createTwoColumn("AOE", "No"));
        ll.addView(createTwoColumn("Elevation", String.valueOf(this.airport.elevation)));

        if (airport.fuel == null || airport.fuel.equals("")) ll.addView(createTwoColumn("Fuel Available", "N/A"));
        else
            ll.addView(createTwoColumn("Fuel Available", airport.fuel));

        String latitude = new DecimalFormat("#.##").format(this.airport.latitude);
        ll.addView(createTwoColumn("Latitude", latitude));

        String longitude = new DecimalFormat("#.##").format(this.airport.longitude);
        ll.addView(createTwoColumn("Longitude", longitude));
        ll.addView(createTwoColumn("Timezone", DataParser.timezoneFormat(this.airport.timezone)));
        ll.addView(createTwoColumn("Variation", String.valueOf(Math.abs(this.airport.variance))));
        l.addView(ll);
    }

    /**
     * One row per frequency. A null frequency list throws inside the loop, is caught, and leaves
     * the single "N/A" row.
     */
    private void loadFrequenciesToLayout_add() {
        LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptFrequencies);

        LinearLayout ll = new LinearLayout(root);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.parseColor("#5b869a"));
        ll.setPadding(dp(1), dp(1), dp(1), dp(1));

        boolean dataLoaded = false;
        try {
            for (Frequency freq : this.airport.frequencies) {
                ll.addView(createTwoColumn(freq.title, freq.frequency));
                dataLoaded = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (!dataLoaded) {
            ll.addView(createTwoColumn("N/A", ""));
        }
        l.addView(ll);
    }

    /**
     * Each runway row shows its name and "length x width" truncated to ints, so 7000.0 by 150.0
     * shows "7000 x 150". A null runway list leaves the block empty, with no placeholder row.
     */
    private void loadRunwaysToLayout_add() {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.layoutAptRunways);

        LinearLayout ll = new LinearLayout(root);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.parseColor("#5b869a"));
        ll.setPadding(dp(1), dp(1), dp(1), dp(1));

        try {
            for(Runway run : this.airport.runways) {
                ll
                        .addView(createTwoColumn(run.name,
                                String.format("%s x %s",
                                        (int)run.length,
                                        (int)run.width)));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        container.addView(ll);
    }

    /**
     * Appends a header, one row per item and an 8 dp spacer to the weather panel. A missing or
     * empty section gets a "[ NO ... FOUND FOR id ]" entry that is written into the caller's map
     * itself. Each item goes through ColorCoding.format and Html.fromHtml, and LinkMovementMethod
     * makes its links tappable.
     */
    private void loadDataAndWXToLayout_add(TreeMap<String,ArrayList<String>> data,String include) {
        LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptWeather);
        l.addView(createHeader(include));
        LinearLayout ll = new LinearLayout(root);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.parseColor("#5b869a"));
        ll.setPadding(dp(1), dp(1), dp(1), dp(1));
        if(data.get(include) == null || data.get(include).size() == 0) {
            ArrayList<String> list = new ArrayList<String>(1);
            list.add("[ NO "+include+" FOUND FOR "+airport.id+" ]");
            data.put(include, list);
        }
        for(String item : data.get(include)) {
            TextView tv = new TextView(root);
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(Html.fromHtml(ColorCoding.format(item)));
            tv.setPadding(dp(10), dp(10), dp(10), dp(10));
            tv.setMinHeight(dp(45));
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            ll.addView(tv);
            ll.addView(createHorizontalRule());
        }
        l.addView(ll);
        View v =  new View(root);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp(8)));
        l.addView(v);
    }

    /**
     * The header is always added. A null map then returns before any body is added, a missing key
     * adds nothing more, and an empty list gets the "NO ... FOUND" placeholder, stored in the map.
     */
    private void loadDataAndNOTAMsToLayout_add(TreeMap<String,ArrayList<String>> data,String include) {
        LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptNOTAMs);
        l.addView(createHeader(include));
        LinearLayout ll = new LinearLayout(root);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.parseColor("#5b869a"));
        ll.setPadding(dp(1), dp(1), dp(1), dp(1));
        if(data == null) return;
        if(data.get(include) != null) {
            if(data.get(include).size() == 0) {
                ArrayList<String> list = new ArrayList<String>(1);
                list.add("[ NO " + include + " FOUND FOR " + airport.id + " ]");
                data.put(include, list);
            }
            for (String item : data.get(include)) {
                TextView tv = new TextView(root);
                tv.setBackgroundColor(Color.WHITE);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                // Each A HREF= target longer than 19 characters whose first 19 characters,
                // lowercased, match a fixed address prefix is replaced throughout the item by its
                // lowercase form. The pattern has one group, so the inner loop runs once per
                // match.
                Pattern p = Pattern.compile("A HREF=([^>]+)");
                Matcher m = p.matcher(item);
                while (m.find()) {
                    String x = "";
                    for (int i = 1; i <= m.groupCount(); i++) {
                        x = m.group(i);
                        if (x.length() > 19) {
                            if (x.toLowerCase().substring(0, 19).equals("http://tfr.faa.gov/")) {
                                item = item.replace(x, x.toLowerCase());
                            }
                        }
                    }
                }
                tv.setText(Html.fromHtml(ColorCoding.format(item)));
                tv.setPadding(dp(10), dp(10), dp(10), dp(10));
                tv.setMinHeight(dp(45));
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ll.addView(tv);
                ll.addView(createHorizontalRule());
            }
            l.addView(ll);
            View v = new View(root);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
            l.addView(v);
        }
    }

    /**
     * Runs two passes, base prices first (k = 0) and then extended prices (k = 1), each appending
     * JET, AVGAS and MOGAS sections that have any price. Calling the loader before the || keeps it
     * running even after its flag is already true. The "No Fuel" header is shown only when no
     * section was added in either pass.
     */
    private void loadFuelToLayout(){
        FBOData fboData = FBOData.getInstance(true);
        LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptFuel);

        LinearLayout ll = new LinearLayout(root);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.parseColor("#5b869a"));
        ll.setPadding(dp(1), dp(1), dp(1), dp(1));

        boolean jet = false, avg = false, mog = false;
        for(int k = 0; k < 2; k++) {
            jet = loadFuelSectionToLayout(fboData, "JET", k) || jet;
            avg = loadFuelSectionToLayout(fboData, "AVGAS",k) || avg;
            mog = loadFuelSectionToLayout(fboData, "MOGAS",k) || mog;
        }
        if(!(jet || avg || mog)) {
            l.addView(createHeader("No Fuel at this Airport"));
            return;
        }
    }

    /**
     * The include text becomes the header. A null remarks list still adds the header, an empty
     * bordered block and the spacer.
     */
    private void loadRemarksToLayout_add(String include) {
        LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptRemarks);
        l.addView(createHeader(include));
        LinearLayout ll = new LinearLayout(root);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.parseColor("#5b869a"));
        ll.setPadding(dp(1), dp(1), dp(1), dp(1));
        if(this.airport.remarks != null) {
            for (String item : this.airport.remarks) {
                TextView tv = new TextView(root);
                tv.setBackgroundColor(Color.WHITE);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setText(item);
                tv.setPadding(dp(10), dp(10), dp(10), dp(10));
                tv.setMinHeight(dp(45));
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ll.addView(tv);
                ll.addView(createHorizontalRule());
            }
        }
        l.addView(ll);
        View v =  new View(root);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp(8)));
        l.addView(v);
    }

    /**
     * Builds a white 45 dp section title inside a 1 dp coloured border, used by every section
     * loader.
     */
    private RelativeLayout createHeader(String title) {
        RelativeLayout headerlayout = new RelativeLayout(root);
        headerlayout.setBackgroundColor(Color.parseColor("#5b869a"));
        headerlayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        headerlayout.setPadding(dp(1), dp(1), dp(1), dp(1));
        TextView header = new TextView(root);
        header.setBackgroundColor(Color.WHITE);
        header.setTextColor(Color.parseColor("#156F99"));
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp(45)));
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        header.setPadding(dp(10), 0, 0, 0);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setText(title);
        headerlayout.addView(header);
        return headerlayout;
    }

    /**
     * Creates a row with the title on the left and the data right-aligned
     *
     * @param title
     * @param data
     * @return
     */
    private RelativeLayout createTwoColumn(String title, String data) {
        // The title keeps its own width, and the data fills the rest right-aligned. Each text view
        // gets its hashCode as id so the RIGHT_OF rule can refer to the title.
        RelativeLayout titleLayout = new RelativeLayout(root);
        titleLayout.setBackgroundColor(Color.parseColor("#5b869a"));
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        titleLayout.setPadding(0, 0, 0, dp(1));
        TextView textTitle = new TextView(root);
        textTitle.setId(textTitle.hashCode());
        textTitle.setBackgroundColor(Color.WHITE);
        textTitle.setTextColor(Color.BLACK);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        textTitle.setMinHeight(dp(45));
        textTitle.setTypeface(Typeface.DEFAULT);
        textTitle.setPadding(dp(10), 0, 0, 0);
        textTitle.setGravity(Gravity.CENTER_VERTICAL);
        textTitle.setText(title);
        TextView textData = new TextView(root);
        textData.setId(textData.hashCode());
        textData.setBackgroundColor(Color.WHITE);
        textData.setTextColor(Color.parseColor("#156F99"));
        textData.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, textTitle.getId());
        textData.setLayoutParams(params);
        textData.setMinHeight(dp(45));
        textData.setTypeface(Typeface.DEFAULT);
        textData.setPadding(0, 0, dp(10), 0);
        textData.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        textData.setText(data);
        titleLayout.addView(textTitle);
        titleLayout.addView(textData);
        return titleLayout;
    }

    /**
     * A 1 dp full-width divider drawn between rows.
     */
    private View createHorizontalRule() {
        View v = new View(root);
        v.setBackgroundColor(Color.parseColor("#5b869a"));
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp(1)));
        return v;
    }

    /**
     * Both buttons start a download whenever the device is online, whatever the cache age. Unlike
     * the loaders, they do not check for a UDP connection. When offline they show a message and
     * hide a visible loading overlay.
     */
    private void assignRefreshButtons() {
        this.refreshwx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InetUtil.isConnected(root)) {
                    (view.findViewById(R.id.layoutAptWeatherLoading))
                            .setVisibility(View.VISIBLE);
                    String username = Static.active_username();
                    WXNOTAMData wx_data = new WXNOTAMData(AirportLayout.this, username, "$weather");
                    wx_data.setAirportId(airport.id);
                    wx_data.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    CTToast.showStatusMessage(root,"Internet is Required");
                    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layoutAptWeatherLoading);
                    if (layout.getVisibility() == View.VISIBLE) layout.setVisibility(View.GONE);
                }
            }
        });
        this.refreshnotams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InetUtil.isConnected(root)) {
                    (view.findViewById(R.id.layoutAptNOTAMsLoading))
                            .setVisibility(View.VISIBLE);
                    // The NOTAM overlay is already shown before this check, so with no airport it
                    // stays visible and no task starts.
                    if (airport == null) return;
                    String username = Static.active_username();
                    WXNOTAMData nn_data = new WXNOTAMData(AirportLayout.this, username, "$notams");
                    nn_data.setAirportId(airport.id);
                    nn_data.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    CTToast.showStatusMessage(root,"Internet Required");
                    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layoutAptNOTAMsLoading);
                    if (layout.getVisibility() == View.VISIBLE) layout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * ClickListener for procedure items and the "download all" button
     * in the procedures section.
     */
    public class OnProcedureClickListener implements View.OnClickListener {

        /**
         * The airport captured when the listener was created; it takes the place of the static
         * current airport inside this listener.
         */
        private Airport airport;
        /**
         * Position in airport.procedures. It is not read for the download-all button.
         */
        private int index;

        public OnProcedureClickListener(Airport airport, int index) {
            this.airport = airport;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Ignores taps while the procedures loading overlay is showing.
            RelativeLayout loader = (RelativeLayout) view.findViewById(R.id.layoutAptProceduresLoading);
            if (loader != null && loader.isShown()) return;
            // reloads the procedures list of the shown AirportLayout
            final Runnable refreshProcedures = new Runnable() {
                @Override
                public void run() {
                    // Acts only on the AirportLayout registered as currentfragment[1], and only
                    // when it has a progress dialog. It then dismisses that dialog and starts a
                    // new LoadProcedures for this listener's airport.
                    if (Root.currentfragment[1] instanceof AirportLayout) {
                        AirportLayout layout = (AirportLayout) Root.currentfragment[1];
                        if (layout.download_single != null) {
                            layout.download_single.dismiss();
                            layout.loadprocedures = new LoadProcedures((LinearLayout) layout.view.findViewById(R.id.layoutProceduresAirport),
                                    (LinearLayout) layout.view.findViewById(R.id.layoutProceduresSTARs),
                                    (LinearLayout) layout.view.findViewById(R.id.layoutProceduresIAPs),
                                    (LinearLayout) layout.view.findViewById(R.id.layoutProceduresDPSIDs),
                                    (TextView) layout.view.findViewById(R.id.textProceduresHeaderSTARs),
                                    (TextView) layout.view.findViewById(R.id.textProceduresHeaderIAPs),
                                    (TextView) layout.view.findViewById(R.id.textProceduresHeaderDPSIDs),
                                    (Button) layout.view.findViewById(R.id.buttonDownloadAll),
                                    (TextView) layout.view.findViewById(R.id.textTPPEdition),
                                    (RelativeLayout) layout.view.findViewById(R.id.layoutAptProceduresLoading)
                            );
                            layout.loadprocedures.setAirport(OnProcedureClickListener.this.airport);
                            layout.loadprocedures.setRootAndLayout(root, layout);
                            layout.loadprocedures.setVolume(Static.getMergeCycle().airports_db.cycle);
                            layout.loadprocedures.edition.setText("All Procedures Downloaded");
                            layout.loadprocedures.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            };
            // Downloading all runs on a background task. After it has issued a download for every
            // procedure, the finish message, list reload and dialog dismissal are posted to the UI
            // thread.
            if (v.getId() == R.id.buttonDownloadAll) {
                if (InetUtil.isConnected(root)) {
                    if (download_single == null)
                        download_single = new CommonProgressDialog(root);
                    download_single.setIndeterminate(true);
                    download_single.setCancelable(false);
                    download_single.setMessage("Downloading all procedures for " + airport.id);
                    download_single.show();
                    download_single.getWindow().setLayout(dp(300), WindowManager.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams lpWindow = download_single.getWindow().getAttributes();
                    lpWindow.x = (int) (lpWindow.x + Static.getXOffset());
                    download_single.getWindow().setAttributes(lpWindow);
                    Runnable downloadAll = new Runnable() {
                        public void run() {
                            for (Procedure proc : airport.procedures) {
                                // Creates the target folder before each download.
                                proc.file().getParentFile().mkdirs();
                                proc.download(false, new SimpleFileDownloaderCompletion() {
                                    @Override
                                    public void downloadCompleted(String sourceURL, String filepath) {
                                    }

                                    @Override
                                    public void downloadFailed(String sourceURL, Exception e) {
                                        if (e != null) e.printStackTrace();
                                    }
                                });
                            }
                            Static.root.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CTToast.showStatusMessage(root,"Finished Downloaded Procedures");
                                    refreshProcedures.run();
                                    download_single.dismiss();
                                }
                            });
                        }
                    };
                    new SimpleAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadAll);
                    return;
                }
                CTToast.showStatusMessage(root,"Internet is Required");
                return;
            }
            // Three cases: a current chart with no file is downloaded and then opened, an expired
            // chart offers Update, View Expired or Cancel, and an existing current chart opens
            // directly.
            final Procedure procedure = airport.procedures.get(index);
            if (!procedure.isExpired() && !procedure.file().exists()) {
                if (InetUtil.isConnected(root)) {
                    if (download_single == null)
                        download_single = new CommonProgressDialog(root);
                    download_single.setIndeterminate(true);
                    download_single.setCancelable(false);
                    download_single.setMessage("Downloading " + procedure.name);
                    // Not showing the dialog while the activity is finishing keeps it from opening
                    // a window for an activity that is going away.
                    if (!root.isFinishing()) download_single.show();
                    download_single.getWindow().setLayout(dp(300), WindowManager.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams lpWindow = download_single.getWindow().getAttributes();
                    lpWindow.x = (int) (lpWindow.x + Static.getXOffset());
                    download_single.getWindow().setAttributes(lpWindow);
                    procedure.download(true, new SimpleFileDownloaderCompletion() {
                        @Override
                        public void downloadCompleted(String sourceURL, String filepath) {
                            refreshProcedures.run();
                            download_single.dismiss();
                            root.openPDFViewer("$approach_chart", airport, procedure, procedure.file(), Root.NavItemType.AIRPORTS, true);
                        }

                        @Override
                        public void downloadFailed(String sourceURL, Exception e) {
                            download_single.dismiss();
                        }
                    });
                } else {
                    CTToast.showStatusMessage(root,"Internet is Required");
                }
            } else if (procedure.isExpired()) {
                CommonDialogBuilder dialog = new CommonDialogBuilder(root);
                dialog.setTitle("Notice: Your chart has expired");
                CharSequence[] items = {"Update Chart", "View Expired", "Cancel"};
                dialog.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        switch (which) {
                            case 0:
                                if (InetUtil.isConnected(root)) {
                                    if (download_single == null)
                                        download_single = new CommonProgressDialog(root);
                                    download_single.setIndeterminate(true);
                                    download_single.setCancelable(false);
                                    download_single.setMessage("Downloading " + procedure.name);
                                    download_single.show();
                                    download_single.getWindow().setLayout(dp(300), WindowManager.LayoutParams.WRAP_CONTENT);
                                    WindowManager.LayoutParams lpWindow = download_single.getWindow().getAttributes();
                                    lpWindow.x = (int) (lpWindow.x + Static.getXOffset());
                                    download_single.getWindow().setAttributes(lpWindow);
                                    Runnable startDL = new Runnable() {
                                        public void run() {
                                            try {
                                                // Deletes the expired file, repeating while the
                                                // procedure still reports expired and that file
                                                // exists, before the fresh download.
                                                while (procedure.isExpired() && procedure.expiredFile().exists()) {
                                                    procedure.expiredFile().delete();
                                                }
                                                procedure.download(false, new SimpleFileDownloaderCompletion() {
                                                    @Override
                                                    public void downloadCompleted(String sourceURL, String filepath) {
                                                        refreshProcedures.run();
                                                        download_single.dismiss();
                                                        root.openPDFViewer("$approach_chart", airport, procedure, procedure.file(), Root.NavItemType.AIRPORTS, true);
                                                    }

                                                    @Override
                                                    public void downloadFailed(String sourceURL, Exception e) {
                                                        download_single.dismiss();
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    new SimpleAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, startDL);
                                } else
                                    CTToast.showStatusMessage(root,"Internet is Required");
                                dlg.dismiss();
                                break;
                            case 1:
                                // Opens the expired file itself, not the current path.
                                root.openPDFViewer("$approach_chart", airport, procedure, procedure.expiredFile(), Root.NavItemType.AIRPORTS, true);
                                dlg.dismiss();
                                break;
                        }
                    }
                });
                dialog.setCancelable(false);
                dialog.create().show();
            } else {
                root.openPDFViewer("$approach_chart", airport, procedure, procedure.file(), Root.NavItemType.AIRPORTS, true);
            }
        }
    }

    /**
     * ClickListener for the section menu items located at the
     * bottom of AirportLayout.
     * <p>
     * This OnAirportListItemClickListener is attached to the TextViews
     * for all items in AirportLayout's LinearLayout
     *
     */
    private class OnAirportListItemClickListener implements View.OnClickListener {

        // Check whether the id is $fbos $info $freqs $runways $iaps

        private String id;

        /**
         * The id is compared without regard to case against the "$..." tags in performSilentClick.
         */
        public OnAirportListItemClickListener(String id) {
            this.id = id;
        }

        /**
         * Hides all ten panels, so toggleOn can then show exactly one.
         */
        private void setAllGone() {
            layoutfbos.setVisibility(View.GONE);
            layoutinfo.setVisibility(View.GONE);
            layoutfreq.setVisibility(View.GONE);
            layoutrwys.setVisibility(View.GONE);
            layoutiaps.setVisibility(View.GONE);
            layoutwx.setVisibility(View.GONE);
            layoutMos.setVisibility(View.GONE);
            layoutnotams.setVisibility(View.GONE);
            layoutfuel.setVisibility(View.GONE);
            layoutremarks.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            performSilentClick();
        }

        /**
         * Does the same as a tap without needing a view, which lets setupAirportInformation
         * restore the last section. With no airport, every panel stays hidden and nothing is
         * saved. An id that matches no branch hides everything but is still saved as the last
         * selection.
         */
        public void performSilentClick() {
            setAllGone();
            if (airport == null) return;
            if (this.id.equalsIgnoreCase("$fbo")) {
                // The FBO branch empties the information container before toggling and loading the
                // FBO pager.
                LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptInformation);
                l.removeAllViews();
                toggleOn(itemfbos, layoutfbos);
                loadFBOToLayout();
            } else if (this.id.equalsIgnoreCase("$info")) {
                LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptInformation);
                l.removeAllViews();
                toggleOn(iteminfo, layoutinfo);
                loadInformationToLayout_add();
            } else if (this.id.equalsIgnoreCase("$freqs")) {
                LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptFrequencies);
                l.removeAllViews();
                toggleOn(itemfreq, layoutfreq);
                loadFrequenciesToLayout_add();
            } else if (this.id.equalsIgnoreCase("$runways")) {
                LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptRunways);
                l.removeAllViews();
                toggleOn(itemrwys, layoutrwys);
                loadRunwaysToLayout_add();
            } else if (this.id.equalsIgnoreCase("$iaps")) {
                toggleOn(itemiaps, layoutiaps);
                RelativeLayout loader = (RelativeLayout) view.findViewById(R.id.layoutAptProceduresLoading);
                // With an inaccessible sd card, the procedure lists are emptied, the headers show
                // zero counts in muted colours, and the edition text shows an error instead of
                // starting a load.
                if(root.sdcard != null && !root.sdcard.isAccessible()) {
                    int hdrColor = Color.parseColor("#DDFFFFFF");
                    int hdrTColor = Color.parseColor("#88000000");
                    loader.setVisibility(View.GONE);
                    ((LinearLayout) view.findViewById(R.id.layoutProceduresAirport)).removeAllViews();
                    ((LinearLayout) view.findViewById(R.id.layoutProceduresSTARs)).removeAllViews();
                    ((LinearLayout) view.findViewById(R.id.layoutProceduresIAPs)).removeAllViews();
                    ((LinearLayout) view.findViewById(R.id.layoutProceduresDPSIDs)).removeAllViews();

                    ((TextView) view.findViewById(R.id.textProceduresHeaderSTARs)).setText(String.format("STARs (Arrivals) (%d)",0));
                    ((TextView) view.findViewById(R.id.textProceduresHeaderIAPs)).setText(String.format("Instrument Approaches (%d)",0));
                    ((TextView) view.findViewById(R.id.textProceduresHeaderDPSIDs)).setText(String.format("DP/SID Departures (%d)",0));

                    view.findViewById(R.id.textProceduresHeaderSTARs).setBackgroundColor(hdrColor);
                    view.findViewById(R.id.textProceduresHeaderIAPs).setBackgroundColor(hdrColor);
                    view.findViewById(R.id.textProceduresHeaderDPSIDs).setBackgroundColor(hdrColor);

                    ((TextView) view.findViewById(R.id.textProceduresHeaderSTARs)).setTextColor(hdrTColor);
                    ((TextView) view.findViewById(R.id.textProceduresHeaderIAPs)).setTextColor(hdrTColor);
                    ((TextView) view.findViewById(R.id.textProceduresHeaderDPSIDs)).setTextColor(hdrTColor);

                    view.findViewById(R.id.textTPPEdition).setBackgroundColor(Color.parseColor("#FFDE8B"));
                    ((TextView) view.findViewById(R.id.textTPPEdition)).setText("Error:  Data inaccessible");
                }
                else {
                    loader.setVisibility(View.VISIBLE);
                    // A new task is created on every selection and stored in loadprocedures, so
                    // setupAirportInformation can cancel it.
                    loadprocedures = new LoadProcedures((LinearLayout) view.findViewById(R.id.layoutProceduresAirport),
                            (LinearLayout) view.findViewById(R.id.layoutProceduresSTARs),
                            (LinearLayout) view.findViewById(R.id.layoutProceduresIAPs),
                            (LinearLayout) view.findViewById(R.id.layoutProceduresDPSIDs),
                            (TextView) view.findViewById(R.id.textProceduresHeaderSTARs),
                            (TextView) view.findViewById(R.id.textProceduresHeaderIAPs),
                            (TextView) view.findViewById(R.id.textProceduresHeaderDPSIDs),
                            (Button) view.findViewById(R.id.buttonDownloadAll),
                            (TextView) view.findViewById(R.id.textTPPEdition),
                            (RelativeLayout) view.findViewById(R.id.layoutAptProceduresLoading)
                    );
                    loadprocedures.setAirport(airport);
                    loadprocedures.setRootAndLayout(root, AirportLayout.this);
                    try {
                        loadprocedures.setVolume(Static.getMergeCycle().airports_db.cycle);
                        loadprocedures.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (RejectedExecutionException e) {
                        e.printStackTrace();
                        CTToast.showStatusMessage(root,"Something went wrong, try again later");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        loader.setVisibility(View.GONE);
                    }
                }
            } else if (this.id.equalsIgnoreCase("$weather")) {
                toggleOn(itemwx, layoutwx);
                loadDataAndWxToLayout(false);
            } else if (this.id.equalsIgnoreCase("$mos")) {
                toggleOn(itemMos, layoutMos);
                loadMosDataToLayout();
            } else if (this.id.equalsIgnoreCase("$notams")) {
                toggleOn(itemnotams, layoutnotams);
                loadDataAndNOTAMsToLayout(false);
            } else if (this.id.equalsIgnoreCase("$fuel")) {
                LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptFuel);
                l.removeAllViews();
                toggleOn(itemfuel, layoutfuel);
                loadFuelToLayout();
            } else if (this.id.equalsIgnoreCase("$remarks")) {
                LinearLayout l = (LinearLayout) view.findViewById(R.id.layoutAptRemarks);
                l.removeAllViews();
                toggleOn(itemremarks, layoutremarks);
                loadRemarksToLayout_add("Remarks");
            }

            // Saved after every visit, so the next airport opens on the same section.
            root.setter.putString(Source.Pref.PERSIST_AIRPORTS_LASTSELECTION, this.id).commit();
        }
    }


    /**
     * QuickButtonOnClickListener is a click listener
     * for the buttons in the Airport Menu
     * <p>
     * QuickButton ID's
     * Airport Diagram: "$airport_diagram"
     * Nearby Airports: "$nearby_airports"
     * A/FD or CFS: "$afd_cfs"
     *
     */
    private class QuickButtonOnClickListener implements View.OnClickListener {

        /**
         * One of "$airport_diagram", "$nearby_airports" or "$afd_cfs"; any other value makes
         * onClick do nothing.
         */
        private String id;

        /**
         * Initialize QuickButton ID
         * @param id String QuickButton ID
         */
        public QuickButtonOnClickListener(String id) {
            this.id = id;
        }

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            // Every action below needs a loaded airport.
            if(airport == null) return;
            if (this.id.equalsIgnoreCase("$airport_diagram")) {
                if (airport.airportDiagram != null) {
                    final Procedure apd = airport.airportDiagram;
                    // A current file opens directly. An expired file offers Update, View Expired
                    // or Cancel. A diagram with no file is downloaded from its server URL to its
                    // file path and then opened.
                    if (apd.file().exists() && !apd.isExpired()) root.openPDFViewer("$approach_chart", airport, airport.airportDiagram, apd.file(), Root.NavItemType.AIRPORTS,true);
                    else if (apd.file().exists() && apd.isExpired()) {
                        CommonDialogBuilder dialog = new CommonDialogBuilder(root);
                        dialog.setTitle("Warning: Your chart has expired");
                        CharSequence[] items = {"Update Chart", "View Expired", "Cancel"};
                        dialog.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                switch (which) {
                                    case 0:
                                        if (InetUtil.isConnected(root)) {
                                            if (download_single == null)
                                                download_single = new CommonProgressDialog(root);
                                            download_single.setIndeterminate(true);
                                            download_single.setCancelable(false);
                                            download_single.setMessage("Downloading " + apd.name);
                                            download_single.show();
                                            download_single.getWindow().setLayout(dp(300), WindowManager.LayoutParams.WRAP_CONTENT);
                                            WindowManager.LayoutParams lpWindow = download_single.getWindow().getAttributes();
                                            lpWindow.x = (int) (lpWindow.x + Static.getXOffset());
                                            download_single.getWindow().setAttributes(lpWindow);
                                            Runnable startDL = new Runnable() {
                                                public void run() {
                                                    try {
                                                        // Deletes the expired file until it no longer exists
                                                        // or the diagram stops reporting expired, then
                                                        // downloads.
                                                        while (apd.isExpired()) {
                                                            if(apd.expiredFile().exists()) {
                                                                apd.expiredFile().delete();
                                                            }
                                                            else {
                                                                break;
                                                            }
                                                        }
                                                        apd.download(false, new SimpleFileDownloaderCompletion() {
                                                            @Override
                                                            public void downloadCompleted(String sourceURL, String filepath) {
                                                                download_single.dismiss();
                                                                root.openPDFViewer("$approach_chart", airport, apd, apd.file(), Root.NavItemType.AIRPORTS,true);
                                                            }

                                                            @Override
                                                            public void downloadFailed(String sourceURL, Exception e) {
                                                                download_single.dismiss();
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            };
                                            new SimpleAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, startDL);
                                        } else
                                            CTToast.showStatusMessage(root,"Internet is Required");
                                        dlg.dismiss();
                                        break;
                                    case 1:
                                        CTToast.showStatusMessage(root,"Loading Airport Diagram... ");
                                        root.openPDFViewer("$approach_chart", airport, airport.airportDiagram, apd.file(), Root.NavItemType.AIRPORTS, true);
                                        dlg.dismiss();
                                        break;
                                }
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.create().show();
                    } else {
                        SimpleFileDownloader dl = new SimpleFileDownloader(new SimpleFileDownloaderCompletion() {
                            @Override
                            public void downloadCompleted(String sourceURL, String filepath) {
                                CTToast.showStatusMessage(root,"Download Successful");
                                root.openPDFViewer("$approach_chart", airport, airport.airportDiagram, apd.file(), Root.NavItemType.AIRPORTS, true);
                            }

                            @Override
                            public void downloadFailed(String sourceURL, Exception e) {
                                CTToast.showStatusMessage(root,"Download Failed");
                            }
                        });
                        // The downloader takes the source URL and then the target path.
                        dl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, airport.airportDiagram.serverUrl(), apd.filePath());
                    }
                } else {
                    // Shown when the airport has no diagram procedure.
                    CommonDialogBuilder dialog = new CommonDialogBuilder(root);
                    dialog.setTitle("Error");
                    dialog.setMessage("This airport does not have an Airport Diagram page.");
                    dialog.setCancelable(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog a = dialog.create();
                    a.setCanceledOnTouchOutside(true);
                    a.show();
                    int width = DeviceUtils.isTablet(root) ? dp(430) : dp(350);
                    a.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams lpWindow = a.getWindow().getAttributes();
                    lpWindow.x = (int) (lpWindow.x + Static.getXOffset());
                    a.getWindow().setAttributes(lpWindow);
                }
            } else if (this.id.equalsIgnoreCase("$nearby_airports")) {
                // Lists the airport's nearby ids, or its alternate ids, in a dialog. The radio
                // choice is saved under APT_NEARBY_ALTERNATES and restored on the next open.
                View layout = root.getLayoutInflater().inflate(R.layout.dlg_nearby_airports, null);
                final RadioGroup rgroup = (RadioGroup) layout.findViewById(R.id.rgNearbyAirports);
                final ListView lview = (ListView) layout.findViewById(R.id.airportListView);
                AdvertDialogBuilder airportBuilder = new AdvertDialogBuilder(root);
                airportBuilder.setTitle("Nearby airports");
                airportBuilder.setView(layout);
                AdvertDialogBuilder.activateAdd(layout);
                airportBuilder.hideAddIfSmallLandscape(layout);
                airportBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                airportBuilder.setCancelable(true);
                airportBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog alert = airportBuilder.create();
                final ArrayList<String[]> nearbyapts = queryDatabaseforNearbyAirports(airport.nearby);
                final ListAdapter listadap = new ListAdapter(root, nearbyapts, "$double");
                rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if(checkedId == R.id.rbNearby) {
                            root.setter.putBoolean("APT_NEARBY_ALTERNATES", false).commit();
                            // Each switch clears the adapter's list, refills nearbyapts from the
                            // chosen id list and redraws.
                            listadap.getList().clear();
                            nearbyapts.addAll(queryDatabaseforNearbyAirports(airport.nearby));
                            listadap.notifyDataSetChanged();
                        }
                        if(checkedId == R.id.rbAlternate) {
                            root.setter.putBoolean("APT_NEARBY_ALTERNATES",true).commit();
                            listadap.getList().clear();
                            nearbyapts.addAll(queryDatabaseforNearbyAirports(airport.nearby_alt));
                            listadap.notifyDataSetChanged();
                        }
                    }
                });
                // The listener is already attached, so checking the saved button here runs it once
                // and fills the list with the matching choice.
                if (root.getter.getBoolean("APT_NEARBY_ALTERNATES",false)) {
                    ((RadioButton)rgroup.getChildAt(1)).setChecked(true);
                }
                else {
                    ((RadioButton)rgroup.getChildAt(0)).setChecked(true);
                }
                lview.setAdapter(listadap);
                lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Closes the dialog first, then loads the tapped airport and updates the
                        // menu label.
                        alert.dismiss();
                        String[] item = (String[]) listadap.getItem(position);
                        if (Root.currentfragment[0] instanceof AirportMenu) {
                            ((AirportMenu) Root.currentfragment[0]).button_airportSearch.setText(item[0]);
                        }
                        loadAirportToLayout(new Airport(item[0]));
                    }
                });
                alert.setCanceledOnTouchOutside(true);
                alert.show();
                int width = DeviceUtils.isTablet(root) ? dp(430) : dp(350);
                alert.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams lpWindow = alert.getWindow().getAttributes();
                lpWindow.x = (int) (lpWindow.x + Static.getXOffset());
                alert.getWindow().setAttributes(lpWindow);
            } else if (this.id.equalsIgnoreCase("$afd_cfs")) {
                if (airport == null) return;
                // getAFD gives the local file. When it is missing, it is downloaded from getAFDUrl
                // while online and then opened; offline, an error is shown.
                final File afd = airport.getAFD();
                if (!afd.exists()) {
                    if (InetUtil.isConnected(Static.root)) {
                        CTToast.showStatusMessage(root,"Downloading AFD");
                        SimpleFileDownloader dl = new SimpleFileDownloader(new SimpleFileDownloaderCompletion() {
                            @Override
                            public void downloadCompleted(String sourceURL, String filepath) {
                                root.openPDFViewer("$approach_chart", airport, null, afd, Root.NavItemType.AIRPORTS,true);
                            }

                            @Override
                            public void downloadFailed(String sourceURL, Exception e) {
                                CTToast.showErrorMessage(root,"Download Failed");
                            }
                        });
                        dl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, airport.getAFDUrl(), afd.getPath());
                    }
                    else {
                        CTToast.showErrorMessage(root,"AFD Not Downloaded");
                    }
                } else {
                    root.openPDFViewer("$approach_chart", airport, null, afd, Root.NavItemType.AIRPORTS,true);
                }
            }
        }
    }


    /**
     * pick the airport by the list
     * @param nearbyairports
     * @return
     */
    private ArrayList<String[]> queryDatabaseforNearbyAirports(List<String> nearbyairports) {
        // Looks up each id and keeps the first match, in the input order; ids with no match are
        // skipped. Example: KAAA, KZZZ, KBBB with KZZZ unknown gives two rows. An exception stops
        // the loop and returns the rows found so far. A null list gives an empty result.
        ArrayList<String[]> airportlist = new ArrayList<String[]>();
        if (nearbyairports != null) {
            try {
                for (String nearbyid : nearbyairports) {
                    ArrayList<String[]> nearby = DataSource.queryForAirport("id:"+nearbyid);
                    if (nearby.size() == 0) continue;
                    airportlist.add(nearby.get(0));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return airportlist;
    }

    /**
     * Gives other classes access to the diagram quick button.
     */
    public Button getButtonAirportDiagram() {
        return apdiagram;
    }

    public Button getButtonAFDCFS() { return afdcfs; }
    public TextView getButtonProcedures() { return itemiaps; }

    /**
     * Float dp-to-pixel conversion from the system display metrics, without rounding.
     */
    private float dp_f(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Shows the loading overlay and hides the pager, then fills the pager with one page per FBO.
     * With a null FBO list it returns with the overlay still showing. An empty list shows the "No
     * FBOs found" text instead.
     */
    private void loadFBOToLayout() {
        final RelativeLayout layoutloading = (RelativeLayout) view.findViewById(R.id.layoutAptFBOLoading);
        layoutloading.setVisibility(View.VISIBLE);
        final ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setVisibility(View.GONE);
        pager.setOffscreenPageLimit(1);
        TextView noresults = (TextView) view.findViewById(R.id.textNoFBOsFound);
        if(airport.fbos == null) return;
        if (airport.fbos.size() == 0) {
            noresults.setText("No FBOs found for "+airport.id);
            noresults.setVisibility(View.VISIBLE);
            layoutloading.setVisibility(View.GONE);
            return;
        }
        try {
            fboData = FBOData.getInstance(true);
            Runnable refresh = new Runnable() {
                public void run() {
                    try {
                        // The adapter uses the child fragment manager, so its pages are owned by
                        // this fragment.
                        PagerAdapter adapter = new PagerAdapter(root, getChildFragmentManager(), airport.fbos, airport.id);
                        adapter.setFBOData(fboData);
                        pager.setAdapter(adapter);
                        pager.setCurrentItem(0);
                        pager.getAdapter().notifyDataSetChanged();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };
            // runOnUiThread runs the Runnable immediately when already on the UI thread, and
            // otherwise posts it.
            Static.root.runOnUiThread(refresh);
            if(!isAdded()) return;
            int screen = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            // On normal-size screens, after the first layout, the pager height is set to 2.1 times
            // its width: 480 px wide gives 1008 px. The listener then removes itself.
            if (screen == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.height = (int) (pager.getWidth() * 2.1);
                        pager.setLayoutParams(params);
                        pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reached even when the setup above threw, so the pager is shown and the overlay hidden in
        // either case.
        pager.setVisibility(View.VISIBLE);
        noresults.setText("");
        noresults.setVisibility(View.GONE);
        layoutloading.setVisibility(View.GONE);
    }

    /**
     * Rounds to whole pixels using the system display metrics: 130 dp at density 2.625 is 341.25,
     * which becomes 341.
     */
    public int dp (float size) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Adds one fuel section and returns true when at least one FBO has a price in the chosen slot;
     * otherwise it adds nothing and returns false. AVGAS is shown under the header 100LL.
     */
    private boolean loadFuelSectionToLayout(final FBOData fboData,final String checkCode, final int extended) {
        LinearLayout layoutfuel = (LinearLayout) view.findViewById(R.id.layoutAptFuel);
        String _fuelType = checkCode;
        if(checkCode.equals("AVGAS")) _fuelType = "100LL";
        final boolean is_JET = checkCode.equals("JET");
        // Price slots: JET 0, AVGAS 1, XXX 2, MOGAS 3, and the extended pass adds 4 to each. JET
        // with extended 1 reads slot 4. Any other code gives -1.
        final int priceID = is_JET
                ? extended == 0 ? 0 : 4
                : checkCode.equals("AVGAS")
                ? extended == 0 ? 1 : 5
                : checkCode.equals("XXX")
                ? extended == 0 ? 2 : 6
                : checkCode.equals("MOGAS")
                ? extended == 0 ? 3 : 7 : -1;
        boolean dataLoaded = false;
        if(airport.fbos != null) {
            for (int k = 0; k < airport.fbos.size(); k++) {
                // Fuel rows are found in getList0 by the key "airportId|fboName", and getList1
                // holds the matching entry at the same index.
                int index = fboData.getList0().indexOf(airport.id + "|" + airport.fbos.get(k).name);
                if (index != -1) {
                    // Empty lists end the check with false.
                    if(fboData.getList0().size() == 0 || fboData.getList1().size() == 0) return false;
                    FuelItem fueldata = new FuelItem(fboData.getList0().get(index) + "|" + fboData.getList1().get(index));
                    String[] prices = fueldata.getAllPrices();
                    // A price of "-1" counts as no price for that slot.
                    if (!prices[priceID].equals("-1")) {
                        dataLoaded = true;
                        break;
                    }
                }
            }
        }
        if(!dataLoaded) return false;
        layoutfuel.addView(createHeader(_fuelType));
        LinearLayout _fuelLayout = new LinearLayout(root);
        _fuelLayout.setOrientation(LinearLayout.VERTICAL);
        _fuelLayout.setBackgroundColor(Color.parseColor("#5b869a"));
        _fuelLayout.setPadding(dp(1), dp(1), dp(1), dp(1));
        // Second pass: adds one row for each FBO that has a price in this slot, each followed by a
        // divider.
        for (int k = 0; k < airport.fbos.size(); k++) {
            final int index = fboData.getList0().indexOf(airport.id + "|" + airport.fbos.get(k).name);
            if (index != -1) {
                FuelItem fueldata = new FuelItem(fboData.getList0().get(index) + "|" + fboData.getList1().get(index));
                String[] prices = fueldata.getAllPrices();
                if (!prices[priceID].equals("-1")) {
                    _fuelLayout.addView(createTwoColumn(airport.fbos.get(k).name, prices[priceID]));
                    _fuelLayout.addView(createHorizontalRule());
                }
            }
        }
        layoutfuel.addView(_fuelLayout);
        View v = new View(root);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
        // An 8 dp spacer separates this section from the next one.
        layoutfuel.addView(v);
        return true;
    }
}
