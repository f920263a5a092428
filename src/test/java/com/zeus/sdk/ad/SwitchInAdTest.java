/*
 * Drives the SDK's forwarded lifecycle calls to check when the switchin interstitial shows on a
 * return from the background. After a banner it shows, and right after an interstitial it doesn't.
 * An off-hook call holds it back until 61 seconds pass, and the resume after a pay interstitial
 * shows nothing. In landscape mode it waits for a landscape configuration change. backAndForth
 * closes whatever showed, so each step starts with no ad open.
 */
package com.zeus.sdk.ad;

import static com.zeus.sdk.ad.Ads.showing;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.view.Gravity;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.param.SDKParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

/**
 * The "switchin" interstitial when the game comes back from the background, and what holds it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zeus.sdk")
public class SwitchInAdTest {
    private final AresSDK sdk = AresSDK.getInstance();

    /** The game's lifecycle to the background and back, as it forwards it. */
    private boolean backAndForth() {
        sdk.onPause();
        sdk.onStop();
        sdk.onRestart();
        sdk.onStart();
        sdk.onResume();
        // Read before closeAd, which dismisses the dialog.
        boolean shown = showing();
        AresAdSdk.getInstance().closeAd();
        return shown;
    }

    @Test
    public void returnShowsSwitchinUnlessAdScreenCallOrPayAndWaitsForLandscape() throws Exception {
        Activity activity = Ads.start("'banner':[{'sence':'b','ratio':100}],'interstitial':[{'sence':'switchin','ratio':100},{'sence':'pay','ratio':100}]", Ads.ALLOW);
        sdk.onCreate();
        sdk.onStart();
        sdk.onResume();
        assertFalse(showing());
        // A banner is no screen of its own: the return after it still shows; an interstitial is.
        Ads.ads().showBanner(activity, Gravity.BOTTOM, "b");
        assertTrue(backAndForth());
        // This return follows the switchin interstitial of the previous one, so nothing shows.
        assertFalse(backAndForth());

        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        // An off-hook call state holds the ad back. Setting it again and moving the clock by 61
        // seconds lets the next return show it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(backAndForth());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertTrue(backAndForth());

        sdk.onStop();
        sdk.onResume();
        sdk.onStop();
        // Code 33 while the game is stopped shows the pay interstitial. The resume after it is
        // closed shows no switchin.
        sdk.onResult(33, "unpaid");
        assertTrue(showing());
        AresAdSdk.getInstance().closeAd();
        sdk.onResume();
        assertFalse(showing());

        backAndForth();
        // Landscape orientation with mode 1: the resume shows nothing until onConfigurationChanged
        // reports landscape. The old params go back before the assertion, and the ad is still
        // showing then.
        Object params = Ads.swap(SdkConfig.class, "sdkParams", new SDKParams(Map.of("ZEUS_SDK_ADD_AD", "true",
                "GAME_ORIENTATION", "landscape", "ZEUS_AD_ORIENTATION_MODE", "1")));
        sdk.onStop();
        sdk.onResume();
        assertFalse(showing());
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        sdk.onConfigurationChanged(landscape);
        Ads.swap(SdkConfig.class, "sdkParams", params);
        assertTrue(showing());
    }
}
