/*
 * Loads gridded winds-aloft rows from a downloaded text file and shows them as rotated wind
 * symbols on a map graphics overlay. One shared instance holds the overlay, the app root used for
 * preferences and resources, and the pending Rx subscriptions. createLayer builds the overlay and
 * its renderer. renderWindsGraphics then parses the file and turns the rows for the chosen
 * altitude into projected graphics off the main thread, and swaps them into the overlay on the
 * main thread. setRoot must be called before any method that reads preferences, and Static.root
 * must be set before the first getInstance because the file path is built at construction.
 */
package com.talnebex.go.maps.winds;

import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.symbology.ClassBreaksRenderer;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.Renderer;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.UniqueValueRenderer;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.CTToast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class WindsManager {

    /**
     * Created lazily by getInstance with no locking, so the first access is expected to come from
     * a single thread.
     */
    private static WindsManager instance;

    /**
     * Supplies preferences, resources and the package name; it stays null until setRoot, and every
     * parse and renderer method dereferences it.
     */
    private Root root;
    /**
     * Target for parsed graphics; it is null before createLayer or setGribWindsLayer and after
     * destroyLayer, and parsed results are dropped while it is null.
     */
    private GraphicsOverlay gribWindsLayer;
    /**
     * Resolved once, when the singleton is built; the directory string is joined to the file name
     * directly, so it must already end with a separator.
     */
    private File windsPath = new File(new UserDefined(Static.root).gribwinds + "GribWinds.txt");
    private SpatialReference wgsSR = SpatialReferences.getWgs84();
    private SpatialReference webMerc = SpatialReferences.getWebMercator();
    /**
     * Holds each pending parse pipeline so dispose can cancel it; clear, unlike dispose, leaves
     * the container usable for later subscriptions.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static WindsManager getInstance() {

        if (instance == null) {
            instance = new WindsManager();
        }

        return instance;
    }

    /**
     * Builds a fresh overlay on each call and stores it as the target for parsed graphics;
     * visibility and symbol style come from preferences, which default to hidden and to arrows.
     */
    public GraphicsOverlay createLayer() {

        gribWindsLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);

        gribWindsLayer.setVisible(root.getter.getBoolean(Source.Pref.DISPLAY_GRIB_WINDS, false));

        gribWindsLayer.setRenderer(rendererForCurrentMapScale());

        return gribWindsLayer;
    }

    /**
     * Drops the renderer and graphics and forgets the overlay, so a parse still in flight finishes
     * without drawing because onNext checks for null.
     */
    void destroyLayer() {
        if (gribWindsLayer != null) {
            gribWindsLayer.setRenderer(null);
            gribWindsLayer.getGraphics().clear();
            gribWindsLayer = null;
        }
    }

    /**
     * Cancels in-flight parses; graphics already delivered stay on the overlay.
     */
    public void dispose() {
        disposables.clear();
    }

    /**
     * Parsing and symbol building both run on the IO scheduler, because map follows subscribeOn
     * with no thread switch; only delivery to onNext moves to the main thread.
     */
    public void renderWindsGraphics() {


        // A missing file still runs the pipeline: opening it throws an IOException that is caught
        // in parseWindsFile, no rows come back, and onNext clears the overlay.
        if (!windsPath.exists()) {
            CTToast.showStatusMessage(root, "File not downloaded.");
        }

        // use RX to parse file, then build graphics
        Observable.fromCallable(new Callable<ArrayList<HashMap<String, Object>>>() {
            @Override
            public ArrayList<HashMap<String, Object>> call()  {
                return parseWindsFile();
            }
        })
                .subscribeOn(Schedulers.io())
                .map(new Function<ArrayList<HashMap<String, Object>>, ArrayList<Graphic>>() {
                    @Override
                    public ArrayList<Graphic> apply(ArrayList<HashMap<String, Object>> hashMaps) {
                        return renderWindsSymbols(hashMaps);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Graphic>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that dispose can cancel the pipeline before it reaches
                        // onNext.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<Graphic> graphics) {
                        // Results that arrive after destroyLayer are dropped. Otherwise they go to
                        // whichever overlay is current when they arrive.
                        // The old graphics are cleared on the main thread just before the new set
                        // is added, so each result replaces the graphics instead of adding to them.
                        if (gribWindsLayer != null) {
                            removeGraphics();
                            gribWindsLayer.getGraphics().addAll(graphics);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures from parsing or symbol building, such as a non-numeric speed,
                        // end the stream here and leave the current graphics as they were.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Returns one map per row whose first character is a selected region code, holding the raw
     * "lat", "lon" and "Data" strings. An exception thrown inside the row loop stops parsing, and
     * the rows collected so far are returned.
     */
    private ArrayList<HashMap<String, Object>> parseWindsFile() {

        ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();

        Boolean usVisible = root.getter.getBoolean(Source.Pref.GRIB_WINDS_US, false);
        Boolean conusVisible = root.getter.getBoolean(Source.Pref.GRIB_WINDS_CN, false);
        Boolean northVisible = root.getter.getBoolean(Source.Pref.GRIB_WINDS_NH, false);

        // if all hemisphere/ conus / us turned off, no need to parse
        if (!usVisible && !northVisible && !conusVisible) {
            // remove any existing graphics
            removeGraphics();
            // This empty result makes onNext clear the overlay again on the main thread.
            return array;
        }

        try {

            StringBuilder text = new StringBuilder();

            try {


                try (FileInputStream fis = new FileInputStream(windsPath);
                     BufferedReader br = new BufferedReader(new InputStreamReader(fis), 8192)) {

                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    // Lines are rejoined here and split again on newline below; split drops the
                    // trailing empty entry.
                    text.append(System.getProperty("line.separator"));
                }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }


            String txt = text.toString();
            String[] lines = txt.split("\\n");

            // The record type is the first character of a line and the location id is the next
            // two.
            Integer typeIndex = 0;

            // create array of data to parse
            ArrayList<String> typesToParse = new ArrayList<String>();

            if (usVisible) {
                // U, C and R are the region codes for the US, CONUS and north-hemisphere
                // preferences respectively.
                typesToParse.add("U");
            }

            if (conusVisible) {
                typesToParse.add("C");
            }

            if (northVisible) {
                typesToParse.add("R");
            }

            // need to parse each line into an array

            for (String str : lines) {

                // make sure it's not empty line
                if (str.length() >= 18) {
                    // check for type of data we need

                    String type = str.substring(typeIndex, 1);
                    if (typesToParse.contains(type)) {
                        // parse the string

                        Integer latStart = 3;
                        // Default layout, end-exclusive: latitude is columns 3 to 8 (6
                        // characters), longitude 9 to 15 (7 characters), and data starts at column
                        // 17.
                        Integer latEnd = 9;
                        Integer lonStart = 9;
                        Integer lonEnd = 16;
                        Integer dataIndex = 17;

                        String locationId = str.substring(typeIndex + 1, typeIndex + 3);

                        // depending on locationID, the lat-lon string is chopped up differently
                        if (locationId.equalsIgnoreCase("NE")) {

                            // only change is that data starts one character earlier
                            lonEnd = 16;
                            // Column 16 is skipped in the default layout but is read as data here.
                            dataIndex = 16;

                        } else if (locationId.equalsIgnoreCase("SE")) {
                            // 7 characters are lat, 5 are lon
                            latStart = 3;
                            // Data still starts at column 17 for this layout.
                            latEnd = 10;

                            lonStart = 10;
                            lonEnd = 15;
                        } else if (locationId.equalsIgnoreCase("SW")) {
                            // 7 characters are lat, 7 are lon
                            latStart = 3;
                            latEnd = 10;

                            lonStart = 10;
                            lonEnd = 17;

                            // With data at 18, a line of exactly 18 characters gives empty data,
                            // and renderWindsSymbols then skips that row.
                            dataIndex = 18;
                        }

                        String lat = str.substring(latStart, latEnd);
                        String lon = str.substring(lonStart, lonEnd);
                        // Data holds consecutive 9-character altitude blocks, which
                        // renderWindsSymbols indexes.
                        String data = str.substring(dataIndex);

                        HashMap<String, Object> attributes = new HashMap<String, Object>();
                        attributes.put("Data", data);
                        attributes.put("lat", lat);
                        attributes.put("lon", lon);

                        array.add(attributes);

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Cuts one altitude block out of each row's data, reads direction, speed and temperature from
     * it, and makes a Web Mercator graphic carrying those values plus a speed class code.
     */
    private ArrayList<Graphic> renderWindsSymbols(ArrayList<HashMap<String, Object>> array) {

        Integer alt = root.getter.getInt(Source.Pref.GRIB_WINDS_ALTITUDE_INT, 18);
        // Altitudes up to 41 map to block alt minus 3, so the default 18 gives block 15. Above 41
        // only 43, 45, 47, 49 and 51 are listed, mapping to blocks 39 to 43, and any other value
        // uses block 44.
        Integer tmpWithPrefix = alt - 3;

        if (alt > 41) {

            if (alt == 43) {
                tmpWithPrefix = 39;
            } else if (alt == 45) {
                tmpWithPrefix = 40;
            } else if (alt == 47) {
                tmpWithPrefix = 41;
            } else if (alt == 49) {
                tmpWithPrefix = 42;
            } else if (alt == 51) {
                tmpWithPrefix = 43;
            } else {
                tmpWithPrefix = 44;
            }
        }

        // each altitude block is 9 characters wide
        Integer dIndex = tmpWithPrefix * 9;
        // For example, block 15 is substring(135, 144) of Data.
        Integer dIndex1 = dIndex + 9;
        Integer speedStart = 3;
        Integer speedEnd = 6;

        ArrayList<Graphic> graphics = new ArrayList<Graphic>();

        for (HashMap<String, Object> arr : array) {

            HashMap<String, Object> attributes = new HashMap<String, Object>();
            String data = (String) arr.get("Data");
            String latStr = (String) arr.get("lat");
            String lonStr = (String) arr.get("lon");

            // Rows too short for the chosen block are skipped instead of throwing.
            if (data.length() < dIndex + 9) {
                continue;
            }

            data = data.substring(dIndex, dIndex1);

            // values of .05 are skipped
            String dir = data.substring(0, 3);
            String speed = data.substring(speedStart, speedEnd);
            // Within a block, direction is characters 0 to 2, speed 3 to 5 and temperature 6 to 8.
            String temp = data.substring(6);

            if (!dir.equalsIgnoreCase(".05")) {
                attributes.put("Direction", dir);
            }

            if (!speed.equalsIgnoreCase(".05")) {
                attributes.put("Speed", speed);
                // ADD SYMBOL to ATTRIBUTES
                String val = symbolForSpeed(speed);
                attributes.put("Symbol", val);
            }

            if (!temp.equalsIgnoreCase(".05")) {
                attributes.put("Temperature", temp);
            }

            double lat = Static.parseDouble(latStr);
            double lon = Static.parseDouble(lonStr);

            // --- convert to web mercator
            Point pnt = new Point(lon, lat, wgsSR);

            // A WGS84 point takes longitude as x, so lon comes first; projecting here puts the
            // graphic's geometry in Web Mercator.
            Point webPoint = (Point) GeometryEngine.project(pnt, webMerc);

            // A row whose three fields are all .05 yields no graphic at all.
            if (!attributes.isEmpty()) {
                Graphic g = new Graphic(webPoint, attributes);
                graphics.add(g);
            }
        }

        return graphics;
    }

    /**
     * Signs are stripped before parsing, so "+27" and "-27" both read as 27. A non-numeric string
     * throws NumberFormatException. For example, 27 knots gives "5" on the low-speed scale and "1"
     * on the default scale.
     */
    private String symbolForSpeed(String speed) {

        if (speed.contains("+")) {
            speed = speed.replace("+", "");
        }

        if (speed.contains("-")) {
            speed = speed.replace("-", "");
        }

        double knots = Double.parseDouble(speed );

        // The low-speed scale steps by 5 knots from 10 to 45; the default scale uses wider steps
        // from 30 to 150.
        Boolean useLowSpeed = root.getter.getBoolean(Source.Pref.GRIB_WINDS_LOWSLOW, false);

        if (useLowSpeed) {
            // 0 to 10 knots
            if (knots < 10) {
                return "1";
            }
            // 10 - 15 knots
            else if (knots < 15) {
                return "2";
            }
            // 15 - 20 knots
            else if (knots < 20) {
                return "3";
            }
            // 20 - 25 knots
            else if (knots < 25) {
                return "4";
            }
            // 25 - 30 knots
            else if (knots < 30) {
                return "5";
            }
            // 30 - 35 knots
            else if (knots < 35) {
                return "6";
            }
            // 35 - 40 knots
            else if (knots < 40) {
                return "7";
            }
            // 40-45 knots
            else if (knots < 45) {
                return "8";
            }
            // > 45 knots
            else {
                return "9";
            }

        } else {
            // > 0 - 30 knots
            if (knots < 30) {
                return "1";
            }
            // 30 - 40 knots
            else if (knots < 40) {
                return "2";
            }
            // 40 - 50 knots
            else if (knots < 50) {
                return "3";
            }
            // 50 - 60 knots
            else if (knots < 60) {
                return "4";
            }
            // 60 - 80 knots
            else if (knots < 80) {
                return "5";
            }
            // 80 - 100 knots
            else if (knots < 100) {
                return "6";
            }
            // 100 - 125 knots
            else if (knots < 125) {
                return "7";
            }
            // 125-150 knots
            else if (knots < 150) {
                return "8";
            }
            // > 150 knots
            else {
                return "9";
            }
        }


    }

    // MARK: Render Symbols

    private Renderer rendererForCurrentMapScale() {

        // select which symbols to create based on the wind barbs preference
        // Default is arrows/chevrons, unless told otherwise
        Boolean usesWindBarbs = root.getter.getBoolean(Source.Pref.USE_WINDBARBS, false);

        if (usesWindBarbs) {
            return windBarbsRenderer();
        } else {
            return arrowRenderer();
        }
    }

    /**
     * Builds 30 barb symbols named windbarb_md_005 through windbarb_md_150 in steps of 5 and
     * classes them on the Speed attribute, rotated by Direction. Each break's max is 2 above the
     * speed in its image name; for example, break 4 ends at 27 and uses windbarb_md_025.
     */
    private Renderer windBarbsRenderer() {
        // Wind barbs
        // create array of wind barb PictureMarkerSymbols (drawables)

        String windBarbs = "md";
        String prefix = "windbarb";
        String keyValue = null;

        ArrayList<Symbol> wBarbSyms = new ArrayList<Symbol>();

        // loop through bins, keying on integer * 5
        for (int i = 1; i < 31; i ++) {
            keyValue = String.format("%s_%s_%03d", prefix, windBarbs, i * 5);

            int imageResource = root.getResources().getIdentifier(keyValue, "drawable", root.getPackageName());
            // The cast requires every barb resource to be a bitmap drawable.
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(root, imageResource);

            PictureMarkerSymbol pms = new PictureMarkerSymbol(drawable);
            wBarbSyms.add(pms);
        }

        // the max num symbols is 30
        double[] keyValues = new double[]{7.0, 12.0, 17.0, 22.0, 27.0, 32.0, 37.0, 42.0,
                47.0, 52.0, 57.0, 62.0, 67.0,
                72.0, 77.0, 82.0, 87.0, 92.0,
                97.0, 102.0, 107.0, 112.0,
                117.0, 122.0, 127.0, 132.0,
                137.0, 142.0, 147.0, Double.MAX_VALUE};

        List<ClassBreaksRenderer.ClassBreak> classBreaks = new ArrayList<>();

        // keyValues and wBarbSyms share indexes, so both must keep 30 entries; the last max,
        // Double.MAX_VALUE, sends every higher speed to the 150 barb.
        for (int i = 0; i < 30; i ++) {
            ClassBreaksRenderer.ClassBreak oneClass = new ClassBreaksRenderer.ClassBreak();
            oneClass.setMaxValue(keyValues[i]);
            Symbol indexedSym = wBarbSyms.get(i);
            oneClass.setSymbol(indexedSym);

            classBreaks.add(oneClass);
        }

        ClassBreaksRenderer wBarbBreaks = new ClassBreaksRenderer("Speed", classBreaks);
        wBarbBreaks.setRotationExpression("[Direction]");

        return wBarbBreaks;
    }

    /**
     * Loads nine arrow images whose names follow the default-scale speed bins, and keys them on
     * the Symbol attribute that symbolForSpeed sets, with "1" for the first image and so on.
     */
    private Renderer arrowRenderer() {

        // by default, this must be arrow symbols

        // construct all arrow symbols, and populate in array
        // then create unique value renderer

        String scale = "lg";
        String prefix = "wind_speed_arrow";
        String imageName = null;

        String[] bins = new String[] {"0_30","30_40","40_50","50_60","60_80","80_100","100_125","125_150", "150_plus"};
        ArrayList<PictureMarkerSymbol> pmsCollection = new ArrayList<PictureMarkerSymbol>();

        for (int i = 0; i < 9; i ++) {
            imageName = String.format("%s_%s_%s", prefix, scale, bins[i]);

            int imageResource = root.getResources().getIdentifier(imageName, "drawable", root.getPackageName());
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(root, imageResource);

            // Missing drawables are skipped, so the collection can hold fewer than nine symbols.
            if (drawable != null) {
                try {
                    ListenableFuture<PictureMarkerSymbol> pms = PictureMarkerSymbol.createAsync(drawable);
                    // get() blocks until the symbol is created, so loading runs synchronously on
                    // the calling thread.
                    pmsCollection.add(pms.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // create the blank renderer
        UniqueValueRenderer windsRenderer = new UniqueValueRenderer(null, null, null, (Symbol) pmsCollection.get(0));
        windsRenderer.getFieldNames().add("Symbol");
        windsRenderer.setRotationExpression("[Direction]");

        // as long as arrow images were built, make renderer with them
        if (pmsCollection.size() == 9) {
            for (int i = 0; i < 9; i++) {
                List<Object> uniqueValues = new ArrayList<>();
                // These strings must match the codes "1" to "9" that symbolForSpeed returns.
                uniqueValues.add(Integer.toString(i + 1));

                // symbol values "1".."9" map to the arrow images in order
                UniqueValueRenderer.UniqueValue indexedUV = new UniqueValueRenderer.UniqueValue(null, null, pmsCollection.get(i),
                        uniqueValues);
                windsRenderer.getUniqueValues().add(indexedUV);
            }
        }

        return windsRenderer;
    }

    // MARK: Helpers
    private void removeGraphics() {
        // Acts on whichever overlay is current; it is called from onNext and from the early return
        // in parseWindsFile.
        if (gribWindsLayer != null) {
            gribWindsLayer.getGraphics().clear();
        }
    }

    /**
     * Swaps the symbol style on the existing overlay without reparsing; gribWindsLayer must be
     * non-null here.
     */
    void reloadRenderer(boolean withBarbs) {
        if (withBarbs) {
            gribWindsLayer.setRenderer(windBarbsRenderer());
        } else {
            gribWindsLayer.setRenderer(arrowRenderer());
        }

    }

    public void setRoot(Root root) {
        this.root = root;
    }

    /**
     * Hands over an existing overlay as the target for later parse results, without changing its
     * renderer or its visibility.
     */
    public void setGribWindsLayer(GraphicsOverlay gribWindsLayer) {
        this.gribWindsLayer = gribWindsLayer;
    }

    public GraphicsOverlay getGribWindsLayer() {
        return gribWindsLayer;
    }
}
