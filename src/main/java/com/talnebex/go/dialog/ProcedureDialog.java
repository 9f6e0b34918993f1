/*
 * Shows an airport's procedure charts in a dialog and turns a tap on one into a chart file handed
 * to the registered listener. listAirportProcedures builds the dialog, fills its lists on an
 * AsyncTask through ProcedureList, then shows it. A row tap goes to procedureClick, and the
 * Download All button goes to downloadAll, which reopens the listing when done. procedureClick
 * downloads a missing chart, offers an update or the old copy for an expired one, or passes an
 * existing file straight through. The listener field is the state these paths share, so
 * setOnProcedureClickListener must run before a tap for anything to be delivered.
 */
package com.talnebex.go.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.airports.procedures.ProcedureList;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.downloader.SimpleFileDownloaderCompletion;

import java.io.File;

public class ProcedureDialog {
    public ProcedureDialog() { }

    /**
     * Callback for a chosen chart. Every call in this class passes "$approach_chart" as the
     * identifier, and the file is either the current chart or, for "View Expired", the expired
     * copy.
     */
    public interface OnProcedureClickListener {
        void onProcedureClick(String identifier, Airport airport, Procedure procedure, File file);
    }

    /**
     * Set through setOnProcedureClickListener; each delivery point checks it for null, so with
     * none set a chart may still be downloaded but nothing is opened.
     */
    private ProcedureDialog.OnProcedureClickListener listener;

    /**
     * Same as passing geoReferenceOnly false, which skips the hiding of the STAR and DP/SID
     * sections in onPostExecute.
     */
    public void listAirportProcedures(final Airport airport) {
        listAirportProcedures(airport, false);
    }

    public void listAirportProcedures(final Airport airport, final boolean geoReferenceOnly) {
        // A null airport does nothing: no dialog and no loading task.
        if ( airport == null ) {
            return;
        }

        CommonDialogBuilder procedureAlertBuilder = new CommonDialogBuilder(Static.root);
        procedureAlertBuilder.setTitle(airport.id + " Procedures");

        View procedureView = Static.root.getLayoutInflater().inflate(R.layout.dlg_procedures, null);

        procedureAlertBuilder.setView(procedureView);

        // Close cancels rather than dismisses, so it runs the cancel listener below, which then
        // dismisses.
        procedureAlertBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        procedureAlertBuilder.setCancelable(true);
        // Back press and outside taps, enabled below, also cancel and so reach the same dismiss.
        procedureAlertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        // Created now but shown only in onPostExecute, after the lists are filled; the click
        // listeners below capture it so they can close it before acting.
        final AlertDialog procedureAlert = procedureAlertBuilder.create();


        final View.OnClickListener procedureListener = new View.OnClickListener() {
            public void onClick(View view) {
                // The listing closes first, whatever the tag, so a row tap always leaves the
                // dialog.
                procedureAlert.cancel();

                // The view's tag is used as the position in airport.procedures that procedureClick
                // reads; a view with a null tag only closes the dialog.
                Integer index = (Integer) view.getTag();
                if ( index == null ) {
                    return;
                }

                procedureClick(airport, index);
            }
        };

        procedureAlert.setCanceledOnTouchOutside(true);

        Button buttonDownloadAll = (Button) procedureView.findViewById(R.id.buttonDownloadAll);
        buttonDownloadAll.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                // After closing, downloadAll reopens a fresh listing with the same
                // geoReferenceOnly flag once its downloads end.
                procedureAlert.cancel();
                downloadAll(airport, geoReferenceOnly);
            }
        });

        new AsyncTask<Void, Void, String>() {

            // Progress dialog shown while the lists load and dismissed in onPostExecute before the
            // listing appears.
            final ProgressDialog loading = new CommonProgressDialog(Static.root);
            LinearLayout procedures;
            LinearLayout stars;
            LinearLayout iaps;
            LinearLayout dpsids;
            TextView starsHeader;
            TextView iapsHeader;
            TextView dpsidsHeader;
            TextView edition;
            RelativeLayout proceduresLoading;

            @Override
            public void onPreExecute() {
                loading.setCancelable(false);
                loading.setIndeterminate(true);
                loading.setMessage("Please wait ...\n\nListing procedures");

                // show() is skipped while the activity is finishing; the window flags and layout
                // below are still applied.
                if ( !Static.root.isFinishing() ) {
                    loading.show();
                }

                loading.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if ( !Static.root.isFinishing() ) {
                    loading.show();
                }
                // 300 dp wide, then shifted horizontally by Static.getXOffset(); the sum is
                // truncated to int, so an x of 0 with an offset of 40.7 gives 40.
                loading.getWindow().setLayout(Static.dp(300), WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams layoutParams = loading.getWindow().getAttributes();
                layoutParams.x = (int) (layoutParams.x + Static.getXOffset());
                loading.getWindow().setAttributes(layoutParams);

                // Views are looked up here on the UI thread and kept in fields so doInBackground
                // can hand them to ProcedureList.
                procedures = (LinearLayout) procedureView.findViewById(R.id.layoutProceduresAirport);
                stars = (LinearLayout) procedureView.findViewById(R.id.layoutProceduresSTARs);
                iaps = (LinearLayout) procedureView.findViewById(R.id.layoutProceduresIAPs);
                dpsids = (LinearLayout) procedureView.findViewById(R.id.layoutProceduresDPSIDs);

                starsHeader = (TextView) procedureView.findViewById(R.id.textProceduresHeaderSTARs);
                iapsHeader = (TextView) procedureView.findViewById(R.id.textProceduresHeaderIAPs);
                dpsidsHeader = (TextView) procedureView.findViewById(R.id.textProceduresHeaderDPSIDs);

                edition = (TextView) procedureView.findViewById(R.id.textTPPEdition);

                proceduresLoading = (RelativeLayout) procedureView.findViewById(R.id.layoutAptProceduresLoading);
            }

            @Override
            public String doInBackground(Void... voids) {
                // ProcedureList receives every section, header, the Download All button, the
                // edition label, the loading overlay and the row listener; the setters below then
                // supply airport, activity, cycle and flag before setLists runs.
                ProcedureList procedureList = new ProcedureList(
                        procedures,
                        stars,
                        iaps,
                        dpsids,

                        starsHeader,
                        iapsHeader,
                        dpsidsHeader,

                        buttonDownloadAll,

                        edition,

                        proceduresLoading,

                        procedureListener);

                procedureList.setAirport(airport);
                procedureList.setRoot(Static.root);
                // The cycle string comes from the merge cycle's airports database; with no merge
                // cycle it falls back to "0000".
                procedureList.setVolume(Static.getMergeCycle() == null ? "0000" : Static.getMergeCycle().airports_db.cycle);
                // Called last, after airport, root and volume are set, passing the same
                // geoReferenceOnly flag.
                procedureList.setLists(geoReferenceOnly);

                return "OK";
            }

            @Override
            protected void onPostExecute(String result) {
                // In geo-referenced mode only the airport and IAP sections stay visible: the STAR
                // and DP/SID lists and their headers are hidden.
                if ( geoReferenceOnly ) {
                    stars.setVisibility(View.GONE);
                    dpsids.setVisibility(View.GONE);

                    starsHeader.setVisibility(View.GONE);
                    dpsidsHeader.setVisibility(View.GONE);

                    procedures = (LinearLayout) procedureView.findViewById(R.id.layoutProceduresAirport);
                    iaps = (LinearLayout) procedureView.findViewById(R.id.layoutProceduresIAPs);

                    iapsHeader = (TextView) procedureView.findViewById(R.id.textProceduresHeaderIAPs);
                }

                // The progress dialog is dismissed before the result check, so it closes even when
                // the listing is not shown.
                loading.dismiss();

                if ( !result.equals("OK") ) {
                    return;
                }

                procedureAlert.show();

                // Width is 450 dp on a tablet and 350 dp otherwise, set after show() and then
                // shifted by the same X offset as the progress dialog.
                int widthDp = DeviceUtils.isTablet(Static.root) ? 450 : 350;

                procedureAlert.getWindow().setLayout(Static.dp(widthDp), WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams pLayoutParams = procedureAlert.getWindow().getAttributes();
                pLayoutParams.x = (int) (pLayoutParams.x + Static.getXOffset());
                procedureAlert.getWindow().setAttributes(pLayoutParams);
            }
        }.execute();
    }


    /**
     * Resolves a tapped row into a chart file in three cases: current file missing (download, then
     * deliver), chart expired (ask), current file present (deliver at once).
     */
    private void procedureClick(final Airport airport, final int index) {
        final ProgressDialog loading = new CommonProgressDialog(Static.root);

        final Procedure procedure = airport.procedures.get(index);
        // An expired chart counts as present without checking the disk; otherwise presence is
        // whether procedure.file() exists. Example: not expired and file missing gives false,
        // which takes the download branch below.
        boolean procedureExists = procedure.isExpired() ? true : procedure.file().exists();

        if ( !procedureExists && !procedure.isExpired() ) {
            // Without a connection a missing chart only shows a toast; nothing is downloaded.
            if ( InetUtil.isConnected(Static.root) ) {
                loading.setIndeterminate(true);
                loading.setCancelable(false);
                loading.setMessage("Downloading " + procedure.name);
                loading.show();
                loading.getWindow().setLayout(Static.dp(300), WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams pLayoutParams = loading.getWindow().getAttributes();
                pLayoutParams.x = (int) (pLayoutParams.x + Static.getXOffset());
                loading.getWindow().setAttributes(pLayoutParams);

                // Called with true here, unlike the false used on the other download paths; the
                // listener gets procedure.file() only in downloadCompleted.
                procedure.download(true, new SimpleFileDownloaderCompletion() {
                    @Override
                    public void downloadCompleted(String requestUrl, String destinationFilePath) {
                        loading.dismiss();

                        if ( listener != null ) {
                            listener.onProcedureClick("$approach_chart", airport, procedure, procedure.file());
                        }
                    }

                    @Override
                    public void downloadFailed(String requestUrl, Exception e) {
                        // A failed download only closes the progress dialog, with no message and
                        // no listener call.
                        loading.dismiss();
                    }
                });
            } else {
                CTToast.showStatusMessage(Static.root, "Internet is Required");
            }
        } else {
            // Reached for an expired chart, or for a current chart whose file exists.
            if (procedure.isExpired()) {
                CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
                builder.setTitle("Notice: Your chart has expired");

                // Item positions map to the switch below: 0 updates, 1 opens the expired copy, and
                // 2 ("Cancel") matches no case, so nothing further runs.
                builder.setItems(new CharSequence[]{"Update Chart", "View Expired", "Cancel"}, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int index) {
                        switch (index) {
                            case 0:
                                // Updating needs a connection; without one only a toast is shown.
                                if (InetUtil.isConnected(Static.root)) {
                                    // Show the loading
                                    new AsyncTask<Void, Void, String>() {
                                        // result starts as "OK". downloadFailed changes it to
                                        // "FAILED", and so does an exception from download, which
                                        // is also logged.
                                        String result = "OK";
                                        ProgressDialog loading = new CommonProgressDialog(Static.root);

                                        @Override
                                        public void onPreExecute() {
                                            loading.setIndeterminate(true);
                                            loading.setCancelable(false);
                                            loading.setMessage("Downloading " + procedure.name);
                                            loading.show();
                                            loading.getWindow().setLayout(Static.dp(300), WindowManager.LayoutParams.WRAP_CONTENT);
                                            WindowManager.LayoutParams pLayoutParams = loading.getWindow().getAttributes();
                                            pLayoutParams.x = (int) (pLayoutParams.x + Static.getXOffset());
                                            loading.getWindow().setAttributes(pLayoutParams);
                                        }

                                        @Override
                                        public String doInBackground(Void... voids) {
                                            // Update the expired, silently
                                            try {
                                                // The false flag matches downloadAll; result is
                                                // returned right after download returns, so it
                                                // reflects whatever the callbacks have set by then.
                                                procedure.download(false, new SimpleFileDownloaderCompletion() {
                                                    @Override
                                                    public void downloadCompleted(String requestUrl, String destinationFilePath) {
                                                        result = "OK";
                                                    }

                                                    @Override
                                                    public void downloadFailed(String requestUrl, Exception e) {
                                                        result = "FAILED";
                                                    }
                                                });
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                result = "FAILED";
                                            }

                                            return result;
                                        }

                                        @Override
                                        protected void onPostExecute(String result) {
                                            // Only a successful update removes the expired copy,
                                            // and only if the procedure still reports expired and
                                            // that file exists.
                                            if (result.equals("OK")) {
                                                // Delete the old file
                                                if (procedure.isExpired() && procedure.expiredFile().exists()) {
                                                    procedure.expiredFile().delete();
                                                }
                                            }

                                            loading.dismiss();

                                            // On success the prompt closes and the listener gets
                                            // the newly downloaded procedure.file(); on failure
                                            // only a toast is shown.
                                            if (result.equals("OK")) {
                                                dialog.dismiss();

                                                if (listener != null) {
                                                    listener.onProcedureClick("$approach_chart", airport, procedure, procedure.file());
                                                }
                                            } else {
                                                CTToast.showStatusMessage(Static.root, "An error occured on procedure download");
                                            }
                                        }
                                    }.execute();
                                } else {
                                    CTToast.showStatusMessage(Static.root, "Internet is Required");
                                }
                                break;

                            case 1:
                                if (listener != null) {
                                    // Hands over expiredFile(), not file(), so the old chart is
                                    // opened as it is.
                                    listener.onProcedureClick("$approach_chart", airport, procedure, procedure.expiredFile());
                                }
                                dialog.dismiss();
                                break;
                        }
                    }
                });

                // Not cancelable, so a back press does not close it; choosing an item does.
                builder.setCancelable(false);

                AlertDialog expiredDialog = builder.create();
                expiredDialog.show();
            } else {
                // Current file already on disk: delivered directly, with no dialog.
                if ( this.listener != null ) {
                    this.listener.onProcedureClick("$approach_chart", airport, procedure, procedure.file());
                }
            }
        }
    }


    /**
     * Downloads each procedure of the airport in turn, then reopens the listing; without a
     * connection only a toast is shown.
     */
    private void downloadAll(final Airport airport, final boolean geoReferenceOnly) {
        if ( InetUtil.isConnected(Static.root) ) {
            new AsyncTask<Void, Void, String>() {
                final ProgressDialog loading = new CommonProgressDialog(Static.root);

                @Override
                public void onPreExecute() {
                    loading.setIndeterminate(true);
                    loading.setCancelable(false);
                    loading.setMessage("Downloading all procedures for " + airport.id);
                    loading.show();
                    loading.getWindow().setLayout(Static.dp(300), WindowManager.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams pLayoutParams = loading.getWindow().getAttributes();
                    pLayoutParams.x = (int) (pLayoutParams.x + Static.getXOffset());
                    loading.getWindow().setAttributes(pLayoutParams);
                }

                @Override
                public String doInBackground(Void... voids) {
                    for (Procedure procedure : airport.procedures) {
                        // Creates the chart's directory before each download; mkdirs has no effect
                        // when it already exists.
                        procedure.file().getParentFile().mkdirs();

                        procedure.download(false, new SimpleFileDownloaderCompletion() {
                            @Override
                            public void downloadCompleted(String requestUrl, String destinationFilePath) {

                            }

                            @Override
                            public void downloadFailed(String requestUrl, Exception e) {
                                // Failures are only printed; the loop moves on to the next
                                // procedure and the task still returns "OK".
                                if ( e != null ) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    return "OK";
                }

                @Override
                protected void onPostExecute(String result) {
                    // The finished toast appears whatever the individual downloads did.
                    CTToast.showStatusMessage(Static.root, "Finished Downloaded Procedures");

                    loading.dismiss();

                    // Rebuilds the listing with the original flag, which starts a new loading task
                    // and a new dialog.
                    listAirportProcedures(airport, geoReferenceOnly);
                }
            }.execute();
        } else {
            CTToast.showStatusMessage(Static.root, "Internet is Required");
        }
    }


    /**
     * Replaces any earlier listener; passing null stops deliveries.
     */
    public void setOnProcedureClickListener( OnProcedureClickListener listener ) {
        this.listener = listener;
    }
}
