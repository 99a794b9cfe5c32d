/*
 * Loads one native ad through the mobad NativeAd API and shows it as a full-screen interstitial
 * over the current activity. doLoad replaces any earlier request with a new NativeAd. Its listener
 * keeps the first returned item in adItem, copies its text and first image, icon and logo URLs
 * into adData, and reports the result through onAdStatusCallBack and onLoad. doShow then calls
 * canvasView, which builds the view one of two ways. When the random-style switch is on and adData
 * exists, it wraps adData in a NewNativePlaqueView; otherwise it inflates one of three layouts by
 * name and fills it from adItem. doShow reads adItem directly, so it needs an earlier successful
 * load.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.NewAdInst;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.gg.widget.AdData;
import com.torlavio.sdk.gg.widget.NewNativePlaqueView;
import com.torlavio.sdk.gg.widget.OnCloseListener;
import com.torlavio.sdk.utils.ResourceHelper;

import java.util.List;
import java.util.Random;

public class NativeIntersAd extends NewAdInst {
    private static final String TAG = "oppo -- NativeIntersAd";

    @Override
    protected void doInit() {
        super.doInit();
    }

    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);
        logd(TAG,"doLoad -- adId:" + adId);

        // Only one NativeAd request is held at a time, so the previous one is destroyed first; the
        // old adItem and adData stay until a new success overwrites them.
        if (mNativeIntersAd != null) {
            mNativeIntersAd.destroyAd();
        }

        onAdStatusCallBack(AdStatus.AD_LOAD,"");
        mNativeIntersAd =
                new NativeAd(MARSDK.getInstance().getContext(), adId, new INativeAdListener() {
                    @Override
                    public void onAdSuccess(List<INativeAdData> nativeResponses) {
                        logd(TAG,"onAdSuccess. adNum:" + (nativeResponses == null ? 0 : nativeResponses.size()));
                        // A null or empty list counts as a failed load, so adItem is only ever
                        // replaced by a real item.
                        if (null == nativeResponses || nativeResponses.size() <= 0) {
                            onAdStatusCallBack(AdStatus.AD_LOAD_F,"List<INativeAdData> is null or empty");
                            onLoad(false, null);
                            return;
                        }
                        onAdStatusCallBack(AdStatus.AD_LOAD_S,"");

                        // Only the first returned ad is used; any others are dropped.
                        adItem = nativeResponses.get(0);
                        adData = new AdData();
                        adData.setTitle(adItem.getTitle());
                        adData.setDesc(adItem.getDesc());
                        adData.setButtonText(adItem.getClickBnText());
                        // Each URL is copied only when the list, its first entry and the URL are
                        // all non-null; otherwise that AdData field keeps whatever default AdData
                        // gives it.
                        if (adItem.getImgFiles() != null && adItem.getImgFiles().size() > 0 && adItem.getImgFiles().get(0) != null && adItem.getImgFiles().get(0).getUrl() != null) {
                            adData.setImageUrl(adItem.getImgFiles().get(0).getUrl());
                        }
                        if (adItem.getIconFiles() != null && adItem.getIconFiles().size() > 0 && adItem.getIconFiles().get(0) != null && adItem.getIconFiles().get(0).getUrl() != null) {
                            adData.setIconUrl(adItem.getIconFiles().get(0).getUrl());
                        }
                        if (adItem.getLogoFile() != null && adItem.getLogoFile().getUrl() != null) {
                            adData.setLogoUrl(adItem.getLogoFile().getUrl());
                        }
                        // onLoad(true) fires only after adData is fully filled, so the plaque view
                        // built later sees every field.
                        onLoad(true, null);

                    }

                    @Override
                    public void onAdFailed(NativeAdError error) {
                        loge(TAG,"onAdFailed. code:" + error.getCode() + " msg:" + error.getMsg());
                        onAdStatusCallBack(AdStatus.AD_LOAD_F,"onAdFailed.code:" + error.getCode() + " msg:" + error.getMsg());
                        onLoad(false, null);
                    }

                    @Override
                    public void onAdError(NativeAdError error, INativeAdData iNativeAdData) {
                        loge(TAG,"onAdError. code:" + error.getCode() + " msg:" + error.getMsg());
                        onAdStatusCallBack(AdStatus.AD_SHOW_F,"onAdError.code:" + error.getCode() + " msg:" + error.getMsg());
                        // An error on a returned item also ends the load as a failure through
                        // onLoad(false).
                        onLoad(false, null);
                    }
                });
        // The request runs asynchronously; every outcome arrives through the listener above.
        mNativeIntersAd.loadAd();
    }
    @Override
    protected void doShow() {
        super.doShow();
        // Validity is read once, and the same value decides both the view's visibility and the
        // show status.
        boolean isAdValid = adItem.isAdValid();
        logd(TAG,"doShow -- adItem.isAdValid():" + isAdValid);
        onAdStatusCallBack(AdStatus.AD_SHOW,"");
        // The view is built before the validity check, and neither path shows it for an invalid
        // ad: the layout path leaves it hidden until the branch below shows it.
        canvasView();
        if (isAdValid) {
            // On the plaque path view is the NewNativePlaqueView; on the layout path it is the
            // inflated root that was hidden right after being added.
            view.setVisibility(View.VISIBLE);
            onAdStatusCallBack(AdStatus.AD_SHOW_S,"");
            onShow(true,null);

            // The cast expects this view's background to be an animation drawable; the field is
            // set only by the layout path.
            if (mar_inters_click_img != null) {
                AnimationDrawable animationDrawable = (AnimationDrawable) mar_inters_click_img.getBackground();
                animationDrawable.start();
            }

            // The impression is reported against the same container that carries the click
            // listener.
            adItem.onAdShow(mNativeIntersAdView);
        } else {
            onAdStatusCallBack(AdStatus.AD_SHOW_F,"");
            onShow(false,null);
        }
    }
    @Override
    protected void doHide() {
        super.onHide();
        logd(TAG,"doHide");
        // view can already be null here, because the plaque close listener clears it before
        // calling hide().
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // Every hide reports result code 101 with "0" to MARSDK.
        MARSDK.getInstance().onResult(101, "0");

    }

    /**
     * Current ad request; replaced on every doLoad.
     */
    private NativeAd mNativeIntersAd;

    /**
     * Copy of the first ad's text and URLs, used only by the plaque path.
     */
    private AdData adData;
    /**
     * Root view that doShow shows and doHide hides; rebuilt on each canvasView call.
     */
    private ViewGroup view;
    private INativeAdData adItem;

    /**
     * Clickable ad container passed to onAdShow and onAdClick.
     */
    private ViewGroup mNativeIntersAdView;
    private AQuery aQuery;

    private ImageView adImage;
    private ImageView adIcon;
    private View clickBtn;
    private TextView titleTex;
    private TextView descTex;

    private View closeBtn;

    /**
     * Set only on the layout path, so it may still hold a view from an earlier layout-path show.
     */
    ImageView mar_inters_click_img;

    /**
     * Sets inherited fields used by NewAdInst.
     */
    public NativeIntersAd() {
        recordShowTimeSpace = 500;
        adSource = 5;
    }

    /**
     * 按资源名称查找控件
     */
    private View findId(ViewGroup viewGroup,Context context,String idName){
        // Looks the id up by name at runtime, so the layouts can come from the host app's
        // resources; callers null-check most results because a layout may omit a view.
        return viewGroup.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
    }

    /**
     * 创建插屏广告视图
     */
    public void canvasView() {
        logd(TAG, "canvasView");
        Activity context = MARSDK.getInstance().getContext();
        if (aQuery == null) {
            aQuery = new AQuery(context);
        }

        // Detaches the previous view so that repeated shows don't stack views in the activity.
        if (view != null && view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LayoutInflater inflater = LayoutInflater.from(context);

        boolean randomStyleSwitch = MggControl.getInstance().getNativeIntersRandomStyleSwitch();
        logd(TAG,"canvasView switchW:" + randomStyleSwitch);

        // The plaque view is built from adData, so a null adData falls back to the layout path
        // even when the switch is on.
        if (randomStyleSwitch &&  adData != null) {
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

            mNativeIntersAdView = iBaseView.getAdContentView();

            // A tap on the content reports a click followed by a close, forwards the click to
            // adItem and closes the plaque before hiding.
            mNativeIntersAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdStatusCallBack(AdStatus.AD_CLICK,"");
                    onAdStatusCallBack(AdStatus.AD_CLOSE,"");

                    MARSDK.getInstance().onResult(107,"");

                    adItem.onAdClick(mNativeIntersAdView);

                    iBaseView.closeAd(false);
                    hide();
                }
            });

            // The plaque only shows itself for a valid ad; doShow makes the wrapper visible only
            // in the same case.
            if (adItem.isAdValid()) iBaseView.showAd();
        } else {
            // nextInt(3) yields 0, 1 or 2, each mapped to one layout; for example, 1 selects the
            // yellow-edge layout.
            int style = getRandomStyle(3);
            if (style == 0) {
                layoutName = "activity_more_native";
            } else if (style == 1) {
                layoutName = "activity_native_inters_yellow_edge";
            } else if (style == 2) {
                layoutName = "activity_native_inters_red_stripe";
            }
            logd(TAG,"randomNativeIntersStyle:" + style + " switch:" + randomStyleSwitch);

            view = (ViewGroup) inflater.inflate(context.getResources()
                    .getIdentifier(layoutName, "layout", context.getPackageName()), null);
            // The view is added on top of the activity content with MATCH_PARENT in both
            // directions.
            context.addContentView(view, params);

            mNativeIntersAdView = (ViewGroup) findId(view, context, "mar_inters_layout");

            view.setVisibility(View.GONE);

            adImage = (ImageView)  findId(view, context, "mar_inters_big_img");
            adIcon = (ImageView)  findId(view, context, "mar_inters_icon_img");

            clickBtn =  findId(view, context, "mar_inters_btn_bg");

            titleTex = (TextView)  findId(view, context, "mar_inters_title");
            descTex = (TextView)  findId(view, context, "mar_inters_desc");

            closeBtn =  findId(view, context, "mar_inters_close");
            mar_inters_click_img = (ImageView) findId(view, context, "mar_inters_click_img");

            // The first icon fills the icon slot. When there are no big images, it also fills the
            // big image slot; for example, one icon and an empty image list shows that icon in
            // both places.
            if (adItem.getIconFiles() != null && adItem.getIconFiles().size() > 0 && adIcon != null) {
                Log.e("MARSDK-AD", "adItem.getIconFiles().get(0).getUrl():" + adItem.getIconFiles().get(0).getUrl());

                loadImage(context,adItem.getIconFiles().get(0).getUrl(),adIcon, ResourceHelper.getIdentifier(context,"R.mipmap.ic_launcher"));

                if(adItem.getImgFiles() == null || adItem.getImgFiles().size() <= 0) {
                    if (adImage != null)loadImage(context,adItem.getIconFiles().get(0).getUrl(),adImage, ResourceHelper.getIdentifier(context,"R.mipmap.ic_launcher"));
                }
            }

            // The first big image, when present, fills the big image slot, overriding the icon
            // fallback above.
            if (adItem.getImgFiles() != null && adItem.getImgFiles().size() > 0 && adImage != null) {
                Log.e("MARSDK-AD", "adItem.getImgFiles().get(0).getUrl():" + adItem.getImgFiles().get(0).getUrl());

                loadImage(context,adItem.getImgFiles().get(0).getUrl(),adImage, ResourceHelper.getIdentifier(context,"R.mipmap.ic_launcher"));
            }

            if (adItem.getTitle() != null && titleTex != null) {
                titleTex.setText(adItem.getTitle());
            }

            if (adItem.getDesc() != null && descTex != null) {
                descTex.setText(adItem.getDesc());
            }

            // Tapping the top container reports a click and a close, then passes the container
            // view to adItem.onAdClick.
            mNativeIntersAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("MARSDK-AD", "click nativeInters ad top");

                    onAdStatusCallBack(AdStatus.AD_CLICK,"");
                    onAdStatusCallBack(AdStatus.AD_CLOSE,"");

                    MARSDK.getInstance().onResult(107,"");

                    adItem.onAdClick(mNativeIntersAdView);

                    hide();
                }
            });

            // The button is optional in the layouts; its click is reported against the button view
            // itself.
            if (clickBtn != null) {
                clickBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("MARSDK-AD", "click nativeInters ad bottom");

                        onAdStatusCallBack(AdStatus.AD_CLICK,"");
                        onAdStatusCallBack(AdStatus.AD_CLOSE,"");

                        MARSDK.getInstance().onResult(107,"");

                        adItem.onAdClick(clickBtn);
                        hide();
                    }
                });
            }

            // A plain close reports only a close event, not a click.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("MARSDK-AD", " NativeIntersAd inter close");
                    onAdStatusCallBack(AdStatus.AD_CLOSE,"");
                    hide();
                }
            });

            // A long press on close is reported as a click but is not passed to adItem.onAdClick.
            // Returning true consumes it, so the close click listener does not also run on
            // release.
            closeBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.d("MARSDK-AD", " NativeIntersAd inters onLongClick");

                    onAdStatusCallBack(AdStatus.AD_CLICK,"");
                    onAdStatusCallBack(AdStatus.AD_CLOSE,"");

                    MARSDK.getInstance().onResult(107,"");

                    hide();
                    return true;
                }
            });
        }

    }

    private int getRandomStyle(int sum) {
        // A new Random is created on each call; its range is 0 to sum minus 1.
        Random random = new Random();
        return random.nextInt(sum);
    }

    private String layoutName;

    public void loadImage(Activity activity, String url, ImageView imageView,int errorImg) {
        // The launcher icon resource is used both as the placeholder while loading and as the
        // fallback on failure, and Glide ties the request to the activity's lifecycle.
        Glide.with(activity).load(url).error(errorImg).placeholder(errorImg).into(imageView);
    }

}
