/*
 * Stores integers in the private ares_pay_amount preferences file. A key never written reads as 0,
 * and apply() updates memory at once, so a following getInt sees the value.
 */
package com.zeus.sdk.config;

import android.content.Context;

/**
 * 支付金额的本地存储
 */
public class PayAmountStore {
    private static final String PREFS_NAME = "ares_pay_amount";

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }
}
