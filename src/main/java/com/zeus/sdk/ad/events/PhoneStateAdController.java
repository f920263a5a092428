/*
 * Tracks phone call state through TelephonyManager and exposes it in two static fields that
 * SwitchInAdController reads on resume. Going off-hook marks a call and records its start time;
 * returning to idle clears the mark only for calls started more than 60 seconds earlier.
 */
package com.zeus.sdk.ad.events;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zeus.sdk.tools.LogUtils;

public class PhoneStateAdController {
    private static final String TAG = "com.zeus.sdk.ad.events.PhoneStateAdController";

    public static boolean inCall = false;

    /**
     * Wall-clock milliseconds of the latest off-hook event, compared against the current time with
     * a 60000 ms threshold both here and in SwitchInAdController.
     */
    public static long callStartTime = 0L;

    private Context context;

    public PhoneStateAdController(Context context) {
        this.context = context;
    }

    /**
     * Any exception from listen, such as a missing permission, is only logged, and call tracking
     * then stays off.
     */
    public void startListening() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
    }

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtils.d(TAG, "CALL_STATE_RINGING");
                    break;
                // Example: a call that goes off-hook at time t and ends at t+30000 leaves inCall
                // true; one that ends at t+61000 clears it.
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtils.d(TAG, "CALL_STATE_IDLE");
                    // 通话开始超过60秒才清除通话状态
                    if (System.currentTimeMillis() - callStartTime > 60000L) {
                        inCall = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtils.d(TAG, "CALL_STATE_OFFHOOK");
                    inCall = true;
                    callStartTime = System.currentTimeMillis();
                    break;
            }
        }
    };
}
