/*
 * Login request payload of type AUTO or THIRD, with device, client and third-party details. toJson
 * serialises the public fields with fastjson. fromJson rebuilds an instance key by key from a
 * JSONObject and returns null for null input; a missing key leaves its field null.
 */
package com.zeus.sdk.account.session;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.core.info.ClientInfo;
import com.zeus.sdk.core.info.DeviceInfo;

/**
 * 登录请求数据，成功后保存以便下次自动登录重放
 */
public class LoginData {
  public enum LoginType {AUTO, THIRD}

  public LoginType loginType;
  public DeviceInfo deviceInfo;
  public ClientInfo clientInfo;
  public String extra;
  public ThirdPartyInfo thirdPartyInfo;
  public String thirdToken;

  public LoginData(LoginType loginType) {
    this.loginType = loginType;
  }

  public String toJson() {
    return JSON.toJSONString(this);
  }

  public static LoginData fromJson(JSONObject json) {
    if (json == null) {
      return null;
    }
    // loginType is read first because the constructor needs it; if that value is absent, the
    // result is a LoginData with a null type.
    LoginData loginData = new LoginData(json.getObject("loginType", LoginType.class));
    loginData.deviceInfo = json.getObject("deviceInfo", DeviceInfo.class);
    loginData.clientInfo = json.getObject("clientInfo", ClientInfo.class);
    loginData.extra = json.getString("extra");
    loginData.thirdPartyInfo = json.getObject("thirdPartyInfo", ThirdPartyInfo.class);
    loginData.thirdToken = json.getString("thirdToken");
    return loginData;
  }
}
