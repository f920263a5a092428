/*
 * Keeps the ad module's local values in one private SharedPreferences file, opened through the
 * application that PluginTools returns, so every call needs that application to exist first.
 * Strings default to empty and the start time to 0. The orientation mode is not stored here at
 * all; it comes from the developer params held by SdkConfig.
 */
package com.zeus.sdk.ad.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.param.SDKParams;

/**
 * 广告模块的本地存储: 缓存的配置与规则、首次启动时间、宿主写入的位置信息
 */
public class AdPrefs {
    private static final String PREF_NAME = "zeus_ad_prefs";
    private static final String KEY_START_TIME = "start_time";

    private static SharedPreferences prefs() {
        return PluginTools.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的值，没有时为""
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * @return 首次启动时间(ms)，没有时为0
     */
    public static long getStartTime() {
        return prefs().getLong(KEY_START_TIME, 0L);
    }

    /**
     * Package-private, so only code in this package can record the start time; apply() writes
     * asynchronously.
     */
    static void putStartTime(long time) {
        prefs().edit().putLong(KEY_START_TIME, time).apply();
    }

    /**
     * 横屏游戏切回时的广告时机: 1 表示积攒到横屏后再展示
     *
     * @return 参数ZEUS_AD_ORIENTATION_MODE，未配置或非数字时为0
     */
    public static int getOrientationMode() {
        SDKParams params = SdkConfig.getSdkParams();
        return params == null ? 0 : params.getInt("ZEUS_AD_ORIENTATION_MODE");
    }
}
