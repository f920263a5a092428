/*
 * Plain holder for a third-party login's channel name, id and app id; the empty constructor leaves
 * all three null.
 */
package com.zeus.sdk.account.session;

/**
 * 第三方登录信息
 */
public class ThirdPartyInfo {
  public String channelName;
  public String thirdId;
  public String appId;

  public ThirdPartyInfo() {
  }

  public ThirdPartyInfo(String channelName, String thirdId, String appId) {
    this.channelName = channelName;
    this.thirdId = thirdId;
    this.appId = appId;
  }
}
