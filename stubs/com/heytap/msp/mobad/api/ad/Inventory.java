// Stand-in for the ad SDK's ad server (an ad service, which can't be had here): the ads come from
// stubs/mobad_inventory.json, one ad a posId, and every answer arrives on the main thread.
package com.heytap.msp.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.params.NativeAdError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

class Inventory {
    static final int CODE_NO_AD = 40001;
    static final int CODE_EXPIRED = 40002;
    private static JSONObject ads;

    /** A new item of the ad of this posId, or null when the inventory has none. */
    static InventoryAd find(String posId) {
        JSONObject ad = ads().optJSONObject(posId);
        return ad == null ? null : new InventoryAd(ad);
    }

    static NativeAdError noAd(String posId) {
        return new NativeAdError(CODE_NO_AD, "no ad for posId " + posId);
    }

    static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static synchronized JSONObject ads() {
        if (ads == null) {
            try (InputStream in = Inventory.class.getResourceAsStream("/mobad_inventory.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                ads = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException("mobad_inventory.json can't be read", e);
            }
        }
        return ads;
    }
}
