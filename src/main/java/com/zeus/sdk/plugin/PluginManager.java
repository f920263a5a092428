/*
 * Loads plugin classes named in a properties file, keyed by numeric type, and keeps one instance
 * per type for lookups. init reads the file, parses each key as a number and creates the class by
 * reflection with its no-argument constructor. A bad entry is logged and skipped so the rest still
 * load.
 */
package com.zeus.sdk.plugin;

import android.content.Context;

import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.tools.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按assets中ares_plugin_config.properties（type=类名）加载插件，每个类型一个实例。
 * 类型：1 用户，2 支付，3 广告，4 统计
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private static PluginManager instance;
    private final Map<Integer, Object> plugins = new HashMap<Integer, Object>();

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void init(Context context) {
        Map<String, String> config = SdkConfig.loadProperties(context, "ares_plugin_config.properties");
        for (Map.Entry<String, String> entry : config.entrySet()) {
            try {
                int type = Integer.parseInt(entry.getKey());
                // Keys "1" and "01" both parse to type 1; whichever the map yields first is kept
                // and the other is skipped, and a second init call replaces nothing.
                if (plugins.containsKey(type)) {
                    continue;
                }
                // A non-numeric key, an unknown class or a class without an accessible no-argument
                // constructor all land in the catch below.
                plugins.put(type, Class.forName(entry.getValue()).getDeclaredConstructor().newInstance());
                LogUtils.d(TAG, "plugin loaded, type:" + type + " class:" + entry.getValue());
            } catch (Exception e) {
                LogUtils.e(TAG, "load plugin failed:" + entry.getKey() + "=" + entry.getValue(), e);
            }
        }
    }

    /**
     * 没有该类型的插件时返回null
     */
    public Object getPlugin(int type) {
        return plugins.get(type);
    }
}
