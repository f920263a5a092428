/*
 * Decides when to show a "switchin" interstitial after the app returns from the background, using
 * lifecycle callbacks set on ActivityCallbackHelper. onStop marks a background trip unless
 * ChannelCallbackHelper.sAdState or a market visit is flagged; onResume then checks the pay flag,
 * the call state and the package flag and either shows the ad or, in landscape with orientation
 * mode 1, defers it until a landscape configuration change. Each resume resets the shared flags of
 * PayAdController and PhoneStateAdController.
 */
package com.zeus.sdk.ad.events;

import android.content.res.Configuration;

import com.zeus.sdk.ActivityCallbackAdapter;
import com.zeus.sdk.ad.ActivityCallbackHelper;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.AdPrefs;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

public class SwitchInAdController {
    private static final String TAG = "com.zeus.sdk.ad.events.SwitchInAdController";

    public static boolean wentToBackground = false;

    /**
     * Set only by onResume in the deferred case, and cleared by the next configuration change
     * whether or not that change showed the ad.
     */
    private boolean pendingSwitchAd = false;

    public SwitchInAdController() {
    }

    public void registerActivityCallback() {
        ActivityCallbackHelper.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (PluginTools.isLandscape() && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                        && pendingSwitchAd) {
                    LogUtils.d(TAG, "call switch in ad");
                    AresAdSdk.getInstance().showInterstitial(AresAdSdk.getInstance().getActivity(), "switchin");
                }
                pendingSwitchAd = false;
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
                // Example: with inCall still true, a call that started 90 seconds before resume
                // allows the ad, while one that started 20 seconds before blocks it.
                if (wentToBackground && PayAdController.allowAd) {
                    // 通话中切回来时不调广告，通话开始超过60秒后除外
                    if ((!PhoneStateAdController.inCall
                            || System.currentTimeMillis() - PhoneStateAdController.callStartTime > 60000L)
                            && !PluginTools.isNeedPackage()) {
                        if (PluginTools.isLandscape() && AdPrefs.getOrientationMode() == 1) {
                            // 此时无需调广告，积攒到横屏的时候调
                            pendingSwitchAd = true;
                        } else {
                            LogUtils.d(TAG, "call switch in ad");
                            AresAdSdk.getInstance().showInterstitial(AresAdSdk.getInstance().getActivity(), "switchin");
                        }
                    }
                }
                // These resets run on every resume, whether or not an ad was shown, so background,
                // call and pay flags from this cycle are not reused on the next resume.
                wentToBackground = false;
                PhoneStateAdController.inCall = false;
                PayAdController.allowAd = true;
            }

            @Override
            public void onStop() {
                wentToBackground = true;
                // When ChannelCallbackHelper.sAdState is set or PluginTools.isGotoMarket() is
                // true, the stop is not counted as going to background, so the next resume shows
                // no switch-in ad.
                if (ChannelCallbackHelper.sAdState || PluginTools.isGotoMarket()) {
                    wentToBackground = false;
                }
                // 无论如何 都要把 adstate 置为false;
                ChannelCallbackHelper.sAdState = false;
            }
        });
    }
}
