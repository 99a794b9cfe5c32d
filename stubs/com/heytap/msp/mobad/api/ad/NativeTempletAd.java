// Stand-in for the ad SDK's native template ad (an ad service, which can't be had here): each ad
// of the inventory comes as one template view.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;

public class NativeTempletAd extends AdRequest {
    private final Context context;
    private final INativeTempletAdListener listener;

    public NativeTempletAd(Context context, String posId, Object params, INativeTempletAdListener listener) {
        super(posId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    void onLoaded(InventoryAd ad) {
        listener.onAdSuccess(Collections.<INativeTempletAdView>singletonList(new TempletView(ad)));
    }

    @Override
    void onFailed(NativeAdError error) {
        listener.onAdFailed(error);
    }

    private class TempletView implements INativeTempletAdView {
        private final InventoryAd ad;
        private AdView view;
        private boolean rendered;

        TempletView(InventoryAd ad) {
            this.ad = ad;
        }

        @Override
        public View getAdView() {
            if (view == null) {
                view = new AdView(context, ad, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.onAdClick(v);
                        listener.onAdClick(TempletView.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClose(TempletView.this);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (rendered) {
                            ad.onAdShow(view);
                            listener.onAdShow(TempletView.this);
                        }
                    }
                });
            }
            return view;
        }

        @Override
        public void render() {
            rendered = ad.isAdValid();
            if (rendered) {
                listener.onRenderSuccess(this);
            } else {
                listener.onRenderFailed(new NativeAdError(CODE_EXPIRED, "ad expired"), this);
            }
        }

        @Override
        public void destroy() {
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
