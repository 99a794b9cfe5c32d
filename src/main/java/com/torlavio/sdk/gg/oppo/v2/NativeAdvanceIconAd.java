/*
 * Shows a native ad as a floating icon inside a NativeAdvanceContainer that doInit attaches once
 * over the activity's content and keeps hidden between shows. doLoad promotes a waiting backup
 * item or requests a fresh one and reports through onLoad. doShow calls canvasView to inflate the
 * fixed icon layout, fill its images from adItem and bind it, then places the layout at a margin
 * computed from the ratio values floatIconPosX and floatIconPosY. While an icon is shown,
 * doLoadBak prefetches a spare item, and show() can promote it when the main load is not LOADED.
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

import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.gg.NewAdInst;
import com.torlavio.sdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdvanceIconAd extends NewAdInst {
    private static final String TTAG = "oppo -- NativeIconAd";
    private NativeAdvanceAd mNativeIconAd; // 原生广告实例
    private NativeAdvanceAd mNativeIconAdBak; // 备用原生广告实例
    /**
     * Item the next show renders; set by a successful main load, or moved over from adItemBak by
     * doLoad or show().
     */
    private INativeAdvanceData adItem;
    /**
     * Spare item from doLoadBak, set back to null whenever it is moved into adItem, so a non-null
     * value means one ad is ready without a request.
     */
    private INativeAdvanceData adItemBak;
    private ViewGroup mNativeIconView;   //广告视图对象
    private ImageView adImage;
    private ImageView adLogo;
    private View adLayout; //自定义广告view
    private View closeBtn;

    /**
     * Created once in doInit and passed to bindToView on every show; root inside it holds the
     * inflated icon layout.
     */
    private NativeAdvanceContainer advanceContainer;
    private ViewGroup root;

    public NativeAdvanceIconAd() {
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
        // Attached at full width and content height; afterwards only its visibility changes.
        activity.addContentView(advanceContainer, originalLayoutParams);

        root = new FrameLayout(activity);
        advanceContainer.addView(root);
        advanceContainer.setVisibility(View.GONE);
    }

    /**
     * Looks ids up by name through the app's resources; getIdentifier returns 0 for a name it does
     * not know.
     */
    private View findId(View view, Context context, String idName) {
        return view.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
    }

    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);

        logd(TTAG, "doLoad -- adId:" + adId + " -- adItemBak:" + adItemBak);

        // The previous main request object is released in both branches, before a new one may
        // replace it.
        if (mNativeIconAd != null) {
            mNativeIconAd.destroyAd();
        }
        // A waiting spare counts as an immediate successful load and is consumed, so the following
        // load goes back to the network.
        if (adItemBak != null) {
            adItem = adItemBak;
            adItemBak = null;
            onLoad(true, null);
        } else {
            onAdStatusCallBack(AdStatus.AD_LOAD, "");
            mNativeIconAd = new NativeAdvanceAd(MARSDK.getInstance().getContext(), adId, new INativeAdvanceLoadListener() {
                @Override
                public void onAdFailed(int code, String msg) {
                    loge(TTAG, "onAdFailed. code:" + code + " msg:" + msg);
                    onAdStatusCallBack(AdStatus.AD_LOAD_F, "onAdFailed.code:" + code + " msg:" + msg);
                    onLoad(false, null);
                }

                @Override
                public void onAdSuccess(List<INativeAdvanceData> list) {
                    logd(TTAG, "onAdSuccess. adNum:" + list.size());
                    // Only the first item of the response is kept; an empty list is reported as a
                    // failure through both the status callback and onLoad.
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
            mNativeIconAd.loadAd();
        }
    }

    /**
     * Unlike the big ad, the layout name is fixed; a new view is inflated each call and the result
     * tells doShow whether adItem was valid.
     */
    public boolean canvasView(final Activity activity) {
        logd(TTAG, "canvasView");
        LayoutInflater inflater = LayoutInflater.from(activity);
        adLayout = inflater.inflate(activity.getResources().getIdentifier(
                "activity_icon_native", "layout", activity.getPackageName()), null);
        mNativeIconView = (ViewGroup) findId(adLayout, activity, "mar_paster_layout");
        closeBtn = findId(adLayout, activity, "mar_paster_close");
        adImage = (ImageView) findId(adLayout, activity, "mar_paster_img");
        adLogo = (ImageView) findId(adLayout, activity, "mar_paster_logo");

        // Closing reports AD_CLOSE, then goes through hide() and on to doHide.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdStatusCallBack(AdStatus.AD_CLOSE, "");
                hide();
            }
        });

        // The streamer view is optional in the layout; when found, its background is started as a
        // frame animation.
        ImageView streamer = (ImageView) findId(adLayout,activity,"mar_native_icon_streamer");
        if(streamer !=null){
            AnimationDrawable animationDrawable = (AnimationDrawable) streamer.getBackground();
            animationDrawable.start();
        }

        logd(TTAG, "canvasView adItem.isAdValid():" + adItem.isAdValid());
        if (adItem != null && adItem.isAdValid()) {
            List<View> clickViewList = new ArrayList<>();
            // The whole layout is the single click target given to bindToView, and its own
            // listener reports AD_CLICK.
            clickViewList.add(mNativeIconView);
            mNativeIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MARSDK.getInstance().onResult(108,"");
                    onAdStatusCallBack(AdStatus.AD_CLICK, "");
                }
            });

            try {

                // Icon and main image both load into adImage, so when both exist the main image
                // request is made last and Glide replaces the earlier one in that view.
                if (adItem.getIconFiles() != null && adItem.getIconFiles().size() > 0) {
                    loadImage(activity, adItem.getIconFiles().get(0).getUrl(), adImage, ResourceHelper.getIdentifier(activity, "R.mipmap.ic_launcher"));

                }

                if (adItem.getImgFiles() != null && adItem.getImgFiles().size() > 0) {
                    loadImage(activity, adItem.getImgFiles().get(0).getUrl(), adImage, ResourceHelper.getIdentifier(activity, "R.mipmap.ic_launcher"));
                }

                if (adItem.getLogoFile() != null ) {
                    loadImage(activity, adItem.getLogoFile().getUrl(), adLogo,  ResourceHelper.getIdentifier(activity, "R.mipmap.mar_paster_logo"));

                }
                // Binding follows the image requests; any exception is logged and the method still
                // returns true.
                adItem.bindToView(activity, advanceContainer, clickViewList);
                // Prefetches a spare ad while this icon is on screen, only when none is already
                // waiting.
                if (adItemBak == null) {
                    doLoadBak();
                }
            } catch (Exception e) {
                loge(TTAG, "error", e);
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Unlike the big ad's backup fetch, this one sends no status callbacks and never calls onLoad;
     * success only fills adItemBak, and failure is only logged.
     */
    protected void doLoadBak() {
        if (mNativeIconAdBak != null) {
            mNativeIconAdBak.destroyAd();
        }
        mNativeIconAdBak = new NativeAdvanceAd(MARSDK.getInstance().getContext(), genNextAdId(), new INativeAdvanceLoadListener() {
            @Override
            public void onAdFailed(int code, String msg) {
                Log.e("MARSDK-AD", "mNativeBigAdBak onAdFailed. code:" + code + " msg:" + msg);
            }

            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                Log.d("MARSDK-AD", "mNativeBigAdBak onAdSuccess. adNum:" + list.size());
                // An empty list leaves adItemBak unchanged, so an earlier spare is not lost here.
                if (list != null && list.size() > 0) {
                    adItemBak = list.get(0);
                }
            }
        });
        mNativeIconAdBak.loadAd();
    }

    @Override
    public void show() {
        logd(TTAG, "show loadState:" + loadState + " -- adItemBak:" + adItemBak);
        // When the main load is not LOADED but a spare waits, the spare becomes adItem and the
        // state is forced to LOADED before super.show runs.
        if (loadState != AdInst.LoadState.LOADED && adItemBak != null) {
            Log.e("MARSDK-AD", "NativeBig adItemBak => adItem");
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

        // AD_SHOW is reported before rendering; the attempt ends in either AD_SHOW_S with
        // onShow(true) or AD_SHOW_F with onShow(false).
        onAdStatusCallBack(AdStatus.AD_SHOW, "");

        final Activity activity = MARSDK.getInstance().getContext();
        if (canvasView(activity)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // 按屏幕比例换算悬浮图标的位置
            double[] pos = getPixelsByRatio(
                floatIconPosX,
                floatIconPosY);
            com.torlavio.sdk.log.Log.d("MARSDK-AD","floatIconPosX: "+floatIconPosX+"floatIconPosY: "+floatIconPosY);
            // Only left and top margins are set, and the int cast truncates: a width ratio of 0.33
            // on a 1080-pixel screen gives 356.4, so the left margin is 356.
            params.setMargins((int)pos[0],(int)pos[1],0,0);

            // Clearing root keeps only the newly inflated layout, since canvasView builds a new
            // one each show.
            root.removeAllViews();
            root.addView(adLayout,params);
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
     * One resource serves as both the placeholder while the image loads and the image shown if
     * loading fails.
     */
    public void loadImage(Activity activity, String url, ImageView imageView, int errorImg) {
        Glide.with(activity)
                .load(url)
                .error(errorImg)
                .placeholder(errorImg)
                .into(imageView);
    }

    /**
     * Returns pixels: the ratios times the display size. For example, a
     * 1080 by 2340 screen with ratios 0.8 and 0.5 gives 864 and 1170.
     */
    private double[] getPixelsByRatio(double widthRatio, double heightRatio) {
        Application application = MARSDK.getInstance().getApplication();
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics come from the default display through the application's window service, not from
        // the activity passed to canvasView.
        wm.getDefaultDisplay().getMetrics(dm);
        return new double[]{dm.widthPixels * widthRatio, dm.heightPixels * heightRatio};
    }
}
