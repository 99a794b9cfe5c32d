/*
 * Base of the Robolectric tests for the plug-in. Before each test it builds a fresh Activity and
 * gives MARSDK a listener that records every result into lists. It also clears OppoSDK's private
 * static instance by reflection, so every test gets a new OppoSDK. The helpers move the simulated
 * clock, look up the last message for a result code, and find views by id name or by shown text.
 */
package com.torlavio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game's part: an Activity handed to MARSDK, whose results the tests read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected Activity activity;
    /**
     * Kept in step with messages: the code and message of one result share an index.
     */
    protected final List<Integer> codes = new ArrayList<>();
    protected final List<String> messages = new ArrayList<>();
    protected final List<String> logins = new ArrayList<>();
    /**
     * Only pay codes are kept; their messages are dropped.
     */
    protected final List<Integer> payCodes = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MARSDK.getInstance().init(activity, new MARSDK.Listener() {
            @Override
            public void onResult(int code, String msg) {
                codes.add(code);
                messages.add(msg);
            }

            @Override
            public void onLoginResult(String result) {
                logins.add(result);
            }

            @Override
            public void onPayResult(int code, String msg) {
                payCodes.add(code);
            }
        });
        // Depends on OppoSDK having a static field named exactly "instance". If it is renamed,
        // NoSuchFieldException fails every test. MARSDK's own instance is kept, and init has just
        // swapped in this test's Activity and listener.
        Field instance = OppoSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The message of the last result with this code. */
    protected String message(int code) {
        // With codes [1, 4, 4], code 4 picks the message at index 2. A code that never came makes
        // lastIndexOf return -1, and get throws IndexOutOfBoundsException.
        return messages.get(codes.lastIndexOf(code));
    }

    protected JSONObject status(int code) throws Exception {
        // The message must be JSON object text, or JSONException is thrown.
        return new JSONObject(message(code));
    }

    protected int id(String name) {
        // Resolves an id name in the app's package; 0 when no such id exists.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    protected <T extends View> T view(String idName) {
        return activity.findViewById(id(idName));
    }

    /** The first TextView under root that shows this text. */
    protected static TextView text(View root, String text) {
        // Searches depth first, the parent before its children in child order, so the first match
        // in that order wins; null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
