// Stand-in for the game-center SDK's callback (the real SDK can't be had here).
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
