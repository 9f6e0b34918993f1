/*
 * Counts how often named screens and features are used, keeping one serialized map per day, and
 * uploads past days as comma-separated rows. dataReceived adds a hit to a "name:hits" entry in
 * today's file. When online, configureAnalytics first stamps today's file with the app version and
 * then uploads every file not named for today. uploadData turns each day's map into a row by
 * placing counts at fixed column indexes, deletes the file and appends the row to the analytics
 * URL. All of these name the current day's file through dateWithoutTime, so they agree on it.
 */
package com.talnebex.go.analytics;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.CrashlyticsUtil;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.retrofit.ApiUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Analytics {

    private static String username, versionNumber;
    /**
     * Row template split on commas in uploadData: index 0 becomes the username, index 1 the file's
     * day, and each later zero is a counter column filled by index from
     * replaceViewNameWithArrayIndex; columns with no data stay 0.
     */
    private String recordQuery = "Username,Date,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
    /**
     * Created eagerly when the class loads; with the constructor private, getInstance always
     * returns this one object.
     */
    private static Analytics instance = new Analytics();


    private Analytics() {
    }

    public static Analytics getInstance() {
        return instance;
    }

    /**
     * Does nothing offline. setVersionNumber runs first so today's file holds the current version;
     * uploadData then skips that file because its name contains today's date, so it keeps
     * collecting hits.
     */
    public void configureAnalytics() {
        if (InetUtil.isConnected(Static.root)) {
            setVersionNumber();
            uploadData();
        }
    }

    /**
     * Appends the row to the analytics URL and returns at once; the call runs asynchronously and
     * both callbacks are empty, so the outcome is not acted on. If building the request throws
     * IllegalArgumentException, the full URL and the exception are logged through CrashlyticsUtil
     * instead.
     */
    private void submitQuery(String query) {
        try {
            final String submitURL = Source.Urls.analyticsUrl() + query;

            ApiUtils.getS3Service().postAnalytics(submitURL).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(
                        Call<ResponseBody> call,
                        Response<ResponseBody> response
                ) {

                }

                @Override
                public void onFailure(
                        Call<ResponseBody> call,
                        Throwable t
                ) {
                }

            });

        } catch (IllegalArgumentException ex) {
            CrashlyticsUtil.logMessage("url: " + Source.Urls.analyticsUrl() + query);
            CrashlyticsUtil.logException(ex);
        }
    }

    /**
     * Stores the installed version name in today's file under VersionNumber, keeping the entry's
     * existing hit count or 0 for a new entry, so a stored "old:0" becomes "<versionName>:0". Any
     * exception, such as a failed package lookup or a malformed entry, is printed and the file is
     * not rewritten.
     */
    private void setVersionNumber() {
        File file = new File(new UserDefined(Static.root).analytics);

        // Creates the analytics folder and any missing parents so the day file can be written into
        // it.
        if (!file.exists()) {
            file.mkdirs();
        }

        File data =
                new File(file + File.separator + dateWithoutTime(null) + ".dat");

        HashMap<String, Object> objectHashMap;
        if (data.exists()) {
            objectHashMap = Libs.deserializeObject(data);
        } else {
            objectHashMap = new HashMap<>();
        }

        try {
            PackageInfo info =
                    Static.root
                            .getPackageManager()
                            .getPackageInfo(Static.root.getPackageName(), 0);

            AnalyticsObject versionNumberObject;

            if (objectHashMap.containsKey("VersionNumber")) {
                Object o = objectHashMap.get("VersionNumber");

                // Entries have the form "name:count": index 0 of the split is the name, index 1
                // the count.
                String n = o.toString()
                        .split("\\:")[0];

                int c =
                        Integer.parseInt(o.toString()
                                .split("\\:")[1]);

                versionNumberObject = new AnalyticsObject(n, c);
            } else {
                versionNumberObject = new AnalyticsObject(null, 0);
            }

            // Only the name changes; the hit count is carried over, not incremented.
            versionNumberObject.setObject(info.versionName);
            objectHashMap.put("VersionNumber", versionNumberObject.toString());


            Libs.serializeObject(objectHashMap, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips any file whose name contains today's date, so the current day keeps collecting; every
     * other day file becomes one row.
     */
    private void uploadData() {
        File file = new File(new UserDefined(Static.root).analytics);
        // File.list returns null when the folder is missing or unreadable, and then nothing is
        // uploaded.
        String[] files = file.list();

        if (files != null) {
            for (String object : files) {
                if (!object.contains(dateWithoutTime(null))) {
                    File data = new File(file + File.separator + object);

                    if (data.exists()) {
                        HashMap<String, Object> objectHashMap = Libs.deserializeObject(data);
                        // A fresh list is built from the template for each file, so counts from
                        // one day never carry into the next row.
                        String recordQueryArray = recordQuery;

                        ArrayList<Object>
                                list =
                                new ArrayList<>();

                        try {
                            list.addAll(Arrays.asList(recordQueryArray.split("\\,")));
                        } catch (ArrayIndexOutOfBoundsException e1) {
                            e1.printStackTrace();
                            return;
                        }

                        // Each counter key goes into its own column; VersionNumber, in any letter
                        // case, is skipped.
                        for (String viewName : objectHashMap.keySet()) {

                            if (viewName.equalsIgnoreCase("VersionNumber")) {
                                continue;
                            }

                            Object value = objectHashMap.get(viewName);

                            int count = 0;
                            String name;

                            // A value with no colon leaves the name empty and the count at 0.
                            try {
                                name = value.toString().split("\\:")[0];
                                count = Integer.parseInt(value.toString()
                                        .split("\\:")[1]);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                name = "";
                            }

                            int position;

                            // Example: key "Maps" gives "4", so its count replaces the zero at
                            // list index 4. A key with no mapping gives "" and position 0, which
                            // the username overwrites below, so its count does not reach the row.
                            position = !replaceViewNameWithArrayIndex(viewName).equals("")
                                    ? Integer.parseInt(replaceViewNameWithArrayIndex(viewName))
                                    : 0;


                            AnalyticsObject analytics = new AnalyticsObject(name, count);
                            // Removing and then adding at the same index replaces that element
                            // without shifting the others.
                            list.remove(position);
                            list.add(position, String.valueOf(analytics.hits));

                        }

                        // The active username is sent as it is, except that exactly "pilot" is
                        // sent as "PILOT".
                        String username = !Static.active_username().equals("pilot") ?
                                Static.active_username() :
                                "PILOT";

                        list.remove(0);
                        list.add(0, username);

                        // Index 1 becomes the file's day, its name without ".dat"; the upload day
                        // is then appended as a final column.
                        list.remove(1);
                        list.add(1, object.toString().replace(".dat", ""));

                        list.add(dateWithoutTime(null));

                        String parameters = TextUtils.join(",", list.toArray());

                        // The file is deleted before the request is queued, and the callbacks do
                        // nothing, so a row that fails to post is not kept for another attempt.
                        data.delete();

                        // All spaces are removed from the row, including any in the username,
                        // before it is appended to the URL.
                        submitQuery(parameters.replace(" ", ""));
                    } else {
                        // A listed file that no longer exists ends the whole loop, so the
                        // remaining files wait for the next call.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds one hit for the key in today's file by reading the whole map, updating one entry and
     * writing it back. Example: with no "Weather" entry the value becomes "Weather:1"; the next
     * call reads 1 and stores "Weather:2". It needs no network, only local storage.
     */
    public static void dataReceived(String object) {
        File file =
                new File(new UserDefined(Static.root).analytics
                        + File.separator
                        + dateWithoutTime(null)
                        + ".dat");

        HashMap<String, Object> objectHashMap;
        if (file.exists()) {
            objectHashMap = Libs.deserializeObject(file);
        } else {
            objectHashMap = new HashMap<>();
        }

        AnalyticsObject analytics;

        if (objectHashMap.containsKey(object)) {
            Object o = objectHashMap.get(object);

            String n = o.toString()
                    .split("\\:")[0];

            int c = Integer.parseInt(o.toString()
                    .split("\\:")[1]);

            analytics = new AnalyticsObject(n, c);
        } else {
            analytics = new AnalyticsObject(null, 0);
            analytics.hits = 0;
        }

        // The key is stored as the name, so the saved name always matches its key.
        analytics.object = object;
        analytics.hits++;

        objectHashMap.put(object, analytics.toString());


        Libs.serializeObject(objectHashMap, file);
    }

    /**
     * Maps a view name, ignoring case, to its column index in recordQuery as text, from "2" to
     * "31"; the first matching branch wins, and any other name returns "", which uploadData treats
     * as index 0.
     */
    private String replaceViewNameWithArrayIndex(String viewName) {
        return viewName.equalsIgnoreCase("TalneBex.com") ? "2" :
                viewName.equalsIgnoreCase("Airports") ? "3" :
                        viewName.equalsIgnoreCase("Maps") ? "4" :
                                viewName.equalsIgnoreCase("NavLogs") ? "5" :
                                        viewName.equalsIgnoreCase("Checklists") ? "6" :
                                                viewName.equalsIgnoreCase("Binders") ? "7" :
                                                        viewName.equalsIgnoreCase("Weather") ? "8" :
                                                                viewName.equalsIgnoreCase("Tracking") ? "9" :
                                                                        viewName.equalsIgnoreCase("Tools") ? "10" :
                                                                                viewName.equalsIgnoreCase("ScratchPad") ? "11" :
                                                                                        viewName.equalsIgnoreCase("Downloads") ? "12" :
                                                                                                viewName.equalsIgnoreCase("Logged In") ? "13" :
                                                                                                        viewName.equalsIgnoreCase("Settings") ? "14" :
                                                                                                                viewName.equalsIgnoreCase("Satellite") ? "15" :
                                                                                                                        viewName.equalsIgnoreCase("Topographic") ? "16" :
                                                                                                                                viewName.equalsIgnoreCase("Shaded Relief") ? "17" :
                                                                                                                                        viewName.equalsIgnoreCase("Street") ? "18" :
                                                                                                                                                viewName.equalsIgnoreCase("App Crashes") ? "19" :
                                                                                                                                                        viewName.equalsIgnoreCase("Sectional") ? "20" :
                                                                                                                                                                viewName.equalsIgnoreCase("HUD Displayed") ? "21" :
                                                                                                                                                                        viewName.equalsIgnoreCase("Settings") ? "22" :
                                                                                                                                                                                viewName.equalsIgnoreCase("Speed") ? "23" :
                                                                                                                                                                                        viewName.equalsIgnoreCase("Jet High") ? "24" :
                                                                                                                                                                                                viewName.equalsIgnoreCase("Victor Low") ? "25" :
                                                                                                                                                                                                        viewName.equalsIgnoreCase("TACs") ? "26" :
                                                                                                                                                                                                                viewName.equalsIgnoreCase("Helicopter") ? "27" :
                                                                                                                                                                                                                        viewName.equalsIgnoreCase("Max Altitude") ? "28" :
                                                                                                                                                                                                                                viewName.equalsIgnoreCase("Version Number") ? "29" :
                                                                                                                                                                                                                                        viewName.equalsIgnoreCase("Ad") ? "30" :
                                                                                                                                                                                                                                                viewName.equalsIgnoreCase("Split Screen") ? "31" :
                                                                                                                                                                                                                                                        "";
    }

    /**
     * Formats the day in the default time zone as year-month-day joined by hyphens, with null
     * meaning now. The result names day files and is the text uploadData checks for to skip
     * today's file.
     */
    private static String dateWithoutTime(Date date) {

        if (date == null) {
            date = new Date();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

        return sdf.format(date).replace("/", "-");
    }

}
