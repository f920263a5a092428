/*
 * Wraps one IAd plugin chosen at construction and forwards each show, query and close call to it;
 * every call that takes useCache passes true. For banners and native layouts it adds a fresh
 * FrameLayout to the activity's content view, removing the previous one first, so at most one of
 * each is attached. Two fields remember these containers so closeAd and destroy can take them off
 * again. Native ads shown in a caller's container are not tracked and stay where the caller put
 * them.
 */
package com.zeus.sdk.ad.plugin;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.empty.NoOpAd;
import com.zeus.sdk.plugin.PluginManager;
import com.zeus.sdk.tools.LogUtils;

/**
 * Drives the type-3 ad plugin (NoOpAd when none is configured). Banner and native-layout ads get a
 * container of their own on the activity's content view; closeAd removes it again.
 */
public class AdPluginController {
    private static final String TAG = "com.zeus.sdk.ad.plugin.AdPluginController";
    private IAd plugin;
    private FrameLayout bannerContainer;
    private FrameLayout nativeContainer;

    public AdPluginController() {
        // PluginManager's type 3 entry must implement IAd or this cast throws ClassCastException;
        // a null result falls back to NoOpAd, so plugin is never null afterwards.
        plugin = (IAd) PluginManager.getInstance().getPlugin(3);
        if (plugin == null) {
            plugin = new NoOpAd();
        }
        LogUtils.d(TAG, "ad plugin:" + plugin.getClass().getName());
        // Each new controller sets up its plugin once, here.
        plugin.init();
    }

    /**
     * @param position Gravity.TOP 或 Gravity.BOTTOM
     */
    public void showBanner(Activity activity, int position, String scene) {
        // Removing the previous container first keeps repeated calls from stacking banners on the
        // content view.
        detach(bannerContainer);
        bannerContainer = new FrameLayout(activity);
        // Full width, height of the ad, and the caller's gravity decides top or bottom inside the
        // content FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, position);
        // Added as the last child, so it draws above the game's views.
        getContent(activity).addView(bannerContainer, params);
        plugin.showBannerAd(activity, bannerContainer, scene, true);
    }

    public void showNativeAd(Activity activity, ViewGroup container, String scene, INativeAdListener listener) {
        plugin.showNativeAd(activity, container, scene, true, listener);
    }

    /**
     * 在内容区 (x, y) 处放一个 w x h 的容器展示原生广告
     */
    public void showNativeAdLayout(Activity activity, String scene, boolean isVideo,
                                   int x, int y, int w, int h, INativeAdListener listener) {
        LogUtils.d(TAG, "showNativeAdLayout:scene=" + scene + ",isVideo=" + isVideo);
        detach(nativeContainer);
        nativeContainer = new FrameLayout(activity);
        // Anchored top-left with margins, so the box sits x pixels right and y pixels down from
        // the content's corner. For example, x=20, y=100, w=300, h=250 gives a 300 by 250 pixel
        // box starting at (20, 100).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.LEFT | Gravity.TOP);
        params.leftMargin = x;
        params.topMargin = y;
        getContent(activity).addView(nativeContainer, params);
        plugin.showNativeAd(activity, nativeContainer, scene, true, listener);
    }

    public void showSplashAd(Activity activity, Class<Activity> clz, ViewGroup container, int jump, ISplashAdListener listener) {
        plugin.showSplashAd(activity, clz, container, jump, listener);
    }

    public void showInterstitialAd(Activity activity, String scene) {
        plugin.showInterstitialAd(activity, scene, true);
    }

    public void showAwardInterstitialAd(Activity activity, String scene, boolean isAward) {
        LogUtils.d(TAG, "showAwardInterstitialAd:scene=" + scene + ",isAward=" + isAward);
        plugin.showInterstitialAd(activity, scene, true);
    }

    public void showVideoAd(Activity activity, String scene) {
        // Video ads get no container from this class.
        plugin.showVideoAd(activity, null, scene, true);
    }

    public void showAwardVideoAd(Activity activity, String scene, boolean isAward) {
        LogUtils.d(TAG, "showAwardVideoAd:scene=" + scene + ",isAward=" + isAward);
        plugin.showVideoAd(activity, null, scene, true);
    }

    public boolean hasInterstitial() {
        return plugin.hasInterstitial();
    }

    public boolean hasVideo() {
        return plugin.hasVideo();
    }

    public boolean hasNative() {
        return plugin.hasNative();
    }

    public void onNativeAdShow(View view) {
        plugin.onNativeAdShow(view);
    }

    public void onNativeAdClick(View view) {
        plugin.onNativeAdClick(view);
    }

    public void hideNativeAd() {
        plugin.hideNativeAd();
    }

    /**
     * @param adType 要关闭的类型，null 表示全部
     */
    public void closeAd(AdType adType) {
        // The plugin is told first, then the containers matching the type are removed; any other
        // type, NONE included, leaves both containers attached.
        plugin.closeAd(adType);
        if (adType == null || adType == AdType.BANNER) {
            detach(bannerContainer);
            bannerContainer = null;
        }
        if (adType == null || adType == AdType.NATIVE) {
            detach(nativeContainer);
            nativeContainer = null;
        }
    }

    public void destroy() {
        // Closing everything before exit takes both containers off the content view.
        closeAd(null);
        plugin.exit();
    }

    /**
     * Assumes the content view is a FrameLayout; any other ViewGroup would throw
     * ClassCastException here.
     */
    private static FrameLayout getContent(Activity activity) {
        return (FrameLayout) activity.findViewById(android.R.id.content);
    }

    private static void detach(View view) {
        // No-op for null or for a view with no ViewGroup parent, so it can run before anything has
        // been shown.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
