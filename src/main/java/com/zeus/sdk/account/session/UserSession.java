/*
 * Persists and caches the logged-in user's session in the private "user_pref" preferences: the
 * token, the user as JSON, the last login request as JSON and a paid flag. The loaders parse the
 * stored JSON back into UserInfo or LoginData and return null when nothing is stored. The id, name
 * and group getters load currentUser lazily and then keep their derived values in static fields.
 * hasPaid and markPaid share a flag; once it is true, neither method reads or writes preferences
 * again.
 */
package com.zeus.sdk.account.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.tools.LogUtils;

public class UserSession {
  private static final String TAG = "com.zeus.sdk.account.session.UserSession";

  private static String cachedUserName;
  /**
   * Zero means not yet known; getUserId and getGroupId look the value up again only while the
   * cached value is at most zero.
   */
  private static Long cachedUserId = 0L;
  private static Long cachedGroupId = 0L;

  private static UserInfo currentUser;

  public static UserInfo loadUser(Context context) {
    if (context != null) {
      SharedPreferences pref = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
      String json = pref.getString("user_default", "");
      LogUtils.d(TAG, "saved user:" + json);
      if (!TextUtils.isEmpty(json)) {
        JSONObject jsonObj = JSON.parseObject(json);
        return UserInfo.fromJson(jsonObj);
      }
    }

    return null;
  }

  public static void saveLoginData(Context context, LoginData loginData) {
    if (context != null) {
      SharedPreferences pref = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();

      // An empty serialization is skipped, which leaves any earlier saved request in place.
      String content = loginData.toJson();
      if (!TextUtils.isEmpty(content)) {
        editor.putString("login_data_default", content);
      }

      editor.apply();
    }
  }

  public static void saveUser(Context context, UserInfo user) {
    if (context != null) {
      SharedPreferences pref = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();

      String token = user.token;
      if (!TextUtils.isEmpty(token)) {
        editor.putString("token", token);
      }

      String content = user.toJson();
      // Set before writing, so the getters see this user immediately, but id, name and group
      // values that are already cached are kept.
      currentUser = user;
      if (!TextUtils.isEmpty(content)) {
        editor.putString("user_default", content);
      }

      editor.apply();
    }
  }

  public static LoginData loadLoginData(Context context) {
    if (context != null) {
      SharedPreferences pref = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
      String json = pref.getString("login_data_default", "");
      if (!TextUtils.isEmpty(json)) {
        LogUtils.d(TAG, "saved user:" + json);
        JSONObject jsonObj = JSON.parseObject(json);
        return LoginData.fromJson(jsonObj);
      }
    }
    return null;
  }

  public static String getToken(Context context) {
    if (context != null) {
      SharedPreferences pref = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
      return pref.getString("token", "");
    }
    return "";
  }

  public static Long getUserId(Context context) {
    // While the id is zero or below, each call rechecks currentUser, which is loaded from
    // preferences only while it is still null.
    if (cachedUserId <= 0) {
      if (null == currentUser) {
        currentUser = UserSession.loadUser(context);
      }
      if (null != currentUser) {
        cachedUserId = currentUser.userId;
      }
    }
    return cachedUserId;
  }

  public static String getUserName(Context context) {
    if (TextUtils.isEmpty(cachedUserName)) {
      if (null == currentUser) {
        currentUser = UserSession.loadUser(context);
      }
      if (null != currentUser) {
        // Falls back to the account when the nickname is empty; for example, nickname "" and
        // account "a1" gives "a1".
        cachedUserName = TextUtils.isEmpty(currentUser.nickname) ? currentUser.account : currentUser.nickname;
      }
    }
    return cachedUserName;
  }

  public static Long getGroupId(Context context) {
    if (cachedGroupId <= 0) {
      if (null == currentUser) {
        currentUser = UserSession.loadUser(context);
      }

      // A user without a group leaves the cached group id at 0.
      if (null != currentUser && null != currentUser.group) {
        cachedGroupId = currentUser.group.groupId;
      }
    }
    return cachedGroupId;
  }

  private static boolean hasPaid = false;

  /**
   * Preferences are read only while the flag is false, so after one true result later calls skip
   * storage.
   */
  public static boolean hasPaid(Context context) {
    if (!hasPaid && context != null) {
      SharedPreferences pref = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
      hasPaid = pref.getBoolean("has_paid", false);
    }

    return hasPaid;
  }

  public static void markPaid(Context context) {
    // The amount is reported on every call, even when the paid flag is already set; only the first
    // call writes to preferences.
    SdkConfig.reportPayAmount();
    if (!hasPaid && context != null) {
      SharedPreferences pref = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = pref.edit();

      editor.putBoolean("has_paid", true);

      editor.apply();

      hasPaid = true;
    }
  }
}
