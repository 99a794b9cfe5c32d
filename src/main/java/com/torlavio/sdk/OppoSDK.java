/*
 * Bridges the host framework's MARSDK singleton to the game-center SDK for login, role reporting,
 * payment, real-name lookup, exit and a few community jumps. Configuration must be parsed through
 * initSDK(SDKParams) first, because the secret, the more-games flag and the button layout are all
 * read from the fields it fills. The game-center SDK itself is initialised lazily by the first
 * login, which waits two seconds and then retries; only after that does isInited turn true and
 * role reports go out. Results flow back as numeric codes through MARSDK.onResult, onLoginResult
 * or onPayResult, and the context activity is fetched from MARSDK on each use.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.utils.ResourceHelper;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OppoSDK {
    /**
     * Created on the first getInstance call and returned on every later call; the private
     * constructor keeps other code from making a second one.
     */
    private static OppoSDK instance;
    private String appSecret;
    private boolean goToMoreGame;
    /**
     * style picks the button image and position (1 to 6) picks its screen corner or edge in
     * goToMoreGame.
     */
    private int style, position;
    /**
     * Set only by the delayed retry inside login, so it stays false until the first login's
     * two-second wait has run; sendExtraData drops every report while it is false.
     */
    private boolean isInited = false;
    /**
     * Last report that carried a role level, or the first report if none did yet; later reports
     * with an empty level borrow its level and name.
     */
    private UserExtraData lastData = null;
    /**
     * Button added by the last goToMoreGame call, kept so the next call can detach it.
     */
    private View moreGameView;
    private OppoSDK() {

    }

    public static OppoSDK getInstance() {
        if (instance == null) {
            instance = new OppoSDK();
        }
        return instance;
    }

    /**
     * appSecret is read here but only used later, when the first login initialises the game-center
     * SDK.
     */
    private void parseSDKParams(SDKParams sdkParams) {
        appSecret = sdkParams.getString("Oppo_AppSecret");
        goToMoreGame = sdkParams.getBoolean("GOTO_MOREGAME");
        style = sdkParams.getInt("MORE_STYLE");
        position = sdkParams.getInt("MORE_POSITION");
    }

    public void initSDK(SDKParams sdkParams) {
        parseSDKParams(sdkParams);
    }

    /**
     * Runs only from the first login; any exception from init is printed and swallowed, and login
     * still marks the SDK as initialised after its delay.
     */
    private void initSDK(Activity activity) {
        try {
            GameCenterSDK.init(appSecret, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports result 1 half a second later without touching the game-center SDK, whose init is
     * left to login; new Handler() binds to the calling thread's Looper, so this must be called on
     * a thread that has one, such as the main thread.
     */
    public void onActivityCreate() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MARSDK.getInstance().onResult(1, "init success");
            }
        }, 500);
    }

    /**
     * Re-packs the token and ssoid into a fresh JSON object, e.g. {"token":"t","ssoid":"s"}, which
     * becomes the login result string handed to MARSDK.
     */
    private String encodeLoginResult(String token, String ssoid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("ssoid", ssoid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Just runs login again; no logout is done first.
     */
    public void switchAccount() {
        login();
    }

    /**
     * Two-stage flow: doLogin, then on its success doGetTokenAndSsoid, whose JSON reply is parsed
     * and re-encoded for MARSDK. A failure at either stage, or an exception thrown while starting,
     * shows TipDialog instead of reporting a result.
     */
    public void login() {
        if(!isInited){
            // 首次登录先初始化 SDK，延迟后再重新登录
            initSDK(MARSDK.getInstance().getContext());
            // After two seconds the flag is set and login re-enters, now past this branch; calling
            // login again during the wait starts another init and another delayed retry.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isInited = true;
                    login();
                }
            },2000);
            return;
        }
        try {
            GameCenterSDK.getInstance()
                    .doLogin(MARSDK.getInstance().getContext(), new ApiCallback() {

                        @Override
                        public void onSuccess(String s) {
                            // 客户端免账号登陆sdk成功
                            GameCenterSDK.getInstance()
                                    .doGetTokenAndSsoid(new ApiCallback() {

                                        @Override
                                        public void onSuccess(String resultMsg) {
                                            try {
                                                // A reply missing token or ssoid makes getString
                                                // throw, which is caught below and printed, so
                                                // neither onLoginResult nor result 4 is sent.
                                                JSONObject jsonObject = new JSONObject(resultMsg);
                                                String token = jsonObject.getString("token");
                                                String ssoid = jsonObject.getString("ssoid");
                                                String result = encodeLoginResult(token, ssoid);
                                                MARSDK.getInstance().onLoginResult(result);
                                                MARSDK.getInstance().onResult(4, "oppo login success");
                                                // The floating more-games button is only shown when
                                                // GOTO_MOREGAME was set; it is built on the UI
                                                // thread because it adds views to the activity.
                                                if(!goToMoreGame) return;
                                                MARSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        goToMoreGame();
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(String resultMsg,
                                                              int resultCode) {
                                            Log.d("MARSDK", "doGetTokenAndSsoid fail:" + resultCode);
                                            TipDialog.showTip(MARSDK.getInstance().getContext());
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(String s, int i) {
                            Log.d("MARSDK", "doLogin fail:" + i);
                            TipDialog.showTip(MARSDK.getInstance().getContext());
                        }
                    });
        } catch (Exception e) {
            TipDialog.showTip(MARSDK.getInstance().getContext());
            e.printStackTrace();
        }
    }

    /**
     * Builds a floating image button from the goto_moregame_layout resource and adds it over the
     * activity's content; tapping it calls gotoMoreGame, the public method whose name differs from
     * this one only in letter case.
     */
    private void goToMoreGame() {
        Log.d("MARSDK", "show go to more game");
        final Activity act = MARSDK.getInstance().getContext();
        View view = View.inflate(act, ResourceHelper.getResource(act, "R.layout.goto_moregame_layout"), null);
        ImageView goMore = view.findViewById(ResourceHelper.getResource(act, "R.id.more_game"));
        boolean isPortrait = act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Portrait uses style1 for style 1 and style2 for anything else; landscape maps styles 1,
        // 2 and 3 to style3, style4 and style5, and any other style keeps the image set in the
        // layout.
        if (isPortrait) {
            if (style == 1) {
                goMore.setImageResource(ResourceHelper.getIdentifier(act, "R.drawable.style1"));
            } else {
                goMore.setImageResource(ResourceHelper.getIdentifier(act, "R.drawable.style2"));
            }
        } else {
            if (style == 1) {
                goMore.setImageResource(ResourceHelper.getIdentifier(act, "R.drawable.style3"));
            }
            if (style == 2) {
                goMore.setImageResource(ResourceHelper.getIdentifier(act, "R.drawable.style4"));
            }
            if (style == 3) {
                goMore.setImageResource(ResourceHelper.getIdentifier(act, "R.drawable.style5"));
            }
        }

        goMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoMoreGame();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Positions 1 to 6 choose top, centre or bottom on the start or end side, e.g. 4 gives the
        // end edge, vertically centred; any other value leaves the params with their default
        // gravity.
        switch (position) {
            case 1:
                layoutParams.gravity = Gravity.START | Gravity.TOP;
                break;
            case 2:
                layoutParams.gravity = Gravity.END | Gravity.TOP;
                break;
            case 3:
                layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
            case 4:
                layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
            case 5:
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case 6:
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                break;
        }
        view.setVisibility(View.VISIBLE);
        // A later login replaces the button instead of stacking another one.
        if (moreGameView != null && moreGameView.getParent() != null) {
            ((ViewGroup) moreGameView.getParent()).removeView(moreGameView);
        }
        moreGameView = view;
        act.addContentView(view, layoutParams);
    }

    /**
     * Ignored until login has marked the SDK initialised. A report with an empty role level
     * borrows level and name from lastData, otherwise it becomes the new lastData; for example,
     * after a report with level 30, a report with an empty level is sent with level 30 and the
     * earlier name.
     */
    public void sendExtraData(UserExtraData extraData) {
        if(!isInited)return;
        if(TextUtils.isEmpty(extraData.getRoleLevel())&&lastData!=null){
            extraData.setRoleLevel(lastData.getRoleLevel());
            extraData.setRoleName(lastData.getRoleName());
        }else{
            lastData = extraData;
        }
        // Only data types 2 to 5 reach the game-center SDK; other types stop after the lastData
        // step above.
        switch (extraData.getDataType()) {
            case 2:
            case 3:
            case 4:
            case 5:
                Map<String, Number> exts = new HashMap<String, Number>();
                // If the power value can't be converted, the exception is printed and the report
                // still goes out with an empty extras map.
                try {
                    exts.put("combatValue", Long.valueOf(extraData.getPower()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty level, with none to borrow, goes out as 0; any other level must parse as
                // an int. The server ID is turned into a string by concatenation.
                ReportUserGameInfoParam param = new ReportUserGameInfoParam(extraData.getRoleID(), extraData.getRoleName(),
                        TextUtils.isEmpty(extraData.getRoleLevel()) ? 0 : Integer.valueOf(extraData.getRoleLevel()), extraData.getServerID() + "", extraData.getServerName(), "default", exts);
                // The outcome is only logged; nothing is reported back to MARSDK.
                GameCenterSDK.getInstance().doReportUserGameInfoData(param, new ApiCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("MARSDK", "sendExtraData success");
                    }

                    @Override
                    public void onFailure(String s, int i) {
                        Log.d("MARSDK", "sendExtraData failed." + s);
                    }
                });
                break;
        }
    }

    /**
     * The game-center SDK drives the exit prompt; only when it calls exitGame does this post
     * result 40, finish the context activity and end the process on the main thread. An exception
     * from onExit is printed and the game keeps running.
     */
    public void sdkExit() {
        try {
            GameCenterSDK.getInstance().onExit(MARSDK.getInstance().getContext(), new GameExitCallback() {
                @Override
                public void exitGame() {
                    MARSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            MARSDK.getInstance().onResult(40, "game exit");
                            MARSDK.getInstance().getContext().finish();
                            System.exit(0);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the given activity's own launch intent, so the answer is about how that activity was
     * started.
     */
    public boolean isFromGameCenter(Activity act) {
        return GameCenterSDK.isFromGameCenter(act, act.getIntent());
    }

    public void showGameCenter(Activity act) {
        GameCenterSDK.getInstance().launchGameCenter(act);
    }

    /**
     * On success MARSDK gets result 58 carrying the post ID; a failure is only logged.
     */
    public void gotoPostDetail(Activity act, final String postID) {
        GameCenterSDK.getInstance().jumpPostsDetail(postID, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("MARSDK", "jump posts detail success." + s);
                MARSDK.getInstance().onResult(58, postID);
            }

            @Override
            public void onFailure(String s, int i) {
                Log.e("MARSDK", "jump posts detail failed." + s);
            }
        });
    }

    /**
     * Opens the URL the SDK returns with an ACTION_VIEW intent from the context activity; on
     * failure nothing happens.
     */
    public void showForum() {
        GameCenterSDK.getInstance().doGetForumUrl(new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                MARSDK.getInstance().getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
            }

            @Override
            public void onFailure(String s, int i) {

            }
        });
    }

    /**
     * fromUICalled only picks the result code: 27 when true, 29 when false. The SDK's success
     * reply is parsed as an int age and sent back as text, e.g. "18"; a reply that is not a number
     * is sent as "0".
     */
    public void realName(final boolean fromUICalled) {
        Log.d("MARSDK", "begin call oppo real name......");
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                try {
                    Log.d("MARSDK", "oppo real name suc. " + resultMsg);
                    int age = Integer.parseInt(resultMsg);
                    MARSDK.getInstance().onResult(fromUICalled ? 27 : 29, "" + age);
                } catch (Exception e) {
                    e.printStackTrace();
                    MARSDK.getInstance().onResult(fromUICalled ? 27 : 29, "0");
                }
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                Log.d("MARSDK", "oppo real name failed. " + resultMsg + "; code:" + resultCode);
                // Code 1012 sends no result, 1013 shows a toast and ends the process, and every
                // other code reports age "0" like an unparseable reply.
                switch (resultCode) {
                    case 1012:
                        break;
                    case 1013:
                        Toast.makeText(MARSDK.getInstance().getContext(), "实名认证异常", Toast.LENGTH_SHORT).show();
                        MARSDK.getInstance().getContext().finish();
                        System.exit(0);
                        break;
                    default:
                        MARSDK.getInstance().onResult(fromUICalled ? 27 : 29, "0");
                }
            }
        });
    }

    /**
     * The amount passed to PayInfo is the price times 100, e.g. price 6 gives 600; the callback
     * URL comes from the notifyUrl key of the extension JSON.
     */
    public void pay(PayParams payParams) {
        String ext = payParams.getExtension();
        String notifyUrl = null;
        Log.d("MARSDK", "The extension is" + payParams.getExtension());
        PayInfo payInfo = new PayInfo(payParams.getOrderID(), "", payParams.getPrice() * 100);
        payInfo.setProductName(payParams.getProductName());
        payInfo.setProductDesc(payParams.getProductDesc());

        // If the extension is null, not JSON or lacks notifyUrl, the exception is printed and the
        // payment proceeds with a null callback URL.
        try {
            JSONObject jsonObject = new JSONObject(ext);
            notifyUrl = jsonObject.getString("notifyUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("MARSDK", "The extension is " + notifyUrl);
        payInfo.setCallbackUrl(notifyUrl);//支付回调
        GameCenterSDK.getInstance().
                doPay(MARSDK.getInstance().getContext(), payInfo, new ApiCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("MARSDK", "pay success");
                        MARSDK.getInstance().onPayResult(10, "pay success");
                    }

                    @Override
                    public void onFailure(String s, int i) {
                        Log.d("MARSDK", "pay failed." + "code:" + i + ",content:" + s);
                        // Code 1004 is reported as a cancel with pay result 33; every other
                        // failure goes out as result 11 through onResult, carrying the SDK's
                        // message.
                        if (i == 1004) {
                            MARSDK.getInstance().onPayResult(33, "pay cancel");
                            return;
                        }
                        MARSDK.getInstance().onResult(11, s);
                    }
                });
    }

    /**
     * Called by the floating button's click listener as well as directly by callers.
     */
    public void gotoMoreGame() {
        GameCenterSDK.getInstance().jumpLeisureSubject();
    }
}
