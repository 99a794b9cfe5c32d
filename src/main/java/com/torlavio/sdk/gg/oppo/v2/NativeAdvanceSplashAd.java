/*
 * Shows a native ad from the heytap mobad SDK as a splash screen. doInit adds a hidden
 * NativeAdvanceContainer to the current activity. doLoad requests ads and keeps the first item
 * returned, and doShow builds the layout into that container, binds the item and starts a
 * per-second countdown that hides it. doInit must run before doShow, because doShow and canvasView
 * use the container it creates, and a successful doLoad must come before doShow, because adItem is
 * read without a check. Each stage reports its progress through onAdStatusCallBack, and load and
 * show results also go through onLoad and onShow.
 */
package com.torlavio.sdk.gg.oppo.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.NewAdInst;
import com.torlavio.sdk.gg.widget.AdData;
import com.torlavio.sdk.utils.GUtils;
import com.torlavio.sdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdvanceSplashAd extends NewAdInst {
    private final static String TTAG = "oppo -- NativeSplashAd";
    private NativeAdvanceAd mNativeSplashAd;
    private INativeAdvanceData adItem;
    private TextView closeBtn;
    private ViewGroup mNativeSplashAdView;
    private ViewGroup view;
    private AdData adData;
    /**
     * Seconds left on the skip label. doShow resets it to 5 and the runnable lowers it once per
     * tick: 4, 3, 2 and 1 at the 1 to 4 second ticks, then at 5 s it finds 1 and hides the ad.
     * doShow does not write the label itself, so the text shown in the first second is whatever
     * the layout gives.
     */
    private int count = 5;
    private NativeAdvanceContainer advanceContainer;

    public NativeAdvanceSplashAd() {
        recordShowTimeSpace = 500;
        adSource = 5;
    }

    @Override
    protected void doInit() {
        super.doInit();

        Activity context = MARSDK.getInstance().getContext();
        advanceContainer = new NativeAdvanceContainer(context);
        // The container is attached once, full width with wrapped height, and starts GONE, so
        // later shows and hides only switch its visibility.
        context.addContentView(advanceContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        advanceContainer.setVisibility(View.GONE);
    }

    @Override
    protected void doLoad(final String adId) {
        super.doLoad(adId);
        logd(TTAG, "doLoad -- adId:" + adId);
        // The previous request object is destroyed before the field is replaced by a new one.
        if (mNativeSplashAd != null) {
            mNativeSplashAd.destroyAd();
        }
        // AD_LOAD is reported before the request, and the listener then reports AD_LOAD_S or
        // AD_LOAD_F.
        onAdStatusCallBack(AdStatus.AD_LOAD, "");
        mNativeSplashAd = new NativeAdvanceAd(MARSDK.getInstance().getContext(), adId, new INativeAdvanceLoadListener() {
            @Override
            public void onAdFailed(int code, String msg) {
                loge(TTAG, "onAdFailed. code:" + code + " msg:" + msg);
                onAdStatusCallBack(AdStatus.AD_LOAD_F, "onAdFailed.code:" + code + " msg:" + msg);
                onLoad(false,null);
            }

            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                logd(TTAG, "onAdSuccess:");
                // Only the first item of the list is used. A null or empty list counts as a failed
                // load.
                if (list != null && list.size() > 0) {
                    onAdStatusCallBack(AdStatus.AD_LOAD_S, "");
                    adItem = list.get(0);
                    adData = new AdData();
                    adData.setTitle(adItem.getTitle());
                    adData.setDesc(adItem.getDesc());
                    adData.setButtonText(adItem.getClickBnText());
                    // Every link in the chain is checked, so adData keeps no image URL when the
                    // list, its first entry or that entry's URL is missing. The icon and logo
                    // checks below work the same way.
                    if (null != adItem.getImgFiles() && adItem.getImgFiles().size() > 0 && null != adItem.getImgFiles().get(0) && null != adItem.getImgFiles().get(0).getUrl()) {
                        adData.setImageUrl(adItem.getImgFiles().get(0).getUrl());
                    }
                    if (null != adItem.getIconFiles() && adItem.getIconFiles().size() > 0 && null != adItem.getIconFiles().get(0) && null != adItem.getIconFiles().get(0).getUrl()) {
                        adData.setIconUrl(adItem.getIconFiles().get(0).getUrl());
                    }
                    if (null != adItem.getLogoFile() && null != adItem.getLogoFile().getUrl()) {
                        adData.setLogoUrl(adItem.getLogoFile().getUrl());
                    }
                    onLoad(true,null);
                } else {
                    onAdStatusCallBack(AdStatus.AD_LOAD_F,"List<INativeAdData> is null or empty");
                    onLoad(false,null);
                }
            }
        });
        mNativeSplashAd.loadAd();
    }

    @Override
    protected void doShow() {
        super.doShow();
        // Validity is checked at show time, not at load time, because a loaded item can go stale
        // before it is shown.
        boolean valid = adItem.isAdValid();
        logd(TTAG, "doShow -- adItem.isAdValid():" + valid);
        onAdStatusCallBack(AdStatus.AD_SHOW, "");
        // canvasView runs whether or not the item is valid. On an invalid item the layout is still
        // rebuilt and bound, but the container is not made visible.
        canvasView();
        if (valid) {
            advanceContainer.setVisibility(View.VISIBLE);
            onAdStatusCallBack(AdStatus.AD_SHOW_S, "");
            onShow(true,null);
            count = 5;
            // The first tick comes one second after the show, and each tick schedules the next
            // one.
            handler.postDelayed(runnable, 1000);
        } else {
            onAdStatusCallBack(AdStatus.AD_SHOW_F, "");
            onShow(false,null);
        }
    }

    /**
     * The countdown stops and only the container is hidden. The inflated view stays inside it
     * until the next canvasView replaces it.
     */
    @Override
    protected void doHide() {
        super.onHide();
        logd(TTAG, "doHide");
        // The pending tick is removed so that a hide from a tap does not leave the countdown
        // running into a later show.
        handler.removeCallbacks(runnable);
        if (advanceContainer != null) {
            advanceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the view id by resource name in the host app's package at runtime, instead of
     * through a compiled R constant.
     */
    private View findId(ViewGroup viewGroup, Context context, String idName) {
        return viewGroup.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
    }

    public void canvasView() {
        logd(TTAG, "canvasView");
        logd(TTAG, "---------adItem.getCreativeType:" + adItem.getCreativeType());
        Activity mContext = MARSDK.getInstance().getContext();
        // The previous inflated view is detached first, so the container holds only one copy after
        // repeated shows.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }


        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // The layout is inflated with no parent, so it is attached only by the addView call below.
        view = (ViewGroup) layoutInflater.inflate(mContext.getResources().getIdentifier("activity_splash_native", "layout", mContext.getPackageName()), null);

        mNativeSplashAdView = (ViewGroup) findId(view, mContext, "mar_splash_layout");
        advanceContainer.addView(view);
        ImageView adImage = (ImageView)  findId(view, mContext, "mar_splash_img");
        TextView clickBtn = (TextView) findId(view, mContext, "mar_splash_btn");
        TextView titleTex = (TextView)  findId(view, mContext, "mar_splash_title");
        TextView descTex = (TextView)  findId(view, mContext, "mar_splash_desc");
        ImageView logoimg = (ImageView)  findId(view, mContext, "mar_splash_logo");
        closeBtn = (TextView) findId(view, mContext, "mar_splash_close");
        ImageView appicon = (ImageView) findId(view, mContext, "mar_splash_icon");
        TextView appname = (TextView) findId(view, mContext, "mar_splash_name");
        TextView appversion = (TextView) findId(view, mContext, "mar_splash_version");
        // The icon, name and version shown here come from the host app, not from the ad.
        appicon.setBackgroundResource(mContext.getResources().getIdentifier("mar_app_icon", "drawable", mContext.getPackageName()));
        appname.setText(GUtils.getAppName(mContext));
        appversion.setText(GUtils.getAppVersionName(mContext));
        if (clickBtn != null) {
            // The button's background must be an AnimationDrawable, otherwise this cast fails.
            AnimationDrawable animationDrawable = (AnimationDrawable) clickBtn.getBackground();
            animationDrawable.start();
        }
        // The main image takes precedence. The ad's first icon is used only when there are no
        // image files. Both fall back to the launcher icon while loading and on error.
        if (adItem.getImgFiles() != null && adItem.getImgFiles().size() > 0) {
            Log.e("MARSDK-AD", "adItem.getImgFiles().get(0).getUrl():"+adItem.getImgFiles().get(0).getUrl());
            loadImage(mContext, adItem.getImgFiles().get(0).getUrl(), adImage, ResourceHelper.getIdentifier(mContext, "R.mipmap.ic_launcher"));
        } else if (adItem.getIconFiles() != null && adItem.getIconFiles().size() > 0) {
            loadImage(mContext, adItem.getIconFiles().get(0).getUrl(), adImage, ResourceHelper.getIdentifier(mContext, "R.mipmap.ic_launcher"));

        }
        if (adItem.getTitle() != null && titleTex != null) {
            titleTex.setText(adItem.getTitle());
        }
        if (adItem.getDesc() != null && descTex != null) {
            descTex.setText(adItem.getDesc());
        }
        if (adItem.getClickBnText() != null) {
            clickBtn.setText(adItem.getClickBnText());
        }
        if (null != adItem.getLogoFile() && null != adItem.getLogoFile().getUrl()) {
            loadImage(mContext, adItem.getLogoFile().getUrl(), logoimg, ResourceHelper.getIdentifier(mContext, "R.mipmap.mar_paster_logo"));
        }
        List<View> clickViewList = new ArrayList<View>();
        // The whole splash layout is the click area given to the SDK in bindToView.
        clickViewList.add(mNativeSplashAdView);
        //添加正常点击事件触发的View，即ItemView，整个都代表点击区域
        mNativeSplashAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("MARSDK-AD", "click nativeInters ad top");
                onAdStatusCallBack(AdStatus.AD_CLICK, "");
                onAdStatusCallBack(AdStatus.AD_CLOSE, "");
                hide();
            }
        });
        // The close button sends the same two statuses as a tap on the body before hiding.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("MARSDK-AD", " NativeIntersAd inter close");
                onAdStatusCallBack(AdStatus.AD_CLICK, "");
                onAdStatusCallBack(AdStatus.AD_CLOSE, "");
                hide();
            }
        });
        // Called last, after every view is filled and both listeners are set. It gives the SDK the
        // container and the click area list.
        adItem.bindToView(mContext, advanceContainer, clickViewList);
    }

    public void loadImage(Activity mContext, String url, ImageView view, int resid) {
        // The given resource is shown while the URL loads and stays if the load fails.
        Glide.with(mContext).load(url).error(resid).placeholder(resid).into(view);
    }

    /**
     * A Handler built with no arguments posts to the looper of the thread that creates this
     * object, so the runnable's view updates run there.
     */
    Handler handler = new Handler();
    // Counts the skip button down once per second and hides the ad when it runs out
    Runnable runnable = new Runnable() {
        public void run() {
            if (count <= 1) {
                // The countdown ends here by not posting again. removeCallbacks also drops any
                // other copy that is still queued.
                handler.removeCallbacks(runnable);
                hide();// 隐藏窗口
            } else {
                count--;
                if (closeBtn != null)
                    closeBtn.setText("跳过 " + count + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };
}
