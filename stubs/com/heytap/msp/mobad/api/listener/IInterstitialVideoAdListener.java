// Stand-in for the ad SDK's interstitial video listener (the real SDK can't be had here).
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialVideoAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onVideoPlayComplete();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);
}
