/*
 * Receives a splash ad's failure as a message.
 */
package com.zeus.sdk.ad.base;

/**
 * 开屏广告回调
 */
public interface ISplashAdListener {
    void onAdFailed(String msg);
}
