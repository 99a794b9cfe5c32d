/*
 * Checks how AdInst orders loads and shows, using a subclass whose hooks only append to calls.
 * Each test compares the hook order as one string. Loads answer synchronously, so no idling is
 * needed except where the show time space must pass.
 */
package com.torlavio.sdk.gg;

import static org.junit.Assert.assertEquals;

import com.torlavio.sdk.GameTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AdInstTest extends GameTest {
    private final List<String> calls = new ArrayList<>();
    private boolean loads = true;

    /** Records the hooks; a load answers at once with the outcome the test set. */
    private final AdInst ad = new AdInst() {
        @Override
        protected void doLoad(String adId) {
            calls.add("load " + adId);
            onLoad(loads, null);
        }

        @Override
        protected void doShow() {
            calls.add("show");
        }
    };

    @Test
    public void showBeforeLoadWaitsForTheLoadThenShows() {
        ad.init(AdInst.AdType.inters, "a");
        ad.show();
        assertEquals("[load a, show]", calls.toString());
        ad.show();
        assertEquals("a show uses up the loaded item", "[load a, show, load a, show]", calls.toString());
    }

    @Test
    public void showSoonerThanTheTimeSpaceIsDropped() {
        // With a 1000 ms space, the second show comes at once, so it is dropped and asks for no
        // load. After idle(1000), the third show uses the item that load() fetched, which leaves
        // only two loads and two shows.
        ad.recordShowTimeSpace = 1000;
        ad.init(AdInst.AdType.inters, "a");
        ad.show();
        ad.load();
        ad.show();
        idle(1000);
        ad.show();
        assertEquals("[load a, show, load a, show]", calls.toString());
    }

    @Test
    public void failedLoadShowsNothing() {
        loads = false;
        ad.init(AdInst.AdType.inters, "a");
        ad.show();
        assertEquals("[load a]", calls.toString());
    }

    @Test
    public void nextAdIdGoesRoundTheList() {
        ad.init(AdInst.AdType.inters, "a", "b", "c");
        // genNextAdId returns the id after the current one and wraps around: from a it gives b,
        // then c, then a again. The following load() therefore asks for a.
        assertEquals("b", ad.genNextAdId());
        assertEquals("c", ad.genNextAdId());
        assertEquals("a", ad.genNextAdId());
        ad.load();
        assertEquals("[load a]", calls.toString());
    }
}
