/*
 * Runs one ad slot's lifecycle and leaves the platform work to subclasses. load marks the slot
 * LOADING and hands the current id to doLoad. The subclass answers through onLoad, which can
 * replay a show that was waiting. show either shows a loaded item or flags showOnLoad and starts a
 * load. loadState, showOnLoad, lastShowTime and adIdIndex are shared by these steps on one
 * instance.
 */
package com.torlavio.sdk.gg;

import android.os.SystemClock;

import com.torlavio.sdk.log.Log;

/**
 * The ad lifecycle the game drives: init with a type and the ad ids, load, show and hide. The
 * subclasses fill the do* hooks and report back through onLoad, onShow and onHide.
 */
public class AdInst {

    public enum AdType {
        splash, banner, nativeBanner, nativeTmpBanner, inters, intersVideo, nativeInters,
        nativeTmpInters, video, nativeBig, nativeTmpBig, floatIcon
    }

    public enum LoadState {
        NONE, LOADING, LOADED, FAILED
    }

    protected AdType type;
    protected LoadState loadState = LoadState.NONE;
    /**
     * A show sooner than this many milliseconds after the last one is dropped.
     */
    protected long recordShowTimeSpace = 0;
    /**
     * The float icon's position, as ratios of the screen's width and height.
     */
    public double floatIconPosX, floatIconPosY;

    private String[] adIds;
    /**
     * Index of the id that load passes to doLoad; only genNextAdId changes it.
     */
    private int adIdIndex = 0;
    /**
     * -1 means never shown, which skips the spacing check in show.
     */
    private long lastShowTime = -1;
    /**
     * Set by a show that found nothing loaded; onLoad clears it and shows if the load succeeded.
     */
    private boolean showOnLoad = false;

    public void init(AdType type, String... adIds) {
        this.type = type;
        // The array is kept as given and needs at least one id: with none, load throws
        // ArrayIndexOutOfBoundsException and genNextAdId throws ArithmeticException.
        this.adIds = adIds;
        doInit();
    }

    public void load() {
        // Set before doLoad, so a subclass that calls onLoad from inside doLoad ends in LOADED or
        // FAILED rather than being reset to LOADING.
        loadState = LoadState.LOADING;
        doLoad(adIds[adIdIndex]);
    }

    /**
     * Shows the loaded item, which is then used up. Without one, a load starts and the show
     * follows once it succeeds.
     */
    public void show() {
        long now = SystemClock.uptimeMillis();
        // With recordShowTimeSpace 3000 and the last show at 10000 ms, a show at 12000 ms is
        // dropped (2000 < 3000) and one at 13000 ms goes ahead.
        if (lastShowTime >= 0 && now - lastShowTime < recordShowTimeSpace) {
            Log.d("MARSDK-AD", "show dropped: the last show was " + (now - lastShowTime) + " ms ago");
            return;
        }
        if (loadState != LoadState.LOADED) {
            showOnLoad = true;
            // While a load is running no second one starts; the flag alone makes its success show
            // the item.
            if (loadState != LoadState.LOADING) {
                load();
            }
            return;
        }
        lastShowTime = now;
        // Each loaded item is shown once; going back to NONE makes the next show load again.
        loadState = LoadState.NONE;
        doShow();
    }

    public void hide() {
        doHide();
    }

    protected void onLoad(boolean success, String msg) {
        Log.d("MARSDK-AD", "onLoad success:" + success + " msg:" + msg);
        // A failure leaves FAILED and no retry is made here; the next show sees it is not LOADED
        // and loads again.
        loadState = success ? LoadState.LOADED : LoadState.FAILED;
        if (showOnLoad) {
            // Cleared before show runs, so the replayed show cannot set up another pending show.
            // If that show is dropped by the spacing check, the item stays LOADED.
            showOnLoad = false;
            if (success) {
                show();
            }
        }
    }

    protected void onShow(boolean success, String msg) {
        Log.d("MARSDK-AD", "onShow success:" + success + " msg:" + msg);
    }

    protected void onHide() {
        Log.d("MARSDK-AD", "onHide");
    }

    /**
     * Moves on to the next ad id, round the list, and returns it.
     */
    protected String genNextAdId() {
        // With ids {"a", "b", "c"} and index 2, the index wraps to 0 and "a" is returned.
        adIdIndex = (adIdIndex + 1) % adIds.length;
        return adIds[adIdIndex];
    }

    protected void doInit() {

    }

    protected void doLoad(String adId) {

    }

    protected void doShow() {

    }

    protected void doHide() {

    }
}
