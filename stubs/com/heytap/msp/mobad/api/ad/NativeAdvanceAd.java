// Stand-in for the ad SDK's native advance ad (an ad service, which can't be had here).
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;

public class NativeAdvanceAd {
    private final String posId;
    private final INativeAdvanceLoadListener listener;
    private boolean destroyed;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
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
                    NativeAdError error = Inventory.noAd(posId);
                    listener.onAdFailed(error.getCode(), error.getMsg());
                } else {
                    listener.onAdSuccess(Collections.<INativeAdvanceData>singletonList(ad));
                }
            }
        });
    }

    public void destroyAd() {
        destroyed = true;
    }
}
