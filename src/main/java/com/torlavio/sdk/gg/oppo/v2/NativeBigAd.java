/*
 * Shows a large native ad from the heytap mobad SDK inside a FrameLayout overlay that is added
 * once to the SDK activity's content view. doLoad either promotes a preloaded backup item or
 * requests one item through a NativeAd, and reports the result with onLoad. show and doShow then
 * inflate a layout chosen by the stored "native_big_type" value, bind text, images and click
 * handling, and make the overlay visible. Each successful render reports an impression and, when
 * no backup is held, starts doLoadBak so the next ad is ready in advance. Closing or hiding leaves
 * the overlay attached but GONE.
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
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.gg.NewAdInst;
import com.torlavio.sdk.utils.ResourceHelper;
import com.torlavio.sdk.utils.StoreUtils;

import java.util.List;

public class NativeBigAd extends NewAdInst {

    private static final String TTAG = "oppo -- NativeBigAd";

    /**
     * The main and backup loaders are kept apart so that fetching a backup never destroys the
     * loader behind the item on screen. Each loader is destroyed only when its own slot is
     * reloaded.
     */
    private NativeAd mNativeBigAd, mNativeBigAdBak;
    /**
     * adItem is the item canvasView renders. adItemBak is a prefetched item waiting to be promoted
     * by doLoad or show, and it is set back to null whenever it is promoted, so each backup is
     * used once.
     */
    private INativeAdData adItem, adItemBak;

    /**
     * Re-read from StoreUtils on every canvasView call, so a changed stored value takes effect at
     * the next show.
     */
    private String nativeBigType = "";

    /**
     * root is the persistent overlay from doInit. adLayout and the view fields below are replaced
     * by a fresh inflation on each canvasView call.
     */
    private ViewGroup root,adLayout, adContainer;
    private TextView titleTex, descTex;
    private ImageView adImage, adLogo;
    private View closeBtn, clickBtn;

    private String layoutName;

    public NativeBigAd() {
        recordShowTimeSpace = 1000;
        adSource = 5;
    }

    @Override
    protected void doInit() {
        super.doInit();
        logd(TTAG, "doInit");

        // Root is attached once, at full width and content height. It stays GONE until doShow
        // fills it.
        Activity act = MARSDK.getInstance().getContext();
        root = new FrameLayout(act);
        act.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setVisibility(View.GONE);
    }

    /**
     * Resolves the id from its resource name in the app package at runtime instead of from a
     * compiled R constant. It returns null when no view in the tree carries that id.
     */
    private View findId(ViewGroup root, Context context, String idName) {
        return root.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
    }

    /**
     * Destroys the previous main loader, then takes one of two paths. A held backup is promoted
     * and reported loaded at once, with no request. Otherwise AD_LOAD is reported and a new
     * NativeAd for adId is requested; its listener finishes the load asynchronously through
     * onLoad.
     */
    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);
        
        logd(TTAG, "doLoad -- adId:" + adId + " -- adItemBak:" + adItemBak);

        if(mNativeBigAd != null){
            mNativeBigAd.destroyAd();
        }

        if(adItemBak != null){
            adItem = adItemBak;
            adItemBak = null;
            onLoad(true, null);
            return;
        }

        onAdStatusCallBack(AdStatus.AD_LOAD, "");

        mNativeBigAd = new NativeAd(MARSDK.getInstance().getContext(), adId, new INativeAdListener() {

            @Override
            public void onAdSuccess(List<INativeAdData> list) {

                logd(TTAG, "onAdSuccess. adNum:" + (list == null ? 0 : list.size()));

                // Only the first item of the list is kept; a null or empty list counts as a failed
                // load.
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

            // An SDK error is reported as a show failure, but it still closes the pending load
            // with onLoad(false).
            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {

                loge(TTAG, "onAdError. code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());

                onAdStatusCallBack(AdStatus.AD_SHOW_F, "onAdError.code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());
                onLoad(false, null);
            }
        });

        mNativeBigAd.loadAd();
    }

    /**
     * Inflates a new layout, wires the close and click handlers, binds adItem's text and images,
     * and reports the impression. Returns true only for a valid adItem, and it still returns true
     * if image binding throws, because the catch only logs. On false, adLayout is built but never
     * attached.
     */
    public boolean canvasView(Activity act){
        nativeBigType = StoreUtils.getString(MARSDK.getInstance().getContext(),"native_big_type");

        logd(TTAG, "canvasView nativeBigType:" + nativeBigType);

        // For example, an empty value or "bigPicNormal" picks activity_big_native,
        // "bigPicDownload" picks activity_big_native2 and "bigPicContinue" picks
        // activity_big_native3. Any other value falls back to activity_big_native.
        if(nativeBigType.equals("") || nativeBigType.equals("bigPicNormal")){
            layoutName = "activity_big_native";
        }
        else if(nativeBigType.equals("bigPicDownload")){
            layoutName = "activity_big_native2";
        }
        else if(nativeBigType.equals("bigPicContinue")){
            layoutName = "activity_big_native3";
        }
        else{
            layoutName = "activity_big_native";
        }

        LayoutInflater inflater = LayoutInflater.from(act);
        // Inflated without a parent, so the layout's own root layout attributes are not applied.
        // doShow later adds it with root.addView and no explicit params.
        adLayout = (ViewGroup) inflater.inflate(act.getResources().getIdentifier(layoutName, "layout", act.getPackageName()), null);

        adContainer = (ViewGroup) findId(adLayout, act, "mar_paster_layout");
        closeBtn = findId(adLayout, act, "mar_paster_close");
        adImage = (ImageView) findId(adLayout, act, "mar_paster_img");
        adLogo = (ImageView) findId(adLayout, act, "mar_paster_logo");

        titleTex = (TextView)findId(adLayout, act, "mar_paster_title");
        descTex = (TextView)findId(adLayout, act, "mar_paster_desc");
        clickBtn = findId(adLayout, act, "mar_paster_click_btn");

        // Closing reports AD_CLOSE before calling the base hide().
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdStatusCallBack(AdStatus.AD_CLOSE, "");
                hide();
            }
        });

        // The streamer view is optional per layout. When it is present, its background must be an
        // AnimationDrawable, which is started here.
        ImageView streamer = (ImageView)findId(adLayout, act, "mar_paster_streamer");
        if(streamer != null){
            AnimationDrawable animationDrawable = (AnimationDrawable)streamer.getBackground();
            animationDrawable.start();
        }

        if(descTex != null && adItem.getDesc() != null)
        {
            descTex.setText(adItem.getDesc());
        }

        if(titleTex != null&& adItem.getTitle() != null)
        {
            titleTex.setText(adItem.getTitle());
        }

        Log.e("MARSDK-AD", "NativeBig adItem.isAdValid():" + adItem.isAdValid());

        if (adItem != null && adItem.isAdValid()) {

            // A click notifies MARSDK with result code 108, reports AD_CLICK, then forwards the
            // click to the SDK item with the container as the clicked view.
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

                // The icon and the main image both target adImage. Glide replaces a view's earlier
                // request when a new one starts, so when both exist the main image wins, and the
                // icon shows only for items without an image.
                if (adItem.getIconFiles() != null && adItem.getIconFiles().size() > 0) {
                    loadImage(act, adItem.getIconFiles().get(0).getUrl(), adImage, ResourceHelper.getIdentifier(act, "R.mipmap.ic_launcher"));
                }

                if (adItem.getImgFiles() != null && adItem.getImgFiles().size() > 0) {
                    loadImage(act, adItem.getImgFiles().get(0).getUrl(), adImage, ResourceHelper.getIdentifier(act, "R.mipmap.ic_launcher"));
                }

                if (adItem.getLogoFile() != null) {
                    loadImage(act, adItem.getLogoFile().getUrl(), adLogo, ResourceHelper.getIdentifier(act, "R.mipmap.mar_paster_logo"));
                }

                // Reports the impression to the ad SDK against the container view.
                adItem.onAdShow(adContainer);

                // Prefetching here lets the next doLoad or show promote adItemBak without waiting
                // on a request. The guard keeps a waiting backup from being replaced.
                if(adItemBak == null){
                    doLoadBak();
                }

            }catch (Exception e){
                e.printStackTrace();
                Log.e("MARSDK-AD", "canvasView error:" + e.getMessage());
            }

            return true;
        }

        return false;
    }

    /**
     * Requests a replacement item for genNextAdId() into the backup slot. Success only stores the
     * first item in adItemBak. Failures are reported through status callbacks but never call
     * onLoad, so they leave the current load state alone.
     */
    protected void doLoadBak(){

        logd(TTAG, "doLoadBak");

        onAdStatusCallBack(AdStatus.AD_LOAD, "");

        if(mNativeBigAdBak != null){
            mNativeBigAdBak.destroyAd();
        }

        mNativeBigAdBak = new NativeAd(MARSDK.getInstance().getContext(), genNextAdId(), new INativeAdListener() {

            @Override
            public void onAdSuccess(List<INativeAdData> list) {

                logd(TTAG, "doLoadBak -- onAdSuccess. adNum:" + (list == null ? 0 : list.size()));

                if(list != null && list.size() > 0) {
                    onAdStatusCallBack(AdStatus.AD_LOAD_S, "");
                    adItemBak = list.get(0);
                }else{
                    onAdStatusCallBack(AdStatus.AD_LOAD_F, "List<INativeAdData> is null or empty");
                }

            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {

                loge(TTAG, "doLoadBak -- onAdFailed. code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());

                onAdStatusCallBack(AdStatus.AD_LOAD_F, "onAdFailed.code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {

                loge(TTAG, "doLoadBak -- onAdError. code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());

                onAdStatusCallBack(AdStatus.AD_SHOW_F, "onAdError.code:" + nativeAdError.getCode() + " msg:" + nativeAdError.getMsg());
            }
        });

        mNativeBigAdBak.loadAd();
    }

    /**
     * When nothing is marked loaded but a backup is held, promotes the backup and sets loadState
     * to LOADED before delegating to the base show. This lets the show use that item.
     */
    @Override
    public void show() {

        logd(TTAG, "show loadState:" + loadState + " -- adItemBak:" + adItemBak);

        if (loadState != AdInst.LoadState.LOADED && adItemBak != null) {
            loadState = AdInst.LoadState.LOADED;
            adItem = adItemBak;
            adItemBak = null;
        }

        super.show();
    }

    /**
     * Builds the view through canvasView. On failure it reports AD_SHOW_F and onShow(false) and
     * leaves root unchanged. On success it swaps root's single child for the new layout, dropping
     * the previous show's layout, and makes root visible before reporting AD_SHOW_S.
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

        //将广告view 从自已的视图树中移除
        root.removeAllViews();

        //添加自已的视图树上
        root.addView(adLayout);
        root.setVisibility(View.VISIBLE);

        onAdStatusCallBack(AdStatus.AD_SHOW_S, "");
        onShow(true,null);
    }

    /**
     * Reports the hide first, then sets root GONE. root is null only if doInit never ran, so the
     * check stops a hide before init from throwing.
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
     * Loads url into view with Glide bound to the activity's lifecycle. The drawable id is shown
     * while loading and again if the load fails.
     */
    public void loadImage(Activity act, String url, ImageView view, int id) {

        Glide
                .with(act)//如果要在Activty中执行就传个activty
                .load(url)
                .error(id)
                .placeholder(id)
                .into(view);

    }
}
