package com.dalnetec.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.File;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * Small application-wide helpers: the user code kept in the preferences, the msid key of a
 * product, device checks and file helpers.
 */
public final class Util {

    /** Preference that holds the user code (same key as PilotPreferences.PREF_KEY_USER_CODE). */
    public static final String PREF_USER_CODE = "pref_user_code";

    private static final String CODE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int CODE_LENGTH = 12;
    /** Below this maximum heap (MB) the device counts as a low-memory one. */
    private static final long LOW_MEMORY_HEAP_MB = 64;

    private Util() {
    }

    /** The stored user code; makes and stores one when none is stored yet. */
    public static String getExistingCode(Context context) {
        String code = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_USER_CODE, null);
        if (code == null || code.isEmpty()) {
            code = makeCode(context, false, true, false);
        }
        return code;
    }

    /**
     * Makes a new random user code.
     *
     * @param lowerCase return the code in lower case
     * @param store     write the code to the preferences
     * @param replace   replace a stored code; when false a stored code is kept and returned
     */
    public static String makeCode(Context context, boolean lowerCase, boolean store, boolean replace) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String existing = prefs.getString(PREF_USER_CODE, null);
        if (!replace && existing != null && !existing.isEmpty()) {
            return existing;
        }
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(CODE_LENGTH);
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CODE_ALPHABET.charAt(random.nextInt(CODE_ALPHABET.length())));
        }
        String code = lowerCase ? sb.toString().toLowerCase(Locale.US) : sb.toString();
        if (store) {
            prefs.edit().putString(PREF_USER_CODE, code).commit();
        }
        return code;
    }

    /** The msid of a product: its prefix followed by the platform. */
    public static String makeMsid(String prefix) {
        return prefix + "_android";
    }

    public static boolean isHoneycombOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isLowMemoryDevice() {
        return Runtime.getRuntime().maxMemory() / (1024 * 1024) < LOW_MEMORY_HEAP_MB;
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Deletes a file or a directory with everything in it; true when nothing is left. */
    public static boolean rdel(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                rdel(child);
            }
        }
        return file.delete();
    }

    /** Renames a file; creates the target's folder first. */
    public static boolean rename(File from, File to) {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return from.renameTo(to);
    }
}
