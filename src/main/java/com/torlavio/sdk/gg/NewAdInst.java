/*
 * Ad instance base that tags each AdInst with a numeric ad type and the area code it was loaded
 * with, then reports each status change to MARSDK as a JSON string. doInit must run before status
 * callbacks for the type to be set, and doLoad supplies the area code; subclasses then call
 * onAdStatusCallBack with AdStatus codes.
 */
package com.torlavio.sdk.gg;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告实现
 */
public class NewAdInst extends AdInst {

    /**
     * AdSource type computed from the inherited type in doInit; it is 0, the unknown type, before
     * then.
     */
    protected int aType;
    protected String adCode;
    /**
     * Reported as -1 unless a subclass assigns it; nothing in this class does.
     */
    protected int adSource = -1;
    protected int adStatus = -1;

    @Override
    protected void doInit() {
        super.doInit();
        aType = showType();
    }

    @Override
    protected void doLoad(String areaCode) {
        super.doLoad(areaCode);
        adCode = areaCode;
    }

    public void logi(String tag, String msg) {
        Log.i("MARSDK-AD", tag + " -- " + msg);
    }

    public void logd(String tag, String msg) {
        Log.d("MARSDK-AD", tag + " -- " + msg);
    }

    public void logw(String tag, String msg) {
        Log.w("MARSDK-AD", tag + " -- " + msg);
    }

    public void logw(String tag, String msg, Throwable tr) {
        Log.w("MARSDK-AD", tag + " -- " + msg, tr);
    }

    public void loge(String tag, String msg) {
        Log.e("MARSDK-AD", tag + " -- " + msg);
    }

    public void loge(String tag, String msg, Throwable tr) {
        Log.e("MARSDK-AD", tag + " -- " + msg, tr);
    }


    /**
     * 常用的回调：把广告状态以 JSON 形式通知 MARSDK
     */
    protected void onAdStatusCallBack(int status, String errorMsg) {
        // The status doubles as the result code passed to MARSDK.onResult, e.g. AD_REWARD on a
        // video ad sends 508 with adType 4 and adSource -1 in the JSON. A null errorMsg leaves out
        // the error key, since JSONObject.put removes a name given a null value.
        adStatus = status;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adCode", adCode);
            jsonObject.put("adSource", adSource);
            jsonObject.put("adType", aType);
            jsonObject.put("adStatus", adStatus);
            jsonObject.put("error", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MARSDK.getInstance().onResult(adStatus, jsonObject.toString());
    }

    /**
     * Types with no case below stay AD_TYPE_UNKNOW (0); every banner variant collapses to 2 and
     * every interstitial variant to 3.
     */
    private int showType() {
        int adType = AdSource.AD_TYPE_UNKNOW;
        switch (type) {
            case splash:
                adType = AdSource.AD_TYPE_SPLASH;
                break;
            case banner:
            case nativeBanner:
            case nativeTmpBanner:
                adType = AdSource.AD_TYPE_BANNER;
                break;
            case inters:
            case intersVideo:
            case nativeInters:
            case nativeTmpInters:
                adType = AdSource.AD_TYPE_INTERSTITIAL;
                break;
            case video:
                adType = AdSource.AD_TYPE_VIDEO;
                break;
            case nativeBig:
            case nativeTmpBig:
                adType = AdSource.AD_TYPE_NATIVE;
                break;
            case floatIcon:
                adType = AdSource.AD_TYPE_FLOAT_ICON;
                break;
        }
        return adType;
    }


    public class AdSource {
        // AD类型
        public static final int AD_TYPE_UNKNOW = 0;
        /**
         * Values sent as adType in the status JSON.
         */
        public static final int AD_TYPE_SPLASH = 1;
        public static final int AD_TYPE_BANNER = 2;
        public static final int AD_TYPE_INTERSTITIAL = 3;
        public static final int AD_TYPE_VIDEO = 4;
        public static final int AD_TYPE_NATIVE = 5;
        public static final int AD_TYPE_FLOAT_ICON = 6;
    }

    public class AdStatus {
        // AD状态
        public static final int AD_LOAD = 500;
        public static final int AD_LOAD_S = 501;
        public static final int AD_LOAD_F = 502;
        public static final int AD_SHOW = 503;
        public static final int AD_SHOW_S = 504;
        public static final int AD_SHOW_F = 505;
        public static final int AD_CLICK = 506;
        public static final int AD_CLOSE = 507;
        public static final int AD_REWARD = 508;
        public static final int AD_SKIP = 509;
    }
}
