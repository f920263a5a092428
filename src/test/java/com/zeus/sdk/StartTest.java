/*
 * Checks that init on a Robolectric activity decodes the packaged SDK config into SdkConfig
 * values, and that a login through UserManager reaches the game's AresLoginListener. The listener
 * is set on AresPlatform before init so that the login result has somewhere to go.
 */
package com.zeus.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zeus.sdk.base.AresLoginListener;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.plugin.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start a game makes: init on its activity, the decoded config, then a login through the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void initDecodesConfigAndLoginReachesTheGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> login = new ArrayList<>();
        AresPlatform.getInstance().setLoginListener(new AresLoginListener() {
            @Override
            public void onLoginResult(String username, String uid, String extra) {
                login.add(username);
                login.add(uid);
            }

            @Override
            public void onLogout() {
            }
        });

        AresSDK.getInstance().init(activity);

        // These values come from the config that init decoded: app key, host, channel 1001 and its
        // name, with ads enabled and no package step needed.
        assertFalse(SdkConfig.isNeedPackage());
        assertEquals("6f1c2a9d", SdkConfig.getAppKey());
        assertEquals("z.sdkservice.example", SdkConfig.getHost());
        assertEquals(1001, SdkConfig.getChannel());
        assertEquals("zeus", SdkConfig.getChannelName());
        assertTrue(SdkConfig.isAddAd());

        // Login answers with the package name as uid and its hashCode, as a string, as username.
        // The listener stores the username first, then the uid.
        UserManager.getInstance().login();
        String uid = activity.getPackageName();
        assertEquals(List.of("" + uid.hashCode(), uid), login);
    }
}
