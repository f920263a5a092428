/*
 * Kinds of report a plugin makes; ChannelCallbackHelper stores the latest one per ad type.
 */
package com.zeus.sdk.ad.base;

/**
 * 广告插件上报的回调类型
 */
public enum AdCallbackType {
    SHOW_AD,
    CLOSE_AD
}
