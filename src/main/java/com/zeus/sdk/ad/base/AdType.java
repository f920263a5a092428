/*
 * Ad kinds; NONE names no kind and is what AresAdSdk.closeAd passes on.
 */
package com.zeus.sdk.ad.base;

/**
 * 广告类型
 */
public enum AdType {
    SPLASH,
    BANNER,
    INTERSTITIAL,
    NATIVE,
    VIDEO,
    NONE
}
