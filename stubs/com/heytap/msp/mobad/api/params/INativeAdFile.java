// Stand-in for the ad SDK's media file (the real SDK, an ad service, can't be had here).
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
