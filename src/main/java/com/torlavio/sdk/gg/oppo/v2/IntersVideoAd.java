/*
 * Loads and plays an interstitial video ad and relays its callbacks to the base class. Each doLoad
 * destroys the previous InterstitialVideoAd and creates a new one. doShow calls showAd on that
 * instance, so a doLoad must come first. Unlike the template interstitial, show success and hiding
 * are reported from the SDK's onAdShow and onAdClose callbacks, not from doShow and doHide.
 */
package com.torlavio.sdk.gg.oppo.v2;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.NewAdInst;

public class IntersVideoAd extends NewAdInst {

    private static final String TTAG = "oppo -- IntersVideoAd";

    private InterstitialVideoAd mInterstitialVideoAd;

    public IntersVideoAd() {
        this.adSource = 3;
    }

    @Override
    protected void doInit() {
        super.doInit();
    }


    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);
        logd(TTAG, "doLoad -- adId:" + adId);
        // Only one video ad object is kept; the old one is destroyed before a new request.
        if (null != mInterstitialVideoAd) {
            mInterstitialVideoAd.destroyAd();
        }
        onAdStatusCallBack(AdStatus.AD_LOAD, "");
        mInterstitialVideoAd = new InterstitialVideoAd(MARSDK.getInstance().getContext(), adId, new IInterstitialVideoAdListener() {
            @Override
            public void onVideoPlayComplete() {
                logd(TTAG, "onVideoPlayComplete");
            }

            @Override
            public void onAdReady() {
                logd(TTAG, "onAdReady");
                onAdStatusCallBack(AdStatus.AD_LOAD_S, "");
                onLoad(true, null);
            }

            @Override
            public void onAdClose() {
                logd(TTAG, "onAdClose");
                onAdStatusCallBack(AdStatus.AD_CLOSE, "");
                onHide();
            }

            @Override
            public void onAdShow() {
                logd(TTAG, "onAdShow");
                onAdStatusCallBack(AdStatus.AD_SHOW_S, "");
                // Show success is reported only once the SDK confirms the video is on screen.
                onShow(true, null);
            }

            // The message-only failure variant calls onLoad(false) without an AD_LOAD_F status.
            @Override
            public void onAdFailed(String s) {
                loge(TTAG, "onAdFailed  error:" + s);
                onLoad(false, null);
            }

            @Override
            public void onAdFailed(int code, String s) {
                loge(TTAG, "onAdFailed  error msg\uff1a" + s + " ,code:" + code);
                onAdStatusCallBack(AdStatus.AD_LOAD_F, "onAdFailed.code:" + code + " msg:" + s);
                onLoad(false, null);
            }

            @Override
            public void onAdClick() {
                logd(TTAG, "onAdClick");
                onAdStatusCallBack(AdStatus.AD_CLICK, "");
                MARSDK.getInstance().onResult(107, "");
            }
        });
        mInterstitialVideoAd.loadAd();
    }


    @Override
    protected void doShow() {
        super.doShow();
        logd(TTAG, "doShow");
        onAdStatusCallBack(AdStatus.AD_SHOW, "");
        // Plays the ad built by the latest doLoad.
        mInterstitialVideoAd.showAd();
    }


    @Override
    protected void doHide() {
        super.doHide();
        logd(TTAG, "doHide");
        // onHide is not called here; the onAdClose callback reports it.
        MARSDK.getInstance().onResult(101, "0");
    }


}
