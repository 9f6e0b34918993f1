/*
 * Builds one airport from the DataSource row for an airport id, copying each recognised column
 * into public fields and reducing the two nearby-airport strings to lists of ids. It then fills
 * the FBOs, remarks, runways, procedures and frequencies with further DataSource queries keyed by
 * that id. Any exception during loading is printed and swallowed, so a failed load leaves a partly
 * filled object whose later fields stay null or zero. The remaining methods resolve the local path
 * and the server location of the airport diagram image and the AFD file, using the current merge
 * cycle from Static.
 */
package com.talnebex.go.airports.structs;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.talnebex.go.DataSource;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.appInitialization.Initialization;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.downloader.SimpleFileDownloader;
import com.talnebex.go.util.downloader.SimpleFileDownloaderCompletion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Airport {
    /**
     * Airport specific identifiers
     */
    public int key;
    public String id;
    public String state;

    /** Airport location and nearby airports
     */
    public double latitude;
    public double longitude;
    public String country;
    public String timezone;
    public double variance;
    public List<String> nearby;
    public List<String> nearby_alt;

    /**
     * Airport meta
     */
    public String name;
    public String city;
    public boolean is_jet;
    public String fuel;
    /**
     * These are boxed, so they stay null when their column is absent, while primitives such as
     * is_jet default to false and 0. has_afd is filled from the column named has_apd.
     */
    public Boolean aoe;
    public Boolean has_afd;
    public String afd;

    /**
     * Airport details
     */
    public double elevation;

    public List<FBO> fbos;
    public List<String> remarks;
    public List<Frequency> frequencies;

    public List<Runway> runways;
    /**
     * Set to the last element of the runway list that DataSource returns; this class does no
     * sorting of its own.
     */
    public Runway longestRunway;

    public List<Procedure> procedures;

    /**
     * The first procedure named "AIRPORT DIAGRAM" or "AERODROME CHART", compared without regard to
     * case; it stays null when none matches.
     */
    public Procedure airportDiagram;

    public Airport(String id_airport) {
        initWithCursor(id_airport);
    }

    private void initWithCursor(String id_airport) {
        Cursor cursor = null;
        try {
            cursor = DataSource.cursorForAirport(id_airport);
            // The return value is ignored. On an empty result the getters below throw, and the
            // catch blocks absorb that, leaving every field unset.
            cursor.moveToFirst();

            String[] columnNames = cursor.getColumnNames();
            String strnearby = "";
            String strnearbyalt = "";
            // Columns are matched by name without regard to case, so column order does not matter
            // and unrecognised columns are skipped.
            for (int i=0; i < columnNames.length; i++) {
                if (columnNames[i].equalsIgnoreCase("airport_key")) {
                    key = cursor.getInt(i);
                    continue;
                }
                if (columnNames[i].equalsIgnoreCase("state")) {
                    state = cursor.getString(i);
                    continue;
                }
                if (columnNames[i].equalsIgnoreCase("airport_id")) {
                    id = cursor.getString(i);
                    continue;
                }
                if (columnNames[i].equalsIgnoreCase("latitude")) {
                    latitude = cursor.getDouble(i);
                    continue;
                }
                if (columnNames[i].equalsIgnoreCase("longitude")) {
                    longitude = cursor.getDouble(i);
                    continue;
                }
                if (columnNames[i].equalsIgnoreCase("timezone")) {
                    timezone = cursor.getString(i);
                    continue;
                }

                if (columnNames[i].equalsIgnoreCase("variance")) {
                    variance = cursor.getDouble(i);
                    continue;
                }

                if (columnNames[i].equalsIgnoreCase("nearby_airports")) {
                    strnearby = cursor.getString(i);
                    continue;
                }
                if (columnNames[i].equalsIgnoreCase("nearby_alt_airports")) {
                    strnearbyalt = cursor.getString(i);
                    continue;
                }

                if (columnNames[i].equalsIgnoreCase("name")) {
                    name = cursor.getString(i);
                    continue;
                }
                if (columnNames[i].equalsIgnoreCase("city_name")) {
                    city = cursor.getString(i);
                    continue;
                }
                if (columnNames[i].equalsIgnoreCase("has_apd")) {
                    has_afd = cursor.getInt(i) == 1;
                    continue;
                }

                if (columnNames[i].equalsIgnoreCase("is_jet")) {
                    is_jet = cursor.getInt(i) == 1;
                    continue;
                }
                if (columnNames[i].equalsIgnoreCase("fuel")) {
                    fuel = cursor.getString(i);
                    continue;
                }
                if (columnNames[i].equalsIgnoreCase("aoe")) {
                    aoe = cursor.getInt(i) == 1;
                    continue;
                }

                if (columnNames[i].equalsIgnoreCase("elevation")) {
                    elevation = cursor.getDouble(i);
                    continue;
                }
                if (columnNames[i].equalsIgnoreCase("country")) {
                    country = cursor.getString(i);
                    continue;
                }
                if (columnNames[i].equalsIgnoreCase("afd")) {
                    afd = cursor.getString(i);
                    continue;
                }
            }

            // Entries are separated by "|" and only the text before the first "*" is kept, so
            // "AAA*1|BBB*2" gives [AAA, BBB]. An empty string gives a list holding one empty
            // string, and a null column value throws here and ends the load through the catch
            // below.
            String[] nearbyArray = strnearby.split("\\|");
            nearby = new ArrayList<>();
            for (String aNearbyArray : nearbyArray) {
                String[] aDiagnoArray = aNearbyArray.split("\\*");
                nearby.add(aDiagnoArray[0]);
            }

            String[] nearbyAltArray = strnearbyalt.split("\\|");
            nearby_alt = new ArrayList<>();
            for (String aNearbyAltArray : nearbyAltArray) {
                String[] aDiagnoAltArray = aNearbyAltArray.split("\\*");
                nearby_alt.add(aDiagnoAltArray[0]);
            }

            // These queries use this.id, so they must run after the column loop has set it.
            getFBOs();
            getRemarks();
            getRunways();
            getProcedures();
            getFrequencies();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) { e.printStackTrace();
        } finally {
            // Closes the cursor on every path, including after a swallowed exception.
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Returns null at once when the file is missing and the device is online, and starts a
     * background download. The completion runs only after a successful download, so the caller can
     * then call again to decode the file. A failed download does nothing, and a missing file while
     * offline makes decodeFile return null.
     */
    public Bitmap getAirportDiagram(final Runnable completion) {
        UserDefined dirs = new UserDefined(Static.root);
        String filepath = getAirportDiagramPath();
        File f = new File(filepath);
        Bitmap airportDiagram = null;

        if (!f.exists() && InetUtil.isConnected(com.talnebex.go.Static.root)) {
            // Removes the app root prefix from the local path and appends the rest to the server
            // base, so the server layout mirrors the local directory layout.
            final String urlString = Initialization.Urls.server + filepath.replace(dirs.root_app, "");
            // download file

            SimpleFileDownloaderCompletion sfdc = new SimpleFileDownloaderCompletion() {

                @Override
                public void downloadCompleted(String urlString, String filePath) {
                    if (completion != null) completion.run();
                }

                @Override
                public void downloadFailed(String urlString, Exception e) {

                }
            };

            SimpleFileDownloader dl = new SimpleFileDownloader(sfdc);
            dl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString, filepath);
        } else {
            airportDiagram = BitmapFactory.decodeFile(filepath);
        }

        return airportDiagram;
    }

    public String getAirportDiagramPath() {
        // For id "ABC" this yields the airport-diagram directory followed by "ABCapt.jpg".
        return Source.Dirs.Rebirth.airportdiagram + String.format("%sapt.jpg", this.id);
    }

    public File getAFD() {
        UserDefined dirs = new UserDefined(Static.root);
        // "0" is used as the cycle when the merge cycle or its afd entry is missing and reading it
        // throws NullPointerException.
        String aforazCycle = "0";

        try {
            aforazCycle = Static.getMergeCycle().afd.cycle;
        } catch (NullPointerException e) {
            // Do nothing
        }

        return new File(dirs.getAFD(aforazCycle, this.afd));
    }

    public String getAFDUrl() {
        try {
            String afazyCycle = Static.getMergeCycle().afd.cycle;

            // Returns the empty string on any failure, such as a missing merge cycle.
            return String.format("%sAFD/%s/%s", Initialization.Urls.server, afazyCycle, this.afd);
        } catch (Exception e) {
            return "";
        }
    }

    public void getProcedures() {
        procedures = DataSource.proceduresForAirport(this.id);
        // The loop stops at the first matching chart, so a later match never replaces it.
        if (procedures.size() > 0) {
            for (Procedure aProcedure : this.procedures) {
                if (aProcedure.name.equalsIgnoreCase("AIRPORT DIAGRAM") || aProcedure.name.equalsIgnoreCase("AERODROME CHART")) {
                    airportDiagram = aProcedure;
                    break;
                }
            }
        }
    }

    public void getRunways() {
        runways = DataSource.runwaysForAirport(this.id);
        // An empty list leaves longestRunway null.
        if (this.runways.size() > 0) longestRunway = runways.get(this.runways.size() - 1);
    }

    public void getFrequencies() {
        frequencies = DataSource.frequenciesForAirport(id);
    }

    public void getRemarks() {
        remarks = DataSource.remarksForAirport(id);
    }

    public void getFBOs() {
        fbos = DataSource.fbosForAirport(id);
    }

}
