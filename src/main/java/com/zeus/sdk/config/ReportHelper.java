/*
 * Sends an "install" analytics event with the package and channel names through AnalyticsManager;
 * a new map is built on every call.
 */
package com.zeus.sdk.config;

import com.zeus.sdk.plugin.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 安装上报
 */
public class ReportHelper {

    public static void report(String packageName, String channelName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("packageName", packageName);
        params.put("channelName", channelName);
        AnalyticsManager.getInstance().reportEvent("install", params);
    }
}
