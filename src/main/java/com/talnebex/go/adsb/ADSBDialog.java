/*
 * Builds and shows a dialog of ADS-B weather and notice reports for one airport, with the dialog
 * title also used as the airport code for every database query. The constructor loads colour
 * thresholds from preferences, then displayADSBDialog inflates the layout and calls
 * populateLayouts. populateLayouts fills six sections from ADSBData. METAR rows come from a
 * ColoredMetars parse map and get four coloured squares from the threshold rows in metarsValues.
 * All other reports are shown as HTML-formatted raw text with a divider after each one.
 */
package com.talnebex.go.adsb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.adsb.sqlite.dao.ADSBData;
import com.talnebex.go.adsb.sqlite.tables.METAR;
import com.talnebex.go.adsb.sqlite.tables.NOTAM;
import com.talnebex.go.adsb.sqlite.tables.PIREP;
import com.talnebex.go.adsb.sqlite.tables.SPECI;
import com.talnebex.go.adsb.sqlite.tables.TAF;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.util.ColorCoding;
import com.talnebex.go.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ADSBDialog {
    private Root root;
    private String title;
    private LinearLayout metar_layout;
    private LinearLayout speci_layout;
    private LinearLayout taf_layout;
    private LinearLayout pirep_layout;
    private LinearLayout notam_fdc_layout;
    private LinearLayout notam_d_layout;
    private TextView metar_title;
    private TextView speci_title;
    private TextView taf_title;
    private TextView pirep_title;
    private TextView notam_fdc_title;
    private TextView notam_d_title;
    /**
     * Created lazily on the first airport with METAR rows and reused for each later METAR parse.
     */
    private ColoredMetars coloredMetars;
    /**
     * Threshold rows indexed as 0 ceiling, 1 visibility, 2 wind (descending), 3 temperature {high,
     * low}; every colour method reads one row.
     */
    private int[][] metarsValues;

    /**
     * The title is kept both as the dialog heading and as the airport code passed to
     * populateLayouts.
     */
    public ADSBDialog(Root inActivity, String inTitle) {
        root = inActivity;
        title = inTitle;

        // Must run before displayADSBDialog, because populating the METAR rows reads these
        // thresholds through the colour methods.
        metarsValues = metarsValues();

        displayADSBDialog(title);
    }

    /**
     * Every section field must be bound to its view before populateLayouts runs, since that method
     * writes into each of them without null checks.
     */
    private void displayADSBDialog(String inTitle) {
        RelativeLayout layout = (RelativeLayout) root.getLayoutInflater().inflate(R.layout.view_mapadsb, null);

        metar_title = (TextView) layout.findViewById(R.id.textADSBMETAR);
        speci_title = (TextView) layout.findViewById(R.id.textADSBSPECI);
        taf_title = (TextView) layout.findViewById(R.id.textADSBTAF);
        pirep_title = (TextView) layout.findViewById(R.id.textADSBPIREP);
        notam_fdc_title = (TextView) layout.findViewById(R.id.textADSBNOTAMFDC);
        notam_d_title = (TextView) layout.findViewById(R.id.textADSBNOTAMD);

        metar_layout = (LinearLayout) layout.findViewById(R.id.layoutADSBMETARs);
        speci_layout = (LinearLayout) layout.findViewById(R.id.layoutADSBSPECIs);
        taf_layout = (LinearLayout) layout.findViewById(R.id.layoutADSBTAFs);
        pirep_layout = (LinearLayout) layout.findViewById(R.id.layoutADSBPIREPs);
        notam_fdc_layout = (LinearLayout) layout.findViewById(R.id.layoutADSBNOTAMsFDC);
        notam_d_layout = (LinearLayout) layout.findViewById(R.id.layoutADSBNOTAMsD);

        // Filled before the builder gets the view, so the dialog opens with its content already
        // laid out.
        populateLayouts(inTitle);

        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle(inTitle);
        builder.setView(layout);
        // Close only cancels; the cancel listener below then dismisses, so Close, back and an
        // outside touch all end the same way.
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        // Skips showing when the activity is finishing, since Android rejects showing a window for
        // an activity that is going away.
        if (!root.isFinishing()) {
            dialog.show();
        }

        // Base width of 300, or 400 on tablets, passed through Static.dp before it is applied as
        // the window width with wrapped height.
        int width = 300;
        if (DeviceUtils.isTablet(root)) {
            width = 400;
        }
        int w = Static.dp(width);
        dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Shifts the window horizontally by Static.getXOffset() added to its current x attribute.
        lp.x += Static.getXOffset();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Clears every section first, so calling this again for another code does not stack rows onto
     * earlier ones.
     */
    private void populateLayouts(String airportCodeICAO) {
        metar_layout.removeAllViews();
        speci_layout.removeAllViews();
        taf_layout.removeAllViews();
        pirep_layout.removeAllViews();
        notam_fdc_layout.removeAllViews();
        notam_d_layout.removeAllViews();

        // NOTAMs come from one table and are split by the type string passed, "FDC" or "D", into
        // two lists.
        ArrayList<METAR> metars = ADSBData.getMETARs().getAllRowsColumnsFor(airportCodeICAO);
        ArrayList<SPECI> specis = ADSBData.getSPECIs().getAllRowsColumnsFor(airportCodeICAO);
        ArrayList<TAF> tafs = ADSBData.getTAFs().getAllRowsColumnsFor(airportCodeICAO);
        ArrayList<PIREP> pireps = ADSBData.getPIREPS().getAllRowsColumnsFor(airportCodeICAO);
        ArrayList<NOTAM> notamsFDC = ADSBData.getNOTAMs().getAllRowsColumnsFor(airportCodeICAO, "FDC");
        ArrayList<NOTAM> notamsD = ADSBData.getNOTAMs().getAllRowsColumnsFor(airportCodeICAO, "D");

        int mrCount = metars.size();
        int srCount = specis.size();
        int trCount = tafs.size();
        int prCount = pireps.size();
        int fdcrCount = notamsFDC.size();
        int drCount = notamsD.size();

        String mr = "METARs";
        String sr = "SPECIs";
        String tr = "TAFs";
        String pr = "PIREPs";
        String fdc = "NOTAM-FDC";
        String d = "NOTAM-D";

        // Headings gain a count only when rows exist, e.g. three METARs give "METARs (3)" while
        // none leave plain "METARs".
        if (mrCount > 0) {
            mr = String.format("METARs (%d)", mrCount);
        }
        if (srCount > 0) {
            sr = String.format("SPECIs (%d)", srCount);
        }
        if (trCount > 0) {
            tr = String.format("TAFs (%d)", trCount);
        }
        if (prCount > 0) {
            pr = String.format("PIREPs (%d)", prCount);
        }
        if (fdcrCount > 0) {
            fdc = String.format("NOTAM-FDC (%d)", fdcrCount);
        }
        if (drCount > 0) {
            d = String.format("NOTAM-D (%d)", drCount);
        }

        metar_title.setText(mr);
        speci_title.setText(sr);
        taf_title.setText(tr);
        pirep_title.setText(pr);
        notam_fdc_title.setText(fdc);
        notam_d_title.setText(d);

        // A section is made visible only when it has rows; otherwise it keeps whatever visibility
        // the layout file gives it.
        if (mrCount > 0) {
            metar_layout.setVisibility(View.VISIBLE);
            if(coloredMetars == null) coloredMetars = new ColoredMetars(root);
            for (METAR mt : metars) {

                // Each METAR is parsed into a key-value map, and createMetarsLayout turns that map
                // into one coloured row; METAR rows get no divider.
                HashMap<String, Object> metarsData = coloredMetars.parseMetarsDataString(mt);

                View rowView = createMetarsLayout(metarsData);

                metar_layout.addView(rowView);
            }
        }
        // SPECI, TAF and PIREP rows share one pattern: formatted raw text followed by a divider.
        if (srCount > 0) {
            speci_layout.setVisibility(View.VISIBLE);
            for (SPECI mt : specis) {
                speci_layout.addView(createTextView(mt.getRawText(), true));
                speci_layout.addView(createHR());
            }
        }
        if (trCount > 0) {
            taf_layout.setVisibility(View.VISIBLE);
            for (TAF mt : tafs) {
                taf_layout.addView(createTextView(mt.getRawText(), true));
                taf_layout.addView(createHR());
            }
        }
        if (prCount > 0) {
            pirep_layout.setVisibility(View.VISIBLE);
            for (PIREP mt : pireps) {
                pirep_layout.addView(createTextView(mt.getRawText(), true));
                pirep_layout.addView(createHR());
            }
        }
        // Both NOTAM sections are made visible when either list has rows, so an empty one can show
        // with only its heading.
        if (fdcrCount > 0 || drCount > 0) {
            notam_fdc_layout.setVisibility(View.VISIBLE);
            notam_d_layout.setVisibility(View.VISIBLE);

            for (NOTAM mt : notamsFDC) {
                notam_fdc_layout.addView(createTextView(mt.getRawText(), true));
                notam_fdc_layout.addView(createHR());
            }
            for (NOTAM mt : notamsD) {
                notam_d_layout.addView(createTextView(mt.getRawText(), true));
                notam_d_layout.addView(createHR());
            }
        }
    }


    /**
     * Reads the string keys Visibility, Windspeed, Temperature, Intensity, Ceiling and MetarData
     * from the map; each must hold a non-null String or equals throws.
     */
    private View createMetarsLayout(HashMap<String, Object> hashMap) {
        View rootView = root.getLayoutInflater().inflate(R.layout.view_adsb_colored_metars, null);
        TextView ceilingText = (TextView) rootView.findViewById(R.id.ceilingTextview);
        TextView visibilityText = (TextView) rootView.findViewById(R.id.visibilityTextview);
        TextView weatherInfoText = (TextView) rootView.findViewById(R.id.weatherInfoTextView);
        TextView windSpdText = (TextView) rootView.findViewById(R.id.windspeedTextview);
        TextView tempText = (TextView) rootView.findViewById(R.id.tempTextview);
        TextView metarDataText = (TextView) rootView.findViewById(R.id.metarDataText);
        ImageView dirWind = (ImageView) rootView.findViewById(R.id.windDirImageView);
        // The wind arrow is always set; it is rotated below only when a direction is parsed.
        dirWind.setImageResource(R.drawable.arrow_wind_icon);
        //Metars Graphic setting
        View ceilingSquare = rootView.findViewById(R.id.ceilingSquare);
        View visibilitySquare = rootView.findViewById(R.id.visibilitySquare);
        View windSquare = rootView.findViewById(R.id.windSquare);
        View tempSquare = rootView.findViewById(R.id.tempSquare);

        // Gray stays only if the ceiling string holds items whose names match no branch and whose
        // numbers never reach the colour method.
        ColoredMetars.SymbolColor ceilingColor = ColoredMetars.SymbolColor.SymbolColorGray;

        String ceiling;
        String visibility = (String)hashMap.get("Visibility");
        String windspeed = (String)hashMap.get("Windspeed");
        String temperature = (String)hashMap.get("Temperature");
        String weatherInfo = (String)hashMap.get("Intensity");

        // Empty values become "N/A", which the visibility, wind and temperature colour methods map
        // to gray.
        if(visibility.equals("")){
            visibility = "N/A";
        }
        if(windspeed.equals("")){
            windspeed = "N/A";
        }
        if(temperature.equals("")){
            temperature = "N/A";
        }

        visibilityText.setText(visibility);
        windSpdText.setText(windspeed);
        tempText.setText(temperature);

        // Ceiling arrives as items joined by "-", each shaped "Name/number"; an item without "/"
        // throws on index 1.
        String ceilingString = (String)hashMap.get("Ceiling");
        if(!ceilingString.equals("")&& !ceilingString.equals("0")){
            String[] splitString = ceilingString.split("-");
            ceiling = "";
            boolean flag = false;
            // Walks items until an Overcast, Unknown or Broken Clouds layer is found. For
            // "Scattered Clouds/4000-Broken Clouds/2500" the first item sets "Unlimited" (green),
            // then the second sets "2500", colours it from 25 and stops.
            for (String item : splitString){
                if(!flag){
                    String splitValue = item.split("/")[0];
                    String num = item.split("/")[1];
                    // Overcast keeps its name in the text, e.g. "Overcast - 1200"; Unknown and
                    // Broken show only the number.
                    if(splitValue.equals("Overcast")){
                        ceiling = splitValue + " - " + num;
                        flag = true;
                    }
                    else if(splitValue.equals("Unknown") || splitValue.equals("Broken Clouds")){
                        ceiling = num;
                        flag = true;
                    }
                    else if(splitValue.equals("Scattered Clouds") || splitValue.equals("Clear")){
                        ceiling = "Unlimited";
                        num = "99999";
                    }
                    // Colour is taken from the current item's number, including names that match
                    // no branch, which keep the earlier ceiling text.
                    ceilingColor = ceilingSymbolColorForGraphic(num);
                }
            }
        }
        else{
            ceilingColor = ceilingSymbolColorForGraphic("99999");
            ceiling = "Unlimited";
        }
        // A wind of exactly "0" becomes "Calm", which the wind colour method maps straight to
        // green.
        if(windspeed.equals("0")){
            windspeed = "Calm";
        }
        else if(!windspeed.equals("N/A")){
            // Wind is expected as "direction / speed" with an optional third part. For example
            // "270 / 15" shows 15 and turns the arrow 270 degrees.
            String[] windStringSplit = windspeed.split(" / ");
            windspeed = windStringSplit[1];
            if(windStringSplit.length == 3){
                String windIntensity = windStringSplit[2];
            }
            String windDirection = windStringSplit[0];
            float windDirFloat = Float.parseFloat(windDirection);
            dirWind.setRotation(windDirFloat);
        }
        ceilingText.setText(ceiling);

        // Wind is coloured from the speed alone after splitting, and temperature from the full
        // "temp / ..." string, which its colour method splits again.
        setColor(ceilingColor,ceilingSquare);
        setColor(visibilitySymbolColorForGraphic(visibility),visibilitySquare);
        setColor(windSpeedSymbolColorForGraphic(windspeed),windSquare);
        setColor(temperatureSymbolColorForGraphic(temperature),tempSquare);

        String rawdata = (String)hashMap.get("MetarData");
        metarDataText.setText(rawdata);
        // Intensity text is decoded only when present; an empty value leaves the weather line
        // blank.
        weatherInfo = !weatherInfo.equals("")?getWeatherPhenomena(weatherInfo):"";
        weatherInfoText.setText(weatherInfo);
        return rootView;
    }

    /**
     * The value is divided by 100 before comparison with {low, mid, high}. With defaults
     * {5,10,30}, "800" gives 8, which is red. Below 5 is magenta, below 30 is blue, and 30 or more
     * is green.
     */
    private ColoredMetars.SymbolColor ceilingSymbolColorForGraphic(String stringSymbol) {
        int[] val = metarsValues[0];
        ColoredMetars.SymbolColor color = ColoredMetars.SymbolColor.SymbolColorGray;
        if(stringSymbol != null){
            if(stringSymbol.equals("0")){
                return ColoredMetars.SymbolColor.SymbolColorGray;
            }
            else{
                try {
                    // Text that is not numeric falls into the catch and shows gray rather than
                    // throwing.
                    double dFormat = Double.parseDouble(stringSymbol) / 100;
                    if(dFormat < val[0]) color = ColoredMetars.SymbolColor.SymbolColorMagenta;
                    else if(dFormat >= val[0] && dFormat < val[1]) color = ColoredMetars.SymbolColor.SymbolColorRed;
                    else if(dFormat >= val[1] && dFormat < val[2]) color = ColoredMetars.SymbolColor.SymbolColorBlue;
                    else color = ColoredMetars.SymbolColor.SymbolColorGreen;
                } catch (NumberFormatException e) {
                    color = ColoredMetars.SymbolColor.SymbolColorGray;
                }
            }
        }
        else {
            color = ColoredMetars.SymbolColor.SymbolColorGray;
        }
        return color;
    }
    /**
     * Compares the raw number with {low, mid, high}. With defaults {1,3,5}, "2" is red, "4" is
     * blue and "5" or more is green.
     */
    private ColoredMetars.SymbolColor visibilitySymbolColorForGraphic(String stringSymbol) {
        int[] val = metarsValues[1];
        ColoredMetars.SymbolColor color = ColoredMetars.SymbolColor.SymbolColorGray;
        if(stringSymbol != null){
            if(stringSymbol.equals("N/A")){
                return ColoredMetars.SymbolColor.SymbolColorGray;
            }
            else{
                try {
                    double dFormat = Double.parseDouble(stringSymbol);
                    if(dFormat < val[0]) color = ColoredMetars.SymbolColor.SymbolColorMagenta;
                    else if(dFormat >= val[0] && dFormat < val[1]) color = ColoredMetars.SymbolColor.SymbolColorRed;
                    else if(dFormat >= val[1] && dFormat < val[2]) color = ColoredMetars.SymbolColor.SymbolColorBlue;
                    else color = ColoredMetars.SymbolColor.SymbolColorGreen;
                } catch (NumberFormatException e) {
                    color = ColoredMetars.SymbolColor.SymbolColorGray;
                }
            }
        }
        else {
            color = ColoredMetars.SymbolColor.SymbolColorGray;
        }
        return color;
    }
    /**
     * Higher wind is worse, so the row is in descending order {high, mid, low}; with defaults
     * {30,20,10}, 25 is red, 15 is blue and 10 or less is green.
     */
    private ColoredMetars.SymbolColor windSpeedSymbolColorForGraphic(String stringSymbol) {
        int[] val = metarsValues[2];
        ColoredMetars.SymbolColor color = ColoredMetars.SymbolColor.SymbolColorGray;
        if(stringSymbol != null) {
            if (stringSymbol.equals("Calm")) {
                return ColoredMetars.SymbolColor.SymbolColorGreen;
            } else if (stringSymbol.equals("N/A")) {
                return ColoredMetars.SymbolColor.SymbolColorGray;
            } else {
                try {
                    double dFormat = Double.parseDouble(stringSymbol);
                    if(dFormat > val[0]) color = ColoredMetars.SymbolColor.SymbolColorMagenta;
                    else if(dFormat <= val[0] && dFormat > val[1]) color = ColoredMetars.SymbolColor.SymbolColorRed;
                    else if(dFormat <= val[1] && dFormat > val[2]) color = ColoredMetars.SymbolColor.SymbolColorBlue;
                    else color = ColoredMetars.SymbolColor.SymbolColorGreen;
                } catch (NumberFormatException e) {
                    color = ColoredMetars.SymbolColor.SymbolColorGray;
                }
            }

        }
        else{
            color = ColoredMetars.SymbolColor.SymbolColorGray;
        }
        return color;
    }
    /**
     * Only the part before " / " is read, e.g. "22 / 10" reads 22.
     */
    private ColoredMetars.SymbolColor temperatureSymbolColorForGraphic(String stringSymbol) {
        int[] val = metarsValues[3];
        ColoredMetars.SymbolColor color = ColoredMetars.SymbolColor.SymbolColorGray;
        if(stringSymbol != null) {
            if (stringSymbol.equals("N/A")) {
                return ColoredMetars.SymbolColor.SymbolColorGray;
            } else {
                try {
                    String[] splitString = stringSymbol.split(" / ");
                    double dFormat = Double.parseDouble(splitString[0]);
                    // The low bound is tested first: with defaults {30,0}, 0 or below is blue, 30
                    // or above is red, and anything between is green.
                    if(dFormat <= val[1]) color = ColoredMetars.SymbolColor.SymbolColorBlue;
                    else if(dFormat >= val[0]) color = ColoredMetars.SymbolColor.SymbolColorRed;
                    else color = ColoredMetars.SymbolColor.SymbolColorGreen;
                } catch (NumberFormatException e) {
                    color = ColoredMetars.SymbolColor.SymbolColorGray;
                }
            }
        }
        else{
            color = ColoredMetars.SymbolColor.SymbolColorGray;
        }
        return color;
    }
    /**
     * Maps each colour enum to the matching android.graphics.Color constant as the view
     * background.
     */
    private void setColor(ColoredMetars.SymbolColor symbolColor, View whichView) {
        switch (symbolColor) {
            case SymbolColorGray:
                whichView.setBackgroundColor(Color.GRAY);
                break;
            case SymbolColorGreen:
                whichView.setBackgroundColor(Color.GREEN);
                break;
            case SymbolColorBlue:
                whichView.setBackgroundColor(Color.BLUE);
                break;
            case SymbolColorRed:
                whichView.setBackgroundColor(Color.RED);
                break;
            case SymbolColorMagenta:
                whichView.setBackgroundColor(Color.MAGENTA);
                break;
            // Any other enum value leaves the background unchanged.
            default:
                break;
        }
    }

    //Helper Method - for METAR Intensity Symbol.
    private String getWeatherPhenomena(String phen) {
        String text = "";
            // Input is "qualifier/code" items joined by "-"; only a single item is decoded, so
            // more than one item returns an empty string.
            String[] phenString = phen.split("-");
            if(phenString.length == 1){
                String phenStringSplit = phenString[0];
                String[] phenValue = phenStringSplit.split("/");
                String qualifier = phenValue[0];
                String symbol = phenValue[1];

                // Codes that match no branch pass through unchanged, e.g. "Light/XX" becomes
                // "Light XX".
                if (symbol.equals("DZ")) {
                    symbol = "Drizzle";
                }
                else if (symbol.equals("IC")) {
                    symbol = "Ice Crystals";
                }
                else if (symbol.equals("UP")) {
                    symbol = "Unknown in automated observations";
                }
                else if (symbol.equals("RA")) {
                    symbol = "Rain";
                }
                else if (symbol.equals("PL")) {
                    symbol = "Ice Pellets";
                }
                else if (symbol.equals("SN")) {
                    symbol = "Snow";
                }
                else if (symbol.equals("GR")) {
                    symbol = "Hail";
                }
                else if (symbol.equals("SG")) {
                    symbol = "Snow Grains";
                }
                else if (symbol.equals("GS")) {
                    symbol = "Small hail / snow pellets";
                }
                else if (symbol.equals("BR")) {
                    symbol = "Mist";
                }
                else if (symbol.equals("SA")) {
                    symbol = "Sand";
                }
                else if (symbol.equals("FU")) {
                    symbol = "Smoke";
                }
                else if (symbol.equals("HZ")) {
                    symbol = "Haze";
                }
                else if (symbol.equals("VA")) {
                    symbol = "Volcanic Ash";
                }
                else if (symbol.equals("PY")) {
                    symbol = "Spray";
                }
                else if (symbol.equals("DU")) {
                    symbol = "Widespread Dust";
                }
                else if (symbol.equals("SQ")) {
                    symbol = "Squall";
                }
                else if (symbol.equals("FC")) {
                    symbol = "Funnel Cloud";
                }
                else if (symbol.equals("SS")) {
                    symbol = "Sandstorm";
                }
                else if (symbol.equals("DS")) {
                    symbol = "Duststorm";
                }
                else if (symbol.equals("PO")) {
                    symbol = "Well developed dust / sand whirls";
                }
                else if (symbol.equals("FC")) {
                    symbol = "Tornado / Waterspout";
                }
                // Example: "Heavy/RA" yields "Heavy Rain".
                text = qualifier + " " + symbol;
        }
        return text;
    }



    /**
     * When formatColors is false the line is set as plain text; otherwise it goes through the HTML
     * path below.
     */
    private TextView createTextView(String line, boolean formatColors) {
        TextView textView = new TextView(root);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        textView.setPadding(Static.dp(5), Static.dp(7), Static.dp(5), Static.dp(9));
        textView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!formatColors) {
            textView.setText(line);
        } else {
            String tmp = "";
            // CRLF breaks become <BR> before the split, so each part is one line and the parts are
            // joined back with <BR> below.
            String[] parts = line.replace("\r\n", "<BR>").split("<BR>");

            for (String part : parts) {
                // count leading spaces so they can be kept as non-breaking spaces in HTML
                boolean start = part.length() > 0 && part.substring(0, 1).equals(" ");
                int leading = 0;
                // Counts leading spaces plus one, e.g. "  ABC" leaves leading at 3, giving two
                // &nbsp; and substring(2) = "ABC". With no leading space leading stays 0 and is
                // raised to 1 below so substring(0) keeps the whole line.
                while (start) {
                    start = leading < part.length() && part.substring(leading, leading + 1).equals(" ");
                    leading++;
                }
                String html = "";
                for (int i = 1; leading != 0 && i < leading; i++) {
                    html += "&nbsp;";
                }
                if (leading-1 == -1) leading = 1;
                // The separator is added only once tmp is non-empty, so no <BR> precedes the first
                // line.
                tmp += (tmp.equals("") ? "" : "<BR>") + html + part.substring(leading-1);

            }
            // Makes links produced by ColorCoding.format clickable once the HTML is parsed into
            // spans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(Html.fromHtml(ColorCoding.format(tmp)));
        }
        return textView;
    }

    /**
     * A full-width divider whose height is Static.dp(1), placed after each text report.
     */
    private View createHR() {
        View view = new View(root);
        view.setBackgroundColor(Color.parseColor("#CCCCCC"));
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                Static.dp(1)));
        return view;
    }
    /**
     * Each preference falls back to the matching default when unset. The result keeps the row
     * layout of defaultMetarValues, so the colour methods can index it directly.
     */
    private int[][] metarsValues(){
        int ceilingLow, ceilingMid, ceilingHigh;
        int[][] mData = defaultMetarValues();
        ceilingLow = root.getter.getInt(Source.Pref.MC_LOW,mData[0][0]);
        ceilingMid = root.getter.getInt(Source.Pref.MC_MID,mData[0][1]);
        ceilingHigh = root.getter.getInt(Source.Pref.MC_HIGH,mData[0][2]);
        int visibilityLow,visibilityMid,visibilityHigh;
        visibilityLow = root.getter.getInt(Source.Pref.MV_LOW,mData[1][0]);
        visibilityMid = root.getter.getInt(Source.Pref.MV_MID,mData[1][1]);
        visibilityHigh = root.getter.getInt(Source.Pref.MV_HIGH,mData[1][2]);
        int windLow,windMid,windHigh;
        // The wind keys are read from the descending default row in reverse, so MW_LOW defaults to
        // 10 and MW_HIGH to 30.
        windLow = root.getter.getInt(Source.Pref.MW_LOW,mData[2][2]);
        windMid = root.getter.getInt(Source.Pref.MW_MID,mData[2][1]);
        windHigh = root.getter.getInt(Source.Pref.MW_HIGH,mData[2][0]);
        int temperatureHigh,temperatureLow;
        temperatureHigh = root.getter.getInt(Source.Pref.MT_HIGH,mData[3][0]);
        temperatureLow = root.getter.getInt(Source.Pref.MT_LOW,mData[3][1]);
        // Wind is stored back as {high, mid, low}, matching the descending comparisons in
        // windSpeedSymbolColorForGraphic.
        return new int[][]{{ceilingLow,ceilingMid,ceilingHigh},{visibilityLow,visibilityMid,visibilityHigh},{windHigh,windMid,windLow},{temperatureHigh,temperatureLow}};
    }
    /**
     * Defaults per row: ceiling {5,10,30} in hundreds, visibility {1,3,5}, wind {30,20,10}
     * descending, temperature {high 30, low 0}.
     */
    public int[][] defaultMetarValues(){
        return new int[][]{{5,10,30},{1,3,5},{30,20,10},{30,0}};
    }
}
