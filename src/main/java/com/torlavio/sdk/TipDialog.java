/*
 * Shows the login-failure alert on the UI thread. Its only button calls OppoSDK.login again, and
 * OppoSDKTest expects the retry to bring up a second dialog.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Tells the player that login failed; its button tries the login again.
 */
public class TipDialog {

    public static void showTip(final Activity activity) {
        // runOnUiThread runs at once on the UI thread and posts from any other thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("登录失败，请重试")
                        .setCancelable(false)
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OppoSDK.getInstance().login();
                            }
                        })
                        .show();
            }
        });
    }
}
