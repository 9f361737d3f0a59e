/*
 * Reads and writes boolean flags in the app's default shared preferences, which each instance
 * opens from the context it is given.
 */
package com.app.quotes.asemob.eng;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small wrapper over the app's default shared preferences.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to storage in the background, but getBoolean on the same preferences sees
        // the new value at once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
