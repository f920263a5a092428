/*
 * Hooks the platform's game exit event so that leaving the game shows an interstitial for the
 * "exit" scene on the SDK's current activity.
 */
package com.zeus.sdk.ad.events;

import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.base.AresExitListener;
import com.zeus.sdk.base.AresPlatform;

public class ExitAdController {

    public ExitAdController() {
    }

    public void registerExitListener() {
        AresPlatform.getInstance().setExitListener(new AresExitListener() {
            @Override
            public void onGameExit() {
                AresAdSdk.getInstance().showInterstitial(AresAdSdk.getInstance().getActivity(), "exit");
            }
        });
    }
}
