// Stand-in for an ad item of the ad SDK (an ad service, which can't be had here): one ad of the
// inventory, which counts its impressions and clicks.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class InventoryAd implements INativeAdData, INativeAdvanceData {
    private final JSONObject ad;
    int impressions;
    int clicks;

    InventoryAd(JSONObject ad) {
        this.ad = ad;
    }

    @Override
    public String getTitle() {
        return ad.optString("title", null);
    }

    @Override
    public String getDesc() {
        return ad.optString("desc", null);
    }

    @Override
    public String getClickBnText() {
        return ad.optString("button", null);
    }

    @Override
    public List<INativeAdFile> getIconFiles() {
        return files("icon");
    }

    @Override
    public List<INativeAdFile> getImgFiles() {
        return files("image");
    }

    @Override
    public INativeAdFile getLogoFile() {
        List<INativeAdFile> logo = files("logo");
        return logo.isEmpty() ? null : logo.get(0);
    }

    private List<INativeAdFile> files(String key) {
        List<INativeAdFile> files = new ArrayList<INativeAdFile>();
        final String url = ad.optString(key, null);
        if (url != null) {
            files.add(new INativeAdFile() {
                @Override
                public String getUrl() {
                    return url;
                }
            });
        }
        return files;
    }

    @Override
    public int getCreativeType() {
        return ad.optInt("creativeType");
    }

    /** An expired ad is not valid. */
    @Override
    public boolean isAdValid() {
        return !ad.optBoolean("expired");
    }

    @Override
    public void onAdShow(View view) {
        impressions++;
    }

    @Override
    public void onAdClick(View view) {
        clicks++;
    }

    /** Records the impression; the click listeners already on the views stay in place. */
    @Override
    public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
        impressions++;
    }
}
