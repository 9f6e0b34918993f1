/*
 * Drives app start-up once the root screen is attached. When online it fetches the merge manifest
 * JSON, saves it to disk and to Static, then switches to a login request before checking whether
 * an airports database is missing or out of date; when offline or on failure it falls back to the
 * saved manifest instead. Once a cycle is available, onMergeComplete sends the launch intent (deep
 * link, opened file, push notification, map migration) to a screen, moves legacy map folders and
 * starts ad downloading. The root field set by onTakeView is used by every dialog and routing
 * step, so onTakeView must run first.
 */
package com.talnebex.go.appInitialization;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.adverts.AdDownloader;
import com.talnebex.go.appInitialization.garmin.GarminStateService;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.downloadsXML.DownloadsXMLManager;
import com.talnebex.go.downloadsXML.TypeTranslator;
import com.talnebex.go.login.LoginRepository;
import com.talnebex.go.maps.navaid.CustomWaypoint;
import com.talnebex.go.maps.navaid.CustomWaypointManager;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.retrofit.ApiUtils;
import com.google.gson.JsonElement;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RootPresenter {

    /**
     * Created anew by each downloadMerge call to hold the manifest subscription, and disposed in
     * doFinally when that chain ends.
     */
    private CompositeDisposable disposables;
    /**
     * Activity used as context for dialogs, storage paths and navigation; it is null until
     * onTakeView runs, and most methods below dereference it without a check.
     */
    private Root root;

    //Called when the view loads
    public void onTakeView(Root root) {
        this.root = root;
        if (root != null) {
            if (InetUtil.isConnected(root)) {
                downloadMerge();
            } else {
                // Offline: the cycle is read from the previously saved manifest and launch routing
                // continues, but the missing-database and update checks in onMergeDownloaded are
                // skipped. If reading fails, the exception is only printed and no screen is
                // chosen.
                try {
                    Static.setMergeCycleWithPath(Initialization.Paths.mergeNumberPath);
                    onMergeComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * There is no database on the device.
     * Present the user with a dialog that gives them a download dialog.
     */
    private void noDatabaseDialog() {
        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Critical Error");
        builder.setMessage("The Airports Database was not found on the device.\nYou must download the database to proceed.");
        // Not cancelable, so the user must pick a button; Close just dismisses and leaves the app
        // without a database.
        builder.setCancelable(false);
        builder.setPositiveButton("Download Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Connectivity is checked again at click time; when offline the dialog stays open,
                // because dismiss is only reached in the else branch.
                if (!InetUtil.isConnected(Static.root)) {
                    CTToast.showStatusMessage(Static.root, "No Internet Connection");
                } else {
                    try {
                        // The cycle can still be unset if the manifest write failed, so it is
                        // loaded from the saved file before parsing. A missing file or non-numeric
                        // cycle lands in the catch, and the dialog is still dismissed.
                        if (Static.getMergeCycle() == null)
                            Static.setMergeCycleWithPath(Initialization.Paths.mergeNumberPath);

                        int cycle = Integer.parseInt(Static.getMergeCycle().airports_db.cycle);
                        root.switchToDownloadsFragment(Initialization.createDatabaseDownloadItem(cycle));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Showing a dialog on a finishing activity fails on Android, so creation is skipped then.
        if (root != null && !root.isFinishing())
            builder.create().show();
    }

    /**
     * There is an update available to download.
     * Advise the user of such and present options to bring up list of downloads in downloads fragment.
     *
     * @param cycle the latest airport database cycle
     */
    private void databaseUpdateDialog(final int cycle) {
        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("There is a new Airport Database available.");
        builder.setCancelable(true);
        // The item order must match the switch below: index 0 downloads, index 1 closes.
        builder.setItems(new CharSequence[]
                        {"Download Update", "Close"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                try {
                                    root.switchToDownloadsFragment(Initialization.createDatabaseDownloadItem(cycle));
                                } catch (NullPointerException e) {
                                    root.switchToDownloadsFragment(Initialization.createDatabaseDownloadItem(421));
                                }
                                dialog.dismiss();
                                break;
                            case 1: // Close
                                dialog.dismiss();
                                break;
                        }
                    }
                });
        if (root != null && !root.isFinishing())
            builder.create().show();
    }

    // Background API calls to retrieve merge manifest JSON file.
    // This file contains cycle information and urls for downloadables.
    private void downloadMerge() {
        // Runs user encryption on AsyncTask's shared background executor, with no ordering
        // relative to the manifest request below.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                LoginRepository.Companion.getInstance(root).encryptUsers();
            }
        });

        disposables = new CompositeDisposable();

        // The manifest is fetched and saved on the io scheduler, then the stream is replaced by
        // the login observable, so the Observer receives login results on the main thread rather
        // than the manifest.
        ApiUtils.getS3Service().getMergeNumbers(Initialization.Urls.mergeNumberUrl)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<JsonElement, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(JsonElement jsonElement) throws Exception {

                        // Take the merge number json and write it to disk.
                        File file = new File(Initialization.Paths.mergeNumberPath);
                        // we only need to assign the global var if the write was successful
                        if (Libs.writeStringToFile(file, jsonElement.getAsJsonObject().toString())) {
                            Static.setMergeCycle(jsonElement.getAsJsonObject().toString());
                        }
                        return createLoginObservable();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        disposables.dispose();
                        disposables.clear();
                    }
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean success) {
                        onMergeDownloaded();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any network, parse or login error still lets the app open: the saved
                        // manifest is loaded if nothing is in memory, then routing proceeds as in
                        // the offline case.
                        try {
                            if (Static.getMergeCycle() == null)
                                Static.setMergeCycleWithPath(Initialization.Paths.mergeNumberPath);
                            onMergeComplete();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so any database dialog is created before the launch
                        // screen is chosen.
                        onMergeComplete();
                    }
                });

    }


    // called once the merge cycle is available, whether downloaded or read from disk
    private void onMergeComplete() {
        // Only the first matching case applies, in this order: a data URI, then a non-null
        // push-notification extra, then the map-migration flag, otherwise the airports screen.
        Intent myIntent = root.getIntent();
        Uri data = myIntent.getData();
        Bundle extras = myIntent.getExtras();
        if (data != null) {
            displayIntentFilter(data);
        } else if (extras != null && extras.containsKey("push-notification") && extras.get("push-notification") != null) {
            root.handlePushNotification(extras);
        } else if (GarminStateService.getInstance().appStateInfo.getMigrateMaps()) {
            root.switchToDownloadsFragmentAndMigrate();
        } else {
            root.displayAirportsFragment();
        }
        transferMapsDir();

        // Only the constructor is called; the instance is not kept.
        AdDownloader gatherer = new AdDownloader(root);
    }


    // called after successful merge download
    private void onMergeDownloaded() {
        try {
            // No databases
            File dbDir = new File(Initialization.Paths.airportsDatabasePath);
            // An existing but empty directory gives the missing-database dialog. If the directory
            // is absent, list() is null, so the else branch runs, the null listFiles() makes the
            // loop throw, and the catch swallows it, so no dialog appears.
            if (dbDir.list() != null && dbDir.list().length == 0) {
                noDatabaseDialog();
            }
            // Check current db cycle number against database downloads
            else {
                // Each entry name is converted with Static.intFromString and compared with the
                // manifest cycle; a single match marks the installed database current, otherwise
                // the update dialog offers that cycle.
                int cycle = Static.intFromString(Static.getMergeCycle().airports_db.cycle);

                boolean isCurrent = false;
                for (File dbCycle : dbDir.listFiles()) {
                    if (cycle == Static.intFromString(dbCycle.getName())) {
                        isCurrent = true;
                    }
                }
                if (!isCurrent)
                    databaseUpdateDialog(cycle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void displayIntentFilter(Uri intentUri) {
        String path = null;
        // The fltplango scheme (any letter case) carries the whole route in its path, so no file
        // is read.
        if (intentUri.getScheme().equalsIgnoreCase("fltplango")) {
            parseFPLString(intentUri.getPath());
            return;
        }

        // A content URI has no usable file path, so its stream is copied to a local file first.
        // The "" returned on failure is non-null and matches no extension, so it ends on the
        // airports screen.
        if (intentUri.getScheme().equals("content")) {
            path = getPathFromContent(intentUri);
        } else {
            path = intentUri.getPath();
        }

        if (path != null) {
            // Extensions are matched case-sensitively, except that both "pdf" and "PDF" are
            // accepted; CSV files go to CustomWaypointManager, not to parseCSVFile below.
            if (path.endsWith("fpl")) {
                CTToast.showStatusMessage(Static.root, "Generating FPL Route");
                root.switchToMapsFragment(path);
            } else if (path.endsWith("csv")) {
                CustomWaypointManager.getInstance().parseCSVFile(path);
                root.displayAirportsFragment();
            } else if (path.endsWith("pdf") || path.endsWith("PDF")) {
                File pdf = new File(path);
                root.openPDFViewer(pdf, null);
            } else {
                root.displayAirportsFragment();
            }

        } else {
            root.displayAirportsFragment();
        }
    }

    // takes a string in the form kofk|39.04|-77.8+AVV|38.7647|-77.4933+WRFL|38.4293|-7.84722+KFFA|36.1304|-75.9806
    private void parseFPLString(String path) {
        ArrayList<String> fixNames = new ArrayList<>();
        ArrayList<double[]> lonLat = new ArrayList<>();

        // remove all the `/`
        path = path.replace("/", "");

        // "/A|1.5|2.5+B|3.5|4.5" becomes two points; each splits on "|" into name, index 1 stored
        // as lon and index 2 as lat, giving {1.5, 2.5} for A.
        String[] points = path.split("\\+");
        try {

            for (String i : points) {
                String fixname = i.split("\\|")[0];
                double lon = Static.parseDouble(i.split("\\|")[1]);
                double lat = Static.parseDouble(i.split("\\|")[2]);

                fixNames.add(fixname);
                lonLat.add(new double[]{lon, lat});
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // When no point parsed at all, the airports screen is shown instead of an empty route.
        if (fixNames.isEmpty()) {
            root.displayAirportsFragment();
            return;
        }
        double[][] paths = new double[lonLat.size()][];
        paths = lonLat.toArray(paths);

        // convert to a route.
        Route route = new Route();
        // The first fix is the departure and the last the arrival, so a one-point route uses the
        // same fix for both.
        route.setDepartureApt(fixNames.get(0));
        route.setArrivalApt(fixNames.get(fixNames.size() - 1));
        route.setFixNames(fixNames);
        route.setPaths(paths);

        // The route is serialized before the maps screen opens it.
        Libs.serializeRoute(route);
        root.switchToMapsFragment(route);
    }

    /**
     * parse a CSV of custom waypoints.
     * <p>
     * The first column is the name of the custom waypoint
     * The second is the longitude of the custom waypoint
     * The third is the latitude of the custom waypoint
     */
    private void parseCSVFile(String path) {
        String string = "";
        try {
            InputStream inputStream = new FileInputStream(path);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String receiveString = "";

            // readLine drops line breaks and lines are joined with no separator, so records must
            // be divided by commas for the split below.
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }

            inputStream.close();
            string = stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Waypoints are stored per active user in maps/Routes/<user>/cwp.dat; the existing list is
        // loaded, new entries are appended without comparing names, and the whole list is written
        // back.
        String filePath = new UserDefined(Static.root).maps + File.separator + "Routes" + File.separator + Static.active_username() + File.separator + "cwp.dat";
        File cwp = new File(filePath);
        ArrayList<CustomWaypoint> customWaypoints = Libs.deserializeCustomWaypoints(cwp);
        // break down the string into several more strings
        String[] custom = string.split(",");
        if (custom.length == 0) return;
        // set the last value of string to empty one, so we can avoid the \n and \r
        custom[custom.length - 1] = "";
        for (String item : custom) {
            if (!item.equals("")) {
                String[] tmp = item.split("\\|");
                if (tmp.length == 0) continue;

                // Items with fewer than three "|" fields are skipped. Kept names get a "C-" prefix
                // and lose spaces, e.g. "My Fix" becomes "C-MyFix".
                if (tmp.length < 3) continue;

                if (tmp.length >= 3) {
                    String name = tmp[0];
                    double longitude = Static.parseDouble(tmp[1]);
                    double latitude = Static.parseDouble(tmp[2]);
                    name = "C-" + name.replace(" ", "");
                    CustomWaypoint customWaypoint = new CustomWaypoint(name, longitude, latitude);
                    customWaypoints.add(customWaypoint);
                }
            }
        }

        Libs.serializeCustomWaypoints(customWaypoints, cwp);
        CTToast.showStatusMessage(root, "Custom Waypoints successfully imported");
    }


    // takes the email attachment, and save to device.
    private String getPathFromContent(Uri uri) {
        try {
            InputStream input = root.getContentResolver().openInputStream(uri);
            if (input == null) {
                CTToast.showStatusMessage(root, "Cannot access email attachment");
                return "";
            }

            // Every attachment is copied to the same attachment.csv, overwriting the previous
            // copy. Since the returned path ends in "csv", displayIntentFilter sends every
            // successful copy down its CSV branch.
            String location = new UserDefined(root).root_app + "attachment.csv";
            File file = new File(location);

            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[1024];
                    int read;
                    // Copies in 1 KB chunks until read returns -1 or 0; the finally blocks close
                    // the output and then the input even if copying throws.
                    while ((read = input.read(buffer)) > 0) {
                        fos.write(buffer, 0, read);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                input.close();
            }

            if (file.exists()) {
                return file.getAbsolutePath();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Transfers older Reference Map directory into new kludge
     */
    private void transferMapsDir() {
        // The legacy directory comes from mapsStorageKludge applied to the current maps path.
        File old_dir = new File(DownloadsXMLManager.mapsStorageKludge(Initialization.Paths.mapsPaths));

        // skip this function if there is no old dir
        if (!old_dir.exists()) return;

        // don't run this function if the old_dir's contents are null
        if (old_dir.listFiles() == null) return;

        // Iterate through all the old folders
        for (File child : old_dir.listFiles()) {
            String currentName = child.getName();

            // remove old ref map directories
            if (currentName.equals("ReferenceMaps") || currentName.equals("Reference Maps"))
                deleteDirectory(child);

            //delete first level maps directories making sure they contain files
            if (currentName.contains("_") && child.listFiles() != null && child.listFiles().length != 0) {
                // Only the first entry is moved. The old folder is then deleted, and File.delete
                // removes only empty directories, so a folder with more entries stays.
                File childFile = child.listFiles()[0];
                String childFileName = childFile.getName();
                String parentFileName = childFile.getParent();

                String newCurrentPath = TypeTranslator.translateNewMapDir(currentName);

                File oldMapPath = new File(parentFileName + File.separator + childFileName);
                File newMapPath = new File(newCurrentPath);
                if (!newMapPath.exists())
                    newMapPath.mkdirs();

                if (oldMapPath.renameTo(new File(newMapPath.getAbsoluteFile() + File.separator + childFileName))) {
                    new File(parentFileName).delete();
                }
            }
        }
    }

    /**
     * Depth-first: children are deleted before their parent, because File.delete fails on a
     * non-empty directory.
     */
    private void deleteDirectory(File path) {

        if (path.exists() && path.isDirectory()) {
            for (File child : path.listFiles()) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
            path.delete();
        }
    }

    private Observable<Boolean> createLoginObservable() {
        // Logs in with the active credentials held in Static and passes the emitted Boolean on
        // unchanged.
        return LoginRepository.Companion.getInstance(root).
                createLoginObservable(Static.active_username(), Static.active_password())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        return aBoolean;
                    }
                });
    }

    /**
     * Iterates the database directory, deleting temporary files and databases
     * whose cycle (taken from the file name) is older than the current merge cycle.
     */
    private void removeExpiredDatabases() {
        // Needs the merge cycle loaded, or parsing throws; file names are expected as
        // prefix_<cycle>.sqlite.
        int cycle = Integer.parseInt(Static.getMergeCycle().airports_db.cycle);
        File dbDir = new File(Initialization.Paths.airportsDatabasePath);

        // A directory with exactly one entry is left untouched, so a lone database is never
        // removed.
        if (dbDir.list().length == 1) {
            return;
        }

        for (String file : dbDir.list()) {
            if (file.endsWith(".tmp")) {
                File delete = new File(dbDir + File.separator + file);
                delete.delete();
            }

            // With cycle 8, "db_7.sqlite" splits on "_" to "7.sqlite", loses ".sqlite" to give 7,
            // and is deleted because 7 < 8.
            int fileCycle = Integer.parseInt(
                    file.split("_")[1].replace(".sqlite", ""));
            if (fileCycle < cycle) {
                new File(dbDir + File.separator + file).delete();
            }
        }
    }
}
