// Stand-in for the ad SDK's ad server (an ad service, which can't be had here): the ads come from
// stubs/mobad_inventory.json, one ad a posId, and a request answers on the main thread with the ad
// of its posId or with a failure.
package com.heytap.msp.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.params.NativeAdError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

abstract class AdRequest {
    static final int CODE_NO_AD = 40001;
    static final int CODE_EXPIRED = 40002;
    private static JSONObject ads;
    private final String posId;
    private boolean destroyed;

    AdRequest(String posId) {
        this.posId = posId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                JSONObject ad = ads().optJSONObject(posId);
                if (ad == null) {
                    onFailed(new NativeAdError(CODE_NO_AD, "no ad for posId " + posId));
                } else {
                    onLoaded(new InventoryAd(ad));
                }
            }
        });
    }

    /** A destroyed request gives no answer. */
    public void destroyAd() {
        destroyed = true;
    }

    abstract void onLoaded(InventoryAd ad);

    abstract void onFailed(NativeAdError error);

    private static synchronized JSONObject ads() {
        if (ads == null) {
            try (InputStream in = AdRequest.class.getResourceAsStream("/mobad_inventory.json")) {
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
