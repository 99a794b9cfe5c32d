/*
 * Plays a game's side of the plug-in on Robolectric's simulated main thread. It builds an Activity
 * and hands it, with a printing listener, to MARSDK, then starts OppoSDK, logs in, and loads and
 * shows a native big ad. MARSDK.init goes first because every later result reaches the game
 * through it. Nothing posted to the main looper runs until runClock moves the clock, so each step
 * that answers later is followed by a runClock call.
 */
package com.torlavio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.gg.oppo.v2.NativeBigAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's part, played under Robolectric: it hands its Activity to MARSDK, starts OppoSDK,
 * logs in, then loads and shows an ad, and prints every result the plug-in sends back.
 * Run it with: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MARSDK.getInstance().init(activity, new MARSDK.Listener() {
            @Override
            public void onResult(int code, String msg) {
                System.out.println("result " + code + ": " + msg);
            }

            @Override
            public void onLoginResult(String result) {
                System.out.println("login " + result);
            }

            @Override
            public void onPayResult(int code, String msg) {
                System.out.println("pay " + code + ": " + msg);
            }
        });

        // SDKParams copies this map, so puts made after the SDKParams is built would not reach
        // OppoSDK.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Oppo_AppSecret", "example-secret");
        params.put("GOTO_MOREGAME", "true");
        params.put("MORE_STYLE", "1");
        params.put("MORE_POSITION", "2");
        OppoSDK.getInstance().initSDK(new SDKParams(params));
        OppoSDK.getInstance().onActivityCreate();
        OppoSDK.getInstance().login();
        // OppoSDKTest sees the login result only after 2000 ms of simulated time, so 2500 ms
        // leaves it room to arrive.
        runClock(2500);

        NativeBigAd ad = new NativeBigAd();
        // load starts with the first id, and AdInst.genNextAdId would move on to the second.
        ad.init(AdInst.AdType.nativeBig, "pos-1001", "pos-1002");
        ad.load();
        // Zero runs only the work already due on the main looper, without moving the clock.
        runClock(0);
        ad.show();
        runClock(0);
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task that falls due on
     * the way.
     */
    private static void runClock(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
