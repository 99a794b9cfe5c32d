/*
 * Tests OppoSDK on top of GameTest. Answers from GameCenterSDK are set through answerPayWith,
 * setVerifiedAge and failVerifiedInfoWith, and what it received is read from its reports and
 * lastPay. resetGameCenter runs before each test, so one test's answers don't carry into the next.
 * Results arrive through GameTest's recorded lists, and timed ones only after idle moves the
 * clock.
 */
package com.torlavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OppoSDKTest extends GameTest {

    @Before
    public void resetGameCenter() {
        // These answers are set through static calls, so each test starts from an unpaid answer
        // and no verified age.
        GameCenterSDK.answerPayWith(GameCenterSDK.CODE_UNPAID);
        GameCenterSDK.setVerifiedAge(null);
    }

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException. The
     * default secret is put first, so passing "Oppo_AppSecret" replaces it.
     */
    private OppoSDK init(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put("Oppo_AppSecret", "secret");
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        OppoSDK.getInstance().initSDK(new SDKParams(params));
        return OppoSDK.getInstance();
    }

    private OppoSDK loggedIn(String... keyValues) {
        OppoSDK sdk = init(keyValues);
        sdk.login();
        // The login result comes 2000 ms after login, so this returns an OppoSDK that is already
        // logged in.
        idle(2000);
        return sdk;
    }

    /** Keeps System.exit from ending the test JVM and tells what status it was called with. */
    private static class NoExit extends SecurityManager {
        Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void initReportsCodeOneHalfASecondLater() {
        init().onActivityCreate();
        // At 499 ms nothing has come; one more millisecond brings code 1, so the init result is
        // due exactly 500 ms after onActivityCreate.
        idle(499);
        assertTrue(codes.isEmpty());
        idle(1);
        assertEquals(1, (int) codes.get(0));
        assertEquals("init success", messages.get(0));
    }

    @Test
    public void loginAndSwitchAccountGiveTokenAndSsoid() throws Exception {
        OppoSDK sdk = init();
        sdk.login();
        // Login answers only after the clock moves, never inside the login call.
        assertTrue(logins.isEmpty());
        idle(2000);
        JSONObject first = new JSONObject(logins.get(0));
        assertEquals("oppo login success", message(4));

        // switchAccount answers at once with the same ssoid and a new token. The two codes are
        // login's code 4 plus one from the switch, since onActivityCreate was never called.
        sdk.switchAccount();
        JSONObject second = new JSONObject(logins.get(1));
        assertEquals(first.getString("ssoid"), second.getString("ssoid"));
        assertNotEquals(first.getString("token"), second.getString("token"));
        assertEquals(2, codes.size());
    }

    @Test
    public void failedLoginShowsTipWhoseButtonRetries() {
        // An empty secret makes login fail, which brings up TipDialog instead of a login result.
        OppoSDK sdk = init("Oppo_AppSecret", "");
        sdk.login();
        idle(2000);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(logins.isEmpty());

        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry's dialog is shown only after the main looper runs.
        idle(0);
        assertNotEquals(tip, ShadowDialog.getLatestDialog());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void moreGameButtonInPortraitOpensLeisurePage() {
        // Portrait with style 2 and position 6 is expected to put the button at END | BOTTOM with
        // drawable style2. A click starts the leisure page through the application, not the
        // Activity.
        loggedIn("GOTO_MOREGAME", "true", "MORE_STYLE", "2", "MORE_POSITION", "6");
        ImageView more = view("more_game");
        assertEquals(Gravity.END | Gravity.BOTTOM, ((FrameLayout.LayoutParams) more.getLayoutParams()).gravity);
        assertEquals(R.drawable.style2, shadowOf(more.getDrawable()).getCreatedFromResId());

        more.performClick();
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameCenterSDK.ACTION_LEISURE_SUBJECT, next.getAction());
    }

    @Test
    @Config(qualifiers = "land")
    public void moreGameButtonInLandscapeTakesStylesOneToThree() {
        // In landscape, style 3 is expected to draw style5. No position was given, and -1 is
        // FrameLayout's unspecified gravity.
        loggedIn("GOTO_MOREGAME", "true", "MORE_STYLE", "3");
        ImageView more = view("more_game");
        assertEquals(R.drawable.style5, shadowOf(more.getDrawable()).getCreatedFromResId());
        assertEquals(-1, ((FrameLayout.LayoutParams) more.getLayoutParams()).gravity);
    }

    @Test
    public void noMoreGameButtonWithoutTheSetting() {
        // Without GOTO_MOREGAME no view with that id exists, so the lookup gives null.
        loggedIn();
        assertNull(view("more_game"));
    }

    @Test
    public void sendExtraDataReportsTypesTwoToFiveAfterLogin() {
        UserExtraData data = new UserExtraData();
        data.setDataType(2);
        data.setRoleID("r1");
        data.setRoleName("Knight");
        data.setRoleLevel("10");
        data.setServerID(7);
        data.setPower("12345");
        OppoSDK sdk = init();
        // Sent before login, so nothing may be reported yet.
        sdk.sendExtraData(data);
        sdk.login();
        idle(2000);
        List<ReportUserGameInfoParam> reports = GameCenterSDK.getInstance().reports;
        assertTrue(reports.isEmpty());

        sdk.sendExtraData(data);
        ReportUserGameInfoParam report = reports.get(0);
        assertEquals(10, report.roleLevel);
        assertEquals("7", report.serverId);
        assertEquals(12345L, report.extras.get("combatValue"));

        UserExtraData noLevel = new UserExtraData();
        noLevel.setDataType(3);
        noLevel.setPower("strong");
        // A report without name or level reuses the last role's name and level, and "strong" is
        // not a number, so combatValue is left out.
        sdk.sendExtraData(noLevel);
        assertEquals("Knight", reports.get(1).roleName);
        assertEquals(10, reports.get(1).roleLevel);
        assertFalse(reports.get(1).extras.containsKey("combatValue"));

        data.setDataType(1);
        // Type 1 is not reported, so the count stays at 2.
        sdk.sendExtraData(data);
        assertEquals(2, reports.size());
    }

    @Test
    public void firstRoleReportWithoutALevelGoesOutAtLevelZero() {
        UserExtraData noLevel = new UserExtraData();
        noLevel.setDataType(2);
        noLevel.setRoleID("r1");
        loggedIn().sendExtraData(noLevel);
        // With no earlier report to reuse, the missing level goes out as 0.
        assertEquals(0, GameCenterSDK.getInstance().reports.get(0).roleLevel);
    }

    @Test
    public void payAnswersUnpaidPaidAndCancel() {
        PayParams pay = new PayParams();
        pay.setOrderID("o-1");
        pay.setPrice(6);
        pay.setExtension("{\"notifyUrl\":\"https://game.invalid/notify\"}");
        OppoSDK sdk = loggedIn();
        sdk.pay(pay);
        PayInfo info = GameCenterSDK.getInstance().lastPay;
        // The price of 6 goes out multiplied by 100, and notifyUrl becomes the callback URL. An
        // unpaid answer reports code 11 through onResult and nothing through onPayResult.
        assertEquals(600, info.amount);
        assertEquals("https://game.invalid/notify", info.callbackUrl);
        assertEquals("order o-1 is unpaid", message(11));
        assertTrue(payCodes.isEmpty());

        GameCenterSDK.answerPayWith(0);
        pay.setExtension(null);
        sdk.pay(pay);
        assertNull(GameCenterSDK.getInstance().lastPay.callbackUrl);
        GameCenterSDK.answerPayWith(GameCenterSDK.CODE_PAY_CANCEL);
        sdk.pay(pay);
        // Answer 0 gives pay code 10 and a cancel gives 33, in that order.
        assertEquals("[10, 33]", payCodes.toString());
    }

    @Test
    public void realNameReportsAgeByCaller() {
        OppoSDK sdk = loggedIn();
        // Cleared so message lookups only see the real-name results below.
        codes.clear();
        messages.clear();
        GameCenterSDK.setVerifiedAge("20");
        // Age "20" with true gives code 27 with "20". Non-numeric "adult" with false gives code 29
        // with "0".
        sdk.realName(true);
        assertEquals("20", message(27));
        GameCenterSDK.setVerifiedAge("adult");
        sdk.realName(false);
        assertEquals("0", message(29));
        GameCenterSDK.failVerifiedInfoWith(1012);
        sdk.realName(false);
        GameCenterSDK.failVerifiedInfoWith(1099);
        sdk.realName(true);
        // Four calls give three codes: failure 1012 reports nothing, while failure 1099 with true
        // reports 27 with "0", which is the last 27 message.
        assertEquals("[27, 29, 27]", codes.toString());
        assertEquals("0", message(27));
    }

    @Test
    public void realNameFailureThirteenEndsTheGame() {
        OppoSDK sdk = loggedIn();
        GameCenterSDK.failVerifiedInfoWith(1013);
        NoExit noExit = new NoExit();
        // Installed so the expected exit shows up as a SecurityException with its status. The
        // finally removes it, so later tests run without it.
        System.setSecurityManager(noExit);
        try {
            sdk.realName(true);
            fail("the process should exit");
        } catch (SecurityException expected) {
            assertEquals(0, (int) noExit.status);
        } finally {
            System.setSecurityManager(null);
        }
        // The toast and finishing the Activity must both happen before the exit call is reached.
        assertEquals("实名认证异常", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitReportsFortyThenEnds() {
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            // The result 40, finishing the Activity and the exit with status 0 are all checked
            // after the manager is removed.
            init().sdkExit();
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals("game exit", message(40));
        assertTrue(activity.isFinishing());
        assertEquals(0, (int) noExit.status);
    }

    @Test
    public void isFromGameCenterReadsTheLaunchIntent() {
        OppoSDK sdk = init();
        // The Activity's default launch intent has no game-center extra, so the answer is false.
        assertFalse(sdk.isFromGameCenter(activity));
        activity.setIntent(new Intent().putExtra(GameCenterSDK.EXTRA_FROM_GAME_CENTER, true));
        assertTrue(sdk.isFromGameCenter(activity));
    }

    @Test
    public void showGameCenterLaunchesIt() {
        init().showGameCenter(activity);
        // Unlike the more-game page, the game center is started through the Activity passed in.
        assertEquals(GameCenterSDK.ACTION_GAME_CENTER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void gotoPostDetailReportsFiftyEightWithThePost() {
        OppoSDK sdk = init();
        // An empty post id reports nothing; a real one comes back as code 58's message.
        sdk.gotoPostDetail(activity, "");
        assertTrue(codes.isEmpty());
        sdk.gotoPostDetail(activity, "post-9");
        assertEquals("post-9", message(58));
    }

    @Test
    public void showForumOpensTheForumPage() {
        loggedIn().showForum();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The forum page is expected to be FORUM_URL followed by the app's package name.
        assertEquals(GameCenterSDK.FORUM_URL + activity.getPackageName(), view.getDataString());
    }
}
