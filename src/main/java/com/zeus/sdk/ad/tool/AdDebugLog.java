/*
 * Sends ad-module debug and error messages to LogUtils under one shared tag.
 */
package com.zeus.sdk.ad.tool;

import com.zeus.sdk.tools.LogUtils;

/**
 * 广告模块的调试日志
 */
public class AdDebugLog {
    private static final String TAG = "ZeusAdDebug";

    public static void error(String msg) {
        LogUtils.e(TAG, msg);
    }

    public static void debug(String msg) {
        LogUtils.d(TAG, msg);
    }
}
