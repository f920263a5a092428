/*
 * Sends login requests to the server for offline games, either replaying the last saved request or
 * building a device-based one, and performs third-party channel logins. Both entry points check
 * the network and the app key, then pass a LoginData to doLogin, which adds client info, encodes
 * the request and sends it through ApiClient. On success the token is cached, and the user and the
 * request are persisted through UserSession, so a later autoLogin replays whichever login type
 * last succeeded.
 */
package com.zeus.sdk.account.session;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.sdk.DataCallback;
import com.zeus.sdk.core.info.ClientInfo;
import com.zeus.sdk.core.info.DeviceInfo;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.net.ApiClient;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

public class AutoLogin {
  private static final String TAG = "com.zeus.sdk.account.session.AutoLogin";
  private static String cachedToken;

  /**
   * Returns null unless thirdInfo exists and either has a thirdId or a raw token is given.
   */
  private static LoginData buildThirdLogin(Context context, ThirdPartyInfo thirdInfo, String rawThirdToken) {
    if (null != thirdInfo && (!TextUtils.isEmpty(thirdInfo.thirdId) || !TextUtils.isEmpty(rawThirdToken))) {
      LoginData loginData = new LoginData(LoginData.LoginType.THIRD);
      loginData.deviceInfo = DeviceInfo.getInfo(context);
      loginData.extra = "";
      loginData.thirdPartyInfo = thirdInfo;
      loginData.thirdToken = rawThirdToken;
      return loginData;
    } else {
      LogUtils.e(TAG, "Third key is empty!");
      return null;
    }
  }

  /**
   * A cached non-empty token is returned without reading preferences; an empty stored token keeps
   * the cache empty, so the next call reads preferences again.
   */
  public static String getToken(Context context) {
    if (TextUtils.isEmpty(cachedToken)) {
      cachedToken = UserSession.getToken(context);
    }
    return cachedToken;
  }

  public static void autoLogin(final Context context, final DataCallback<UserInfo> callback) {
    LogUtils.d(TAG, "User auto login");
    if(!InnerTools.isNetworkAvailable()){
      LogUtils.e(TAG,"User auto login,but network nuavailable");
      return;
    }
    if (TextUtils.isEmpty(SdkConfig.getAppKey())) {
      callback.onFailed(103, "NO AppKey");
      return;
    }

    // Online games get failure code 36 instead of a login attempt.
    if (!SdkConfig.isOfflineGame(context)) {
      LogUtils.d(TAG, "online game, no need auto login");
      callback.onFailed(36, "No need auto login");

      return;
    }

    // A saved request, possibly a third-party one, is replayed as is; only when none is saved is
    // an AUTO request built.
    LoginData loginData = UserSession.loadLoginData(context);
    if (null == loginData) {
      loginData = buildAutoLoginData(context);
    }

    LogUtils.d(TAG, "login type:" + loginData.loginType);
    doLogin(context, loginData, callback);
  }

  private static void doLogin(final Context context, final LoginData loginData, final DataCallback<UserInfo> callback) {
    // Client info is refreshed on every attempt, so both the sent body and the request saved on
    // success carry the current values.
    loginData.clientInfo = ClientInfo.getInfo(context);

    String content = loginData.toJson();

    if (TextUtils.isEmpty(content)) {
      if (null != callback) {
        callback.onFailed(5, "login data error.");
      }
      return;
    }

    LogUtils.d(TAG, "login:" + content);

    String checksum = InnerTools.encryptionData(content, 0, false);

    LogUtils.d(TAG, "checksum:" + checksum);

    ApiClient.login(checksum, new DataCallback<UserInfo>() {
      @Override
      public void onSuccess(UserInfo data) {
        onLoginSuccess(data);
      }

      @Override
      public void onFailed(int code, String msg) {
        if (null != callback) {
          callback.onFailed(code, msg);
        }
      }

      // The token is cached before the caller's onSuccess runs, so getToken already returns it
      // there; saving the request is what lets the next autoLogin replay it.
      public void onLoginSuccess(UserInfo userInfo) {
        cachedToken = userInfo.token;
        UserSession.saveUser(context, userInfo);
        UserSession.saveLoginData(context, loginData);

        if (null != callback) {
          callback.onSuccess(userInfo);
        }
      }
    });
  }

  public static void thirdLogin(Context context, String channelName, String extra, String appId, String rawThirdToken, DataCallback<UserInfo> callback) {
    LogUtils.d(TAG, "User third login");
    if(!InnerTools.isNetworkAvailable()){
      LogUtils.e(TAG,"User third login,but network nuavailable");
      return;
    }
    if (TextUtils.isEmpty(SdkConfig.getAppKey())) {
      if (null != callback) {
        callback.onFailed(103, "NO APP KEY");
      }

      return;
    }

    // If both extra and the raw token are empty, the call fails with code 105 before any request
    // is built.
    if (TextUtils.isEmpty(extra) && TextUtils.isEmpty(rawThirdToken)) {
      if (null != callback) {
        callback.onFailed(105, "NO THIRD ID");
      }

      return;
    }

    ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo(channelName, extra, appId);
    LoginData loginData = buildThirdLogin(context, thirdPartyInfo, rawThirdToken);

    doLogin(context, loginData, callback);
  }

  /**
   * Used only when no request was saved: AUTO type, device info and an empty extra.
   */
  private static LoginData buildAutoLoginData(Context context) {
    LoginData loginData = new LoginData(LoginData.LoginType.AUTO);
    loginData.deviceInfo = DeviceInfo.getInfo(context);
    loginData.extra = "";
    return loginData;
  }
}
