/*
 * Receives a native ad's failure as a code and message.
 */
package com.zeus.sdk.ad.base;

/**
 * 原生广告回调
 */
public interface INativeAdListener {
    void onAdError(int code, String msg);
}
