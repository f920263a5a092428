/*
 * Round-trips a UserInfo and a LoginData through UserSession's stores on the application context
 * after init. Reads go through loadUser and through separate getters for name, group and token.
 * getUserName keeps a static cache, so the test clears it by reflection before checking a changed
 * name.
 */
package com.zeus.sdk.account.session;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.core.info.ClientInfo;
import com.zeus.sdk.core.info.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** What a login stores: the user, its name, group and token, and the login data for replay. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void userAndLoginDataRoundTrip() throws Exception {
        AresSDK.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        Context ctx = AresSDK.getInstance().getApplicationContext();
        UserInfo user = new UserInfo();
        user.userId = 7L;
        user.account = "acc7";
        user.token = "tok7";
        user.group = new UserInfo.Group();
        user.group.groupId = 3L;
        // userId and groupId are Long fields, so the checks below compare them with boxed Long
        // values.
        UserSession.saveUser(ctx, user);

        UserInfo loaded = UserSession.loadUser(ctx);
        assertEquals(Long.valueOf(7), loaded.userId);
        assertEquals("acc7", loaded.account);
        assertEquals(Long.valueOf(3), loaded.group.groupId);
        assertEquals("acc7", UserSession.getUserName(ctx));
        assertEquals(Long.valueOf(3), UserSession.getGroupId(ctx));
        assertEquals("tok7", UserSession.getToken(ctx));

        // A nickname wins over the account; an empty token keeps the stored one.
        user.nickname = "Nick";
        user.token = "";
        UserSession.saveUser(ctx, user);
        // cachedUserName still holds "acc7" from the earlier read; unless it is nulled,
        // getUserName returns that value instead of the saved nickname.
        Field cached = UserSession.class.getDeclaredField("cachedUserName");
        cached.setAccessible(true);
        cached.set(null, null);
        assertEquals("Nick", UserSession.getUserName(ctx));
        assertEquals("tok7", UserSession.getToken(ctx));

        // Third-party login data with device, client and third-party info and a token.
        // loadLoginData restores each part, and clientInfo carries the app key that init read.
        LoginData data = new LoginData(LoginData.LoginType.THIRD);
        data.deviceInfo = DeviceInfo.getInfo(ctx);
        data.clientInfo = ClientInfo.getInfo(ctx);
        data.thirdPartyInfo = new ThirdPartyInfo("wx", "tid", "aid");
        data.thirdToken = "ttok";
        UserSession.saveLoginData(ctx, data);
        LoginData back = UserSession.loadLoginData(ctx);
        assertEquals(LoginData.LoginType.THIRD, back.loginType);
        assertEquals(DeviceInfo.getDeviceId(ctx), back.deviceInfo.deviceId);
        assertEquals("6f1c2a9d", back.clientInfo.appKey);
        assertEquals("tid", back.thirdPartyInfo.thirdId);
        assertEquals("ttok", back.thirdToken);
    }
}
