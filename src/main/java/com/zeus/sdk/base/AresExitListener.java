/*
 * Callback that AresPlatform.exit invokes after the user plugin has handled the exit.
 */
package com.zeus.sdk.base;

/**
 * 游戏退出回调
 */
public interface AresExitListener {

    void onGameExit();
}
