/*
 * Registers a BroadcastReceiver for screen off, screen on and user-present broadcasts on the
 * stored context, and removes it again on request. The receiver writes one debug log per matching
 * action and changes no state. AdEventHub pairs the calls: register in init, unregister in
 * release.
 */
package com.zeus.sdk.ad.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zeus.sdk.tools.LogUtils;

/**
 * Listens for screen on, screen off and unlock broadcasts while registered, and logs each.
 */
public class ScreenStateAdController {
    private static final String TAG = "com.zeus.sdk.ad.events.ScreenStateAdController";

    private Context context;

    private ScreenReceiver screenReceiver;

    /**
     * The receiver is created here and the field is private and never reassigned, so the null
     * checks in register and unregister always pass.
     */
    public ScreenStateAdController(Context context) {
        this.context = context;
        this.screenReceiver = new ScreenReceiver();
    }

    public void register() {
        if (screenReceiver != null) {
            final IntentFilter theFilter = new IntentFilter();
            theFilter.addAction(Intent.ACTION_SCREEN_OFF);
            theFilter.addAction(Intent.ACTION_SCREEN_ON);
            theFilter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(screenReceiver, theFilter);
        }
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not currently registered, so
     * call this only after register and once per registration.
     */
    public void unregister() {
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than the three in the filter fall through without a log.
            if (intent != null) {
                String action = intent.getAction();

                if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                    LogUtils.d(TAG, "ACTION_SCREEN_ON");
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                    LogUtils.d(TAG, "ACTION_SCREEN_OFF");
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                    LogUtils.d(TAG, "ACTION_USER_PRESENT");
                }
            }
        }
    }
}
