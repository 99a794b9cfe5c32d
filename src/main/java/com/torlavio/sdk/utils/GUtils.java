/*
 * Reads the app's label and version name from the PackageManager for the given context.
 */
package com.torlavio.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's name and version, as the manifest gives them.
 */
public class GUtils {

    public static String getAppName(Context context) {
        // The label falls back to the package name when the manifest gives none.
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is looked up, so this fallback to "" is only for the checked
            // exception. A package without a versionName still returns null.
            return "";
        }
    }
}
