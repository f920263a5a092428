/*
 * Runs the SDK's server jobs against the server StandInServer starts: auto and third-party login,
 * redemption codes, the auto switch, the crack info upload, pay orders and network time. Each test
 * checks both the callback results and the requests the server recorded. call() passes a job a
 * DataCallback that stores either the data or "code:msg", then polls the main looper until a
 * result arrives, so a failure can be compared as one string. networkOff() clears the active
 * network in Robolectric's ConnectivityManager shadow to test offline paths. Those tests compare
 * the server's request count before and after the call to show that nothing was sent.
 */
package com.zeus.sdk;

import static android.os.Looper.getMainLooper;
import static com.zeus.sdk.StandInServer.await;
import static com.zeus.sdk.StandInServer.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.account.session.AutoLogin;
import com.zeus.sdk.account.session.LoginData;
import com.zeus.sdk.account.session.UserInfo;
import com.zeus.sdk.account.session.UserSession;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.core.info.ClientInfo;
import com.zeus.sdk.core.info.DeviceInfo;
import com.zeus.sdk.net.ApiClient;
import com.zeus.sdk.net.UrlBuilder;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.param.SDKParams;
import com.zeus.sdk.plugin.PayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The SDK's server jobs, through the stand-in server (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    /**
     * A relative path; UrlBuilder.buildUrl turns it into the full URL before it is requested.
     */
    private static final String SWITCH = "/client/switch/auto?appKey=6f1c2a9d&channel=1001";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AresSDK.getInstance().init(activity);
    }

    /** Runs job and waits for its callback: the data, or "code:msg". */
    @SuppressWarnings("rawtypes")
    private static Object call(Consumer<DataCallback> job) throws InterruptedException {
        // Only the first result is returned; if a callback fired twice, the later entry would be
        // ignored.
        List<Object> got = new ArrayList<>();
        job.accept(into(got));
        await(() -> !got.isEmpty());
        return got.get(0);
    }

    @SuppressWarnings("rawtypes")
    private static DataCallback into(List<Object> got) {
        return new DataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                got.add(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure becomes one string; for example code 36 with "No need auto login"
                // becomes "36:No need auto login".
                got.add(code + ":" + msg);
            }
        };
    }

    private UserInfo autoLogin() throws InterruptedException {
        return (UserInfo) call(cb -> AutoLogin.autoLogin(activity, cb));
    }

    private void networkOff() {
        // A null active network info is what makes the SDK's network check see no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void autoLoginMakesUserAndReplaysItsLogin() throws Exception {
        UserInfo user = autoLogin();
        assertTrue(user.userId > 0 && !user.token.isEmpty());
        // The user and the login data, with type AUTO and this device's id, are persisted. The
        // second autoLogin at the end replays them and gets the same userId back.
        assertEquals(user.userId, UserSession.loadUser(activity).userId);
        LoginData saved = UserSession.loadLoginData(activity);
        assertEquals(LoginData.LoginType.AUTO, saved.loginType);
        assertEquals(DeviceInfo.getDeviceId(activity), saved.deviceInfo.deviceId);
        assertEquals(user.token, AutoLogin.getToken(activity));
        assertEquals(user.userId, autoLogin().userId);

        // Setting the is_offline_game meta-data to "false" makes auto login answer 36 instead of
        // logging in.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("is_offline_game", "false");
        assertEquals("36:No need auto login", call(cb -> AutoLogin.autoLogin(activity, cb)));

        // A developer config without ZEUS_APPKEY; the next init reads the real one again.
        Field params = SDKParams.class.getDeclaredField("params");
        params.setAccessible(true);
        ((Map<?, ?>) params.get(SdkConfig.getSdkParams())).remove("ZEUS_APPKEY");
        Field appKey = SdkConfig.class.getDeclaredField("appKey");
        appKey.setAccessible(true);
        appKey.set(null, "");
        assertEquals("103:NO AppKey", call(cb -> AutoLogin.autoLogin(activity, cb)));

        networkOff();
        int before = requests("").size();
        List<Object> got = new ArrayList<>();
        AutoLogin.autoLogin(activity, into(got));
        // While offline, autoLogin neither calls back nor sends a request: after a second and a
        // looper run, the list is empty and the request count is unchanged.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertTrue(got.isEmpty());
        assertEquals(before, requests("").size());
    }

    @Test
    public void thirdLoginKeysUserByChannelAndThirdId() throws Exception {
        // The same third id "42" on two channels gives two different users. Repeating the first
        // channel's login returns its user again, so users are keyed by channel together with
        // third id.
        UserInfo wechat = (UserInfo) call(cb -> AutoLogin.thirdLogin(activity, "wechat", "42", "wx1", null, cb));
        UserInfo qq = (UserInfo) call(cb -> AutoLogin.thirdLogin(activity, "qq", "42", "qq1", null, cb));
        assertNotEquals(wechat.userId, qq.userId);
        assertEquals(wechat.userId,
                ((UserInfo) call(cb -> AutoLogin.thirdLogin(activity, "wechat", "42", "wx1", null, cb))).userId);
        // Auto login replays the saved third-party login.
        assertEquals(wechat.userId, autoLogin().userId);
        // An empty third id fails with 105.
        assertEquals("105:NO THIRD ID", call(cb -> AutoLogin.thirdLogin(activity, "qq", "", "qq1", "", cb)));
    }

    @Test
    public void redemptionCodeWorksOnce() throws Exception {
        autoLogin();
        // The first redemption succeeds; using the same code again is refused with 1102.
        assertEquals("兑换成功：钻石 x100", call(cb -> ApiClient.redeemCode("ZEUS-GIFT-2026", cb)));
        assertEquals("1102:兑换码已被使用", call(cb -> ApiClient.redeemCode("ZEUS-GIFT-2026", cb)));

        networkOff();
        int before = requests("").size();
        // Offline, redemption calls back 110 and no request reaches the server.
        assertEquals("110:兑换码使用失败，网络错误，请检查网络网络连接",
                call(cb -> ApiClient.redeemCode("ZEUS-VIP-7DAY", cb)));
        assertEquals(before, requests("").size());
    }

    @Test
    public void autoSwitchAndCrackInfoReachTheServer() throws Exception {
        JSONObject data = (JSONObject) call(cb -> ApiClient.loadAutoSwitch(UrlBuilder.buildUrl(SWITCH), cb));
        assertEquals("欢迎来到Zeus", data.getString("notice"));
        assertTrue(data.getBoolean("autoLogin"));

        // Sets the Android ID and the app signature in Robolectric so the uploaded crack info can
        // be compared with known values.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{new Signature("c0ffee")};
        ApiClient.uploadCrackInfo("hooked");
        await(() -> !requests("/client/aid/crackinfo").isEmpty());
        JSONObject info = JSON.parseObject(requests("/client/aid/crackinfo").get(0).getString("body"));
        assertEquals(DeviceInfo.getDeviceId(activity), info.getString("deviceId"));
        assertEquals("a1b2c3d4", info.getString("androidId"));
        // The uploaded appSign is 40 characters long and matches what ClientInfo.getAppSign gives
        // for the same signature.
        assertEquals(40, info.getString("appSign").length());
        assertEquals(ClientInfo.getAppSign(activity), info.getString("appSign"));
        assertEquals("hooked", info.getString("extra"));
    }

    @Test
    public void requestsCarryAgentsAndTokenAndOnlyTrustTheServerName() throws Exception {
        int before = requests("").size();
        UserInfo user = autoLogin();
        call(cb -> ApiClient.loadAutoSwitch(UrlBuilder.buildUrl(SWITCH), cb));
        // The two requests made here are read by offset from the count taken before: the login
        // first, then the switch.
        List<JSONObject> seen = requests("").subList(before, before + 2);
        for (JSONObject r : seen) {
            // Self-Agent is built from the OS release, manufacturer and model. Custom-UA joins the
            // app key, package name, device id, SDK version, channel name, channel and a final 21.
            assertEquals("Android" + Build.VERSION.RELEASE + "/AresSDK/" + Build.MANUFACTURER + "/" + Build.MODEL,
                    r.getString("Self-Agent"));
            assertEquals("AresSDK/6f1c2a9d/com.zeus.example/" + DeviceInfo.getDeviceId(activity) + "/2.5.0/zeus/1001/21",
                    r.getString("Custom-UA"));
        }
        // The login request goes out without a token; the switch request after it carries the
        // token that login returned.
        assertNull(seen.get(0).getString("token"));
        assertEquals(user.token, seen.get(1).getString("token"));

        // Both hosts fail the certificate's host name check with 104 before the server records
        // anything, which the unchanged count of before + 2 confirms.
        Object failed = call(cb -> ApiClient.loadAutoSwitch("https://z.otherservice.example/yunsdk" + SWITCH, cb));
        assertTrue(failed.toString(), failed.toString().startsWith("104:") && failed.toString().contains("HTTPS hostname wrong"));
        // The certificate names *.sdkservice.example, which does not cover a name two labels deeper.
        failed = call(cb -> ApiClient.loadAutoSwitch("https://y.z.sdkservice.example/yunsdk" + SWITCH, cb));
        assertTrue(failed.toString(), failed.toString().startsWith("104:") && failed.toString().contains("HTTPS hostname wrong"));
        assertEquals(before + 2, requests("").size());
    }

    @Test
    public void payMakesServerOrderThenCallsPayPlugin() throws Exception {
        autoLogin();
        List<Integer> codes = new ArrayList<>();
        AresPlatform.getInstance().setPayListener((code, msg) -> codes.add(code));
        PayParams params = new PayParams();
        // With price 6 the server creates the order. The extension in the order reply is written
        // back into params and wraps the original "role=7" as JSON under "extension".
        params.setPrice(6);
        params.setProductId("gem60");
        params.setProductName("60 gems");
        params.setExtension("role=7");
        PayManager.getInstance().pay(params);
        await(() -> !codes.isEmpty());
        JSONObject order = requests("/client/pay/order").get(0);
        assertEquals("gem60", JSON.parseObject(order.getString("body")).getString("productId"));
        String extension = JSON.parseObject(order.getString("answer")).getJSONObject("data").getString("extension");
        assertEquals(extension, params.getExtension());
        assertEquals("role=7", JSON.parseObject(extension).getString("extension"));
        assertEquals(List.of(33), codes); // DefaultPay: not paid

        // Price 0 makes the order fail: the pay listener gets 11, and idling the looper lets the
        // toast appear.
        params.setPrice(0);
        PayManager.getInstance().pay(params);
        await(() -> codes.size() == 2);
        shadowOf(getMainLooper()).idle();
        assertEquals(11, (int) codes.get(1));
        assertEquals("下单失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkTimeIsTheServerDate() {
        // Network time comes from a request to "/". It must be within 10 s of the local clock, and
        // that request must be the last one recorded.
        long time = SdkConfig.getNetworkTime();
        assertTrue(Math.abs(Instant.now().toEpochMilli() - time) < 10_000);
        List<JSONObject> all = requests("");
        assertEquals("/", all.get(all.size() - 1).getString("path"));
    }
}
