/*
 * Callback for login results and logout, stored by AresPlatform.setLoginListener.
 */
package com.zeus.sdk.base;

/**
 * 登录与登出回调
 */
public interface AresLoginListener {

    void onLoginResult(String username, String uid, String extra);

    void onLogout();
}
