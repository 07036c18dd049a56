/*
 * A process-wide wrapper around one private preferences file for boolean flags.
 */
package com.calnevo.edu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide preferences file for flags such as the user-agreement consent.
 */
public class SharedPreferencesUtils {
    private static SharedPreferencesUtils instance;
    private final SharedPreferences sp;

    private SharedPreferencesUtils(Context ctx) {
        // The application context keeps the singleton from holding on to an activity.
        sp = ctx.getApplicationContext().getSharedPreferences("calnevo_sp", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot create two instances; the context of the first call is
     * the only one ever used.
     */
    public static synchronized SharedPreferencesUtils getInstance(Context ctx) {
        if (instance == null) {
            instance = new SharedPreferencesUtils(ctx);
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        // apply commits in memory at once and writes to disk in the background.
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }
}
