/*
 * Fetches the ad configuration and the ad rule from a URL with a GET string request sent through
 * PluginTools.sendRequest, parses the body with fastjson and reports the outcome to an
 * HttpCallback. Both methods follow the same path: an empty body or a network error gives code
 * 2001, a body that parses to null or to an object whose isSuccess is false gives 2002, and a
 * parse exception gives 2003. Every callback call is guarded by a null check, so with a null
 * callback the request still runs but its result is only logged or dropped.
 */
package com.zeus.sdk.ad.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.ad.module.AdConfig;
import com.zeus.sdk.ad.module.AdRule;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

public class AdConfigLoader {
    private static final String TAG = "com.zeus.sdk.ad.config.AdConfigLoader";

    /**
     * The result reaches the callback through one of the two listeners passed to AdStringRequest
     * below: the success listener for a delivered body, the error listener for a failed request.
     */
    public static void loadAdConfig(String url, final HttpCallback<AdConfig> callback) {
        PluginTools.sendRequest(new AdStringRequest(Request.Method.GET, url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // TextUtils.isEmpty treats both null and "" as empty, so either one ends in
                // failure 2001 without any parsing.
                if (!TextUtils.isEmpty(response)) {
                    LogUtils.d(TAG, "loadAdConfig response=" + response);
                    try {
                        AdConfig adConfig = JSON.parseObject(response, AdConfig.class);
                        // A parsed object whose isSuccess is false is reported with its string
                        // form appended to the message, or with "null" when parsing returned null.
                        if (adConfig != null && adConfig.isSuccess()) {
                            // onSuccess runs inside the try block, so an exception thrown by the
                            // callback itself is caught below and also reported as failure 2003.
                            if (callback != null) {
                                callback.onSuccess(adConfig);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(2002, "ad config request failed:" + adConfig);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(2003, "ad config's json format error:" + e.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(2001, "ad config error,response is null.");
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    NetworkResponse errorResponse = error.networkResponse;
                    // When the error carries no NetworkResponse, for example because no HTTP
                    // response arrived at all, the status code in the message is -1.
                    callback.onFailure(2001, "ad config error,statusCode=" + (errorResponse != null ? errorResponse.statusCode : -1)
                            + ",msg" + error.getMessage());
                }
            }
        }));
    }

    /**
     * Same flow and failure codes as loadAdConfig, but the body is parsed into AdRule and the
     * messages name the ad rule.
     */
    public static void loadAdRule(String url, final HttpCallback<AdRule> callback) {
        PluginTools.sendRequest(new AdStringRequest(Request.Method.GET, url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    LogUtils.d(TAG, "loadAdRule response=" + response);
                    try {
                        AdRule adRule = JSON.parseObject(response, AdRule.class);
                        if (adRule != null && adRule.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(adRule);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(2002, "ad rule request failed:" + adRule);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(2003, "ad rule's json format error:" + e.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(2001, "ad rule error,response is null.");
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    NetworkResponse errorResponse = error.networkResponse;
                    callback.onFailure(2001, "ad rule error,statusCode=" + (errorResponse != null ? errorResponse.statusCode : -1)
                            + ",msg" + error.getMessage());
                }
            }
        }));
    }
}
