/*
 * Checks AdController.isAdAllowed against the rule each Ads.start call is given together with an
 * ad config fragment; null means none. Ads.start returns the activity it uses. The rule fields
 * tested are hasAd, sdkJudge, timeThreshold and payThreshold, checked against play time on
 * Robolectric's system clock and a paid amount set through PluginTools. The zeus_ad_state
 * preference mirrors the result.
 */
package com.zeus.sdk.ad;

import static com.zeus.sdk.ad.Ads.ads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.zeus.sdk.ad.tool.PluginTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * isAdAllowed over the cached rule, one game start per rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zeus.sdk")
public class AdRuleTest {

    private static boolean canShowAd(Activity activity) {
        // Reads the flag the ad module writes; it counts as false when never written.
        return activity.getSharedPreferences("zeus_ad_state", 0).getBoolean("can_show_ad", false);
    }

    @Test
    public void allowanceFollowsPlayTimeAndPaymentButSplashIgnoresPayment() {
        Activity activity = Ads.start(null, null);
        // With no rule, ads are not allowed.
        assertFalse(ads().isAdAllowed());
        Ads.start(null, Ads.ALLOW);
        assertTrue(ads().isAdAllowed());
        assertTrue(canShowAd(activity));

        // With timeThreshold 5, four minutes of play is not enough and the fifth minute allows
        // ads. With payThreshold 1000, an amount of exactly 1000 blocks them again.
        Ads.start("'splash':[{'sence':'splash','ratio':100}]",
                "{'success':true,'data':{'hasAd':true,'sdkJudge':true,'timeThreshold':5,'payThreshold':1000}}");
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        assertFalse(ads().isAdAllowed());
        assertFalse(canShowAd(activity));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertTrue(ads().isAdAllowed());
        PluginTools.setAmount(1000);
        assertFalse(ads().isAdAllowed());

        List<String> failed = new ArrayList<>();
        FrameLayout box = new FrameLayout(activity);
        // The splash still shows while payment blocks other ads.
        ads().showSplashAd(activity, Activity.class, box, 0, failed::add);
        assertEquals(1, box.getChildCount());
        assertTrue(failed.isEmpty());

        // payThreshold 0, with no time threshold, allows ads, so a zero threshold does not block
        // at all.
        Ads.start(null, "{'success':true,'data':{'hasAd':true,'sdkJudge':true,'payThreshold':0}}");
        assertTrue(ads().isAdAllowed());
    }
}
