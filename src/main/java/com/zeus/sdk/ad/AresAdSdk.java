/*
 * Lazily created, synchronized singleton for ads. init stores the activity, makes a fresh
 * AdController and starts its data load, then sets up the event ads through AdEventHub. Before
 * init, getActivity and getAdController return null.
 */
package com.zeus.sdk.ad;

import android.app.Activity;

import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.control.AdController;
import com.zeus.sdk.ad.events.AdEventHub;
import com.zeus.sdk.tools.LogUtils;

/**
 * 广告模块入口: 持有游戏Activity和唯一的AdController
 */
public class AresAdSdk {
    private static final String TAG = "com.zeus.sdk.ad.AresAdSdk";
    private static AresAdSdk instance;
    private Activity activity;
    private AdController adController;

    private AresAdSdk() {
    }

    public static synchronized AresAdSdk getInstance() {
        if (instance == null) {
            instance = new AresAdSdk();
        }
        return instance;
    }

    /**
     * 创建广告控制器、加载广告配置并注册事件广告(切回、支付、退出等)
     */
    public void init(Activity activity) {
        LogUtils.d(TAG, "init ad sdk");
        this.activity = activity;
        // Each init call replaces the controller, so a reference taken earlier from
        // getAdController still points at the old one.
        adController = new AdController();
        adController.loadAdData();
        new AdEventHub().init(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public AdController getAdController() {
        return adController;
    }

    public void showInterstitial(Activity activity, String scene) {
        adController.showInterstitialAd(activity, scene, false);
    }

    public void closeAd() {
        adController.closeAd(AdType.NONE);
    }
}
