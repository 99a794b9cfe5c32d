// Stand-in for the ad SDK's native advance ad (an ad service, which can't be had here).
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;

public class NativeAdvanceAd extends AdRequest {
    private final INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        super(posId);
        this.listener = listener;
    }

    @Override
    void onLoaded(InventoryAd ad) {
        listener.onAdSuccess(Collections.<INativeAdvanceData>singletonList(ad));
    }

    @Override
    void onFailed(NativeAdError error) {
        listener.onAdFailed(error.getCode(), error.getMsg());
    }
}
