/*
 * Shows a floating native icon ad from the heytap mobad SDK in a FrameLayout overlay added once to
 * the SDK activity's content view. doLoad either promotes a preloaded backup item or requests one
 * item through a NativeAd, and reports the outcome with onLoad. doShow inflates the
 * activity_icon_native layout, binds images and click handling, and places it at a screen position
 * given as ratios in floatIconPosX and floatIconPosY. After each successful render, doLoadBak
 * fetches a backup item silently, so later loads and shows can use it without waiting. Closing or
 * hiding sets the overlay GONE without removing it.
 */
package com.torlavio.sdk.gg.oppo.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.gg.NewAdInst;
import com.torlavio.sdk.utils.ResourceHelper;

import java.util.List;

public class NativeIconAd extends NewAdInst {

    private static final String TTAG = "oppo -- NativeIconAd";

    /**
     * Separate main and backup loaders: reloading one destroys only that loader, so the other's
     * item stays intact.
     */
    private NativeAd mNativeIconAd, mNativeIconAdBak;
    /**
     * adItem is what canvasView renders. adItemBak is a prefetched item that doLoad or show
     * consumes once and then sets to null.
     */
    private INativeAdData adItem, adItemBak;

    private ViewGroup root,adContainer;
    private TextView titleTex, descTex;
    private ImageView adImage, adLogo;
    private View closeBtn, clickBtn;
    /**
     * adLayout and the view fields above are rebuilt on every canvasView call, while root persists
     * from doInit.
     */
    private View adLayout;

    public NativeIconAd() {
        recordShowTimeSpace = 1000;
        adSource = 5;
    }

    @Override
    protected void doInit() {
        super.doInit();
        logd(TTAG, "doInit");

        // Root is attached once, at full width and content height, and stays GONE until doShow.
        Activity act = MARSDK.getInstance().getContext();
        root = new FrameLayout(act);
        act.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setVisibility(View.GONE);
    }

    /**
     * Resolves the id by resource name in the app package at runtime. Returns null when no view in
     * the tree has that id.
     */
    private View findId(View root, Context context, String idName) {
        return root.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
    }

    /**
     * Destroys the previous main loader. It then either promotes a held backup with an immediate
     * onLoad(true), or reports AD_LOAD and starts an asynchronous request for adId whose listener
     * finishes the load.
     */
    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);

        logd(TTAG, "doLoad -- adId:" + adId + " -- adItemBak:" + adItemBak);

        if(mNativeIconAd != null){
            mNativeIconAd.destroyAd();
        }

        if(adItemBak != null){
            adItem = adItemBak;
            adItemBak = null;
            onLoad(true, null);
            return;
        }

        onAdStatusCallBack(AdStatus.AD_LOAD, "");

        mNativeIconAd = new NativeAd(MARSDK.getInstance().getContext(), adId, new INativeAdListener() {

            @Override
            public void onAdSuccess(List<INativeAdData> list) {

                logd(TTAG, "onAdSuccess. adNum:" + (list == null ? 0 : list.size()));

                // Only the first returned item is kept; a null or empty list is treated as a
                // failed load.
                if(list != null && list.size() > 0) {
                    onAdStatusCallBack(AdStatus.AD_LOAD_S, "");
                    adItem = list.get(0);
                    onLoad(true, null);
                }else{
                    onAdStatusCallBack(AdStatus.AD_LOAD_F, "List<INativeAdData> is null or empty");
                    onLoad(false, null);
                }

            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {

                loge(TTAG, "onAdFailed. code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());

                onAdStatusCallBack(AdStatus.AD_LOAD_F, "onAdFailed.code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());
                onLoad(false, null);
            }

            // An SDK error is reported as a show failure, yet it still closes the pending load
            // with onLoad(false).
            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {

                loge(TTAG, "onAdError. code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());

                onAdStatusCallBack(AdStatus.AD_SHOW_F, "onAdError.code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());
                onLoad(false, null);
            }
        });

        mNativeIconAd.loadAd();
    }

    /**
     * Inflates a fresh icon layout and sets up the close handler and streamer animation. Only for
     * a valid adItem does it then wire clicks, load images, report the impression and start a
     * backup fetch. Returns true for a valid item even if image binding throws, and false
     * otherwise.
     */
    public boolean canvasView(Activity act){

        logd(TTAG, "canvasView");

        LayoutInflater inflater = LayoutInflater.from(act);
        adLayout = inflater.inflate(act.getResources().getIdentifier("activity_icon_native", "layout", act.getPackageName()), null);

        adContainer = (ViewGroup) findId(adLayout, act, "mar_paster_layout");
        closeBtn = findId(adLayout, act, "mar_paster_close");
        adImage = (ImageView) findId(adLayout, act, "mar_paster_img");
        adLogo = (ImageView) findId(adLayout, act, "mar_paster_logo");

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdStatusCallBack(AdStatus.AD_CLOSE, "");
                hide();
            }
        });

        // Optional in the layout. If present, its background is cast to an AnimationDrawable and
        // started.
        ImageView streamer = (ImageView)findId(adLayout, act, "mar_native_icon_streamer");
        if(streamer != null){
            AnimationDrawable animationDrawable = (AnimationDrawable)streamer.getBackground();
            animationDrawable.start();
        }

        logd(TTAG, "canvasView adItem.isAdValid():" + adItem.isAdValid());

        if (adItem != null && adItem.isAdValid()) {

            // A click reports result 108 to MARSDK and AD_CLICK, then passes the click on to the
            // SDK item.
            adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // 点击响应
                    MARSDK.getInstance().onResult(108, "");

                    onAdStatusCallBack(AdStatus.AD_CLICK, "");

                    adItem.onAdClick(adContainer);
                }
            });

            try {

                // The icon and the main image share adImage. Glide replaces a view's earlier
                // request, so the main image is shown when both are present.
                if (adItem.getIconFiles() != null && adItem.getIconFiles().size() > 0) {
                    loadImage(act, adItem.getIconFiles().get(0).getUrl(), adImage, ResourceHelper.getIdentifier(act, "R.mipmap.ic_launcher"));
                }

                if (adItem.getImgFiles() != null && adItem.getImgFiles().size() > 0) {
                    loadImage(act, adItem.getImgFiles().get(0).getUrl(), adImage, ResourceHelper.getIdentifier(act, "R.mipmap.ic_launcher"));
                }

                if (adItem.getLogoFile() != null) {
                    loadImage(act, adItem.getLogoFile().getUrl(), adLogo, ResourceHelper.getIdentifier(act, "R.mipmap.mar_paster_logo"));
                }

                adItem.onAdShow(adContainer);

                // Prefetches only when no backup is already held, so a waiting backup is never
                // replaced by a new request.
                if(adItemBak == null){
                    doLoadBak();
                }

            }catch (Exception e){
                loge(TTAG, "error", e);
            }

            return true;
        }

        return false;
    }

    /**
     * Fetches the next item for genNextAdId() into adItemBak. Unlike the main load, it neither
     * reports status callbacks nor calls onLoad, and failures are only logged.
     */
    protected void doLoadBak(){

        if(mNativeIconAdBak != null){
            mNativeIconAdBak.destroyAd();
        }

        mNativeIconAdBak = new NativeAd(MARSDK.getInstance().getContext(), genNextAdId(), new INativeAdListener() {

            @Override
            public void onAdSuccess(List<INativeAdData> list) {

                Log.d("MARSDK-AD", "mNativeBigAdBak onAdSuccess. adNum:" + (list == null ? 0 : list.size()));

                if(list != null && list.size() > 0) {
                    adItemBak = list.get(0);
                }

            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {

                Log.e("MARSDK-AD", "mNativeBigAdBak onAdFailed. code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {

                Log.e("MARSDK-AD", "mNativeBigAdBak onAdError. code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());
            }
        });

        mNativeIconAdBak.loadAd();
    }

    /**
     * If nothing is marked loaded but a backup is held, promotes the backup and sets loadState to
     * LOADED before the base show runs.
     */
    @Override
    public void show() {

        logd(TTAG, "show loadState:" + loadState + " -- adItemBak:" + adItemBak);

        if (loadState != AdInst.LoadState.LOADED && adItemBak != null) {
            Log.e("MARSDK-AD", "NativeBig adItemBak => adItem");
            loadState = AdInst.LoadState.LOADED;
            adItem = adItemBak;
            adItemBak = null;
        }

        super.show();
    }

    /**
     * If canvasView fails, reports AD_SHOW_F and onShow(false) without touching root. Otherwise it
     * places the layout at the ratio-derived margins, replaces root's previous child, and makes
     * root visible.
     */
    @Override
    protected void doShow() {
        super.doShow();

        logd(TTAG, "doShow");

        onAdStatusCallBack(AdStatus.AD_SHOW, "");

        Activity act = MARSDK.getInstance().getContext();

        if (!canvasView(act)) {

            onAdStatusCallBack(AdStatus.AD_SHOW_F, "");
            onShow(false,null);

            return;
        }

        // The icon is offset by left and top margins, truncated to whole pixels by the int casts.
        // For example, ratios 0.8 and 0.3 on a 1080 by 2340 screen give margins of 864 and 702.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        double[] pos = getPixelsByRatio(floatIconPosX,floatIconPosY);
        com.torlavio.sdk.log.Log.d("MARSDK-AD","floatIconPosX: "+floatIconPosX+"floatIconPosY: "+floatIconPosY);
        params.setMargins((int)pos[0],(int)pos[1],0,0);

        //将广告app_banner view 从自已的视图树中移除
        root.removeAllViews();

        //添加自已的视图树上
        root.addView(adLayout, params);
        root.setVisibility(View.VISIBLE);

        onAdStatusCallBack(AdStatus.AD_SHOW_S, "");
        onShow(true,null);
    }

    /**
     * Reports the hide, then sets root GONE. The null check covers a hide that arrives before
     * doInit.
     */
    @Override
    public void doHide(){

        logd(TTAG, "doHide");

        onHide();

        if(root != null){
            root.setVisibility(View.GONE);
        }
    }

    /**
     * Loads url into view with Glide bound to the activity, showing drawable id while loading and
     * on error.
     */
    public void loadImage(Activity act, String url, ImageView view, int id) {

        Glide
                .with(act)//如果要在Activty中执行就传个activty
                .load(url)
                .error(id)
                .placeholder(id)
                .into(view);

    }


    // Converts screen ratios into pixel offsets
    private double[] getPixelsByRatio(double ratioWidth,double ratioHeight){
        // Reads the default display's pixel size through the application's WindowManager and
        // scales each ratio by it. For example, a width ratio of 0.5 on a 1080-pixel-wide screen
        // gives 540.0.
        Application application = MARSDK.getInstance().getApplication();
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm= new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return new double[]{dm.widthPixels * ratioWidth, dm.heightPixels * ratioHeight};
    }
}
