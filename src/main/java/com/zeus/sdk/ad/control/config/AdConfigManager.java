/*
 * Decides, for each ad type and scene, whether an ad may be shown, using an ad config that is
 * fetched from the server and cached in preferences under ad_config. Both checks first ask the
 * shared AdRuleManager. They then restore the config from preferences if the in-memory copy is
 * null, and scan the scene list for the type. checkRatio turns the scene's ratio into a percentage
 * draw, while isEventConfigured only asks whether the scene exists with a ratio above 0.
 * loadAdConfig replaces the in-memory and cached config on success and may schedule one delayed
 * reload on failure.
 */
package com.zeus.sdk.ad.control.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.config.AdConfigLoader;
import com.zeus.sdk.ad.config.HttpCallback;
import com.zeus.sdk.ad.module.AdConfig;
import com.zeus.sdk.ad.tool.AdDebugLog;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

import java.util.List;
import java.util.Random;

public class AdConfigManager {

    private static final String TAG = "com.zeus.sdk.ad.control.config.AdConfigManager";
    private Random random;
    private AdConfig config;
    /**
     * Static, so the count is shared by every instance in the process, and no code here resets it
     * after a success.
     */
    private static int retryCount = 0;
    private AdRuleManager ruleManager;

    public AdConfigManager(AdRuleManager adRuleManager) {
        this.ruleManager = adRuleManager;
        initRandom();
    }

    private void scheduleRetry() {
        retryCount++;
        // Only the first failure in the process schedules a reload, 30 seconds later. Each later
        // failure only raises the counter.
        if (retryCount > 1) return;

        long interval = 60 * 1000;
        switch (retryCount) {
            case 1:
                interval = 30 * 1000;
                break;
            case 2:
                interval = 60 * 1000;
                break;
            case 3:
                interval = 120 * 1000;
                break;
            case 4:
                interval = 240 * 1000;
                break;
            default:
                break;
        }

        // The delayed reload runs only if config is still null, so a config restored from
        // preferences or loaded in the meantime skips it.
        AresSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (config == null) {
                    loadAdConfig();
                }
            }
        }, interval);
    }

    public void initRandom() {
        random = new Random();
    }

    /**
     * 判断是否需要展示广告
     *
     * @param adType    广告类型
     * @param eventType 事件类型
     * @return 是否需要展示广告
     */
    public boolean checkRatio(AdType adType, String eventType) {
        // SPLASH is gated by allowsAd(false), which checks play time but ignores payment. The
        // other types use updateCanShowAd, which checks both and records the result in
        // preferences.
        if (null == ruleManager || (adType == AdType.SPLASH ? !ruleManager.allowsAd(false) : !ruleManager.updateCanShowAd())) {
            return false;
        }
        if (adType == null) {
            return false;
        }
        if (TextUtils.isEmpty(eventType)) {
            return false;
        }
        // Restoring lazily from the cached JSON lets decisions work before this run's network
        // fetch has finished.
        if (null == config) {
            String json = PluginTools.getFromPref("ad_config");
            if (! TextUtils.isEmpty(json)) {
                config = JSON.parseObject(json, AdConfig.class);
            }
        }
        if (null == config) {
            LogUtils.d(TAG, "ad config is null");
            return false;
        }
        if (null == config.getData()) {
            LogUtils.d(TAG, "no ad config");
            return false;
        }
        AdConfig.Config data = config.getData();
        List<AdConfig.Config.EventType> eventTypes = null;
        switch (adType) {
            case SPLASH:
                eventTypes = data.getSplash();
                break;
            case BANNER:
                eventTypes = data.getBanner();
                break;
            case INTERSTITIAL:
                eventTypes = data.getInterstitial();
                break;
            case NATIVE:
                // NATIVE ads are configured under the stream list.
                eventTypes = data.getStream();
                break;
            case VIDEO:
                eventTypes = data.getVideo();
                break;
            default:
                break;
        }
        boolean show = false;
        boolean find = false;
        if (null != eventTypes && eventTypes.size() > 0) {
            for (AdConfig.Config.EventType et : eventTypes) {
                // Only the first entry whose scene matches counts. The ratio acts as a percentage:
                // nextInt(100) gives 0 to 99, so a ratio of 30 passes for draws 0 to 29, about 30%
                // of calls. A ratio of 0 never passes, and 100 or more always passes.
                if (eventType.equals(et.getSence())) {
                    find = true;
                    show = random.nextInt(100) <
                            et.getRatio();
                    break;
                }
            }
        }
        if (! find) {
            String msg = "未配置类型:广告类型=" + adType + ",场景=" + eventType;
            LogUtils.e(TAG, msg);
            AdDebugLog.error(msg);
        }

        return show;
    }

    public void loadAdConfig() {
        // When isNeedPackage() is true or the network is down, there is no fetch and no retry, and
        // the cached config keeps serving.
        if (PluginTools.isNeedPackage()) {
            return;
        }
        if (! PluginTools.isNetworkAvailable()) {
            return;
        }
        String tmpChannel = PluginTools.getChannel();
        LogUtils.d(TAG, "load " + tmpChannel + " channel ad config");
        String url = PluginTools.fixUrl("/client/channel/loadAdConf")
                + "?appKey=" + PluginTools.getAresAppKey()
                + "&channel=" + PluginTools.getChannel();
        AdConfigLoader.loadAdConfig(url, new HttpCallback<AdConfig>() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e(TAG, "load ad config failed,code=" + code + ", msg=" + msg);
                scheduleRetry();
            }

            @Override
            public void onSuccess(AdConfig adConfig) {
                // Kept in memory and also as JSON under ad_config, the key that checkRatio and
                // isEventConfigured restore from.
                config = adConfig;
                String json = JSON.toJSON(adConfig).toString();
                LogUtils.d(TAG, "load ad config success:" + json);
                PluginTools.saveToPref("ad_config", json);
            }
        });
    }

    /**
     * 判断是否配置了当前的广告及场景
     */
    public boolean isEventConfigured(AdType adType, String eventType) {
        // allowsAd(true) ignores play time and payment, so a scene counts as configured whenever
        // ads are included and a rule with data exists, even if the rule turns ads off.
        if (null == ruleManager || !ruleManager.allowsAd(true)) {
            return false;
        }
        if (adType == null) {
            return false;
        }
        if (TextUtils.isEmpty(eventType)) {
            return false;
        }
        if (null == config) {
            String json = PluginTools.getFromPref("ad_config");
            if (! TextUtils.isEmpty(json)) {
                config = JSON.parseObject(json, AdConfig.class);
            }
        }
        if (null == config) {
            LogUtils.d(TAG, "ad config is null");
            return false;
        }
        if (null == config.getData()) {
            LogUtils.d(TAG, "no ad config");
            return false;
        }
        AdConfig.Config data = config.getData();
        List<AdConfig.Config.EventType> eventTypes = null;
        // Only the INTERSTITIAL and VIDEO lists are consulted. Any other type ends with find false
        // and an error log.
        switch (adType) {
            case INTERSTITIAL:
                eventTypes = data.getInterstitial();
                break;
            case VIDEO:
                eventTypes = data.getVideo();
                break;
            default:
                break;
        }
        boolean find = false;
        if (null != eventTypes && eventTypes.size() > 0) {
            for (AdConfig.Config.EventType et : eventTypes) {
                if (eventType.equals(et.getSence()) && et.getRatio() > 0) {
                    find = true;
                    break;
                }
            }
        }
        if (! find) {
            String msg = "未配置类型:广告类型=" + adType + ",场景=" + eventType;
            LogUtils.e(TAG, msg);
            AdDebugLog.error(msg);
        }

        return find;
    }
}
