/*
 * Routes the host's requests for banner, native, splash, interstitial and video ads to
 * AdPluginController, after gating each request on network availability and on the checks in
 * AdConfigManager and AdRuleManager. Each show method runs its gate on the calling thread. It then
 * posts the plugin call to the activity's UI thread, where pluginController is checked again
 * because destroy() may have cleared it. Until the fetches started by loadAdData succeed, the
 * gates use the config and rule cached in preferences, or refuse when nothing is cached. Rewarded
 * requests only need the scene to be configured with a ratio above 0, while ordinary requests roll
 * the configured percentage.
 */
package com.zeus.sdk.ad.control;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.control.config.AdConfigManager;
import com.zeus.sdk.ad.control.config.AdRuleManager;
import com.zeus.sdk.ad.plugin.AdPluginController;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.AdDebugLog;
import com.zeus.sdk.ad.tool.AdLifecycle;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

public class AdController {

    private static final String TAG = "com.zeus.sdk.ad.control.AdController";
    /**
     * Set to null by destroy(). Every use checks for null, so calls made after destroy() do
     * nothing.
     */
    private AdPluginController pluginController;
    /**
     * The same instance is handed to configManager, so the controller's own rule checks and the
     * config checks see one loaded rule.
     */
    private final AdRuleManager ruleManager = new AdRuleManager();
    private AdConfigManager configManager;

    public AdController() {
        pluginController = new AdPluginController();
        configManager = new AdConfigManager(ruleManager);
    }

    /**
     * Posts a task that, after 1500 ms, asks for the ad config and then the ad rule from the
     * server. AdLifecycle.init() runs at once on the caller's thread, before that task.
     */
    public void loadAdData() {
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                if (null != configManager) {
                    configManager.loadAdConfig();
                }
                if (null != ruleManager) {
                    ruleManager.loadAdRule();
                }
            }
        }, 1500L);
        AdLifecycle.init();
    }

    /**
     * 展示横幅广告
     *
     * @param activity activity
     * @param position banner的显示位置
     */
    public void showBanner(final Activity activity, final int position, final String eventType) {
        // Without network the request is dropped with only a log entry, and the caller gets no
        // callback.
        if (! PluginTools.isNetworkAvailable()) {
            LogUtils.e(TAG, "Network is unavailable,can't show banner ad.");
            AdDebugLog.error("Network is unavailable,can't show banner ad.");
            return;
        }
        // shouldShowAd draws a fresh random number, so a banner request for the same scene can
        // pass once and fail the next time; a failed draw is silent.
        if (shouldShowAd(AdType.BANNER, eventType)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != pluginController) {
                        pluginController.showBanner(activity, position, eventType);
                    }
                }
            });
        }
    }

    /**
     * 展示原生广告
     *
     * @param activity activity
     * @param eventType event type
     * @param container container
     */
    public void showNativeAd(final Activity activity, final ViewGroup container, final String eventType, final INativeAdListener listener) {
        if (! PluginTools.isNetworkAvailable()) {
            LogUtils.e(TAG, "Network is unavailable,can't show native ad.");
            AdDebugLog.error("Network is unavailable,can't show native ad.");
            // Only the network failure reaches the listener, as code 2004 on the UI thread. A
            // failed ratio draw below returns without calling the listener.
            if (listener != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdError(2004, "Network is unavailable,can't show native ad.");
                    }
                });
            }
            return;
        }
        if (shouldShowAd(AdType.NATIVE, eventType)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != pluginController) {
                        pluginController.showNativeAd(activity, container, eventType, listener);
                    }
                }
            });
        }
    }

    /**
     * @param activity         显示开机广告的Activity
     * @param clz              广告拉起Activity
     * @param container        开机广告展示容器
     * @param eventType        场景标识Id
     * @param splashAdListener 开屏广告展现事件回调接口
     */
    public void showSplashAd(final Activity activity, final Class<Activity> clz, final ViewGroup container, final int eventType, final ISplashAdListener splashAdListener) {
        // Unlike the other show methods, both failure paths here report to the listener through
        // onAdFailed on the UI thread.
        if (! PluginTools.isNetworkAvailable()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != splashAdListener) {
                        splashAdListener.onAdFailed("Network is unavailable,can't show splash ad.");
                    }
                }
            });
            AdDebugLog.error("Network is unavailable,can't show splash ad.");
            return;
        }
        // The ratio is looked up under the fixed scene "splash", and the int eventType only goes
        // to the plugin. For SPLASH, checkRatio gates with allowsAd(false), which skips the
        // payment threshold that the other types apply.
        if (shouldShowAd(AdType.SPLASH, "splash")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != pluginController) {
                        pluginController.showSplashAd(activity, clz, container, eventType, splashAdListener);
                    }
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != splashAdListener) {
                        splashAdListener.onAdFailed("can't show splash ad.");
                    }
                }
            });
        }
    }

    /**
     * 展示插屏广告
     *
     * @param activity  activity
     * @param eventType event type
     * @param isAward   是否是激励广告
     */
    public void showInterstitialAd(final Activity activity, final String eventType, final boolean isAward) {
        String msg;
        // msg is set only on the two rejection branches. The remaining branch returns before
        // AdDebugLog.error, so only rejections reach the debug log.
        if (! PluginTools.isNetworkAvailable()) {
            msg = "Network is unavailable,can't show interstitial ad.";
            LogUtils.e(TAG, msg);
        } else if (AdCallbackType.SHOW_AD.equals(ChannelCallbackHelper.getInstance().getCurrentCallbackType(AdType.INTERSTITIAL))) {
            // A second interstitial is refused while the channel callback state for INTERSTITIAL
            // is SHOW_AD.
            msg = "The interstitial is showing!,can't show interstitial ad again.";
            LogUtils.w(TAG, msg);
        } else {
            // A rewarded interstitial needs only a configured scene with a ratio above 0 and has
            // no random draw. An ordinary one must pass the percentage draw in shouldShowAd.
            if (isAward) {
                if (isEventConfigured(AdType.INTERSTITIAL, eventType)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != pluginController) {
                                pluginController.showAwardInterstitialAd(activity, eventType, isAward);
                            }
                        }
                    });
                }
            } else if (shouldShowAd(AdType.INTERSTITIAL, eventType)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != pluginController) {
                            pluginController.showInterstitialAd(activity, eventType);
                        }
                    }
                });
            }
            // Returning here keeps the show paths out of the error log below.
            return;
        }
        AdDebugLog.error(msg);
    }

    /**
     * 展示原生广告View
     *
     * @param activity  activity
     * @param eventType event type
     * @param x         x
     * @param y         y
     * @param w         w
     * @param h         h
     */
    public void showNativeAdLayout(final Activity activity, final String eventType, final boolean isVideo,
                                   final int x, final int y, final int w, final int h) {
        if (! PluginTools.isNetworkAvailable()) {
            LogUtils.e(TAG, "Network is unavailable,can't show native ad.");
            AdDebugLog.error("Network is unavailable,can't show native ad.");
            return;
        }
        if (shouldShowAd(AdType.NATIVE, eventType)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != pluginController) {
                        // Passes a null listener, so this variant gives the caller no result
                        // callback. x, y, w and h are forwarded unchanged.
                        pluginController.showNativeAdLayout(activity, eventType, isVideo, x, y, w, h, null);
                    }
                }
            });
        }
    }

    /**
     * 原生广告展示回调
     */
    public void onNativeAdShow(View view) {
        // Forwards on the caller's thread without the UI-thread hop that the show methods use.
        LogUtils.d(TAG, "onNativeAdShow");
        AdDebugLog.debug("onNativeAdShow");
        if (pluginController != null) {
            pluginController.onNativeAdShow(view);
        }
    }

    /**
     * 关闭广告
     *
     * @param adType 广告类型
     */
    public void closeAd(final AdType adType) {
        // Uses the activity held by AresAdSdk. If there is none, nothing is closed, but the call
        // is still logged.
        if (AresAdSdk.getInstance().getActivity() != null) {
            AresAdSdk.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != pluginController) {
                        // AdType.NONE reaches the plugin as null.
                        pluginController.closeAd(adType == AdType.NONE ? null : adType);
                    }
                }
            });
        }
        LogUtils.d(TAG, "call close ad:" + adType);
        AdDebugLog.debug("call close ad:" + adType);
    }

    /**
     * 判断当前广告是否需要加载
     *
     * @param adType    广告类型
     * @param eventType 事件类型
     * @return 是否展示广告
     */
    public boolean shouldShowAd(AdType adType, String eventType) {
        // Each call draws a new random number inside checkRatio, so two calls with the same
        // arguments may disagree. Each show method calls it once per request.
        return null != configManager && configManager.checkRatio(adType, eventType);
    }

    /**
     * 判断是否有插屏广告
     */
    @Deprecated
    public boolean hasInterstitial(String eventType) {
        // Uses the configured check rather than the ratio draw, so the answer is steady for a
        // given config and plugin state. The plugin is asked only after the network and config
        // checks pass.
        boolean has = PluginTools.isNetworkAvailable()
                && isEventConfigured(AdType.INTERSTITIAL, eventType)
                && null != pluginController && pluginController.hasInterstitial();
        LogUtils.d(TAG, "hasInterstitial:eventType=" + eventType + ",result=" + has);
        AdDebugLog.debug("hasInterstitial:eventType=" + eventType + ",result=" + has);
        return has;
    }

    /**
     * 判断是否有激励广告
     * @param eventType event type
     * @return 广告类型
     */
    public AdType getAwardAdType(String eventType) {
        AdType adType;
        // Video wins when it is available. An interstitial is offered as the reward only when
        // PluginTools.invokeInterstitial() allows it. For example, with video not loaded and an
        // interstitial configured and loaded, the result is INTERSTITIAL if that fallback is
        // allowed and NONE if it is not.
        if (hasVideo(eventType)) {
            adType = AdType.VIDEO;
        } else if (PluginTools.invokeInterstitial() && hasInterstitial(eventType)) {
            adType = AdType.INTERSTITIAL;
        } else {
            adType = AdType.NONE;
        }
        LogUtils.d(TAG, "hasAwardAd:eventType=" + eventType + ",result=" + adType);
        AdDebugLog.debug("hasAwardAd:eventType=" + eventType + ",result=" + adType);
        return adType;
    }

    /**
     * 展示激励视频
     *
     * @param activity  activity
     * @param eventType event type
     * @param isAward   是否是激励广告
     */
    public void showVideoAd(final Activity activity, final String eventType, final boolean isAward) {
        if (! PluginTools.isNetworkAvailable()) {
            LogUtils.e(TAG, "Network is unavailable,can't show video ad.");
            AdDebugLog.error("Network is unavailable,can't show video ad.");
            return;
        }
        Runnable runnable = null;
        // Rewarded path: with video configured and loaded, the rewarded video is shown. Otherwise,
        // if the interstitial fallback is allowed and the scene is configured for INTERSTITIAL, a
        // rewarded interstitial is shown. Video configured but not loaded and video not configured
        // both reach that same fallback.
        if (isAward) {
            if (isEventConfigured(AdType.VIDEO, eventType)) {
                // hasVideo repeats the network and config checks and then asks the plugin whether
                // a video is ready.
                if (hasVideo(eventType)) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (null != pluginController) {
                                pluginController.showAwardVideoAd(activity, eventType, isAward);
                            }
                        }
                    };
                } else if (PluginTools.invokeInterstitial()) {
                    if (isEventConfigured(AdType.INTERSTITIAL, eventType)) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (null != pluginController) {
                                    pluginController.showAwardInterstitialAd(activity, eventType, isAward);
                                }
                            }
                        };
                    }
                }
            } else if (PluginTools.invokeInterstitial()) {
                if (isEventConfigured(AdType.INTERSTITIAL, eventType)) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (null != pluginController) {
                                pluginController.showAwardInterstitialAd(activity, eventType, isAward);
                            }
                        }
                    };
                }
            }
        } else {
            // A non-rewarded video goes through the percentage draw instead.
            if (shouldShowAd(AdType.VIDEO, eventType)) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (null != pluginController) {
                            pluginController.showVideoAd(activity, eventType);
                        }
                    }
                };
            }
        }
        // runnable stays null when no branch qualifies. Then nothing is shown and no callback
        // fires.
        if (runnable != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * 原生广告点击回调
     */
    public void onNativeAdClick(View view) {
        LogUtils.d(TAG, "onNativeAdClick");
        AdDebugLog.debug("onNativeAdClick");
        if (pluginController != null) {
            pluginController.onNativeAdClick(view);
        }
    }

    /**
     * 是否可以展示广告
     */
    public boolean isAdAllowed() {
        // Goes through updateCanShowAd, so besides answering it stores the result under
        // can_show_ad. The answer includes the play-time and payment thresholds.
        return null != ruleManager && ruleManager.updateCanShowAd();
    }

    /**
     * 判断是否配置了当前的广告及场景
     */
    public boolean isEventConfigured(AdType adType, String eventType) {
        // There is no random draw here. The result is true when the scene exists for INTERSTITIAL
        // or VIDEO with a ratio above 0; any other type gives false.
        return null != configManager && configManager.isEventConfigured(adType, eventType);
    }

    /**
     * 隐藏广告
     */
    public void hideNativeAd() {
        LogUtils.d(TAG, "hideNativeAd");
        AdDebugLog.debug("hideNativeAd");
        if (pluginController != null) {
            // Runs via PluginTools.post; destroy() may clear pluginController before it runs.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (null != pluginController) {
                        pluginController.hideNativeAd();
                    }
                }
            });
        }
    }

    /**
     * 判断是否有视频广告
     */
    @Deprecated
    public boolean hasVideo(String eventType) {
        boolean has = PluginTools.isNetworkAvailable()
                && isEventConfigured(AdType.VIDEO, eventType)
                && null != pluginController && pluginController.hasVideo()
                ;
        LogUtils.d(TAG, "hasVideo:eventType=" + eventType + ",result=" + has);
        AdDebugLog.debug("hasVideo:eventType=" + eventType + ",result=" + has);
        return has;
    }

    /**
     * 销毁广告加载器
     */
    public void destroy() {
        // Nothing in this class recreates pluginController, so after this call every show, hide
        // and has-query does nothing or returns false for the life of the controller.
        if (pluginController != null) {
            pluginController.destroy();
        }
        pluginController = null;
    }

    /**
     * 判断是否有原生广告
     */
    @Deprecated
    public boolean hasNative(String eventType) {
        // Unlike hasVideo and hasInterstitial, this uses shouldShowAd, so it consumes a percentage
        // draw and can answer differently for the same scene.
        boolean has = PluginTools.isNetworkAvailable()
                && shouldShowAd(AdType.NATIVE, eventType)
                && null != pluginController && pluginController.hasNative()
                ;
        LogUtils.d(TAG, "hasNative:eventType=" + eventType + ",result=" + has);
        AdDebugLog.debug("hasNative:eventType=" + eventType + ",result=" + has);
        return has;
    }


}
