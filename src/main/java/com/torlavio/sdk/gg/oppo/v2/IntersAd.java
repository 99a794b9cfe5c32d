/*
 * Shows a native template ad as an interstitial inside a full-screen overlay that is added to the
 * activity's content view. doInit inflates the overlay hidden and finds its inner container.
 * doLoad creates a NativeTempletAd whose success callback puts the first returned template view
 * into that container and renders it, so doInit must run before doLoad. doShow only makes the
 * overlay visible, and doHide hides it again. The SDK callbacks report load, click, show, close
 * and render results through the base class's status methods.
 */
package com.torlavio.sdk.gg.oppo.v2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.NewAdInst;
import com.torlavio.sdk.gg.oppo.utils.StatusLan;

import java.util.List;

public class IntersAd extends NewAdInst {

    /**
     * Tag passed to every logd and loge call in this class.
     */
    private static final String TTAG = "oppo -- IntersAd";

    private NativeTempletAd interAd;
    private ViewGroup oppo_inter_tmpl_container;
    /**
     * Template view currently in the container. It is kept across loads so the next successful
     * load can destroy it first.
     */
    private INativeTempletAdView iNativeTempletAdView;
    /**
     * Inflated overlay root; doShow and doHide toggle its visibility.
     */
    private View nativeTemplateView;


    public IntersAd() {
        recordShowTimeSpace = 500;
        this.adSource = 5;
    }

    @Override
    protected void doInit() {
        super.doInit();
        logd(TTAG, "doInit -- creater view");
        // A repeated doInit first detaches the earlier overlay, so the content view never holds
        // two of them.
        if (this.nativeTemplateView != null && this.nativeTemplateView.getParent() != null) {
            ((ViewGroup) this.nativeTemplateView.getParent()).removeView(this.nativeTemplateView);
        }
        // The overlay covers the whole content area.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater mInflater = LayoutInflater.from(MARSDK.getInstance().getContext());
        // The layout is resolved by name from the host app's resources at runtime, so the package
        // must ship a layout called activity_inters_temp.
        this.nativeTemplateView = mInflater.inflate(MARSDK.getInstance().getContext().getResources().getIdentifier("activity_inters_temp", "layout", MARSDK.getInstance().getContext().getPackageName()), null);
        MARSDK.getInstance().getContext().addContentView(this.nativeTemplateView, layoutParams);
        // The overlay starts hidden; only doShow makes it visible.
        this.nativeTemplateView.setVisibility(View.GONE);
        // A clickable overlay consumes touches, so taps while the ad is up do not reach the views
        // underneath.
        this.nativeTemplateView.setClickable(true);

        // The load callback writes into this container, so it must be found here before any
        // doLoad.
        this.oppo_inter_tmpl_container = this.nativeTemplateView.findViewById(MARSDK.getInstance().getContext().getResources().getIdentifier("oppo_template_content", "id", MARSDK.getInstance().getContext().getPackageName()));
    }


    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);
        logd(TTAG, "doLoad -- adId:" + adId);
        onAdStatusCallBack(AdStatus.AD_LOAD, "");

        this.interAd = new NativeTempletAd(MARSDK.getInstance().getContext(), adId, null, new INativeTempletAdListener() {
            @Override
            public void onAdSuccess(List<INativeTempletAdView> iNativeTempletAdViewList) {
                logd(TTAG, "inters ad onAdReady");
                // A null or empty list is reported only as AD_LOAD_F status; this branch makes no
                // onLoad call.
                if (iNativeTempletAdViewList == null || iNativeTempletAdViewList.size() <= 0) {
                    loge(TTAG, "List<INativeTempletAdView> is null or empty");
                    onAdStatusCallBack(AdStatus.AD_LOAD_F, "List<INativeTempletAdView> is null or empty");
                } else {
                    onAdStatusCallBack(AdStatus.AD_LOAD_S, "");
                    onLoad(true, null);
                    // The template view from an earlier load is destroyed before the field is
                    // overwritten.
                    if (null != iNativeTempletAdView) {
                        iNativeTempletAdView.destroy();
                    }

                    if (oppo_inter_tmpl_container.getVisibility() != View.VISIBLE) {
                        oppo_inter_tmpl_container.setVisibility(View.VISIBLE);
                    }
                    // Clearing old children keeps exactly one ad view in the container.
                    if (oppo_inter_tmpl_container.getChildCount() > 0) {
                        oppo_inter_tmpl_container.removeAllViews();
                    }

                    // Only the first template view is used; any others in the list are ignored.
                    iNativeTempletAdView = iNativeTempletAdViewList.get(0);

                    View adView = iNativeTempletAdView.getAdView();
                    // render runs only after the view is attached; a null view leaves the
                    // container empty.
                    if (adView != null) {
                        oppo_inter_tmpl_container.addView(adView);
                        iNativeTempletAdView.render();
                    }
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                loge(TTAG, "onAdFailed.code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());
                onAdStatusCallBack(AdStatus.AD_LOAD_F, "onAdFailed.code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());
                onLoad(false, null);
            }

            @Override
            public void onAdClick(INativeTempletAdView iNativeTempletAdView) {
                logd(TTAG, "onAdClick");
                onAdStatusCallBack(AdStatus.AD_CLICK, "");
                MARSDK.getInstance().onResult(107, "");
            }

            @Override
            public void onAdShow(INativeTempletAdView iNativeTempletAdView) {
                logd(TTAG, "onAdShow");
                onAdStatusCallBack(AdStatus.AD_SHOW_S, "");
            }

            @Override
            public void onAdClose(INativeTempletAdView iNativeTempletAdView) {
                logd(TTAG, "onAdClose");
                onAdStatusCallBack(AdStatus.AD_CLOSE, "");
                // A close from the SDK goes through the inherited hide(), the same path the host
                // uses.
                hide();
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView iNativeTempletAdView) {
                logd(TTAG, "onRenderSuccess");
            }

            @Override
            public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView iNativeTempletAdView) {
                logd(TTAG, "onRenderFailed code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());
                onAdStatusCallBack(AdStatus.AD_SHOW_F, "onRenderFailed. code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());
                // Render failures come after a successful load, so they are reported as show
                // failures.
                onShow(false, null);
            }
        });

        this.interAd.loadAd();
    }

    @Override
    protected void doShow() {
        super.doShow();
        logd(TTAG, "doShow");
        onAdStatusCallBack(AdStatus.AD_SHOW, "");
        // Show success is reported here as the overlay becomes visible, before the SDK's onAdShow
        // callback.
        onShow(true, null);
        if (this.nativeTemplateView != null) {
            this.nativeTemplateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void doHide() {
        super.doHide();
        logd(TTAG, "doHide");
        onHide();
        MARSDK.getInstance().onResult(101, "0");
        StatusLan.hideStatusLan(MARSDK.getInstance().getContext());
        if (this.nativeTemplateView != null) {
            // GONE hides the overlay and takes it out of layout, while the container keeps its ad
            // view.
            this.nativeTemplateView.setVisibility(View.GONE);
        }
    }


}
