/*
 * Reports an ad-config request's result: data, or a code and message.
 */
package com.zeus.sdk.ad.config;

/**
 * 广告配置请求的结果回调
 */
public interface HttpCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
