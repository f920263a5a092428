/*
 * Static pass-through that hands a named event to AnalyticsManager's simple-event report.
 */
package com.zeus.sdk;

import com.zeus.sdk.plugin.AnalyticsManager;

/**
 * 统计事件入口
 */
public class AresAnalyticsAgent {

    public static void onEvent(String event) {
        AnalyticsManager.getInstance().reportSimpleEvent(event);
    }
}
