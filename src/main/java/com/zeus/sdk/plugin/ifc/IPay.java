/*
 * Contract for a payment plugin: pay with PayParams, and checkPay, which answers through an
 * AresPayListener.
 */
package com.zeus.sdk.plugin.ifc;

import com.zeus.sdk.base.AresPayListener;
import com.zeus.sdk.param.PayParams;

/**
 * 支付插件接口（类型2）
 */
public interface IPay {

    void pay(PayParams params);

    void checkPay(AresPayListener listener);
}
