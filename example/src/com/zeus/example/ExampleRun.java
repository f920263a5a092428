/*
 * Drives the SDK end to end in a Robolectric run. It starts StandInServer and builds GameActivity,
 * whose onCreate sets up the SDK. It then makes the auto login, code redemption, login and payment
 * calls and prints each result. Results from print callbacks collect in one shared buffer that
 * await prints and clears, so each call must be awaited before the next or two results would share
 * a line. It then advances the main looper until the ad config and rule are stored, sends the
 * activity to the background and back, and shows a banner, printing what it finds in the view
 * tree.
 */
package com.zeus.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zeus.sdk.DataCallback;
import com.zeus.sdk.StandInServer;
import com.zeus.sdk.account.session.AutoLogin;
import com.zeus.sdk.account.session.UserInfo;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.tool.AdPrefs;
import com.zeus.sdk.net.ApiClient;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.plugin.PayManager;
import com.zeus.sdk.plugin.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Runs the example game under Robolectric against the SDK server stand-in and prints what each
 * SDK call gives back. Not a test: it checks nothing. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * Filled by the callbacks from print and emptied by await; a non-empty buffer is the signal
     * that a result has arrived.
     */
    private final StringBuilder line = new StringBuilder();

    /**
     * Builds a callback that appends one result to line, prefixed with job. A UserInfo is reduced
     * to its id and token, and any other data goes through append(Object), so null prints as null.
     * For example, a failure with code 500 and message busy under job redemption yields redemption
     * failed: 500 busy.
     */
    private <T> DataCallback<T> print(final String job) {
        return new DataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                line.append(job).append(": ").append(data instanceof UserInfo
                        ? "user id " + ((UserInfo) data).userId + ", token " + ((UserInfo) data).token : data);
            }

            @Override
            public void onFailed(int code, String msg) {
                line.append(job).append(" failed: ").append(code).append(' ').append(msg);
            }
        };
    }

    /**
     * Hands StandInServer.await the condition that a callback has written, then prints the result
     * and empties line; without the reset the next await would return at once on the old text.
     */
    private void await() throws InterruptedException {
        StandInServer.await(() -> line.length() > 0);
        System.out.println(line);
        line.setLength(0);
    }

    @Test
    public void run() throws Exception {
        StandInServer.start();
        // setup takes the activity through create, start and resume, so GameActivity.onCreate has
        // set up the SDK and installed its listeners before any call below.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = game.get();

        AutoLogin.autoLogin(activity, print("auto login"));
        await();
        ApiClient.redeemCode("ZEUS-GIFT-2026", print("redemption"));
        await();
        // Login and pay report through GameActivity's listeners rather than a print callback, so
        // their end is detected by counting entries in results.
        UserManager.getInstance().login();
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setProductId("gems_60");
        params.setProductName("60 gems");
        PayManager.getInstance().pay(params);
        StandInServer.await(() -> activity.results.size() == 2);

        // The ad config and rule are fetched 1.5 s after init.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Keeps the lifecycle switch below from running before both the config and the rule have
        // been written to AdPrefs.
        StandInServer.await(() -> !AdPrefs.getString("ad_config").isEmpty() && !AdPrefs.getString("ad_rule").isEmpty());
        // Pausing and stopping, then restarting, starting and resuming, sends the activity to the
        // background and back; this is the switch-in that the next print reports on.
        game.pause().stop();
        game.restart().start().resume();
        // Runs the main-looper tasks posted during the return so that any dialog is up before it
        // is checked.
        shadowOf(getMainLooper()).idle();
        System.out.println("switch-in interstitial shown: " + ShadowDialog.getLatestDialog().isShowing());
        AresAdSdk.getInstance().getAdController().showBanner(activity, Gravity.BOTTOM, "main");
        shadowOf(getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the content view's last child, relying on the banner container being the most
        // recently added view.
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // Prints the text of the container's first child and whether its layout gravity is exactly
        // Gravity.BOTTOM; any other value prints top.
        System.out.println("banner: " + ((TextView) banner.getChildAt(0)).getText() + " placeholder at the "
                + (((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity == Gravity.BOTTOM ? "bottom" : "top"));
    }
}
