/*
 * Implements IAd with no behavior: every has query returns false and every other method returns at
 * once without touching its arguments.
 */
package com.zeus.sdk.ad.plugin.empty;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.IAd;

public class NoOpAd implements IAd {
    @Override
    public boolean hasInterstitial() {
        return false;
    }

    @Override
    public boolean hasNative() {
        return false;
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void showBannerAd(Activity activity, ViewGroup container, String scene, boolean useCache) {

    }

    @Override
    public void showVideoAd(Activity activity, ViewGroup container, String scene, boolean useCache) {

    }

    @Override
    public void showInterstitialAd(Activity activity, String scene, boolean useCache) {

    }

    /**
     * The native ad listener passed in is never called, so a caller waiting for a native ad result
     * through it gets no callback.
     */
    @Override
    public void showNativeAd(Activity activity, ViewGroup container, String adType, boolean useCache, INativeAdListener adListener) {

    }

    @Override
    public void hideNativeAd() {

    }

    @Override
    public void onNativeAdShow(View adView) {

    }

    @Override
    public void onNativeAdClick(View adView) {

    }

    /**
     * adListener is never invoked and nothing opens gameEntryActivity here, so a splash flow that
     * continues only from the listener's callbacks will not move on with this implementation.
     */
    @Override
    public void showSplashAd(Activity activity, Class<Activity> gameEntryActivity, ViewGroup container, int allowJumpTime, ISplashAdListener adListener) {

    }

    @Override
    public void closeAd(AdType adType) {

    }
}
