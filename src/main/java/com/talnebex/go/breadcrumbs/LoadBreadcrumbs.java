/*
 * Loads one saved breadcrumb file onto the map on a background thread, starting from the
 * constructor. It records the file as the current one in preferences, clears existing breadcrumb
 * graphics and the shared GPSData breadcrumb list, then parses the file's JSON "Locations" array.
 * Each entry becomes a Location that is added to GPSData and projected into a point for a green
 * polyline, with percentage progress posted to the UI thread. A final UI-thread step dismisses the
 * progress dialog and reveals the map's playback menu if the map screen is still current.
 */
package com.talnebex.go.breadcrumbs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.breadcrumbs.model.BreadcrumbObject;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.maps.breadcrumbs.BreadCrumbManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadBreadcrumbs {

    private Root root;

    public LoadBreadcrumbs(Root mContext, String fileName){

        root = mContext;

        loadBreadcrumbs(fileName);
    }

    private void loadBreadcrumbs(final String filename) {

        // commit() writes synchronously, so the preference is stored before the loader thread
        // starts.
        root.setter.putString(Source.Pref.CURRENT_BC_LOADED, filename);
        root.setter.commit();

        final ProgressDialog progressDialog = new CommonProgressDialog(root);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading breadcrumbs ...");
        progressDialog.show();
        // Window size and offset are applied after show(); the dialog is 350 dp wide and shifted
        // horizontally by Static.getXOffset.
        progressDialog.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        params.x = (int) (params.x + Static.getXOffset());
        progressDialog.getWindow().setAttributes(params);

        Thread t = new Thread(new Runnable() {
            public void run() {

                // Existing graphics are removed before the file is read, so a failed load still
                // leaves the map without its previous trail.
                BreadCrumbManager.getInstance().removeAll();

                File file = new File(BreadcrumbsUtil.getSaveDir(), filename);

                // A fresh list replaces any previous breadcrumbs; entries are appended in file
                // order.
                GPSData.setBreadcrumbs(new ArrayList<BreadcrumbObject>());

                root.runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.setMessage("Loading breadcrumbs - 0%");
                    }
                });

                try {

                    FileInputStream is = new FileInputStream(file);

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line;

                    // readLine strips line breaks, so lines are joined with nothing between them.
                    while ((line = reader.readLine()) != null){
                        sb.append(line);
                    }

                    reader.close();

                    String raw = sb.toString();

                    is.close();

                    // Skip anything before the JSON object
                    String json = raw;
                    try {
                        // With no '{' in the text, indexOf returns -1 and substring throws; the
                        // fallback drops the first character instead, so the check below sees a
                        // non-brace start.
                        json = json.substring(json.indexOf("{"));
                    } catch (StringIndexOutOfBoundsException ex){
                        json = json.substring(1);
                    }

                    // Parsing continues after posting the dialog; the JSONObject constructor then
                    // throws on text not starting with a brace, and the outer catch handles it.
                    if(json.charAt(0) != '{'){

                        root.runOnUiThread(new Runnable() {
                            public void run() {
                                displayOldFileFormentDialog();
                            }
                        });

                    }

                    // File coordinates are latitude and longitude in WGS84 and are projected to
                    // Web Mercator for the map.
                    SpatialReference wgs84 = SpatialReferences.getWgs84();
                    SpatialReference mapSR = SpatialReferences.getWebMercator();

                    PointCollection bcPointCollection = new PointCollection(mapSR);

                    JSONObject json_data = new JSONObject(json);

                    JSONArray jsonArray = json_data.getJSONArray("Locations");

                    for(int i = 0; i < jsonArray.length(); i++){

                        JSONObject object = jsonArray.getJSONObject(i);

                        Log.d("object", object.toString());

                        // Every field is read as a string; a missing key makes getString throw,
                        // ending the whole load at that entry.
                        float heading = Static.parseFloat(object.getString("Heading"));
                        float speed = Static.parseFloat(object.getString("Speed"));
                        double latitude = Static.parseDouble(object.getString("Latitude"));
                        double longitude = Static.parseDouble(object.getString("Longitude"));
                        double altitude = Static.parseDouble(object.getString("Altitude"));
                        // Milliseconds since the epoch, or 0 when the text does not parse.
                        double stamp = stampFormat(object.getString("Timestamp"));

                        final Location location = new Location("new");

                        location.setBearing(heading);
                        location.setLatitude(latitude);
                        location.setLongitude(longitude);
                        location.setSpeed(speed);
                        location.setAltitude(altitude);
                        location.setTime((long) stamp);

                        BreadcrumbObject breadcrumbObject = new BreadcrumbObject(location);

                        GPSData.getBreadcrumbs().add(breadcrumbObject);

                        // Computed before this entry counts, so with 4 entries the values are 0,
                        // 25, 50 and 75; 100% is never shown before the dialog is dismissed.
                        final float percent = (i/(float) jsonArray.length()) * 100f;

                        // Progress is posted only while the map screen is current.
                        if(Root.currentfragment[1] instanceof MapLayout){
                            root.runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.setMessage(String.format("Loading breadcrumbs - %.0f%%", percent));

                                }
                            });
                        }

                        // The Point constructor takes x then y, so longitude comes first.
                        Point breadCrumbPoint = new Point(longitude, latitude, wgs84);

                        Point projectedBCPoint = (Point) GeometryEngine.project(breadCrumbPoint, mapSR);

                        // A point that fails to add is logged and skipped, so the rest still form
                        // the line.
                        try {
                            bcPointCollection.add(projectedBCPoint);
                        } catch(ArcGISRuntimeException arcGISRE) {
                            arcGISRE.printStackTrace();
                        }
                    }

                    // A line is drawn only when at least one point was added.
                    if(!bcPointCollection.isEmpty()) {
                        Polyline bcPolyline = new Polyline(bcPointCollection);
                        Graphic bcGraphic = new Graphic(bcPolyline, new SimpleLineSymbol(
                                SimpleLineSymbol.Style.SOLID, Color.GREEN, 4f));
                        BreadCrumbManager.getInstance().addGraphicsToOverlay(bcGraphic);
                    }

                } catch (Exception e) {
                    // Breadcrumbs parsed before the failure stay in GPSData.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

                Collections.synchronizedList(GPSData.getBreadcrumbs());

                // This runs after success and after failure. The playback menu is only shown when
                // the map screen is still current by then.
                root.runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        if (Root.currentfragment[1] instanceof MapLayout) {
                            ((MapLayout) Root.currentfragment[1]).playbackMenu.animate().setDuration(300).alpha(1.0f);
                            ((MapLayout) Root.currentfragment[1]).playbackMenu.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        t.start();

    }

    /**
     * The pattern has no zone, so the text is read in the device's default time zone; text after
     * the seconds is ignored, and unparseable input gives 0.
     */
    private double stampFormat(String timestamp){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        double stamp;
        try {
            stamp = format.parse(timestamp).getTime();
        } catch (ParseException ex){
            stamp = 0;
        }
        return stamp;
    }

    private void displayOldFileFormentDialog(){

        // Built on the shared activity from Static; the window is resized and offset after show(),
        // as with the progress dialog.
        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);

        builder.setTitle("Error");
        builder.setCancelable(true);
        builder.setMessage("This file was created with the old file format and it unable to open.");
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        Window window = dialog.getWindow();
        window.setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = (int) (params.x + Static.getXOffset());
        dialog.getWindow().setAttributes(params);

    }
}
