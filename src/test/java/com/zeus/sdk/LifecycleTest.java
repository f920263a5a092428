/*
 * Exercises three things: how AresSDK passes each forwarded activity lifecycle call to its
 * registered IActivityCallback objects, how DialogManager shows its loading dialog, and how
 * AdPluginController behaves with no ad plugin configured. setUp inits the SDK on a fresh
 * Robolectric activity, and during init the ad module's callback helper registers itself.
 * Callbacks are dynamic proxies that append "name.method" to one shared list, so a single list
 * comparison checks the order across every callback.
 */
package com.zeus.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zeus.sdk.ad.ActivityCallbackHelper;
import com.zeus.sdk.ad.plugin.AdPluginController;
import com.zeus.sdk.ad.plugin.empty.NoOpAd;
import com.zeus.sdk.base.IActivityCallback;
import com.zeus.sdk.dialog.DialogManager;
import com.zeus.sdk.dialog.LoadingDialog;
import com.zeus.sdk.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The lifecycle a game forwards, the loading dialog, and the ad plugin controller with no ad plugin. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AresSDK.getInstance().init(activity);
    }

    /**
     * The handler answers equals by identity, so a second registration of the same proxy counts as
     * a duplicate. Every other call is logged as name.method and returns null, which suits the
     * void callbacks.
     */
    private static IActivityCallback recorder(String name, List<String> log) {
        return (IActivityCallback) Proxy.newProxyInstance(IActivityCallback.class.getClassLoader(),
                new Class<?>[] {IActivityCallback.class}, (proxy, m, args) -> {
                    if (m.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    log.add(name + "." + m.getName());
                    return null;
                });
    }

    @Test
    public void lifecycleReachesEveryCallbackInOrder() {
        AresSDK sdk = AresSDK.getInstance();
        List<String> log = new ArrayList<>();
        // a and b register directly with the SDK in this order, and the expected list shows that
        // registration order is kept on every call.
        sdk.setActivityCallback(recorder("a", log));
        sdk.setActivityCallback(recorder("b", log));
        IActivityCallback ad = recorder("ad", log);
        // The same proxy is registered twice with the helper, yet the expected list has one "ad."
        // entry per call, so a duplicate registration is ignored.
        ActivityCallbackHelper.getInstance().setActivityCallback(ad);
        ActivityCallbackHelper.getInstance().setActivityCallback(ad);

        sdk.onCreate();
        sdk.onStart();
        sdk.onRestart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onNewIntent(new Intent());
        sdk.onActivityResult(1, 2, null);
        sdk.onBackPressed();
        sdk.onConfigurationChanged(new Configuration());
        sdk.onRequestPermissionResult(1, new String[0], new int[0]);
        sdk.onDestroy();
        List<String> expected = new ArrayList<>();
        // The ad module's helper registered with the SDK during init, before a and b.
        for (String m : List.of("onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop", "onNewIntent",
                "onActivityResult", "onBackPressed", "onConfigurationChanged", "onRequestPermissionResult", "onDestroy")) {
            expected.addAll(List.of("ad." + m, "a." + m, "b." + m));
        }
        assertEquals(expected, log);
        // At least one of the forwarded calls makes the ad controller log that it closes ads of
        // type NONE.
        assertTrue(ShadowLog.getLogsForTag("com.zeus.sdk.ad.control.AdController").stream()
                .anyMatch(l -> l.msg.equals("call close ad:NONE")));

        // After the helper's destroy, the ad callback stops receiving calls while a and b still
        // do.
        ActivityCallbackHelper.getInstance().destroy();
        log.clear();
        sdk.onPause();
        assertEquals(List.of("a.onPause", "b.onPause"), log);
    }

    @Test
    public void loadingDialogDoesNotStack() {
        // A fresh DialogManager: showing it twice on the same activity still leaves only one
        // dialog shown.
        DialogManager dialogs = new DialogManager();
        dialogs.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        dialogs.show(activity);
        assertEquals(List.of(dialog), ShadowDialog.getShownDialogs());

        // Once the first owner has finished, show() on a new activity gives a showing dialog owned
        // by that new activity.
        activity.finish();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        dialogs.show(next);
        assertEquals(next, ShadowDialog.getLatestDialog().getOwnerActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noOpAdWithoutAdPlugin() throws Exception {
        // Drop any configured type-3 plugin, as a game without one would have.
        Field plugins = PluginManager.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        ((Map<?, ?>) plugins.get(PluginManager.getInstance())).remove(3);
        // The controller picks its plugin when it is built, so the plugin map must be changed
        // before the constructor runs; without a type-3 entry it holds NoOpAd.
        AdPluginController ads = new AdPluginController();
        Field held = AdPluginController.class.getDeclaredField("plugin");
        held.setAccessible(true);
        assertTrue(held.get(ads) instanceof NoOpAd);
        assertFalse(ads.hasInterstitial() || ads.hasVideo() || ads.hasNative());

        // The calls below make no assertions; each must simply return without throwing, including
        // with null callbacks, a null view and zero sizes.
        ads.showBanner(activity, Gravity.BOTTOM, "s");
        ads.showNativeAdLayout(activity, "s", false, 0, 0, 100, 50, null);
        ads.showNativeAd(activity, new FrameLayout(activity), "s", null);
        ads.showSplashAd(activity, null, new FrameLayout(activity), 3, null);
        ads.showInterstitialAd(activity, "s");
        ads.showAwardInterstitialAd(activity, "s", true);
        ads.showVideoAd(activity, "s");
        ads.showAwardVideoAd(activity, "s", true);
        ads.onNativeAdShow(null);
        ads.onNativeAdClick(null);
        ads.hideNativeAd();
        ads.closeAd(null);
        ads.destroy();
    }
}
