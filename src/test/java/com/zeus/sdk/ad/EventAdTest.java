/*
 * Puts pay and exit interstitials at ratio 100. It checks whether a failed pay result (code 11)
 * and an exit bring up a dialog. It also checks that screen-off and user-present broadcasts are
 * logged, each once and in sending order.
 */
package com.zeus.sdk.ad;

import static android.os.Looper.getMainLooper;
import static com.zeus.sdk.ad.Ads.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.config.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Interstitials on a failed pay and on exit; screen off and unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class EventAdTest {

    @Test
    public void failedPayAndExitShowInterstitialsAndScreenIsTracked() throws Exception {
        Activity activity = Ads.start("'interstitial':[{'sence':'pay','ratio':100},{'sence':'exit','ratio':100}]", Ads.ALLOW);
        // With needPackage forced to true, the first failed pay shows no dialog. The old value
        // goes back before the second try, which does show one.
        Object needPackage = Ads.swap(SdkConfig.class, "needPackage", true);
        AresSDK.getInstance().onResult(11, "failed");
        Ads.swap(SdkConfig.class, "needPackage", needPackage);
        assertFalse(showing());
        AresSDK.getInstance().onResult(11, "failed");
        assertTrue(showing());
        // Closing the pay interstitial first means the following assertTrue can only pass on a
        // dialog that exit opened.
        AresAdSdk.getInstance().closeAd();
        AresPlatform.getInstance().exit();
        assertTrue(showing());

        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Runs the broadcast receivers queued on the main looper, so their log lines exist before
        // the logs are read.
        shadowOf(getMainLooper()).idle();
        List<String> logs = ShadowLog.getLogs().stream().map(l -> l.msg).collect(Collectors.toList());
        // Only messages starting with ACTION_ are compared, so other log lines from the SDK don't
        // affect the result.
        assertEquals(List.of("ACTION_SCREEN_OFF", "ACTION_USER_PRESENT"),
                logs.stream().filter(m -> m.startsWith("ACTION_")).collect(Collectors.toList()));
    }
}
