/*
 * Listens to payment results and keeps the static allowAd flag, which SwitchInAdController reads
 * on resume to decide whether a switch-in ad may be shown and then resets to true.
 */
package com.zeus.sdk.ad.events;

import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.base.AresPayListener;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.tools.LogUtils;

public class PayAdController {
    private static final String TAG = "com.zeus.sdk.ad.events.PayAdController";

    public static boolean payFailed = false;

    public static boolean allowAd;

    public PayAdController() {
    }

    public void registerPayListener() {
        AresPlatform.getInstance().setPayListener(new AresPayListener() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 37) {
                    allowAd = false;
                } else {
                    allowAd = true;
                }
                // After this callback allowAd is false only for codes 33 and 11, because the
                // branch below sets it true for every other code, 37 included. For 33 or 11, when
                // PluginTools.isNeedPackage() is true, no ad is shown and allowAd stays true.
                if (code == 33 || code == 11) {
                    if (PluginTools.isNeedPackage()) {
                        allowAd = true;
                        return;
                    }
                    allowAd = false;
                    LogUtils.d(TAG, "call pay failed ad");
                    AresAdSdk.getInstance().showInterstitial(AresAdSdk.getInstance().getActivity(), "pay");
                } else {
                    allowAd = true;
                }
            }
        });
    }
}
