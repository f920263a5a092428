/*
 * Singleton that ad plugins report to. onCallback records the last show or close report for each
 * ad type, and raises the static sAdState flag when an interstitial or video is shown.
 * getCurrentCallbackType reads the record back; both methods are synchronized on the instance.
 * Nothing in this class clears sAdState or the recorded types.
 */
package com.zeus.sdk.ad.plugin;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.tools.LogUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * 广告插件上报回调的入口，记录每种广告最近一次的回调类型
 */
public class ChannelCallbackHelper {
    private static final String TAG = "com.zeus.sdk.ad.plugin.ChannelCallbackHelper";
    private static ChannelCallbackHelper instance;
    /**
     * 插屏、视频广告展示后置位，SwitchInAdController在onStop时读取并清除，广告页面不算切到后台
     */
    public static boolean sAdState = false;
    /**
     * EnumMap keeps one entry per AdType, and each report overwrites the previous one.
     */
    private final Map<AdType, AdCallbackType> callbackTypes = new EnumMap<AdType, AdCallbackType>(AdType.class);

    private ChannelCallbackHelper() {
    }

    public static synchronized ChannelCallbackHelper getInstance() {
        if (instance == null) {
            instance = new ChannelCallbackHelper();
        }
        return instance;
    }

    /**
     * @return 该类型最近一次上报的回调，未上报时为null
     */
    public synchronized AdCallbackType getCurrentCallbackType(AdType type) {
        return callbackTypes.get(type);
    }

    /**
     * 广告插件上报回调
     */
    public synchronized void onCallback(AdType type, AdCallbackType callbackType) {
        LogUtils.d(TAG, "onCallback:type=" + type + ",callbackType=" + callbackType);
        callbackTypes.put(type, callbackType);
        // Example: (BANNER, SHOW_AD) is recorded but leaves the flag as it is, and (VIDEO,
        // CLOSE_AD) records the close without lowering a flag already set.
        if (callbackType == AdCallbackType.SHOW_AD && (type == AdType.INTERSTITIAL || type == AdType.VIDEO)) {
            sAdState = true;
        }
    }
}
