// Stand-in for the game-center SDK (sign-in, billing, real-name), which can't be had here. It
// answers from what it is given: a login needs init with an app secret, a pay stays unpaid and a
// real-name check has no age unless a test or the example says otherwise.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GameCenterSDK {
    /** An extra of the intent the game center launches a game with. */
    public static final String EXTRA_FROM_GAME_CENTER = "stand_in.from_game_center";
    public static final String ACTION_GAME_CENTER = "stand_in.action.GAME_CENTER";
    public static final String ACTION_LEISURE_SUBJECT = "stand_in.action.LEISURE_SUBJECT";
    public static final String FORUM_URL = "https://forum.game-center.invalid/";
    public static final int CODE_NOT_INITED = 1001;
    public static final int CODE_NOT_LOGGED_IN = 1002;
    public static final int CODE_PAY_CANCEL = 1004;
    public static final int CODE_UNPAID = 1010;
    public static final int CODE_NO_VERIFIED_INFO = 1012;
    public static final int CODE_BAD_POST = 1020;

    private static GameCenterSDK instance;
    private static int payAnswer = CODE_UNPAID;
    private static String verifiedAge;
    private static int verifiedFailure = CODE_NO_VERIFIED_INFO;

    private final String appSecret;
    private final Context context;
    private String ssoid;
    public final List<ReportUserGameInfoParam> reports = new ArrayList<ReportUserGameInfoParam>();
    public PayInfo lastPay;

    private GameCenterSDK(String appSecret, Context context) {
        this.appSecret = appSecret;
        this.context = context;
    }

    public static void init(String appSecret, Context context) {
        instance = new GameCenterSDK(appSecret, context.getApplicationContext());
    }

    public static GameCenterSDK getInstance() {
        if (instance == null) {
            instance = new GameCenterSDK(null, null);
        }
        return instance;
    }

    /** A test's own answer to the next pays: 0 is paid, other values are failure codes. */
    public static void answerPayWith(int code) {
        payAnswer = code;
    }

    /** The account's age, as the real-name check answers it; null for none (code 1012). */
    public static void setVerifiedAge(String age) {
        verifiedAge = age;
        verifiedFailure = CODE_NO_VERIFIED_INFO;
    }

    /** Makes the real-name check fail with this code. */
    public static void failVerifiedInfoWith(int code) {
        verifiedAge = null;
        verifiedFailure = code;
    }

    public static boolean isFromGameCenter(Context context, Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_FROM_GAME_CENTER, false);
    }

    public void doLogin(Context context, ApiCallback callback) {
        if (TextUtils.isEmpty(appSecret)) {
            callback.onFailure("init has no app secret", CODE_NOT_INITED);
            return;
        }
        // No sign-in screen opens and no server is asked in this stub: the ssoid is a number
        // computed from the app secret and package name, so every login of one app gets the same
        // ssoid, whereas the SDK signs the player in through the game center.
        ssoid = String.valueOf((appSecret + this.context.getPackageName()).hashCode() & 0x7fffffff);
        callback.onSuccess("login success");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (ssoid == null) {
            callback.onFailure("not logged in", CODE_NOT_LOGGED_IN);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("token", UUID.randomUUID().toString()).put("ssoid", ssoid).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), CODE_NOT_LOGGED_IN);
        }
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        reports.add(param);
        callback.onSuccess("report saved");
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    public void launchGameCenter(Context context) {
        context.startActivity(new Intent(ACTION_GAME_CENTER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void jumpLeisureSubject() {
        context.startActivity(new Intent(ACTION_LEISURE_SUBJECT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void jumpPostsDetail(String postId, ApiCallback callback) {
        if (TextUtils.isEmpty(postId)) {
            callback.onFailure("no post id", CODE_BAD_POST);
            return;
        }
        callback.onSuccess(postId);
    }

    public void doGetForumUrl(ApiCallback callback) {
        callback.onSuccess(FORUM_URL + context.getPackageName());
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        if (verifiedAge == null) {
            callback.onFailure("no verified info", verifiedFailure);
            return;
        }
        callback.onSuccess(verifiedAge);
    }

    /**
     * No payment screen opens in this stub: the answer comes at once from the code last set by
     * answerPayWith, CODE_UNPAID unless a test changed it, whereas the SDK lets the player pay
     * first.
     */
    public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
        lastPay = payInfo;
        if (payAnswer == 0) {
            callback.onSuccess("paid " + payInfo.amount);
        } else {
            callback.onFailure(payAnswer == CODE_PAY_CANCEL ? "pay cancelled" : "order " + payInfo.order + " is unpaid", payAnswer);
        }
    }
}
