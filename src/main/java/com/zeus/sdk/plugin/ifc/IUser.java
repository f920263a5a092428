/*
 * Contract a user plugin implements for login, account switching, logout, exit, role data and
 * account features; two methods return a boolean to the caller.
 */
package com.zeus.sdk.plugin.ifc;

import com.zeus.sdk.param.UserExtraData;

/**
 * 用户插件接口（类型1）
 */
public interface IUser {

    void submitExtraData(UserExtraData userExtraData);

    void exit();

    void login();

    void switchLogin();

    boolean isSupportMethod(String type);

    void loginCustom(String account);

    void logout();

    void queryAntiAddiction();

    void realNameRegister();

    boolean showAccountCenter();

    void postGiftCode(String giftCode);
}
