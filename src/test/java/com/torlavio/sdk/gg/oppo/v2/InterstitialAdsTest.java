/*
 * Runs each OPPO interstitial and splash kind against the stub SDK from load to close. Views are
 * found by id or by their text, and the ordered codes reported along the way are checked. Every
 * successful run opens with 500, 501, 503, 504; runs differ only in what a click or a close adds
 * after that. The native interstitials show random layouts unless
 * native_inters_random_style_switch is stored as true, in which case they draw the plaque card.
 */
package com.torlavio.sdk.gg.oppo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavio.sdk.GameTest;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.gg.widget.NewNativePlaqueView;
import com.torlavio.sdk.utils.StoreUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

public class InterstitialAdsTest extends GameTest {

    /**
     * Returns only after idle(0), because the stub answers the load on the main looper rather than
     * inside load().
     */
    private <T extends AdInst> T loaded(T ad, AdInst.AdType type, String... adIds) {
        ad.init(type, adIds);
        ad.load();
        idle(0);
        return ad;
    }

    private View content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void intersAdShowsTheTemplateOverlayUntilClosed() throws Exception {
        IntersAd ad = loaded(new IntersAd(), AdInst.AdType.inters, "pos-1001");
        // The record reported with code 501 must carry the posId and fixed source and type
        // numbers.
        JSONObject status = status(501);
        assertEquals("pos-1001", status.getString("adCode"));
        assertEquals(5, status.getInt("adSource"));
        assertEquals(3, status.getInt("adType"));
        assertEquals(501, status.getInt("adStatus"));

        ad.show();
        // The overlay is the parent of the view with id oppo_template_content, so its visibility
        // covers everything this ad added.
        View overlay = (View) view("oppo_template_content").getParent();
        assertTrue(overlay.isShown());
        // The stub AdView draws the item's button text and a 关闭 close control, so the test clicks
        // them by label. The click and then the close add 506, 107, 507 and 101, in that order.
        text(overlay, "立即下载").performClick();
        text(overlay, "关闭").performClick();
        assertEquals("[500, 501, 503, 504, 506, 107, 507, 101]", codes.toString());
        assertFalse(overlay.isShown());
    }

    @Test
    public void intersVideoAdPlaysOverTheGameUntilClosed() {
        IntersVideoAd ad = loaded(new IntersVideoAd(), AdInst.AdType.intersVideo, "pos-1002");
        ad.show();
        TextView click = text(content(), "查看详情");
        assertTrue(click.isShown());
        click.performClick();
        text(content(), "关闭").performClick();
        assertEquals("[500, 501, 503, 504, 506, 107, 507]", codes.toString());
        // On close, the stub removes the video view from its parent, so this lookup gives null
        // rather than a hidden view.
        assertNull(text(content(), "查看详情"));
    }

    /** Switch off: one of the three random layouts; a click and a close both hide it. */
    private void showsRandomLayout(AdInst ad) {
        loaded(ad, AdInst.AdType.nativeInters, "pos-1001");
        ad.show();
        assertEquals("星海远征", ((TextView) view("mar_inters_title")).getText().toString());
        assertTrue(view("mar_inters_layout").isShown());
        view("mar_inters_layout").performClick();
        assertFalse(view("mar_inters_layout").isShown());
        assertEquals("[500, 501, 503, 504, 506, 507, 107, 101]", codes.toString());

        codes.clear();
        // In the second round a close replaces the click, so 506 and 107 are absent from the
        // codes.
        ad.load();
        idle(500);
        ad.show();
        view("mar_inters_close").performClick();
        assertFalse(view("mar_inters_layout").isShown());
        assertEquals("[500, 501, 503, 504, 507, 101]", codes.toString());
    }

    @Test
    public void nativeIntersAdShowsARandomLayout() {
        showsRandomLayout(new NativeIntersAd());
    }

    @Test
    public void nativeAdvanceIntersAdShowsARandomLayout() {
        showsRandomLayout(new NativeAdvanceIntersAd());
    }

    /** The impressions the ad service counted for the ad's current item. */
    private static int impressions(AdInst ad) throws Exception {
        // getDeclaredField does not search superclasses, so adItem must be declared on the
        // concrete ad class. Its value is the stub InventoryAd, whose impressions counter is read
        // the same way.
        Field item = ad.getClass().getDeclaredField("adItem");
        item.setAccessible(true);
        Object adItem = item.get(ad);
        Field count = adItem.getClass().getDeclaredField("impressions");
        count.setAccessible(true);
        return count.getInt(adItem);
    }

    @Test
    public void nativeIntersAdsDrawThePlaqueCardWithTheSwitchOn() throws Exception {
        // With the switch stored as true, both native interstitial kinds draw a
        // NewNativePlaqueView; the stored value holds for the rest of this test.
        StoreUtils.putString(activity, "native_inters_random_style_switch", "true");
        for (AdInst ad : new AdInst[]{new NativeIntersAd(), new NativeAdvanceIntersAd()}) {
            codes.clear();
            loaded(ad, AdInst.AdType.nativeInters, "pos-1002");
            ad.show();
            NewNativePlaqueView card = plaque();
            assertTrue(text(card, "方块农场").isShown());
            // Exactly one impression must be counted, even though the stub counts in both onAdShow
            // and bindToView.
            assertEquals(ad.getClass().getSimpleName(), 1, impressions(ad));
            // A click on the card's content view also closes the card, so plaque() finds none
            // afterwards.
            card.getAdContentView().performClick();
            assertNull(plaque());
            assertEquals("[500, 501, 503, 504, 506, 507, 107, 101]", codes.toString());

            codes.clear();
            ad.load();
            idle(500);
            ad.show();
            text(plaque(), "关闭").performClick();
            assertNull(plaque());
            assertEquals("[500, 501, 503, 504, 507, 101]", codes.toString());
        }
    }

    /**
     * Returns the first direct child of the content view that is a NewNativePlaqueView, or null
     * when no card is present.
     */
    private NewNativePlaqueView plaque() {
        ViewGroup content = (ViewGroup) content();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof NewNativePlaqueView) {
                return (NewNativePlaqueView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void splashCountsDownAndHidesItself() {
        NativeAdvanceSplashAd ad = loaded(new NativeAdvanceSplashAd(), AdInst.AdType.splash, "pos-1001");
        ad.show();
        assertEquals("[500, 501, 503, 504]", codes.toString());
        assertTrue(view("mar_splash_layout").isShown());
        assertEquals("Torlavio Game", ((TextView) view("mar_splash_name")).getText().toString());
        assertEquals("1.0.0", ((TextView) view("mar_splash_version")).getText().toString());
        assertEquals("立即下载", ((TextView) view("mar_splash_btn")).getText().toString());
        // Countdown trace: after 1000 ms the close label reads 跳过 4s, and at 4900 ms the layout is
        // still shown. By 5100 ms it has hidden itself, so it stays up between 4.9 and 5.1
        // seconds.
        idle(1000);
        assertEquals("跳过 4s", ((TextView) view("mar_splash_close")).getText().toString());
        idle(3900);
        assertTrue(view("mar_splash_layout").isShown());
        idle(200);
        assertFalse(view("mar_splash_layout").isShown());

        codes.clear();
        ad.load();
        idle(0);
        ad.show();
        // A click on the splash layout hides it at once and adds 506 and 507, without waiting for
        // the countdown.
        view("mar_splash_layout").performClick();
        assertFalse(view("mar_splash_layout").isShown());
        assertEquals("[500, 501, 503, 504, 506, 507]", codes.toString());
    }
}
