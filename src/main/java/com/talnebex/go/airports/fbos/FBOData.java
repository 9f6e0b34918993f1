/*
 * Keeps one shared pair of fuel-price string lists, read from two files in the fltdeckguide
 * directory whose names carry the timestamp saved in preferences. getInstance creates the instance
 * on first use. It can start a background download when isExpired reports stale data, and it loads
 * the files when the first list is still unset. The download runs on a thread pool, so the load in
 * the same call reads files for whatever timestamp is stored at that moment.
 */
package com.talnebex.go.airports.fbos;

import android.os.AsyncTask;

import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.fuelprices.FuelPricesDownload;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;

public class FBOData {

    private static FBOData instance = null;

    private ArrayList<String> fuelPriceList0, fuelPriceList1;

    public static FBOData getInstance(boolean checkExpired) {

        if (instance == null) {
            instance = new FBOData();
        }

        if (checkExpired && instance.isExpired()) {
            instance.downloadFuelPrices();
        }

        // Only the first list is tested. Once it is set, later calls skip reading even if the
        // second list is still null.
        if (instance.fuelPriceList0 == null) {
            instance.loadFiles();
        }

        return instance;
    }

    private FBOData() {

    }

    public boolean isExpired() {

        // A missing preference gives -1, which lies far in the past, so the age check below cannot
        // pass.
        final long timeStampMillis = Long.parseLong(Static.root.getter.getString(Source.Pref.FUELPRICE_TIMESTAMP, "-1"));

        File fltdeckguide = new File(Source.Dirs.fltdeckguide);

        boolean expired = true;

        String[] list = fltdeckguide.list();

        // An unlistable directory reports expired, so a download is started.
        if (list == null) {
            return true;
        }

        boolean weGotTheTimestamp = false;
        boolean weGotTheRef = false;

        if (fltdeckguide.exists() && fltdeckguide.isDirectory()) {

            if (fltdeckguide.list() == null || fltdeckguide.list().length <= 0) {
                weGotTheTimestamp = false;
                weGotTheRef = false;
            } else {
                for (String filename : fltdeckguide.list()) {
                    // Any digits match here, not only the stored timestamp, so files with a
                    // different timestamp still count as present.
                    if (filename.matches("_fp0\\.[\\d]+\\.ref")) {
                        weGotTheTimestamp = true;
                    }
                    if (filename.matches("_fp1\\.[\\d]+\\.ref")) {
                        weGotTheRef = true;
                    }

                    if (weGotTheRef && weGotTheTimestamp) { break; }
                }
            }
            if (!weGotTheTimestamp || !weGotTheRef) {
                expired = true;
            } else if (System.currentTimeMillis() - timeStampMillis < 21_600_000) {
                expired = false;
            }
        }

        return expired;
    }

    private void loadFiles() {

        String timestamp = Static.root.getter.getString(Source.Pref.FUELPRICE_TIMESTAMP, "-1");

        this.fuelPriceList0 = Libs.readListFile(Source.Dirs.fltdeckguide + "_fp0." + timestamp + ".ref");
        this.fuelPriceList1 = Libs.readListFile(Source.Dirs.fltdeckguide + "_fp1." + timestamp + ".ref");

    }

    public ArrayList<String> getList0() {

        // An absent list reads as a new empty list, so callers never get null. A loaded list is
        // returned itself, so changes made to it by callers affect the stored list.
        if (fuelPriceList0 == null) {
            return new ArrayList<>();
        } else {
            return fuelPriceList0;
        }
    }

    public ArrayList<String> getList1() {

        if (fuelPriceList1 == null) {
            return new ArrayList<>();
        } else {
            return fuelPriceList1;
        }
    }

    public void setList0(ArrayList<String> fuelPriceList0) {
        this.fuelPriceList0 = fuelPriceList0;
    }

    public void setList1(ArrayList<String> fuelPriceList1) {
        this.fuelPriceList1 = fuelPriceList1;
    }

    public void downloadFuelPrices() {
        new FuelPricesDownload(Static.root).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
