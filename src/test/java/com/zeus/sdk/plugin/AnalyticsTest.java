/*
 * Checks the analytics events that DefaultAnalytics logs. Robolectric's clock is moved between
 * lifecycle calls, and the test checks which bucketed event name each call logs. The second test
 * checks that each AnalyticsManager report becomes one line with its arguments in call order.
 * Tests run in name order so that the lifecycle test sees a single init.
 */
package com.zeus.sdk.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zeus.sdk.AresSDK;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Analytics events as DefaultAnalytics receives them. Instrumenting the package puts its clock on
 * Robolectric's fake one. Name order: each init adds a lifecycle hook, so the lifecycle test goes first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(instrumentedPackages = "com.zeus.sdk.plugin")
public class AnalyticsTest {

    /**
     * Gives one entry per DefaultAnalytics log line, in logging order.
     */
    private static List<String> received() {
        return ShadowLog.getLogsForTag("DefaultAnalytics").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void lifecycleEventsByBucket() {
        AresSDK sdk = AresSDK.getInstance();
        sdk.init(Robolectric.buildActivity(Activity.class).setup().get());
        sdk.onResume();
        // onStop after 3999 ms of play logs game_pause_3s. One more millisecond makes 4000 ms
        // since game_start, and then onResume logs game_restart_10s and onDestroy logs
        // game_on_destroy_10s.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3999));
        sdk.onStop();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        sdk.onResume();
        sdk.onDestroy();
        // assertEquals on the whole list allows no extra lines, so a second lifecycle hook from an
        // earlier init would break it.
        assertEquals(List.of("init", "onEvent event:game_start", "onEvent event:game_pause_3s",
                "onEvent event:game_restart_10s", "onEvent event:game_on_destroy_10s"), received());
    }

    @Test
    public void reportsReachThePlugin() {
        AresSDK.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        // Drops init's own lines so that received holds only the reports below.
        ShadowLog.clear();
        AnalyticsManager am = AnalyticsManager.getInstance();
        am.reportPlayerLevel(5);
        am.reportLevelStart("L1");
        am.reportLevelFail("L1");
        am.reportLevelFinish("L2");
        am.reportPay(6.0, 60.0, 1);
        am.reportPayDetail(6.0, "o1", 60.0, 2, "gem");
        am.reportPayWithCoupon(5.0, "o2", 1, 60.0, 3);
        am.reportBonus(2.0, 1);
        am.reportBonusDetail("b1", 10, 2.5, 2);
        am.reportBuy("sword", 2, 3.5);
        am.reportUse("potion", 1, 0.5);
        am.reportSignIn("u1", "sub");
        am.reportSignOff();
        // Field names follow argument order. For example, reportPayWithCoupon(5.0, "o2", 1, 60.0,
        // 3) maps to realChargeValue, orderID, consumeCash, price and count.
        assertEquals(List.of("onPlayerLevel level:5", "startLevel levelID:L1", "failLevel levelID:L1",
                "finishLevel levelID:L2", "pay cash:6.0 price:60.0 count:1",
                "pay cash:6.0 orderID:o1 price:60.0 count:2 pricetag:gem",
                "pay realChargeValue:5.0 orderID:o2 consumeCash:1 price:60.0 count:3",
                "bonus value:2.0 bonusType:1", "bonus bonusID:b1 balance:10 bonusValue:2.5 bonusType:2",
                "buy itemId:sword itemCount:2 price:3.5", "use itemId:potion itemCount:1 price:0.5",
                "onAccountSignIn loginId:u1 subChannel:sub", "onAccountSignOff"), received());
    }
}
