/*
 * Density-altitude calculator screen. It takes a field altitude, either typed or looked up from a
 * four-character airport ID, plus barometric pressure and outside air temperature. From these it
 * derives pressure altitude, density altitude and the ISA temperature deviation, and shows each in
 * the unit chosen on its toggle. Input watchers and unit toggles store every unit variant of their
 * quantity in fields and then call calc(), which writes the results back into the views and ends
 * in runISA(). The shared preventCalc flag is raised around code-driven setText calls so the
 * watchers do not treat that text as user input. The user may instead type pressure altitude
 * directly (userPA), which turns the altitude and pressure inputs into read-only copies. State is
 * saved in onStop, restored in onStart, and downloadWx saves an airport page to a file on a
 * background thread.
 */
package com.talnebex.go.tools.dacalc;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.util.InetUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * The instance keeps each quantity as doubles in every unit at once, so a unit toggle only changes
 * which variant is shown or re-read. onCreateView rebinds the widgets and resets all values to
 * defaults.
 */
public class DensityAltLayout extends BaseFragment {

    public DensityAltLayout(Root root) {
	super(root);
    }

    public EditText text_altitude;
    public EditText text_pressure;
    public TextView text_pressurealt_disp;
    public EditText text_pressurealt_edit;
    public EditText text_outsidetemp;
    public TextView text_altitude_disabled;
    public TextView text_pressure_disabled;
    public ImageView clear_altitude;
    public ImageView clear_pressure;
    public ImageView clear_pressurealt;
    public ImageView clear_outsidetemp;
    public Button altitude_unit;
    public Button pressure_unit;
    public Button pressurealt_unit;
    public Button outsidetemp_unit;
    public Button densityalt_unit;
    public TextView altitude_title;
    public CheckBox check_ISA_P;
    public TextView text_isadev;
    public TextView text_isaforalt;
    public TextView text_densityalt;
    public TextView altitude_unit_feet;
    public TextView altitude_unit_meters;
    public TextView pressure_unit_inhg;
    public TextView pressure_unit_mbar;
    public TextView pressurealt_unit_feet;
    public TextView pressurealt_unit_meters;
    public TextView outsidetemp_unit_F;
    public TextView outsidetemp_unit_C;
    public TextView densityalt_unit_feet;
    public TextView densityalt_unit_meters;
    public boolean calcvisible;
    public WebView webview_wx;
    /**
     * Two slots while an airport is active: [0] is the weather URL from Source.Urls.CellViewWx,
     * which is null when restored offline, and [1] is the upper-case airport ID that savePrefs
     * stores. It is null again once the user types an altitude.
     */
    public String[] current_url;
    public ViewSwitcher viewswitcher;

    /**
     * Resolved in onCreateView. WHITE marks the active unit label and GRAY the inactive one; RED
     * marks a value in warning and BLACK a normal one.
     */
    private int RED;
    private int BLACK;
    private int WHITE;
    private int GRAY;
    /**
     * Drawable IDs for toggle backgrounds: togA when the first unit (feet, inHg, Fahrenheit) is
     * active, togB for the second (meters, hPa, Celsius).
     */
    private int togA;
    private int togB;

    private Map<String, String> dict;

    /**
     * dec_3dp prints up to three decimals (5000.0 → "5000"), dec_2_3dp two or three (1013.25 →
     * "1013.25"). dec_0dp rounds to a whole number and also feeds the altitude watcher's integer
     * comparison.
     */
    private DecimalFormat dec_3dp;
    private DecimalFormat dec_2_3dp;
    private DecimalFormat dec_2dp;
    private DecimalFormat dec_1dp;
    private DecimalFormat dec_0dp;

    /**
     * Each handler updates every unit variant together, so calc() can read whichever unit its
     * formula needs no matter which one is displayed.
     */
    private DistanceUnit type_altitude;
    private double altitude_ft;
    private double altitude_m;

    private PressureUnit type_pressure;
    private double pressure_hPa;
    private double pressure_inHg;
    /**
     * True while the ISA checkbox forces 1013.25 hPa; only the checkbox listener changes it, and
     * only while preventCalc is clear.
     */
    private boolean use_ISA_MSL;

    private DistanceUnit type_pressure_alt;
    private double pressure_alt_ft;
    private double pressure_alt_m;

    private TempUnit type_outside_temp;
    private double outside_temp_C;
    private double outside_temp_F;
    private double outside_temp_K;

    private DistanceUnit type_density_alt;
    private double density_alt_ft;
    private double density_alt_m;

    /**
     * Raised while code writes into fields. The pressure, pressure-altitude and temperature
     * watchers, the checkbox listener and the calculating half of the altitude watcher all do
     * nothing while it is set. calc() raises it itself, so its own write into
     * text_pressurealt_edit does not switch into manual mode.
     */
    private boolean preventCalc;
    /**
     * True when the altitude field holds a number typed by the user; false when it holds an
     * airport elevation written by code.
     */
    private boolean userAlt;
    /**
     * True in manual pressure-altitude mode: calc() then keeps pressure_alt_* instead of deriving
     * them, and savePrefs stores the flag as PALT_NONCALC.
     */
    private boolean userPA;
    private boolean airport_view;

    private ArrayList<String> ids;

    /**
     * The fields are static, so all instances of this fragment share the three warning views, and
     * each run of assignWidgets reassigns them.
     */
    private static class Warnings {
	public static TextView warning_alt;
	public static TextView warning_palt;
	public static TextView warning_dalt;
    }

    private enum DistanceUnit {
	FEET, METERS
    }

    private enum PressureUnit {
	HECTOPASCALS, INHG
    }

    private enum TempUnit {
	FAHRENHEIT, CELSIUS, KELVIN
    }

    /**
     * setWarning chooses the message by WarningText and the view by WarningType.
     */
    private enum WarningText {
	MAX_REACHED, INVALID, NOT_FOUND
    }

    private enum WarningType {
	ALTITUDE, PRESSURE_ALT, DENSITY_ALT
    }

    @Override
    public void onStart() {
	super.onStart();
	// Saved state is restored only after savePrefs has once written INITAL as false; on a first
	// run the onCreateView defaults stay. calc() already ends in runISA(), so the extra call just
	// repeats it.
	if (!root.getter.getBoolean(Source.Pref.INITAL, true)) {
	    getPrefs();
	    calc();
	    runISA();
	}
    }

    @Override
    public void onStop() {
	super.onStop();
	// Saving on every stop means the onStart of a rebuilt view can restore what onCreateView
	// resets.
	savePrefs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The retained instance survives configuration changes. Even so, onCreateView resets the
	// values and onStart then reloads them from preferences.
	setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
	    Bundle savedInstanceState) {
	View layout = inflater
		.inflate(R.layout.fragment__tools_dacalc, group, false);
	assignWidgets(layout);

	// Everything below must be set before the first setText, because the watchers read these
	// fields as soon as they fire.
	calcvisible = true;
	RED = Color.parseColor("#FF0B00");
	BLACK = 0xFF000000;
	WHITE = 0xFFFFFFFF;
	GRAY = Color.parseColor("#7E7E7E");
	togA = R.drawable.tog_a;
	togB = R.drawable.tog_b;

	userAlt = true;
	type_altitude = DistanceUnit.FEET;
	altitude_ft = 0;
	altitude_m = 0;

	type_pressure = PressureUnit.INHG;
	pressure_hPa = 1013.25;
	// 1013.25 × 0.02953 gives about 29.92 inHg.
	pressure_inHg = convertPressure(1013.25, PressureUnit.HECTOPASCALS);
	use_ISA_MSL = true;

	type_pressure_alt = DistanceUnit.FEET;
	pressure_alt_ft = 0;
	pressure_alt_m = 0;
	userPA = false;

	type_outside_temp = TempUnit.CELSIUS;
	outside_temp_C = 15;
	// 15 °C becomes 59 °F and 288.15 K.
	outside_temp_F = convertTemp(15, TempUnit.CELSIUS, TempUnit.FAHRENHEIT);
	outside_temp_K = convertTemp(15, TempUnit.CELSIUS, TempUnit.KELVIN);

	type_density_alt = DistanceUnit.FEET;
	density_alt_ft = 0;
	density_alt_m = 0;

	dec_3dp = new DecimalFormat("0.###");
	dec_2_3dp = new DecimalFormat("0.00#");
	dec_2dp = new DecimalFormat("0.00");
	dec_1dp = new DecimalFormat("0.0");
	dec_0dp = new DecimalFormat("0");

	// allow input to be set programmatically
	preventCalc = true;

	// set defaults
	text_pressure.setText(dec_2dp.format(pressure_inHg));
	// The editable field and its read-only twin both show "29.92". The temperature default is
	// written in Celsius because type_outside_temp starts as CELSIUS.
	text_pressure_disabled.setText(dec_2dp.format(pressure_inHg));
	text_outsidetemp.setText("15");

	// re-enable calculations
	preventCalc = false;

	return layout;
    }

    /**
     * The altitude last written into text_altitude by code, in the displayed unit;
     * NEGATIVE_INFINITY means there is none. The altitude watcher compares typed text against it
     * to tell a user edit from its own rewrite.
     */
    double nonUserAlt = Double.NEGATIVE_INFINITY;
    /**
     * Set while a unit toggle or restore rewrites the altitude text, so the watcher skips the
     * nonUserAlt comparison for that one change and then clears it.
     */
    boolean unitChange = false;

    /**
     * Looks up every view in the inflated layout and wires all listeners. It must run before any
     * handler or calc() touches the widget fields.
     */
    private void assignWidgets(View layout) {
	Warnings.warning_alt = (TextView) layout
		.findViewById(R.id.textWarning0);
	Warnings.warning_palt = (TextView) layout
		.findViewById(R.id.textWarning1);
	Warnings.warning_dalt = (TextView) layout
		.findViewById(R.id.textWarning2);

	text_altitude = (EditText) layout.findViewById(R.id.textAltitude);
	text_pressure = (EditText) layout
		.findViewById(R.id.textCurrentPressure);
	text_pressurealt_disp = (TextView) layout
		.findViewById(R.id.textPressureAlt);
	text_pressurealt_edit = (EditText) layout
		.findViewById(R.id.textPressureAltEdit);
	text_outsidetemp = (EditText) layout
		.findViewById(R.id.textOutsideAirTemp);
	text_altitude_disabled = (TextView) layout
		.findViewById(R.id.textAltitudeDis);
	text_pressure_disabled = (TextView) layout
		.findViewById(R.id.textCurrentPressureDis);

	clear_altitude = (ImageView) layout.findViewById(R.id.clearAltitude);
	clear_pressure = (ImageView) layout
		.findViewById(R.id.clearCurrentPressure);
	clear_pressurealt = (ImageView) layout
		.findViewById(R.id.clearPressureAltEdit);
	clear_outsidetemp = (ImageView) layout
		.findViewById(R.id.clearOutsideAirTemp);

	altitude_unit = (Button) layout.findViewById(R.id.btnAltitude);
	pressure_unit = (Button) layout.findViewById(R.id.btnPressure);
	pressurealt_unit = (Button) layout.findViewById(R.id.btnPressureAlt);
	outsidetemp_unit = (Button) layout.findViewById(R.id.btnTemperature);
	densityalt_unit = (Button) layout.findViewById(R.id.btnDensityAlt);

	altitude_title = (TextView) layout.findViewById(R.id.textAltTitle);
	check_ISA_P = (CheckBox) layout.findViewById(R.id.checkISAPressure);
	text_isadev = (TextView) layout.findViewById(R.id.textISADev);
	text_isaforalt = (TextView) layout.findViewById(R.id.textISAForAlt);
	text_densityalt = (TextView) layout
		.findViewById(R.id.textDensityAltitude);

	altitude_unit_feet = (TextView) layout
		.findViewById(R.id.textAltitudeFeet);
	altitude_unit_meters = (TextView) layout
		.findViewById(R.id.textAltitudeMeters);
	pressure_unit_inhg = (TextView) layout
		.findViewById(R.id.textPressure_inHg);
	pressure_unit_mbar = (TextView) layout
		.findViewById(R.id.textPressure_mbar);
	pressurealt_unit_feet = (TextView) layout
		.findViewById(R.id.textPressureAltFeet);
	pressurealt_unit_meters = (TextView) layout
		.findViewById(R.id.textPressureAltMeters);
	outsidetemp_unit_F = (TextView) layout.findViewById(R.id.textOATF);
	outsidetemp_unit_C = (TextView) layout.findViewById(R.id.textOATC);
	densityalt_unit_feet = (TextView) layout
		.findViewById(R.id.textDensityAltFeet);
	densityalt_unit_meters = (TextView) layout
		.findViewById(R.id.textDensityAltMeters);

	webview_wx = (WebView) layout.findViewById(R.id.webWeather);
	viewswitcher = (ViewSwitcher) layout.findViewById(R.id.viewSwitcher);

	final WebSettings webSettings = webview_wx.getSettings();
	webSettings.setBuiltInZoomControls(true);
	webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	// Links stay inside webview_wx because shouldOverrideUrlLoading returns false. The loading
	// overlay, shown by the airport lookup, is hidden when any page finishes.
	webview_wx.setWebViewClient(new WebViewClient() {
	    final RelativeLayout loading = (RelativeLayout) layout
		    .findViewById(R.id.layoutLoading);

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false; // load pages inside this WebView
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		loading.setVisibility(View.GONE);
	    }

	    @Override
	    public void onReceivedError(WebView view, int errorCode,
		    String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	    }
	});

	// First decides whether the text came from the user or from code, then parses a number, starts
	// an airport lookup, or shows a warning. Writing the airport elevation back into this field
	// re-enters this method synchronously.
	text_altitude.addTextChangedListener(new TextWatcher() {
	    String input;

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		input = s.toString();
		// Mirrors the text into the read-only copy that is shown in manual pressure-altitude mode.
		text_altitude_disabled.setText(input);

		try { // if the alt is different from the nonUserAlt ->
		      // override userAlt
		    if (!unitChange && Integer.parseInt(dec_0dp
			    .format(nonUserAlt)) != (Integer
				    .parseInt(input))
			    && nonUserAlt != Double.NEGATIVE_INFINITY) {
			// Example: an elevation 5355 written by code and edited to 5300 no longer equals
			// nonUserAlt, so the field returns to user mode. The code's own "5355" compares equal
			// and keeps userAlt false.
			nonUserAlt = Double.NEGATIVE_INFINITY;
			userAlt = true;
			preventCalc = false;
		    }
		}
		catch (NumberFormatException nfe) {
		    // cannot parse as integer
		    nonUserAlt = Double.NEGATIVE_INFINITY;
		    // Text that is not a plain integer, such as an airport ID, a decimal or empty text,
		    // lands here and hands the field back to the user.
		    userAlt = true;
		    preventCalc = false;
		}

		// In user mode any earlier airport selection is dropped: the URL slots, the stored ID and
		// the weather button.
		if (userAlt) {
		    current_url = null;
		    airport_view = false;
		    root.setter.remove(Source.Pref.AIRPORT_ID);
		    root.setter.commit();
		    altitude_title.setText("Altitude / Elevation / Airport ID");

		    // Outside the density-altitude menu the method returns here, so no calculation
		    // follows.
		    if (!Root.isCorrectMenu(DensityAltMenu.class)) {
			return;
		    }
		    DensityAltMenu menu = (DensityAltMenu) getMenu();
		    if (menu.viewWx_btn != null) {
			menu.viewWx_btn.setVisibility(View.GONE);
		    }
		}

		// The unit-change marker covers exactly one text change.
		if (unitChange) {
		    unitChange = false;
		}

	    	// Everything below runs only while calculations are allowed; the user and airport
	    	// bookkeeping above runs regardless.
	    	if (!preventCalc) {
		    // Non-empty text made only of letters and digits.
		    if (!(input.equals("")) && (input.matches("[A-Za-z0-9]+"))) {
		        removeWarning(WarningType.ALTITUDE);
		        
		        // all numbers -> assume numerical altitude entered
		        if (input.matches("[0-9]+")) { // ALT
		            // With userAlt false the altitude fields were already set by the airport
		            // branch or a toggle, so only calc() runs.
		            if (userAlt) {
		                if (type_altitude == DistanceUnit.FEET) {
		                    try {
		                        altitude_ft = Double.parseDouble(input);
		                    }
		                    catch (NumberFormatException nfe) {
		                        altitude_ft = 0;
		                    }
		                    altitude_m = convertDistance(altitude_ft,
		                        DistanceUnit.FEET);
		                    userAlt = true;
		                }
		                else {
		                    try {
		                        altitude_m = Double.parseDouble(input);
		                    }
		                    catch (NumberFormatException nfe) {
		                        altitude_m = 0;
		                    }
		                    altitude_ft = convertDistance(altitude_m,
		                        DistanceUnit.METERS);
		                    userAlt = true;
		                }
		                
		                // 11000 m is about 36089 ft (11000 / 0.3048006). calc() also colours the
		                // field red at this limit.
		                if (altitude_m >= 11000) { // altitude
		                    // exceeded
		                    // maximum
		                    setWarning(WarningType.ALTITUDE,
		                        WarningText.MAX_REACHED, s.toString());
		                }
		    
		                calc();
		            }
		            else {
		                calc();
		            }
		    
		        }
		        // doesn't match all numbers (has letters) -> assume
		        // identifier entered
		        else {
		            // if between 3 or 4 characters -> regional or actual
		            // airport
		            if (input.matches("[A-Za-z0-9]{3,4}")) {
		                // 4 characters -> airport identifier
		                if (input.matches("[A-Za-z0-9]{4}")) {
		                    // 3 characters -> add K
		                    if (input.length() == 3) {
		                        input = "K" + input;
		                    }
		    
		                    // A four-character alphanumeric ID switches to airport mode. It builds
		                    // the weather URL, shows the loading overlay, records the ID in
		                    // preferences and takes the elevation from Airport.
		                    current_url = new String[2];
		                    current_url[0] = Source.Urls.CellViewWx(root.getter
		                	.getString("USER_NAME", "PILOT"),
		                	input.toUpperCase(), false);
		                    current_url[1] = input.toUpperCase();
		    
		                    RelativeLayout loading = (RelativeLayout) layout
		                	    .findViewById(R.id.layoutLoading);
		                    loading.setVisibility(View.VISIBLE);
		                    webview_wx.clearHistory();
		                    altitude_title.setText("Altitude for:  "
		                	    + input.toUpperCase());
		    
		                    ((DensityAltMenu) getMenu()).viewWx_btn
		                	    .setVisibility(View.VISIBLE);
		                    root.setter.putString(Source.Pref.AIRPORT_ID,
		                	    input.toUpperCase());
		                    root.setter.commit();
		                    airport_view = true;
		                    // Cleared before the setText below, so the nested watcher call skips
		                    // the user-mode cleanup.
		                    userAlt = false;
		    
		                    try {
		                        Airport ap = new Airport(input);
		                        altitude_ft = ap.elevation;
		                    }
		                    catch (Exception e1) {
		                        // Any lookup failure, such as an unknown ID, leaves elevation 0.
		                        altitude_ft = 0;
		                    }
		    
		                    altitude_m = convertDistance(altitude_ft,
		                        DistanceUnit.FEET);
		    
		                    if (type_altitude == DistanceUnit.FEET) {
		                	// nonUserAlt is set before setText so the nested call sees the written
		                	// number as its own. Example: elevation 5355 ft is written as "5355",
		                	// parses equal, keeps userAlt false and just runs calc().
		                	nonUserAlt = altitude_ft;
		                	text_altitude.setText(dec_0dp
		                		.format(altitude_ft));
		                    }
		                    else {
		                	nonUserAlt = altitude_m;
		                	text_altitude.setText(dec_0dp
		                		.format(altitude_m));
		                    }
		                }
		            }
		            else {
		                // Alphanumeric input of one, two, or five or more characters ends here.
		                setWarning(WarningType.ALTITUDE,
		                    WarningText.INVALID, s.toString());
		            }
		        }
		    
		    }
		    // if between 5 or more letters -> show warning error
		    else if (input.matches("[A-Za-z0-9]")
		            && input.length() > 4) {
		        setWarning(WarningType.ALTITUDE,
		            WarningText.NOT_FOUND, s.toString());
		    }
		    // blank
		    else if (input.equals("")) {
		        removeWarning(WarningType.ALTITUDE);
		    
		        altitude_ft = 0;
		        altitude_m = 0;
		        calc();
		    }
		    // something else -> invalid type
		    else {
		        setWarning(WarningType.ALTITUDE, WarningText.INVALID,
		            s.toString());
		    }
	    	}
	    }
	});
	// Leaves manual pressure-altitude mode. It re-enables the altitude and pressure inputs, shows
	// the derived pressure altitude again and recalculates with userPA false.
	text_altitude_disabled.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		clear_altitude.setVisibility(View.VISIBLE);
		text_altitude.setVisibility(View.VISIBLE);
		altitude_unit.setEnabled(true);
		text_altitude_disabled.setVisibility(View.INVISIBLE);

		clear_pressure.setVisibility(View.VISIBLE);
		text_pressure.setVisibility(View.VISIBLE);
		pressure_unit.setEnabled(true);
		check_ISA_P.setEnabled(true);
		text_pressure_disabled.setVisibility(View.INVISIBLE);

		text_pressurealt_disp.setVisibility(View.VISIBLE);
		text_pressurealt_edit.setVisibility(View.INVISIBLE);
		clear_pressurealt.setVisibility(View.INVISIBLE);

		userPA = false;
		text_altitude.requestFocus();

		calc();
	    }
	});
	// In airport mode, preventCalc and unitChange let the elevation be rewritten in the new unit
	// without being taken for user input. For example, 5355 ft becomes "1632" m. In user mode, the
	// number already in the field is read in the new unit.
	altitude_unit.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!userAlt) {
		    preventCalc = true;
		}
		if (type_altitude == DistanceUnit.METERS) {
		    type_altitude = DistanceUnit.FEET;
		    altitude_unit_feet.setTextColor(WHITE);
		    altitude_unit_meters.setTextColor(GRAY);

		    if (!userAlt) {
			unitChange = true;
			text_altitude.setText(dec_0dp.format(altitude_ft));
		    }
		    else {
			unitChange = false;
			try {
			    altitude_ft = Double
				    .parseDouble(text_altitude.getText()
					    .toString());
			}
			catch (NumberFormatException nfe) {
			    altitude_ft = 0;
			}
			altitude_m = convertDistance(altitude_ft,
				DistanceUnit.FEET);
		    }
		    altitude_unit.setBackgroundResource(togA);
		}
		else {
		    type_altitude = DistanceUnit.METERS;
		    altitude_unit_feet.setTextColor(GRAY);
		    altitude_unit_meters.setTextColor(WHITE);
		    if (!userAlt) {
			unitChange = true;
			text_altitude.setText(dec_0dp.format(altitude_m));
		    }
		    else {
			unitChange = false;
			try {
			    altitude_m = Double
				    .parseDouble(text_altitude.getText()
					    .toString());
			}
			catch (NumberFormatException nfe) {
			    altitude_m = 0;
			}
			altitude_ft = convertDistance(altitude_m,
				DistanceUnit.METERS);
		    }
		    altitude_unit.setBackgroundResource(togB);
		}
		// Recalculation runs once, after both altitude variants are updated.
		preventCalc = false;
		calc();
	    }
	});
	// prev holds the text length before each edit. In inHg mode, growing from one to two
	// characters inserts a decimal point: typing "2" then "9" gives "29." with the cursor after
	// the point. The nested setText re-enters with prev 2, so it does not repeat.
	text_pressure.addTextChangedListener(new TextWatcher() {
	    int prev = -1;

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
		prev = s.length();
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		if (!preventCalc) {
		    switch (type_pressure) {
		    case HECTOPASCALS:
			try {
			    pressure_hPa = Double.parseDouble(s.toString());
			}
			catch (NumberFormatException nfe) {
			    // Unparsable text, including empty text, counts as 0 hPa.
			    pressure_hPa = 0;
			}
			pressure_inHg = convertPressure(pressure_hPa,
				PressureUnit.HECTOPASCALS);
			break;
		    case INHG:
			try {
			    if (s.toString().length() == 2 && prev == 1) {
				pressure_inHg = Double
					.parseDouble(s.toString());
				text_pressure.setText(s.toString() + ".");
				text_pressure.setSelection(3);
			    }
			    else {
				pressure_inHg = Double
					.parseDouble(s.toString());
			    }
			}
			catch (NumberFormatException nfe) {
			    pressure_inHg = 0;
			    nfe.printStackTrace();
			}
			pressure_hPa = convertPressure(pressure_inHg,
				PressureUnit.INHG);
			break;
		    }

		    text_pressure_disabled
			    .setText(text_pressure.getText().toString());
		    // Typing a pressure clears the ISA checkbox; its listener then sets use_ISA_MSL false
		    // and refocuses this field.
		    check_ISA_P.setChecked(false);
		    calc();
		}
	    }
	});
	// Same exit from manual mode as tapping the read-only altitude, except that focus goes to the
	// pressure field.
	text_pressure_disabled.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		clear_pressure.setVisibility(View.VISIBLE);
		text_pressure.setVisibility(View.VISIBLE);
		pressure_unit.setEnabled(true);
		check_ISA_P.setEnabled(true);
		text_pressure_disabled.setVisibility(View.INVISIBLE);

		clear_altitude.setVisibility(View.VISIBLE);
		text_altitude.setVisibility(View.VISIBLE);
		altitude_unit.setEnabled(true);
		text_altitude_disabled.setVisibility(View.INVISIBLE);

		text_pressurealt_disp.setVisibility(View.VISIBLE);
		text_pressurealt_edit.setVisibility(View.INVISIBLE);
		clear_pressurealt.setVisibility(View.INVISIBLE);

		userPA = false;
		text_pressure.requestFocus();

		calc();
	    }
	});
	// With ISA on, the field is reset to standard pressure in the new unit, "1013.25" hPa or
	// "29.92" inHg. Otherwise the field's number is read in the new unit and printed with
	// Double.toString. preventCalc keeps the pressure watcher from unchecking ISA during the
	// rewrite.
	pressure_unit.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (type_pressure == PressureUnit.HECTOPASCALS) { // hPa
		    // ->
		    // inHg
		    type_pressure = PressureUnit.INHG;
		    pressure_unit_inhg.setTextColor(WHITE);
		    pressure_unit_mbar.setTextColor(GRAY);

		    if (use_ISA_MSL) {
			pressure_inHg = convertPressure(1013.25,
				PressureUnit.HECTOPASCALS);
			pressure_hPa = 1013.25;
		    }
		    else {
			try {
			    pressure_inHg = Double.parseDouble(text_pressure
				    .getText().toString());
			}
			catch (NumberFormatException nfe) {
			    pressure_inHg = 0;
			}
			pressure_hPa = convertPressure(pressure_inHg,
				PressureUnit.INHG);
		    }

		    preventCalc = true;
		    if (use_ISA_MSL) {
			text_pressure.setText(dec_2dp.format(pressure_inHg));
			text_pressure_disabled
				.setText(dec_2dp.format(pressure_inHg));
		    }
		    else {
			text_pressure.setText(Double.toString(pressure_inHg));
			text_pressure_disabled
				.setText(Double.toString(pressure_inHg));
		    }
		    preventCalc = false;
		    pressure_unit.setBackgroundResource(togA);
		}
		else { // inHg -> hPa
		    type_pressure = PressureUnit.HECTOPASCALS;
		    pressure_unit_inhg.setTextColor(GRAY);
		    pressure_unit_mbar.setTextColor(WHITE);

		    if (use_ISA_MSL) {
			pressure_inHg = convertPressure(1013.25,
				PressureUnit.HECTOPASCALS);
			pressure_hPa = 1013.25;
		    }
		    else {
			try {
			    pressure_hPa = Double.parseDouble(text_pressure
				    .getText().toString());
			}
			catch (NumberFormatException nfe) {
			    pressure_hPa = 0;
			}
			pressure_inHg = convertPressure(pressure_hPa,
				PressureUnit.HECTOPASCALS);
		    }

		    preventCalc = true;
		    if (use_ISA_MSL) {
			text_pressure.setText(dec_2dp.format(pressure_hPa));
			text_pressure_disabled
				.setText(dec_2dp.format(pressure_hPa));
		    }
		    else {
			text_pressure.setText(Double.toString(pressure_hPa));
			text_pressure_disabled
				.setText(Double.toString(pressure_hPa));
		    }
		    preventCalc = false;
		    pressure_unit.setBackgroundResource(togB);
		}
		calc();
	    }
	});
	// Ignored while preventCalc is set, so code-driven calls such as the pressure-altitude
	// watcher's setChecked(true) leave use_ISA_MSL alone. Checking resets both pressures to
	// 1013.25 hPa and rewrites the field under preventCalc, since the pressure watcher would
	// otherwise uncheck the box again. Unchecking only moves focus and keeps the current pressure.
	check_ISA_P
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView,
			    boolean isChecked) {
			if (!preventCalc) {
			    use_ISA_MSL = isChecked;
			    if (use_ISA_MSL) {
				pressure_hPa = 1013.25;
				pressure_inHg = convertPressure(pressure_hPa,
					PressureUnit.HECTOPASCALS);

				preventCalc = true;
				switch (type_pressure) {
				case HECTOPASCALS:
				    text_pressure.setText(dec_2dp
					    .format(pressure_hPa));
				    text_pressure_disabled.setText(dec_2dp
					    .format(pressure_hPa));
				    break;
				case INHG:
				    text_pressure.setText(dec_2dp
					    .format(pressure_inHg));
				    text_pressure_disabled.setText(dec_2dp
					    .format(pressure_inHg));
				    break;
				}
				preventCalc = false;
				calc();
			    }
			    else {
				text_pressure.requestFocus();
			    }
			}
		    }
		});
	// Enters manual pressure-altitude mode: altitude and pressure become read-only copies and the
	// editable pressure-altitude field takes focus. userPA only becomes true once that field's
	// text changes.
	text_pressurealt_disp.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// totally disable changing pressures and altitudes (disable
		// displays)
		text_altitude_disabled.setVisibility(View.VISIBLE);
		clear_altitude.setVisibility(View.INVISIBLE);
		text_altitude.setVisibility(View.INVISIBLE);
		altitude_unit.setEnabled(false);

		text_pressure_disabled.setVisibility(View.VISIBLE);
		clear_pressure.setVisibility(View.INVISIBLE);
		text_pressure.setVisibility(View.INVISIBLE);
		pressure_unit.setEnabled(false);
		check_ISA_P.setEnabled(false);

		text_pressurealt_disp.setVisibility(View.INVISIBLE);
		text_pressurealt_edit.setVisibility(View.VISIBLE);
		clear_pressurealt.setVisibility(View.VISIBLE);

		text_pressurealt_edit.requestFocus();
	    }
	});
	// Each edit puts the screen into manual mode. Altitude goes to 0 and pressure to 1013.25 hPa
	// (29.92 inHg), written under preventCalc so their watchers stay idle. The typed pressure
	// altitude is then parsed in the current unit, and calc() keeps it because userPA is true.
	text_pressurealt_edit.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		if (!preventCalc) {
		    userPA = true;
		    altitude_ft = 0;
		    altitude_m = 0;
		    pressure_hPa = 0;
		    pressure_inHg = 0;

		    preventCalc = true;
		    text_altitude.setText("0");
		    text_altitude_disabled.setText("0");
		    check_ISA_P.setChecked(true);
		    if (type_pressure == PressureUnit.HECTOPASCALS) {
			text_pressure.setText(dec_2dp.format(1013.25));
			text_pressure_disabled
				.setText(dec_2dp.format(1013.25));
		    }
		    else {
			text_pressure.setText(dec_2dp.format(convertPressure(
				1013.25, PressureUnit.HECTOPASCALS)));
			text_pressure_disabled.setText(dec_2dp
				.format(convertPressure(1013.25,
					PressureUnit.HECTOPASCALS)));
		    }
		    pressure_hPa = 1013.25;
		    pressure_inHg = convertPressure(1013.25,
			    PressureUnit.HECTOPASCALS);
		    text_pressurealt_disp.setText("0");
		    preventCalc = false;

		    switch (type_pressure_alt) {
		    case FEET:
			try {
			    pressure_alt_ft = Double.parseDouble(s.toString());
			}
			catch (NumberFormatException nfe) {
			    pressure_alt_ft = 0;
			}
			pressure_alt_m = convertDistance(pressure_alt_ft,
				DistanceUnit.FEET);
			break;
		    case METERS:
			try {
			    pressure_alt_m = Double.parseDouble(s.toString());
			}
			catch (NumberFormatException nfe) {
			    pressure_alt_m = 0;
			}
			pressure_alt_ft = convertDistance(pressure_alt_m,
				DistanceUnit.METERS);
			break;
		    }
		    calc();
		}
	    }
	});
	// Only in manual mode is the typed number re-read in the new unit; otherwise calc() redisplays
	// the derived pressure altitude in that unit.
	pressurealt_unit.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (type_pressure_alt == DistanceUnit.METERS) { // m -> ft
		    type_pressure_alt = DistanceUnit.FEET;
		    pressurealt_unit_feet.setTextColor(WHITE);
		    pressurealt_unit_meters.setTextColor(GRAY);

		    if (userPA) {
			try {
			    pressure_alt_ft = Double
				    .parseDouble(text_pressurealt_edit
					    .getText().toString());
			}
			catch (NumberFormatException nfe) {
			    pressure_alt_ft = 0;
			}
			pressure_alt_m = convertDistance(pressure_alt_ft,
				DistanceUnit.FEET);
		    }
		    pressurealt_unit.setBackgroundResource(togA);
		}
		else { // ft -> m
		    type_pressure_alt = DistanceUnit.METERS;
		    pressurealt_unit_feet.setTextColor(GRAY);
		    pressurealt_unit_meters.setTextColor(WHITE);

		    if (userPA) {
			try {
			    pressure_alt_m = Double
				    .parseDouble(text_pressurealt_edit
					    .getText().toString());
			}
			catch (NumberFormatException nfe) {
			    pressure_alt_m = 0;
			}
			pressure_alt_ft = convertDistance(pressure_alt_m,
				DistanceUnit.METERS);
		    }
		    pressurealt_unit.setBackgroundResource(togB);
		}
		calc();
	    }
	});
	// Empty or unparsable text counts as 0 in the current unit: 0 °F gives about -17.8 °C and
	// 255.4 K. Kelvin is always derived from the unit the user typed in.
	text_outsidetemp.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		if (!preventCalc) {
		    switch (type_outside_temp) {
		    case FAHRENHEIT:
			try {
			    outside_temp_F = Double
				    .parseDouble(s.toString());
			}
			catch (Exception e) {
			    outside_temp_F = 0;
			}
			outside_temp_C = convertTemp(outside_temp_F,
				TempUnit.FAHRENHEIT, TempUnit.CELSIUS);
			outside_temp_K = convertTemp(outside_temp_F,
				TempUnit.FAHRENHEIT, TempUnit.KELVIN);
			break;
		    case CELSIUS:
			try {
			    outside_temp_C = Double.parseDouble(s.toString());
			}
			catch (Exception e) {
			    outside_temp_C = 0;
			}
			outside_temp_F = convertTemp(outside_temp_C,
				TempUnit.CELSIUS, TempUnit.FAHRENHEIT);
			outside_temp_K = convertTemp(outside_temp_C,
				TempUnit.CELSIUS, TempUnit.KELVIN);
			break;
		    }
		    calc();
		}
	    }
	});
	// After the switch, the number in the field is read in the new unit and the other two variants
	// are recomputed from it.
	outsidetemp_unit.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (type_outside_temp == TempUnit.CELSIUS) { // C -> F
		    type_outside_temp = TempUnit.FAHRENHEIT;
		    outsidetemp_unit_F.setTextColor(WHITE);
		    outsidetemp_unit_C.setTextColor(GRAY);

		    try {
			outside_temp_F = Double.parseDouble(text_outsidetemp
				.getText().toString());
		    }
		    catch (NumberFormatException nfe) {
			outside_temp_F = 0;
		    }
		    outside_temp_C = convertTemp(outside_temp_F,
			    TempUnit.FAHRENHEIT, TempUnit.CELSIUS);
		    outside_temp_K = convertTemp(outside_temp_F,
			    TempUnit.FAHRENHEIT, TempUnit.KELVIN);
		    outsidetemp_unit.setBackgroundResource(togA);
		}
		else { // F -> C
		    type_outside_temp = TempUnit.CELSIUS;
		    outsidetemp_unit_F.setTextColor(GRAY);
		    outsidetemp_unit_C.setTextColor(WHITE);

		    try {
			outside_temp_C = Double.parseDouble(text_outsidetemp
				.getText().toString());
		    }
		    catch (NumberFormatException nfe) {
			outside_temp_C = 0;
		    }
		    outside_temp_F = convertTemp(outside_temp_C,
			    TempUnit.CELSIUS, TempUnit.FAHRENHEIT);
		    outside_temp_K = convertTemp(outside_temp_C,
			    TempUnit.CELSIUS, TempUnit.KELVIN);
		    outsidetemp_unit.setBackgroundResource(togB);
		}
		calc();
	    }
	});
	text_altitude.setOnFocusChangeListener(new OnFocusChange());
	text_pressure.setOnFocusChangeListener(new OnFocusChange());
	text_outsidetemp.setOnFocusChangeListener(new OnFocusChange());
	// userAlt is raised first, so the empty text both leaves airport mode and recalculates at
	// altitude 0 through the watcher's blank branch.
	clear_altitude.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		userAlt = true;
		preventCalc = false;
		text_altitude.setText("");
		text_altitude.requestFocus();
	    }
	});
	// setText("") already drives the watcher to 0 and unchecks ISA. The explicit zeroes and calc()
	// repeat that for the case where preventCalc held the watcher back.
	clear_pressure.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		text_pressure.setText("");
		text_pressure.requestFocus();
		pressure_hPa = 0;
		pressure_inHg = 0;
		calc();
	    }
	});
	// Resets the temperature to 0 in the displayed unit: Celsius gives 32 °F and 273.15 K,
	// Fahrenheit gives about -17.78 °C and 255.37 K.
	clear_outsidetemp.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		text_outsidetemp.setText("");
		text_outsidetemp.requestFocus();
		switch (type_outside_temp) {
		case FAHRENHEIT:
		    outside_temp_F = 0;
		    outside_temp_C = convertTemp(0, TempUnit.FAHRENHEIT,
			    TempUnit.CELSIUS);
		    outside_temp_K = convertTemp(0, TempUnit.FAHRENHEIT,
			    TempUnit.KELVIN);
		    break;
		case CELSIUS:
		    outside_temp_C = 0;
		    outside_temp_F = convertTemp(0, TempUnit.CELSIUS,
			    TempUnit.FAHRENHEIT);
		    outside_temp_K = convertTemp(0, TempUnit.CELSIUS,
			    TempUnit.KELVIN);
		    break;
		case KELVIN:
		    outside_temp_K = 0;
		    outside_temp_C = convertTemp(0, TempUnit.KELVIN,
			    TempUnit.CELSIUS);
		    outside_temp_F = convertTemp(0, TempUnit.KELVIN,
			    TempUnit.FAHRENHEIT);
		    break;
		}
		calc();
	    }
	});
	// Emptying the text fires the pressure-altitude watcher, which enters manual mode and parses
	// 0. The zeroes and calc() then apply pressure altitude 0.
	clear_pressurealt.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		text_pressurealt_edit.setText("");
		text_pressurealt_edit.requestFocus();
		pressure_alt_ft = 0;
		pressure_alt_m = 0;
		calc();
	    }
	});
	// The shown density altitude is read back after the switch. calc() then recomputes both
	// variants from the inputs and displays the new unit.
	densityalt_unit.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (type_density_alt == DistanceUnit.METERS) {
		    type_density_alt = DistanceUnit.FEET;
		    densityalt_unit_feet.setTextColor(WHITE);
		    densityalt_unit_meters.setTextColor(GRAY);

		    try {
			density_alt_ft = Double
				.parseDouble(text_densityalt.getText()
					.toString());
		    }
		    catch (NumberFormatException nfe) {
			density_alt_ft = 0;
		    }
		    density_alt_m = convertDistance(density_alt_ft,
			    DistanceUnit.FEET);
		    densityalt_unit.setBackgroundResource(togA);
		}
		else {
		    type_density_alt = DistanceUnit.METERS;
		    densityalt_unit_feet.setTextColor(GRAY);
		    densityalt_unit_meters.setTextColor(WHITE);

		    try {
			density_alt_m = Double
				.parseDouble(text_densityalt.getText()
					.toString());
		    }
		    catch (NumberFormatException nfe) {
			density_alt_m = 0;
		    }
		    density_alt_ft = convertDistance(density_alt_m,
			    DistanceUnit.FEET);
		    densityalt_unit.setBackgroundResource(togB);
		}
		calc();
	    }
	});

    }

    /**
     * Whenever a change occurs, this is what is run to calculate the
     * displayed values, check special conditions to show warnings, and call
     * the runISA() function.
     */
    private void calc() {
	preventCalc = true; // turn on

	if (!userPA) { // if pressure altitude is NOT user entered
	    // calculate pressure altitude which is automatically used in
	    // density altitude
	    pressure_alt_ft = calcPressureAltitude();
	    // Example: elevation 1000 ft at 1000 hPa gives 1000 + about 364 = 1364 ft.
	    pressure_alt_m = convertDistance(pressure_alt_ft,
		    DistanceUnit.FEET);

	    // Values within half a unit of zero become exactly 0, so dec_0dp never prints "-0".
	    if (pressure_alt_ft > 0 && pressure_alt_ft < 0.5) {
		pressure_alt_ft = 0;
	    }
	    else if (pressure_alt_ft < 0 && pressure_alt_ft > -0.5) {
		pressure_alt_ft = 0;
	    }

	    if (pressure_alt_m > 0 && pressure_alt_m < 0.5) {
		pressure_alt_m = 0;
	    }
	    else if (pressure_alt_m < 0 && pressure_alt_m > -0.5) {
		pressure_alt_m = 0;
	    }

	    // A pressure altitude within 10 ft of the field altitude is shown as the altitude itself;
	    // 5007 ft at 5000 ft elevation becomes 5000.
	    if (Math.abs(pressure_alt_ft - altitude_ft) <= 10) {
		pressure_alt_ft = altitude_ft;
		pressure_alt_m = convertDistance(pressure_alt_ft,
			DistanceUnit.FEET);
	    }

	    // display
	    switch (type_pressure_alt) {
	    // Both the read-only and the editable pressure-altitude fields get the value. The raised
	    // preventCalc keeps the editable field's watcher from entering manual mode.
	    case FEET:
		text_pressurealt_disp.setText(dec_0dp.format(pressure_alt_ft));
		text_pressurealt_edit.setText(dec_0dp.format(pressure_alt_ft));
		break;
	    case METERS:
		text_pressurealt_disp.setText(dec_0dp.format(pressure_alt_m));
		text_pressurealt_edit.setText(dec_0dp.format(pressure_alt_m));
		break;
	    }
	}

	// density altitude is AUTOMATICALLY calculated with pressure
	// altitude
	density_alt_m = calcDensityAltitude();
	// At pressure altitude 0 and 15 °C this comes out at about 0 m; see calcDensityAltitude.
	density_alt_ft = convertDistance(density_alt_m, DistanceUnit.METERS);

	if (density_alt_m > 0 && density_alt_m < 0.5) {
	    density_alt_m = 0;
	}
	else if (density_alt_m < 0 && density_alt_m > -0.5) {
	    density_alt_m = 0;
	}

	if (density_alt_ft > 0 && density_alt_ft < 0.5) {
	    density_alt_ft = 0;
	}
	else if (density_alt_ft < 0 && density_alt_ft > -0.5) {
	    density_alt_ft = 0;
	}

	// The same 10 ft snap, so a day at standard temperature shows density altitude equal to
	// pressure altitude.
	if (Math.abs(density_alt_ft - pressure_alt_ft) <= 10) {
	    density_alt_ft = pressure_alt_ft;
	    density_alt_m = convertDistance(density_alt_ft, DistanceUnit.FEET);
	}

	// display
	switch (type_density_alt) {
	case FEET:
	    text_densityalt.setText(dec_0dp.format(density_alt_ft));
	    break;
	case METERS:
	    text_densityalt.setText(dec_0dp.format(density_alt_m));
	    break;
	}

	preventCalc = false; // turn off

	// maximum altitude reached for user
	if (altitude_m >= 11000) {
	    Warnings.warning_alt.setVisibility(View.VISIBLE);
	    text_altitude.setTextColor(RED);
	}
	else {
	    Warnings.warning_alt.setVisibility(View.GONE);
	    text_altitude.setTextColor(BLACK);
	}

	// density altitude above max
	if (density_alt_m >= 11000) {
	    Warnings.warning_dalt.setVisibility(View.VISIBLE);
	    text_densityalt.setTextColor(RED);
	    text_densityalt.setText("!");
	}
	else {
	    Warnings.warning_dalt.setVisibility(View.GONE);
	    text_densityalt.setTextColor(BLACK);
	}

	runISA();
    }

    /**
     * Runs the ISA or Standard Temperature for a given pressure altitude.
     * Calls the calcISATemp() function to calculate the temperature in Celsius
     * and the convertTemp() function to convert it to Fahrenheit.
     */
    private void runISA() {
	double devC = outside_temp_C - calcISATemp(pressure_alt_m); // deviation
								    // from
								    // outside
								    // temp in C
	double devF = outside_temp_F
		- convertTemp(calcISATemp(pressure_alt_m),
			TempUnit.CELSIUS, TempUnit.FAHRENHEIT); // deviation
								// from
								// outside
								// temp
								// in F

	if ((devC > 0) && (devC < 0.5)) {
	    // Half-degree snapping to 0 avoids a "(-0)" display.
	    devC = 0;
	}
	else if ((devC < 0) && (devC > -0.5)) {
	    devC = 0;
	}

	if ((devF > 0) && (devF < 0.5)) {
	    devF = 0;
	}
	else if ((devF < 0) && (devF > -0.5)) {
	    devF = 0;
	}

	// NaN appears once pressure altitude reaches 20000 m. Example: pressure altitude 2000 m gives
	// ISA 2 °C, and 10 °C outside shows "(+8)".
	if (Double.isNaN(devC)) {
	    text_isadev.setText("(!)");
	}
	else {
	    text_isadev.setText("("
		    + ((devC >= 0) ? ('+' + "") : "") + dec_0dp.format(devC)
		    + ")");
	}

	// Produces text such as "6562ft  2.0°C" for a pressure altitude of 2000 m shown in feet.
	StringBuilder sb = new StringBuilder();
	if (type_pressure_alt == DistanceUnit.FEET) {
	    sb.append(dec_0dp.format(pressure_alt_ft));
	    sb.append("ft");
	}
	else {
	    sb.append(dec_0dp.format(pressure_alt_m));
	    sb.append("m");
	}
	sb.append("  ");
	if (Double.isNaN(calcISATemp(pressure_alt_m))) {
	    sb.append("!\u00B0C");
	}
	else {
	    sb.append(dec_1dp.format(calcISATemp(pressure_alt_m)));
	    sb.append("\u00B0C");
	}
	text_isaforalt.setText(sb);
    }

    /**
     * Derives a height in feet from pressure_hPa and adds altitude_ft. At 1013.25 hPa the power
     * term is 1, so the result is altitude_ft itself; 1000 hPa adds about 363.6 ft.
     */
    private double calcPressureAltitude() {
	return (145366.45 * (1 - Math.pow((pressure_hPa / 1013.25), 0.190284)))
		+ altitude_ft;
    }

    /**
     * Pressure in hPa for a height in meters: 0 m gives 1013.25, and 2000 m gives about 795.
     */
    private double calcPressure(double altitude_m) {
	return 1013.25 * Math.pow(1 - (0.0065 * (altitude_m / 288.15)),
		5.255302600323726);
    }

    /**
     * Takes calcPressure at pressure_alt_m times 100, divides by 287.05 × outside_temp_K, and maps
     * that density to a height in meters. Worked case: 0 m and 288.15 K give 101325 / 82713.5 ≈
     * 1.225, and 44.3308 − 42.2665 × 1.225^0.234969 ≈ 0.
     */
    private double calcDensityAltitude() {
	// station pressure from the pressure altitude
	double pressure_stationmb = calcPressure(pressure_alt_m) * 100;

	double densityDryAirKgMCub = pressure_stationmb / (287.05 * outside_temp_K);

	double densityAltitudeM = (44.3308 - (42.2665 * Math.pow(
		densityDryAirKgMCub, 0.234969))) * 1000; // calculate density in
							 // m

	return densityAltitudeM;
    }

    /**
     * Falls 6.5 °C per 1000 m from 15 °C below 11000 m (2000 m → 2 °C), stays at −56.5 °C up to
     * 20000 m, and is NaN above.
     */
    private double calcISATemp(double altitude_m) {
	double temp = 0;
	if (altitude_m < 11000) {
	    temp = 15 - (altitude_m / 1000) * 6.5;
	}
	else if ((altitude_m >= 11000) && altitude_m < 20000) {
	    temp = -56.5;
	}
	else {
	    temp = Double.NaN;
	}

	return temp;
    }

    /**
     * unit names the unit of value. FEET converts feet to meters (1000 ft → 304.8 m); METERS
     * converts meters to feet (11000 m → about 36089 ft).
     */
    private double convertDistance(double value, DistanceUnit unit) {
	switch (unit) {
	case FEET:
	    return value * 0.3048006096012192;
	case METERS:
	    return value / 0.3048006096012192;
	}
	return Double.NaN;
    }

    /**
     * Any pair with the same source and target returns NaN. Examples: 59 °F → 15 °C, 15 °C →
     * 288.15 K.
     */
    private double convertTemp(double value, TempUnit source, TempUnit target) {
	switch (source) {
	case FAHRENHEIT:
	    switch (target) {
	    case CELSIUS:
		return (value - 32) / 1.8;
	    case KELVIN:
		return ((value - 32) / 1.8) + 273.15;
	    default:
		return Double.NaN;
	    }
	case CELSIUS:
	    switch (target) {
	    case FAHRENHEIT:
		return (value * (1.8)) + 32;
	    case KELVIN:
		return value + 273.15;
	    default:
		return Double.NaN;
	    }
	case KELVIN:
	    switch (target) {
	    case CELSIUS:
		return value - 273.15;
	    case FAHRENHEIT:
		return ((value - 273.15) * 1.8) + 32;
	    default:
		return Double.NaN;
	    }
	}
	return Double.NaN;
    }

    /**
     * HECTOPASCALS converts hPa to inHg (1013.25 → about 29.92); INHG converts inHg to hPa.
     */
    private double convertPressure(double value, PressureUnit unit) {
	switch (unit) {
	case HECTOPASCALS:
	    return value * 0.02952998307140001;
	case INHG:
	    return value / 0.02952998307140001;
	}
	return Double.NaN;
    }

    /**
     * Picks the warning view by type, turns it red for MAX_REACHED and NOT_FOUND while INVALID
     * keeps its current colour, and makes it visible. The message echoes the raw input for INVALID
     * and the upper-cased input for NOT_FOUND.
     */
    private void setWarning(WarningType type, WarningText warning,
	    String input) {
	TextView warnviewalt = null;
	String warningtext = null;

	switch (type) {
	case ALTITUDE:
	    warnviewalt = Warnings.warning_alt;
	    break;
	case PRESSURE_ALT:
	    warnviewalt = Warnings.warning_palt;
	    break;
	case DENSITY_ALT:
	    warnviewalt = Warnings.warning_dalt;
	    break;
	}

	if (warning != WarningText.INVALID) {
	    warnviewalt.setTextColor(RED);
	}
	if (!warnviewalt.isShown()) {
	    warnviewalt.setVisibility(View.VISIBLE);
	}

	switch (warning) {
	case MAX_REACHED:
	    warningtext = "Must be below 36,089 ft / 11,000 m";
	    break;
	case INVALID:
	    warningtext = "Invalid input:  " + input;
	    break;
	case NOT_FOUND:
	    warningtext = "Not found:  " + input.toUpperCase();
	    break;
	}

	warnviewalt.setText(warningtext);
    }

    /**
     * Hides the matching warning view and restores black text on its value field.
     */
    private void removeWarning(WarningType type) {
	switch (type) {
	case ALTITUDE:
	    Warnings.warning_alt.setVisibility(View.GONE);
	    text_altitude.setTextColor(BLACK);
	    break;
	case PRESSURE_ALT:
	    Warnings.warning_palt.setVisibility(View.GONE);
	    text_pressurealt_disp.setTextColor(BLACK);
	    break;
	case DENSITY_ALT:
	    Warnings.warning_dalt.setVisibility(View.GONE);
	    text_densityalt.setTextColor(BLACK);
	    break;
	}
    }

    /**
     * Runs on a new thread: it fetches item, saves the body as an HTML file named after
     * airport_id, then records a timestamp on the UI thread. Every failure path shows the error
     * dialog through handler.
     */
    public void downloadWx(final String item, final String airport_id) {
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		// create the download directory if we can
		File tempdir = new File(Source.Dirs.bin);
		// A directory that cannot be created ends the thread with the error dialog.
		if (!tempdir.exists()) {
		    if (!tempdir.mkdirs()) {
			handler.sendEmptyMessage(1);
			return;
		    }
		}
		File outfile;
		FileWriter fileWriter = null;
		InputStream input = null;
		Reader reader = null;
		Writer writer = null;

		try {
		    URL url = new URL(item);
		    URLConnection connection = url.openConnection();
		    input = new BufferedInputStream(connection.getInputStream());
		    // The response is read as UTF-8 in 512-character chunks into memory, then written to
		    // the file in one call.
		    reader = new BufferedReader(new InputStreamReader(input,
			    "UTF-8"), 512);
		    writer = new StringWriter();

		    // write string buffer from downloaded file
		    char[] buffer = new char[512];
		    int len = 0;
		    while ((len = reader.read(buffer)) != -1) {
			writer.write(buffer, 0, len);
		    }
		    writer.flush();

		    // write file from string buffer
		    outfile = new File(Source.Dirs.bin + airport_id + ".html");
		    fileWriter = new FileWriter(outfile);
		    fileWriter.write(writer.toString());
		    writer.close();
		    writer = null;

		    // The timestamp preference is written on the UI thread through the WebView's post, and
		    // only after the content reached the FileWriter.
		    webview_wx.post(new Runnable() {
			@Override
			public void run() {
			    root.setter
				    .putLong(Source.Pref.PERSIST_WX_TIMESTAMP,
					    System.currentTimeMillis());
			    root.setter.commit();
			}
		    });
		}
		catch (Exception e) {
		    // Any failure, such as a bad URL or a network or I/O error, is logged and answered
		    // with the error dialog.
		    e.printStackTrace();
		    handler.sendEmptyMessage(1);
		}
		finally { // close everything that is still open
		    // writer is null after a successful run, so only a failed run flushes it here.
		    // fileWriter is closed last, which pushes the page to disk.
		    if (writer != null) {
			try {
			    writer.flush();
			    writer.close();
			}
			catch (IOException e) {
			    e.printStackTrace();
			}
		    }
		    if (reader != null) {
			try {
			    reader.close();
			}
			catch (IOException e) {
			    e.printStackTrace();
			}
		    }
		    if (input != null) {
			try {
			    input.close();
			}
			catch (IOException e) {
			    e.printStackTrace();
			}
		    }
		    if (fileWriter != null) {
			try {
			    fileWriter.close();
			}
			catch (IOException e) {
			    e.printStackTrace();
			}
		    }
		}
	    }
	}).start();
    }

    /**
     * Created when the fragment is constructed, so its messages run on the looper of that thread.
     * Message 1 shows a dismissible error dialog; an exception while building it is only logged.
     */
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case 1:
		try {
		    CommonDialogBuilder dialog = new CommonDialogBuilder(root);
		    dialog.setTitle("Error");
		    dialog.setMessage("Unable to download data for offline.");
		    dialog.setPositiveButton("Close",
			    new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
					int which) {
				    dialog.dismiss();
				}
			    }).setOnCancelListener(
			    new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				    dialog.dismiss();
				}
			    });
		    dialog.create().show();
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
		break;
	    }
	}
    };

    /**
     * Shared by the altitude, pressure and temperature fields. On focus loss an empty field is
     * refilled with "0" or "0.0", which fires that field's watcher with a value it can parse.
     */
    private class OnFocusChange implements View.OnFocusChangeListener {
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	    if (!hasFocus) {
		TextView t = (TextView) v;
		if (t.getText().toString().equals("")) {
		    if (t == text_altitude) {
			t.setText("0");
		    }
		    else if (t == text_pressure || t == text_outsidetemp) {
			t.setText("0.0");
		    }
		}
	    }
	}
    }

    /**
     * Restores either manual pressure-altitude mode, or altitude and pressure with any active
     * airport, followed by temperature and the display units. A unit key that was never saved
     * selects meters, hPa or Fahrenheit, since those are the defaults compared against. Field
     * writes here run with preventCalc clear unless noted, so their watchers fire and recalculate
     * along the way.
     */
    private void getPrefs() {
	if (root.getter.getBoolean(Source.Pref.PALT_NONCALC, false)) {
	    text_altitude_disabled.setVisibility(View.VISIBLE);
	    clear_altitude.setVisibility(View.INVISIBLE);
	    text_altitude.setVisibility(View.INVISIBLE);
	    altitude_unit.setEnabled(false);

	    text_pressure_disabled.setVisibility(View.VISIBLE);
	    clear_pressure.setVisibility(View.INVISIBLE);
	    text_pressure.setVisibility(View.INVISIBLE);
	    pressure_unit.setEnabled(false);
	    check_ISA_P.setEnabled(false);

	    text_pressurealt_disp.setVisibility(View.INVISIBLE);
	    text_pressurealt_edit.setVisibility(View.VISIBLE);
	    clear_pressurealt.setVisibility(View.VISIBLE);

	    // The stored floats are restored and the edit field then shows the variant for the unit
	    // chosen just below.
	    pressure_alt_ft = root.getter.getFloat(Source.Pref.PALT_FT, 0);
	    pressure_alt_m = root.getter.getFloat(Source.Pref.PALT_M, 0);

	    if (root.getter.getString(Source.Pref.PALT_TYPE,
		    DistanceUnit.METERS.name()).equalsIgnoreCase(
			    DistanceUnit.METERS.name())) {
		type_pressure_alt = DistanceUnit.METERS;
		pressurealt_unit_feet.setTextColor(GRAY);
		pressurealt_unit_meters.setTextColor(WHITE);
		pressurealt_unit.setBackgroundResource(togB);
	    }
	    else {
		type_pressure_alt = DistanceUnit.FEET;
	    }

	    text_pressurealt_edit.setText(dec_3dp
		    .format((type_pressure_alt == DistanceUnit.FEET) ? pressure_alt_ft
			    : pressure_alt_m));
	}
	else {
	    airport_view = root.getter.getBoolean(Source.Pref.AIRPORT_VIEW,
		    false);

	    // Airport mode returns only when an ID was saved too. Without a connection the URL slot
	    // stays null and only the ID is kept.
	    if (airport_view
		    && root.getter.getString(Source.Pref.AIRPORT_ID, null) != null) {
		userAlt = false;
		String id = root.getter.getString(Source.Pref.AIRPORT_ID, null);
		altitude_title.setText("Altitude for:  " + id.toUpperCase());
		DensityAltMenu menu = (DensityAltMenu) getMenu();
		if (menu.viewWx_btn != null) {
		    menu.viewWx_btn.setVisibility(View.VISIBLE);
		}
		if (InetUtil.isConnected(root)) {
		    current_url = new String[2];
		    current_url[0] = Source.Urls.CellViewWx(
			    root.getter.getString("USER_NAME",
				    "PILOT"), id.toUpperCase(), false);
		    current_url[1] = id.toUpperCase();
		    webview_wx.clearHistory();
		}
		else {
		    current_url = new String[2];
		    current_url[0] = null;
		    current_url[1] = id.toUpperCase();
		    webview_wx.clearHistory();
		}
	    }

	    if (root.getter.getString(Source.Pref.PRESSURE_TYPE,
		    PressureUnit.HECTOPASCALS.name()).equalsIgnoreCase(
			    PressureUnit.HECTOPASCALS.name())) {
		type_pressure = PressureUnit.HECTOPASCALS;
		pressure_unit_inhg.setTextColor(GRAY);
		pressure_unit_mbar.setTextColor(WHITE);
		pressure_unit.setBackgroundResource(togB);
	    }
	    else {
		type_pressure = PressureUnit.INHG;
	    }
	    pressure_hPa = root.getter.getFloat(Source.Pref.PRESSURE_HPA,
		    1013.25f);
	    pressure_inHg = root.getter.getFloat(Source.Pref.PRESSURE_INHG,
		    (float) convertPressure(1013.25,
			    PressureUnit.HECTOPASCALS));

	    // Written before the checkbox is restored, because the pressure watcher unchecks ISA.
	    // setChecked(true) afterwards resets pressure to 1013.25 hPa through the listener.
	    text_pressure.setText(dec_2_3dp
		    .format(((type_pressure == PressureUnit.INHG) ? pressure_inHg
			    : pressure_hPa)));

	    if (root.getter.getBoolean(Source.Pref.PRESSURE_USE_ISA, true)) {
		check_ISA_P.setChecked(true);
	    }
	    else {
		check_ISA_P.setChecked(false);
	    }

	    if (root.getter.getString(Source.Pref.ALTITUDE_TYPE,
		    DistanceUnit.METERS.name()).equalsIgnoreCase(
			    DistanceUnit.METERS.name())) {
		type_altitude = DistanceUnit.METERS;
		altitude_unit_feet.setTextColor(GRAY);
		altitude_unit_meters.setTextColor(WHITE);
		altitude_unit.setBackgroundResource(togB);
	    }
	    else {
		type_altitude = DistanceUnit.FEET;
	    }

	    altitude_ft = root.getter.getFloat(Source.Pref.ALTITUDE_FT, 0);
	    altitude_m = root.getter.getFloat(Source.Pref.ALTITUDE_M, 0);

	    // The elevation is rewritten with preventCalc and unitChange raised, so the watcher
	    // neither leaves airport mode nor recalculates. nonUserAlt is set afterwards, as an int,
	    // so later edits can be compared with it.
	    if (airport_view) {
		userAlt = false;

		// prevent unit flipping
		preventCalc = true;
		unitChange = true;
		text_altitude
			.setText(dec_3dp
				.format((type_altitude == DistanceUnit.FEET) ? altitude_ft
					: altitude_m));
		nonUserAlt = (int) ((type_altitude == DistanceUnit.FEET) ? altitude_ft
			: altitude_m);
		unitChange = false;

		preventCalc = false;
	    }
	    else {
		// A user altitude is written normally, so its watcher parses it and recalculates.
		text_altitude
			.setText(dec_3dp
				.format((type_altitude == DistanceUnit.FEET) ? altitude_ft
					: altitude_m));
	    }
	}

	// A saved value other than FAHRENHEIT falls back to Celsius.
	if (root.getter.getString(Source.Pref.OAT_TYPE,
		TempUnit.FAHRENHEIT.name()).equalsIgnoreCase(
		TempUnit.FAHRENHEIT.name())) {
	    type_outside_temp = TempUnit.FAHRENHEIT;
	    outsidetemp_unit_C.setTextColor(GRAY);
	    outsidetemp_unit_F.setTextColor(WHITE);
	    outsidetemp_unit.setBackgroundResource(togA);
	}
	else {
	    type_outside_temp = TempUnit.CELSIUS;
	}

	outside_temp_C = root.getter.getFloat(Source.Pref.OAT_C, 15f);
	outside_temp_F = root.getter.getFloat(Source.Pref.OAT_F,
		(float) convertTemp(15, TempUnit.CELSIUS, TempUnit.FAHRENHEIT));
	outside_temp_K = root.getter.getFloat(Source.Pref.OAT_K,
		(float) convertTemp(15, TempUnit.CELSIUS, TempUnit.KELVIN));

	if (root.getter.getString(Source.Pref.PALT_TYPE,
		DistanceUnit.METERS.name()).equalsIgnoreCase(
		DistanceUnit.METERS.name())) {
	    type_pressure_alt = DistanceUnit.METERS;
	    pressurealt_unit_feet.setTextColor(GRAY);
	    pressurealt_unit_meters.setTextColor(WHITE);
	    pressurealt_unit.setBackgroundResource(togB);
	}
	else {
	    type_pressure_alt = DistanceUnit.FEET;
	}

	// Written once the unit is known; the watcher re-parses it and recalculates.
	text_outsidetemp
		.setText(dec_3dp
			.format((type_outside_temp == TempUnit.CELSIUS) ? outside_temp_C
				: outside_temp_F));

	if (root.getter.getString(Source.Pref.DALT_TYPE,
		DistanceUnit.METERS.name()).equalsIgnoreCase(
		DistanceUnit.METERS.name())) {
	    type_density_alt = DistanceUnit.METERS;
	    densityalt_unit_feet.setTextColor(GRAY);
	    densityalt_unit_meters.setTextColor(WHITE);
	    densityalt_unit.setBackgroundResource(R.drawable.tog_b);
	}
	else {
	    type_density_alt = DistanceUnit.FEET;
	}

	// Focus goes to whichever input is editable in the restored mode.
	if (root.getter.getBoolean(Source.Pref.PALT_NONCALC, false)) {
	    text_pressurealt_edit.requestFocus();
	}
	else {
	    text_altitude.requestFocus();
	}
    }

    /**
     * Writes all values, units, the ISA and manual-mode flags and the airport state in a single
     * commit, narrowing doubles to float. INITAL set to false tells onStart to restore from these
     * keys. AIRPORT_ID comes from current_url[1], so airport_view true relies on current_url being
     * set.
     */
    private void savePrefs() {
	root.setter.putBoolean(Source.Pref.AIRPORT_VIEW, airport_view);
	root.setter.putString(Source.Pref.AIRPORT_ID,
		(airport_view) ? current_url[1] : null);
	root.setter.putFloat(Source.Pref.ALTITUDE_FT, (float) altitude_ft);
	root.setter.putFloat(Source.Pref.ALTITUDE_M, (float) altitude_m);
	root.setter.putFloat(Source.Pref.PRESSURE_HPA, (float) pressure_hPa);
	root.setter.putFloat(Source.Pref.PRESSURE_INHG, (float) pressure_inHg);
	root.setter.putBoolean(Source.Pref.PRESSURE_USE_ISA,
		check_ISA_P.isChecked());
	root.setter.putFloat(Source.Pref.PALT_FT, (float) pressure_alt_ft);
	root.setter.putFloat(Source.Pref.PALT_M, (float) pressure_alt_m);
	root.setter.putBoolean(Source.Pref.PALT_NONCALC, userPA);
	root.setter.putFloat(Source.Pref.OAT_C, (float) outside_temp_C);
	root.setter.putFloat(Source.Pref.OAT_F, (float) outside_temp_F);
	root.setter.putFloat(Source.Pref.OAT_K, (float) outside_temp_K);
	root.setter.putString(Source.Pref.ALTITUDE_TYPE, type_altitude.name());
	root.setter.putString(Source.Pref.PRESSURE_TYPE, type_pressure.name());
	root.setter
		.putString(Source.Pref.PALT_TYPE, type_pressure_alt.name());
	root.setter.putString(Source.Pref.OAT_TYPE, type_outside_temp.name());
	root.setter.putString(Source.Pref.DALT_TYPE, type_density_alt.name());
	root.setter.putBoolean(Source.Pref.INITAL, false);
	root.setter.commit();
    }
}
