/*
 * Keeps the game's ad settings as strings in one private SharedPreferences file named by PREFS.
 */
package com.torlavio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's ad settings (such as native_big_type), kept in the app's SharedPreferences.
 */
public class StoreUtils {
    private static final String PREFS = "mar_sdk_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key was never stored.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a getString
        // right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
