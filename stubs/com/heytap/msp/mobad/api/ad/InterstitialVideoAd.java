// Stand-in for the ad SDK's interstitial video (an ad service, which can't be had here): the ad
// plays as a full-screen view over the Activity until its close control ends it.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;

/**
 * No video plays in this stub: showAd only lays the drawn ad over the Activity, and
 * onVideoPlayComplete fires when the close control is tapped, just before onAdClose, not when a
 * video ends as in the SDK.
 */
public class InterstitialVideoAd extends AdRequest {
    private final Context context;
    private final IInterstitialVideoAdListener listener;
    private InventoryAd ad;
    private AdView view;

    public InterstitialVideoAd(Context context, String posId, IInterstitialVideoAdListener listener) {
        super(posId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    void onLoaded(InventoryAd ad) {
        this.ad = ad;
        listener.onAdReady();
    }

    @Override
    void onFailed(NativeAdError error) {
        listener.onAdFailed(error.getCode(), error.getMsg());
    }

    public void showAd() {
        if (ad == null || !ad.isAdValid()) {
            listener.onAdFailed(ad == null ? "no ad is ready" : "ad expired");
            return;
        }
        view = new AdView(context, ad, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onAdClick(v);
                listener.onAdClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoPlayComplete();
                listener.onAdClose();
                removeView();
            }
        }, new Runnable() {
            @Override
            public void run() {
                ad.onAdShow(view);
                listener.onAdShow();
            }
        });
        ((Activity) context).addContentView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        removeView();
    }

    private void removeView() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
