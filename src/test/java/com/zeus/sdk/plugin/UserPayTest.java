/*
 * Checks the default user and pay plugins of an unpackaged game. Login answers with the package
 * name and its hash. Logout, the extra-data checks and the other calls answer with toasts, and
 * exit reaches the exit listener. Offline, both login and pay report 101 to the pay listener. The
 * listeners append to heard, and the assertions read it by position, so the order of calls
 * matters.
 */
package com.zeus.sdk.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.account.session.UserSession;
import com.zeus.sdk.base.AresLoginListener;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.param.UserExtraData;
import com.zeus.sdk.plugin.impl.DefaultPay;
import com.zeus.sdk.plugin.impl.DefaultUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The stand-in user and pay plugins of an unpackaged game, and both refusals without network. */
@RunWith(RobolectricTestRunner.class)
public class UserPayTest {
    private final List<String> heard = new ArrayList<>();
    private Context ctx;

    @Before
    public void setUp() {
        AresSDK.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        ctx = AresSDK.getInstance().getApplicationContext();
        // After init: the ad module takes the pay and exit slots in init.
        AresPlatform.getInstance().setPayListener((code, msg) -> heard.add("pay " + code));
        AresPlatform.getInstance().setExitListener(() -> heard.add("exit"));
        AresPlatform.getInstance().setLoginListener(new AresLoginListener() {
            @Override
            public void onLoginResult(String username, String uid, String extra) {
                // A login result is recorded as username|uid|extra.
                heard.add(username + "|" + uid + "|" + extra);
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });
    }

    private static String tip() {
        // Toasts are posted to the main looper, so it is idled before the latest one is read.
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void networkOff() {
        // A null active network makes the device look offline to the SDK.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void defaultUserAnswersTheGame() {
        UserManager users = UserManager.getInstance();
        users.login();
        String pkg = ctx.getPackageName();
        // The username is the package name's hashCode in decimal, and the uid is the package name.
        // Both appear again in extra's debug_id and debug_name.
        String hash = "" + pkg.hashCode();
        assertEquals(List.of(hash + "|" + pkg + "|{\"debug_id\":\"" + hash + "\",\"debug_name\":\"" + pkg + "\"}"), heard);
        users.logout();
        assertEquals("logout", heard.get(1));
        assertTrue(tip().startsWith("logout接口调用成功"));

        // Null data, data with no dataType, and data with no roleCreateTime are each refused with
        // their own toast. Only data with a positive creation time, in seconds, is accepted.
        users.submitExtraData(null);
        assertEquals("参数错误，UserExtraData对象不可以为null。", tip());
        UserExtraData data = new UserExtraData();
        users.submitExtraData(data);
        assertEquals("dataType参数错误。", tip());
        data.setDataType(1);
        data.setServerID("s1");
        data.setServerName("S1");
        data.setRoleID("r1");
        data.setRoleName("R1");
        data.setRoleLevel("9");
        data.setMoneyNum(5);
        users.submitExtraData(data);
        assertEquals("roleCreateTime参数错误,必须大于0,单位:秒", tip());
        data.setRoleCreateTime(1700000000L);
        users.submitExtraData(data);
        assertEquals("submitExtraData接口调用成功。", tip());

        // isSupportMethod reports no exit support, yet the platform's exit still shows a toast and
        // reaches the exit listener as heard's third entry.
        assertFalse(users.isSupportMethod("exit"));
        AresPlatform.getInstance().exit();
        assertTrue(tip().startsWith("调用[退出游戏确认]接口成功"));
        assertEquals("exit", heard.get(2));
        users.showAccountCenter();
        assertTrue(tip().startsWith("调用[个人中心]接口成功"));
        // switchLogin is called on a new DefaultUser directly, not through UserManager.
        new DefaultUser().switchLogin();
        assertTrue(tip().startsWith("调用[切换帐号]接口成功"));

        networkOff();
        users.login();
        // Offline, login reaches only the pay listener, with code 101, and adds nothing for the
        // login listener.
        assertEquals(List.of("pay 101"), heard.subList(3, heard.size()));
    }

    @Test
    public void payAnswersUnpaid() {
        PayParams params = new PayParams();
        params.setPrice(6);
        new DefaultPay().pay(params);
        assertTrue(tip().startsWith("调用[支付]接口成功"));
        List<String> checked = new ArrayList<>();
        // checkPay answers 33 to its own callback, and the paid flag stays false.
        PayManager.getInstance().checkPay((code, msg) -> checked.add("check " + code));
        assertEquals(List.of("check 33"), checked);
        assertFalse(UserSession.hasPaid(ctx));

        networkOff();
        PayManager.getInstance().pay(params);
        // heard ends with pay 33 and then pay 101, so the offline refusal arrives last.
        assertEquals(List.of("pay 33", "pay 101"), heard);
    }
}
