/*
 * Callback for a payment result code and message; DefaultPay reports code 33 through it.
 */
package com.zeus.sdk.base;

/**
 * 支付结果回调
 */
public interface AresPayListener {

    void onResult(int code, String msg);
}
