/*
 * Drives each show call of the AdController from ads() through the ad plugin the tests run with.
 * Its ads are views with the text "AD", and it logs under "PlaceholderAd". Each test starts a game
 * with CONFIG and an allowing rule. Results are read from views added to the activity's content,
 * from shown dialogs, and from ChannelCallbackHelper's latest callback type per ad type. closeAll
 * closes whatever a test left open so no ad carries into the next test.
 */
package com.zeus.sdk.ad;

import static android.os.Looper.getMainLooper;
import static com.zeus.sdk.ad.Ads.ads;
import static com.zeus.sdk.ad.Ads.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.control.AdController;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.param.SDKParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each show call of AresAdSdk's controller, through the stand-in ad plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class AdShowTest {
    /**
     * Scenes and ratios per ad type. Interstitial "off" has ratio 0 and never shows, even as an
     * award. "few" has ratio 1 and is used as an award below, where it shows.
     */
    private static final String CONFIG = "'banner':[{'sence':'b','ratio':100}],'stream':[{'sence':'n','ratio':100}],"
            + "'splash':[{'sence':'splash','ratio':100}],'video':[{'sence':'v','ratio':100}],"
            + "'interstitial':[{'sence':'on','ratio':100},{'sence':'off','ratio':0},{'sence':'few','ratio':1}]";

    @After
    public void closeAll() {
        AresAdSdk.getInstance().closeAd();
    }

    private static void offline(Activity activity) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static AdCallbackType state(AdType type) {
        return ChannelCallbackHelper.getInstance().getCurrentCallbackType(type);
    }

    @Test
    public void bannerAtTheBottomOnlyWithNetwork() {
        Activity activity = Ads.start(CONFIG, Ads.ALLOW);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner sits in a container added to the content view with gravity BOTTOM, holding
        // the ad view.
        ads().showBanner(activity, Gravity.BOTTOM, "b");
        ViewGroup banner = (ViewGroup) content.getChildAt(0);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals("AD", text(banner.getChildAt(0)));
        assertEquals(AdCallbackType.SHOW_AD, state(AdType.BANNER));

        // After the banner is closed, an offline show adds nothing to the content.
        ads().closeAd(AdType.BANNER);
        offline(activity);
        ads().showBanner(activity, Gravity.BOTTOM, "b");
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void nativeFillsContainerOrLayoutAndHides() {
        Activity activity = Ads.start(CONFIG, Ads.ALLOW);
        AdController ads = ads();
        FrameLayout box = new FrameLayout(activity);
        ads.showNativeAd(activity, box, "n", null);
        assertEquals("AD", text(box.getChildAt(0)));

        // The four numbers become the left and top margins and the width and height of the
        // container added to content.
        ads.showNativeAdLayout(activity, "n", false, 10, 20, 300, 100);
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
        assertEquals(List.of(10, 20, 300, 100), List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        View ad = layout.getChildAt(0);
        ads.onNativeAdShow(ad);
        ads.onNativeAdClick(ad);
        // onNativeAdShow and onNativeAdClick each log one line under the plugin's tag.
        assertEquals(2, ShadowLog.getLogsForTag("PlaceholderAd").size());
        ads.hideNativeAd();
        // The hide is posted to the main looper, so the looper must run before the visibility
        // check.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, ad.getVisibility());

        List<Object> errors = new ArrayList<>();
        offline(activity);
        // Offline, the native ad fails with 2004, and the callback runs on the main looper, which
        // the recorded boolean shows.
        ads.showNativeAd(activity, box, "n", (code, msg) -> errors.add(List.of(code, Looper.myLooper() == getMainLooper())));
        assertEquals(List.of(List.of(2004, true)), errors);
    }

    @Test
    public void splashShowsThenStartsTheGameElseFails() {
        Activity activity = Ads.start(CONFIG, Ads.ALLOW);
        List<String> failed = new ArrayList<>();
        FrameLayout box = new FrameLayout(activity);
        ads().showSplashAd(activity, Activity.class, box, 0, failed::add);
        assertEquals("AD", text(box.getChildAt(0)));
        // Two seconds later the splash view is gone and the given activity class has been started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, box.getChildCount());
        assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(failed.isEmpty());

        // Splash ratio 0 fails with "can't show splash ad.", and offline fails with the network
        // message; the box stays empty both times.
        Activity other = Ads.start("'splash':[{'sence':'splash','ratio':0}]", Ads.ALLOW);
        ads().showSplashAd(other, Activity.class, box, 0, failed::add);
        offline(other);
        ads().showSplashAd(other, Activity.class, box, 0, failed::add);
        assertEquals(List.of("can't show splash ad.", "Network is unavailable,can't show splash ad."), failed);
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void interstitialByRatioOneAtATimeAwardNeedsScene() {
        Activity activity = Ads.start(CONFIG, Ads.ALLOW);
        AdController ads = ads();
        ads.showInterstitialAd(activity, "off", false);
        ads.showInterstitialAd(activity, "off", true);
        assertFalse(showing());

        ads.showInterstitialAd(activity, "on", false);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // A second show while one interstitial is open leaves the first dialog as the latest, so
        // the two never stack.
        ads.showInterstitialAd(activity, "on", false);
        assertSame(first, ShadowDialog.getLatestDialog());

        ads.closeAd(AdType.INTERSTITIAL);
        assertFalse(first.isShowing());
        assertEquals(AdCallbackType.CLOSE_AD, state(AdType.INTERSTITIAL));
        // After a close, showing "few" as an award opens a new dialog.
        ads.showInterstitialAd(activity, "few", true);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(showing());
    }

    @Test
    public void awardVideoElseAwardInterstitialWhenInvokeAllows() throws Exception {
        Activity activity = Ads.start(CONFIG, Ads.ALLOW);
        AdController ads = ads();
        // getAwardAdType gives VIDEO for a scene with a video entry, INTERSTITIAL for a scene
        // found only among interstitials, and NONE for an unknown scene.
        assertEquals(AdType.VIDEO, ads.getAwardAdType("v"));
        ads.showVideoAd(activity, "v", true);
        assertEquals(AdCallbackType.SHOW_AD, state(AdType.VIDEO));
        assertEquals(AdType.INTERSTITIAL, ads.getAwardAdType("few"));
        ads.showVideoAd(activity, "few", true);
        assertEquals(AdCallbackType.SHOW_AD, state(AdType.INTERSTITIAL));
        assertEquals(AdType.NONE, ads.getAwardAdType("none"));

        ads.closeAd(AdType.INTERSTITIAL);
        // swap replaces SdkConfig's sdkParams with params holding only ZEUS_SDK_ADD_AD and returns
        // the old ones. With those params "few" maps to NONE and nothing shows; the old params are
        // restored before the final check.
        Object params = Ads.swap(SdkConfig.class, "sdkParams", new SDKParams(Map.of("ZEUS_SDK_ADD_AD", "true")));
        assertEquals(AdType.NONE, ads.getAwardAdType("few"));
        ads.showVideoAd(activity, "few", true);
        Ads.swap(SdkConfig.class, "sdkParams", params);
        assertEquals(AdCallbackType.CLOSE_AD, state(AdType.INTERSTITIAL));
    }

    @Test
    public void closeAdRemovesWhatShowsAndDestroyEndsAll() {
        Activity activity = Ads.start(CONFIG, Ads.ALLOW);
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdController ads = ads();
        ads.showBanner(activity, Gravity.TOP, "b");
        ads.showInterstitialAd(activity, "on", false);
        assertTrue(showing());
        // AresAdSdk.closeAd closes the banner and the interstitial together.
        AresAdSdk.getInstance().closeAd();
        assertEquals(0, content.getChildCount());
        assertFalse(showing());

        ads.hideNativeAd();
        // After destroy and a looper run, no show call adds a view or opens a dialog.
        ads.destroy();
        shadowOf(getMainLooper()).idle();
        ads.showBanner(activity, Gravity.TOP, "b");
        ads.showInterstitialAd(activity, "on", false);
        ads.showVideoAd(activity, "v", true);
        assertEquals(0, content.getChildCount());
        assertFalse(showing());
    }
}
