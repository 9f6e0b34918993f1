/*
 * Saves the current GPS breadcrumb trail as a JSON file in the breadcrumb save directory.
 * openSaveBCDialog asks the user for a name, prefilled from today's date, and its Save button
 * passes that name to saveBreadcrumbs. saveBreadcrumbs can also be called directly with autoSave
 * set, which skips the progress dialog and the result toasts. It turns the name into a file name,
 * then on a background thread snapshots GPSData's breadcrumb list, converts it with
 * createJsonStringFromObject and writes it, posting the outcome back through root on the UI
 * thread.
 */
package com.talnebex.go.breadcrumbs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.breadcrumbs.model.BreadcrumbObject;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.Units;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveBreadcrumbs {

    /**
     * Activity used to inflate views, build dialogs, show toasts and run result callbacks on the
     * UI thread.
     */
    private Root root;
    public SaveBreadcrumbs(Root root) {
        this.root = root;
    }

    // OPENS SAVE BC NAME DIALOG
    public void openSaveBCDialog() {

        LayoutInflater layoutInflater = LayoutInflater.from(root);
        final View open_btn_myAlertView = layoutInflater.inflate(R.layout.dlg_breadcrumbname, null);
        final EditText text_name = (EditText) open_btn_myAlertView.findViewById(R.id.editBreadcrumbTitle);
        // The default name is a leading dash followed by the date, so it already contains no slash
        // for the cleaning step to replace.
        String defaultName = "-" + formatDate(new Date());

        text_name.setText(defaultName);
        // Puts the cursor before the dash so the user can type a prefix in front of the date.
        text_name.setSelection(0);
        text_name.setPadding(10,0,0,0);

        CommonDialogBuilder open_btn_alertBuilder = new CommonDialogBuilder(root);

        open_btn_alertBuilder.setView(open_btn_myAlertView);
        open_btn_alertBuilder.setCancelable(false);
        // Save closes the dialog first and then starts a manual save, so progress and result
        // messages are shown.
        open_btn_alertBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                saveBreadcrumbs(text_name.getText().toString(), false);
            }
        });
        open_btn_alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        open_btn_alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        final AlertDialog alertDialog = open_btn_alertBuilder.create();
        // Together with setCancelable(false), this means the dialog closes only through Save or
        // Cancel.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // FORCES ALERT DIALOG TO 350
        alertDialog.getWindow().setLayout(Static.dp(350), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The attributes are read back after show() and written again, so the 350dp width set
        // above is kept while x is shifted by Static.getXOffset().
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.x = (int) (lp.x + Static.getXOffset());
        alertDialog.getWindow().setAttributes(lp);
    }

    //SAVE BREADCRUMBS TO FILE
    public void saveBreadcrumbs(final String name, final boolean autoSave) {

        // Each of / \ ? * | " ' > < becomes an underscore and every ".json" is removed, so the
        // result is used as the file name as it stands; for example "trip/a.json" becomes
        // "trip_a". Other dots are kept.
        final String text = name.replace("/","_").replace("\\", "_").replace("?", "_").replace("*","_").replace("|","_").replace("\"","_").
                replace("'","_").replace(">","_").replace("<","_").replace(".json","");

        // A name that is empty or only whitespace after cleaning is rejected with a toast, and
        // nothing is written.
        if (text.trim().equals("")){
            CTToast.showStatusMessage(Static.root,"Text cannot be empty.");
        } else {

            // DISPLAY DIALOG
            final ProgressDialog prog_breadcrumbs = new CommonProgressDialog(root, 3);
            prog_breadcrumbs.setIndeterminate(true);
            prog_breadcrumbs.setCancelable(false);
            prog_breadcrumbs.setMessage("Saving breadcrumbs ...");
            // The progress dialog is built in both modes but shown only for a manual save; the
            // isShowing() checks later make dismissing it a no-op during an auto save.
            if(!autoSave)
                prog_breadcrumbs.show();
            // File work runs on a new thread, and its result toasts go through root.runOnUiThread.
            new Thread(new Runnable() {
                public void run() {
                    File directory = new File(BreadcrumbsUtil.getSaveDir());
                    // mkdirs also creates any missing parent folders of the save directory.
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    if (GPSData.getBreadcrumbs() != null) {
                        ArrayList<BreadcrumbObject> breadcrumbs;
                        breadcrumbs = GPSData.getBreadcrumbs();
                        // The copy below is taken while holding the breadcrumb list's own monitor,
                        // and the JSON is built from that copy rather than from the shared list.
                        synchronized (breadcrumbs) {
                            try {
                                // No extension is added, so the file name is exactly the cleaned
                                // text.
                                File savedBreadcrumbFile = new File(directory.getAbsoluteFile(), text);
                                //save current breadcrumbs to output file as json
                                ArrayList<BreadcrumbObject> currentBreadcrumbs = new ArrayList<>(GPSData.getBreadcrumbs());
                                String jsonToSave = createJsonStringFromObject(currentBreadcrumbs, text);

                                boolean saveSuccess = false;
                                // An empty string means createJsonStringFromObject hit a
                                // JSONException. In that case nothing is written and saveSuccess
                                // stays false, so a manual save reports failure.
                                if (!jsonToSave.isEmpty()) {
                                    FileWriter writer = new FileWriter(savedBreadcrumbFile);
                                    // close() in finally releases the file even when write or
                                    // flush throws, and the IOException still reaches the catch
                                    // below.
                                    try {
                                        writer.write(jsonToSave);
                                        writer.flush();
                                    } finally {
                                        writer.close();
                                    }

                                    // Success is judged by the file existing after the write, not
                                    // by its content.
                                    saveSuccess = savedBreadcrumbFile.exists();
                                }

                                // Auto saves end here with no toast, whether or not the write
                                // worked.
                                if (autoSave)
                                    return;

                                if (saveSuccess) {
                                    root.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (prog_breadcrumbs.isShowing())
                                                prog_breadcrumbs.dismiss();
                                            CTToast.showStatusMessage(root, "Breadcrumbs Saved");
                                        }
                                    });
                                } else {
                                    root.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (prog_breadcrumbs.isShowing())
                                                prog_breadcrumbs.dismiss();
                                            CTToast.showStatusMessage(root, "Unable to save Breadcrumbs");
                                        }
                                    });
                                }
                                return;
                            } catch (IOException e) {
                                // On an I/O failure the thread ends without a result toast.
                                e.printStackTrace();
                                if (prog_breadcrumbs.isShowing())
                                    prog_breadcrumbs.dismiss();
                                return;
                            }
                        }
                    }

                    // Reached only when GPSData.getBreadcrumbs() returned null, because every path
                    // inside the branch above returns. A manual save then reports that there is
                    // nothing to save.
                    root.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (prog_breadcrumbs.isShowing())
                                prog_breadcrumbs.dismiss();
                            if(!autoSave)
                                CTToast.showStatusMessage(root, "No Breadcrumbs to save");
                        }
                    });
                }
            }).start();
        }

    }

    /**
     * Builds a JSON object with ID 0, Name set to the given name and a Locations array holding one
     * entry per non-null breadcrumb: ID 0, Heading from the course, Timestamp, Speed, Altitude,
     * Latitude and Longitude. Returns the compact JSON text, or an empty string if any put throws
     * a JSONException.
     */
    private String createJsonStringFromObject(ArrayList<BreadcrumbObject> bo, String nameOfBreadCrumb) {

        String returnString = "";

        try {
            JSONObject jParent = new JSONObject();
            jParent.put("ID", 0);
            jParent.put("Name", nameOfBreadCrumb);

            // BEGIN PLACEHOLDER OBJECTS
            JSONArray jArrayPlaceHolders = new JSONArray();
            JSONObject jObjectPlaceHolder = new JSONObject();

            jObjectPlaceHolder.put("ID", 0);
            jObjectPlaceHolder.put("Roll", 0);
            jObjectPlaceHolder.put("Pitch", 0);
            jObjectPlaceHolder.put("Timestamp", "");

            jArrayPlaceHolders.put(jObjectPlaceHolder);

            JSONArray jArray = new JSONArray();

            for (BreadcrumbObject b : bo) {
                // Null entries in the snapshot are skipped rather than written as empty objects.
                if (b == null)
                    continue;
                JSONObject jObject = new JSONObject();

                double heading = b.getCourse();
                double longitude = b.getLongitude();
                double speed = b.getSpeed();
                double lat = b.getLatitude();
                double timestamp = b.getTimestamp();

                double alt = b.getAltitude();
                // Altitude passes through Units.metersToFeet before it is stored; the other values
                // are written as the breadcrumb returns them.
                alt = Units.metersToFeet(alt);

                jObject.put("ID", 0);
                jObject.put("Heading", heading);
                jObject.put("Timestamp", timestamp);
                jObject.put("Speed", speed);
                jObject.put("Altitude", alt);
                jObject.put("Latitude", lat);
                jObject.put("Longitude", longitude);

                jArray.put(jObject);
            }

            jParent.put("Locations", jArray);
            returnString = jParent.toString();

        }catch(JSONException e){
            e.printStackTrace();
        }

        return returnString;
    }

    /**
     * Formats the date as month/day/year in the device's default locale and time zone, then swaps
     * the slashes for dashes so the result can be part of a file name.
     */
    private String formatDate(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String dateFormatted = sdf.format(date);
        return dateFormatted.replace("/","-");
    }
}
