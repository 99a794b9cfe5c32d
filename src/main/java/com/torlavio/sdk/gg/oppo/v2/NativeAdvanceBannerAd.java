/*
 * Shows a native advance ad as a banner built from the app's own layout, inside a
 * NativeAdvanceContainer added over the activity content. Two item slots are kept: adItem is the
 * item shown, and adItemBak is a spare prefetched with genNextAdId after each show. doLoad and
 * show use the spare when one exists instead of making a new request. canvasView inflates the
 * layout on its first call. On every show it then fills in the item's images and texts, wires the
 * click and close buttons and binds the item to the container.
 */
package com.torlavio.sdk.gg.oppo.v2;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdvanceBannerAd extends AdInst {
    private NativeAdvanceAd mNativeBannerAd;
    /**
     * Item that doShow renders. canvasView dereferences it, so it must be loaded before any show.
     */
    private INativeAdvanceData adItem;
    /**
     * Spare item, filled only by doLoadBak. doLoad or show promotes it to adItem and then clears
     * it.
     */
    private INativeAdvanceData adItemBak;
    private View view;
    private ViewGroup mBannerAdView;
    private NativeAdvanceContainer advanceContainer;
    /**
     * Separate loader for the spare, so a spare request never destroys the main loader.
     */
    private NativeAdvanceAd mNativeBannerAdObjBak;
    protected AQuery mAQuery;

    /**
     * Set after the first canvasView, so the layout is inflated and added only once.
     */
    private boolean isParse = false;

    public NativeAdvanceBannerAd() {
        recordShowTimeSpace = 1000;
    }

    @Override
    protected void doInit() {
        super.doInit();
        Activity context = MARSDK.getInstance().getContext();
        advanceContainer = new NativeAdvanceContainer(context);
        // The container spans the full width at content height and stays GONE until doShow finds a
        // valid item.
        context.addContentView(advanceContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        advanceContainer.setVisibility(View.GONE);
    }

    @Override
    protected void doLoad(String adId) {
        // With a spare ready, no request is made. The spare becomes adItem, the slot is cleared
        // and success is reported at once, so the next doShow prefetches again.
        if (null != adItemBak) {
            adItem = adItemBak;
            adItemBak = null;
            onLoad(true, null);
            return;
        }
        // The previous main loader is destroyed before it is replaced.
        if (mNativeBannerAd != null) {
            mNativeBannerAd.destroyAd();
        }
        mNativeBannerAd = new NativeAdvanceAd(MARSDK.getInstance().getContext(), adId, new INativeAdvanceLoadListener() {
            @Override
            public void onAdFailed(int code, String msg) {
                Log.e("MARSDK-AD", "NativeBannerAd onAdFailed. code:" + code + " msg:" + msg);
                onLoad(false, null);
            }

            @Override
            public void onAdSuccess(List<INativeAdvanceData> adList) {
                Log.d("MARSDK-AD", "NativeBannerAd onAdSuccess. adNum:" + adList.size());
                // An empty list counts as a failed load; only the first item is kept.
                if (adList.size() > 0) {
                    adItem = adList.get(0);
                    onLoad(true, null);
                } else {
                    onLoad(false, null);
                }
            }
        });
        mNativeBannerAd.loadAd();
    }

    /**
     * Prefetches a spare with the next ad id. Success only stores the first item in adItemBak,
     * with no onLoad call, while a failure is still reported through onLoad(false).
     */
    protected void doLoadBak() {
        if (mNativeBannerAdObjBak != null) {
            mNativeBannerAdObjBak.destroyAd();
        }
        mNativeBannerAdObjBak = new NativeAdvanceAd(MARSDK.getInstance().getContext(), genNextAdId(), new INativeAdvanceLoadListener() {
            @Override
            public void onAdFailed(int code, String msg) {
                Log.e("MARSDK-AD", "NativeBannerAd onAdFailed. code:" + code + " msg:" + msg);
                onLoad(false, null);
            }

            @Override
            public void onAdSuccess(List<INativeAdvanceData> adList) {
                Log.d("MARSDK-AD", "mNativeBannerAdObjBak onAdSuccess. adNum:" + adList.size());
                if (adList.size() > 0) {
                    adItemBak = adList.get(0);
                }
            }
        });
        mNativeBannerAdObjBak.loadAd();
    }

    @Override
    protected void doShow() {
        super.doShow();
        // Views are filled and bound before the validity check decides visibility.
        canvasView();

        // An expired item fails the show, and the banner stays hidden.
        if (adItem.isAdValid()) {
            onShow(true, null);
            advanceContainer.setVisibility(View.VISIBLE);
        } else {
            onShow(false, null);
            advanceContainer.setVisibility(View.GONE);
        }

        // A spare is requested only when none is waiting, so at most one prefetched item is held.
        if (null == adItemBak) {
            doLoadBak();
        }
    }

    @Override
    public void show() {
        // If the state is not LOADED but a spare exists, the spare is promoted and the state set
        // to LOADED, so the inherited show() goes ahead. For example, after item A is shown, spare
        // B is prefetched, and the next show() displays B without a new load.
        if (this.loadState != LoadState.LOADED) {
            if (null != adItemBak) {
                this.loadState = LoadState.LOADED;
                adItem = adItemBak;
                adItemBak = null;
            }
        }
        super.show();
    }

    @Override
    public void hide() {
        // Overrides hide() without calling super.hide(); it reports onHide and hides the container
        // directly.
        onHide();
        if (null != advanceContainer) {
            advanceContainer.setVisibility(View.GONE);
        }
    }


    private void canvasView() {
        Activity context = MARSDK.getInstance().getContext();
        if (!isParse) {
            LayoutInflater mInflater = LayoutInflater.from(context);

            view = mInflater.inflate(context.getResources().getIdentifier("activity_native_banner", "layout", context.getPackageName()), null);
            advanceContainer.addView(view);
            mBannerAdView = view.findViewById(context.getResources().getIdentifier("mar_banner_layout", "id", context.getPackageName()));
            mAQuery = new AQuery(context);
            // The streamer is looked up in the whole activity and its background is cast to
            // AnimationDrawable, so that view needs an animation-list background.
            ImageView streamer = context.findViewById(context.getResources().getIdentifier("mar_banner_streamer", "id", context.getPackageName()));

            if (null != streamer) {
                AnimationDrawable animationDrawable = (AnimationDrawable) streamer.getBackground();
                animationDrawable.start();
            }
        }

        // Later calls reuse the inflated view and only rebind the current item.
        isParse = true;

        List<View> clickViewList = new ArrayList<>();


        // Fields are filled only for a valid item once the view has been inflated.
        if (adItem != null && adItem.isAdValid() && view != null) {

            // Icon and main image both target mar_banner_img. When an item has both, the image
            // load issued second replaces the icon.
            if (adItem.getIconFiles() != null && adItem.getIconFiles().size() > 0) {
                // ic_launcher serves as both the placeholder and the error image.
                loadImage(context, adItem.getIconFiles().get(0).getUrl(), mBannerAdView.findViewById(context.getResources().getIdentifier("mar_banner_img", "id", context.getPackageName())), ResourceHelper.getIdentifier(context, "R.mipmap.ic_launcher"));
            }
            if (adItem.getImgFiles() != null && adItem.getImgFiles().size() > 0) {
                loadImage(context, adItem.getImgFiles().get(0).getUrl(), mBannerAdView.findViewById(context.getResources().getIdentifier("mar_banner_img", "id", context.getPackageName())), ResourceHelper.getIdentifier(context, "R.mipmap.ic_launcher"));
            }
            if (adItem.getTitle() != null) {
                mAQuery.id(context.getResources().getIdentifier("mar_banner_title", "id", context.getPackageName())).text(adItem.getTitle());
            }
            if (adItem.getDesc() != null) {
                mAQuery.id(context.getResources().getIdentifier("mar_banner_desc", "id", context.getPackageName())).text(adItem.getDesc());
            }

            if (adItem.getLogoFile() != null) {
                loadImage(context, adItem.getLogoFile().getUrl(), mBannerAdView.findViewById(context.getResources().getIdentifier("mar_banner_logo", "id", context.getPackageName())), ResourceHelper.getIdentifier(context, "R.mipmap.mar_banner_logo"));
            }


            mBannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("MARSDK", "NativeBannerAd  onClick mBannerAdView");
                    MARSDK.getInstance().onResult(108, "");
                }
            });

            // These views are passed to bindToView below as the item's clickable views.
            clickViewList.add(mBannerAdView);

            clickViewList.add(view.findViewById(context.getResources().getIdentifier("mar_banner_btn", "id", context.getPackageName())));

            mAQuery.id(context.getResources().getIdentifier("mar_banner_btn", "id", context.getPackageName())).clicked(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("MARSDK", "NativeBannerAd onClick install_btn");
                            MARSDK.getInstance().onResult(108, "");
                        }
                    });

            // The close button hides the banner through this class's hide().
            mAQuery.id(context.getResources().getIdentifier("mar_banner_close", "id", context.getPackageName())).clicked(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("MARSDK", "NativeBannerAd  onClick native_close");
                            hide();
                        }
                    }
            );
        }

        // Binding runs on every call, even when the fill block above was skipped for an invalid
        // item.
        adItem.bindToView(context, advanceContainer, clickViewList);
    }


    public void loadImage(Activity mContext, String url, ImageView imageViewSmall, int defId) {
        // The same resource is shown while the image loads and if loading fails.
        Glide.with(mContext).load(url).error(defId).placeholder(defId).into(imageViewSmall);
    }

}
