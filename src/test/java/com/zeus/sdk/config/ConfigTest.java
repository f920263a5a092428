/*
 * Checks SdkConfig against the example game's manifest and assets. It covers the callback URL,
 * channel id 21 and the offline flag from meta-data. It covers debug and test modes, switched by
 * the host or by ZEUS_DEBUG, and the defaults when no developer config is found. It also covers
 * the pay-amount sums, the has_paid flag in user_pref, and that an install event reaches
 * DefaultAnalytics. Static fields are written by reflection, and some are put back at the end of a
 * test.
 */
package com.zeus.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.account.session.UserSession;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.param.SDKParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** SdkConfig's rules on the example game, the pay amount and paid flag, and the install report. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AresSDK.getInstance().init(activity);
    }

    /**
     * setAccessible lets private fields be written. The null target means field must be static.
     */
    private static void set(String field, Object value) throws Exception {
        Field f = SdkConfig.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void configRules() throws Exception {
        assertEquals("http://z.sdkservice.example/yunsdk/paycallback/zeus/1001", SdkConfig.getCallbackUrl());
        assertEquals(21, SdkConfig.loadChannelId(activity));
        assertFalse(SdkConfig.isDebugEnabled() || SdkConfig.isTestEnabled());
        assertTrue(SdkConfig.isOfflineGame(activity));
        // Edits the installed package's meta-data in place, so the next isOfflineGame call reads
        // "false".
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("is_offline_game", "false");
        assertFalse(SdkConfig.isOfflineGame(activity));

        set("host", "test.sdkservice.example");
        // The test host turns on both debug and test mode. With the normal host back,
        // ZEUS_DEBUG=true turns on debug alone.
        SdkConfig.checkDebug(activity);
        assertTrue(SdkConfig.isDebugEnabled() && SdkConfig.isTestEnabled());
        set("host", "z.sdkservice.example");
        set("sdkParams", new SDKParams(Map.of("ZEUS_DEBUG", "true")));
        SdkConfig.checkDebug(activity);
        assertTrue(SdkConfig.isDebugEnabled());

        // The system assets hold no developer config.
        SdkConfig.init(new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                // The system's assets hold none of the app's files. init therefore falls back to
                // needPackage true, channel "test" and the package name as app key.
                return Resources.getSystem().getAssets();
            }
        });
        assertTrue(SdkConfig.isNeedPackage());
        assertEquals("test", SdkConfig.getChannelName());
        assertEquals(activity.getPackageName(), SdkConfig.getAppKey());
        set("channelName", "");
        set("appKey", "");
    }

    @Test
    public void payAmountAndPaidFlag() throws Exception {
        PayParams params = new PayParams();
        params.setPrice(6);
        SdkConfig.setPayParams(params);
        SdkConfig.reportPayAmount();
        // Price 6 reported once gives an amount of 600.
        assertEquals(600, SdkConfig.getPayAmount());
        // Test mode: only oppo and meitu add the price itself, other named channels add nothing.
        SdkConfig.testEnabled = true;
        // In test mode with no channel name, the amount stays 600. With channel oppo, the price
        // itself is added: 600 + 6 = 606.
        SdkConfig.reportPayAmount();
        assertEquals(600, SdkConfig.getPayAmount());
        set("channelName", "oppo");
        SdkConfig.reportPayAmount();
        assertEquals(606, SdkConfig.getPayAmount());
        SdkConfig.testEnabled = false;
        set("channelName", "");

        assertFalse(UserSession.hasPaid(activity));
        UserSession.markPaid(activity);
        // markPaid adds 600 more (606 to 1206) and stores has_paid=true in user_pref, which
        // hasPaid then reads.
        assertEquals(1206, SdkConfig.getPayAmount());
        assertTrue(UserSession.hasPaid(activity));
        assertTrue(activity.getSharedPreferences("user_pref", 0).getBoolean("has_paid", false));
    }

    @Test
    public void installReportReachesAnalytics() {
        SdkConfig.reportInstall();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DefaultAnalytics");
        // The last entry is taken because earlier events may be logged under the same tag.
        String msg = logs.get(logs.size() - 1).msg;
        assertTrue(msg, msg.startsWith("onEvent eventName:install params:"));
        // The package name and channel zeus come from the example app's setup.
        assertTrue(msg, msg.contains("packageName=com.zeus.example") && msg.contains("channelName=zeus"));
    }
}
