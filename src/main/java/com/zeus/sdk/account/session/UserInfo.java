/*
 * User record with a nested Group. fromJson maps a JSONObject onto the fields through fastjson's
 * toJavaObject, returning null for null input, and toJson writes the record back out.
 */
package com.zeus.sdk.account.session;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 登录成功后服务器返回的用户信息
 */
public class UserInfo {
  /**
   * Boxed Long, so an absent id stays null instead of becoming 0.
   */
  public Long userId;
  public String account;
  public String nickname;
  public String token;
  public Group group;

  public static class Group {
    public Long groupId;
  }

  public String toJson() {
    return JSON.toJSONString(this);
  }

  public static UserInfo fromJson(JSONObject json) {
    if (json == null) {
      return null;
    }
    return json.toJavaObject(UserInfo.class);
  }
}
