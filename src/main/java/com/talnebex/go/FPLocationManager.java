/*
 * Runs device location updates through Android's LocationManager as one process-wide instance
 * bound to the first Root passed in. It has two update paths: startGPSListener registers the
 * in-process locationListener, which writes each location into GPSData and adds breadcrumbs, while
 * enableGPS registers a PendingIntent broadcast to GPSReceiver. stopGPSListener and onStopGPS undo
 * the listener path; disableGPS and stopUpdatingGPS undo the intent path. Both paths keep the
 * system manager in fpLocationManager, and each stop method except stopUpdatingGPS sets it to
 * null. hasLocation keeps startGPSListener from registering twice, and gpsStarted lets
 * restartIfNeeded know the listener path was requested.
 */
package com.talnebex.go;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.talnebex.go.breadcrumbs.model.BreadcrumbObject;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.external.ExternalRepository;
import com.talnebex.go.external.connection.ConnectorController;
import com.talnebex.go.external.garmin.GarminManager;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.gps.GPSReceiver;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.maps.overlays.airplane.AirplaneLayerManager;
import com.talnebex.go.util.CrashlyticsUtil;
import com.talnebex.go.util.DeviceUtils;

import java.util.ArrayList;

public class FPLocationManager{

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FPLocationManager sFPLocationManager;
    /**
     * Used as the Context for the system service, permission checks and dialogs; fixed by the
     * first getInstance call.
     */
    private Root root;
    /**
     * Broadcast to GPSReceiver registered by enableGPS; cleared only by disableGPS.
     */
    private PendingIntent pintent;

    /**
     * True once startGPSListener has registered or a provider reports enabled or available; false
     * after a stop, a disabled provider or a non-available status.
     */
    public boolean hasLocation=false;
    /**
     * Private and never reset by any method here, so after the first startGPSListener call
     * restartIfNeeded keeps restarting the listener.
     */
    private boolean gpsStarted = false;
    private LocationManager fpLocationManager;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 5; // 5 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1; // 1 milliseconds

    /**
     * A null location only triggers a refresh; otherwise GPSData is updated on every callback,
     * while breadcrumbs and the refresh happen only on a significant move.
     */
    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(final Location location) {
            if (location == null) {
                GPSReceiver.manualUpdate();
                return;
            }

            GPSData.setLocationParams(location);

            if (GPSData.significantMove(location)) {
                // Static.root is checked because breadcrumbs depend on its preference getter, and
                // the listener can fire while no activity is set.
                if (Static.root != null && Static.root.getter.getBoolean(Source.Pref.MAPOP_BREADCRUMBS_ENABLED, false))
                    GPSData.addBreadcrumb(new BreadcrumbObject(location));
                GPSReceiver.manualUpdate();
            }
        }

        // Only LocationProvider.AVAILABLE counts; OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE both
        // set hasLocation to false.
        public void onStatusChanged(final String s, final int i, final Bundle bundle) {
            hasLocation = i == LocationProvider.AVAILABLE;
            GPSReceiver.manualUpdate();
        }

        // Unlike onProviderDisabled, this does not call GPSReceiver.manualUpdate.
        public void onProviderEnabled(final String s) {
            hasLocation = true;
        }

        public void onProviderDisabled(final String s) {
            hasLocation = false;
            GPSReceiver.manualUpdate();
        }
    };


    private FPLocationManager(Root r) { root = r; }

    /**
     * Synchronized so that two first calls cannot create two instances; the argument is ignored
     * once the instance exists.
     */
    public static synchronized FPLocationManager getInstance(Root r) {
        if (sFPLocationManager == null) {
            sFPLocationManager = new FPLocationManager(r);
        }
        return sFPLocationManager;
    }

    public void startGPSListener(){
        // Guards against registering the listener twice, but hasLocation set by a provider
        // callback also makes this return.
        if(hasLocation) return;

        try {
            // Set before any check, so an attempt that stops at the permission request or the
            // settings dialog still counts as started.
            gpsStarted = true;
            fpLocationManager = (LocationManager) root
                    .getSystemService(Context.LOCATION_SERVICE);

            if(fpLocationManager == null) return;

            // Request location permissions if neither is granted
            if (ActivityCompat.checkSelfPermission(root, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(root, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
                // Requests both permissions with request code 0 and returns; nothing is registered
                // until startGPSListener runs again after a grant.
                ActivityCompat.requestPermissions(root, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                return;
            }

            // getting GPS status
            boolean isGPSEnabled = fpLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isNetworkEnabled = fpLocationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // getting passive status
            boolean isPassEnable = fpLocationManager
                    .isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled && !isPassEnable) {
                showSettingsAlert();
            } else {
                this.hasLocation = true;
                // Prefers GPS, then network, then passive; with GPS off and network on, the
                // network provider is used.
                String provider = isGPSEnabled ? LocationManager.GPS_PROVIDER : isNetworkEnabled ? LocationManager.NETWORK_PROVIDER : LocationManager.PASSIVE_PROVIDER;

                // With a 1 ms minimum time and a 5 m minimum distance, updates come as often as
                // the provider delivers them once the device has moved 5 m.
                fpLocationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);

                // Seeds GPSData from the network provider's last location whatever provider was
                // chosen; getLastKnownLocation returns null when none is cached.
                GPSData.setLocationParams(fpLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
        } catch (Exception e) {
            // Any exception, including SecurityException, is printed and dropped; hasLocation may
            // already be true by then.
            e.printStackTrace();
        }
    }

    /**
     * Removes the listener only while a manager is held, but always refreshes so that observers
     * see the stop.
     */
    public void stopGPSListener() {
        if (fpLocationManager != null) {
            hasLocation = false;
            fpLocationManager.removeUpdates(locationListener);
            fpLocationManager = null;
        }
        GPSReceiver.manualUpdate();
    }

    public void onStopGPS(boolean traffic_mode) {
        // In traffic mode the listener keeps running; otherwise it is removed, with no refresh
        // call, unlike stopGPSListener.
        if(traffic_mode) return;

        if (fpLocationManager != null) {
            this.hasLocation = false;
            fpLocationManager.removeUpdates(locationListener);
        }
        fpLocationManager = null;
    }

    /**
     * Uses the first provider that is both defined and enabled, in GPS, network, passive order,
     * seeds GPSData from that provider's last location, and registers the broadcast path; it sets
     * neither hasLocation nor gpsStarted.
     */
    public void enableGPS() {

        fpLocationManager = (LocationManager) root.getSystemService(Context.LOCATION_SERVICE);

        if(fpLocationManager == null) return;

        boolean definedForGPS, definedForNetwork, definedForPassive;

        definedForGPS = fpLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
        definedForNetwork = fpLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
        definedForPassive = fpLocationManager.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER);

        // Providers are probed in the order GPS, network, passive. The alert is shown only when
        // none is defined.
        if(!definedForGPS){
            definedForNetwork = fpLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
            if(!definedForNetwork){
                definedForPassive = fpLocationManager.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER);
                if(!definedForPassive){
                    // The dialog is shown only on the main thread; from any other thread the call
                    // returns silently.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        return;
                    }
                    showSettingsAlert();
                    return;
                }
            }
        }

        boolean isProviderEnableForGPS = fpLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isProviderEnableForNetwork = fpLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isProviderEnableForPassive = fpLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

        String provider = null;

        // GPS defined but switched off with network defined and on selects the network provider.
        if(definedForGPS && isProviderEnableForGPS){
            provider = LocationManager.GPS_PROVIDER;
        }else if(definedForNetwork && isProviderEnableForNetwork) {
            provider = LocationManager.NETWORK_PROVIDER;
        }else if(definedForPassive && isProviderEnableForPassive) {
            provider = LocationManager.PASSIVE_PROVIDER;
        }

        if(provider == null){
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return;
            }
            showSettingsAlert();
            return;
        }

        Intent intent = new Intent(root, GPSReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls resolve to the same
        // PendingIntent, so removeUpdates on it later removes the registration.
        this.pintent = PendingIntent.getBroadcast(root, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            if (fpLocationManager != null) {
                // getLastKnownLocation throws SecurityException without permission; it is logged
                // and the method goes on to the permission check.
                Location l = fpLocationManager.getLastKnownLocation(provider);
                if(l != null) {
                    GPSData.setLocationParams(l);
                }
                GPSReceiver.manualUpdate();
            }
        }catch (SecurityException e) {
            CrashlyticsUtil.logException(e);
        }

        try {
            if (fpLocationManager != null) {
                if (ActivityCompat.checkSelfPermission(root, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(root, Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED) {
                    // Without either permission this returns before registering, skipping the
                    // final refresh and the airplane layer; no permission request is made here.
                    return;
                }
                // Updates at most every 1000 ms or after 0.5 m, delivered as broadcasts to
                // GPSReceiver rather than to locationListener.
                fpLocationManager.requestLocationUpdates(provider, 1000,
                        0.5f, this.pintent);
            }
        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
        }

        GPSReceiver.manualUpdate();
        // Reached after a registration or after a logged failure in the try block above.
        AirplaneLayerManager.getInstance().setPlaneVisible(true);
    }

    public void disableGPS(boolean traffic_mode){
        // In traffic mode nothing is removed or cleared, breadcrumbs included.
        if(traffic_mode) return;
        if (pintent != null) {
            // Falls back to a fresh system manager because stopGPSListener or onStopGPS may
            // already have cleared fpLocationManager while pintent is still registered.
            LocationManager lm = fpLocationManager != null ? fpLocationManager : (LocationManager) root.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) lm.removeUpdates(pintent);
        }

        fpLocationManager = null;
        pintent = null;

        // Breadcrumbs are cleared and the map redrawn only when the main pane shows a MapLayout
        // and breadcrumbs are enabled.
        if(Root.currentfragment != null && Root.currentfragment[1] instanceof MapLayout) {
            final MapLayout ml = (MapLayout) Root.currentfragment[1];
            if(Static.root.getter.getBoolean(Source.Pref.MAPOP_BREADCRUMBS_ENABLED, false)) {
                GPSData.setBreadcrumbs(new ArrayList<>());
                ml.locationChanged();
            }
        }
    }

    /**
     * Removes the broadcast updates but keeps pintent and fpLocationManager, and leaves
     * breadcrumbs alone, unlike disableGPS.
     */
    public void stopUpdatingGPS() {
        if (fpLocationManager != null && pintent != null) {
            fpLocationManager.removeUpdates(pintent);
        }
    }

    /**
     * Shows a non-cancelable error dialog whose Settings button opens the system location source
     * settings; Close and cancel only dismiss it.
     */
    private void showSettingsAlert() {
        CommonDialogBuilder builder = new CommonDialogBuilder(root);

        // Setting Dialog Title
        builder.setTitle("Error");

        builder.setCancelable(false);

        // Setting Dialog Message
        builder.setMessage("Unable to locate a GPS Provider");

        // On pressing Settings button
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                root.startActivity(intent);
            }
        });

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);

        alert.show();

        // Width is 400 dp on tablets and 350 dp otherwise, converted to pixels by Static.dp.
        int w = Static.dp( DeviceUtils.isTablet(root) ? 400.0f : 350.0f);

        // Applied after show, once the dialog window exists; the height wraps its content.
        alert.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public void restartIfNeeded(){
        // Does nothing unless startGPSListener has been called before.
        if(!gpsStarted) return;
        ConnectorController cc = ConnectorController.getInstance();
        GarminManager gm = GarminManager.Companion.getInstance(this.root);
        // Skips the restart when a UDP or Bluetooth connection or a Garmin ADS-B source is present
        // and ADS-B GPS use is switched on; otherwise startGPSListener runs and itself returns
        // early if hasLocation is set.
        if((cc.isUDP() || cc.isBT() || gm.hasGarminADSB()) && ExternalRepository.Companion.GetUseADSBGPS()) return;
        startGPSListener();
    }
}
