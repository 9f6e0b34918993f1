package com.talnebex.go.downloads.manage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.MergeNumbers;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.downloads.DownloadLayout;
import com.talnebex.go.downloads.PopulateList;
import com.talnebex.go.downloads.Source;
import com.talnebex.go.downloads.delete.DeleteItem;
import com.talnebex.go.downloads.objects.DisplayItem;
import com.talnebex.go.downloads.objects.Item;
import com.talnebex.go.downloads.update.DownloadStatus;
import com.talnebex.go.downloadsXML.DownloadFile;
import com.talnebex.go.downloadsXML.DownloadsXMLManager;
import com.talnebex.go.downloadsXML.TypeTranslator;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton used for managing Downloads
 */
public class DownloadManager {

    /**
     * Created lazily by getInstance; the Root passed to later getInstance calls is ignored once
     * this exists.
     */
    private static DownloadManager mInstance = null;

    private DownloadsXMLManager dxm;
    private ProcedureManager procedureManager;
    private AFDManager afdManager;
    private MiscManager miscManager;
    private MapManager mapManager;
    private HashMap<String, Source.Type> typeLookup;
    private Root root;
    private ArrayList<Item> expired_maps;
    private ArrayList<Item> expired_procs;
    private ArrayList<Item> future_procs;

    /**
     * Returns the shared instance, building it from the given Root only on the first call.
     */
    public static DownloadManager getInstance(Root root) {
        if (mInstance == null) mInstance = new DownloadManager(root);
        return mInstance;
    }

    public DownloadManager(Root root) {
        this.root = root;
        mapManager = new MapManager();
        procedureManager = new ProcedureManager();
        afdManager = new AFDManager();
        miscManager = new MiscManager();
        expired_maps = new ArrayList<>();
        expired_procs = new ArrayList<>();
        // The AFD and combined expired lists are declared further down but must be non-null from
        // construction, since getColorForItem appends to them.
        expired_afds = new ArrayList<>();
        expired_all = new ArrayList<>();
        future_procs = new ArrayList<>();
    }

    /**
     * Sets the DownloadsXMLManager reference
     */
    public void setDXM(DownloadsXMLManager dxm) {
        this.dxm = dxm;
        // typeLookup is built only here, so setDXM must run before getLegacyItem, which reads it
        // without a null check.
        typeLookup = TypeTranslator.getTypeLookup(dxm.getProcedureRoots());
    }

    public DownloadsXMLManager getDxm() {
        return dxm;
    }


    /**
     * Gets the download stats of the chosen DownloadFile object
     *
     * @param file
     * @param item
     * @return FileStats based on whether the file is currently downloaded, expired, future,
     * or a combination thereof
     */
    public FileStats getFileStats(DownloadFile file, Item item) {
        FileStats fs = new FileStats();

        // A null type returns stats with every flag false, as if the file were absent.
        Source.Type type = item.getType();
        if (type == null) {
            return fs;
        }

        // Fix file path with correct data
        String path = item.getPath();
        // AFD and CFS paths must be corrected before the existence check, or "current" is tested
        // against the wrong file.
        if (Source.isAFD(type) || Source.isCFS(type)) {
            path = AFDManager.fixAFDPath(path);
        }

        // Set the initial "current" stat
        fs.current = new File(path).exists();

        // Set the initial "expired" stat
        fs.expired = false;

        // Set the initial "isFuture" stat
        fs.isFuture = false;

        // Check for expiration and/or currency
        if (Source.isIAP(type)) {
            // Unlike maps and AFD/CFS, an expired procedure keeps "current" from the file check,
            // so both flags can be true together.
            if (procedureManager.isExpired(file, item)) {
                fs.expired = true;
            }
            fs.isFuture = procedureManager.isFuture(file);

        } else if (Source.isMap(type) || type == Source.Type.CAP_GRID) {
            // Maps
            if (mapManager.isExpired(item)) {
                fs.current = false;
                fs.expired = true;
            }

        } else if (Source.isAFD(type) || Source.isCFS(type)) {
            // AFD/CFS
            if (afdManager.isExpired(item)) {
                fs.current = false;
                fs.expired = true;
            }

        } else {
            // Airport Database
            if (type == Source.Type.AIRPORT_DATABASE && miscManager.isAirportsExpired()) {
                fs.current = false;
                fs.expired = true;
            }

            if (type == Source.Type.FBO_ICONS) {
                // FBO icons and airport diagrams replace both flags outright, ignoring the file
                // existence check above.
                fs.current = miscManager.isFBOCurrent(item.getPath());
                fs.expired = miscManager.isFBOExpired(item.getPath());
            }

            if (type == Source.Type.AIRPORT_DIAGRAMS) {
                fs.current = miscManager.isAPDCurrent(item.getPath());
                fs.expired = miscManager.isAPDExpired(item.getPath());
            }
        }

        return fs;
    }

    public static class FileStats {
        public boolean current;
        public boolean expired;
        public boolean isFuture;
    }


    /**
     * Gets the Item pertaining to the DownloadFile object
     *
     * @param file DownloadFile object
     * @return Item
     */
    public Item getLegacyItem(DownloadFile file) {
        // Get the download type
        String pathcheck = "";
        if (file.getURL() != null)
            pathcheck = file.getURL();

        Source.Type type;
        // A map URL takes precedence over the location lookup; an unmapped location leaves the
        // type null.
        if (Source.isMap(pathcheck)) type = Source.Type.MAP;
        else type = typeLookup.get(file.getLocation());

        // Get the download path and queue name
        String path = "";
        String queue = "";
        // With a null type the Item gets an empty path and queue name.
        if (type != null) {
            path = dxm.getFileLocation(type, file);
            queue = file.getQueueName(type);
        }

        // Make a new item
        return new Item(type, queue, dxm.getRootURL() + file.getURL(), path);
    }

    /**
     * Get the status icon (expired, current, current + future) of the downloaded DownloadFile object
     *
     * @param file   DownloadFile object
     * @param item   Item of the DownloadFile
     * @param future Only care about "Future" Items
     * @return Drawable for the status
     */
    public Drawable getColorForItem(DownloadFile file, Item item, boolean future) {

        if (file.getURL() == null) return root.getDrawable(R.drawable.dl_grey);

        // Set String path
        String[] parts = file.getURL().split("/");
        // The first URL segment ("maps", "procedures", "afd") picks which manager judges the
        // status.
        String path = parts[0];


        // Check if it's in the Queue first
        int rv = 0;
        // Queued items show the queue icon regardless of their download state.
        if (Root.getQueueAdapter().isInQueue(item)) {
            rv = 10;
        } else {
            // Check if it's a Map, Procedure, AFD or something else
            if (path.equalsIgnoreCase("maps")) {
                // Check if expired
                if (mapManager.hasExpired(item)) {
                    rv = 2;
                    // Every call appends to these lists, so callers run resetItemArrays before a
                    // fresh pass to avoid duplicates.
                    expired_maps.add(item);
                }

                // Check if current
                if (mapManager.isCurrent(item)) rv += 1;

                // Check if it's even downloaded
                if (rv == 0) {
                    // Check if downloaded (current)
                    if (isDownloaded(item.getPath())) rv = 1;
                }

            }
            else if (path.equalsIgnoreCase("procedures")) {

                // Get status
                DownloadStatus ds = procedureManager.downloadedProcedureStatus(file, item);

                // Do absurdly complicated ds -> rv map
                switch (ds) {
                    case Current:
                        rv = 1;
                        break;
                    case CurrentExpired:
                        rv = 3;
                        break;
                    case CurrentFuture:
                        rv = 5;
                        break;
                    case Expired:
                        rv = 2;
                        expired_procs.add(item);
                        break;
                    case Future:
                        rv = 4;
                        future_procs.add(item);
                        break;
                    default:
                        rv = 0;
                        break;
                }

                // Check if we only care about Future
                if (future) {
                    if (ds == DownloadStatus.Future || ds == DownloadStatus.CurrentFuture)
                        rv = 4;
                    else rv = 0;
                }

            } else if (path.equalsIgnoreCase("afd")) {

                // Check if expired
                if (afdManager.hasExpired(item)) {
                    rv = 2;
                    expired_afds.add(item);
                }

                // Check if current
                if (afdManager.isCurrent(item)) rv += 1;

            } else {
                // Check if downloaded (current)
                if (isDownloaded(item.getPath())) rv = 1;
                else rv = 6;
            }
        }

        // Get the proper icon based on status
        Drawable icon;
        switch (rv) {
            case 1: // Current
                icon = root.getDrawable(R.drawable.dl_green);
                break;
            case 2: // Expired
                icon = root.getDrawable(R.drawable.dl_red);
                // Only the plain expired case lands in expired_all; current-plus-expired (3) does
                // not.
                expired_all.add(item);
                break;
            case 3: // Current + Expired
                icon = root.getDrawable(R.drawable.dl_redgreen);
                break;
            case 4: // (Current) +Future
                icon = root.getDrawable(R.drawable.dl_blue);
                break;
            case 5: // Current + Future
                icon = root.getDrawable(R.drawable.dl_bluegreen);
                break;
            case 6: // Not Downloaded
                icon = root.getDrawable(R.drawable.dl_orange);
                break;
            case 7:
                icon = root.getDrawable(R.drawable.dl_green);
                break;
            case 10: // In Download Queue
                icon = root.getDrawable(R.drawable.dl_yellow);
                break;
            default: // Default fallback
                icon = root.getDrawable(R.drawable.dl_grey);
                break;
        }
        return icon;
    }

    /**
     * Check if a given file exists at a path
     *
     * @param path file path as a String
     * @return true if file exists
     */
    public boolean isDownloaded(String path) {
        File file = new File(path);
        return file.exists();
    }


    /**
     * Runs the File Delete AsyncTask, and shows a Progress Dialog
     *
     * @param type
     * @param path
     */
    public void runFilesDelete(final Source.Type type, final String path) {
        // Progress Dialog
        final File file = new File(path);
        final ProgressDialog pdialog_del = new CommonProgressDialog(root);
        pdialog_del.setIndeterminate(true);
        pdialog_del.setCancelable(false);
        pdialog_del.setMessage("Removing files...");
        // When the activity is finishing the dialog is not shown, but deletion still runs.
        if (!root.isFinishing()) {
            try {
                pdialog_del.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
                // If the window token is gone, nothing is deleted.
                return;
            }
        }

        // Dialog width is 350 dp on tablets and 250 dp otherwise, shifted horizontally by the
        // app's x offset.
        float wx = DeviceUtils.isTablet(root) ? 350 : 250;
        int dp = Static.dp(wx);
        pdialog_del.getWindow().setLayout(dp, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = pdialog_del.getWindow().getAttributes();
        params.x += Static.getXOffset();
        pdialog_del.getWindow().setAttributes(params);

        // AsyncTask for deleting everything
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (Source.isIAP(type)) {
                    procedureManager.deleteProcedure(file.getAbsolutePath());
                } else if (Source.isAFD(type) || Source.isCFS(type)) {
                    afdManager.deleteAFDFile(file);
                } else if (Source.isMap(type)) {
                    deleteRecursive(new File(file.getAbsolutePath()));
                } else {
                    deleteRecursive(file);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (pdialog_del != null) {
                    pdialog_del.dismiss();
                }
                // The list is rebuilt after deletion so the status icons reflect the removed
                // files.
                getInstance(root).populateList();
            };
        }.execute();
    }

    public void populateList() {
        populateList(false);
    }

    public void populateList(boolean ignoreCycle) {
        // Expects slot 1 of the current fragments to hold the DownloadLayout.
        DownloadLayout dl = (DownloadLayout) Root.currentfragment[1];
        MergeNumbers cycle = Static.getMergeCycle();
        if (!ignoreCycle) {
            // The rebuild is skipped when the XML root loads and the merge cycle matches the
            // stored downloads cycle, unless ignoreCycle forces it.
            if (cycle != null && new DownloadsXMLManager().getRoot() != null
                    && cycle.toString().equals(Static.root.getter.getString(com.talnebex.go.Source.Pref.DOWNLOADS_CYCLE, ""))) {
                dl.notifyPopulateComplete();
                return;
            }
        }
        Intent i = new Intent(root, PopulateList.class);
        root.startService(i);
    }

    /**
     * Add items to the Download Queue
     *
     * @param items
     */
    public void addItemsToQueue(ArrayList<Item> items) {
        // -1 means an empty list always shows the "no files" toast.
        addItemsToQueue(items, -1);
    }

    /**
     * Add items to the Download Queue
     * Only shows "No Files Available" if count of items is zero
     * and countPositions is 0 or less
     *
     * @param items
     * @param countPositions
     */
    public void addItemsToQueue(ArrayList<Item> items, int countPositions) {

        // A positive countPositions suppresses the toast even when items is empty.
        if (items.size() == 0 && countPositions < 1) {
            CTToast.showStatusMessage(root, "No Files Available to Update");
        } else {
            for (Item item : items) {
                DisplayItem displayItem = new DisplayItem(item);
                Root.getQueueAdapter().add(displayItem);
            }
        }
        // Send broadcast so UI will refresh
        Intent i = new Intent("refresh_download_list");
        LocalBroadcastManager.getInstance(root).sendBroadcast(i);
    }

    /**
     * Recursively delete file or directory
     *
     * @param file
     */
    void deleteRecursive(File file) {

        if (file.isDirectory()) {
            // Children go first because File.delete fails on a non-empty directory.
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }

        // A failed delete is only logged; the remaining files are still attempted.
        if (!file.delete()) {
            System.out.println("unable to delete: " + file.getPath());
        }
    }

    public void removeOldProcedures() {
        if (procedureManager != null)
            procedureManager.removeOldProcedures();
    }


    private ArrayList<Item> expired_afds;
    private ArrayList<Item> expired_all;

    public void resetItemArrays() {
        expired_maps = new ArrayList<>();
        expired_procs = new ArrayList<>();
        expired_afds = new ArrayList<>();
        future_procs = new ArrayList<>();
        expired_all = new ArrayList<>();
    }

    public ArrayList<Item> getExpired_maps() {
        return expired_maps;
    }

    public ArrayList<Item> getExpired_procs() {
        return expired_procs;
    }

    public ArrayList<Item> getExpired_afds() {
        return expired_afds;
    }

    public ArrayList<Item> getExpired_all() {
        return expired_all;
    }

    public ArrayList<Item> getFuture_procs() {
        return future_procs;
    }

    public ArrayList<DeleteItem> getAllVersions(Item item) {
        ArrayList<DeleteItem> dis = new ArrayList<>();
        Source.Type type = item.getType();
        if (Source.isIAP(type)) return procedureManager.getAllVersions(item);
        else if (Source.isAFD(type) || Source.isCFS(type)) return afdManager.getAllVersions(item);
        else if (Source.isMap(type)) return mapManager.getAllVersions(item);
        // Types other than procedures, AFD/CFS and maps have no versions and get an empty list.
        return dis;
    }
}
