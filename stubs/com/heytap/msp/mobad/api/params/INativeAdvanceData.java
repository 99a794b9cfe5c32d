// Stand-in for the ad SDK's native advance item (the real SDK, an ad service, can't be had here).
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface INativeAdvanceData {
    String getTitle();

    String getDesc();

    String getClickBnText();

    List<INativeAdFile> getIconFiles();

    List<INativeAdFile> getImgFiles();

    INativeAdFile getLogoFile();

    int getCreativeType();

    boolean isAdValid();

    void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews);
}
