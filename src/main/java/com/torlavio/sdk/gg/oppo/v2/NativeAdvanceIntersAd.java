/*
 * Shows a native advance ad from the mobad library as an interstitial, inside the SDK's NewAdInst
 * load/show/hide lifecycle. doInit adds a hidden NativeAdvanceContainer to the SDK activity.
 * doLoad replaces any earlier ad, keeps the first returned item in adItem and copies its text and
 * first image, icon and logo URLs into adData. doShow calls canvasView, which builds a
 * NewNativePlaqueView template or one of three inflated layouts and binds adItem to it, then
 * reveals the ad if the item is still valid. Clicks and closes report statuses and MARSDK result
 * codes and call hide(). doInit must run before show, and a successful load must come first.
 */
package com.torlavio.sdk.gg.oppo.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.NewAdInst;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.gg.widget.AdData;
import com.torlavio.sdk.gg.widget.NewNativePlaqueView;
import com.torlavio.sdk.gg.widget.OnCloseListener;
import com.torlavio.sdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAdvanceIntersAd extends NewAdInst {
    private static final String TTAG = "oppo -- NativeIntersAd";
    /**
     * Request object for the current load; doLoad destroys it before creating the next, so at most
     * one is kept here.
     */
    private NativeAdvanceAd mNativeIntersAd;
    /**
     * First item of the latest successful load, read by doShow and canvasView for validity, assets
     * and binding.
     */
    private INativeAdvanceData adItem;
    private ViewGroup mNativeIntersAdView;
    /**
     * Created once in doInit. Inflated layouts are added inside it, and it stays GONE until doShow
     * finds a valid item.
     */
    private NativeAdvanceContainer advanceContainer;
    /**
     * Set only in the layout branch of canvasView. doShow casts its background to
     * AnimationDrawable, so any layout that has this view must give it one.
     */
    ImageView mar_inters_click_img;
    private ImageView adImage;
    private ImageView adIcon;
    private TextView titleTex;
    private TextView descTex;
    private View closeBtn;
    private View clickBtn;
    private String layoutName;
    private AQuery aQuery;
    /**
     * Rebuilt on each successful load. canvasView needs it non-null before it can pick the
     * template branch.
     */
    private AdData adData;
    /**
     * Root of the last rendered ad. canvasView detaches it from its parent on every call, and the
     * template's close callback clears it.
     */
    private ViewGroup view;


    /**
     * Sets the base-class fields recordShowTimeSpace and adSource for this ad type.
     */
    public NativeAdvanceIntersAd(){
        recordShowTimeSpace = 500;
        adSource = 5;
    }


    /**
     * Creates the container once, full width with wrapped height, on the SDK's current activity.
     * It starts GONE so nothing appears before doShow.
     */
    protected void doInit(){
        super.doInit();
        Activity activity = MARSDK.getInstance().getContext();
        advanceContainer = new NativeAdvanceContainer(activity);
        activity.addContentView(advanceContainer,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        advanceContainer.setVisibility(View.GONE);
    }

    /**
     * The earlier ad is destroyed before a new request replaces it. AD_LOAD is reported first, and
     * the result comes back through the listener as onLoad(true or false).
     */
    protected void doLoad(String adId){
        super.doLoad(adId);
        logd(TTAG,"doLoad -- adId:"+adId);
        if(mNativeIntersAd != null){
            mNativeIntersAd.destroyAd();
        }

        onAdStatusCallBack(AdStatus.AD_LOAD, "");
        mNativeIntersAd = new NativeAdvanceAd(MARSDK.getInstance().getContext(), adId, new INativeAdvanceLoadListener() {
            @Override
            public void onAdFailed(int code, String s) {
                loge(TTAG, "onAdFailed. code:" + code + " msg:" + s);
                onAdStatusCallBack(AdStatus.AD_LOAD_F, "onAdFailed.code:"+code+" msg:"+s);
                onLoad(false, null);
            }

            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                logd(TTAG, "onAdSuccess. adNum:" + (list == null ? 0 : list.size()));

                // A null or empty list counts as a load failure, the same as onAdFailed.
                if (list == null || list.size() <= 0) {
                    onAdStatusCallBack(AdStatus.AD_LOAD_F, "List<INativeAdData> is null or empty");
                    onLoad(false, null);
                } else {
                    onAdStatusCallBack(AdStatus.AD_LOAD_S, "");
                    // Only the first item is used; any others are ignored.
                    adItem = list.get(0);
                    adData = new AdData();
                    adData.setTitle(adItem.getTitle());
                    adData.setDesc(adItem.getDesc());
                    adData.setButtonText(adItem.getClickBnText());

                    // Each URL is copied only when the whole chain is non-null. For example, an
                    // item with no icon files leaves the icon URL of adData unset.
                    if(adItem.getImgFiles()!=null && adItem.getImgFiles().size()>0 && adItem.getImgFiles().get(0) != null && adItem.getImgFiles().get(0).getUrl() != null){
                        adData.setImageUrl(adItem.getImgFiles().get(0).getUrl());
                    }
                    if(adItem.getIconFiles()!=null && adItem.getIconFiles().size()>0 && adItem.getIconFiles().get(0) != null && adItem.getIconFiles().get(0).getUrl()!=null){
                        adData.setIconUrl(adItem.getIconFiles().get(0).getUrl());
                    }
                    if(adItem.getLogoFile()!=null && adItem.getLogoFile().getUrl()!=null){
                        adData.setLogoUrl(adItem.getLogoFile().getUrl());
                    }

                    onLoad(true, null);
                }
            }
        });
        // Starts the request once the listener is attached.
        mNativeIntersAd.loadAd();
    }


    /**
     * Expects a successful load first, because adItem is only assigned in onAdSuccess.
     * canvasView() runs even when the ad is invalid, but neither the container nor the plaque is
     * shown on that path.
     */
    protected void doShow() {
        super.doShow();
        // Validity is read once, before rendering, and that value decides between the success and
        // failure paths.
        boolean isAdValid = adItem.isAdValid();
        logd(TTAG, "doShow -- adItem.isAdValid():" + isAdValid);

        onAdStatusCallBack(AdStatus.AD_SHOW, "");
        canvasView();

        if (isAdValid) {
            // In the layout branch, canvasView left the container GONE while binding, so this is
            // where the ad becomes visible.
            advanceContainer.setVisibility(View.VISIBLE);
            onAdStatusCallBack(AdStatus.AD_SHOW_S, "");
            onShow(true, null);
            if(mar_inters_click_img!=null){
                // Starts the pointer animation only after the ad is shown.
                AnimationDrawable animationDrawable = (AnimationDrawable) mar_inters_click_img.getBackground();
                animationDrawable.start();
            }
        } else {
            onAdStatusCallBack(AdStatus.AD_SHOW_F, "");
            onShow(false, null);
        }
    }

    /**
     * The null check lets hide run safely before doInit. It then reports result code 101 with "0"
     * to MARSDK.
     */
    protected void doHide(){
        super.onHide();
        logd(TTAG, "doHide");
        if (advanceContainer != null) {
            advanceContainer.setVisibility(View.GONE);
        }
        MARSDK.getInstance().onResult(101,"0");
    }

    /**
     * Looks the id up by name through Resources.getIdentifier in the app's own package, so the
     * layouts only need to define these id names.
     */
    private View findId(ViewGroup viewGroup, Context context, String idName) {
        return viewGroup.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
    }

    public void canvasView() {
        logd(TTAG, "canvasView");
        final Activity context = MARSDK.getInstance().getContext();
        if (aQuery == null) {
            aQuery = new AQuery(context);
        }

        // Removing the previous root first stops earlier renders from piling up in
        // advanceContainer, and frees a reused view to be attached again.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        LayoutInflater from = LayoutInflater.from(context);
        boolean randomStyleSwitch = MggControl.getInstance().getNativeIntersRandomStyleSwitch();
        logd(TTAG, "canvasView switchW:" + randomStyleSwitch);
        List<View> clickViewList = new ArrayList<>();
        // The template view is used only when the switch is on and a load has filled adData.
        // Otherwise one of the inflatable layouts is used. Either way adItem is bound to the view.
        if (randomStyleSwitch && (adData!=null)) {
            // The template draws its content from adData, not from adItem directly.
            NewNativePlaqueView iBaseView = new NewNativePlaqueView(context, adData);
            iBaseView.setOnCloseListener(new OnCloseListener() {
                @Override
                public void onClose() {
                    onAdStatusCallBack(AdStatus.AD_CLOSE,"");
                    view = null;
                    hide();
                }
            });
            view = iBaseView;
            // The template's content view must be a NativeAdvanceContainer, because bindToView
            // only accepts that type.
            mNativeIntersAdView = (NativeAdvanceContainer) iBaseView.getAdContentView();
            // A tap counts as a click and a close: it reports both, sends result 107, closes the
            // template and hides.
            mNativeIntersAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdStatusCallBack(AdStatus.AD_CLICK, "");
                    onAdStatusCallBack(AdStatus.AD_CLOSE, "");
                    MARSDK.getInstance().onResult(107,"");
                    iBaseView.closeAd(false);
                    hide();
                }
            });
            clickViewList.add(mNativeIntersAdView);
            adItem.bindToView(context, (NativeAdvanceContainer) mNativeIntersAdView, clickViewList);
            // The template is shown only for a valid item. For an invalid one, doShow reports the
            // show failure.
            if (adItem.isAdValid()) iBaseView.showAd();
        } else {
            // getRandomStyle(3) returns 0, 1 or 2, and each value maps to a layout, so layoutName
            // is always set before inflation.
            int style = getRandomStyle(3);
            if (style == 0) {
                layoutName = "activity_more_native";
            } else if (style == 1) {
                layoutName = "activity_native_inters_yellow_edge";
            } else if (style == 2) {
                layoutName = "activity_native_inters_red_stripe";
            }
            logd(TTAG, "randomNativeIntersStyle:" + style + " switch:" + randomStyleSwitch);
            // Inflated with no parent, so it is attached to advanceContainer on the next line.
            view = (ViewGroup) from.inflate(context.getResources().getIdentifier(layoutName, "layout", context.getPackageName()),null);
            advanceContainer.addView(view);
            mNativeIntersAdView = (ViewGroup) findId(view, context, "mar_inters_layout");
            // Kept hidden while assets load and the item is bound. doShow makes it visible only
            // for a valid item.
            advanceContainer.setVisibility(View.GONE);
            adImage = (ImageView) findId(view, context, "mar_inters_big_img");
            adIcon = (ImageView) findId(view, context, "mar_inters_icon_img");
            clickBtn = findId(view, context, "mar_inters_btn_bg");
            titleTex = (TextView) findId(view, context, "mar_inters_title");
            descTex = (TextView) findId(view, context, "mar_inters_desc");
            closeBtn = findId(view, context, "mar_inters_close");
            mar_inters_click_img = (ImageView) findId(view, context, "mar_inters_click_img");

            // With icon files but no image files, the icon also fills the big image slot. When
            // image files exist, the block below loads the image over that slot.
            if (adItem.getIconFiles() != null && adItem.getIconFiles().size() > 0 && adIcon != null) {
                Log.e("MARSDK-AD", "adItem.getIconFiles().get(0).getUrl():" + adItem.getIconFiles().get(0).getUrl());
                // The launcher icon serves as both the placeholder and the error image while Glide
                // loads.
                loadImage(context,adItem.getIconFiles().get(0).getUrl(), adIcon, ResourceHelper.getIdentifier(context,"R.mipmap.ic_launcher"));
                if ((adItem.getImgFiles() == null || adItem.getImgFiles().size() <= 0) && adImage != null) {
                    loadImage(context,adItem.getIconFiles().get(0).getUrl(), adImage, ResourceHelper.getIdentifier(context,"R.mipmap.ic_launcher"));
                }
            }

            if (adItem.getImgFiles() != null && adItem.getImgFiles().size() > 0 && adImage != null) {
                Log.e("MARSDK-AD", "adItem.getImgFiles().get(0).getUrl():" + adItem.getImgFiles().get(0).getUrl());
                loadImage(context,adItem.getImgFiles().get(0).getUrl(), adImage, ResourceHelper.getIdentifier(context,"R.mipmap.ic_launcher"));
            }
            if (adItem.getTitle() != null && titleTex != null) {
                titleTex.setText(adItem.getTitle());
            }
            if (adItem.getDesc() != null && descTex != null) {
                descTex.setText(adItem.getDesc());
            }
            // The whole layout root is a click area. Tapping it reports a click and a close, sends
            // 107 and hides.
            clickViewList.add(mNativeIntersAdView);
            mNativeIntersAdView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Log.d("MARSDK-AD", "click nativeInters ad top");
                    onAdStatusCallBack(AdStatus.AD_CLICK, "");
                    onAdStatusCallBack(AdStatus.AD_CLOSE, "");
                    MARSDK.getInstance().onResult(107,"");
                    hide();
                }
            });
            clickViewList.add(clickBtn);
            if (clickBtn != null) {
                clickBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Log.d("MARSDK-AD", "click nativeInters ad bottom");
                        onAdStatusCallBack(AdStatus.AD_CLICK, "");
                        onAdStatusCallBack(AdStatus.AD_CLOSE, "");
                        MARSDK.getInstance().onResult(107,"");
                        hide();
                    }
                });
            }
            // closeBtn is used without a null check, so every layout must define mar_inters_close.
            // A plain tap reports only AD_CLOSE, with no click and no 107.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("MARSDK-AD", " NativeIntersAd inter close");
                    onAdStatusCallBack(AdStatus.AD_CLOSE, "");
                    hide();
                }
            });

            // Returning true consumes the long press, so the close button's click listener does
            // not also fire on release and run hide() a second time.
            closeBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Log.d("MARSDK-AD", " NativeIntersAd inters onLongClick");
                    onAdStatusCallBack(AdStatus.AD_CLICK, "");
                    onAdStatusCallBack(AdStatus.AD_CLOSE, "");
                    MARSDK.getInstance().onResult(107,"");
                    hide();
                    return true;
                }
            });
            // Binds the item to the outer container, with the layout root and button as its click
            // views.
            adItem.bindToView(context, advanceContainer,clickViewList);
        }

    }

    /**
     * Returns a value from 0 to sum - 1 using a new Random on each call.
     */
    private int getRandomStyle(int sum) {
        Random random = new Random();
        return random.nextInt(sum);
    }

    /**
     * Glide is tied to the activity, and the same drawable is used for the placeholder and for
     * load errors.
     */
    public void loadImage(Activity activity, String url, ImageView imageView, int errorImg) {
        Glide.with(activity).load(url).error(errorImg).placeholder(errorImg).into(imageView);
    }

}
