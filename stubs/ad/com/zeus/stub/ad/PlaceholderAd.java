/*
 * Shows a coloured TextView reading AD in the given container for banner, native and splash ads.
 * Interstitial and video ads get a non-cancelable dialog that closes on a tap. Each show first
 * closes the same type, then reports SHOW_AD, and closeAd reports CLOSE_AD for each type it
 * removed. The fill checks return true only between init and exit.
 */
package com.zeus.stub.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.plugin.IAd;
import com.zeus.sdk.tools.LogUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for an ad network's SDK (the type-3 IAd plugin a channel package brings). Instead of a
 * network's ads it shows a placeholder: a solid coloured view with the word AD, in the container
 * for banner, native and splash, in a dialog for interstitial and video (a tap closes it). It
 * reports SHOW_AD and CLOSE_AD to ChannelCallbackHelper and has fills once init() ran. No network.
 */
public class PlaceholderAd implements IAd {
    private static final String TAG = "PlaceholderAd";
    /** 开屏占位展示多久后拉起游戏入口Activity */
    private static final long SPLASH_MILLIS = 2000L;
    /** 每种广告一个颜色, 按AdType顺序: 开屏、横幅、插屏、原生、视频 */
    private static final int[] COLOURS = {0xFF6A1B9A, 0xFF1565C0, 0xFFC62828, 0xFF2E7D32, 0xFFEF6C00};
    private final Map<AdType, View> views = new EnumMap<AdType, View>(AdType.class);
    private final Map<AdType, Dialog> dialogs = new EnumMap<AdType, Dialog>(AdType.class);
    private boolean ready;

    @Override
    public boolean hasInterstitial() {
        return ready;
    }

    @Override
    public boolean hasNative() {
        return ready;
    }

    @Override
    public boolean hasVideo() {
        return ready;
    }

    @Override
    public void init() {
        ready = true;
    }

    @Override
    public void exit() {
        closeAd(null);
        ready = false;
    }

    @Override
    public void showBannerAd(Activity activity, ViewGroup container, String scene, boolean useCache) {
        showInContainer(AdType.BANNER, container);
    }

    @Override
    public void showVideoAd(Activity activity, ViewGroup container, String scene, boolean useCache) {
        showInDialog(activity, AdType.VIDEO);
    }

    @Override
    public void showInterstitialAd(Activity activity, String scene, boolean useCache) {
        showInDialog(activity, AdType.INTERSTITIAL);
    }

    @Override
    public void showNativeAd(Activity activity, ViewGroup container, String adType, boolean useCache, INativeAdListener adListener) {
        showInContainer(AdType.NATIVE, container);
    }

    @Override
    public void hideNativeAd() {
        View view = views.get(AdType.NATIVE);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNativeAdShow(View adView) {
        LogUtils.d(TAG, "native ad impression");
    }

    @Override
    public void onNativeAdClick(View adView) {
        LogUtils.d(TAG, "native ad click");
    }

    @Override
    public void showSplashAd(final Activity activity, final Class<Activity> gameEntryActivity, ViewGroup container, int allowJumpTime, ISplashAdListener adListener) {
        showInContainer(AdType.SPLASH, container);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                closeAd(AdType.SPLASH);
                activity.startActivity(new Intent(activity, gameEntryActivity));
            }
        }, SPLASH_MILLIS);
    }

    /**
     * @param adType 要关闭的类型，null 表示全部
     */
    @Override
    public void closeAd(AdType adType) {
        for (AdType type : AdType.values()) {
            if (adType != null && adType != type) {
                continue;
            }
            View view = views.remove(type);
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            Dialog dialog = dialogs.remove(type);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (view != null || dialog != null) {
                ChannelCallbackHelper.getInstance().onCallback(type, AdCallbackType.CLOSE_AD);
            }
        }
    }

    private void showInContainer(AdType type, ViewGroup container) {
        closeAd(type);
        View view = placeholder(container.getContext(), type);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        views.put(type, view);
        ChannelCallbackHelper.getInstance().onCallback(type, AdCallbackType.SHOW_AD);
    }

    private void showInDialog(Activity activity, final AdType type) {
        closeAd(type);
        View view = placeholder(activity, type);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd(type);
            }
        });
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        dialogs.put(type, dialog);
        ChannelCallbackHelper.getInstance().onCallback(type, AdCallbackType.SHOW_AD);
    }

    private static TextView placeholder(Context context, AdType type) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        view.setBackgroundColor(COLOURS[type.ordinal()]);
        return view;
    }
}
