/*
 * Contract an ad plugin fulfils. AdPluginController is its caller here: it passes a container it
 * owns for banners and native layouts, null for videos, and true for every useCache.
 * hasInterstitial, hasNative and hasVideo are returned unchanged by AdPluginController's matching
 * methods.
 */
package com.zeus.sdk.ad.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;

/**
 * 广告插件接口(插件类型3)，广告插件通过ChannelCallbackHelper上报展示与关闭
 */
public interface IAd {
    boolean hasInterstitial();

    boolean hasNative();

    boolean hasVideo();

    void init();

    void exit();

    void showBannerAd(Activity activity, ViewGroup container, String scene, boolean useCache);

    void showVideoAd(Activity activity, ViewGroup container, String scene, boolean useCache);

    void showInterstitialAd(Activity activity, String scene, boolean useCache);

    void showNativeAd(Activity activity, ViewGroup container, String adType, boolean useCache, INativeAdListener adListener);

    void hideNativeAd();

    void onNativeAdShow(View adView);

    void onNativeAdClick(View adView);

    /**
     * AdPluginController passes the entry activity class, the container and allowJumpTime through
     * unchanged.
     */
    void showSplashAd(Activity activity, Class<Activity> gameEntryActivity, ViewGroup container, int allowJumpTime, ISplashAdListener adListener);

    /**
     * @param adType 要关闭的类型，null 表示全部
     */
    void closeAd(AdType adType);
}
