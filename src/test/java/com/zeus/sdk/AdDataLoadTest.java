/*
 * Checks how the ad module loads its ad config and ad rule from the server that StandInServer
 * runs. The SDK posts this load on the main looper after init. Each test starts the server, inits
 * the SDK on a fresh Robolectric activity and advances the looper 1.5 s so the load runs. It then
 * polls with await until the result appears, either in AdPrefs or as a failure line logged under
 * the config or rule manager's tag. The server's recorded requests show which query strings were
 * sent.
 */
package com.zeus.sdk;

import static android.os.Looper.getMainLooper;
import static com.zeus.sdk.StandInServer.await;
import static com.zeus.sdk.StandInServer.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.module.AdConfig;
import com.zeus.sdk.ad.module.AdRule;
import com.zeus.sdk.ad.tool.AdPrefs;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.config.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Ad config and rule loading (AdController.loadAdData, 1.5 s after init) from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDataLoadTest {
    /**
     * These tags must match the ones the config and rule managers log under; otherwise failures()
     * finds nothing and every await on it runs out its ten seconds.
     */
    private static final String CONFIG_TAG = "com.zeus.sdk.ad.control.config.AdConfigManager";
    private static final String RULE_TAG = "com.zeus.sdk.ad.control.config.AdRuleManager";

    @Before
    public void setUp() throws Exception {
        // start() returns at once if port 443 already answers, so one server process can serve
        // several tests in this JVM, and its recorded requests keep growing across them.
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AresSDK.getInstance().init(activity);
    }

    /** The failures logged under tag, as "code=..., msg=...". */
    private static List<String> failures(String tag) {
        // Keeps messages containing "failed,code=" and cuts each one from "code=" onward, so
        // "...failed,code=2002, msg=x" becomes "code=2002, msg=x".
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.contains("failed,code="))
                .map(m -> m.substring(m.indexOf("code="))).collect(Collectors.toList());
    }

    private static void runPostedLoad() {
        // Moves the paused main looper's clock forward 1.5 s so the load posted after init runs;
        // the network replies come later, which is why an await always follows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void configAndRuleAreFetchedAndCached() throws Exception {
        // A local amount of 100 is below the 600 the server sends back, and the last assertion
        // depends on that.
        SdkConfig.recordPayAmount(100);
        // The rule request builds its query from this saved location: province, city and code
        // become province, city and cityCode.
        PluginTools.saveToPref("location", "{\"province\":\"Guangdong\",\"city\":\"Shenzhen\",\"code\":\"440300\"}");
        runPostedLoad();
        // AdPrefs gives "" for a key that was never stored, so this waits until both the config
        // and the rule have been saved.
        await(() -> !AdPrefs.getString("ad_config").isEmpty() && !AdPrefs.getString("ad_rule").isEmpty());

        // The config request carries the configured app key and channel 1001.
        assertEquals("appKey=6f1c2a9d&channel=1001", requests("/client/channel/loadAdConf").get(0).getString("query"));
        assertEquals("province=Guangdong&city=Shenzhen&cityCode=440300",
                requests("/client/ads/adsRule").get(0).getString("query"));
        AdConfig config = JSON.parseObject(AdPrefs.getString("ad_config"), AdConfig.class);
        assertEquals("pay", config.getData().getInterstitial().get(1).getSence());
        AdRule rule = JSON.parseObject(AdPrefs.getString("ad_rule"), AdRule.class);
        assertEquals(3000, rule.getData().getPayThreshold());
        // The server's userPay (600) is above the local amount, so it becomes the stored amount.
        assertEquals(600, SdkConfig.getPayAmount());
    }

    @Test
    public void ruleNotReportingSuccessGives2002AndMalformedGives2003() throws Exception {
        // This province gets back a rule whose success flag is not true, which the rule manager
        // logs as 2002.
        PluginTools.saveToPref("location", "{\"province\":\"Xizang\"}");
        runPostedLoad();
        await(() -> failures(RULE_TAG).size() == 1);
        assertTrue(failures(RULE_TAG).get(0).startsWith("code=2002, msg=ad rule request failed:"));

        PluginTools.saveToPref("location", "{\"province\":\"Broken\"}");
        // The posted load has already run, so the second load is started by hand; its work still
        // goes through the looper.
        AresAdSdk.getInstance().getAdController().loadAdData();
        runPostedLoad();
        await(() -> failures(RULE_TAG).size() == 2);
        assertTrue(failures(RULE_TAG).get(1).startsWith("code=2003, msg=ad rule's json format error:"));
        // A malformed rule leaves ad_rule empty instead of storing the bad text.
        assertEquals("", AdPrefs.getString("ad_rule"));
    }

    @Test
    public void configFailureGives2001AndOneRetry() throws Exception {
        // With the server stopped, no HTTP response arrives, so the config request fails with
        // statusCode -1 and is logged as 2001.
        StandInServer.stop();
        runPostedLoad();
        await(() -> failures(CONFIG_TAG).size() == 1);
        assertTrue(failures(CONFIG_TAG).get(0).startsWith("code=2001, msg=ad config error,statusCode=-1"));

        // Advancing 30 s runs the retry, which fails again and adds the second failure.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> failures(CONFIG_TAG).size() == 2);
        // An hour of looper time plus a second for background threads adds no third failure, so
        // there is exactly one retry.
        shadowOf(getMainLooper()).idleFor(Duration.ofHours(1));
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, failures(CONFIG_TAG).size());
    }
}
