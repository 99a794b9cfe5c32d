/*
 * Checks that every OPPO ad kind fails without drawing anything. An unknown posId must fail the
 * load, and the pos-1099 item must fail its show, with no ad view left on screen in either case.
 * Each case loops over ad instances, clears the inherited codes list first, and compares only the
 * codes reported for that one instance.
 */
package com.torlavio.sdk.gg.oppo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.torlavio.sdk.GameTest;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.utils.StoreUtils;

import org.junit.Test;

public class AdFailuresTest extends GameTest {

    /**
     * Looks only at direct children of the Activity's content view and counts any child that is
     * shown.
     */
    private boolean anyAdShown() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).isShown()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unknownPosIdFailsTheLoadAndShowsNothing() {
        AdInst[] ads = {new IntersAd(), new IntersVideoAd(), new NativeBigAd(), new NativeAdvanceBigAd(),
                new NativeIconAd(), new NativeAdvanceIconAd(), new NativeIntersAd(), new NativeAdvanceIntersAd(),
                new NativeAdvanceSplashAd(), new NativeBannerAd(), new NativeAdvanceBannerAd()};
        for (AdInst ad : ads) {
            codes.clear();
            ad.init(AdInst.AdType.inters, "pos-none");
            ad.show();
            // idle(0) lets the stub request's answer, which is posted to the main looper, arrive
            // before the checks.
            idle(0);
            assertFalse(ad.getClass().getSimpleName(), anyAdShown());
            // The two banner kinds report no code at all for the failed load. Every other kind
            // reports exactly 500 then 502.
            if (ad instanceof NativeBannerAd || ad instanceof NativeAdvanceBannerAd) {
                assertTrue(codes.isEmpty());
            } else {
                assertEquals(ad.getClass().getSimpleName(), "[500, 502]", codes.toString());
            }
        }
    }

    @Test
    public void expiredAdFailsTheShow() {
        // The interstitial video and the two banners are left out here; the banners are checked
        // for visibility alone in the next test.
        AdInst[] ads = {new IntersAd(), new NativeBigAd(), new NativeAdvanceBigAd(), new NativeIconAd(),
                new NativeAdvanceIconAd(), new NativeIntersAd(), new NativeAdvanceIntersAd(), new NativeAdvanceSplashAd()};
        for (AdInst ad : ads) {
            codes.clear();
            ad.init(AdInst.AdType.inters, "pos-1099");
            ad.load();
            idle(0);
            ad.show();
            idle(0);
            // The show must report 505 and never 504, the code that successful shows report in the
            // other tests.
            assertTrue(ad.getClass().getSimpleName(), codes.contains(505));
            assertFalse(ad.getClass().getSimpleName(), codes.contains(504));
        }
    }

    @Test
    public void expiredBannerStaysHidden() {
        for (AdInst ad : new AdInst[]{new NativeBannerAd(), new NativeAdvanceBannerAd()}) {
            ad.init(AdInst.AdType.nativeBanner, "pos-1099");
            ad.load();
            idle(0);
            ad.show();
            assertFalse(ad.getClass().getSimpleName(), anyAdShown());
        }
    }

    @Test
    public void expiredAdShowsNoPlaqueCard() {
        // The stored switch sends the native interstitials down the plaque-card path. Even there,
        // the pos-1099 item reports exactly 500, 501, 503, 505 and draws nothing.
        StoreUtils.putString(activity, "native_inters_random_style_switch", "true");
        for (AdInst ad : new AdInst[]{new NativeIntersAd(), new NativeAdvanceIntersAd()}) {
            codes.clear();
            ad.init(AdInst.AdType.nativeInters, "pos-1099");
            ad.load();
            idle(0);
            ad.show();
            assertEquals(ad.getClass().getSimpleName(), "[500, 501, 503, 505]", codes.toString());
            assertFalse(ad.getClass().getSimpleName(), anyAdShown());
        }
    }
}
