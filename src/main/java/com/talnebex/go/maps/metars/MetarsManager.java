/*
 * Loads a comma-separated station file from the user's storage directory into an ArcGIS graphics
 * overlay and colors each station marker by configurable thresholds. createLayer builds the
 * overlay and must run first; loadMobileMetars then runs parseFile on an I/O thread, which turns
 * each line into a point graphic with string attributes. setSymbol writes a "Symbol" attribute
 * from the per-field color functions, and the unique value renderer maps that attribute to a
 * colored circle. Thresholds are cached in metarsValues and reread at layer creation, at each
 * parse and at each symbol refresh, and isParsing keeps parses from overlapping.
 */
package com.talnebex.go.maps.metars;

import android.graphics.Color;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.symbology.Renderer;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.UniqueValueRenderer;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.CTToast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class MetarsManager {

    /**
     * Created on the first getInstance call; all state below lives on this one object, so every
     * caller shares the same overlay, file path and thresholds.
     */
    private static MetarsManager instance;

    /**
     * Threshold table built by metarsValues: rows 0 (ceiling) and 1 (visibility) hold low, mid,
     * high; row 2 holds wind limits from highest to lowest; row 3 holds the upper then the lower
     * temperature limit.
     */
    private int[][] metarsValues;

    private GraphicsOverlay mobileMetarsLayer;
    private SpatialReference wgs84 = SpatialReferences.getWgs84();
    private SpatialReference mercator = SpatialReferences.getWebMercator();
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set only by loadMobileMetars, and parseFile opens this path, so loadMobileMetars must have
     * run before any parse.
     */
    private File metarPath;

    /**
     * True while a parse runs; read and written only inside synchronized(this), so a second
     * parseFile call returns at once instead of filling the overlay twice.
     */
    private boolean isParsing = false;

    private MetarsManager(){

    }

    public static MetarsManager getInstance(){
        if(instance == null){
            instance = new MetarsManager();
        }

        return instance;
    }

    /**
     * Refreshes thresholds before building so the color functions have a table to read; the new
     * overlay replaces any earlier one and stays empty until parseFile fills it. It is shown when
     * DISPLAY_METARS is unset.
     */
    public GraphicsOverlay createLayer() {
        metarsValues = metarsValues();

        mobileMetarsLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);
        mobileMetarsLayer.setVisible(Static.root.getter.getBoolean(Source.Pref.DISPLAY_METARS, true));
        mobileMetarsLayer.setRenderer(createRendererForMetars());

        return mobileMetarsLayer;
    }

    /**
     * Dropping the reference makes parseFile and updateMetarsSymbolsAsync return early, and a
     * parse already running stops at its next per-line check.
     */
    void deleteLayer(){
        mobileMetarsLayer = null;
    }

    public void loadMobileMetars(){
        UserDefined userDefined = new UserDefined(Static.root);
        // The file name is appended straight onto the mobilemetars string, so that string must
        // already end with a separator.
        metarPath = new File(userDefined.mobilemetars+"MobileMetars.txt");

        if(!metarPath.exists()){
            CTToast.showStatusMessage(Static.root, "File not downloaded.");
            return;
        }

        // The parse runs on an I/O scheduler and results arrive on the main thread; the callable's
        // return value only signals completion, and the empty onNext and onComplete ignore it.
        Observable.fromCallable(new Callable<Object>() {
            @Override public Object call() {
                // Do some long running operation
                parseFile();
                return new Object();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure here only prints the stack trace; no status message reaches
                        // the user.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Replaces all graphics in the overlay with one per valid line of the file. The four display
     * flags are read once up front, so the whole file is colored with the same settings.
     */
    void parseFile(){
        if(mobileMetarsLayer == null){ return; }
        // Check and set happen under one lock so two callers cannot both pass the guard.
        synchronized (this) {
            if(isParsing){ return; }
            isParsing = true;
        }

        boolean ceiling = Static.root.getter.getBoolean(Source.Pref.METARS_CEILING, false);
        boolean visibility = Static.root.getter.getBoolean(Source.Pref.METARS_VISIBILITY, false);
        boolean windspeed =  Static.root.getter.getBoolean(Source.Pref.METARS_WIND, false);
        boolean temperature =  Static.root.getter.getBoolean(Source.Pref.METARS_TEMP, false);

        // Rereads thresholds so changed settings take effect on this parse.
        metarsValues = metarsValues();

        try{
            // Clearing first means a reload replaces stations instead of adding duplicates; if the
            // file then fails to open, the overlay stays empty.
            mobileMetarsLayer.getGraphics().clear();

            try (FileInputStream fstream = new FileInputStream(metarPath);
                 BufferedReader br = new BufferedReader(new InputStreamReader(fstream))) {
            String strLine;

            while ((strLine = br.readLine()) != null)   {
                // Expected layout is id, lat/lon, ceiling, visibility, wind speed, temperature,
                // METAR text; lines with fewer than seven fields are skipped and fields past the
                // seventh are ignored.
                String[] strs = strLine.split(",");

                if(strs.length < 7){
                    continue;
                }


                String metarString = strs[0];
                String latLonStr = strs[1];
                String [] latlonParsed;
                // Latitude comes first here, so "40.5/-73.8" gives lat 40.5 and lon -73.8, while
                // the Point constructor below takes longitude as x first.
                latlonParsed = latLonStr.split("/");

                if(latlonParsed.length < 2){
                    continue;
                }
                double lat = Static.parseDouble(latlonParsed[0]);
                double lon = Static.parseDouble(latlonParsed[1]);

                String ceilingStr = strs[2];
                String visibilityStr = strs[3];
                String windSpeed = strs[4];
                String tmp = strs[5];
                String metar = strs[6];

                Point ptWGS = new Point(lon, lat, wgs84);
                Point ptMercator = (Point) GeometryEngine.project(ptWGS, mercator);

                Map<String, Object> attr = new HashMap<>();
                if(metarString != null) { attr.put("AirportId", metarString); }
                // The regex strips leading zeros but keeps a lone zero, so "005" becomes "5" and
                // "000" becomes "0"; ceilingSymbolColorForGraphic later parses this stored text.
                if(ceilingStr != null) { attr.put("Ceiling", ceilingStr.replaceFirst("^0+(?!$)","")); }         //TODO. should metar ceiling print with thousands or hundreds?
                if(visibilityStr != null) { attr.put("Visibility", visibilityStr); }
                if(windSpeed != null) {attr.put("Windspeed", windSpeed); }
                if(tmp != null) { attr.put("Temperature", tmp); }
                if(metar != null) { attr.put("MetarData", metar); }
                Graphic graphic = new Graphic(ptMercator, attr);
                // The symbol is set before the graphic is added, so the renderer's first draw
                // already finds the Symbol attribute.
                setSymbol(graphic, ceiling, visibility, windspeed, temperature);

                // deleteLayer may null the field while this loop runs on the I/O thread; breaking
                // here avoids adding to an overlay that is gone.
                if(mobileMetarsLayer == null){
                    break;
                }

                mobileMetarsLayer.getGraphics().add(graphic);

            }
            }
        }
        catch (Exception e){//Catch exception if any
            // Any read or parse error ends the loop, leaving the graphics added so far in place.
            e.printStackTrace();
        }

        // Reset after the catch so a failed parse does not block later ones.
        synchronized (this) { isParsing = false; }
    }

    /**
     * Runs on the calling thread. Installs a fresh renderer with updated thresholds, then either
     * does a full parse when the overlay is empty or recolors the existing graphics without
     * rereading the file.
     */
    void updateMetarsSymbolsAsync(){
        if(mobileMetarsLayer == null){ return; }

        boolean ceiling = Static.root.getter.getBoolean(Source.Pref.METARS_CEILING, false);
        boolean visibility = Static.root.getter.getBoolean(Source.Pref.METARS_VISIBILITY, false);
        boolean windspeed =  Static.root.getter.getBoolean(Source.Pref.METARS_WIND, false);
        boolean temperature =  Static.root.getter.getBoolean(Source.Pref.METARS_TEMP, false);

        metarsValues = metarsValues();
        mobileMetarsLayer.setRenderer(createRendererForMetars());

        if(mobileMetarsLayer.getGraphics().size() == 0){
            parseFile();
        } else
            for(Graphic g : new ArrayList<>(mobileMetarsLayer.getGraphics())){
                setSymbol(g, ceiling, visibility, windspeed, temperature);
            }
    }

    /*
    Get graphic values
    Set graphic symbols
     */
    private void setSymbol(Graphic graphic, boolean ceiling, boolean visibility, boolean windspeed, boolean temperature){
        //Get and update graphic symbol value, color
        int valueSymbolColor = -1;
        int tempSymbolColor = -1;

        // Ceiling, visibility and wind combine by keeping the highest severity, where -1 means
        // unknown and 3 is the worst; temperature is used only when none of those three is
        // enabled. Example: ceiling 0 and visibility 2 give 2, so the station is Red.
        if(ceiling || visibility || windspeed){

            if(ceiling) {
                int x = ceilingSymbolColorForGraphic(graphic);
                if (x > -1) {
                    valueSymbolColor = x;
                }
            }
            if(visibility) {
                int x = visibilitySymbolColorForGraphic(graphic);
                if (x > valueSymbolColor) {
                    valueSymbolColor = x;
                }
            }
            if(windspeed) {
                int x = windSpeedSymbolColorForGraphic(graphic);
                if (x > valueSymbolColor) {
                    valueSymbolColor = x;
                }
            }

        } else if(temperature){
            tempSymbolColor = temperatureSymbolColorForGraphic(graphic);
            if(tempSymbolColor > -1){
                valueSymbolColor = tempSymbolColor;
            }
        }

        //Symbol
        switch (valueSymbolColor){
            // Codes map to the labels createRendererForMetars matches: -1 Gray, 0 Green, 1 Blue, 2
            // Red, 3 Magenta. The attribute is overwritten on each call, so recoloring works in
            // place.
            case -1:
                graphic.getAttributes().put("Symbol", "Gray");
                break;
            case 0:
                graphic.getAttributes().put("Symbol", "Green");
                break;
            case 1:
                graphic.getAttributes().put("Symbol", "Blue");
                break;
            case 2:
                graphic.getAttributes().put("Symbol", "Red");
                break;
            case 3:
                graphic.getAttributes().put("Symbol", "Magenta");
                break;
        }



    }

    /**
     * Keys on the Symbol attribute written by setSymbol; each label gets a 14-point circle, and a
     * graphic whose value matches no label falls back to the gray default.
     */
    private Renderer createRendererForMetars() {
        int gray =  Color.GRAY;

        SimpleMarkerSymbol defaultSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, gray, 14);

        //Hex codes yo
        SimpleMarkerSymbol ok = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.parseColor("#4CAF50"), 14);
        SimpleMarkerSymbol vfr = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.parseColor("#2196F3"), 14);
        SimpleMarkerSymbol ifr = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.parseColor("#B71C1C"), 14);
        SimpleMarkerSymbol lifr = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.parseColor("#FF4081"), 14);

        // Create a unique value for the symbol.
        UniqueValueRenderer.UniqueValue gryVal = new UniqueValueRenderer.UniqueValue("Gray", "Gray", defaultSymbol, Arrays.asList("Gray"));
        UniqueValueRenderer.UniqueValue okVal = new UniqueValueRenderer.UniqueValue("Green", "Green", ok, Arrays.asList("Green"));
        UniqueValueRenderer.UniqueValue vfrVal = new UniqueValueRenderer.UniqueValue("Blue", "Blue", vfr, Arrays.asList("Blue"));
        UniqueValueRenderer.UniqueValue ifrVal = new UniqueValueRenderer.UniqueValue("Red", "Red", ifr, Arrays.asList("Red"));
        UniqueValueRenderer.UniqueValue lifrVal = new UniqueValueRenderer.UniqueValue("Magenta", "Magenta", lifr, Arrays.asList("Magenta"));


        // Create a unique value renderer.
        UniqueValueRenderer uniqueValueRenderer = new UniqueValueRenderer();
        uniqueValueRenderer.getFieldNames().add("Symbol");
        uniqueValueRenderer.setDefaultSymbol(defaultSymbol);
        uniqueValueRenderer.setDefaultLabel("Gray");
        uniqueValueRenderer.getUniqueValues().add(gryVal);
        uniqueValueRenderer.getUniqueValues().add(okVal);
        uniqueValueRenderer.getUniqueValues().add(vfrVal);
        uniqueValueRenderer.getUniqueValues().add(ifrVal);
        uniqueValueRenderer.getUniqueValues().add(lifrVal);

        return uniqueValueRenderer;
    }

    /**
     * Reads each threshold from settings, falling back to defaultMetarValues. Wind limits are read
     * low to high but stored high to low, so with defaults row 2 is {30, 20, 10}; temperature
     * stores the MT_HIGH value before MT_LOW.
     */
    private int[][] metarsValues(){
        //ceiling
        int cLow =  Static.root.getter.getInt(Source.Pref.MC_LOW, defaultMetarValues()[0][0]);
        int cMid =  Static.root.getter.getInt(Source.Pref.MC_MID, defaultMetarValues()[0][1]);
        int cHigh =  Static.root.getter.getInt(Source.Pref.MC_HIGH, defaultMetarValues()[0][2]);

        //visibility
        int vLow =  Static.root.getter.getInt(Source.Pref.MV_LOW, defaultMetarValues()[1][0]);
        int vMid =  Static.root.getter.getInt(Source.Pref.MV_MID, defaultMetarValues()[1][1]);
        int vHigh =  Static.root.getter.getInt(Source.Pref.MV_HIGH, defaultMetarValues()[1][2]);

        //wind
        int ws0 =  Static.root.getter.getInt(Source.Pref.MW_LOW, defaultMetarValues()[2][2]);
        int ws1 =  Static.root.getter.getInt(Source.Pref.MW_MID, defaultMetarValues()[2][1]);
        int ws2 =  Static.root.getter.getInt(Source.Pref.MW_HIGH, defaultMetarValues()[2][0]);

        //temp
        int tmp0 =  Static.root.getter.getInt(Source.Pref.MT_HIGH, defaultMetarValues()[3][0]);
        int tmp1 =  Static.root.getter.getInt(Source.Pref.MT_LOW, defaultMetarValues()[3][1]);

        return new int[][] {
                {cLow, cMid, cHigh},
                {vLow, vMid, vHigh},
                {ws2, ws1, ws0},
                {tmp0,  tmp1}};
    }

    /**
     * Returns a new array on every call; metarsValues calls it once per setting.
     */
    int[][] defaultMetarValues(){
        return new int[][] {
                {5, 10, 30},
                {1, 3, 5},
                {30, 20, 10},
                {30,  0}};
    }

    /**
     * Buckets the value against row 0 with inclusive lower bounds: with defaults 5/10/30, a
     * ceiling of 3 gives 3, 5 gives 2, 10 gives 1, and 30 or more gives 0. Missing or "N/A" gives
     * -1. metarsValues must already be loaded by createLayer or a parse.
     */
    int ceilingSymbolColorForGraphic(Graphic graphic){
        int symbolColor = -1;         //IFR, LIFR, VFR, OK
        int[] ints = metarsValues[0];

        if(graphic == null){
            return -1;
        }

        String ceiling = (String)graphic.getAttributes().get("Ceiling");
        if(ceiling == null||ceiling.equals("N/A")){
            symbolColor = -1;
        } else {
            double d = Static.parseDouble(ceiling);

            if (d < ints[0]) {                //LIFR
                symbolColor = 3;
            } else if(d >= ints[0] && d < ints[1]){ //IFR
                symbolColor = 2;
            } else if(d >= ints[1] && d < ints[2]){ //VFR
                symbolColor = 1;
            } else {                            //OK
                symbolColor = 0;
            }
        }

        return symbolColor;
    }

    /**
     * Same bucketing over row 1: with defaults 1/3/5, visibility 0.5 gives 3, 2 gives 2, 4 gives
     * 1, and 5 or more gives 0.
     */
    int visibilitySymbolColorForGraphic(Graphic graphic){
        int symbolColor = 1;         //IFR, LIFR, MVFR, OK, Unknown = -1
        int[] ints = metarsValues[1];

        if(graphic == null){
            return -1;
        }


        String visibility = (String)graphic.getAttributes().get("Visibility");
        if(visibility == null||visibility.equals("N/A")){
            symbolColor = -1;
        } else {
            double d = Static.parseDouble(visibility);
            if (d < ints[0]) {                //LIFR
                symbolColor = 3;
            } else if(d >= ints[0] && d < ints[1]){ //IFR
                symbolColor = 2;
            } else if(d >= ints[1] && d < ints[2]){ //VFR
                symbolColor = 1;
            } else {                        //OK
                symbolColor = 0;
            }
        }

        return symbolColor;
    }

    /**
     * Higher wind is worse, so the bounds run downward over row 2 with inclusive upper bounds:
     * with defaults 30/20/10, 35 gives 3, 25 gives 2, 15 gives 1, and 10 or less gives 0.
     */
    int windSpeedSymbolColorForGraphic(Graphic graphic){
        int symbolColor = 2;         //DANGER, DANGER, CAUTION, SAFE, Unknown = -1
        int[] ints = metarsValues[2];

        if(graphic == null){
            return -1;
        }


        String windspeed = (String)graphic.getAttributes().get("Windspeed");
        if(windspeed == null||windspeed.equals("N/A")){
            symbolColor = -1;
        } else {
            double d = Static.parseDouble(windspeed);
            if (d > ints[0]) {                //DANGER
                symbolColor = 3;
            } else if(d <= ints[0] && d > ints[1]){ //DANGER
                symbolColor = 2;
            } else if(d <= ints[1] && d > ints[2]){ //CAUTION
                symbolColor = 1;
            } else {                        //SAFE
                symbolColor = 0;
            }
        }

        return symbolColor;
    }

    /**
     * Two-sided check over row 3: at or below the lower limit gives 1 (Blue), at or above the
     * upper limit gives 2 (Red), and anything between gives 0. With defaults 30 and 0, -5 gives 1,
     * 31 gives 2 and 15 gives 0. The lower check runs first, so it wins if settings make the
     * ranges overlap.
     */
    int temperatureSymbolColorForGraphic(Graphic graphic){
        int symbolColor = -1;         //DANGER, SAFE
        int[] ints = metarsValues[3];

        if(graphic == null){
            return -1;
        }

        String temp = (String)graphic.getAttributes().get("Temperature");
        if(temp == null||temp.equals("N/A")){
            symbolColor = -1;
        } else {
            double d = Static.parseDouble(temp);

            if(d <= ints[1]) {
                symbolColor = 1;
            } else if(d >= ints[0]) {
                symbolColor = 2;
            } else {
                symbolColor = 0;
            }
        }

        return symbolColor;
    }

    /**
     * Null before createLayer and after deleteLayer.
     */
    public GraphicsOverlay getMobileMetarsLayer() {
        return mobileMetarsLayer;
    }
}
