/*
 * Stores the current time as the start time only while AdPrefs still holds 0, so later calls keep
 * the first value.
 */
package com.zeus.sdk.ad.tool;

/**
 * 记录首次启动时间，用于计算游戏时长
 */
public class AdLifecycle {

    public static void init() {
        if (AdPrefs.getStartTime() == 0) {
            AdPrefs.putStartTime(System.currentTimeMillis());
        }
    }
}
