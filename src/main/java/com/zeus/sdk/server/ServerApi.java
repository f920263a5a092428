/*
 * Places a payment order with the SDK server. orderToServer builds a JSON body from the pay
 * params, SdkConfig values and the saved user ID, then posts it with FastJsonRequest through
 * RequestManager. The reply ends in one onSuccess or onFailed: 112 for a null reply, 105 when
 * reading the reply throws, and 104 for a refused order or a network error.
 */
package com.zeus.sdk.server;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.account.session.UserSession;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.net.FastJsonRequest;
import com.zeus.sdk.net.RequestManager;
import com.zeus.sdk.net.UrlBuilder;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.server.model.OrderResult;
import com.zeus.sdk.tools.LogUtils;

/**
 * SDK服务器接口：下单
 */
public class ServerApi {
    private static final String TAG = "ServerApi";

    /**
     * 向服务器下单，成功时回调OrderResult
     */
    public static void orderToServer(PayParams params, final DataCallback<OrderResult> callback) {
        // AresSDK must already hold the application context, because the user ID is read through
        // it.
        Context context = AresSDK.getInstance().getApplicationContext();
        JSONObject body = new JSONObject();
        body.put("productId", params.getProductId());
        body.put("productName", params.getProductName());
        body.put("price", params.getPrice());
        body.put("extension", params.getExtension());
        body.put("appKey", SdkConfig.getAppKey());
        body.put("channel", SdkConfig.getChannel());
        body.put("userId", UserSession.getUserId(context));
        body.put("callbackUrl", SdkConfig.getCallbackUrl());
        LogUtils.d(TAG, "order:" + body);

        FastJsonRequest request = new FastJsonRequest(Request.Method.POST,
                UrlBuilder.buildUrl("/client/pay/order"), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        LogUtils.d(TAG, "order response:" + json);
                        if (json == null) {
                            callback.onFailed(112, "response is null.");
                            return;
                        }
                        boolean success;
                        OrderResult result = null;
                        try {
                            // Boolean.TRUE.equals treats a missing or null success field as false
                            // instead of throwing on unboxing.
                            success = Boolean.TRUE.equals(json.getBoolean("success"));
                            if (success) {
                                // If a successful reply has no data object, getJSONObject returns
                                // null and the call throws, which is reported as 105 below.
                                result = json.getJSONObject("data").toJavaObject(OrderResult.class);
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "JSONException", e);
                            callback.onFailed(105, e.getMessage());
                            return;
                        }
                        if (!success) {
                            // A null or false "success" is a refusal; the server says why.
                            callback.onFailed(104, json.getString("message"));
                            return;
                        }
                        callback.onSuccess(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, "VolleyError", error);
                        // A network failure reuses code 104, the same as a server refusal, so only
                        // the message tells the two apart.
                        callback.onFailed(104, "Volley Error:" + error.getMessage());
                    }
                });
        RequestManager.getInstance().addRequest(request);
    }
}
