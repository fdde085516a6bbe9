/*
 * Wraps one private SharedPreferences file; every value is stored and read as a String.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's String settings in the preferences file
 * AppConstants.SHARED_PREFS_FILE. A key that was never saved reads as "N/A".
 */
public class SharedPreferenceHelper {
    private SharedPreferences sharedPreferences;

    public SharedPreferenceHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(AppConstants.SHARED_PREFS_FILE, Context.MODE_PRIVATE);
    }

    public void saveSharedValue(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getSharedValue(String key) {
        // To spot a missing key, callers must test for "N/A", not null.
        return sharedPreferences.getString(key, "N/A");
    }
}
