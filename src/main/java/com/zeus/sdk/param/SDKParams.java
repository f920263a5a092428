/*
 * Read-only view over developer parameters given as a string map. The map is kept as passed, so a
 * null map makes every lookup throw.
 */
package com.zeus.sdk.param;

import java.util.Map;

/**
 * 开发者配置参数
 */
public class SDKParams {
    private final Map<String, String> params;

    public SDKParams(Map<String, String> params) {
        this.params = params;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }

    /**
     * 没有该参数或不是数字时返回0
     */
    public int getInt(String key) {
        String value = params.get(key);
        if (value == null) {
            return 0;
        }
        try {
            // trim lets " 5 " parse as 5; an out-of-range value such as "3000000000" throws
            // NumberFormatException and also falls back to 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
