// Stand-in for the ad SDK's native ad (an ad service, which can't be had here).
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;

import java.util.Collections;

public class NativeAd {
    private final String posId;
    private final INativeAdListener listener;
    private boolean destroyed;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        Inventory.answer(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                InventoryAd ad = Inventory.find(posId);
                if (ad == null) {
                    listener.onAdFailed(Inventory.noAd(posId));
                } else {
                    listener.onAdSuccess(Collections.<INativeAdData>singletonList(ad));
                }
            }
        });
    }

    public void destroyAd() {
        destroyed = true;
    }
}
