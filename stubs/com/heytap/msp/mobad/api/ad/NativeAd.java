// Stand-in for the ad SDK's native ad (an ad service, which can't be had here).
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;

public class NativeAd extends AdRequest {
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        super(posId);
        this.listener = listener;
    }

    @Override
    void onLoaded(InventoryAd ad) {
        listener.onAdSuccess(Collections.<INativeAdData>singletonList(ad));
    }

    @Override
    void onFailed(NativeAdError error) {
        listener.onAdFailed(error);
    }
}
