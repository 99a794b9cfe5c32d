/*
 * Reads the game's ad switches from StoreUtils through one lazily made instance, using MARSDK's
 * stored Activity as the context.
 */
package com.torlavio.sdk.gg.control;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.utils.StoreUtils;

/**
 * Switches of the game's ad settings, read through StoreUtils.
 */
public class MggControl {
    private static MggControl instance;

    public static MggControl getInstance() {
        if (instance == null) {
            instance = new MggControl();
        }
        return instance;
    }

    /**
     * True when the native interstitials draw the plaque card instead of a random layout.
     */
    public boolean getNativeIntersRandomStyleSwitch() {
        // A key never stored reads as "" and so gives false, and MARSDK.init must have run for the
        // context to exist.
        return Boolean.parseBoolean(StoreUtils.getString(MARSDK.getInstance().getContext(), "native_inters_random_style_switch"));
    }
}
