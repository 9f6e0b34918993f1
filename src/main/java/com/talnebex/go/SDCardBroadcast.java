/*
 * Tracks whether the app's external storage volume is usable and reacts to storage broadcasts. The
 * constructor derives an initial action from the current storage state, and onReceive replaces it
 * from each media broadcast. getState turns that action back into an Environment state for the
 * notice and dialog that root shows. When storage is lost, disableFunctionality greys out the
 * download menu's failed button and empties the download queue, and enableFunctionality reverses
 * this and reloads the list. Static helpers pick the storage directory, read its state, build the
 * matching IntentFilter and show a sized error dialog.
 */
package com.talnebex.go;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;

import com.talnebex.go.airports.AirportLayout;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.DownloadLayout;
import com.talnebex.go.downloads.DownloadMenu;
import com.talnebex.go.downloads.QueueAdapter;
import com.talnebex.go.downloads.manage.DownloadManager;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.util.DeviceUtils;

import java.io.File;

public class SDCardBroadcast extends BroadcastReceiver {
    private Root root;
    /**
     * Last media broadcast action, or the fallback string when no state matched; getState reads it
     * to report the current state.
     */
    private String action;
    /**
     * True only while the volume is mounted writable; false for every other action and for a mount
     * flagged read-only.
     */
    private boolean accessible;

    public SDCardBroadcast(Root root) {
        this.root = root;
        // Converts the storage state to the broadcast action that would report it, so action and
        // getState work the same whether the value came from here or from onReceive.
        String state = getExternalFileDirState(root);

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            action = Intent.ACTION_MEDIA_MOUNTED;
        } else if (state.equals(Environment.MEDIA_BAD_REMOVAL)) {
            action = Intent.ACTION_MEDIA_BAD_REMOVAL;
        } else if (state.equals(Environment.MEDIA_CHECKING)) {
            action = Intent.ACTION_MEDIA_CHECKING;
        } else if (state.equals(Environment.MEDIA_NOFS)) {
            action = Intent.ACTION_MEDIA_NOFS;
        } else if (state.equals(Environment.MEDIA_REMOVED)) {
            action = Intent.ACTION_MEDIA_REMOVED;
        } else if (state.equals(Environment.MEDIA_SHARED)) {
            action = Intent.ACTION_MEDIA_SHARED;
        } else if (state.equals(Environment.MEDIA_UNMOUNTABLE)) {
            action = Intent.ACTION_MEDIA_UNMOUNTABLE;
        } else if (state.equals(Environment.MEDIA_UNMOUNTED)) {
            action = Intent.ACTION_MEDIA_UNMOUNTED;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // A read-only mount is stored as the eject action, so accessible is false and getState
            // later reports it as MEDIA_REMOVED.
            action = Intent.ACTION_MEDIA_EJECT;
        } else {
            // Covers an unrecognised state and the fallback returned when the state could not be
            // read; neither equals the mounted action, so storage counts as inaccessible.
            action = "";
        }

        accessible = action.equals(Intent.ACTION_MEDIA_MOUNTED);
    }

    /**
     * The setters change one field without deriving the other, so a caller that changes the action
     * must also set accessibility itself.
     */
    public void setAction (String newAction) {
        action = newAction;
    };

    public String getAction () {
        return action;
    }

    public boolean isAccessible () {
        return accessible;
    }

    public void setIsAccessible (boolean access) {
        accessible = access;
    }

    @Override
    public void onReceive (Context context, Intent intent) {
        // Each broadcast replaces both fields; a mount broadcast whose "read-only" boolean extra
        // is true still leaves storage inaccessible.
        action = intent.getAction();
        accessible = action.equals(Intent.ACTION_MEDIA_MOUNTED);
        accessible = accessible && !intent.getBooleanExtra("read-only", false);

        if(!accessible) {
            // STORAGE_LOCATION_VIS is saved as true and committed before the UI work is posted.
            root.setter.putBoolean(Source.Pref.STORAGE_LOCATION_VIS, true);
            root.setter.commit();

            // Layout and dialog changes are posted to root's UI thread; the notice and the dialog
            // both receive the state derived from the action just stored.
            root.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    disableFunctionality(root);

                    root.displaySDCardNotice(getState());
                    root.displaySDCardDialog(getState());
                }
            });
        } else {
            // On a writable mount, features are restored and any notice left from an earlier loss
            // is dismissed.
            root.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    enableFunctionality(root);

                    root.dismissSDCardNotice();
                }
            });
        }
    }

    /**
     * Chooses what to restore from the type of currentfragment[1], and only the download layout
     * changes. There it re-enables and recolours the failed button, creates the shared queue
     * adapter if none exists, then asks DownloadManager to repopulate the list.
     */
    public static void enableFunctionality (Root root) {
        // enable offline functionality in the Layouts
        if(root.currentfragment[1] instanceof AirportLayout) {
            // nothing to change for airports
        } else if(root.currentfragment[1] instanceof MapLayout) {
            MapLayout ml = (MapLayout) root.currentfragment[1];
            root.getter.getBoolean(Source.Pref.MAPOP_USE_SAVED_MAPS, false);
        } else if(root.currentfragment[1] instanceof DownloadLayout) {
            try {
                DownloadMenu menu = (DownloadMenu) root.currentfragment[0];
                DownloadLayout dwnld = (DownloadLayout) root.currentfragment[1];

                if (menu.getButtonFailed() != null) {
                    menu.getButtonFailed().setTextColor(Color.parseColor("#156f99"));
                    menu.getButtonFailed().setTypeface(Typeface.DEFAULT);
                    menu.getButtonFailed().setEnabled(true);
                }

                // An adapter that is already set is reused; a new one is bound to the current
                // DownloadLayout only when none exists.
                if(Root.getQueueAdapter() == null) {
                    Root.setQueueAdapter(new QueueAdapter(dwnld));
                }
                DownloadManager.getInstance(root).populateList();
            } catch (ClassCastException cce) {
                cce.printStackTrace();
            }
        }
    }

    /**
     * Mirror of enableFunctionality: on the download layout it greys, italicises and disables the
     * failed button, then clears the shared queue and notifies the adapter so the list shows
     * empty. Returns at once when root is null.
     */
    public static void disableFunctionality (Root root) {
        if(root == null) return;

        // disable offline functionality in the Layouts
        if(root.currentfragment[1] instanceof AirportLayout) {
            // nothing to change for airports
        } else if(root.currentfragment[1] instanceof MapLayout) {
            MapLayout ml = (MapLayout) root.currentfragment[1];
            root.getter.getBoolean(Source.Pref.MAPOP_USE_SAVED_MAPS, false);
        } else if(root.currentfragment[1] instanceof DownloadLayout) {
            DownloadMenu menu = (DownloadMenu) root.currentfragment[0];

            if (menu.getButtonFailed() != null) {
                menu.getButtonFailed().setTextColor(Color.GRAY);
                menu.getButtonFailed().setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                menu.getButtonFailed().setEnabled(false);
            }

            // With no adapter set there is no queue to clear.
            if(Root.getQueueAdapter() != null) {
                Root.getQueueAdapter().clearQueue();
                Root.getQueueAdapter().notifyDataSetChanged();
            }
        }
    }

    public static IntentFilter createIntentFiler () {
        IntentFilter filter = new IntentFilter();
        // Media broadcasts carry a file: data URI, and an IntentFilter with no data scheme does
        // not match intents that have data, so without this scheme none of the actions below would
        // be delivered.
        filter.addDataScheme("file");
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_CHECKING);
        // Eject leaves accessible false in onReceive and is reported by getState as removed.
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_NOFS);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);

        return filter;
    }

    public String getState () {
        // Starts as MEDIA_UNMOUNTED, which both the unmounted and the unmountable actions keep.
        // Example: ACTION_MEDIA_EJECT falls to the last branch and yields MEDIA_REMOVED.
        String state = Environment.MEDIA_UNMOUNTED;

        if(action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
            state = Environment.MEDIA_BAD_REMOVAL;
        } else if(action.equals(Intent.ACTION_MEDIA_CHECKING)) {
            state = Environment.MEDIA_CHECKING;
        } else if(action.equals(Intent.ACTION_MEDIA_NOFS)) {
            state = Environment.MEDIA_NOFS;
        } else if(action.equals(Intent.ACTION_MEDIA_REMOVED)) {
            state = Environment.MEDIA_REMOVED;
        } else if(action.equals(Intent.ACTION_MEDIA_SHARED)) {
            state = Environment.MEDIA_SHARED;
        } else if(action.equals(Intent.ACTION_MEDIA_UNMOUNTED) || action.equals(Intent.ACTION_MEDIA_UNMOUNTABLE)) {
            // stays unmounted
        } else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            state = Environment.MEDIA_MOUNTED;
        } else {
            // eject and any other action are reported as removed
            state = Environment.MEDIA_REMOVED;
        }

        return state;
    }

    /**
     * Prefers the second entry from getExternalFilesDirs, which Android lists after the primary
     * volume and sets to null when that volume is unavailable. Failing that, the SECONDARY_STORAGE
     * environment variable is tried, then the primary directory. Example: one entry and no
     * variable returns dirs[0].
     */
    public static File getExternalFileDir(Root root) {
        File[] dirs = ContextCompat.getExternalFilesDirs(root, "");

        if(dirs.length > 1) {
            if(dirs[1] == null) {
                String sec_storage = System.getenv("SECONDARY_STORAGE");

                if(sec_storage == null) {
                    // SD Card absent
                    return dirs[0];
                }
                return new File(sec_storage);
            }
            return dirs[1];
        }

        if(System.getenv("SECONDARY_STORAGE") != null) {
            return new File(System.getenv("SECONDARY_STORAGE"));
        }
        return dirs[0];
    }

    /**
     * Returns the EnvironmentCompat state of the chosen directory, or an empty string when root is
     * null or a NullPointerException occurs during the lookup.
     */
    public static String getExternalFileDirState (Root root) {
        try {
            if (root != null) {
                File dir = getExternalFileDir(root);
                return EnvironmentCompat.getStorageState(dir);
            }
        } catch (NullPointerException npe) {}

        return "";
    }

    /**
     * Only MEDIA_MOUNTED counts; MEDIA_MOUNTED_READ_ONLY and the empty fallback both give false.
     */
    public static boolean isExternalReadWritable (Root root) {
        String state = getExternalFileDirState(root);
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads the current state and shows the matching error dialog.
     */
    public static void displayExtStorageError (Root root) {
        String err_state = getExternalFileDirState(root);

        displayExtStorageError(root, err_state);
    }

    /**
     * Builds the message from err_state. Besides Environment states it accepts "WRITE_ERROR", and
     * anything else shows "Unknown error". OK cancels the dialog, and "Device Settings" cancels it
     * and then opens the memory card settings screen.
     */
    public static void displayExtStorageError (final Root root, String err_state) {
        CommonDialogBuilder builder = new CommonDialogBuilder(root);

        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Notice");
        String msg = "";
        msg = "Unable to access media device\n\nError:  ";

        if(err_state.equals(Environment.MEDIA_BAD_REMOVAL)) {
            msg += "MEDIA BAD REMOVAL\n";
            msg += "\"SD-Card removed before unmount\"";
        } else if(err_state.equals(Environment.MEDIA_CHECKING)) {
            msg += "MEDIA DISK CHECKING\n";
            msg += "\"SD-Card is undergoing a system disk-check\"";
        } else if(err_state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            msg += "MEDIA IS READ-ONLY\n";
            msg += "\"SD-Card access is read-only\"";
        } else if(err_state.equals(Environment.MEDIA_NOFS)) {
            msg += "MEDIA NO FILESYSTEM\n";
            msg += "\"SD-Card has an unsupported file-system\"";
        } else if(err_state.equals(Environment.MEDIA_REMOVED)) {
            msg += "MEDIA IS REMOVED\n";
            msg += "\"SD-Card is not present\"";
        } else if(err_state.equals(Environment.MEDIA_SHARED)) {
            msg += "MEDIA SHARED ACCESS\n";
            msg += "\"SD-Card is being shared through USB\"";
        } else if(err_state.equals(Environment.MEDIA_UNMOUNTABLE)) {
            msg += "MEDIA UNMOUNTABLE\n";
            msg += "\"SD-Card is unmountable or has an unsupported file-system\"";
        } else if(err_state.equals(Environment.MEDIA_UNMOUNTED)) {
            msg += "MEDIA UNMOUNTED\n";
            msg += "\"SD-Card has been unmounted and is inaccessible\"";
        } else if(err_state.equals("WRITE_ERROR")) {
            msg += "MEDIA ACCESS ERROR\n";
            msg += "\"Unable to read/write to volume\"";
        } else {
            msg += "Unknown error";
        }

        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Device Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                root.startActivity(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS));
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        AlertDialog ad = builder.create();
        // The screen behind stays undimmed, and a touch outside the dialog closes it.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ad.setCanceledOnTouchOutside(true);
        ad.show();

        // Width is applied only after show(): 400 dp on tablets and 350 dp otherwise, converted
        // with the system display metrics. For example, 350 dp at density 2.0 becomes 700 px,
        // while the height wraps the content.
        int w = 0;
        if (DeviceUtils.isTablet(root)) {
            w = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, Resources.getSystem().getDisplayMetrics()));
        } else {
            w = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, Resources.getSystem().getDisplayMetrics()));
        }
        ad.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Shifts the dialog horizontally by the offset shared through Static.setXOffset.
        WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
        lp.x += Static.getXOffset();
        ad.getWindow().setAttributes(lp);
    }

    private int dp (float px) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, Resources.getSystem().getDisplayMetrics()));
    }
}
