/*
 * Turns "R.type.name" strings into resource ids looked up in the app's own package.
 */
package com.torlavio.sdk.utils;

import android.content.Context;

/**
 * Resolves names like "R.layout.goto_moregame_layout" to ids in the app's package.
 */
public class ResourceHelper {

    /**
     * Same lookup as getIdentifier under a second name.
     */
    public static int getResource(Context context, String name) {
        return getIdentifier(context, name);
    }

    public static int getIdentifier(Context context, String name) {
        // "R.layout.goto_moregame_layout" splits into ["R", "layout", "goto_moregame_layout"], so
        // parts[1] is the type and parts[2] the name. A name with fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and an unknown one gives 0.
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
