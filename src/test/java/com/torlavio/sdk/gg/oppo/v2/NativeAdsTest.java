/*
 * Runs the OPPO native banner, big and float icon kinds through load, show, click and close
 * against the stub SDK, with each class and its Advance twin sharing one job method. Two posIds
 * are given so that a later show can be checked to draw the second posId's item. The big kinds
 * read native_big_type from the store to pick the click button's label. The icons place themselves
 * at floatIconPosX and floatIconPosY.
 */
package com.torlavio.sdk.gg.oppo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavio.sdk.GameTest;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.utils.StoreUtils;

import org.junit.Test;

public class NativeAdsTest extends GameTest {

    private String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /**
     * The first idle(0) lets the stub's posted load answer arrive before show(). The second lets
     * whatever the show posts run before the checks.
     */
    private void loadAndShow(AdInst ad, AdInst.AdType type, String... adIds) {
        ad.init(type, adIds);
        ad.load();
        idle(0);
        ad.show();
        idle(0);
    }

    /** Banners report clicks only; the backup fetched after a show serves the next load. */
    private void bannerJob(AdInst ad) {
        loadAndShow(ad, AdInst.AdType.nativeBanner, "pos-1001", "pos-1002");
        assertEquals("星海远征", text("mar_banner_title"));
        assertEquals("组队远航，开局送十连抽", text("mar_banner_desc"));
        assertTrue(view("mar_banner_layout").isShown());
        view("mar_banner_layout").performClick();
        view("mar_banner_btn").performClick();
        // The codes are never cleared here, so the banner must have reported nothing for its load
        // and show, and exactly one 108 for each of the two clicks.
        assertEquals("[108, 108]", codes.toString());
        view("mar_banner_close").performClick();
        assertFalse(view("mar_banner_layout").isShown());

        // After the close, a fresh load() and a one-second wait let the next show draw pos-1002's
        // title.
        ad.load();
        idle(1000);
        ad.show();
        assertEquals("方块农场", text("mar_banner_title"));
        assertTrue(view("mar_banner_layout").isShown());
    }

    @Test
    public void nativeBannerAdShowsClicksClosesAndUsesItsBackup() {
        bannerJob(new NativeBannerAd());
    }

    @Test
    public void nativeAdvanceBannerAdShowsClicksClosesAndUsesItsBackup() {
        bannerJob(new NativeAdvanceBannerAd());
    }

    /** The stored native_big_type picks the layout; the backup fetched after a show serves the next show. */
    private void bigJob(AdInst ad, String bigType, String button) {
        StoreUtils.putString(activity, "native_big_type", bigType);
        loadAndShow(ad, AdInst.AdType.nativeBig, "pos-1001", "pos-1002");
        assertEquals(button, text("mar_paster_click_btn"));
        assertEquals("星海远征", text("mar_paster_title"));
        assertTrue(view("mar_paster_layout").isShown());
        view("mar_paster_layout").performClick();
        view("mar_paster_close").performClick();
        assertFalse(view("mar_paster_layout").isShown());
        // Besides the first 500 and 501, a second 500 and 501 appear interleaved with 503 and 504.
        // The click and close then add 108, 506 and 507.
        assertEquals("[500, 501, 503, 500, 504, 501, 108, 506, 507]", codes.toString());

        codes.clear();
        idle(1000);
        ad.show();
        assertEquals("方块农场", text("mar_paster_title"));
        assertTrue(view("mar_paster_layout").isShown());
        // This show needs no load() call, draws pos-1002's item, and reports 503, 500, 504 without
        // a following 501.
        assertEquals("[503, 500, 504]", codes.toString());
    }

    @Test
    public void nativeBigAdDrawsTheDownloadStyle() {
        bigJob(new NativeBigAd(), "bigPicDownload", "立即下载");
    }

    @Test
    public void nativeAdvanceBigAdDrawsTheContinueStyle() {
        bigJob(new NativeAdvanceBigAd(), "bigPicContinue", "继续游戏");
    }

    @Test
    public void bigAdsFallBackToTheNormalStyle() {
        // An empty value, bigPicNormal and an unrecognised value must all give the 查看详情 label.
        for (String bigType : new String[]{"", "bigPicNormal", "bigPicOther"}) {
            StoreUtils.putString(activity, "native_big_type", bigType);
            loadAndShow(new NativeBigAd(), AdInst.AdType.nativeBig, "pos-1001");
            assertEquals("查看详情", text("mar_paster_click_btn"));
            ((ViewGroup) view("mar_paster_layout").getParent().getParent()).removeAllViews();
        }
    }

    /** The icon sits at floatIconPosX, floatIconPosY times the screen size. */
    private void iconJob(AdInst ad) {
        ad.floatIconPosX = 0.5;
        ad.floatIconPosY = 0.25;
        loadAndShow(ad, AdInst.AdType.floatIcon, "pos-1003", "pos-1001");
        View icon = (View) view("mar_paster_layout").getParent();
        DisplayMetrics screen = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(screen);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        // The margins are fractions of the display size: on a 1080 by 1920 screen, 0.5 gives 540
        // and 0.25 gives 480.
        assertEquals(screen.widthPixels / 2, params.leftMargin);
        assertEquals(screen.heightPixels / 4, params.topMargin);
        assertTrue(icon.isShown());
        view("mar_paster_layout").performClick();
        view("mar_paster_close").performClick();
        assertFalse(icon.isShown());
        // Unlike the big ads, no second 500 or 501 appears in these codes.
        assertEquals("[500, 501, 503, 504, 108, 506, 507]", codes.toString());

        codes.clear();
        idle(1000);
        ad.show();
        assertTrue(view("mar_paster_layout").isShown());
        assertEquals("the backup served the show", "[503, 504]", codes.toString());
    }

    @Test
    public void nativeIconAdFloatsAtItsPosition() {
        iconJob(new NativeIconAd());
    }

    @Test
    public void nativeAdvanceIconAdFloatsAtItsPosition() {
        iconJob(new NativeAdvanceIconAd());
    }
}
