/*
 * Application subclass that starts crash reporting and installs a process-wide uncaught exception
 * handler. It holds app-wide state in static fields: the current Root, the merge cycle data and a
 * horizontal dialog offset. Its static helpers act through root, so setRoot must run before
 * hideKeyboard, useSuperDim or the account lookups. The remaining helpers parse numbers and return
 * 0 instead of throwing on text they cannot read.
 */
package com.talnebex.go;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.dalnetec.util.LogUtil;
import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.talnebex.go.login.LoginRepository;
import com.talnebex.go.util.CrashlyticsUtil;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.Libs;
import com.google.gson.JsonParser;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class Static extends Application {
    private static float x_offset;
    public static Root root;

    /**
     * Set by setMergeCycle or setMergeCycleWithPath and null until one of them succeeds.
     */
    public static MergeNumbers mergeCycle;

    private Thread.UncaughtExceptionHandler androidDefaultUEH;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        CrashlyticsUtil.init(this);
        Timber.plant(new LogUtil.CrashReportingTree());

        // The previous default handler is captured before the new one is installed, so exceptions
        // this handler does not recognise can still be passed on to it.
        androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        // define the crash handler, that will be used as the standard
        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {

            public void uncaughtException(Thread thread, Throwable e) {
                CrashlyticsUtil.logState();
                // This ArcGIS error is only printed and is not passed to the earlier handler.
                if (e instanceof ArcGISRuntimeException && "Invalid argument".equals(e.getMessage())) {
                    System.out.println("ignoring ArcGISRuntimeException invalid argument");
                } else if (e instanceof RuntimeException && "createContext failed: EGL_SUCCESS".equals(e.getMessage())) {
                    // no graphics context could be created: warn instead of crashing
                    Thread t = new Thread() {
                        public void run() {
                            // The dialog is shown from a new thread that needs its own Looper:
                            // prepare sets it up, and loop keeps processing the dialog's messages,
                            // blocking this thread.
                            Looper.prepare();
                            new AlertDialog.Builder(root)
                                    .setTitle("Warning")
                                    .setMessage("Maps are unsupported on this device")
                                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                    })
                                    .show();
                            Looper.loop();
                        }
                    };
                    t.start();
                } else {
                    // Every other exception goes to the handler that was the default before this
                    // one.
                    androidDefaultUEH.uncaughtException(thread, e);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here because MultiDex must be installed before any class from a secondary dex file
        // is loaded.
        MultiDex.install(this);
    }

    public static void hideKeyboard () {
        InputMethodManager iMM = (InputMethodManager) root.getSystemService(Context.INPUT_METHOD_SERVICE);
        View current = root.getCurrentFocus();

        // Nothing is hidden when no view has focus or the service is unavailable.
        if(current == null || iMM == null) return;
        iMM.hideSoftInputFromWindow(current.getWindowToken(), 0);
    }

    public static void useSuperDim() {
        // With PERSIST_DIM set, brightness is forced to 0.1; otherwise the system
        // SCREEN_BRIGHTNESS setting is read and applied. Any exception, such as a missing setting,
        // returns and leaves the brightness unchanged.
        boolean enabled = Static.root.getter.getBoolean(Source.Pref.PERSIST_DIM, false);
        try {
            if (enabled) {
                DeviceUtils.setScreenBrightness(root, .1f);
            } else {
                float brightness = Settings.System.getFloat(
                        root.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
                DeviceUtils.setScreenBrightness(root, brightness);
            }
        } catch (Exception e) {
            return;
        }
    }

    public static void setMergeCycle(String mergeCycleJson) {
        mergeCycle = new MergeNumbers(new JsonParser().parse(mergeCycleJson).getAsJsonObject());
    }
    public static void setMergeCycleWithPath(String mergeCycleJson) throws Exception {
        File file = new File(mergeCycleJson);
        String content = Libs.stringFromFile(file);
        // Tabs and newlines are stripped, including any inside JSON strings, before the text is
        // parsed as one JSON object.
        content = content.replace("\t", "").replace("\n", "");
        setMergeCycle(content);
    }

    public static MergeNumbers getMergeCycle() {
        return mergeCycle;
    }

    public static void setRoot (Root r) {
        root = r;
    }
    /**
     * Offset read by SDCardBroadcast.displayExtStorageError to shift its dialogs along x.
     */
    public static void setXOffset (float xoff) { x_offset = xoff; }
    public static float getXOffset () { return x_offset; }

    public static String active_username() {
        LoginRepository accountManager = LoginRepository.Companion.getInstance(root);
        return accountManager.getActiveUsername();
    }

    public static String active_password() {
        LoginRepository accountManager = LoginRepository.Companion.getInstance(root);
        return accountManager.getActivePassword();
    }

    /**
     * Rounds dp to whole pixels using the system display metrics; for example, 10 dp at density
     * 1.5 gives 15 px.
     */
    public static int dp (float px) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Parses the first run of digits, with an optional leading minus: "abc-12x5" gives -12. Text
     * with no digits, or a value outside the int range such as "99999999999", gives 0 through the
     * caught NumberFormatException.
     */
    public static int intFromString (String s) {
        Pattern p = Pattern.compile("-?[0-9]+");
        Matcher match = p.matcher(s);
        String extract = "";

        if(match.find()) {
            extract = match.group();
        }

        int ret = 0;
        try {
            ret = Integer.parseInt(extract);
        } catch (NumberFormatException nfe) {
            ret = 0;
        }

        return (ret == 0 && extract.length() == 0) ? 0 : ret;
    }

    /**
     * Takes the first number with an optional fraction, which needs digits on both sides of the
     * dot: "v1.5x" gives 1.5 and ".5" gives 5. Text with no digits gives 0.
     */
    public static float floatFromString (String s) {
        Pattern p = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        Matcher match = p.matcher(s);
        String extract = "";

        if(match.find()) {
            extract = match.group();
        }

        return extract.length() > 0 ? Float.parseFloat(extract): 0;
    }

    /**
     * Same extraction as floatFromString, returned as a double.
     */
    public static double doubleFromString (String s) {
        Pattern p = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        Matcher match = p.matcher(s);
        String extract = "";

        if(match.find()) {
            extract = match.group();
        }

        return extract.length() > 0 ? Double.parseDouble(extract): 0;
    }

    /**
     * Unlike the FromString methods, the whole string must be a number, so "12abc" gives 0.
     */
    public static double parseDouble(String text) {
        double value = 0d;
        try {
            value = Double.parseDouble(text);
        } catch (NumberFormatException ignored) {
        }
        return value;
    }

    public static float parseFloat(String text) {
        float value = 0f;
        try {
            value = Float.parseFloat(text);
        } catch (NumberFormatException ignored) {
        }
        return value;
    }

    /**
     * Any text Integer.parseInt rejects, including null, gives 0.
     */
    public static int parseInteger(String text) {
        int value = 0;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException ignored) {
        }
        return value;
    }
}
