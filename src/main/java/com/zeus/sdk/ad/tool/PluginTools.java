/*
 * Gives the ad module a small set of static entry points into the SDK core. Each method forwards
 * to AresSDK, SdkConfig, RequestManager, UrlBuilder, InnerTools or AdPrefs, so ad code depends on
 * this class rather than on those. The only state held here is the gotoMarket flag.
 */
package com.zeus.sdk.ad.tool;

import android.app.Application;

import com.android.volley.Request;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.base.IActivityCallback;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.net.RequestManager;
import com.zeus.sdk.net.UrlBuilder;
import com.zeus.sdk.param.SDKParams;
import com.zeus.sdk.tools.InnerTools;

/**
 * 广告模块与SDK核心之间的桥接
 */
public class PluginTools {
    /**
     * 广告插件在点击跳转应用市场时置位，切回时不算作从后台返回
     */
    private static volatile boolean gotoMarket = false;

    public static void setActivityCallback(IActivityCallback callback) {
        AresSDK.getInstance().setActivityCallback(callback);
    }

    public static <T> void sendRequest(Request<T> request) {
        RequestManager.getInstance().addRequest(request);
    }

    public static void post(Runnable runnable) {
        AresSDK.getInstance().runOnMainThread(runnable, 0L);
    }

    public static void post(Runnable runnable, long delayMillis) {
        AresSDK.getInstance().runOnMainThread(runnable, delayMillis);
    }

    public static boolean isNetworkAvailable() {
        return InnerTools.isNetworkAvailable();
    }

    public static boolean isNeedPackage() {
        return SdkConfig.isNeedPackage();
    }

    public static String getAresAppKey() {
        return SdkConfig.getAppKey();
    }

    /**
     * The channel is an int that is turned into text, so a channel of 25 becomes "25".
     */
    public static String getChannel() {
        return String.valueOf(SdkConfig.getChannel());
    }

    public static String fixUrl(String path) {
        return UrlBuilder.buildUrl(path);
    }

    public static int getAmount() {
        return SdkConfig.getPayAmount();
    }

    public static void setAmount(int amount) {
        SdkConfig.recordPayAmount(amount);
    }

    public static boolean isIncludeAd() {
        return SdkConfig.isAddAd();
    }

    public static Application getApplication() {
        return AresSDK.getInstance().getApplication();
    }

    /**
     * Only the exact lowercase value "landscape" counts; a null or differently cased orientation
     * gives false, since equals is called on the literal.
     */
    public static boolean isLandscape() {
        return "landscape".equals(SdkConfig.getGameOrientation());
    }

    /**
     * 激励视频无填充时是否以插屏代替
     */
    public static boolean invokeInterstitial() {
        // Needs params present, the key present and its value exactly "true"; "TRUE", " true" or a
        // missing key all give false.
        SDKParams params = SdkConfig.getSdkParams();
        return params != null && params.contains("ZEUS_AD_INVOKE_INTERSTITIAL")
                && "true".equals(params.getString("ZEUS_AD_INVOKE_INTERSTITIAL"));
    }

    public static String getFromPref(String key) {
        return AdPrefs.getString(key);
    }

    public static void saveToPref(String key, String value) {
        AdPrefs.putString(key, value);
    }

    /**
     * @return 宿主保存的位置JSON(province/city/code)，没有时为""
     */
    public static String getLocation() {
        // Reads the "location" key from the same store that getFromPref and saveToPref use, so
        // saving under that key through saveToPref changes what this returns.
        return AdPrefs.getString("location");
    }

    public static boolean isGotoMarket() {
        return gotoMarket;
    }

    /**
     * volatile makes a write from one thread visible to a later isGotoMarket call on another;
     * nothing in this class clears the flag, so it stays set until a caller passes false.
     */
    public static void setGotoMarket(boolean gotoMarket) {
        PluginTools.gotoMarket = gotoMarket;
    }
}
