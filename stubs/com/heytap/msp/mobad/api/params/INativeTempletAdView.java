// Stand-in for the ad SDK's template ad view (the real SDK, an ad service, can't be had here).
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {
    View getAdView();

    void render();

    void destroy();
}
