/*
 * Shows a native large-picture ad inside a NativeAdvanceContainer that doInit attaches once over
 * the current activity's content and keeps hidden between shows. doLoad either promotes a
 * prefetched backup item or requests a fresh one, and reports the outcome through onLoad. doShow
 * calls canvasView, which inflates a layout picked from the stored "native_big_type" value, fills
 * text and images from adItem, binds it to the container, and starts a backup fetch through
 * doLoadBak when none is waiting. show() can swap that backup in, so a show can proceed even when
 * the main load state is not LOADED.
 */
package com.torlavio.sdk.gg.oppo.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.gg.NewAdInst;
import com.torlavio.sdk.utils.ResourceHelper;
import com.torlavio.sdk.utils.StoreUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdvanceBigAd extends NewAdInst {
    private static final String TTAG = "oppo -- NativeBigAd";
    private NativeAdvanceAd mNativeBigAd; // 原生广告实例
    private NativeAdvanceAd mNativeBigAdBak; // 备用原生广告实例
    /**
     * Item the next show renders; set by a successful main load, or moved over from adItemBak by
     * doLoad or show().
     */
    private INativeAdvanceData adItem;
    /**
     * Prefetched item from doLoadBak; it is set back to null each time it is moved into adItem, so
     * a non-null value means one spare ad is waiting.
     */
    private INativeAdvanceData adItemBak;
    private ViewGroup mNativeBigView;   //广告视图对象
    private ImageView adImage;
    private ImageView adLogo;
    private ViewGroup adLayout; //自定义广告view
    private TextView titleTex;
    private TextView descTex;
    private View clickBtn;
    private View closeBtn;
    private String nativeBigType="";
    private String layoutName;

    /**
     * Created once in doInit and reused for every show; bindToView receives it as the ad
     * container, while root inside it holds the inflated layout.
     */
    private NativeAdvanceContainer advanceContainer;
    private ViewGroup root;

    public NativeAdvanceBigAd() {
        recordShowTimeSpace = 1000;
        adSource = 5;
    }

    @Override
    protected void doInit() {
        super.doInit();
        logd(TTAG, "doInit");
        Activity activity = MARSDK.getInstance().getContext();
        advanceContainer = new NativeAdvanceContainer(activity);
        ViewGroup.LayoutParams originalLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Attached at full width and content height, the container stays in the hierarchy from
        // here on and is only switched between GONE and VISIBLE.
        activity.addContentView(advanceContainer, originalLayoutParams);

        root = new FrameLayout(activity);
        advanceContainer.addView(root);
        // Kept hidden until doShow has a valid layout to put in it.
        advanceContainer.setVisibility(View.GONE);
    }

    /**
     * Looks ids up by name through the app's resources rather than generated R constants;
     * getIdentifier returns 0 for a name it does not know.
     */
    private View findId(ViewGroup view, Context context, String idName) {
        return view.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
    }

    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);
        logd(TTAG, "doLoad -- adId:" + adId + " -- adItemBak:" + adItemBak);
        // The previous main request object is released in both branches, before a new one may
        // replace it.
        if (mNativeBigAd != null) {
            mNativeBigAd.destroyAd();
        }
        // A waiting backup counts as an immediate successful load with no network request, and is
        // consumed so the following load fetches again.
        if (adItemBak != null) {
            adItem = adItemBak;
            adItemBak = null;
            onLoad(true, null);
        } else {
            onAdStatusCallBack(AdStatus.AD_LOAD, "");
            // Only the first item of a successful response is kept; an empty list is reported as a
            // load failure through both the status callback and onLoad.
            mNativeBigAd = new NativeAdvanceAd(MARSDK.getInstance().getContext(), adId, new INativeAdvanceLoadListener() {
                @Override
                public void onAdFailed(int code, String msg) {
                    loge(TTAG, "onAdFailed. code:" + code + " msg:" + msg);
                    onAdStatusCallBack(AdStatus.AD_LOAD_F, "onAdFailed.code:" + code + " msg:" + msg);
                    onLoad(false, null);
                }

                @Override
                public void onAdSuccess(List<INativeAdvanceData> list) {
                    logd(TTAG, "onAdSuccess. adNum:" + list.size());
                    if (list.size() > 0) {
                        onAdStatusCallBack(AdStatus.AD_LOAD_S, "");
                        adItem = list.get(0);
                        onLoad(true, null);
                    } else {
                        onAdStatusCallBack(AdStatus.AD_LOAD_F, "List<INativeAdData> is null or empty");
                        onLoad(false, null);
                    }
                }
            });
            mNativeBigAd.loadAd();
        }
    }

    /**
     * Inflates a new view on every call and returns whether adItem was valid; doShow attaches the
     * layout only on true.
     */
    public boolean canvasView(final Activity activity) {
        nativeBigType = StoreUtils.getString(MARSDK.getInstance().getContext(),"native_big_type");
        logd(TTAG, "canvasView nativeBigType:" + nativeBigType);
        // Empty or "bigPicNormal" gives activity_big_native, "bigPicDownload" gives
        // activity_big_native2, "bigPicContinue" gives activity_big_native3, and any other value
        // falls back to activity_big_native.
        if(nativeBigType.equals("")||nativeBigType.equals("bigPicNormal")){
            layoutName="activity_big_native";
        }
        else if(nativeBigType.equals("bigPicDownload")){
            layoutName="activity_big_native2";
        }
        else if(nativeBigType.equals("bigPicContinue")){
            layoutName="activity_big_native3";
        }
        else {
            layoutName="activity_big_native";
        }
        List<View> clickViewList = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the view is only attached once doShow adds it to root.
        adLayout = (ViewGroup) inflater.inflate(activity.getResources().getIdentifier(
                layoutName, "layout", activity.getPackageName()), null);
        mNativeBigView = (ViewGroup) findId(adLayout, activity, "mar_paster_layout");
        closeBtn = findId(adLayout, activity, "mar_paster_close");
        adImage = (ImageView) findId(adLayout, activity, "mar_paster_img");
        adLogo = (ImageView) findId(adLayout, activity, "mar_paster_logo");
        titleTex = (TextView) findId(adLayout, activity, "mar_paster_title");
        descTex = (TextView) findId(adLayout, activity, "mar_paster_desc");
        clickBtn = findId(adLayout, activity, "mar_paster_click_btn");

        // Closing reports AD_CLOSE first, then goes through hide() and on to doHide.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdStatusCallBack(AdStatus.AD_CLOSE, "");
                hide();
            }
        });

        // The streamer view exists only in some layouts; when it is present, its background is
        // started as a frame animation.
        ImageView streamer = (ImageView) findId(adLayout,activity,"mar_paster_streamer");
        if(streamer !=null){
            AnimationDrawable animationDrawable = (AnimationDrawable) streamer.getBackground();
            animationDrawable.start();
        }

        // Title and description views are optional, and a null text leaves whatever the layout
        // already shows.
        if (descTex != null) {
            if (adItem.getDesc() != null)
                descTex.setText(adItem.getDesc());
        }
        if (titleTex != null) {
            if (adItem.getTitle() != null)
                titleTex.setText(adItem.getTitle());
        }


        Log.e("MARSDK-AD", "NativeBig adItem.isAdValid():" + adItem.isAdValid());
        if (adItem != null && adItem.isAdValid()) {
            // Taps on the whole layout report AD_CLICK, and the same view is the only entry in the
            // click list handed to bindToView.
            mNativeBigView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MARSDK.getInstance().onResult(108,"");
                    onAdStatusCallBack(AdStatus.AD_CLICK, "");
                }
            });
            clickViewList.add(mNativeBigView);

            try {

                // Icon and main image both target adImage, so when both exist the main image is
                // requested last and Glide replaces the earlier request in that view.
                if (adItem.getIconFiles() != null && adItem.getIconFiles().size() > 0) {
                    loadImage(activity, adItem.getIconFiles().get(0).getUrl(), adImage, ResourceHelper.getIdentifier(activity, "R.mipmap.ic_launcher"));

                }

                if (adItem.getImgFiles() != null && adItem.getImgFiles().size() > 0) {
                    loadImage(activity, adItem.getImgFiles().get(0).getUrl(), adImage, ResourceHelper.getIdentifier(activity, "R.mipmap.ic_launcher"));
                }

                if (adItem.getLogoFile() != null ) {
                    loadImage(activity, adItem.getLogoFile().getUrl(), adLogo,  ResourceHelper.getIdentifier(activity, "R.mipmap.mar_paster_logo"));

                }
                // Binding comes after the image requests; an exception here or above is only
                // logged, and the method still returns true.
                adItem.bindToView(activity, advanceContainer, clickViewList);
                // Prefetches the next ad while this one is on screen, but only when no spare is
                // already waiting.
                if (adItemBak == null) {
                    doLoadBak();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("MARSDK-AD", "canvasView error:" + e.getMessage());
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Fetches a spare item under the id from genNextAdId; unlike doLoad it never calls onLoad, so
     * its result surfaces only in adItemBak and the status callbacks.
     */
    protected void doLoadBak() {
        logd(TTAG, "doLoadBak");
        onAdStatusCallBack(AdStatus.AD_LOAD, "");
        if (mNativeBigAdBak != null) {
            mNativeBigAdBak.destroyAd();
        }
        mNativeBigAdBak = new NativeAdvanceAd(MARSDK.getInstance().getContext(), genNextAdId(), new INativeAdvanceLoadListener() {
            @Override
            public void onAdFailed(int code, String msg) {
                loge(TTAG, "doLoadBak -- onAdFailed. code:" + code + " msg:" + msg);
                onAdStatusCallBack(AdStatus.AD_LOAD_F, "onAdFailed.code:" + code + " msg:" + msg);
            }

            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                logd(TTAG, "doLoadBak -- onAdSuccess. adNum:" + list.size());
                if (list.size() > 0) {
                    onAdStatusCallBack(AdStatus.AD_LOAD_S, "");
                    adItemBak = list.get(0);
                } else {
                    onAdStatusCallBack(AdStatus.AD_LOAD_F, "List<INativeAdData> is null or empty");
                }
            }
        });
        mNativeBigAdBak.loadAd();
    }

    @Override
    public void show() {
        logd(TTAG, "show loadState:" + loadState + " -- adItemBak:" + adItemBak);
        // When the main load has not finished but a spare is waiting, the spare becomes adItem and
        // the state is forced to LOADED before super.show runs.
        if (loadState != AdInst.LoadState.LOADED && adItemBak != null) {
            loadState = AdInst.LoadState.LOADED;
            adItem = adItemBak;
            adItemBak = null;
        }
        super.show();
    }

    @Override
    protected void doShow() {
        super.doShow();
        logd(TTAG, "doShow");

        // AD_SHOW is reported before rendering; the attempt then ends in either AD_SHOW_S with
        // onShow(true) or AD_SHOW_F with onShow(false).
        onAdStatusCallBack(AdStatus.AD_SHOW, "");

        final Activity activity = MARSDK.getInstance().getContext();
        if (canvasView(activity)) {
            // canvasView inflates a new layout each time, so root is cleared first to hold only
            // the newest one.
            root.removeAllViews();
            root.addView(adLayout);
            advanceContainer.setVisibility(View.VISIBLE);
        } else {
            onAdStatusCallBack(AdStatus.AD_SHOW_F, "");
            onShow(false, null);
            return;
        }

        onAdStatusCallBack(AdStatus.AD_SHOW_S, "");
        onShow(true, null);
    }

    @Override
    public void doHide() {
        logd(TTAG, "doHide");
        // onHide is reported before the container is hidden; the null check covers a hide that
        // arrives before doInit.
        onHide();
        if (advanceContainer != null)
            advanceContainer.setVisibility(View.GONE);
    }


    /**
     * The same resource serves as the placeholder while loading and as the image shown if loading
     * fails.
     */
    public void loadImage(Activity activity, String url, ImageView imageView, int errorImg) {
        Glide.with(activity)
                .load(url)
                .error(errorImg)
                .placeholder(errorImg)
                .into(imageView);
    }
}
