/*
 * Shows a native banner from the heytap mobad NativeAd API, with one backup item kept in reserve.
 * doLoad uses the backup item if one exists and otherwise sends a request. doShow inflates the
 * banner layout into the activity once, fills and binds it when the item is valid, and then
 * prefetches a backup with doLoadBak. show() promotes the backup when the base load state is not
 * LOADED, and hide() only hides the view. The fields adItem and adItemBak are shared by all these
 * paths.
 */
package com.torlavio.sdk.gg.oppo.v2;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.utils.ResourceHelper;

import java.util.List;

public class NativeBannerAd extends AdInst {
    private NativeAd mNativeBannerAd;
    /**
     * Second request object, used only by doLoadBak. It fills adItemBak, which doLoad and show()
     * consume.
     */
    private NativeAd mNativeBannerAdObjBak;
    private INativeAdData adItem;
    private INativeAdData adItemBak;
    private ViewGroup mBannerAdView;
    private View view;
    protected AQuery mAQuery;
    /**
     * Set after the first doShow, so the layout is inflated and added to the activity only once
     * and later shows reuse the same view and AQuery.
     */
    private boolean isParse = false;

    public NativeBannerAd() {
        recordShowTimeSpace = 1000;
    }

    @Override
    protected void doInit() {
        super.doInit();
    }

    @Override
    protected void doLoad(final String adId) {
        // A stored backup is used at once without a network request. It is cleared so the next
        // load requests a fresh item.
        if (adItemBak != null) {
            adItem = adItemBak;
            adItemBak = null;
            onLoad(true,null);
            return;
        }

        if (mNativeBannerAd != null) {
            mNativeBannerAd.destroyAd();
        }
        mNativeBannerAd = new NativeAd(MARSDK.getInstance().getContext(), adId, new INativeAdListener() {
            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData nativeAdData) {
                Log.e("MARSDK-AD", "NativeBannerAd onAdError. code:"+nativeAdError.getCode()+" msg:"+nativeAdError.getMsg());
                // Both error callbacks are treated as a failed load, and the item passed to
                // onAdError is ignored.
                onLoad(false,null);
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                Log.e("MARSDK-AD", "NativeBannerAd onAdFailed. code:"+nativeAdError.getCode()+" msg:"+nativeAdError.getMsg());
                onLoad(false,null);
            }

            @Override
            public void onAdSuccess(List<INativeAdData> nativeResponses) {
                Log.d("MARSDK-AD", "NativeBannerAd onAdSuccess. adNum:"+(nativeResponses == null ? 0 : nativeResponses.size()));
                if (nativeResponses != null && nativeResponses.size() > 0) {
                    // Only the first item is kept, and a null or empty list counts as a failure.
                    adItem = nativeResponses.get(0);
                    onLoad(true,null);
                }else{
                    onLoad(false,null);
                }
            }
        });
        mNativeBannerAd.loadAd();

    }

    /**
     * Fetches the backup under the id from genNextAdId. Failures are only logged, with no onLoad
     * call, so adItemBak stays null and the next doShow tries again.
     */
    protected void doLoadBak() {
        Activity mContext = MARSDK.getInstance().getContext();

        if (mNativeBannerAdObjBak != null) {
            mNativeBannerAdObjBak.destroyAd();
        }
        mNativeBannerAdObjBak = new NativeAd(mContext, genNextAdId(), new INativeAdListener() {
            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData nativeAdData) {
                Log.e("MARSDK-AD", "mNativeBannerAdObjBak onAdError. code:"+nativeAdError.getCode()+" msg:"+nativeAdError.getMsg());
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                Log.e("MARSDK-AD", "mNativeBannerAdObjBak onAdFailed. code:"+nativeAdError.getCode()+" msg:"+nativeAdError.getMsg());
            }

            @Override
            public void onAdSuccess(List<INativeAdData> nativeResponses) {
                Log.d("MARSDK-AD", "mNativeBannerAdObjBak onAdSuccess. adNum:"+(nativeResponses == null ? 0 : nativeResponses.size()));
                if (nativeResponses != null && nativeResponses.size() > 0) {
                    adItemBak = nativeResponses.get(0);
                }
            }
        });
        mNativeBannerAdObjBak.loadAd();
    }

    @Override
    protected void doShow() {
        super.doShow();
        Activity mContext = MARSDK.getInstance().getContext();
        if(!isParse){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            view = layoutInflater.inflate(mContext.getResources().getIdentifier("activity_native_banner", "layout", mContext.getPackageName()), null);
            // The banner fills the activity's content area through MATCH_PARENT layout params on
            // top of the existing content.
            mContext.addContentView(view, params);

            mBannerAdView = view.findViewById(mContext.getResources().getIdentifier("mar_banner_layout", "id", mContext.getPackageName()));

            mAQuery = new AQuery(mContext);

            // Looked up through the activity rather than through view, which works because view is
            // already part of the activity. Its background must be an AnimationDrawable for the
            // cast to hold.
            ImageView streamer = mContext.findViewById(mContext.getResources().getIdentifier("mar_banner_streamer", "id", mContext.getPackageName()));
            if (streamer != null) {
                AnimationDrawable animationDrawable = (AnimationDrawable) streamer.getBackground();
                animationDrawable.start();
            }
        }
        isParse = true;

        // Content, listeners, the exposure report and the show itself happen only when the item
        // is valid; otherwise the show fails and the banner stays hidden.
        if(adItem!=null && adItem.isAdValid() && view!=null) {
            //加载图片
            if (adItem.getIconFiles() != null && adItem.getIconFiles().size() > 0) {
                // Icon and image load into the same ImageView. When both exist, the later image
                // request replaces the icon in that view.
                loadImage(mContext, adItem.getIconFiles().get(0).getUrl(),mBannerAdView.findViewById(mContext.getResources().getIdentifier("mar_banner_img", "id", mContext.getPackageName())),  ResourceHelper.getIdentifier(mContext,"R.mipmap.ic_launcher"));
            }
            if (adItem.getImgFiles() != null && adItem.getImgFiles().size() > 0) {
                loadImage(mContext, adItem.getImgFiles().get(0).getUrl(),mBannerAdView.findViewById(mContext.getResources().getIdentifier("mar_banner_img", "id", mContext.getPackageName())),  ResourceHelper.getIdentifier(mContext,"R.mipmap.ic_launcher"));
            }
            if (adItem.getTitle() != null) {
                mAQuery.id(mContext.getResources().getIdentifier("mar_banner_title", "id", mContext.getPackageName())).text(adItem.getTitle());
            }
            if (adItem.getDesc() != null) {
                mAQuery.id(mContext.getResources().getIdentifier("mar_banner_desc", "id", mContext.getPackageName())).text(adItem.getDesc());
            }
            // Only the logo file is checked here, not its URL. Glide receives whatever URL it
            // holds.
            if (adItem.getLogoFile() != null) {
                loadImage(mContext,adItem.getLogoFile().getUrl(),mBannerAdView.findViewById(mContext.getResources().getIdentifier("mar_banner_logo", "id", mContext.getPackageName())), ResourceHelper.getIdentifier(mContext,"R.mipmap.mar_banner_logo"));
            }
            // A tap on the banner or its button forwards the click to the SDK item and reports
            // code 108 through MARSDK.onResult.
            mBannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("MARSDK", "NativeBannerAd  onClick mBannerAdView");
                    adItem.onAdClick(mBannerAdView);
                    MARSDK.getInstance().onResult(108, "");
                }
            });
            //aquery设置点击事件
            mAQuery.id(mContext.getResources().getIdentifier("mar_banner_btn", "id", mContext.getPackageName())).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("MARSDK", "NativeBannerAd onClick install_btn");
                    adItem.onAdClick(mBannerAdView);
                    MARSDK.getInstance().onResult(108, "");
                }
            });
            mAQuery.id(mContext.getResources().getIdentifier("mar_banner_close", "id", mContext.getPackageName())).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("MARSDK", "NativeBannerAd  onClick native_close");
                    hide();
                }
            });

            // The SDK is told of the exposure before the base class gets onShow and before the
            // view becomes visible.
            adItem.onAdShow(mBannerAdView);
            onShow(true,null);
            view.setVisibility(View.VISIBLE);
        } else {
            onShow(false,null);
            view.setVisibility(View.GONE);
        }

        // A backup is prefetched after every show while none is held, so the next load or show can
        // skip the wait.
        if (adItemBak == null) {
            doLoadBak();
        }
    }

    @Override
    public void show() {
        // When the current load has not finished or has failed, a waiting backup is promoted and
        // marked LOADED before the base show runs. The backup slot is cleared so it is used only
        // once.
        if (loadState != LoadState.LOADED) {
            if (adItemBak != null) {
                loadState = LoadState.LOADED;
                adItem = adItemBak;
                adItemBak = null;
            }
        }
        super.show();
    }

    @Override
    public void hide() {
        // The base hide is not called. onHide is reported and the view is only set to GONE,
        // staying attached for reuse by the next doShow.
        onHide();
        if(view!=null) {
            view.setVisibility(View.GONE);
        }
    }

    public void loadImage(Activity mContext,String url,ImageView view,int resid){
        // The given resource is shown while the URL loads and stays if it fails.
        Glide.with(mContext).load(url).error(resid).placeholder(resid).into(view);
    }
}
