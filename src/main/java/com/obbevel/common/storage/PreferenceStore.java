/*
 * Wraps the single private SharedPreferences file named "obbevel" with typed getters and setters.
 * Each setter opens its own editor and calls apply, so the new value is readable at once from
 * memory while the disk write happens in the background.
 */
package com.obbevel.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences of the games; each write is applied at once.
 */
public final class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("obbevel", Context.MODE_PRIVATE);
    }

    public final String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public final void putString(String key, String value) {
        // apply returns nothing, so a failed disk write is not reported to the caller.
        preferences.edit().putString(key, value).apply();
    }

    public final int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public final void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * A key that was never stored reads as false.
     */
    public final boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public final void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
