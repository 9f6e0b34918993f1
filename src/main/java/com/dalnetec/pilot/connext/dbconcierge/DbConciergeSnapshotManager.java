/*
 * Fetches a snapshot of the account's devices, offered issues and installs from the concierge
 * service and stores it. start sends one request at a time and keeps it in running; the completion
 * is posted to the database manager's thread, where finish checks that the request is still the
 * current one, sorts any failure into a Failure value, and otherwise hands the parsed JSON to
 * store. store writes issues and installs to the database as it reads them and swaps in the new
 * device models only at the end. A good snapshot then records its time, refreshes the
 * installed-issue model and tells the screens that download states changed.
 */
package com.dalnetec.pilot.connext.dbconcierge;

import android.net.Uri;

import com.dalnetec.net.BodyAsByteProcessor;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.net.HttpRequestFutureListener;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.PilotPreferences;
import com.dalnetec.pilot.connext.dbconcierge.database.DbConciergeNewDatabaseManager;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAuxiliaryAvdbFiles;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAvdbFile;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAvdbIssue;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygAvdbIssueManifest;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygDevice;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygDeviceAvdbSeries;
import com.dalnetec.pilot.connext.dbconcierge.flygarmin.FlygDeviceAvdbType;
import com.dalnetec.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes snapshots of the account's devices and the database issues offered for them from the
 * database concierge service at the address of the preference PREF_KEY_DBC_ADDRESS (path
 * /snapshot, JSON: devices[id, avdbTypes[id, name, series[id, region]]], issues[seriesId,
 * typeId, typeName, name, effective, invalid, files[url], auxFiles[url, zip]], installed[deviceId,
 * typeId, seriesId, issue, installDate, effective, invalid]) and stores them in the database.
 */
public class DbConciergeSnapshotManager {
    private static final String TAG = DbConciergeSnapshotManager.class.getSimpleName();

    /**
     * NONE after a stored snapshot; CONNECTIVITY for a missing address or any unsuccessful reply
     * other than 401 or 403; AUTHENTICATION for 401, 403 or failForAuthentication; SERVICE when
     * the body is not readable JSON.
     */
    public enum Failure {
        NONE,
        CONNECTIVITY,
        AUTHENTICATION,
        SERVICE
    }

    /** The devices of the last good snapshot, by id. */
    public static class Models {
        private final Map<Integer, FlygDevice> devices;

        Models(Map<Integer, FlygDevice> devices) {
            // Wrapped read-only; store builds a fresh map for every snapshot, so a published map
            // is not changed again here.
            this.devices = Collections.unmodifiableMap(devices);
        }

        public Map<Integer, FlygDevice> getDevices() {
            return devices;
        }
    }

    private final DbConciergeNewDatabaseManager databaseManager;
    /**
     * Starts empty, so callers get an empty device map before the first good snapshot; it is
     * replaced whole, never edited.
     */
    private volatile Models currentModels = new Models(new LinkedHashMap<Integer, FlygDevice>());
    /**
     * Non-null while a request is outstanding; finish also uses it as an identity token to tell
     * the current request from a stale one.
     */
    private volatile HttpRequestFuture<byte[]> running;
    private volatile Failure lastFailure = Failure.NONE;

    public DbConciergeSnapshotManager(DbConciergeNewDatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    public Models getCurrentModels() {
        return currentModels;
    }

    public boolean isRunning() {
        return running != null;
    }

    public void failForConnectivity() {
        fail(Failure.CONNECTIVITY);
    }

    public void failForAuthentication() {
        fail(Failure.AUTHENTICATION);
    }

    /**
     * Clearing running is what lets the next start send a new request.
     */
    private void fail(Failure failure) {
        lastFailure = failure;
        running = null;
        Log.w(TAG, "snapshot failed: " + failure);
    }

    public synchronized void start(boolean userRequested) {
        // A start while a request is outstanding is ignored, so repeated starts share one request.
        if (running != null) {
            return;
        }
        // The attempt time is saved before the address check, so attempts that fail at once still
        // count as attempts.
        PilotApplication.getSharedPreferences().edit()
                .putLong(PilotPreferences.PREF_DBC_LAST_SNAPSHOT_TIMESTAMP_ATTEMPT, System.currentTimeMillis()).apply();
        String address = PilotApplication.getSharedPreferences().getString(PilotPreferences.PREF_KEY_DBC_ADDRESS, null);
        // With no address there is nothing to ask, so this counts as a connectivity failure and no
        // request is made.
        if (address == null || address.isEmpty()) {
            failForConnectivity();
            return;
        }
        // The segment snapshot is appended to whatever path the address already has, with
        // requested=user or requested=auto as the query.
        Uri uri = Uri.parse(address).buildUpon().appendPath("snapshot")
                .appendQueryParameter("requested", userRequested ? "user" : "auto").build();
        final HttpRequestFuture<byte[]> future = PilotApplication.getHttpRequestManager()
                .submitRequest(PilotApplication.getHttpRequestFactory().createRequest(uri), new BodyAsByteProcessor());
        // Set before the listener is added, so a completion that is reported straight away still
        // finds running equal to this future.
        running = future;
        future.addListener(new HttpRequestFutureListener<byte[]>() {
            @Override
            public void operationComplete(final HttpRequestFuture<byte[]> f) {
                // Posted to the database thread, so parsing and every database write in store run
                // there.
                databaseManager.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the future this start created alongside the completed one; finish
                        // compares the first against running.
                        finish(future, f);
                    }
                });
            }
        });
    }

    public synchronized void stop() {
        HttpRequestFuture<byte[]> future = running;
        // Cleared before the cancel, so the cancelled request's finish fails the identity check
        // and changes nothing.
        running = null;
        if (future != null) {
            future.cancel();
        }
    }

    private synchronized void finish(HttpRequestFuture<byte[]> started, HttpRequestFuture<byte[]> f) {
        // A completion for a request that stop dropped, or that a later start replaced, is
        // ignored.
        if (running != started) {
            return;
        }
        if (f.isCancelled()) {
            running = null;
            return;
        }
        if (!f.isSuccessfulResponse() || f.getProcessedResult() == null) {
            // Example: a 403 reply gives AUTHENTICATION; a 500 reply, or a success with no body,
            // gives CONNECTIVITY.
            fail(f.getResponseStatusCode() == 401 || f.getResponseStatusCode() == 403 ? Failure.AUTHENTICATION : Failure.CONNECTIVITY);
            return;
        }
        try {
            // The body is decoded as UTF-8. If store throws partway, rows already written stay in
            // the database, but currentModels keeps the previous devices because it is set only at
            // store's end.
            store(new JSONObject(new String(f.getProcessedResult(), StandardCharsets.UTF_8)));
            lastFailure = Failure.NONE;
            running = null;
            // This success time is what readLastSnapshotTimestampSuccessFromSharedPref returns.
            PilotApplication.getSharedPreferences().edit()
                    .putLong(PilotPreferences.PREF_DBC_LAST_SNAPSHOT_TIMESTAMP, System.currentTimeMillis()).apply();
            // This posts to the database thread we are already on, so the recompute runs after
            // this method returns.
            databaseManager.updateAircraftStatusModel();
            databaseManager.updateDownloadState();
        } catch (JSONException e) {
            Log.w(TAG, "unreadable snapshot", e);
            fail(Failure.SERVICE);
        }
    }

    /** Stores a snapshot: devices become the current models, issues and installs go to the database. */
    void store(JSONObject snapshot) throws JSONException {
        // Insertion-ordered; a device id that appears twice keeps its first position but takes the
        // later entry's value.
        Map<Integer, FlygDevice> devices = new LinkedHashMap<Integer, FlygDevice>();
        JSONArray jd = snapshot.optJSONArray("devices");
        // A missing array is skipped, while a missing required field (id, name, seriesId, typeId,
        // url) throws JSONException and ends the whole snapshot as a SERVICE failure.
        for (int i = 0; jd != null && i < jd.length(); i++) {
            JSONObject d = jd.getJSONObject(i);
            List<FlygDeviceAvdbType> types = new ArrayList<FlygDeviceAvdbType>();
            JSONArray jt = d.optJSONArray("avdbTypes");
            for (int t = 0; jt != null && t < jt.length(); t++) {
                JSONObject type = jt.getJSONObject(t);
                List<FlygDeviceAvdbSeries> series = new ArrayList<FlygDeviceAvdbSeries>();
                JSONArray js = type.optJSONArray("series");
                for (int s = 0; js != null && s < js.length(); s++) {
                    // A missing region becomes null.
                    series.add(new FlygDeviceAvdbSeries(js.getJSONObject(s).getInt("id"), js.getJSONObject(s).optString("region", null)));
                }
                types.add(new FlygDeviceAvdbType(type.getInt("id"), type.optString("name", null), series));
            }
            devices.put(d.getInt("id"), new FlygDevice(d.getInt("id"), types));
        }
        JSONArray ji = snapshot.optJSONArray("issues");
        for (int i = 0; ji != null && i < ji.length(); i++) {
            JSONObject is = ji.getJSONObject(i);
            // Offered issues carry an install date of 0; missing effective or invalid dates become
            // 0.
            FlygAvdbIssue issue = new FlygAvdbIssue(is.getString("name"), is.getInt("seriesId"), 0L,
                    is.optLong("effective"), is.optLong("invalid"));
            List<FlygAvdbFile> files = new ArrayList<FlygAvdbFile>();
            JSONArray jf = is.optJSONArray("files");
            for (int f = 0; jf != null && f < jf.length(); f++) {
                files.add(new FlygAvdbFile(jf.getJSONObject(f).getString("url")));
            }
            List<FlygAuxiliaryAvdbFiles> aux = new ArrayList<FlygAuxiliaryAvdbFiles>();
            JSONArray ja = is.optJSONArray("auxFiles");
            for (int a = 0; ja != null && a < ja.length(); a++) {
                aux.add(new FlygAuxiliaryAvdbFiles(ja.getJSONObject(a).getString("url"), ja.getJSONObject(a).optBoolean("zip")));
            }
            // The manifest is keyed by series id and issue name, matching the primary key of the
            // issues rows.
            databaseManager.addIssue(new FlygAvdbIssueManifest(issue.getSeriesId(), issue.getName()), is.getInt("typeId"),
                    is.optString("typeName", null), issue, files, aux);
        }
        JSONArray jn = snapshot.optJSONArray("installed");
        for (int i = 0; jn != null && i < jn.length(); i++) {
            JSONObject in = jn.getJSONObject(i);
            // Installed rows are keyed by device and series, so a later entry for the same pair
            // replaces an earlier one.
            databaseManager.setInstalled(in.getInt("deviceId"), in.getInt("typeId"), new FlygAvdbIssue(in.getString("issue"),
                    in.getInt("seriesId"), in.optLong("installDate"), in.optLong("effective"), in.optLong("invalid")));
        }
        // Published last, and only when every device, issue and install was read without an
        // exception.
        currentModels = new Models(devices);
    }
}
