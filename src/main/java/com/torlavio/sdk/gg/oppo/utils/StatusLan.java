/*
 * Puts the game's window back into full screen with hidden system bars, using the window flag and
 * the decor view's system UI flags.
 */
package com.torlavio.sdk.gg.oppo.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Keeps the game full screen: hides the status bar again after an ad hides.
 */
public class StatusLan {

    public static void hideStatusLan(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky lets a swipe show the bars briefly, after which they hide again without
        // the game acting.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
