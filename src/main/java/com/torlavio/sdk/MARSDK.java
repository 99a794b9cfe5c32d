/*
 * Links the plug-in to the game through one process-wide instance that stores the game's Activity
 * and Listener. The other classes report through onResult, onLoginResult and onPayResult, which
 * log each call and then forward it. A call made while no listener is set is logged and dropped.
 * getApplication dereferences the stored Activity, so it needs init first. runOnMainThread lets
 * callers on any thread reach UI code.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.torlavio.sdk.log.Log;

/**
 * The plug-in's link to the game: the game hands in its Activity and a listener, and every result
 * of OppoSDK and the ad classes reaches that listener.
 */
public class MARSDK {

    /**
     * Implemented by the game to receive the plug-in's results.
     */
    public interface Listener {
        void onResult(int code, String msg);

        void onLoginResult(String result);

        void onPayResult(int code, String msg);
    }

    private static MARSDK instance;
    private Activity context;
    private Listener listener;

    private MARSDK() {

    }

    /**
     * Made on the first call and kept for the rest of the process; init later replaces its
     * Activity and listener in place, as GameTest does before each test.
     */
    public static MARSDK getInstance() {
        if (instance == null) {
            instance = new MARSDK();
        }
        return instance;
    }

    /**
     * Called by the game before any other call of the plug-in.
     */
    public void init(Activity context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Throws NullPointerException until init has stored an Activity.
     */
    public Application getApplication() {
        return context.getApplication();
    }

    public void onResult(int code, String msg) {
        Log.d("MARSDK", "onResult code:" + code + " msg:" + msg);
        // A result sent before init is only logged.
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        Log.d("MARSDK", "onLoginResult:" + result);
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onPayResult(int code, String msg) {
        Log.d("MARSDK", "onPayResult code:" + code + " msg:" + msg);
        if (listener != null) {
            listener.onPayResult(code, msg);
        }
    }

    /**
     * On the main thread the runnable runs at once, before this returns. From any other thread it
     * is posted to the main looper and runs later.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
