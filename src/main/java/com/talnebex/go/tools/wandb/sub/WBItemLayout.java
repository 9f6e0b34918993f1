/*
 * Shows a weight-and-balance form for one aircraft profile and plots its loading points against
 * the profile's envelope. onStart loads the profile's main, limits and fuel parts from a saved
 * "parsed" file when they are missing. It then builds the chart, the image legend and the input
 * rows once, and restores field values from a per-user, per-registration "cache" file that onStop
 * rewrites. calculateClickListener validates the fields, totals weights and moments into the
 * static Calc holder, and steps fuel down from full to landing in a single-tank or multi-tank
 * simulation. It then adds each resulting point to the chart drawn by setupRenderer. The static
 * Calc and Render holders carry intermediate values between these methods, and WBData collects
 * display strings and series as they are produced.
 */
package com.talnebex.go.tools.wandb.sub;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.tools.wandb.profile.Baggage;
import com.talnebex.go.tools.wandb.profile.Calc;
import com.talnebex.go.tools.wandb.profile.Fuel;
import com.talnebex.go.tools.wandb.profile.FuelTank;
import com.talnebex.go.tools.wandb.profile.FuelTankArm;
import com.talnebex.go.tools.wandb.profile.Limit;
import com.talnebex.go.tools.wandb.profile.Limits;
import com.talnebex.go.tools.wandb.profile.LinePoint;
import com.talnebex.go.tools.wandb.profile.Main;
import com.talnebex.go.tools.wandb.profile.Point;
import com.talnebex.go.tools.wandb.profile.Profile;
import com.talnebex.go.tools.wandb.profile.Render;
import com.talnebex.go.tools.wandb.profile.Seat;
import com.talnebex.go.tools.wandb.profile.WBData;
import com.talnebex.go.tools.wandb.service.SendEmail;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Fragment that owns every input row and result label of the screen; its calculation methods read
 * those views directly and write their totals into static Calc fields, so it expects one instance
 * active at a time.
 */
public class WBItemLayout extends Fragment {
    /**
     * Host passed to the constructor; it serves as the Context for every view built in code, for
     * toasts, for UserDefined and for the chart factory.
     */
    private Root root;
    /**
     * Joins the wandb base directory, the lowercased user name, the aircraft registration and a
     * file name ("parsed", "cache" or "image") into one path.
     */
    private static final String SEP = File.separator;
    /**
     * Chart currently shown inside grid_renderer; setupRenderer creates a line chart, and each
     * renderValues call replaces it with a combined chart.
     */
    private GraphicalView xyview;
    /**
     * Holds the envelope segments first, then the limit segments, then one series per weight
     * point; renderValues builds its chart-type array in this same order, so the order of
     * additions must stay as it is.
     */
    private XYMultipleSeriesDataset xydataset;
    /**
     * Renderer list that parallels xydataset entry for entry; a series and its renderer are always
     * added together.
     */
    private XYMultipleSeriesRenderer xymultirenderer;
    /**
     * Dialog created by displayProgressDialog and set back to null by dismissProgressDialog.
     */
    public ProgressDialog calculating;
    private Profile profile;
    /**
     * While true, both unit radio listeners do nothing, so onStart can switch the radios to the
     * cached unit without converting the restored tank values or clearing results.
     */
    private boolean radio_hold;
    /**
     * Read from the profile's fuel data in onStart; it chooses 12 or 10 burn steps, decides
     * whether the ramp rows are shown and whether step 0 burns taxi fuel.
     */
    private boolean isTaxiFuelBurn;
    private RelativeLayout legend_layout;
    private RelativeLayout ac_layout;
    /**
     * Tank-arm table split into two parallel lists, built on the first getFuelArmFromFile call
     * from tankArms and kept afterward; index i of each list belongs to the same table row.
     */
    public ArrayList<Double> fuel_file_marks;
    public ArrayList<Double> fuel_file_arms;

    /**
     * Arm table for the aircraft registration, rebuilt on each calculation when the profile has
     * fuel data; a non-empty table replaces the fixed single-tank arm.
     */
    private ArrayList<FuelTankArm> tankArms;
    private LinearLayout rampLayout, taxiFuelLayout, fuelburnLayout, fuelunitLayout;
    private LinearLayout grid_renderer;
    private LinearLayout layout_grid_legend;
    private ImageView ac_image;
    private LinearLayout ac_image_legend;

    public TextView text_dept, text_arrv, text_flightDescription, text_pic, text_sic, text_pilotName, text_totalPaxTextView;
    /**
     * Tank labels in the same order as text_fueltanks and the profile's tank list; each reads
     * "name (Max. N unit)" and the unit code finds the name again by cutting before the "(".
     */
    public ArrayList<TextView> text_fueltanks_lbl;
    public TextView text_ramp_weight, text_takeoff_weight, text_landing_weight;
    public TextView text_ramp_cg, text_takeoff_cg, text_landing_cg;
    public TextView text_ramp_perc_mac, text_takeoff_perc_mac, text_landing_perc_mac;
    public TextView text_ac_performance, text_basicemptyweight;
    public TextView text_weight_maxtakeoff, text_weight_gross_lbl, text_weight_gross, text_weight_zerofuel;
    public RadioButton rdo_pounds, rdo_gallons;

    public LinearLayout layout_input_seats, layout_input_baggage, layout_input_fueltanks, layout_misc_arm;
    public TextView text_misc_name;
    public EditText text_misc_arm, text_fuelburn, text_taxifuelburn;
    /**
     * Created in setupInputs in the profile's seat, baggage and tank order; calculate,
     * validateInputs and onStop index them in that order too. text_seats being null means the
     * inputs have not been built yet.
     */
    public ArrayList<EditText> text_seats, text_baggage, text_fueltanks;

    /**
     * Receives flight header values, totals, formatted results and series lists as each step
     * produces them.
     */
    private WBData wbData;
    private UserDefined userdef;
    private Button toggleLegendBtn;
    private Button togglePlaneBtn;
    private Button email_btn;

    /**
     * Takes the host and profile directly; with setRetainInstance in onCreate the same instance
     * and these fields are kept across configuration changes.
     */
    public WBItemLayout(Root root, Profile profile) {
        this.root = root;
        this.profile = profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so built lists such as text_seats
        // survive and onStart does not build the input rows a second time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the static layout and binds every fixed view; the per-seat, per-baggage and
        // per-tank rows are added later by setupInputs.
        View view = inflater.inflate(R.layout.fragment__wandb_profile, container, false);
        grid_renderer = (LinearLayout) view.findViewById(R.id.layoutGrid);
        layout_grid_legend = (LinearLayout) view.findViewById(R.id.layoutDataLegen);
        rampLayout = (LinearLayout) view.findViewById(R.id.ramp_layout);
        taxiFuelLayout = (LinearLayout) view.findViewById(R.id.taxifuel_layout);
        fuelburnLayout = (LinearLayout) view.findViewById(R.id.fuelburnLayout);
        fuelunitLayout = (LinearLayout) view.findViewById(R.id.fuelunitLayout);

        text_ramp_weight = (TextView) view.findViewById(R.id.textRampWeight);
        text_ramp_cg = (TextView) view.findViewById(R.id.textRampCG);
        text_ramp_perc_mac = (TextView) view.findViewById(R.id.textRampPercMac);
        text_takeoff_weight = (TextView) view.findViewById(R.id.textTakeoffWeight);
        text_takeoff_cg = (TextView) view.findViewById(R.id.textTakeoffCG);
        text_takeoff_perc_mac = (TextView) view.findViewById(R.id.textTakeoffPercMAC);
        text_landing_weight = (TextView) view.findViewById(R.id.textLandingWeight);
        text_landing_cg = (TextView) view.findViewById(R.id.textLandingCG);
        text_landing_perc_mac = (TextView) view.findViewById(R.id.textLandingPercMAC);

        text_flightDescription = (TextView) view.findViewById(R.id.flightDescriptionTextView);
        text_pic = (TextView) view.findViewById(R.id.picView);
        text_sic = (TextView) view.findViewById(R.id.sicView);
        text_dept = (TextView) view.findViewById(R.id.deptView);
        text_arrv = (TextView) view.findViewById(R.id.arrvView);
        text_pilotName = (TextView) view.findViewById(R.id.pilotNameView);
        text_totalPaxTextView = (TextView) view.findViewById(R.id.totalPaxTextView);
        ac_image = (ImageView) view.findViewById(R.id.imageAircraft);
        ac_image_legend = (LinearLayout) view.findViewById(R.id.layoutImageLegend);
        text_ac_performance = (TextView) view.findViewById(R.id.textACPerf);
        text_basicemptyweight = (TextView) view.findViewById(R.id.textBasicEmptyWeight);

        layout_misc_arm = (LinearLayout) view.findViewById(R.id.layoutMiscArm);
        text_misc_name = (TextView) view.findViewById(R.id.textMiscArm);
        text_misc_arm = (EditText) view.findViewById(R.id.editMiscArm);
        rdo_pounds = (RadioButton) view.findViewById(R.id.rdoPounds);
        rdo_gallons = (RadioButton) view.findViewById(R.id.rdoGallons);

        text_fuelburn = (EditText) view.findViewById(R.id.editFuelBurn);
        text_taxifuelburn = (EditText) view.findViewById(R.id.editTaxiFuelBurn);
        layout_input_seats = (LinearLayout) view.findViewById(R.id.layoutWandBSeats);
        layout_input_baggage = (LinearLayout) view.findViewById(R.id.layoutWandBBaggage);
        layout_input_fueltanks = (LinearLayout) view.findViewById(R.id.layoutWandBFuelTanks);
        text_weight_maxtakeoff = (TextView) view.findViewById(R.id.textMaxTakeoffWeight);
        text_weight_gross = (TextView) view.findViewById(R.id.textDeltaGrossWeight);
        text_weight_gross_lbl = (TextView) view.findViewById(R.id.textDeltaGrossWeight_);
        text_weight_zerofuel = (TextView) view.findViewById(R.id.textZeroFuelWeight);

        ac_layout = (RelativeLayout) view.findViewById(R.id.layoutLegendAndImage);
        legend_layout = (RelativeLayout) view.findViewById(R.id.layoutDataLegend);

        // Supplies the wandb base directory that all file paths below start with.
        userdef = new UserDefined(root);
        wbData = new WBData();

        toggleLegendBtn = (Button) view.findViewById(R.id.toggleLegend);
        toggleLegendBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChartLegend();
            }
        });

        togglePlaneBtn = (Button) view.findViewById(R.id.togglePlaneImage);
        togglePlaneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlaneLegend();
            }
        });

        email_btn = (Button) view.findViewById(R.id.emailWandB);
        email_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is not kept, so whatever sending happens must be done by the
                // SendEmail constructor itself.
                SendEmail se = new SendEmail(root);
            }
        });

        // Registers this fragment in slot 1 of a static array on Root so other code can reach it.
        Root.currentfragment[1] = this;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        File file;
        Main main;
        // Lowercased so that the paths built here match those built in onStop and
        // setupImageAndLegend.
        String username = Static.active_username().toLowerCase();

        // The "parsed" file holds an Object array whose slot 0 is Main, slot 1 Limits and slot 2
        // Fuel.
        file = new File(userdef.wandb + username + SEP + profile.getAircraftReg() + SEP + "parsed");
        main = profile.getMain();
        // The file is read only when the profile has no Main yet; limits and fuel are then filled
        // only if they are still missing, so values already on the profile win over the file.
        if (main == null) {
            Object[] objects = (Object[]) Libs.readObjFile(file);
            if (objects != null && objects.length > 0) {
                profile.setMain((Main) objects[0]);
            }

            if (objects != null && profile.getLimits() == null) {
                profile.setLimits((Limits) objects[1]);
            }

            if (objects != null && profile.getFuel() == null) {
                profile.setFuel((Fuel) objects[2]);
            }
        }

        // Set up the fuel tank in-calc-data structure
        Calc.setEnteredFuelValues(new ArrayList<Integer>(profile.getMain().getFuelTanks()
                .size()));
        // Gives Calc one zero per tank so the entered-fuel list can be indexed by tank position
        // before any value is typed.
        for (int s = 0; s < profile.getMain().getFuelTanks().size(); s++) {
            Calc.getEnteredFuelValues().add(0);
        }
        Calc.getEnteredFuelValues().trimToSize();

        // text_seats is null only before the first setupInputs call; the check keeps a restarted
        // fragment from adding a second set of rows and a second envelope.
        if (text_seats == null) {
            setupRenderer();
            setupImageAndLegend();
            setupInputs();
        }

        // Show/hide the ramp and taxi fuel fields
        if (profile.getFuel() != null) {
            // When the profile has no fuel data this flag keeps its previous value, false on first
            // start, which hides the ramp and taxi fields.
            isTaxiFuelBurn = profile.getFuel().getTaxiFuelBurn(profile.getAircraftReg());
        }
        if (!isTaxiFuelBurn) {
            rampLayout.setVisibility(View.GONE);
            taxiFuelLayout.setVisibility(View.GONE);
        } else {
            rampLayout.setVisibility(View.VISIBLE);
            taxiFuelLayout.setVisibility(View.VISIBLE);
        }

        // Read cache object
        file = new File(userdef.wandb + username + SEP + profile.getAircraftReg() + SEP
                + "cache");
        // The cache is restored only when it is an array of exactly 7 entries; empty, shorter,
        // 6-entry or longer arrays end onStart without touching the fields.
        if (file.exists()) {
            Object[] objects = (Object[]) Libs.readObjFile(file);
            if (objects == null || objects.length == 0) {
                return;
            }

            if (objects.length < 6) {
                return;
            } else if (objects.length == 7) {
                String[] seats = (String[]) objects[0];
                String[] baggage = (String[]) objects[1];
                int[] fuel = (int[]) objects[2];
                String misc = (String) objects[3];
                String fuel_unit = (String) objects[4];
                String fuel_burn = (String) objects[5];
                String taxi_fuel_burn = (String) objects[6];

                // restore cache
                if (text_seats.size() < seats.length || (text_baggage == null ? baggage.length > 0
                        : text_baggage.size() < baggage.length)) {
                    // Skips the whole restore when the cache has more seat or baggage values than
                    // there are fields, which would otherwise index past the lists; with no
                    // baggage fields only an empty cached baggage array is accepted.
                    return;
                }
                double ppg;
                int seat_counter = 0;
                for (String val : seats) {
                    text_seats.get(seat_counter).setText(val);
                    seat_counter++;
                }

                int baggage_counter = 0;
                for (String val : baggage) {
                    text_baggage.get(baggage_counter).setText(val);
                    baggage_counter++;
                }

                // onStop stores null when the misc item is absent or inactive; the extra check
                // also skips the literal text "null".
                if (misc != null) {
                if (!misc.equalsIgnoreCase("null")) {
                    text_misc_arm.setText(misc);
                }}

                // Set before the radios are switched so their listeners ignore these programmatic
                // changes; cleared again once the labels are rewritten.
                radio_hold = true;
                if (Calc.isJetFuel()) {
                    ppg = Calc.getJetFuelPPG();
                } else {
                    ppg = Calc.getAVGasPPG();
                }
                // A cached unit other than "gal" or "lb" leaves the radios and labels as
                // setupInputs made them.
                if (fuel_unit.equalsIgnoreCase("gal")) {
                    rdo_gallons.setChecked(true);
                    rdo_pounds.setChecked(false);

                    // fuel tank labels
                    int counter = 0;
                    // Rewrites each label to show the tank maximum in gallons, floor(max lb /
                    // ppg); for a 300 lb tank with the 6.7 jet factor this is 300 / 6.7 = 44.77,
                    // shown as 44.
                    for (TextView fuel_tank_label : text_fueltanks_lbl) {
                        double lb = Double.parseDouble((profile.getMain().getFuelTanks().get(counter))
                                .getWeight());

                        double gal = lb / ppg;
                        gal = Math.floor(gal);

                        // Parse out pounds and append in gallons
                        String fuel_tank_label_text = fuel_tank_label.getText().toString().substring(0,
                                fuel_tank_label.getText().toString().indexOf("(") - 1);
                        fuel_tank_label_text = fuel_tank_label_text.trim();
                        // Metric profiles show "L" and others "gal", while the number is computed
                        // the same way for both.
                        if (!Calc.isMetric()) {
                            if (DeviceUtils.isTablet(root)) {
                                fuel_tank_label.setText(String.format("%s (Max. %d %s)",
                                        fuel_tank_label_text, (int) gal, "gal"));
                            } else {
                                fuel_tank_label.setText(String.format(
                                        "%s%n(Max. %d %s)",
                                        fuel_tank_label_text, (int) gal, "gal"));
                            }
                        } else if (Calc.isMetric()) {
                            if (DeviceUtils.isTablet(root)) {
                                fuel_tank_label.setText(String.format("%s (Max. %d %s)",
                                        fuel_tank_label_text, (int) gal, "L"));
                            } else {
                                fuel_tank_label.setText(String.format(
                                        "%s%n(Max. %d %s)",
                                        fuel_tank_label_text, (int) gal, "L"));
                            }
                        }
                        counter++;
                    }

                } else if (fuel_unit.equalsIgnoreCase("lb")) {
                    // Pounds mode shows the raw maximum from the profile, truncated to an integer,
                    // with "kg" for metric profiles and "lb" otherwise.
                    rdo_pounds.setChecked(true);
                    rdo_gallons.setChecked(false);

                    // fuel tank labels
                    if (text_fueltanks_lbl != null) {
                        int counter = 0;
                        for (TextView fuel_tank_label : text_fueltanks_lbl) {
                            double lb = Double.parseDouble((profile.getMain().getFuelTanks().get(counter))
                                    .getWeight());

                            // Parse out the tank name and append the max weight
                            String fuel_tank_label_text = fuel_tank_label.getText().toString().substring(0,
                                    fuel_tank_label.getText().toString().indexOf("(") - 1);
                            fuel_tank_label_text = fuel_tank_label_text.trim();
                            if (!Calc.isMetric()) {
                                if (DeviceUtils.isTablet(root)) {
                                    fuel_tank_label.setText(String.format("%s (Max. %d %s)",
                                            fuel_tank_label_text, (int) lb, "lb"));
                                } else {
                                    fuel_tank_label.setText(String.format(
                                            "%s%n(Max. %d %s)",
                                            fuel_tank_label_text, (int) lb, "lb"));
                                }
                            } else if (Calc.isMetric()) {
                                if (DeviceUtils.isTablet(root)) {
                                    fuel_tank_label.setText(String.format("%s (Max. %d %s)",
                                            fuel_tank_label_text, (int) lb, "kg"));
                                } else {
                                    fuel_tank_label.setText(String.format(
                                            "%s%n(Max. %d %s)",
                                            fuel_tank_label_text, (int) lb, "kg"));
                                }
                            }
                            counter++;
                        }
                    }
                }
                radio_hold = false;

                // Re-set the Calc data structure
                Calc.setEnteredFuelValues(new ArrayList<Integer>(profile.getMain()
                        .getFuelTanks().size()));
                // Rebuilds the zero-filled per-tank list before copying in the cached values, so a
                // shorter cached array leaves the remaining tanks at 0.
                for (int s = 0; s < profile.getMain().getFuelTanks().size(); s++) {
                    Calc.getEnteredFuelValues().add(0);
                }
                Calc.getEnteredFuelValues().trimToSize();

                int fuel_counter = 0;
                for (int val : fuel) {
                    // Cached values beyond the tank count are skipped; each accepted value goes
                    // both into Calc and into the matching tank field.
                    if (fuel_counter < Calc.getEnteredFuelValues().size()) {
                        Calc.getEnteredFuelValues().set(fuel_counter, val);
                        text_fueltanks.get(fuel_counter).setText(
                                Integer.toString(Calc.getEnteredFuelValues()
                                        .get(fuel_counter)));
                        fuel_counter++;
                    }
                }
                Calc.getEnteredFuelValues().trimToSize();

                int fuel_burn_int;
                int taxi_fuel_burn_int;
                // An empty cached fuel burn sets both Calc burn values to 0; otherwise both are
                // parsed, and on a parse failure the taxi value becomes 0 while the fuel burn
                // keeps whatever was parsed before the failure.
                if (fuel_burn.equals("")) {
                    fuel_burn_int = 0;
                    Calc.setEnteredFuelburnValue(fuel_burn_int);
                    Calc.setEnteredTaxiFuelBurnValue(fuel_burn_int);
                } else {
                    fuel_burn_int = 0;
                    try {
                        fuel_burn_int = Integer.parseInt(fuel_burn);
                        if (!taxi_fuel_burn.equals("")) {
                            taxi_fuel_burn_int = Integer.parseInt(taxi_fuel_burn);
                        } else {
                            taxi_fuel_burn_int = 0;
                        }
                    } catch (NumberFormatException nfe) {
                        CTToast.showStatusMessage(root, "Invalid number");
                        taxi_fuel_burn_int = 0;
                    }
                    Calc.setEnteredFuelburnValue(fuel_burn_int);
                    Calc.setEnteredTaxiFuelBurnValue(taxi_fuel_burn_int);
                }

                // The fields get the raw cached strings, even when parsing them failed above.
                text_fuelburn.setText(fuel_burn);
                text_taxifuelburn.setText(taxi_fuel_burn);

            } else {
                return;
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();

        String fuel_unit;
        String taxi_fuel_burn;
        int counter = 0;
        int[] fuel_values;
        String misc_val = null;
        String[] seat_values;
        // Defaults to an empty array so slot 1 of the cache is never null when the profile has no
        // baggage fields.
        String[] baggage_values = new String[0];
        if (text_baggage != null) {
            baggage_values = new String[text_baggage.size()];
        }
        // Relies on setupInputs having created text_seats during onStart.
        seat_values = new String[text_seats.size()];
        fuel_values = new int[profile.getMain().getFuelTanks().size()];

        for (EditText seatField : text_seats) {
            seat_values[counter] = seatField.getText().toString();
            counter++;
        }

        counter = 0;
        if (text_baggage != null) {
            for (EditText baggageField : text_baggage) {
                baggage_values[counter] = baggageField.getText().toString();
                counter++;
            }
        }

        // The fuel array starts as zeros and is then filled from the tank fields through
        // Calc.parseInteger, in tank order.
        counter = 0;
        for (int i = 0; i < profile.getMain().getFuelTanks().size(); i++) {
            fuel_values[i] = 0;
        }
        if (text_fueltanks != null) {
            for (EditText fuelField : text_fueltanks) {
                fuel_values[counter] = Calc.parseInteger(fuelField
                        .getText().toString().trim());
                counter++;
            }
        }
        // misc_val stays null unless the profile's misc item exists and is active ("Y"); onStart
        // then leaves the misc field alone.
        if (profile.getMain().getMisc() != null) {
        if (profile.getMain().getMisc().getActive().equalsIgnoreCase("Y")) {
            misc_val = text_misc_arm.getText().toString();
        }
        }
        // Anything but a checked pounds radio is stored as "gal".
        if (rdo_pounds.isChecked()) {
            fuel_unit = "lb";
        } else {
            fuel_unit = "gal";
        }
        // taxi_fuel_burn is read from text_fuelburn, the trip fuel-burn field, and goes into slot
        // 5; slot 6 takes text_taxifuelburn, matching the order onStart reads them.
        taxi_fuel_burn = text_fuelburn.getText().toString();
        wbData.setFuelburn(taxi_fuel_burn);

        // Slot layout that onStart expects: 0 seat strings, 1 baggage strings, 2 fuel ints, 3 misc
        // string or null, 4 unit, 5 fuel burn, 6 taxi burn.
        Object[] objects = new Object[7];
        objects[0] = seat_values;
        objects[1] = baggage_values;
        objects[2] = fuel_values;
        objects[3] = misc_val;
        objects[4] = fuel_unit;
        objects[5] = taxi_fuel_burn;
        objects[6] = text_taxifuelburn.getText().toString();

        // save cache
        String username = Static.active_username();
        // Same lowercased per-user directory as the one read in onStart.
        username = username.toLowerCase();
        File cacheFile = new File(userdef.wandb + username + SEP
                + profile.getAircraftReg() + SEP + "cache");
        // Creates the user and registration directories on first save so writeObjFile has a place
        // to write.
        if (!cacheFile.getParentFile().exists()) {
            cacheFile.getParentFile().mkdirs();
        }
        Libs.writeObjFile(cacheFile, objects);
    }


    /**
     * Runs one full calculation and fills the result rows; when validation fails a toast has
     * already explained the problem and nothing else changes.
     */
    public void calculateClickListener() {
        if (validateInputs()) {
            // The arm table is rebuilt only when the profile has fuel data; otherwise tankArms
            // keeps its earlier value, which may be null.
            if (profile.getFuel() != null) {
                tankArms = new ArrayList<FuelTankArm>();
                for (Object o : profile.getFuel()
                        .getFuelTankArm(profile.getAircraftReg())) {
                    tankArms.add((FuelTankArm) o);
                }
            }

            // Number of burn steps: 12 with taxi burn, 10 without, matching the index ranges
            // renderValues uses to color the points.
            int scale = 0;
            if (isTaxiFuelBurn) {
                scale = 12;
            } else {
                scale = 10;
            }

            // Copies the flight header fields into WBData before the numbers are computed.
            wbData.setDescript(text_flightDescription.getText().toString());
            wbData.pic = text_pic.getText().toString();
            wbData.sic = text_sic.getText().toString();
            wbData.dept = text_dept.getText().toString();
            wbData.arrv = text_arrv.getText().toString();
            wbData.pilotName = text_pilotName.getText().toString();
            // The steps below must run in this order: clearGridAndResults removes the previous
            // points from the chart, calculate fills Calc totals, the generator turns them into
            // point lists, and renderValues plots them.
            wbData.setTotalPax(text_totalPaxTextView.getText().toString());
            // clear data of previous run
            clearGridAndResults();
            // Start Calculations

            // Calculate user inputs and prep the data structures for Calc's
            // brain
            calculate();

            // Charts are generated here, the variables needed are in Calc's
            // field.
            if (profile.getMain().getFuelTanks().size() == 1) {
                // Exactly one tank takes the single-tank path, which can use the arm table; zero
                // or several tanks take the multi-tank path.
                generateSingleTankFixedArm(scale);
            } else {
                generateMultiTankFixedArm(scale);
            }

            // Set UI values for the fields below the grid
            renderValues();
            // With taxi burn enabled, a taxi entry of 0 hides the ramp row since ramp and takeoff
            // would match.
            if (isTaxiFuelBurn) {
                if (Calc.parseInteger(text_taxifuelburn.getText().toString()) == 0) {
                    rampLayout.setVisibility(View.GONE);
                } else {
                    rampLayout.setVisibility(View.VISIBLE);
                }

                // weight minus taxi fuel
                double tow = Calc.getTakeoffWeight() - Calc.getEnteredTaxiFuelBurnValue();
                // Calc's takeoff weight is shown as the ramp weight and the takeoff and landing
                // weights drop by the taxi burn; for a Calc takeoff weight of 3000 and taxi burn
                // of 20 the rows read 3000 ramp and 2980 takeoff.
                text_takeoff_weight.setText(String.format("%.0f", tow));
                double low = Calc.getLandingWeight() - Calc.getEnteredTaxiFuelBurnValue();
                text_landing_weight.setText(String.format("%.0f", low));
                text_ramp_cg.setText(String.format("%.2f", Calc.getRampCG()));

                text_ramp_weight.setText(String.format("%.0f", Calc.getTakeoffWeight()));
            } else {
                text_ramp_cg.setText("N/A");
                text_ramp_weight.setText("N/A");
                text_takeoff_weight.setText(String.format("%.0f", Calc.getTakeoffWeight()));
                text_landing_weight.setText(String.format("%.0f", Calc.getLandingWeight()));
            }
            // WB Data
            text_takeoff_cg.setText(String.format("%.2f", Calc.getTakeoffCG()));
            // CG values are shown with two decimals and copied, trimmed, into WBData together with
            // the weight rows.
            text_landing_cg.setText(String.format("%.2f", Calc.getLandingCG()));

            wbData.setTakeoffcg(text_takeoff_cg.getText().toString().trim());
            wbData.setTakeoffweight(text_takeoff_weight.getText().toString().trim());
            wbData.setLandingcg(text_landing_cg.getText().toString().trim());
            wbData.setLandingweight(text_landing_weight.getText().toString().trim());

            // Percent MAC is shown only when Calc's landing MAC is a number; a NaN turns all three
            // MAC rows into "N/A".
            if (!Double.isNaN(Calc.getLandingMAC())) {
                text_takeoff_perc_mac.setText(String.format("%.2f %%",
                        Calc.getTakeoffMAC()));
                text_landing_perc_mac.setText(String.format("%.2f %%",
                        Calc.getLandingMAC()));
                if (isTaxiFuelBurn) {
                    text_ramp_perc_mac.setText(String.format("%.2f %%",
                            Calc.getRampMAC()));
                } else {
                    text_ramp_perc_mac.setText("N/A");
                }
            } else {
                text_takeoff_perc_mac.setText("N/A");
                text_landing_perc_mac.setText("N/A");
                text_ramp_perc_mac.setText("N/A");
            }

            // The taxi burn is added back to Calc's gross weight; the shown amount is the absolute
            // value truncated to an integer, e.g. -152.7 shows as "152 lb".
            double grossWeight = Calc.getGrossWeight() + Calc.getEnteredTaxiFuelBurnValue();
            // When Calc reports neither over nor under, the row keeps the cleared "Gross Weight"
            // label with an empty value.
            if (Calc.overGrossWeight()) {
                text_weight_gross.setText((String.format("%d %s",
                        (int) Math.abs(grossWeight),
                        Calc.isMetric() ? "kg" : "lb")));
                wbData.setUnderoverweight(text_weight_gross.getText().toString().trim());
                text_weight_gross_lbl
                        .setText("Over Gross Weight");
                text_weight_gross.setTextColor(Color
                        .parseColor("#c00000"));
            } else if (Calc.underGrossWeight()) {
                // Under gross weight is stored in WBData with a leading "-", while the screen
                // shows the bare amount.
                text_weight_gross.setText((String.format("%d %s",
                        (int) Math.abs(grossWeight),
                        Calc.isMetric() ? "kg" : "lb")));
                wbData.setUnderoverweight("-" + text_weight_gross.getText().toString().trim());
                text_weight_gross_lbl
                        .setText("Under Gross Weight");
                text_weight_gross.setTextColor(Color
                        .parseColor("#007b00"));

            }

            // Zero-fuel weight is truncated to an integer and labeled kg or lb by the profile's
            // unit.
            text_weight_zerofuel.setText(String.format("%d %s", (int) Calc.getZeroFuelWeight(), Calc.isMetric() ? "kg" : "lb"));
            wbData.setZerofuelweight(text_weight_zerofuel.getText().toString().trim());
            // The email button stays visible from the first successful calculation on.
            email_btn.setVisibility(View.VISIBLE);
            CTToast.showStatusMessage(root, "Calculations Complete");
        }
    }

    /**
     * Plots the computed points: each weight and CG pair from Calc becomes its own one-point
     * series so it can carry its own color, and the chart is rebuilt as a combined line and
     * scatter chart.
     */
    private void renderValues() {
        // LEMAC and TEMAC reach Calc only when both are present; the "N/A" texts set here are
        // later overwritten in calculateClickListener based on Calc's landing MAC.
        if (profile.getMain().getLEMAC() != null
                && profile.getMain().getTEMAC() != null) {
            Calc.setLEMAC(Double.parseDouble(profile.getMain().getLEMAC()));
            Calc.setTEMAC(Double.parseDouble(profile.getMain().getTEMAC()));
        } else {
            text_takeoff_perc_mac.setText("N/A");
            text_landing_perc_mac.setText("N/A");
        }

        // No chart exists for a profile without envelope points.
        if (xymultirenderer == null || xydataset == null) {
            // The dataset and renderer stay null when setupRenderer found no envelope points, so
            // no points are plotted for such a profile.
            return;
        }

        XYSeries xy;
        XYSeriesRenderer xyrenderer;
        // Counts the point series added below; renderValues turns this count into "Scatter"
        // entries of the chart-type array.
        Render.setTotalPointXYSeries(0);
        String[] types;
        for (int i = 0; i < Calc.getArrayWeights().size(); i++) {
            xyrenderer = new XYSeriesRenderer();
            String points_label;
            points_label = "WEIGHT_" + Integer.toString(i);
            xy = new XYSeries(points_label);
            // x is the value from Calc's moment list, which the generators store as moment divided
            // by weight, and y is the weight.
            xy.add(Calc.getArrayMoments().get(i), Calc.getArrayWeights().get(i));
            // With taxi burn, index 0 is the ramp point, 1 the takeoff point, 2 to 11 the
            // in-flight steps, 12 the landing point and 13 the zero-fuel point of the single-tank
            // sequence; indexes past 13 get no explicit color.
            if (isTaxiFuelBurn) {
                if (i == 0) {
                    xyrenderer.setColor(Color.parseColor("#800080"));
                } else if (i == 1) {
                    xyrenderer.setColor(Color.parseColor("#007b00"));
                } else if (i > 1 && i < 12) {
                    xyrenderer.setColor(Color.parseColor("#ffa800"));
                } else if (i == 12) {
                    xyrenderer.setColor(Color.parseColor("#0000fe"));
                } else if (i == 13) {
                    xyrenderer.setColor(Color.parseColor("#fe0000"));
                }

            } else {
                // Without taxi burn, index 0 is takeoff, 1 to 9 the in-flight steps, 10 landing
                // and 11 the zero-fuel point of the single-tank sequence.
                if (i == 0) {
                    xyrenderer.setColor(Color.parseColor("#007b00"));
                } else if (i > 0 && i < 10) {
                    xyrenderer.setColor(Color.parseColor("#ffa800"));
                } else if (i == 10) {
                    xyrenderer.setColor(Color.parseColor("#0000fe"));
                } else if (i == 11) {
                    xyrenderer.setColor(Color.parseColor("#fe0000"));
                }
            }

            xyrenderer.setPointStyle(PointStyle.CIRCLE);
            xyrenderer.setFillPoints(true);
            xymultirenderer.addSeriesRenderer(xyrenderer);
            // The point size is a chart-wide setting, so setting it on each pass keeps the same
            // value.
            xymultirenderer.setPointSize(dp(5));
            Render.setTotalPointXYSeries(Render.getTotalPointXYSeries() + 1);
            xydataset.addSeries(xy);

            // clearGridAndResults nulls these lists, so they are recreated on the first point of
            // each run; they record exactly which series to remove before the next run.
            if (Calc.getXYRenderersList() == null
                    || Calc.getXYSeriesList() == null) {
                Calc.setXYRenderersList(new ArrayList<XYSeriesRenderer>());
                Calc.setXYSeriesList(new ArrayList<XYSeries>());
            }
            Calc.getXYRenderersList().add(xyrenderer);
            Calc.getXYSeriesList().add(xy);
        }

        Calc.getXYRenderersList().trimToSize();
        Calc.getXYSeriesList().trimToSize();

        // WBData receives the same point series that the chart shows.
        wbData.addItemsToFBPlots(Calc.getXYSeriesList());

        // Envelope and limit series are drawn as lines, weight points as scatter
        ArrayList<String> graphs_status = new ArrayList<String>();
        // One chart type per series in dataset order: all envelope and limit segments first as
        // lines, then every weight point as a scatter; achartengine's combined chart expects one
        // type per series.
        for (int i = 0; i < Render.getTotalEnvelopeXYSeries() + Render.getTotalLimitXYSeries(); i++) {
            graphs_status.add("Line");
        }

        for (int i = 0; i < Render.getTotalPointXYSeries(); i++) {
            graphs_status.add("Scatter");
        }

        graphs_status.trimToSize();
        // Copies the list into the String array that the combined chart factory takes.
        types = new String[graphs_status.size()];
        int counter = 0;
        for (String graphs_status_single : graphs_status) {
            types[counter] = graphs_status_single;
            counter++;
        }
        // Removes the previous chart view before the new one is added, so only one chart fills the
        // grid.
        grid_renderer.removeAllViews();
        xyview = ChartFactory.getCombinedXYChartView(root, xydataset,
                xymultirenderer, types);
        grid_renderer.addView(xyview, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        xyview.repaint();
    }

    /**
     * Resets all result rows to placeholders and removes the previous run's point series from the
     * chart, leaving the envelope and limit lines in place.
     */
    private void clearGridAndResults() {
        text_ramp_cg.setText("0");
        text_ramp_weight.setText("0");
        text_takeoff_weight.setText("0");
        text_takeoff_cg.setText("0");
        // The MAC placeholders depend on Calc's landing MAC from the previous run: "0 %" when it
        // was a number, "N/A" when it was NaN.
        if (!Double.isNaN(Calc.getLandingMAC())) {
            text_takeoff_perc_mac.setText("0 %");
            text_landing_perc_mac.setText("0 %");
            text_ramp_perc_mac.setText("0 %");
        } else {
            text_takeoff_perc_mac.setText("N/A");
            text_landing_perc_mac.setText("N/A");
            text_ramp_perc_mac.setText("N/A");
        }
        text_landing_weight.setText("0");
        text_landing_cg.setText("0");
        text_weight_gross.setText("");
        text_weight_gross_lbl.setText("Gross Weight");
        text_weight_gross.setTextColor(Color.BLACK);
        text_weight_gross_lbl.setTextColor(Color.BLACK);
        text_weight_zerofuel.setText("");

        // Clear the renderers and datasets
        if (Calc.getXYRenderersList() != null && xymultirenderer != null) {
            // Only the renderers recorded for points are removed; the envelope and limit renderers
            // added in setupRenderer remain.
            for (XYSeriesRenderer xyrenderer : Calc.getXYRenderersList()) {
                xymultirenderer.removeSeriesRenderer(xyrenderer);
            }
        }
        // Nulling the lists makes renderValues start fresh ones, so removed series are never
        // removed twice.
        Calc.setXYRenderersList(null);

        // Series are removed in step with their renderers above, keeping the dataset and renderer
        // lists parallel.
        if (Calc.getXYSeriesList() != null && xydataset != null) {
            for (XYSeries xy : Calc.getXYSeriesList()) {
                xydataset.removeSeries(xy);
            }
        }
        Calc.setXYSeriesList(null);
        // Repaints only if a chart was already created, which never happens for a profile without
        // envelope points.
        if (xyview != null) {
            xyview.repaint();
        }
    }

    /**
     * Focuses the field and shows the first optional message, falling back to "Input required"
     * when none or an empty one is passed.
     */
    private void toastInputRequired(EditText field, String... message) {
        field.requestFocus();
        if (message.length != 0) {
            if (!message[0].equals("")) {
                CTToast.showStatusMessage(root, message[0]);
            } else {
                CTToast.showStatusMessage(root, "Input required");
            }
        } else {
            CTToast.showStatusMessage(root, "Input required");
        }
    }

    /**
     * Selects the field's whole text so the user can retype it, then shows the first optional
     * message or "Invalid input".
     */
    private void toastInvalidInput(EditText field, String... message) {
        field.selectAll();
        if (message.length != 0) {
            if (!message[0].equals("")) {
                CTToast.showStatusMessage(root, message[0]);
            } else {
                CTToast.showStatusMessage(root, "Invalid input");
            }
        } else {
            CTToast.showStatusMessage(root, "Invalid input");
        }
    }

    /**
     * Fades the limit legend in when it is fully transparent and out otherwise, over 300 ms;
     * during a fade the alpha is between the two, so a tap then starts a fade out.
     */
    public void toggleChartLegend() {
        if (legend_layout.getAlpha() == 0.0f) {
            legend_layout.animate().alpha(1.0f).setDuration(300);
        } else {
            legend_layout.animate().alpha(0.0f).setDuration(300);
        }
    }

    /**
     * Same fade toggle for the aircraft image and its numbered legend.
     */
    public void togglePlaneLegend() {
        if (ac_layout.getAlpha() == 0.0f) {
            ac_layout.animate().alpha(1.0f).setDuration(300);
        } else {
            ac_layout.animate().alpha(0.0f).setDuration(300);
        }
    }

    /**
     * Fills the Calc totals from the current fields: seat, baggage, misc and fuel weights, fuel in
     * pounds, the fuel burn and taxi burn, and the seat, baggage, misc and fuel moments as weight
     * times arm.
     */
    private void calculate() {
        // Calculate Seats
        double weight, moment;
        // Each total is reset to 0 first because Calc is static and still holds the previous run.
        Calc.setTotalSeatsWeight(0);
        for (EditText seatWeight : text_seats) {
            weight = Calc.parseDouble(seatWeight.getText().toString().trim());
            Calc.setTotalSeatsWeight(Calc.getTotalSeatsWeight() + weight);
        }

        // Calculate Baggage
        Calc.setTotalBaggageWeight(0);
        // Profiles without baggage have no baggage field list, so the baggage total stays 0.
        if (text_baggage != null) {
            for (EditText baggageWeight : text_baggage) {
                weight = Calc.parseDouble(baggageWeight.getText().toString()
                        .trim());
                Calc.setTotalBaggageWeight(Calc.getTotalBaggageWeight() + weight);
            }
        }

        // Calculate Misc
        Calc.setTotalMiscWeight(0);
        // isShown is false when setupInputs hid the misc row, so inactive misc items add neither
        // weight nor moment.
        if (layout_misc_arm.isShown()) {
            String misc_sweight = text_misc_arm.getText().toString().trim();
            weight = Calc.parseDouble(misc_sweight);
            Calc.setTotalMiscWeight(Calc.getTotalMiscWeight() + weight);
            wbData.setMa(true);
            wbData.setMw("" + Calc.getTotalMiscWeight());
            wbData.setMl(misc_sweight);
        }

        // Calculate Fuel Tanks
        Calc.setTotalFuelWeight(0);
        // Two per-tank lists: the value as typed in the current unit, and the same value in
        // pounds.
        Calc.setEnteredFuelValues(new ArrayList<Integer>(profile.getMain()
                .getFuelTanks().size()));
        Calc.setLbFuelValues(new ArrayList<Double>(profile.getMain().getFuelTanks()
                .size()));
        // Add 0 for each fuel tank
        int fuelweight;
        for (int s = 0; s < profile.getMain().getFuelTanks().size(); s++) {
            Calc.getEnteredFuelValues().add(0);
            Calc.getLbFuelValues().add(0.0);
        }
        Calc.getEnteredFuelValues().trimToSize();
        Calc.getLbFuelValues().trimToSize();

        // ppg comes from Calc's jet or avgas factor and turns gallons into pounds below.
        String total_fuweight;
        double ppg;

        if (Calc.isJetFuel()) {
            ppg = Calc.getJetFuelPPG();
        } else {
            ppg = Calc.getAVGasPPG();
        }

        int counter = 0;
        if (text_fueltanks != null) {
            for (EditText fu_weight : text_fueltanks) {
                total_fuweight = fu_weight.getText().toString().trim();
                fuelweight = Calc.parseInteger(total_fuweight);
                Calc.getEnteredFuelValues().set(counter, fuelweight);
                // In pounds mode the typed value is stored as is; in gallons mode it is converted
                // with Calc.gallonsToPounds before being added to the total fuel weight.
                if (rdo_pounds.isChecked()) {
                    Calc.getLbFuelValues().set(counter, (double) fuelweight);
                } else if (rdo_gallons.isChecked()) {
                    Calc.getLbFuelValues().set(counter, Calc.gallonsToPounds(ppg, fuelweight));
                }
                Calc.setTotalFuelWeight(Calc.getTotalFuelWeight()
                        + Calc.getLbFuelValues().get(counter));
                counter++;
            }
        }
        Calc.getEnteredFuelValues().trimToSize();
        Calc.getLbFuelValues().trimToSize();

        // Calculate Fuelburn
        Calc.setEnteredFuelburnValue(0);
        // Burn values are reset before parsing so an empty field leaves them at 0.
        Calc.setEnteredTaxiFuelBurnValue(0);
        Calc.setLbFuelburnValue(0);
        double fuel_gh, tfuel_gh;
        String fuel_burn = text_fuelburn.getText().toString().trim();
        String tfuel_burn = text_taxifuelburn.getText().toString().trim();
        fuel_gh = Calc.parseDouble(fuel_burn);
        tfuel_gh = Calc.parseDouble(tfuel_burn);

        int fuel;
        // The fuel burn is truncated to an integer for Calc's entered value and for the gallon
        // conversion, while pounds mode keeps the unrounded value, e.g. "12.8" lb stays 12.8.
        fuel = (int) fuel_gh;
        Calc.setEnteredFuelburnValue(fuel);
        Calc.setEnteredTaxiFuelBurnValue((int) tfuel_gh);
        if (rdo_pounds.isChecked()) {
            Calc.setLbFuelburnValue(fuel_gh);
        } else if (rdo_gallons.isChecked()) {
            Calc.setLbFuelburnValue(Calc.gallonsToPounds(ppg, fuel));
        }

        // Populate Seats arraylist with calculations
        Calc.setTotalSeatsMoment(0);
        double arm;
        counter = 0;
        // Profile seats and seat fields are paired by position, which holds because setupInputs
        // created one field per seat in this order.
        for (Seat seats : profile.getMain().getSeats()) {
            // Reuse variables
            weight = Calc.parseDouble((text_seats.get(counter)).getText()
                    .toString().trim());
            arm = Double.parseDouble(seats.getArm());
            moment = (weight * arm);

            Calc.setTotalSeatsMoment(Calc.getTotalSeatsMoment() + moment);
            counter++;
        }

        // Populate baggage arraylist with calculations
        Calc.setTotalBaggageMoment(0);
        counter = 0;
        // Indexes text_baggage by position for every baggage item in the profile, which
        // setupInputs guarantees by creating one field each.
        for (Baggage baggage : profile.getMain().getBaggage()) {
            // Reuse variables
            weight = Calc.parseDouble((text_baggage.get(counter)).getText()
                    .toString().trim());
            arm = Double.parseDouble(baggage.getArm());
            moment = (weight * arm);
            Calc.setTotalBaggageMoment(Calc.getTotalBaggageMoment() + moment);
            counter++;
        }

        // Populate misc arraylist with calculations
        Calc.setTotalMiscMoment(0);
        // The misc moment uses the profile's misc arm and is only added when the misc row is
        // visible, as with the weight above.
        if (layout_misc_arm.isShown()) {
            weight = Calc.parseDouble(text_misc_arm.getText().toString().trim());
            arm = Double.parseDouble(profile.getMain().getMisc().getArm());
            moment = (weight * arm);
            Calc.setTotalMiscMoment(Calc.getTotalMiscMoment() + moment);
        }

        // Populate fuel tanks arraylist with calculations
        Calc.setTotalFuelMoment(0);
        int fuel_int;
        int fuel_counter = 0;
        // Fuel moment per tank is the typed value, multiplied by ppg in gallons mode, times the
        // tank's arm; the sum is Calc's total fuel moment.
        for (FuelTank fuel_tank : profile.getMain().getFuelTanks()) {
            fuel_int = Calc.getEnteredFuelValues().get(fuel_counter);
            weight = fuel_int;
            if (rdo_gallons.isChecked()) {
                weight = weight * ppg;
            }

            arm = Double.parseDouble(fuel_tank.getArm());
            moment = (weight * arm);
            Calc.setTotalFuelMoment(Calc.getTotalFuelMoment() + moment);
            fuel_counter++;
        }
    }

    /**
     * Checks the fields in order, seats, baggage, misc, tanks, total fuel, then fuel burn, and
     * returns false at the first problem after focusing the field and showing a toast.
     */
    private boolean validateInputs() {
        int counter;
        String seat_sweight;
        String baggage_sweight;
        String fuel_sweight;
        String misc_sweight;
        counter = 0;

        // Seat weights must be valid doubles; the first seat (pilot) is required
        for (EditText seat_weight : text_seats) {
            // Filled seat fields must parse as doubles; only the first seat, the pilot, may not be
            // empty.
            seat_sweight = seat_weight.getText().toString().trim();
            if (!seat_sweight.equals("")) {
                try {
                    Double.parseDouble(seat_sweight);
                } catch (NumberFormatException nfe) {
                    toastInvalidInput(seat_weight);
                    return false;
                }
            } else { // toast here
                if (counter == 0) {
                    toastInputRequired(seat_weight, "Pilot weight required");
                    return false;
                }
            }
            counter++;
        }

        // Baggage weights, if entered, must be valid doubles
        if (text_baggage != null) {
            // Baggage fields may be empty; a filled one must parse as a double.
            for (EditText baggage_weight : text_baggage) {
                baggage_sweight = baggage_weight.getText().toString().trim();
                if (!baggage_sweight.equals("")) {
                    try {
                        Double.parseDouble(baggage_sweight);
                    } catch (NumberFormatException nfe) {
                        toastInvalidInput(baggage_weight);
                        return false;
                    }
                }
            }
        }

        // Misc weight, if entered, must be a valid double
        if (layout_misc_arm.isShown()) {
            // The misc weight is checked only while its row is visible, and only when something
            // was typed.
            misc_sweight = text_misc_arm.getText().toString().trim();
            if (!misc_sweight.equals("")) {
                try {
                    Double.parseDouble(misc_sweight);
                } catch (NumberFormatException nfe) {
                    toastInvalidInput(text_misc_arm);
                    return false;
                }
            }
        }

        // Temporary array for fuel weight values
        ArrayList<Integer> fltanks_values = new ArrayList<Integer>(profile
                .getMain().getFuelTanks().size());

        // add 0 for each fuel tank field
        for (int s = 0; s < profile.getMain().getFuelTanks().size(); s++) {
            // One slot per tank, so a tank without a field counts as 0.
            fltanks_values.add(0);
        }

        fltanks_values.trimToSize();

        int fuelweight;
        double total_weight = 0;
        double max_weight;
        counter = 0;
        double ppg;

        // The factor used to turn gallon entries into pounds for the limit checks.
        if (Calc.isJetFuel()) {
            ppg = Calc.getJetFuelPPG();
        } else {
            ppg = Calc.getAVGasPPG();
        }

        // Tank entries must be whole numbers, since Integer.parseInt rejects text such as "12.5";
        // an empty entry counts as 0.
        if (text_fueltanks != null) {
            // Convert string values of all tank inputs to integers and assign a new value to
            // each fltanks_values cell
            for (EditText fu_weight : text_fueltanks) {
                fuel_sweight = fu_weight.getText().toString().trim();
                if (!fuel_sweight.equals("")) {
                    try {
                        fuelweight = Integer.parseInt(fuel_sweight);
                    } catch (NumberFormatException nfe) {
                        toastInvalidInput(fu_weight);
                        return false;
                    }

                } else { // empty fuel weight counts as 0
                    fuelweight = 0;
                }

                fltanks_values.set(counter, fuelweight);
                counter++;
            }
        }

        fltanks_values.trimToSize();

        // Iterate over all values of fltanks_values;
        // gallon values are converted to ceiled pounds to compare with the tank's max weight
        counter = 0;
        // Only tanks with a positive amount are checked against their maximum; zero entries still
        // pass through to the total.
        for (int fltank_val : fltanks_values) {
            if (fltank_val > 0) {
                try { // check if string to double casting is valid
                    // get each fuel tank fuel max weight
                    max_weight = Double.parseDouble((profile.getMain().getFuelTanks().get(counter))
                            .getWeight());
                } catch (NumberFormatException nfe) {
                    // A tank maximum that is not a number fails validation without a toast.
                    return false;
                }

                // if calculation is made in gallons
                // convert the gallon value to pounds
                if (rdo_gallons.isChecked()) {
                    // Gallon entries are converted to pounds and rounded up, so a converted 301.2
                    // becomes 302 and fails against a 301.9 lb maximum.
                    fltank_val = (int) Math.ceil(Calc.gallonsToPounds(ppg, fltank_val));
                }

                // if weight of current tank exceeds the tank's max weight
                // toast the user
                if (fltank_val > max_weight) {
                    // The tank at this index gets the focus and message; the comparison is always
                    // in pounds.
                    toastInvalidInput(text_fueltanks.get(counter),
                            "Weight exceeds maximum");
                    return false;
                }
            }
            // total weight = sum of pounds from all tank
            total_weight += fltank_val;
            // total_weight is the sum of all tank amounts in pounds, used for the empty-fuel and
            // fuel-burn checks.
            counter++;
        }
        // At least one tank must hold fuel; profiles without tank fields skip this check.
        if (total_weight == 0) {
            if (text_fueltanks != null) {
                toastInputRequired(text_fueltanks.get(0),
                        "Fuel amount required");
                return false;
            }
        }

        // Fuel burn must have a non-zero integer value
        String fu_weight = text_fuelburn.getText().toString().trim();
        // The fuel-burn checks below also apply only when tank fields exist.
        int fweight;

        if (text_fueltanks != null) {
            // An empty or literal "0" burn is refused; "00" passes this check and reaches the
            // comparison as 0.
            if (fu_weight.equals("") || fu_weight.equals("0")) {
                toastInputRequired(text_fuelburn, "Fuel-burn amount required");
                return false;
            } else {
                try { // check that the fuel burn is an integer
                    fweight = Integer.parseInt(fu_weight);
                } catch (NumberFormatException nfe) {
                    toastInvalidInput(text_fuelburn);
                    return false;
                }

                // checking total fuel on tank against fuel-burn value, toast if fuel-burn > all tank weight
                if (rdo_pounds.isChecked()) {
                    // A pounds burn is compared directly with the fuel total, e.g. 350 burn
                    // against 300 total is refused.
                    if (fweight > 0) {
                        if (fweight > total_weight) {
                            toastInvalidInput(text_fuelburn,
                                    "Fuel-burn exceeds fuel amount");
                            return false;
                        }
                    }

                } else if (rdo_gallons.isChecked()) {
                    // A gallons burn is converted to pounds first so both sides of the comparison
                    // are in pounds.
                    double gal = Calc.gallonsToPounds(ppg, fweight);
                    if (gal > 0) {
                        if (gal > total_weight) {
                            toastInvalidInput(text_fuelburn,
                                    "Fuel-burn exceeds fuel amount");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds the profile-dependent parts of the form: Calc's base values, the fuel type and
     * factors, the summary labels, one row per seat, baggage item and tank, the misc row, and the
     * two unit radio listeners.
     */
    private void setupInputs() {
        // Display Profile specifics
        Calc.setMetric(!profile.getMain().getWeightUnit().equalsIgnoreCase("LBS"));
        wbData.setFbunit(profile.getMain().getWeightUnit());
        // Commas are stripped before parsing, so "2,450" becomes 2450; the local parseDouble turns
        // unparsable text into 0.
        Calc.setBasicEmptyWeight(parseDouble(profile.getMain()
                .getBasicEmptyWeight().replace(",", "").trim()));
        Calc.setBasicEmptyArm(parseDouble(profile.getMain()
                .getBasicEmptyWeightArm().replace(",", "").trim()));
        // The maximum weight is parsed without stripping commas, so a value such as "3,100"
        // becomes 0.
        Calc.setMaxGrossWeight(parseDouble(profile.getMain().getMaxWeight()));

        // If there's only one tank, we're going to fix the arm
        ArrayList<Double> armsFromFuelTanks = null;
        // With exactly one tank its arm is stored as Calc's fixed single-tank arm, used when no
        // arm table is available.
        if (profile.getMain().getFuelTanks().size() == 1) {
            Calc.setSingleTankFuelArm(Double.parseDouble((profile.getMain().getFuelTanks().get(0))
                    .getArm()));
        } else if (profile.getMain().getFuelTanks().size() > 1) {
            armsFromFuelTanks = new ArrayList<Double>();
        }

        // Calculate the max fuel weight using sum() and check if Arms need to be appended
        for (FuelTank fuel : profile.getMain().getFuelTanks()) {
            // Adds each tank maximum onto Calc's current maximum fuel weight.
            Calc.setMaxFuelWeight(Calc.getMaxFuelWeight()
                    + Double.parseDouble(fuel.getWeight()));
            if (armsFromFuelTanks != null) {
                armsFromFuelTanks.add(Double.parseDouble(fuel.getArm()));
            }
        }
        if (armsFromFuelTanks != null) {
            armsFromFuelTanks.trimToSize();
        }

        // Set the PPG for calculating fuel in gals
        if (profile.getMain().getFuelType().equalsIgnoreCase("JET")) {
            // Jet fuel uses 6.7 and avgas 6.0 as the factor for gallons to pounds; a fuel type
            // that is neither leaves Calc's fuel flags unchanged.
            Calc.setJetFuel(true);
            Calc.setJetFuelPPG(6.7);
            wbData.setFueltype("JET");
        } else if (profile.getMain().getFuelType().equalsIgnoreCase("AV")) {
            Calc.setAVGas(true);
            Calc.setAVGasPPG(6.0);
            wbData.setFueltype("AV");
        }

        // UI
        text_ac_performance.setText(profile.getMain().getACPerformance()
                .replace("_", " "));
        // Basic empty and maximum takeoff weights are shown truncated to integers and stored in
        // WBData with their unit.
        text_basicemptyweight.setText(String.format("%d %s", (int) Calc.getBasicEmptyWeight(), Calc.isMetric() ? "kg" : "lb"));
        wbData.setBew(text_basicemptyweight.getText().toString());
        text_weight_maxtakeoff.setText(String.format("%d %s", (int) Calc.getMaxGrossWeight(), Calc.isMetric() ? "kg" : "lb"));
        wbData.setMaxweight(text_weight_maxtakeoff.getText().toString());

        // Seats inputs
        LinearLayout.LayoutParams textParams, labelParams;
        LinearLayout layout_wb_item;
        TextView label;
        EditText input;
        float input_width;
        // Input width in dp: 250 on tablets, 170 on phones.
        if (DeviceUtils.isTablet(root)) {
            input_width = 250;
        } else {
            input_width = 170;
        }

        // Each seat gets a row with a label at weight 5 and a fixed-width numeric field accepting
        // decimals; the field list keeps the profile's seat order.
        wbData.setSeatnum(profile.getMain().getSeats().size());
        for (Seat seats : profile.getMain().getSeats()) {
            layout_wb_item = new LinearLayout(root);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(40));
            layout_wb_item.setLayoutParams(lp);
            layout_wb_item.setOrientation(LinearLayout.HORIZONTAL);
            layout_wb_item.setGravity(Gravity.CENTER_VERTICAL);

            label = new TextView(root);
            label.setTextColor(Color.RED);
            labelParams = new LinearLayout.LayoutParams(dp(0), LinearLayout.LayoutParams.WRAP_CONTENT, 5f);
            label.setLayoutParams(labelParams);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setText(seats.getName());

            input = new EditText(root);
            input.setTypeface(Typeface.DEFAULT);
            input.setPadding(8, 0, 0, 0);
            input.setBackgroundResource(R.drawable.rounded_textfield);
            input.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            textParams = new LinearLayout.LayoutParams(dp(input_width), dp(35));
            input.setLayoutParams(textParams);

            // The list is created on the first seat, so a profile without seats leaves text_seats
            // null.
            if (text_seats == null) {
                text_seats = new ArrayList<EditText>();
            }
            text_seats.add(input);

            layout_wb_item.addView(label, 0);
            layout_wb_item.addView(input, 1);
            layout_input_seats.addView(layout_wb_item);
        }
        wbData.addItemsToSeats(text_seats);

        // Baggage inputs
        wbData.setBagnum(profile.getMain().getBaggage().size());
        // Baggage rows are built the same way; with no baggage items text_baggage stays null,
        // which every later baggage loop checks.
        for (Baggage baggage : profile.getMain().getBaggage()) {
            layout_wb_item = new LinearLayout(root);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(40));
            layout_wb_item.setLayoutParams(lp);
            layout_wb_item.setGravity(Gravity.CENTER_VERTICAL);

            label = new TextView(root);
            label.setTextColor(Color.BLUE);

            labelParams = new LinearLayout.LayoutParams(dp(0), LinearLayout.LayoutParams.MATCH_PARENT, 5f);

            label.setLayoutParams(labelParams);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setText(baggage.getName());

            input = new EditText(root);
            input.setTypeface(Typeface.DEFAULT);
            input.setPadding(8, 0, 0, 0);
            input.setBackgroundResource(R.drawable.rounded_textfield);
            input.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            textParams = new LinearLayout.LayoutParams(dp(input_width), dp(35));
            input.setLayoutParams(textParams);

            if (text_baggage == null) {
                text_baggage = new ArrayList<EditText>();
            }
            text_baggage.add(input);

            layout_wb_item.addView(label, 0);
            layout_wb_item.addView(input, 1);
            layout_input_baggage.addView(layout_wb_item);
        }
        wbData.addItemsToBags(text_baggage);

        // Misc Arm input
        if (profile.getMain().getMisc() != null && profile.getMain().getMisc().getActive()
                .equalsIgnoreCase("Y")) {
            // The misc row is shown only for a misc item that exists and is marked "Y"; otherwise
            // it is hidden, which makes isShown false in calculate and validateInputs.
            text_misc_name.setText(profile.getMain().getMisc().getName());
        } else {
            layout_misc_arm.setVisibility(View.GONE);
        }

        // Fuel tanks inputs
        wbData.setFuelnum(profile.getMain().getFuelTanks().size());
        // Tank rows also keep their labels in text_fueltanks_lbl so the unit listeners can rewrite
        // the maximum shown.
        for (FuelTank fuel_tank : profile.getMain().getFuelTanks()) {
            layout_wb_item = new LinearLayout(root);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(40));
            layout_wb_item.setLayoutParams(lp);
            layout_wb_item.setGravity(Gravity.CENTER_VERTICAL);

            label = new TextView(root);
            label.setTextColor(Color.parseColor("#008000"));
            labelParams = new LinearLayout.LayoutParams(dp(0),
                    LinearLayout.LayoutParams.MATCH_PARENT, 5f);
            label.setLayoutParams(labelParams);
            label.setGravity(Gravity.CENTER_VERTICAL);
            // Tablets show the maximum on the same line; phones put it on a second line with %n.
            // The unit code relies on the single character before "(" in both forms.
            if (DeviceUtils.isTablet(root)) {
                label.setText(String.format(
                        "%s (Max. %d %s)",
                        fuel_tank.getName(), (int) Double.parseDouble(fuel_tank
                                .getWeight()), Calc.isMetric() ? "kg" : "lb"));
            } else {
                label.setText(String.format(
                        "%s%n(Max. %d %s)",
                        fuel_tank.getName(), (int) Double.parseDouble(fuel_tank.getWeight()), Calc.isMetric() ? "kg" : "lb"));
            }

            input = new EditText(root);
            input.setBackgroundResource(R.drawable.rounded_textfield);
            input.setTypeface(Typeface.DEFAULT);
            input.setPadding(8, 0, 0, 0);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            textParams = new LinearLayout.LayoutParams(dp(input_width), dp(35));
            input.setLayoutParams(textParams);

            // Both tank lists are created together on the first tank and stay the same length.
            if (text_fueltanks == null || text_fueltanks_lbl == null) {
                text_fueltanks = new ArrayList<EditText>();
                text_fueltanks_lbl = new ArrayList<TextView>();
            }

            text_fueltanks_lbl.add(label);
            text_fueltanks.add(input);

            layout_wb_item.addView(label, 0);
            layout_wb_item.addView(input, 1);
            layout_input_fueltanks.addView(layout_wb_item);
        }
        // Without tanks there is nothing to burn, so the fuel-burn and fuel-unit rows are hidden
        // and WBData gets no tank list.
        if (text_fueltanks == null || text_fueltanks.size() == 0) {
            fuelburnLayout.setVisibility(View.GONE);
            fuelunitLayout.setVisibility(View.GONE);
        } else {
            wbData.addItemsToFuels(text_fueltanks);
        }

        // Implement listeners
        rdo_pounds
                .setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                    // Switching to pounds converts the typed gallon values: it clears results,
                    // unchecks gallons, shows tank maximums in pounds, converts each tank entry
                    // and the fuel burn with the gallons-to-pounds factor, and refreshes Calc's
                    // per-tank and burn values.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        int total;
                        double total_gal_db;
                        double tpg;

                        // Ignored while radio_hold is set and when the radio is being unchecked,
                        // so the setChecked(false) call from the other listener does nothing here.
                        if (!radio_hold) {
                            if (isChecked) {
                                clearGridAndResults();
                                if (Calc.isJetFuel()) {
                                    tpg = Calc.getJetFuelPPG();
                                } else {
                                    tpg = Calc.getAVGasPPG();
                                }

                                // Unchecking gallons fires its listener with isChecked false,
                                // which returns without changes.
                                rdo_gallons.setChecked(false);

                                // Rewrite the labels for fuel tanks
                                int counter = 0;
                                // Labels get the profile maximum in pounds, floored, with "kg" or
                                // "lb" by the profile unit.
                                String lb_str;
                                for (TextView fuel_tank_label : text_fueltanks_lbl) {
                                    lb_str = profile.getMain().getFuelTanks().get(counter)
                                            .getWeight();
                                    double lb = Double.parseDouble(lb_str);
                                    lb = Math.floor(lb);

                                    // Parse out the tank name and append the max weight
                                    String fuel_tank_label_text = fuel_tank_label.getText().toString()
                                            .substring(0,
                                                    fuel_tank_label.getText().toString().indexOf("(") - 1);
                                    fuel_tank_label_text = fuel_tank_label_text.trim();
                                    if (DeviceUtils.isTablet(root)) {
                                        fuel_tank_label.setText(String.format(
                                                "%s (Max. %d %s)",
                                                fuel_tank_label_text, (int) lb,
                                                Calc.isMetric() ? "kg" : "lb"));
                                    } else {
                                        fuel_tank_label
                                                .setText(String.format(
                                                        "%s%n(Max. %d %s)",
                                                        fuel_tank_label_text,
                                                        (int) lb,
                                                        Calc.isMetric() ? "kg"
                                                                : "lb"));
                                    }
                                    counter++;
                                }

                                // Clear previous data structure for calc
                                Calc.setEnteredFuelValues(new ArrayList<Integer>(
                                        profile.getMain().getFuelTanks().size()));
                                // Rebuilt as zero-filled lists so the second pass below can set
                                // each tank by index.
                                Calc.setLbFuelValues(new ArrayList<Double>(
                                        profile.getMain().getFuelTanks().size()));
                                for (int s = 0; s < profile.getMain().getFuelTanks().size(); s++) {
                                    Calc.getEnteredFuelValues().add(0);
                                    Calc.getLbFuelValues().add(0.0);
                                }
                                Calc.getEnteredFuelValues().trimToSize();
                                Calc.getLbFuelValues().trimToSize();

                                // Update fuel tank inputs
                                String temp_fuel;
                                // Each tank field is rewritten as the floor of its pounds value;
                                // empty or non-integer entries become "0".
                                for (EditText fuel_tank_input : text_fueltanks) {
                                    temp_fuel = fuel_tank_input.getText()
                                            .toString().trim();
                                    if (!temp_fuel.equals("")) {
                                        try {
                                            total = Integer
                                                    .parseInt(temp_fuel);
                                        } catch (NumberFormatException nfe) {
                                            total = 0;
                                        }
                                    } else {
                                        total = 0;
                                    }
                                    fuel_tank_input.setText(String
                                            .format("%d",
                                                    (int) Math
                                                            .floor(Calc
                                                                    .gallonsToPounds(
                                                                            tpg,
                                                                            total))));
                                }

                                // Recalculate the in-Calc data structure
                                counter = 0;
                                // Reads back the text just written, so every value parsed here is
                                // a formatted integer; Calc gets it both as entered and as pounds.
                                int fuel_lbs;
                                for (EditText fuel_tank_input: text_fueltanks) {
                                    temp_fuel = fuel_tank_input.getText().toString().trim();
                                    if (!temp_fuel.equals("")) {
                                        fuel_lbs = Integer.parseInt(temp_fuel);
                                    } else {
                                        fuel_lbs = 0;
                                    }
                                    Calc.getEnteredFuelValues().set(counter, fuel_lbs);
                                    Calc.getLbFuelValues().set(counter, (double) fuel_lbs);
                                    counter++;
                                }
                                Calc.getEnteredFuelValues().trimToSize();
                                Calc.getLbFuelValues().trimToSize();
                                // Burn values are reset before being parsed from the fields.
                                Calc.setEnteredFuelburnValue(0);
                                Calc.setEnteredTaxiFuelBurnValue(0);
                                Calc.setLbFuelburnValue(0.0);
                                String fuel_burn = text_fuelburn.getText().toString().trim();
                                String taxi_fuel_burn = text_taxifuelburn.getText().toString().trim();
                                // A fuel burn that fails to parse, or a taxi burn that fails while
                                // the fuel burn parses, makes that value 0; an empty fuel burn
                                // makes both 0.
                                if (!fuel_burn.equals("")) {
                                    try {
                                        total_gal_db = Integer.parseInt(fuel_burn);
                                        try {
                                            total = Integer.parseInt(taxi_fuel_burn);
                                        } catch (NumberFormatException nfe) {
                                            total = 0;
                                        }
                                    } catch (NumberFormatException nfe) {
                                        total_gal_db = 0;
                                        total = 0;
                                    }

                                } else {
                                    total_gal_db = 0;
                                    total = 0;
                                }
                                Calc.setEnteredFuelburnValue((int)total_gal_db);
                                Calc.setEnteredTaxiFuelBurnValue(total);

                                // Recalculate the fuel burn input
                                text_fuelburn.setText(String.format("%d",
                                        (int) Math.floor(Calc.gallonsToPounds(tpg,(int)total_gal_db))));
                                // The fuel-burn field is rewritten as floored pounds and then
                                // parsed back as Calc's pounds burn; the taxi-burn field text is
                                // not converted.
                                String fuel_pounds;
                                if (!(fuel_burn = text_fuelburn.getText().toString()
                                        .trim()).equals("")) {
                                    fuel_pounds = fuel_burn;
                                } else {
                                    fuel_pounds = "0";
                                }
                                wbData.setFuelburn(text_fuelburn.getText().toString());
                                // The text written just above is always a formatted integer, so
                                // this parse succeeds.
                                Calc.setLbFuelburnValue(Integer.parseInt(fuel_pounds));
                            }
                        }
                    }
                });
        // Switching to gallons mirrors the pounds listener: labels show maximums in gallons, tank
        // entries and the fuel burn are converted with Calc.poundsToGallons and floored, and
        // Calc's pounds values are recomputed from the new gallon figures.
        rdo_gallons
                .setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        int total;
                        double total_gal_db;
                        double tpg;

                        // Same guard as the pounds listener; the setChecked(false) call below is
                        // ignored there for the same reason.
                        if (!radio_hold) {
                            if (isChecked) {
                                clearGridAndResults();
                                if (Calc.isJetFuel()) {
                                    tpg = Calc.getJetFuelPPG();
                                } else {
                                    tpg = Calc.getAVGasPPG();
                                }

                                rdo_pounds.setChecked(false);

                                // Rewrite the labels for text_fueltanks
                                int counter = 0;
                                // Each label shows floor(floor(max lb) / factor); a 300 lb tank
                                // with the 6.0 avgas factor shows "Max. 50".
                                double lb;
                                for (TextView fuel_tank_label : text_fueltanks_lbl) {
                                    lb = Double.parseDouble((profile.getMain()
                                            .getFuelTanks().get(counter))
                                            .getWeight());
                                    lb = Math.floor(lb);

                                    double gal;
                                    if (Calc.isJetFuel()) {
                                        gal = lb / Calc.getJetFuelPPG();
                                    } else {
                                        gal = lb / Calc.getAVGasPPG();
                                    }

                                    // Parse out pounds and append in gallons
                                    String fuel_tank_label_text = fuel_tank_label
                                            .getText()
                                            .toString()
                                            .substring(
                                                    0,
                                                    fuel_tank_label
                                                            .getText()
                                                            .toString()
                                                            .indexOf(
                                                                    "(") - 1);
                                    // The tank name is recovered by cutting one character before
                                    // "(", as in onStart.
                                    fuel_tank_label_text = fuel_tank_label_text
                                            .trim();
                                    // Metric profiles show "L" and others "gal".
                                    if (DeviceUtils.isTablet(root)) {
                                        fuel_tank_label.setText(String.format(
                                                "%s (Max. %d %s)",
                                                fuel_tank_label_text,
                                                (int) Math.floor(gal), Calc
                                                        .isMetric() ? "L" : "gal"));
                                    } else {
                                        fuel_tank_label.setText(String.format(
                                                "%s%n(Max. %d %s)",
                                                fuel_tank_label_text,
                                                (int) Math.floor(gal), Calc
                                                        .isMetric() ? "L" : "gal"));
                                    }
                                    counter++;
                                }

                                // Clear previous data structure for calc
                                Calc.setEnteredFuelValues(new ArrayList<Integer>(
                                        profile.getMain().getFuelTanks().size()));
                                Calc.setLbFuelValues(new ArrayList<Double>(
                                        profile.getMain().getFuelTanks().size()));
                                for (int s = 0; s < profile.getMain().getFuelTanks().size(); s++) {
                                    Calc.getEnteredFuelValues().add(0);
                                    Calc.getLbFuelValues().add(0.0);
                                }
                                Calc.getEnteredFuelValues().trimToSize();
                                Calc.getLbFuelValues().trimToSize();

                                // Update text_fueltanks input
                                String fuel_tank_numbers;
                                // Tank entries are converted from pounds to whole gallons,
                                // rounding down; empty or non-integer entries become "0".
                                for (EditText fuel_tank_input : text_fueltanks) {
                                    fuel_tank_numbers = fuel_tank_input
                                            .getText().toString().trim();
                                    if (!fuel_tank_numbers.equals("")) {
                                        try {
                                            total = Integer
                                                    .parseInt(fuel_tank_numbers);
                                        } catch (NumberFormatException nfe) {
                                            total = 0;
                                        }
                                    } else {
                                        total = 0;
                                    }
                                    fuel_tank_input.setText(String
                                            .format("%d",
                                                    (int) Math
                                                            .floor(Calc
                                                                    .poundsToGallons(
                                                                            tpg,
                                                                            total))));
                                }

                                // Recalculate the in-Calc data structure
                                counter = 0;
                                // Calc's entered value is the gallon figure and its pounds value
                                // is converted back from it, so the floor above can lower the
                                // stored pounds slightly.
                                int fuel_gal;
                                for (EditText fuel_tank_input : text_fueltanks) {
                                    fuel_tank_numbers = fuel_tank_input
                                            .getText().toString().trim();
                                    if (!fuel_tank_numbers.equals("")) {
                                        fuel_gal = Integer
                                                .parseInt(fuel_tank_numbers);
                                    } else {
                                        fuel_gal = 0;
                                    }
                                    Calc.getEnteredFuelValues().set(counter, fuel_gal);
                                    Calc.getLbFuelValues().set(counter, Calc.gallonsToPounds(tpg, fuel_gal));
                                    counter++;
                                }
                                Calc.getEnteredFuelValues().trimToSize();
                                Calc.getLbFuelValues().trimToSize();
                                // Fuel-burn parsing follows the same fallbacks as the pounds
                                // listener, with 0 for any value that does not parse.
                                Calc.setEnteredFuelburnValue(0);
                                Calc.setEnteredTaxiFuelBurnValue(0);
                                Calc.setLbFuelburnValue(0.0);
                                String fu_gh = text_fuelburn.getText().toString().trim();
                                String fu_tbh = text_taxifuelburn.getText().toString().trim();
                                if (!fu_gh.equals("")) {
                                    try {
                                        total_gal_db = Integer.parseInt(fu_gh);
                                        try {
                                            total = Integer.parseInt(fu_tbh);
                                        } catch (NumberFormatException nfe) {
                                            total = 0;
                                        }
                                    } catch (NumberFormatException nfe) {
                                        total_gal_db = 0;
                                        total = 0;
                                    }
                                } else {
                                    total_gal_db = 0.0;
                                    total = 0;
                                }
                                Calc.setEnteredFuelburnValue((int) total_gal_db);
                                Calc.setEnteredTaxiFuelBurnValue(total);

                                // Recalculating the fuel burn input
                                text_fuelburn
                                        .setText(String.format("%d", (int) Math.floor(Calc.poundsToGallons(tpg, (int)total_gal_db))));
                                // The fuel burn is stored as whole gallons in the field and as
                                // pounds recomputed from that figure in Calc.
                                String db_tmp = text_fuelburn.getText()
                                        .toString().trim();
                                wbData.setFuelburn(text_fuelburn.getText().toString());
                                Calc.setLbFuelburnValue(Calc.gallonsToPounds(tpg, !db_tmp.equals("") ? Integer.parseInt(db_tmp) : 0));
                            }
                        }
                    }
                });
    }

    /**
     * Loads the aircraft picture from the per-user "image" file when it exists and lists every
     * seat, baggage item and tank under it with a running number.
     */
    private void setupImageAndLegend() {
        File image;
        String username = Static.active_username();
        username = username.toLowerCase();
        // Same per-user, per-registration directory as the cache and parsed files.
        image = new File(userdef.wandb
                + username
                + SEP
                + profile.getAircraftReg() + SEP + "image");
        if (image.exists()) {
            String path = image.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                // DENSITY_NONE stops the bitmap from being rescaled by screen density, so only the
                // layout size set below decides how large it appears.
                bitmap.setDensity(Bitmap.DENSITY_NONE);
                ac_image.setImageBitmap(bitmap);
                int scaled_w = dp(300);
                // The height keeps the picture's aspect ratio using integer math; at density 1 a
                // 600 by 400 image gives 300 * 400 / 600 = 200 px.
                int scaled_h = scaled_w * dp(bitmap.getHeight()) / dp(bitmap.getWidth());
                RelativeLayout.LayoutParams image_layoutparams = (RelativeLayout.LayoutParams) ac_image.getLayoutParams();
                image_layoutparams.width = scaled_w;
                image_layoutparams.height = scaled_h;
                image_layoutparams.setMargins(5, 5, 5, 5);
                ac_image.setLayoutParams(image_layoutparams);
            }
        }

        // Numbers continue across the three lists: with 4 seats and 2 baggage items the seats are
        // 1 to 4, baggage 5 and 6, and the first tank 7.
        int counter = 1;
        View divider;
        divider = new View(root);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(4));
        divider.setLayoutParams(params);
        divider.setBackgroundColor(Color.parseColor("#ffffff"));
        ac_image_legend.addView(divider);
        TextView legend_label;
        // Each entry reads like ' 1 = "name"', the number padded to width 2, in the same color as
        // the matching input labels.
        for (Seat seats : profile.getMain().getSeats()) {
            legend_label = new TextView(root);
            legend_label.setText(String.format("%2s = \"%s\"", counter,
                    seats.getName()));
            legend_label.setTextColor(Color.RED);
            legend_label.setTypeface(Typeface.DEFAULT);
            legend_label.setBackgroundColor(Color.parseColor("#ffffff"));
            legend_label.setGravity(Gravity.CENTER_VERTICAL);
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(22));
            legend_label.setPadding(dp(7), 0, dp(7), 0);
            legend_label.setLayoutParams(params);
            ac_image_legend.addView(legend_label);
            counter++;
        }

        for (Baggage baggage : profile.getMain().getBaggage()) {
            legend_label = new TextView(root);
            legend_label.setText(String.format("%2s = \"%s\"", counter,
                    baggage.getName()));
            legend_label.setTextColor(Color.BLUE);
            legend_label.setTypeface(Typeface.DEFAULT);
            legend_label.setBackgroundColor(Color.parseColor("#ffffff"));
            legend_label.setGravity(Gravity.CENTER_VERTICAL);
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(22));
            legend_label.setPadding(dp(7), 0, dp(7), 0);
            legend_label.setLayoutParams(params);
            ac_image_legend.addView(legend_label);
            counter++;
        }

        for (FuelTank fuel_tank : profile.getMain().getFuelTanks()) {
            legend_label = new TextView(root);
            legend_label.setText(String.format("%2s = \"%s\"", counter,
                    fuel_tank.getName()));
            legend_label.setTextColor(Color.parseColor("#008000"));
            legend_label.setTypeface(Typeface.DEFAULT);
            legend_label.setBackgroundColor(Color.parseColor("#ffffff"));
            legend_label.setGravity(Gravity.CENTER_VERTICAL);
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(22));
            legend_label.setPadding(dp(7), 0, dp(7), 0);
            legend_label.setLayoutParams(params);
            ac_image_legend.addView(legend_label);
            counter++;
        }
    }

    /**
     * Draws the reference envelope from the profile's points and each limit as colored segments,
     * sets fixed axis ranges with padding around the envelope, and adds a numbered legend row per
     * limit.
     */
    private void setupRenderer() {
        // Nothing to draw without envelope points
        ArrayList<Point> envelope;
        envelope = profile.getMain().getPoints();
        // With no envelope points the dataset and renderer stay null, which renderValues and
        // clearGridAndResults check before touching the chart.
        if (envelope.size() == 0) {
            return;
        }
        wbData.addItemsToPlots(envelope);
        wbData.setPlotnum(envelope.size());
        XYSeriesRenderer xyrenderer_envelope, xyrenderer_limit;
        XYSeries xy_envelope, xy_limit;

        // Counts start at 0 because Render is static; renderValues turns them into "Line" entries
        // of the chart-type array.
        Render.setTotalEnvelopeXYSeries(0);
        Render.setTotalLimitXYSeries(0);
        xydataset = new XYMultipleSeriesDataset();
        xymultirenderer = new XYMultipleSeriesRenderer();

        // Generates the Ref. Envelope
        for (int counter = 0; counter < envelope.size(); counter++) {
            // Each pair of consecutive points becomes its own two-point series, so n points give n
            // - 1 segments here plus the closing one below.
            if (counter + 1 != envelope.size()) {
                xy_envelope = new XYSeries("ENVELOPE_LINE_" + counter);
                xy_envelope.add(Static.parseDouble(envelope.get(counter)
                                .getX()),
                        Static.parseDouble(envelope.get(counter).getY()));
                xy_envelope.add(Static.parseDouble(envelope
                                .get(counter + 1).getX()),
                        Static.parseDouble(envelope.get(counter + 1).getY()));
                xyrenderer_envelope = new XYSeriesRenderer();
                xyrenderer_envelope.setLineWidth(dp(2));
                xyrenderer_envelope.setColor(Color.BLACK);
                xyrenderer_envelope.setDisplayBoundingPoints(true);
                xymultirenderer.addSeriesRenderer(xyrenderer_envelope);
                Render.setTotalEnvelopeXYSeries(Render.getTotalEnvelopeXYSeries() + 1);
                xydataset.addSeries(xy_envelope);
            }
        }

        // Connect last dot with first one
        xy_envelope = new XYSeries("ENVELOPE_LINE_CLOSE");
        // Closes the outline from the first point to the last; a single point gives a zero-length
        // segment.
        xy_envelope.add(Static.parseDouble(envelope.get(0).getX()),
                Static.parseDouble(envelope.get(0).getY()));
        xy_envelope
                .add(Static.parseDouble(envelope.get(envelope.size() - 1)
                                .getX()),
                        Static.parseDouble(envelope
                                .get(envelope.size() - 1).getY()));
        xyrenderer_envelope = new XYSeriesRenderer();
        xyrenderer_envelope.setLineWidth(dp(2));
        xyrenderer_envelope.setColor(Color.BLACK);
        xyrenderer_envelope.setDisplayBoundingPoints(true);
        xymultirenderer.addSeriesRenderer(xyrenderer_envelope);
        Render.setTotalEnvelopeXYSeries(Render.getTotalEnvelopeXYSeries() + 1);
        xydataset.addSeries(xy_envelope);

        // Grabbing bounds for graph
        double x_min, y_min, x_max, y_max;
        // Finds the envelope's bounds; WBData is updated each time a new extreme is found, so it
        // ends with the final bounds.
        x_min = Double.MAX_VALUE;
        y_min = Double.MAX_VALUE;
        x_max = Double.MIN_VALUE;
        y_max = Double.MIN_VALUE;
        for (Point env : envelope) {
            if (x_max == Double.MIN_VALUE
                    || Static.parseDouble(env.getX()) > x_max) {
                x_max = Static.parseDouble(env.getX());
                wbData.setXmax(x_max);
            }

            if (x_min == Double.MAX_VALUE
                    || Static.parseDouble(env.getX()) < x_min) {
                x_min = Static.parseDouble(env.getX());
                wbData.setXmin(x_min);
            }
            if (y_max == Double.MIN_VALUE
                    || Static.parseDouble(env.getY()) > y_max) {
                y_max = Static.parseDouble(env.getY());
                wbData.setYmax(y_max);
            }
            if (y_min == Double.MAX_VALUE
                    || Static.parseDouble(env.getY()) < y_min) {
                y_min = Static.parseDouble(env.getY());
                wbData.setYmin(y_min);
            }
        }
        // Padding is the range divided by the point count; an x range of 80 to 90 with 5 points
        // gives 2, so the axis spans 78 to 92.
        double x_padding = (x_max - x_min) / (double) (envelope.size());
        double y_padding = (y_max - y_min) / (double) (envelope.size());

        // One color per limit, picked by the limit's position, matching the ten legend line
        // drawables chosen below.
        int[] colors = {
                Color.parseColor("#FFFF0000"), Color.parseColor("#FF8B4513"),
                Color.parseColor("#FFFFD700"), Color.parseColor("#FF800080"),
                Color.parseColor("#FF6B8E23"), Color.parseColor("#FF1E90FF"),
                Color.parseColor("#FFFFB6C1"), Color.parseColor("#FFD2691E"),
                Color.parseColor("#FF00FF00"), Color.parseColor("#FF00FFFF")};

        // Generate limits
        if (profile.getLimits() != null) {
            // Limits are open polylines: each pair of consecutive points becomes a segment in the
            // limit's color, with no closing segment.
            Limits limits = profile.getLimits();
            for (int counter_limit_counter = 0; counter_limit_counter < limits
                    .getLimits().size(); counter_limit_counter++) {
                for (int counter_limit_line = 0; counter_limit_line < (limits
                        .getLimits().get(counter_limit_counter)).getLines()
                        .size(); counter_limit_line++) {
                    if (counter_limit_line + 1 != (limits
                            .getLimits().get(counter_limit_counter)).getLines()
                            .size()) {
                        xy_limit = new XYSeries("LIMIT_LINE_"
                                + counter_limit_counter + "_"
                                + counter_limit_line);
                        xy_limit.add(
                                parseDouble(((limits
                                        .getLimits().get(counter_limit_counter))
                                        .getLines().get(counter_limit_line))
                                        .getX()),
                                parseDouble(((limits
                                        .getLimits().get(counter_limit_counter))
                                        .getLines().get(counter_limit_line))
                                        .getY()));
                        xy_limit.add(
                                parseDouble(((limits
                                                .getLimits().get(counter_limit_counter)).getLines()
                                        .get(counter_limit_line + 1)).getX()),
                                parseDouble(((limits
                                        .getLimits().get(counter_limit_counter))
                                        .getLines().get(counter_limit_line + 1))
                                        .getY())
                        );
                        xyrenderer_limit = new XYSeriesRenderer();
                        xyrenderer_limit.setLineWidth(dp(2));
                        // The limit's position selects its color, so the first limit always uses
                        // the first color.
                        xyrenderer_limit.setColor(colors[counter_limit_counter]);
                        xyrenderer_limit.setDisplayBoundingPoints(true);
                        xymultirenderer
                                .addSeriesRenderer(xyrenderer_limit);
                        Render.setTotalLimitXYSeries(Render.getTotalLimitXYSeries() + 1);
                        xydataset.addSeries(xy_limit);
                    }
                }

                // Set up the legend
                LinearLayout limit_ly = new LinearLayout(root);
                // Legend row: the limit's name takes 3 of 4 weight parts and a sample of its line
                // drawable takes the remaining part.
                limit_ly.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                limit_ly.setWeightSum(4.0f);
                TextView limit_text_view = new TextView(root);
                limit_text_view.setBackgroundColor(Color.parseColor("#eeeeee"));
                limit_text_view.setTextColor(Color.BLACK);
                limit_text_view.setGravity(Gravity.CENTER_VERTICAL);
                limit_text_view.setPadding(dp(5), 0, 0, 0);
                limit_text_view.setText(limits.getLimits()
                        .get(counter_limit_counter).getName());

                LinearLayout.LayoutParams limit_text_layoutparams = new LinearLayout.LayoutParams(
                        dp(0), dp(22), 3.0f);
                limit_text_view.setLayoutParams(limit_text_layoutparams);
                ImageView limit_image_view = new ImageView(root);
                limit_image_view.setBackgroundColor(Color.parseColor("#eeeeee"));
                // The drawable is chosen by the same position as the color, so the legend sample
                // matches the plotted line.
                int line_resource = -1;
                switch (counter_limit_counter) {
                    case 0:
                        line_resource = R.drawable.wandb_line_1;
                        break;
                    case 1:
                        line_resource = R.drawable.wandb_line_2;
                        break;
                    case 2:
                        line_resource = R.drawable.wandb_line_3;
                        break;
                    case 3:
                        line_resource = R.drawable.wandb_line_4;
                        break;
                    case 4:
                        line_resource = R.drawable.wandb_line_5;
                        break;
                    case 5:
                        line_resource = R.drawable.wandb_line_6;
                        break;
                    case 6:
                        line_resource = R.drawable.wandb_line_7;
                        break;
                    case 7:
                        line_resource = R.drawable.wandb_line_8;
                        break;
                    case 8:
                        line_resource = R.drawable.wandb_line_9;
                        break;
                    case 9:
                        line_resource = R.drawable.wandb_line_10;
                        break;
                }
                limit_image_view.setImageResource(line_resource);
                limit_image_view.setPadding(dp(20), 0, dp(20), 0);
                LinearLayout.LayoutParams limit_image_view_layoutparams = new LinearLayout.LayoutParams(
                        dp(0), dp(22), 1.0f);
                limit_image_view
                        .setLayoutParams(limit_image_view_layoutparams);
                limit_ly.addView(limit_text_view);
                limit_ly.addView(limit_image_view);
                layout_grid_legend.addView(limit_ly);
            }
        }

        // Axes use the padded envelope bounds; panning, zooming and the built-in legend are off
        // since the custom legend rows describe the limits.
        xymultirenderer.setMarginsColor(Color.WHITE);
        xymultirenderer.setBackgroundColor(Color.WHITE);
        xymultirenderer.setAntialiasing(true);
        xymultirenderer.setAxisTitleTextSize(dp(16));
        xymultirenderer.setLabelsTextSize(dp(14));
        xymultirenderer.setLabelsColor(Color.BLACK);
        xymultirenderer.setXLabels(10);
        xymultirenderer.setXTitle("C.G.");
        xymultirenderer.setXLabelsPadding(10);
        xymultirenderer.setXAxisMin(x_min - x_padding);
        xymultirenderer.setXAxisMax(x_max + x_padding);
        xymultirenderer.setXLabelsAlign(Paint.Align.CENTER);
        xymultirenderer.setYLabels(10);
        xymultirenderer.setYTitle("Weight");
        xymultirenderer.setYLabelsPadding(10);
        xymultirenderer.setYAxisMin(y_min - y_padding);
        xymultirenderer.setYAxisMax(y_max + y_padding);
        xymultirenderer.setYLabelsAlign(Paint.Align.RIGHT);
        xymultirenderer.setAxesColor(Color.BLACK);
        xymultirenderer.setXLabelsColor(Color.BLACK);
        xymultirenderer.setYLabelsColor(0, Color.BLACK);
        xymultirenderer.setShowGrid(true);
        xymultirenderer.setGridColor(Color.LTGRAY);
        xymultirenderer.setApplyBackgroundColor(true);
        xymultirenderer.setShowLegend(false);
        xymultirenderer.setPanEnabled(false, false);
        xymultirenderer.setZoomEnabled(false, false);
        xymultirenderer.setMargins(new int[]{dp(20),
                dp(60), dp(20), dp(20)});
        // The first chart is a plain line chart of the envelope and limits; renderValues later
        // replaces it with a combined chart that adds the weight points.
        xyview = ChartFactory.getLineChartView(root, xydataset,
                xymultirenderer);
        grid_renderer.addView(xyview, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        xyview.repaint();
    }

    /**
     * Looks up the arm for a given fuel weight in the arm table, whose marks are fuel weights:
     * between two marks the nearer mark's arm is used, ties going to the lower one.
     */
    private double getFuelArmFromFile(double weight) {
        // Built once from tankArms, which must already be filled when the method is first called;
        // later changes to tankArms do not update these lists.
        if (fuel_file_marks == null || fuel_file_arms == null) {
            fuel_file_marks = new ArrayList<Double>();
            fuel_file_arms = new ArrayList<Double>();

            for (FuelTankArm tanks : tankArms) {
                fuel_file_marks.add(Double.parseDouble(tanks.getMark()));
                fuel_file_arms.add(Double.parseDouble(tanks.getArm()));
            }

            fuel_file_marks.trimToSize();
            fuel_file_arms.trimToSize();
        }

        // Arm of the nearest mark around the weight; past a mark, that mark's arm is kept
        double mark = Double.NaN;
        // Worked example with marks 0, 100, 200 and arms 50, 52, 55: weight 140 lies nearer 100
        // and gives 52, weight 160 gives 55, weight 250 keeps the last mark's arm 55.
        for (int r = 0; r < tankArms.size(); r++) {
            if (r + 1 == tankArms.size()) {
                break;
            }
            // The last row has no following mark, so the loop stops before it; a one-row table
            // therefore returns NaN.
            if (weight >= fuel_file_marks.get(r) && weight <= fuel_file_marks.get(r + 1)) {
                if (weight - fuel_file_marks.get(r) == fuel_file_marks.get(r + 1) - weight) {
                    mark = fuel_file_arms.get(r);
                } else if (weight - fuel_file_marks.get(r) < fuel_file_marks.get(r + 1) - weight) {
                    mark = fuel_file_arms.get(r);
                } else if (weight - fuel_file_marks.get(r) > fuel_file_marks.get(r + 1) - weight) {
                    mark = fuel_file_arms.get(r + 1);
                }
                break;
            } else if (weight >= fuel_file_marks.get(r + 1)) {
                // Past mark r + 1 that mark's arm is kept and the loop moves on, so a weight above
                // every mark ends with the highest mark's arm.
                mark = fuel_file_arms.get(r + 1);
            }
        }
        // NaN when the weight lies below the first mark or the table has fewer than two rows.
        return mark;
    }

    /**
     * Computes the loading points for one tank: starting from full fuel, each step removes one
     * burn increment and records weight and CG, then a final point without fuel is added.
     */
    private void generateSingleTankFixedArm(int points) {
        double tpg, moment, weight, fuel_moment, gh_increment, weight_minus_fuel, moment_minus_fuel;

        // The fuel factor converts a gallon burn to pounds for the increment below.
        if (Calc.isJetFuel()) {
            tpg = Calc.getJetFuelPPG();
        } else {
            tpg = Calc.getAVGasPPG();
        }

        // data from the user, returned from the previous method calculate()
        double fh_gallons = Calc.getEnteredFuelburnValue();
        // The entered burn is stored in WBData as a double in whatever unit the user chose.
        wbData.setFuelburn("" + fh_gallons);

        // the fuel-burn increment is kept in pounds
        Calc.setFuelburnIncrement(points, rdo_pounds.isChecked() ? fh_gallons : Calc.gallonsToPounds(tpg, (int) fh_gallons));
        // Calc receives the step count and the burn in pounds and supplies the per-step amount.
        gh_increment = Calc.getFuelburnIncrement();

        // Update data for calculations
        Calc.setArrayWeights(new ArrayList<Double>());
        // New lists so that points from earlier runs are not kept.
        Calc.setArrayMoments(new ArrayList<Double>());

        // The base weight is Calc's takeoff weight minus all fuel; the base moment is basic empty
        // weight times its arm plus the seat, baggage and misc moments.
        weight = Calc.getTakeoffWeight();
        weight = weight - Calc.getTotalFuelWeight();

        moment = Calc.getBasicEmptyWeight() * Calc.getBasicEmptyArm();
        moment += Calc.getTotalSeatsMoment() + Calc.getTotalBaggageMoment() + Calc.getTotalMiscMoment();

        double fuel_arm = 0;

        // Filling in the arrays for FB calculations
        double weight_fuel = Calc.getTotalFuelWeight();
        // points + 1 passes: step 0 is full fuel and step points is the landing point, so 10 steps
        // give 11 fuelled points.
        for (int r = 0; r < points + 1; r++) {
            // The taxi burn is read as an integer from its field on every pass.
            int tpg_gh = Calc.parseInteger(text_taxifuelburn.getText().toString());

            // calculating weight and moment with current fuel amount
            weight_minus_fuel = weight + weight_fuel;
            // Empty fuel gives arm 0; otherwise the fixed single-tank arm is used unless an arm
            // table exists, in which case the arm depends on the fuel weight.
            fuel_arm = 0;
            if (weight_fuel != 0) {
                fuel_arm = tankArms == null || tankArms.size() == 0 ? Calc.getSingleTankFuelArm() : getFuelArmFromFile(weight_fuel);
            }
            // The fuel moment is added to the base moment, and the CG is total moment over total
            // weight.
            fuel_moment = weight_fuel * fuel_arm;
            moment_minus_fuel = moment + fuel_moment;

            double moment_fuel = moment_minus_fuel / weight_minus_fuel;
            if (isTaxiFuelBurn) {
                if (r != 4 || r != 8) {
                    Calc.getArrayWeights().add(weight_minus_fuel);
                    Calc.getArrayMoments().add(moment_fuel);
                }
            } else {
                Calc.getArrayWeights().add(weight_minus_fuel);
                Calc.getArrayMoments().add(moment_fuel);
            }

            // With a non-zero taxi burn, step 0 is the ramp CG and step 1 the takeoff CG;
            // otherwise step 0 is the takeoff CG.
            if (tpg_gh != 0) {
                if (r == 0) {
                    Calc.setRampCG(moment_fuel);
                }
                if (r == 1) {
                    Calc.setTakeoffCG(moment_fuel);
                }
            } else {
                if (r == 0) {
                    Calc.setTakeoffCG(moment_fuel);
                }
            }

            // The last fuelled step sets the landing CG.
            if (r == points) {
                Calc.setLandingCG(moment_fuel);
            }
            // Weight and moment return to the base values so the next step adds only its own fuel.
            weight = weight_minus_fuel - weight_fuel;
            moment = moment_minus_fuel - fuel_moment;
            // Step 0 burns the taxi amount when one is entered; every other step burns the
            // increment. With 300 lb fuel, taxi 10 and increment 20 the fuel reads 300, 290, 270
            // and so on.
            weight_fuel -= tpg_gh != 0 ? (r == 0 ? tpg_gh : gh_increment) : gh_increment;
        }

        // Final point without fuel: the base weight and its CG, which renderValues shows as the
        // zero-fuel point.
        Calc.getArrayWeights().add(weight);
        Calc.getArrayMoments().add(moment / weight);

        Calc.getArrayWeights().trimToSize();
        Calc.getArrayMoments().trimToSize();
    }

    /**
     * Computes the loading points for several tanks with fixed arms: each step sums weight and
     * moment over all tanks, then burns one increment from the highest-indexed tank that still
     * holds fuel.
     */
    private void generateMultiTankFixedArm(int points) {
        double jfppg, weight, moment;

        if (Calc.isJetFuel()) {
            jfppg = Calc.getJetFuelPPG();
        } else {
            jfppg = Calc.getAVGasPPG();
        }

        // The entered burn is converted to pounds in gallons mode and handed to Calc with the step
        // count, as in the single-tank method.
        double fh_gallons = Calc.getEnteredFuelburnValue();
        wbData.setFuelburn("" + fh_gallons);
        Calc.setFuelburnIncrement(points, rdo_pounds.isChecked() ? fh_gallons : Calc.gallonsToPounds(jfppg, (int) fh_gallons));
        double gh_increment = Calc.getFuelburnIncrement();

        // Update data for calculations
        Calc.setArrayWeights(new ArrayList<Double>());
        Calc.setArrayMoments(new ArrayList<Double>());

        // Same base weight and base moment as in the single-tank method.
        weight = Calc.getTakeoffWeight();
        weight = weight - Calc.getTotalFuelWeight();

        moment = Calc.getBasicEmptyWeight() * Calc.getBasicEmptyArm();
        moment += Calc.getTotalSeatsMoment() + Calc.getTotalBaggageMoment()
                + Calc.getTotalMiscMoment();

        // The simulation drains this copy, so Calc's pounds list keeps the values the user
        // entered.
        ArrayList<Double> fuel_copy = new ArrayList<Double>();
        try {
            for (double fuel : Calc.getLbFuelValues()) {
                fuel_copy.add(fuel);
            }
            fuel_copy.trimToSize();

            int tpg_gh;
            double weight_fuel, moment_fuel;
            int tank_count = profile.getMain().getFuelTanks().size();
            // points + 2 passes: burns happen for r up to points, and the pass at points + 1
            // records the landing CG.
            for (int r = 0; r < points + 2; r++) {
                tpg_gh = Calc.parseInteger(text_taxifuelburn.getText().toString());

                // Sum fuel weight and moment over all tanks, last tank first
                weight_fuel = 0;
                moment_fuel = 0;
                // Tanks are summed from the last to the first; a tank's arm is applied only once
                // the running fuel sum is non-zero, and an empty tank adds no moment either way.
                for (int i = 0; i < tank_count; i++) {
                    int fi = tank_count - 1 - i;
                    double fuel_lb = fuel_copy.get(fi);
                    weight_fuel += fuel_lb;
                    double fuel_arm;
                    if (weight_fuel != 0) {
                        fuel_arm = Double.parseDouble(profile.getMain().getFuelTanks().get(fi).getArm());
                    } else {
                        fuel_arm = 0.0;
                    }
                    moment_fuel += fuel_lb * fuel_arm;
                }

                // Fuel is added for this step and removed again after the point is recorded,
                // keeping weight and moment at the base between steps.
                weight += weight_fuel;
                moment += moment_fuel;
                double var = moment / weight;
                if (isTaxiFuelBurn) {
                    if (r != 4 || r != 8) {
                        Calc.getArrayWeights().add(weight);
                        Calc.getArrayMoments().add(var);
                    }
                } else {
                    Calc.getArrayWeights().add(weight);
                    Calc.getArrayMoments().add(var);
                }

                // Ramp and takeoff CG come from steps 0 and 1 when taxi burn is enabled; otherwise
                // step 0 is the takeoff CG.
                if (isTaxiFuelBurn) {
                    if (r == 0) {
                        Calc.setRampCG(var);
                    }
                    if (r == 1) {
                        Calc.setTakeoffCG(var);
                    }
                } else {
                    if (r == 0) {
                        Calc.setTakeoffCG(var);
                    }
                }
                weight -= weight_fuel;
                moment -= moment_fuel;

                // fuel burn simulation: burn from the last tank that still holds fuel
                if (r <= points) {
                    // Searches from the last tank down for the first that still holds fuel; the
                    // search index tank counts from 0 at the last tank.
                    int fuel_selector_counter = -1;
                    int tank;
                    for (tank = 0; tank < fuel_copy.size(); tank++) {
                        fuel_selector_counter = tank_count - 1 - tank;
                        if (fuel_copy.get(fuel_selector_counter) > 0) {
                            break;
                        }
                    }

                    double fuel_lb_post = fuel_copy.get(fuel_selector_counter);
                    double fuel_new = fuel_lb_post - gh_increment;
                    // When the increment exceeds that tank's fuel the tank is emptied and the
                    // shortfall is taken from the next lower tank, e.g. tanks of 50 and 30 with an
                    // increment of 40 become 40 and 0.
                    if (!(fuel_new >= 0)) {
                        fuel_copy.set(fuel_selector_counter, 0.0);

                        // When the emptied tank was the first one there is nowhere to carry the
                        // shortfall, and the whole step loop ends early, so the landing CG is not
                        // set in that run.
                        tank++;
                        if (tank == fuel_copy.size() || fuel_copy.size() == 0) {
                            break;
                        }

                        // carry the shortfall over to the next tank
                        fuel_selector_counter--;
                        // fuel_new is negative here, so adding it to the lower tank subtracts the
                        // shortfall from it.
                        fuel_copy.set(fuel_selector_counter, fuel_new + fuel_copy.get(fuel_selector_counter));
                    } else if (isTaxiFuelBurn && r == 0) {
                        // With taxi burn on, step 0 burns the taxi burn (0 if none) instead of the
                        // increment. This applies only when the increment itself would not empty
                        // the tank.
                        fuel_copy.set(fuel_selector_counter, fuel_lb_post - tpg_gh);
                    } else {
                        // Normal case: the tank loses one increment.
                        fuel_copy.set(fuel_selector_counter, fuel_new);
                    }
                }

                // The pass after the last burn records the landing CG.
                if (r == points + 1) {
                    Calc.setLandingCG(var);
                }
            }
        } catch (ArrayIndexOutOfBoundsException ae) {
            // Any failure inside the simulation is printed and the method still adds the final
            // point from the current weight and moment.
            ae.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Final point without fuel, as in the single-tank method.
        double res = moment / weight;
        Calc.getArrayWeights().add(weight);
        Calc.getArrayMoments().add(res);
        Calc.getArrayWeights().trimToSize();
        Calc.getArrayMoments().trimToSize();
    }

    /**
     * Returns 0 for text that is not a number, e.g. "" or "abc"; a null argument is not caught.
     */
    private double parseDouble(String str) {
        double val = 0;
        try {
            val = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {}
        return (val);
    }

    /**
     * Empties a field, focuses it and zeroes the matching Calc value: all three burn values for
     * the fuel-burn field, or the tank's entered value found by its position in text_fueltanks.
     */
    private void clearEditText(EditText field) {
        field.setText("");
        field.requestFocus();
        if (field == text_fuelburn) {
            Calc.setEnteredFuelburnValue(0);
            Calc.setEnteredTaxiFuelBurnValue(0);
            Calc.setLbFuelburnValue(0.0);
        } else {
            // Tank values are zeroed only when Calc's per-tank list exists; a field not in
            // text_fueltanks changes nothing.
            if (Calc.getEnteredFuelValues() != null) {
                int counter = 0;
                for (EditText fuel_tank_input : text_fueltanks) {
                    if (field == fuel_tank_input) {
                        Calc.getEnteredFuelValues().set(counter, 0);
                        break;
                    }
                    counter++;
                }
            }
        }
    }

    /**
     * Shows a modal "Calculating ..." dialog that cannot be cancelled; dismissProgressDialog must
     * follow to remove it.
     */
    private void displayProgressDialog() {
        calculating = new CommonProgressDialog(root);
        calculating.setMessage("Calculating ...");
        calculating.setIndeterminate(true);
        calculating.setCancelable(false);
        // Turns off the dim behind the dialog so the form stays fully visible.
        calculating.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        calculating.show();
        // The width of 300 dp is set after show, once the dialog window exists.
        calculating.getWindow().setLayout(dp(300),
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = calculating.getWindow()
                .getAttributes();
        // Moves the dialog sideways by the offset from Static.getXOffset.
        lp.x = (int) (lp.x + Static.getXOffset());
        calculating.getWindow().setAttributes(lp);
    }

    /**
     * Expects a dialog created by displayProgressDialog; the field is cleared so a new one is
     * built next time.
     */
    private void dismissProgressDialog() {
        calculating.dismiss();
        calculating = null;
    }

    /**
     * Converts dp to whole pixels with the system display metrics, rounding; at density 2.0, dp(5)
     * is 10 px and dp(22) is 44 px.
     */
    private int dp(float val) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                val, Resources.getSystem().getDisplayMetrics()));
    }
}
