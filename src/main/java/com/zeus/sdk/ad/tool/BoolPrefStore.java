/*
 * Writes one boolean into the private zeus_ad_state preferences file with an asynchronous apply();
 * this class has no way to read it back.
 */
package com.zeus.sdk.ad.tool;

import android.content.Context;

/**
 * 布尔状态的本地存储
 */
public class BoolPrefStore {
    private static final String PREF_NAME = "zeus_ad_state";

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
