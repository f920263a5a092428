/*
 * Fallback payment implementation. pay shows a toast saying a channel package is still needed and
 * reports result 33 through AresSDK. checkPay answers 33 straight to the given listener, so a null
 * listener there throws.
 */
package com.zeus.sdk.plugin.impl;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.base.AresPayListener;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.plugin.ifc.IPay;
import com.zeus.sdk.tools.InnerTools;

/**
 * 没有支付插件时使用：提示需要渠道包，并按未支付（33）回调
 */
public class DefaultPay implements IPay {
    private static final String MSG_UNPAID = "No channel pay plugin, not paid.";

    @Override
    public void pay(PayParams params) {
        InnerTools.tip("调用[支付]接口成功，还需要经过打包工具来打出最终的渠道包");
        AresSDK.getInstance().onResult(33, MSG_UNPAID);
    }

    @Override
    public void checkPay(AresPayListener listener) {
        listener.onResult(33, MSG_UNPAID);
    }
}
