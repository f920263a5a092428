/*
 * Holds the game's pay, exit and login listeners in one lazily created singleton. Each setter
 * overwrites the previous listener, and the getters return null until one is set. exit() chains
 * the user plugin's exit with the exit listener.
 */
package com.zeus.sdk.base;

import com.zeus.sdk.plugin.UserManager;

/**
 * 游戏设置的监听器，每种只保留一个，后设置的替换先设置的
 */
public class AresPlatform {
    private static AresPlatform instance;
    private AresPayListener payListener;
    private AresExitListener exitListener;
    private AresLoginListener loginListener;

    private AresPlatform() {
    }

    public static AresPlatform getInstance() {
        if (instance == null) {
            instance = new AresPlatform();
        }
        return instance;
    }

    public void setPayListener(AresPayListener listener) {
        this.payListener = listener;
    }

    public AresPayListener getPayListener() {
        return payListener;
    }

    public void setExitListener(AresExitListener listener) {
        this.exitListener = listener;
    }

    public void setLoginListener(AresLoginListener listener) {
        this.loginListener = listener;
    }

    public AresLoginListener getLoginListener() {
        return loginListener;
    }

    /**
     * 先交给用户插件处理退出，再通知退出监听
     */
    public void exit() {
        UserManager.getInstance().exit();
        // The exit listener is optional; with none set, exit only reaches the user plugin.
        if (exitListener != null) {
            exitListener.onGameExit();
        }
    }
}
