package com.talnebex.go.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Device facts and the permission requests of the app.
 */
public class DeviceUtils {

    /** Request code of the start-up request of {@link #PERMISSIONS}. */
    public static final int PERMISSION_ALL = 10;
    /** Request code of the camera request (the cloud tops tool opens when it is answered). */
    public static final int PERMISSION_CAMERA = 3;
    public static final int PERMISSION_BLUETOOTH = 4;

    /** Asked for at start; the location permissions must stay at positions 9 and 10. */
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /** Large screens (smallest width 600 dp and up) get the tablet layouts. */
    public static boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the camera may be used; otherwise asks for it and returns false. */
    public static boolean verifyCameraPermission(Activity activity) {
        if (hasPermissions(activity, Manifest.permission.CAMERA)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
        return false;
    }

    /** Asks for the Bluetooth permissions the running Android version needs. */
    public static boolean verifyBluetoothPermissions(Activity activity) {
        ArrayList<String> needed = new ArrayList<>();
        needed.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= 31) {
            needed.add(Manifest.permission.BLUETOOTH_SCAN);
            needed.add(Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            needed.add(Manifest.permission.BLUETOOTH);
            needed.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        String[] list = needed.toArray(new String[0]);
        if (hasPermissions(activity, list)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, list, PERMISSION_BLUETOOTH);
        return false;
    }

    /**
     * Sets the window's brightness: a fraction 0..1, or a system value 0..255, which is scaled.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        final float value = brightness > 1f ? Math.min(brightness / 255f, 1f) : Math.max(brightness, 0f);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.screenBrightness = value;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    /** Keeps the screen on (true) or lets it sleep again. */
    public static void toggleScreenLock(Activity activity, boolean keepOn) {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
