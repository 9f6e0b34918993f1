/*
 * Drives the map's airport popups and its overlay of procedure plates. A tap on an airport marker
 * calls showPopup, which looks the airport up, stores it in the shared airport field and builds a
 * dialog whose buttons route back through onClick to the runway list, the procedure list or the
 * airport page. Picking a procedure calls onProcedureClick, which builds a ProcedureTileLayer off
 * the UI thread, swaps it into the map's operational layers and reveals the plate options button.
 * That button opens an options dialog whose slider sets the layer opacity and whose remove button
 * takes every plate layer off the map.
 */
package com.talnebex.go.maps.overlays.procedure;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.LayerList;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.talnebex.go.DataSource;
import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.airports.structs.Frequency;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.dialog.ProcedureDialog;
import com.talnebex.go.util.DeviceUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Creates the Popup Boxes on the map when a procedure is loaded on the map
 * or if the user taps an airport marker on the map.
 */
public class AirportDispatcher implements View.OnClickListener, ProcedureDialog.OnProcedureClickListener {

  /**
   * Both dialogs are kept so later actions (a new popup, a procedure load, a layer removal) can
   * dismiss whichever one is still open.
   */
  private AlertDialog airportDialog, optionsDialog;
  /**
   * Shared by every handler; the procedure list, runway list and airport page all act on whichever
   * airport was loaded last.
   */
  private Airport airport;
  private MapView mapView;
  private Button plateOptions;

  /**
   * Registers this object as the click listener of the plate options button, so a press on it
   * reaches onClick and opens the options dialog.
   */
  public AirportDispatcher(MapView mapView,Button plateOptions, String airport) {
    this.plateOptions=plateOptions;
    plateOptions.setOnClickListener(this);
    this.airport = getAirport(airport);
    this.mapView=mapView;
  }

  /**
   * Leaves airport null until showPopup loads one; gotoAirportPage returns early and does nothing
   * while it is null.
   */
  public AirportDispatcher(MapView mapView, Button plateOptions) {
    this.plateOptions=plateOptions;
    this.mapView=mapView;
    plateOptions.setOnClickListener(this);
  }

  /** displays a dialog next to the options button for changing the pdf transparency */
  private void showPlateOptions() {
    CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
    builder.setTitle("Procedure Options");

    final View header = View.inflate(Static.root, R.layout.dlg_plateoptions_title, null);
    final View layout = View.inflate(Static.root, R.layout.dlg_plateoptions, null);
    builder.setView(layout);
    builder.setCancelable(true);
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) { dialog.dismiss(); }
    });
    builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
    });

    header.findViewById(R.id.removeButton).setOnClickListener(this);
    final SeekBar bar = layout.findViewById(R.id.opacitySeek);
    // The slider is bound to the first plate layer found when the dialog opens, so a layer added
    // afterwards is not affected by this dialog's slider.
    final ProcedureTileLayer procedureLayer = findProcedureLayer(mapView);
    // Maps opacity 0..1 onto the 0..100 slider, e.g. 0.75 gives 75; with no plate layer the slider
    // starts at the midpoint, 50.
    int progress = procedureLayer==null?50:(int)(procedureLayer.getOpacity() * 100);

    bar.setMax(100);
    bar.setProgress(progress);
    bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Converts the slider back to a fraction, e.g. progress 35 gives opacity 0.35, and applies
        // it at once while the thumb is dragged.
        float percent = seekBar.getProgress() / (float) 100;
        if (null != procedureLayer) { procedureLayer.setOpacity(percent); }
      }
    });

    // The dialog must exist before the two row listeners are attached, since each listener
    // dismisses it before moving on.
    optionsDialog = builder.create();
    layout.findViewById(R.id.viewAirport).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        optionsDialog.dismiss();
        gotoAirportPage();
      }
    });
    layout.findViewById(R.id.viewProcedures).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        optionsDialog.dismiss();
        showProcedureList();
      }
    });
    optionsDialog.setCustomTitle(header);
    optionsDialog.setCanceledOnTouchOutside(true);
    // Showing a dialog on a finishing activity throws, so it is skipped in that case.
    if (!Static.root.isFinishing()) {
      optionsDialog.show();
    }
    WindowManager.LayoutParams params;
    // Width is 450 on tablets and 350 otherwise, passed through Static.dp; the window is then
    // shifted sideways by Static.getXOffset.
    int width = Static.dp(DeviceUtils.isTablet(Static.root) ? 450 : 350);
    optionsDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    params = optionsDialog.getWindow().getAttributes();
    params.x = (int) (params.x + Static.getXOffset());
    optionsDialog.getWindow().setAttributes(params);
  }

  /** displays the airport box on the map when the airport marker is tapped*/
  public boolean showPopup(String airportId) {
    // Closes any earlier airport box so that only one is open at a time.
    if (null != airportDialog && airportDialog.isShowing()) { airportDialog.dismiss(); }
    // Replaces the shared airport before the view is built, because setupCalloutView and the
    // button handlers read this field; an unknown id returns false and no dialog is built.
    airport = getAirport(airportId);
    if (null == airport) { return false; }

    CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
    builder.setTitle(airport.id);
    builder.setView(setupCalloutView());
    builder.setCancelable(true);
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) { dialog.dismiss(); }
    });
    builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
    });

    airportDialog = builder.create();
    airportDialog.setCanceledOnTouchOutside(true);
    if (!Static.root.isFinishing()) {
      airportDialog.show();
    }
    WindowManager.LayoutParams params;
    int width = Static.dp(DeviceUtils.isTablet(Static.root) ? 370 : 350);
    airportDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    params = airportDialog.getWindow().getAttributes();
    params.x = (int) (params.x + Static.getXOffset());
    airportDialog.getWindow().setAttributes(params);
    return true;
  }

  @Override
  public void onClick(View v) {
    // Ids from the callout buttons, the options dialog rows, its header and the plate options
    // button all arrive here; pairs of ids that lead to the same action share a case.
    switch (v.getId()) {
      case R.id.proceduresButton:
      case R.id.viewProcedures:
        showProcedureList();
        break;
      case R.id.runwaysButton:
        showRunwayList();
        break;
      case R.id.airportButton:
      case R.id.viewAirport:
        gotoAirportPage();
        break;
      case R.id.plateOptionsBtn:
        showPlateOptions();
        break;
      case R.id.removeButton:
        removeLayer();
        break;
    }
  }

  /** setup of the popup airport box */
  public View setupCalloutView () {
    final View calloutView = View.inflate(Static.root, R.layout.dlg_map_airport, null);
    if (null == airport) { return calloutView; }
    DecimalFormat df = new DecimalFormat("#.##");

    TextView latLon = calloutView.findViewById(R.id.latitudeText);
    latLon.setText(df.format(airport.latitude));

    latLon = calloutView.findViewById(R.id.longitudeText);
    latLon.setText(df.format(airport.longitude));

    ((TextView) calloutView.findViewById(R.id.cityText)).setText(airport.city);
    ((TextView) calloutView.findViewById(R.id.fuelText)).setText(airport.fuel);
    ArrayList<String[]> data = new ArrayList<String[]>();
    // A value of -1 marks a missing elevation or variation, and that row is left out rather than
    // shown as -1.
    if (-1 != airport.elevation) {
      data.add(new String[]{"Elevation: ", String.valueOf(airport.elevation)});
    }
    if (-1 != airport.variance) {
      data.add(new String[]{"Variation: ", String.valueOf(airport.variance)});
    }

    for (Frequency frequency : airport.frequencies) {
      data.add(new String[]{frequency.title + ": ", frequency.frequency});
    }

    // Entry i fills the layout's fixed pair rowNTitle/rowNValue with N = i + 1, found by name at
    // runtime; e.g. elevation, variation and two frequencies fill rows 1 to 4, so the layout needs
    // one pair per entry.
    for (int i = 0; i < data.size(); i++) {
      @SuppressLint("DiscouragedApi")
      int id = Static.root.getResources().getIdentifier("row" + (i + 1) + "Title", "id", Static.root.getPackageName());
      @SuppressLint("DiscouragedApi")
      int idVal = Static.root.getResources().getIdentifier("row" + (i + 1) + "Value", "id", Static.root.getPackageName());

      TextView instance;
      instance = calloutView.findViewById(id);
      instance.setText(data.get(i)[0]);
      instance.setVisibility(View.VISIBLE);
      instance = calloutView.findViewById(idVal);
      instance.setText(data.get(i)[1]);
      instance.setVisibility(View.VISIBLE);
    }

    ImageView instance = calloutView.findViewById(R.id.imageAirportDiagram);

    Bitmap icon = getAirportDiagram(airport);

    // Without a diagram the image view shrinks to 20 by 20 pixels instead of keeping its layout
    // size.
    if (null != icon) { instance.setImageBitmap(icon);}
    else {
      instance.getLayoutParams().height = 20;
      instance.getLayoutParams().width = 20;
    }

    // add button event listeners
    calloutView.findViewById(R.id.runwaysButton).setOnClickListener(this);
    calloutView.findViewById(R.id.airportButton).setOnClickListener(this);
    calloutView.findViewById(R.id.proceduresButton).setOnClickListener(this);

    return calloutView;
  }

  private void gotoAirportPage () {
    // Dismisses the popup before switching fragments so it does not stay over the airport page.
    if (null != airportDialog) { airportDialog.dismiss(); }
    if (null == airport) { return; }
    Static.root.switchToAirportFragment(new String[] {airport.id});
  }

  /** lists the available procedures for the airport */
  public void showProcedureList() {
    ProcedureDialog dlg = new ProcedureDialog();
    dlg.listAirportProcedures(airport, true);
    dlg.setOnProcedureClickListener(this);
  }

  /** brings up the list of runways that are available for an airport */
  public void showRunwayList () {
    RunwayDialog runwayDialog = new RunwayDialog();
    runwayDialog.showRunways(airport);
  }

  @SuppressLint("StaticFieldLeak")
  @Override
  public void onProcedureClick(final String airportId, final Airport airport, final Procedure procedure, final File file) {

    // Building the tile layer runs on a worker thread; only the change to the map's layer list is
    // posted to the UI thread.
    AsyncTask<Void, Void, String> taskTA = new AsyncTask<Void, Void, String>() {

      final CommonProgressDialog loading = new CommonProgressDialog(Static.root);

      @Override
      public void onPreExecute() { }

      @Override
      public String doInBackground(Void...params) {
        // The layer is built on the worker thread. Removing the old plate layers and adding this
        // one to the map's operational layers are posted to the UI thread.
        final ProcedureTileLayer ptl = new ProcedureTileLayer(procedure, file.getPath());

        Static.root.runOnUiThread(new Runnable() {
          public void run() {
            // Every existing plate layer is removed before the new one is added, so at most one
            // plate from this path is on the map.
            removeProcedureLayer(mapView);
            mapView.getMap().getOperationalLayers().add(ptl);
          }
        });
        return "OK";
      }

      @Override
      protected void onPostExecute(final String success) {
        loading.dismiss();
        if (null != airportDialog && airportDialog.isShowing())
         { airportDialog.dismiss(); }
        // The options button only becomes visible once a plate has been requested; removeLayer
        // hides it again.
        plateOptions.setVisibility(View.VISIBLE);
      }

    };
    taskTA.execute(new Void[0]);
  }

  /** turns off procedure plates by removing the procedure overlay from the map view */
  private void removeLayer() {
    removeProcedureLayer(mapView);
    plateOptions.setVisibility(View.GONE);
    if (null != optionsDialog) { optionsDialog.dismiss(); }

    // Stores that the plate layer is off, with commit called right after putBoolean so the change
    // is written.
    Static.root.setter.putBoolean(Source.Pref.IS_PROLAYER_ON, false);
    Static.root.setter.commit();
  }

  /** loads the airport diagram image for a selected airport, or null if there is none */
  private Bitmap getAirportDiagram (Airport airport) {
    String path = airport.getAirportDiagramPath();

    File imgFile  = new File(path);
    // Returns null for a missing file; BitmapFactory.decodeFile also returns null when the file
    // cannot be decoded, and the callout treats both cases the same way.
    if(!imgFile.exists()) { return null; }

    return BitmapFactory.decodeFile(path);
  }

  /** queries the db to get information about a selected airport using its id */
  private Airport getAirport (String airport) {
    // The query key is prefixed with "id:"; only column 0 of the first row is passed to Airport,
    // and no rows gives null.
    ArrayList<String[]> data = DataSource.queryForAirport("id:" + airport);
    if (data.size() > 0) { return new Airport(data.get(0)[0]); }
    return null;
  }

  @SuppressLint("StaticFieldLeak")
  public static void addProcedureLayer(final MapView mapView, final double topx, final double topy, final double rightx, final double bottomy, final int orientation, final String pdf) {
    // Unlike onProcedureClick, old plate layers are removed at once on the caller's thread, before
    // the worker starts building the new layer from the given bounds, orientation and PDF path.
    removeProcedureLayer(mapView);
    AsyncTask<Void, Void, String> taskTA = new AsyncTask<Void, Void, String>() {
      @Override
      public String doInBackground(Void...params) {
        final ProcedureTileLayer ptl = new ProcedureTileLayer(topx, topy, rightx, bottomy, orientation, pdf);
        Static.root.runOnUiThread(new Runnable() {
          public void run() {
            mapView.getMap().getOperationalLayers().add(ptl);
          }
        });
        return "";
      }
    };
    taskTA.execute(new Void[0]);
  }

  /**
   * Returns the first plate layer in list order, or null when none is present.
   */
  public static ProcedureTileLayer findProcedureLayer(MapView mapView) {
    LayerList ll = mapView.getMap().getOperationalLayers();
    for (Layer l : ll) {
      if (l instanceof ProcedureTileLayer) { return (ProcedureTileLayer)l; }
    }
    return null;
  }

  public static void removeProcedureLayer(MapView mapView) {
    // Removing through the iterator lets it delete matching layers while walking the list; every
    // ProcedureTileLayer is removed, not only the first.
    for (ListIterator<Layer> it = mapView.getMap().getOperationalLayers().listIterator(); it.hasNext();) {
      Layer l = it.next();
      if (l instanceof ProcedureTileLayer) {
        it.remove();
      }
    }
  }
}
