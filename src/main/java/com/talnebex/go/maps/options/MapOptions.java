/*
 * Builds and shows the map options dialog as soon as an instance is constructed, then wires each
 * row to a stored preference. The constructor captures the map fragment into layout before calling
 * displayOptions, because assignListeners reads it. Each toggle flips its checkbox and commits the
 * new value through root.setter. Most toggles apply the value to the map or its layer managers
 * only when Root.isCorrectLayout reports the map is showing. Some rows dismiss alert_options and
 * open another dialog or fragment instead, and closing or cancelling the dialog clears bcView and
 * layout.
 */
package com.talnebex.go.maps.options;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.avidyne.AvidyneManager;
import com.talnebex.go.breadcrumbs.BreadcrumbsView;
import com.talnebex.go.breadcrumbs.SaveBreadcrumbs;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dynon.DynonManager;
import com.talnebex.go.external.connection.ConnectorController;
import com.talnebex.go.external.garmin.GarminManager;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.maps.CustomizeDialog;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.maps.breadcrumbs.BreadCrumbManager;
import com.talnebex.go.maps.overlays.airplane.AirplaneLayerManager;
import com.talnebex.go.maps.overlays.rangecircle.RangeCircleManager;
import com.talnebex.go.routes.RouteLayerManager;
import com.talnebex.go.routes.RouteManager;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;

/**
 * Handles the Map Options dialog
 */
public class MapOptions {

    /**
     * Owning activity; supplies the inflater, the preference getter and setter, the SD card state
     * and fragment switching.
     */
    private Root root;

    /**
     * Breadcrumb list viewer used by the select-breadcrumbs row; set to null when the dialog is
     * closed or cancelled.
     */
    private BreadcrumbsView bcView;
    /**
     * Map fragment taken from Root.currentfragment[1]; stays null if that fragment is not a
     * MapLayout, and is cleared when the dialog closes.
     */
    private MapLayout layout;

    /**
     * Assigned in displayOptions after the listeners are bound; the listeners read it only when
     * clicked, by which time it is set.
     */
    private AlertDialog alert_options;
    /**
     * Constructor
     * @param root
     */
    public MapOptions(Root root){
        this.root = root;
        if(bcView == null) {
            bcView = new BreadcrumbsView(root);
        }
        if(layout == null){
            try{
                // If slot 1 holds another fragment type the cast throws, the exception is printed
                // and layout stays null.
                layout = (MapLayout)Root.currentfragment[1];
            }catch(ClassCastException ex){
                ex.printStackTrace();
            }
        }
        // Must run after layout is resolved, because assignListeners returns without wiring any
        // row when layout is null.
        displayOptions();
    }

    private void displayOptions(){
        View view = root.getLayoutInflater().inflate(R.layout.dlg_mapoptions,null);
        // Listeners are bound on the inflated view before it is handed to the builder.
        assignListeners(view);
        CommonDialogBuilder builder = new CommonDialogBuilder(this.root);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                // Cancel and Close both release the breadcrumb view and map layout references held
                // by this instance.
                bcView = null;
                layout = null;
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                bcView = null;
                layout = null;
            }});
        alert_options = builder.create();
        alert_options.setCanceledOnTouchOutside(true);
        // No dialog is shown on a finishing activity; errors from show() are printed rather than
        // thrown.
        if(!root.isFinishing()){
            try{
                alert_options.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Width is 450 dp on tablets and 350 dp on phones, converted to pixels by Static.dp; the
        // height wraps the content.
        int widthPx = Static.dp(DeviceUtils.isTablet(root)?450f:350f);
        alert_options.getWindow().setLayout(widthPx, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = alert_options.getWindow().getAttributes();
        // Shifts the window horizontally by Static.getXOffset, added to whatever x position the
        // window already has.
        params.x += Static.getXOffset();
        alert_options.getWindow().setAttributes(params);
    }

    private void assignListeners(final View view){
        // Without a map layout no row is wired and no saved state is loaded, so the dialog shows
        // only the inflated defaults.
        if(layout == null){
            return;
        }
        final CheckedTextView c_toggleautocenter = (CheckedTextView)view.findViewById(R.id.checkboxAutoCenterShip);
        final RelativeLayout autoCenterLayout = (RelativeLayout)view.findViewById(R.id.selectAutoCenterShip);
        final TextView autoCenterTitle = (TextView)view.findViewById(R.id.titleAutoCenterShip);
        final CheckedTextView c_displayshippos = (CheckedTextView)view.findViewById(R.id.checkboxDisplayShipPosition);
        final RelativeLayout displayShipLayout = (RelativeLayout)view.findViewById(R.id.selectDisplayShipPosition);
        final RelativeLayout changeShipLayout = (RelativeLayout)view.findViewById(R.id.selectChangeShip);
        final RelativeLayout raOptionsLayout = (RelativeLayout)view.findViewById(R.id.selectRAOptions);
        final TextView displayShipTitle = (TextView)view.findViewById(R.id.titleDisplayShipPosition);
        final CheckedTextView rangeRingsCheck = (CheckedTextView)view.findViewById(R.id.checkboxToggleRangeRings);
        final CheckedTextView sarCheck = (CheckedTextView)view.findViewById(R.id.checkboxToggleSAR);
        final RadioButton c_togglenorthup = (RadioButton)view.findViewById(R.id.checkboxOrientationNorthUp);
        final RelativeLayout northUpLayout = (RelativeLayout)view.findViewById(R.id.selectOrientationNorthUp);
        final RadioButton c_toggletrackup = (RadioButton)view.findViewById(R.id.checkboxOrientationTrackUp);
        final RelativeLayout trackUpLayout = (RelativeLayout)view.findViewById(R.id.selectOrientationTrackUp);
        final RadioButton trackForwardRadio = (RadioButton)view.findViewById(R.id.checkboxOrientationTrackForward);
        final RelativeLayout trackForwardLayout = (RelativeLayout)view.findViewById(R.id.selectOrientationTrackForward);
        final TextView northUpTitle = (TextView)view.findViewById(R.id.titleOrientationNorthUp);
        final TextView trackUpTitle = (TextView)view.findViewById(R.id.titleOrientationTrackUp);
        final TextView trackForwardTitle = (TextView)view.findViewById(R.id.titleOrientationTrackForward);
        final CheckedTextView breadcrumbsCheck = (CheckedTextView)view.findViewById(R.id.checkboxToggleBreadcrumbs);
        final RelativeLayout breadcrumbsLayout = (RelativeLayout)view.findViewById(R.id.selectToggleBreadcrumbs);
        final TextView breadcrumbsTitle = (TextView)view.findViewById(R.id.titleToggleBreadcrumbs);

        // GPS-dependent rows are usable when internal GPS is enabled in preferences or any of the
        // external connections (connector, Dynon UDP, Avidyne, Garmin) is active. The checks
        // short-circuit from left to right.
        boolean enable = root.getter.getBoolean(Source.Pref.MAPOP_GPS_ENABLED, false)
                || ConnectorController.getInstance().isConnected()
                || DynonManager.getInstance().isUDPConnected
                || AvidyneManager.getInstance().isConnected
                || GarminManager.Companion.getInstance(root).isGarminConnected();

        if(enable){
            // The checkbox or radio button goes in the title argument, since both are TextView
            // subclasses. The range ring, search grid and other rows are not passed here and keep
            // their inflated state.
            enableOption(c_toggleautocenter, autoCenterTitle, autoCenterLayout);
            enableOption(c_displayshippos, displayShipTitle, displayShipLayout);
            enableOption(c_togglenorthup, northUpTitle, northUpLayout);
            enableOption(c_toggletrackup, trackUpTitle, trackUpLayout);
            enableOption(trackForwardRadio, trackForwardTitle, trackForwardLayout);
            enableOption(breadcrumbsCheck, breadcrumbsTitle, breadcrumbsLayout);
        }else{
            // A disabled view does not perform clicks, so these rows ignore taps and their
            // listeners below do not fire while no GPS source is active.
            disableOption(c_toggleautocenter, autoCenterTitle, autoCenterLayout);
            disableOption(c_displayshippos, displayShipTitle, displayShipLayout);
            disableOption(c_togglenorthup, northUpTitle, northUpLayout);
            disableOption(c_toggletrackup, trackUpTitle, trackUpLayout);
            disableOption(trackForwardRadio, trackForwardTitle, trackForwardLayout);
            disableOption(breadcrumbsCheck, breadcrumbsTitle, breadcrumbsLayout);
        }

        // AUTO CENTER SHIP
        boolean ac = root.getter.getBoolean(Source.Pref.MAPOP_AUTO_CENTER_SHIP, false);
        c_toggleautocenter.setChecked(ac); // load checkbox state from shared prefs
        autoCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ac = !c_toggleautocenter.isChecked(); // toggle checkbox state
                c_toggleautocenter.setChecked(ac); // update ui
                // The checkbox flips even when the map is not the current layout, but in that case
                // neither the map icon nor the preference changes.
                if(!Root.isCorrectLayout(MapLayout.class)){
                    return;
                }
                layout.onscreen_autocenter.value = ac; // update icon state
                layout.onscreen_autocenter.invalidate(); // update icon on map
                layout.locationChanged(); // refresh map position
                root.setter.putBoolean(Source.Pref.MAPOP_AUTO_CENTER_SHIP, ac); // update prefs
                root.setter.commit();
            }
        });

        // DISPLAY SHIP POSITION
        boolean dsp = root.getter.getBoolean(Source.Pref.MAPOP_DISPLAY_SHIP, true);
        // Ship position defaults to shown when the preference has never been set.
        c_displayshippos.setChecked(dsp);
        displayShipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean dsp = !c_displayshippos.isChecked();
                c_displayshippos.setChecked(dsp);
                // Unlike auto-center, the preference is saved before the layout check, so it
                // persists even when the map is not showing; the plane visibility is applied only
                // on the map.
                root.setter.putBoolean(Source.Pref.MAPOP_DISPLAY_SHIP, dsp);
                root.setter.commit();
                if(!Root.isCorrectLayout(MapLayout.class)){
                    return;
                }
                // Each branch hides or shows the airplane layer, then calls locationChanged so the
                // map redraws with the new visibility.
                if(!dsp){
                    AirplaneLayerManager.getInstance().setPlaneVisible(false);
                    layout.locationChanged();
                }else{
                    AirplaneLayerManager.getInstance().setPlaneVisible(true);
                    layout.locationChanged();
                }
            }
        });

        // DISPLAY RANGE RINGS
        boolean drr = root.getter.getBoolean(Source.Pref.MAPOP_RANGE_RING_ENABLED, false);
        final CheckedTextView c_toggleRangeRings = rangeRingsCheck;
        c_toggleRangeRings.setChecked(drr);
        // This listener sits on the checkbox itself rather than on a row layout.
        c_toggleRangeRings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean drr = !c_toggleRangeRings.isChecked(); // toggle checkbox state
                c_toggleRangeRings.setChecked(drr);
                root.setter.putBoolean(Source.Pref.MAPOP_RANGE_RING_ENABLED, drr); // update prefs
                root.setter.commit();
                if(!Root.isCorrectLayout(MapLayout.class)){
                    return;
                }
                // The rings are shown or hidden only while GPSData reports a valid fix; without
                // one only the preference changes.
                if(GPSData.hasValidGPS()){
                    RangeCircleManager.getInstance().setRangeRingVisible(drr);
                }
            }
        });

        // TOGGLE SR GRID
        boolean sarGrid = root.getter.getBoolean(Source.Pref.MAPOP_SAR_ENABLED, false);
        final CheckedTextView c_toggleSAR = sarCheck;
        c_toggleSAR.setChecked(sarGrid);
        c_toggleSAR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sarGrid = !c_toggleSAR.isChecked(); // toggle
                c_toggleSAR.setChecked(sarGrid);
                root.setter.putBoolean(Source.Pref.MAPOP_SAR_ENABLED, sarGrid);
                root.setter.commit();
                // The search grid is toggled by a local broadcast with action toggle_sr_grid and a
                // boolean extra named toggle, with no map layout check.
                Intent i = new Intent("toggle_sr_grid");
                i.putExtra("toggle", sarGrid);
                LocalBroadcastManager.getInstance(root).sendBroadcast(i);
            }
        });

        // CHANGE AIRPLANE ICON
        changeShipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() so alert_options releases its window before the icon dialog opens.
                alert_options.dismiss();
                changeShipIcon();
            }
        });

        // GPS RUNWAY OPTIONS
        raOptionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the airplane icon row, the options dialog closes before the runway and
                // airport dialog opens.
                alert_options.dismiss();
                runwayOptions();
            }
        });

        // BREADCRUMBS
        RelativeLayout clearBreadcrumbsLayout = (RelativeLayout)view.findViewById(R.id.selectClearBreadcrumbs);
        RelativeLayout saveBreadcrumbsLayout = (RelativeLayout)view.findViewById(R.id.selectSaveBreadcrumbs);
        RelativeLayout selectBreadcrumbsLayout = (RelativeLayout)view.findViewById(R.id.selectBreadcrumbs);
        // load breadcrumbs state from prefs
        boolean bc = root.getter.getBoolean(Source.Pref.MAPOP_BREADCRUMBS_ENABLED, false);
        breadcrumbsCheck.setChecked(bc);
        final CheckedTextView c_togglebreadcrumbs = breadcrumbsCheck;
        breadcrumbsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bc = !c_togglebreadcrumbs.isChecked();
                c_togglebreadcrumbs.setChecked(bc);
                // As with auto-center, the preference is written only when the map is the current
                // layout, though the checkbox flips either way.
                if(!Root.isCorrectLayout(MapLayout.class)){
                    return;
                }
                root.setter.putBoolean(Source.Pref.MAPOP_BREADCRUMBS_ENABLED, bc);
                root.setter.commit();
            }
        });
        clearBreadcrumbsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove all breadcrumbs && update
                if(Root.currentfragment[1] instanceof MapLayout){
                    BreadCrumbManager.getInstance().removeAll();
                    CTToast.showStatusMessage(root, "Breadcrumbs have been cleared.");
                }
            }
        });
        saveBreadcrumbsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the save dialog while the options dialog stays open.
                SaveBreadcrumbs sv = new SaveBreadcrumbs(root);
                sv.openSaveBCDialog();
            }
        });
        selectBreadcrumbsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bcView is cleared by Close and Cancel; the null check lets this row still
                // dismiss the dialog without a viewer.
                if(bcView != null){
                    bcView.displayBreadcrumbsList();
                }
                alert_options.dismiss();
            }
        });

        // BEARING
        String bearing = root.getter.getString(Source.Pref.MAPOP_DYNAMIC_ROTATION, "$north_up");
        // The stored rotation keyword picks one radio button and sets layout.tracking_type:
        // $north_up gives 0, $track_up gives 1 and $track_forward gives 2. Any other stored string
        // leaves the buttons as inflated and tracking_type unchanged. layout is non-null here
        // because of the early return above.
        if(bearing.equals("$north_up")){
            c_togglenorthup.setChecked(true);
            c_toggletrackup.setChecked(false);
            trackForwardRadio.setChecked(false);
            layout.tracking_type = 0;
        }else if(bearing.equals("$track_up")){
            c_togglenorthup.setChecked(false);
            c_toggletrackup.setChecked(true);
            trackForwardRadio.setChecked(false);
            layout.tracking_type = 1;
        }else if(bearing.equals("$track_forward")){
            c_togglenorthup.setChecked(false);
            c_toggletrackup.setChecked(false);
            trackForwardRadio.setChecked(true);
            layout.tracking_type = 2;
        }
        final RadioButton c_toggletrackfwd = trackForwardRadio;
        // The three orientation rows act as one radio group managed by hand: each click checks its
        // own button and unchecks the other two, even when the map is not current.
        northUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_togglenorthup.setChecked(true);
                c_toggletrackup.setChecked(false);
                c_toggletrackfwd.setChecked(false);
                if(!Root.isCorrectLayout(MapLayout.class)){
                    return;
                }
                // tracking_type is set before locationChanged so the refresh that follows reads
                // the new orientation.
                layout.tracking_type = 0;
                layout.locationChanged();
                // Stores the keyword that is read back on the next opening, plus three booleans of
                // which only the matching one is true. Each put is committed separately.
                root.setter.putString(Source.Pref.MAPOP_DYNAMIC_ROTATION, "$north_up");
                root.setter.commit();
                root.setter.putBoolean(Source.Pref.MAPOP_NORTH_UP, true);
                root.setter.commit();
                root.setter.putBoolean(Source.Pref.MAPOP_TRACK_UP, false);
                root.setter.commit();
                root.setter.putBoolean(Source.Pref.MAPOP_TRACK_FWD, false);
                root.setter.commit();
            }
        });
        trackUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_togglenorthup.setChecked(false);
                c_toggletrackup.setChecked(true);
                c_toggletrackfwd.setChecked(false);
                if(!Root.isCorrectLayout(MapLayout.class)){
                    return;
                }
                // Track up: tracking_type 1, keyword $track_up, and only the MAPOP_TRACK_UP flag
                // true.
                layout.tracking_type = 1;
                layout.locationChanged();
                root.setter.putString(Source.Pref.MAPOP_DYNAMIC_ROTATION, "$track_up");
                root.setter.commit();
                root.setter.putBoolean(Source.Pref.MAPOP_NORTH_UP, false);
                root.setter.commit();
                root.setter.putBoolean(Source.Pref.MAPOP_TRACK_UP, true);
                root.setter.commit();
                root.setter.putBoolean(Source.Pref.MAPOP_TRACK_FWD, false);
                root.setter.commit();
            }
        });
        trackForwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_togglenorthup.setChecked(false);
                c_toggletrackup.setChecked(false);
                c_toggletrackfwd.setChecked(true);
                if(!Root.isCorrectLayout(MapLayout.class)){
                    return;
                }
                // Track forward: tracking_type 2, keyword $track_forward, and only the
                // MAPOP_TRACK_FWD flag true.
                layout.tracking_type = 2;
                layout.locationChanged();
                root.setter.putString(Source.Pref.MAPOP_DYNAMIC_ROTATION, "$track_forward");
                root.setter.commit();
                root.setter.putBoolean(Source.Pref.MAPOP_NORTH_UP, false);
                root.setter.commit();
                root.setter.putBoolean(Source.Pref.MAPOP_TRACK_UP, false);
                root.setter.commit();
                root.setter.putBoolean(Source.Pref.MAPOP_TRACK_FWD, true);
                root.setter.commit();
            }
        });
        // TOGGLE SAVED MAPS
        boolean svdmp = root.getter.getBoolean(Source.Pref.MAPOP_USE_SAVED_MAPS, false);
        final CheckedTextView c_togglesavedmaps = (CheckedTextView)view.findViewById(R.id.checkboxToggleSavedMaps);
        final RelativeLayout savedMapsLayout = (RelativeLayout)view.findViewById(R.id.selectToggleSavedMaps);
        final CheckedTextView checkboxToggleRouteFixes = (CheckedTextView) view.findViewById(R.id.checkboxToggleRouteFixes);
        final RelativeLayout selectToggleRouteFixes = (RelativeLayout) view.findViewById(R.id.selectToggleRouteFixes);
        c_togglesavedmaps.setChecked(svdmp);
        // Route fixes default to shown when the preference has never been set.
        checkboxToggleRouteFixes.setChecked(root.getter.getBoolean(Source.Pref.MAPOP_SHOW_ROUTE_FIXES, true));
        selectToggleRouteFixes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current state is read from the preference, not the checkbox, so the stored
                // value is the one that flips. For example, stored true gives false, which hides
                // fixes on the route layer, unchecks the box and is saved. No map layout check
                // applies here.
                boolean current = root.getter.getBoolean(Source.Pref.MAPOP_SHOW_ROUTE_FIXES, true);
                boolean newValue = !current;
                RouteLayerManager.getInstance().setRouteFixesVisible(newValue);
                checkboxToggleRouteFixes.setChecked(newValue);
                root.setter.putBoolean(Source.Pref.MAPOP_SHOW_ROUTE_FIXES, newValue); // set pref if option is enabled/disabled
                root.setter.commit();
            }
        });
        savedMapsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean svdmp = !c_togglesavedmaps.isChecked();
                // When an SD card object exists but is not accessible, turning saved maps on is
                // refused: the dialog closes and the SD card dialog shows the card state, leaving
                // the checkbox and preference unchanged. Turning it off goes ahead only while the
                // map is current. With no SD card object or an accessible card, the toggle
                // proceeds.
                if(root.sdcard != null && !root.sdcard.isAccessible()){
                    if(svdmp){
                        alert_options.dismiss();
                        root.displaySDCardDialog(root.sdcard.getState());
                        return;
                    }else{
                        if(!Root.isCorrectLayout(MapLayout.class)){
                            return;
                        }
                    }
                }
                c_togglesavedmaps.setChecked(svdmp);
                root.setter.putBoolean(Source.Pref.MAPOP_USE_SAVED_MAPS, svdmp); // set pref if option is enabled/disabled
                root.setter.commit();
                Intent i = new Intent("savedMapIntent"); // broadcast 'savedMapIntent'
                i.putExtra("downloadOnly", svdmp); // 'downloadOnly' is svdmp
                LocalBroadcastManager.getInstance(root).sendBroadcast(i);
            }
        });

        // DEPARTURE AIRPORT
        RelativeLayout departureAirport = view.findViewById(R.id.departuteAirport);
        departureAirport.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                openDepartureAirport();
            }
        }
        );

        // ARRIVAL AIRPORT
        RelativeLayout arrivalAirport = view.findViewById(R.id.arrivalAirport);
        arrivalAirport.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                openArrivalAirport();
            }
        }
        );

    }

    /**
     * Opens the change ship dialog
     */
    private void changeShipIcon(){
        // Opens the airplane icon chooser, replacing the dismissed options dialog.
        CustomizeDialog cd = new CustomizeDialog();
        cd.displayOptions();
    }

    private void runwayOptions(){
        // Opens the runway and airport options, replacing the dismissed options dialog.
        RunwayAirportsDialog rd = new RunwayAirportsDialog();
        rd.displayOptions();
    }

    /**
     * Opens the change airport icon dialog
     */
    private void changeAirportIcon(){
        CustomizeDialog cd = new CustomizeDialog();
        cd.displayAirportIcons();
    }

    /**
     * View Options related
     */
    private static void disableOption(TextView title, TextView subtitle, RelativeLayout layout){
        // Greys both texts and disables the row so it stops taking clicks.
        title.setTextColor(Color.parseColor("#666666"));
        subtitle.setTextColor(Color.parseColor("#666666"));
        layout.setEnabled(false);
    }

    private static void enableOption(TextView title, TextView subtitle, RelativeLayout layout){
        // Restores black text and re-enables the row; callers pass the check control as title.
        layout.setEnabled(true);
        title.setTextColor(Color.BLACK);
        subtitle.setTextColor(Color.BLACK);
    }

    // Switch to the airport view for the current route's departure or arrival airport
    private void openDepartureAirport(){
        // Does nothing unless the map is current, a layout is held and RouteManager has a current
        // route.
        if(!Root.isCorrectLayout(MapLayout.class)){
            return;
        }
        Route route = RouteManager.getInstance().getCurrentRoute();
        if(layout != null && route != null){
            String airportCode = route.getDepartureApt();
            // Accepts codes of one to four characters. For example, KJFK (4 characters) switches
            // to the airport fragment and closes this dialog, while a null, empty or
            // five-character code shows the invalid-airport message and leaves the dialog open.
            if(airportCode == null || airportCode.length() == 0 || airportCode.length()>4){
                CTToast.showStatusMessage(root, "Not a valid Airport");
            }else{
                root.switchToAirportFragment(new String[]{airportCode});
                alert_options.dismiss();
            }
        }
    }
    private void openArrivalAirport(){
        if(!Root.isCorrectLayout(MapLayout.class)){
            return;
        }
        Route route = RouteManager.getInstance().getCurrentRoute();
        if(layout != null && route != null){
            String airportCode = route.getArrivalApt();
            // Same length rule as the departure airport, applied to the route's arrival code.
            if(airportCode == null || airportCode.length() == 0 || airportCode.length()>4){
                CTToast.showStatusMessage(root, "Not a valid Airport");
            }else{
                root.switchToAirportFragment(new String[]{airportCode});
                alert_options.dismiss();
            }
        }
    }
}
