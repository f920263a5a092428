/*
 * Central singleton the game talks to. init, called from the game activity's onCreate, keeps the
 * activity and its Application. It then sets up config, networking, user, pay and analytics in
 * that order, adding the ad module only when SdkConfig.isAddAd is true. Modules join lifecycle
 * forwarding by registering an IActivityCallback, and each forwarded lifecycle method walks that
 * list in registration order. Results flow the other way through onResult, onLoginResult and
 * onLogout to the listeners AresPlatform holds, which are looked up at call time.
 */
package com.zeus.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.base.AresLoginListener;
import com.zeus.sdk.base.AresPayListener;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.base.IActivityCallback;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.net.RequestManager;
import com.zeus.sdk.plugin.AnalyticsManager;
import com.zeus.sdk.plugin.PayManager;
import com.zeus.sdk.plugin.UserManager;
import com.zeus.sdk.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK核心入口：初始化各模块，转发游戏Activity的生命周期，并把结果交给游戏的监听器
 */
public class AresSDK {
    private static final String TAG = "AresSDK";
    /**
     * Created lazily by getInstance and never reset afterwards.
     */
    private static AresSDK instance;
    private Activity context;
    private Application application;
    /**
     * Bound to the main looper when the instance is built, so runOnMainThread posts there
     * whichever thread calls it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only grows: setActivityCallback appends and nothing removes, so a callback added twice
     * receives every event twice.
     */
    private final List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();

    private AresSDK() {
    }

    public static AresSDK getInstance() {
        if (instance == null) {
            instance = new AresSDK();
        }
        return instance;
    }

    /**
     * 在游戏Activity的onCreate中调用
     */
    public void init(Activity activity) {
        this.context = activity;
        this.application = activity.getApplication();
        // Config is set up before the managers, and the isAddAd check below reads it.
        SdkConfig.init(activity);
        RequestManager.getInstance().initialize(application.getApplicationContext());
        UserManager.getInstance().init();
        PayManager.getInstance().init();
        AnalyticsManager.getInstance().init();
        // With ads off, AresAdSdk is never set up here, so its getAdController stays null.
        if (SdkConfig.isAddAd()) {
            AresAdSdk.getInstance().init(activity);
        }
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * init之前为null
     */
    public Context getApplicationContext() {
        return application;
    }

    /**
     * Always posts, even with a delay of 0, so the runnable runs on a later main-loop turn and
     * never inline in the caller.
     */
    public void runOnMainThread(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void setActivityCallback(IActivityCallback callback) {
        activityCallbacks.add(callback);
    }

    /**
     * 支付等结果，交给游戏的支付监听
     */
    public void onResult(int code, String msg) {
        LogUtils.d(TAG, "onResult code:" + code + " msg:" + msg);
        // The listener is fetched on each call, so one set after init still gets results; when
        // none is set, the result is only logged.
        AresPayListener listener = AresPlatform.getInstance().getPayListener();
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String username, String uid, String extra) {
        LogUtils.d(TAG, "onLoginResult username:" + username + " uid:" + uid);
        AresLoginListener listener = AresPlatform.getInstance().getLoginListener();
        if (listener != null) {
            listener.onLoginResult(username, uid, extra);
        }
    }

    public void onLogout() {
        LogUtils.d(TAG, "onLogout");
        AresLoginListener listener = AresPlatform.getInstance().getLoginListener();
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onCreate() {
        // Callbacks run in registration order. A callback must not register another while this
        // loop runs, because the ArrayList iterator would then throw
        // ConcurrentModificationException; the same holds for every forwarding method below.
        for (IActivityCallback callback : activityCallbacks) {
            callback.onCreate();
        }
    }

    public void onStart() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onStart();
        }
    }

    public void onRestart() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onRestart();
        }
    }

    public void onResume() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onConfigurationChanged(configuration);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
