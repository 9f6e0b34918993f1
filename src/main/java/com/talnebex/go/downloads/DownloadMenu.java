/*
 * Fragment for the downloads screen's menu bar. Its buttons open the failed-download and update
 * dialogs, cancel or reload the queue, delete items, and choose between internal and SD-card
 * storage. Choosing a location first runs a write test on the target folder. It then saves
 * STORAGE_LOCATION_IS_EXT, asks the Garmin download service to switch storage, adjusts the SD-card
 * broadcast receiver held on root, and repopulates the list through DownloadManager. The update
 * button also serves as a migrate button: onCreateView sets its text and action, and sticky
 * EventBus events received between onStart and onStop switch them later.
 */
package com.talnebex.go.downloads;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.SDCardBroadcast;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.appInitialization.garmin.GarminMigrationService;
import com.talnebex.go.appInitialization.garmin.GarminStateService;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.delete.DeleteItems;
import com.talnebex.go.downloads.dialogs.FailedDialog;
import com.talnebex.go.downloads.dialogs.UpdateDialog;
import com.talnebex.go.downloads.manage.DownloadManager;
import com.talnebex.go.garminData.GarminDownloadLegacyEvent;
import com.talnebex.go.garminData.GarminMigrateFinishedEvent;
import com.talnebex.go.garminData.GarminXMLDownloadService;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps the failed and update buttons as fields so that the event handlers and getButtonFailed can
 * reach them after the view is built.
 */
public class DownloadMenu extends BaseFragment {
    private Button btn_failed;
    private Button updateAll;
    /**
     * Separator used when building the rwcheck.tmp and fltplanmobile paths below.
     */
    private final String SEP = File.separator;

    @Override
    public void onStart() {
        super.onStart();
        // Sticky events are delivered during register, so a Garmin event posted earlier updates
        // updateAll at once. onCreateView runs before onStart, so the button already exists by
        // then.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop stops event callbacks from reaching the button once
        // the fragment has stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment__downloads_menu, container, false);

        // Publishes this fragment in slot 0 of the shared Root.currentfragment array; slot 1 is
        // later read by this class as the DownloadLayout.
        Root.currentfragment[0] = this;

        btn_failed = ((Button) v.findViewById(R.id.buttonFailedDownloads));
        // The failed-downloads dialog and the other dialogs opened here are built on root, the
        // hosting activity field from BaseFragment.
        btn_failed.setOnClickListener(v1 -> FailedDialog.displayAlertDialog(root));

        updateAll = (Button) v.findViewById(R.id.updateAllButton);
        updateAll.setOnClickListener((l) -> new UpdateDialog(root));
        // The button starts as Update All and becomes Migrate Data only when legacy maps are off
        // and a map migration is pending. For example, useLegacyMaps=false with hasMigrations=true
        // gives Migrate Data. The GarminDownloadLegacyEvent handler applies the same rule.
        boolean useLegacyMaps = GarminStateService.getInstance().appStateInfo.getUseLegacyMaps();
        boolean hasMigrations = GarminStateService.getInstance().hasMapMigrationAvailable();
        if(!useLegacyMaps && hasMigrations){
            updateAll.setText("Migrate Data");
            updateAll.setOnClickListener((l) -> migrateData());
        }

        v.findViewById(R.id.buttonCancelAll).setOnClickListener(v1 -> {
            // Cancels all only when a queue adapter exists and holds items; with no adapter or an
            // empty queue the tap does nothing.
            if (Root.getQueueAdapter() != null) {
                if (Root.getQueueAdapter().getCount() != 0)
                    Root.getQueueAdapter().cancelAll();
            }
        });

        v.findViewById(R.id.buttonReload).setOnClickListener(v1 -> {
            // Reload is ignored unless DownloadLayout is the active layout. populateList gets true
            // here, unlike the other reload calls in this class.
            if (!isCorrectLayout(DownloadLayout.class)) {
                return;
            }

            DownloadManager.getInstance(root).populateList(true);
        });


        v.findViewById(R.id.buttonTrashCan).setOnClickListener(v1 -> new DeleteItems(root));

        v.findViewById(R.id.buttonDirectoryExplorer).setOnClickListener((l) -> {
            // Storage can be changed only when there is no adapter or the queue is empty;
            // otherwise just a notice with an OK button is shown.
            if (Root.getQueueAdapter() != null && !Root.getQueueAdapter().isEmpty()) {
                //All we need to do is display notice
                CommonDialogBuilder builder = new CommonDialogBuilder(root);
                builder.setTitle("Notice");
                builder.setMessage("Please clear the download queue before changing the storage location");

                builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());

                //allow dialog cancel
                builder.setCancelable(true);
                builder.setOnCancelListener(dialog -> dialog.dismiss());

                AlertDialog dialog = builder.create();

                // The dim behind the dialog is removed only when the dialog has a window.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

                dialog.setCanceledOnTouchOutside(true);

                // show is skipped while the activity is finishing, but the window below is still
                // sized and moved.
                if (!root.isFinishing()) {
                    dialog.show();
                }

                // The width comes from dp(350) and is applied after show; the window is then
                // shifted sideways by Static.getXOffset.
                int width = dp(350);

                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.x += Static.getXOffset();
                dialog.getWindow().setAttributes(params);
            } else {
                //Build selection modal
                CommonDialogBuilder builder = new CommonDialogBuilder(root);
                builder.setHideCancel(false);
                builder.setTitle("Storage location");

                View dialogView = View.inflate(Static.root, R.layout.dlg_storageselection, null);

                final RadioButton external = (RadioButton) dialogView.findViewById(R.id.checkboxStorageLocExternal);
                RelativeLayout externalLayout = (RelativeLayout) dialogView.findViewById(R.id.selectStorageLocExternal);

                // The radio button starts from the saved preference and defaults to internal
                // storage when nothing is saved.
                final boolean isExternal = root.getter.getBoolean(Source.Pref.STORAGE_LOCATION_IS_EXT, false);
                external.setChecked(isExternal);

                // A tap anywhere on the external row toggles the radio, so the row can also switch
                // it back off.
                externalLayout.setOnClickListener(v12 -> external.setChecked(!external.isChecked()));

                builder.setView(dialogView);

                builder.setPositiveButton("OK", (dialog, which) -> {
                    //Dismiss
                    dialog.cancel();

                    // The choice is applied only when OK is pressed; Cancel or an outside tap
                    // leaves the preference unchanged.
                    if (external.isChecked()) {
                        /**
                         * Get external directories.  File[0] == internal.  File[1] == External.
                         * If only length == 1, nothing is external.
                         */

                        File externalDir = null;
                        // getExternalFilesDirs lists primary storage first, so index 1 is the
                        // first secondary volume. That entry can be null when the volume is
                        // unavailable, which the null check below handles.
                        File[] dirs = ContextCompat.getExternalFilesDirs(root, "");
                        if (dirs.length != 1) {
                            externalDir = dirs[1];
                        }

                        // With no secondary directory, SECONDARY_STORAGE is read only to pick the
                        // error text: unset gives STORAGE_NOT_EXT_ERROR, otherwise that path's
                        // reported state is shown.
                        if (externalDir == null) {
                            String secondary = System.getenv("SECONDARY_STORAGE");
                            if (secondary == null) {
                                displayExtStorageError(STORAGE_NOT_EXT_ERROR);
                            } else {
                                File f = new File(secondary);
                                displayExtStorageError(EnvironmentCompat.getStorageState(f));
                            }
                        } else {
                            String storageState = EnvironmentCompat.getStorageState(externalDir);
                            // Only a mounted volume goes on to the write test in
                            // setStorageToSecondary. Any other state, such as a read-only mount,
                            // is reported through displayExtStorageError.
                            if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                                setStorageToSecondary();
                            } else {
                                displayExtStorageError(storageState);
                            }
                        }
                    } else {
                        // The internal choice targets the fltplanmobile folder under primary
                        // external storage, with a trailing separator. The list is then
                        // repopulated whatever setStorageLocal decides, so a switch that already
                        // reloaded inside it loads a second time.
                        setStorageLocal(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SEP + "fltplanmobile").getAbsolutePath() + SEP);

                        //Reload
                        DownloadManager.getInstance(root).populateList();
                    }
                });

                builder.setNegativeButton("Cancel", (dialog, which) -> //Dismiss
                        dialog.cancel());

                //allow dialog cancel
                builder.setCancelable(true);
                builder.setOnCancelListener(dialog -> dialog.dismiss());

                //Create dialog
                AlertDialog dialog = builder.create();

                if (dialog.getWindow() != null) {
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

                dialog.setCanceledOnTouchOutside(true);

                if (!root.isFinishing()) {
                    dialog.show();
                }

                // Tablets get a wider selection dialog: 450 instead of 350 is passed to dp.
                float pixelSize = 350;
                if (DeviceUtils.isTablet(root)) {
                    pixelSize = 450;
                }

                int width = dp(pixelSize);

                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.x += Static.getXOffset();
                dialog.getWindow().setAttributes(params);
            }
        });

        return v;
    }

    /**
     * Passed when no secondary volume is found. Its value equals Environment.MEDIA_REMOVED, so
     * displayExtStorageError shows the SD-Card not present text.
     */
    private final String STORAGE_NOT_EXT_ERROR = "removed";

    /**
     * Display error dialog and provide navigation to media information screen.
     */
    private void displayExtStorageError(String state) {
        //Display error.
        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Error");

        // One description is appended for each Environment media state, plus this class's own
        // WRITE_ERROR from setStorageToSecondary. Any other value, including MEDIA_MOUNTED, falls
        // through to Unknown error. state must not be null, because a string switch on null
        // throws.
        String msg = "Unable to access media device\n\nError:  ";
        switch (state) {
            case Environment.MEDIA_BAD_REMOVAL:
                msg += "MEDIA BAD REMOVAL\n\"SD-Card removed before unmount\"";
                break;
            case Environment.MEDIA_CHECKING:
                msg += "MEDIA DISK CHECKING\n\"SD-Card is undergoing a system disk-check\"";
                break;
            case Environment.MEDIA_MOUNTED_READ_ONLY:
                msg += "MEDIA IS READ-ONLY\n\"SD-Card access is read-only\"";
                break;
            case Environment.MEDIA_NOFS:
                msg += "MEDIA NO FILESYSTEM\n\"SD-Card has an unsupported file-system\"";
                break;
            case Environment.MEDIA_REMOVED:
                msg += "MEDIA IS REMOVED\n\"SD-Card is not present\"";
                break;
            case Environment.MEDIA_SHARED:
                msg += "MEDIA SHARED ACCESS\n\"SD-Card is being shared through USB\"";
                break;
            case Environment.MEDIA_UNMOUNTABLE:
                msg += "MEDIA UNMOUNTABLE\n\"SD-Card is unmountable or has an unsupported file-system\"";
                break;
            case Environment.MEDIA_UNMOUNTED:
                msg += "MEDIA UNMOUNTED\n\"SD-Card has been unmounted and is inaccessible\"";
                break;
            case "WRITE_ERROR":
                msg += "MEDIA ACCESS ERROR\n\"Unable to read/write to volume\"";
                break;
            default:
                msg += "Unknown error";
                break;
        }

        builder.setMessage(msg);

        builder.setPositiveButton("OK", (dialog, which) -> //Dismiss
                dialog.cancel());

        // The negative button closes the dialog and opens the system memory card settings screen.
        builder.setNegativeButton("Device Settings", (dialogInterface, i) -> {
            //Dismiss.
            dialogInterface.cancel();

            //Display Android settings.
            startActivity(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS));
        });

        //allow dialog cancel
        builder.setCancelable(true);
        builder.setOnCancelListener(dialog -> dialog.dismiss());

        //Create dialog
        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The width is 350, or 400 on tablets, before dp conversion; like the other dialogs, it is
        // applied after show and offset by Static.getXOffset.
        float pixelSize = 350;
        if (DeviceUtils.isTablet(root)) {
            pixelSize = 400;
        }

        int width = dp(pixelSize);

        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x += Static.getXOffset();
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Switches storage back to internal after checking that the primary volume is mounted and path
     * is writable. Because path is wrapped in a File, a trailing separator is dropped before
     * rwcheck.tmp is added.
     */
    private void setStorageLocal(String path) {
        //Change flag, save to root, process
        String state = Environment.getExternalStorageState();
        // Only a mounted primary volume is tested; any other state goes to the toast built in the
        // else branch.
        if(state.equals(Environment.MEDIA_MOUNTED)) {
            boolean canWrite = false;

            //Check to see if we have read/write privileges to selected location
            File file = new File(path);
            File testFile;

            String msg = "Cannot write to directory\n\nMedia storage error:  ";
            //Write privileges are checked by creating and deleting a temp file.
            testFile = new File(file.getAbsolutePath() + File.separator + "rwcheck.tmp");

            try {
                // Here canWrite being true means the test failed. createNewFile returning false
                // (the file already exists) and an IOException (for example, a missing folder)
                // both count as failure.
                canWrite = !testFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                canWrite = true;
            }

            if(!canWrite) {
                // A test file that was created must also be deletable; if the delete fails,
                // canWrite becomes true and the same Read-only reason is shown.
                canWrite = !testFile.delete();
                if(canWrite) {
                    msg += "Read-only";
                }
            } else {
                msg += "Read-only";
            }

            // On success the internal location is saved with commit, and only then is the Garmin
            // service switched.
            if(!canWrite) {
                //Change flag, persist, process
                root.setter.putBoolean(Source.Pref.STORAGE_LOCATION_IS_EXT, false);
                root.setter.commit();

                updateGarmin();

                // If an SD-card receiver is registered, it is unregistered and the reload is left
                // to the caller. Otherwise the list reloads here while DownloadLayout is active,
                // creating the queue adapter first if there is none.
                if (root.sdcard != null && root.isRegistered) {
                    root.unregisterReceiver(root.sdcard);
                    root.isRegistered = false;
                } else {
                    //Reload
                    if (!Root.isCorrectLayout(DownloadLayout.class)) {
                        return;
                    }

                    // Slot 1 of Root.currentfragment is cast only after the isCorrectLayout check
                    // has passed.
                    DownloadLayout d = (DownloadLayout) Root.currentfragment[1];

                    if (Root.getQueueAdapter() == null) {
                        Root.setQueueAdapter(new QueueAdapter(d));
                    }

                    DownloadManager.getInstance(root).populateList();
                }
            } else {
                CTToast.showStatusMessage(root, msg);
            }
        } else {
            String msg = "Cannot write to directory\n\nMedia storage error:  ";
            int i;
            // The state is first mapped to an index and the index then to text. For example,
            // MEDIA_SHARED gives 5 and then Connected through USB; unmatched states give -1 and
            // then Unknown.
            switch(state) {
                case Environment.MEDIA_BAD_REMOVAL:
                    i = 0;
                    break;
                case Environment.MEDIA_CHECKING:
                    i = 1;
                    break;
                case Environment.MEDIA_MOUNTED_READ_ONLY:
                    i = 2;
                    break;
                case Environment.MEDIA_NOFS:
                    i = 3;
                    break;
                case Environment.MEDIA_REMOVED:
                    i = 4;
                    break;
                case Environment.MEDIA_SHARED:
                    i = 5;
                    break;
                case Environment.MEDIA_UNMOUNTABLE:
                    i = 6;
                    break;
                case Environment.MEDIA_UNMOUNTED:
                    i = 7;
                    break;
                default:
                    i = -1;
                    break;
            }

            switch(i) {
                case 0:
                    msg += "Removed before unmount";
                    break;
                case 1:
                    msg += "Running disk-check";
                    break;
                case 2:
                    msg += "Read-only";
                    break;
                case 3:
                    msg += "Unsupported file system";
                    break;
                case 4:
                    msg += "Media is removed";
                    break;
                case 5:
                    msg += "Connected through USB";
                    break;
                case 6:
                    msg += "Unsupported volume";
                    break;
                case 7:
                    msg += "Cannot access media";
                    break;
                default:
                    msg += "Unknown";
                    break;
            }


            CTToast.showStatusMessage(root, msg);
        }
    }

    /**
     * Switches storage to the first secondary volume after a write test. Each failure path ends in
     * the WRITE_ERROR dialog.
     */
    private void setStorageToSecondary() {
        // change flag, persist, process
        // check if writable
        final File[] external;
        boolean canWrite = false;

        //External device present
        if ((external = ContextCompat.getExternalFilesDirs(root, "")).length != 1) {
            File toWrite = external[1];

            if (toWrite != null) {
                //Check to see if SD card has read/write privileges
                File file = null;
                FileOutputStream memstream = null;
                try {
                    file = new File(toWrite.getAbsolutePath() + SEP + "rwcheck.tmp");
                    // The test writes a short payload into rwcheck.tmp. An IOException marks
                    // failure through canWrite, which again means the check failed when true.
                    memstream = new FileOutputStream(file);
                    memstream.write("r/w check".getBytes());
                } catch (IOException e1) {
                    e1.printStackTrace();
                    canWrite = true;
                } finally {
                    // Flush and close are each tried on their own, so a failed flush still closes
                    // the stream.
                    if (memstream != null) {
                        try {
                            memstream.flush();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        try {
                            memstream.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }

                // Success needs no exception and an existing test file. The file is then deleted
                // and the external flag saved before the Garmin storage is switched.
                if (!canWrite && file.exists()) {
                    file.delete();
                    root.setter.putBoolean(Source.Pref.STORAGE_LOCATION_IS_EXT, true);
                    root.setter.commit();

                    updateGarmin();

                    //Init SDCard manager
                    if (root.sdcard != null && root.isRegistered) {
                        root.unregisterReceiver(root.sdcard);
                        root.isRegistered = false;
                    }
                    // Any receiver registered earlier has just been unregistered, so this new
                    // SDCardBroadcast replaces it. root therefore holds at most one registered
                    // receiver, and isRegistered tracks it.
                    root.sdcard = new SDCardBroadcast(root);

                    //Create filter and register receiver
                    IntentFilter filter = SDCardBroadcast.createIntentFiler();
                    root.registerReceiver(root.sdcard, filter);
                    root.isRegistered = true;

                    // The reload follows setStorageLocal: it runs only while DownloadLayout is
                    // active and creates the queue adapter if it is missing.
                    if (root.sdcard != null) {
                        if (!Root.isCorrectLayout(DownloadLayout.class)) {
                            return;
                        }

                        DownloadLayout d = (DownloadLayout) Root.currentfragment[1];

                        if (Root.getQueueAdapter() == null) {
                            Root.setQueueAdapter(new QueueAdapter(d));
                        }

                        // Reload
                        DownloadManager.getInstance(root).populateList();
                    }
                } else {
                    displayExtStorageError("WRITE_ERROR");
                }
            } else {
                displayExtStorageError("WRITE_ERROR");
            }
        } else {
            //No external devices, display the SD card error dialog
            displayExtStorageError("WRITE_ERROR");
        }
    }

    /**
     * Gives other code the failed-downloads button; it is null until onCreateView has run.
     */
    public Button getButtonFailed() {
        return btn_failed;
    }

    private void migrateData(){
        // Starts map migration on the hosting activity; the GarminMigrateFinishedEvent handler
        // later restores the Update All action.
        GarminMigrationService.getInstance().migrateMaps(getActivity());
    }

    private void updateGarmin() {
        // Called after each change of the storage preference in this class.
        GarminXMLDownloadService.getInstance().switchPilotStorage();
    }

    /**
     * When a legacy-download event arrives, the button is set again by the rule from onCreateView.
     * Because the subscription is sticky, the last such event is also replayed each time onStart
     * registers.
     */
    @Subscribe(sticky = true)
    public void onEvent(GarminDownloadLegacyEvent e) {
        // Both flags are read on the posting thread and kept as finals; only the button change
        // runs on the UI thread, where Android views must be changed.
        final boolean useLegacyMaps = GarminStateService.getInstance().appStateInfo.getUseLegacyMaps();
        final boolean hasLegacyMaps = GarminStateService.getInstance().hasMapMigrationAvailable();
        Static.root.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!useLegacyMaps && hasLegacyMaps) {
                    updateAll.setText("Migrate Data");
                    updateAll.setOnClickListener((l) -> migrateData());
                }else {
                    updateAll.setText("Update All");
                    updateAll.setOnClickListener((l) -> new UpdateDialog(root));
                }
            }
        });
    }

    @Subscribe(sticky = true)
    public void onEvent(GarminMigrateFinishedEvent e){
        // When migration finishes, the button always goes back to Update All, whatever the
        // legacy-map state.
        Static.root.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateAll.setText("Update All");
                updateAll.setOnClickListener((l) -> new UpdateDialog(root));
            }
        });
    }
}
