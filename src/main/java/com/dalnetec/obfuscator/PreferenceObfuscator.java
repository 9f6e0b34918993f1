package com.dalnetec.obfuscator;

import android.content.SharedPreferences;

import com.dalnetec.util.Log;

/**
 * Shared preferences whose string values are stored encoded by an {@link Obfuscator}. Writes are
 * collected and stored by {@link #commit()}. A value that does not decode reads as the default.
 */
public class PreferenceObfuscator {
    private static final String TAG = "PreferenceObfuscator";

    private final SharedPreferences preferences;
    private final Obfuscator obfuscator;
    private SharedPreferences.Editor editor;

    public PreferenceObfuscator(SharedPreferences preferences, Obfuscator obfuscator) {
        this.preferences = preferences;
        this.obfuscator = obfuscator;
    }

    public void putString(String key, String value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putString(key, obfuscator.obfuscate(value, key));
    }

    public String getString(String key, String defValue) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return defValue;
        }
        try {
            return obfuscator.unobfuscate(stored, key);
        } catch (ValidationException e) {
            Log.w(TAG, "Stored value of " + key + " is not valid here: " + e.getMessage());
            return defValue;
        }
    }

    public void commit() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
