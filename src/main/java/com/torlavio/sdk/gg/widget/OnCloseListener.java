/*
 * Called by NewNativePlaqueView.closeAd(true), which its close label triggers.
 */
package com.torlavio.sdk.gg.widget;

public interface OnCloseListener {
    void onClose();
}
