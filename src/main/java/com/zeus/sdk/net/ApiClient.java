/*
 * Sends the SDK's server calls: a report of check results, login by checksum, loading a switch
 * config and redeeming a code. Each method builds a FastJsonRequest with anonymous success and
 * error listeners and hands it to the RequestManager singleton, so the request runs asynchronously
 * and results reach the DataCallback later. Failures go through onFailed with numeric codes: 104
 * for refused logins and network errors, 105 for bad or unparsable data, 110 for redemption
 * network problems, 112 for a null body and 1102 for a refused code. Every use of a callback is
 * guarded by a null check.
 */
package com.zeus.sdk.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.account.session.UserInfo;
import com.zeus.sdk.core.info.ClientInfo;
import com.zeus.sdk.core.info.DeviceInfo;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

/**
 * apiclient
 */
public final class ApiClient {
    private static final String TAG = "com.zeus.sdk.net.ApiClient";

    /**
     * 上传过检查后所得到的信息
     */
    public static void uploadCrackInfo(String info){
        // Offline devices skip the report silently; nothing is kept to send it later.
        if(!InnerTools.isNetworkAvailable()) return;
        // Requires AresSDK to already hold its Application, since the context comes from it.
        Context context = AresSDK.getInstance().getApplication().getApplicationContext();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("deviceId",DeviceInfo.getDeviceId(context));
            jsonObject.put("androidId", ClientInfo.getAndroidId(context));
            jsonObject.put("imei",ClientInfo.getImei(context));
            jsonObject.put("appSign",ClientInfo.getAppSign(context));
            jsonObject.put("extra",info);
            LogUtils.d(TAG,"info:"+jsonObject.toString());
        }catch (Exception e){
            LogUtils.e(TAG,"JSONException",e);
            // If any field fails to serialise, the request is still built and queued, with null in
            // place of the body.
            jsonObject = null;
        }
        // POSTs to the path resolved by UrlBuilder against the configured host; the response only
        // affects logging, so the caller learns nothing about the outcome.
        FastJsonRequest request =
                new FastJsonRequest(Request.Method.POST,
                        UrlBuilder.buildUrl("/client/aid/crackinfo"),
                        jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                LogUtils.d(TAG,"upload info response."+response);
                                if(response != null){
                                    // Only the "success" flag is read; a failed upload is logged
                                    // and not sent again.
                                    if(response.getBoolean("success")){
                                        LogUtils.d(TAG,"upload info success.");
                                    }else{
                                        LogUtils.w(TAG,"upload info failed.");
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.w(TAG,"upload info error."+error.getMessage());
                            }
                        });
        // addRequest needs RequestManager.initialize to have run, because it uses the request
        // queue without checking for null.
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * 登录请求
     */
    public static void login(String checksum,final DataCallback<UserInfo> callback){
        // The checksum is appended to the query string as given, so it must already be URL-safe;
        // the POST carries no JSON body.
        FastJsonRequest request =
                new FastJsonRequest(Request.Method.POST,UrlBuilder.buildUrl("/client/user/login")+"?checksum="+checksum,null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject json) {
                                if(json != null){
                                    try {
                                        Boolean success = json.getBoolean("success");
                                        LogUtils.d(TAG,"Login result:"+ success);
                                        // A missing "success" field yields null and is treated as
                                        // a failure, like false.
                                        if(success != null && success){
                                            JSONObject data = json.getJSONObject("data");
                                            // The token sits inside "data" next to the user fields
                                            // and is set on the UserInfo after fromJson builds it.
                                            UserInfo info = UserInfo.fromJson(data);
                                            info.token = data.getString("token");
                                            if(callback != null) callback.onSuccess(info);
                                        }else{
                                            String msg = json.getString("message");
                                            LogUtils.e(TAG,"Fail:"+msg);
                                            // Server-side refusals report 104 with the server's
                                            // "message", the same code a network error gets below.
                                            if(callback != null) callback.onFailed(104,
                                                    msg);
                                        }
                                    } catch (Exception e) {
                                        // Any exception thrown while reading the fields becomes
                                        // 105 with the exception's message.
                                        if(callback != null) callback.onFailed(105,e.getMessage());
                                        LogUtils.e(TAG,"JSONException",e);
                                    }
                                }else{
                                    // 112 marks a response whose parsed body is null, kept apart
                                    // from the parse errors above.
                                    if(callback != null) callback.onFailed(112,"response is null.");
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.e(TAG,"VolleyError",error);
                                if(callback != null) callback.onFailed(104,
                                        "Volley Error:"+error.getMessage());
                            }
                        });
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * 处理toggle
     */
    public static void loadAutoSwitch(String dataPath,
                               final DataCallback<JSONObject> callback){
        // dataPath is used as the full URL without passing through UrlBuilder, so callers must
        // supply an absolute address.
        FastJsonRequest request =
                new FastJsonRequest(Request.Method.GET,dataPath,null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject json) {
                                LogUtils.d(TAG,"load auto switch response:"+json);
                                if(json != null){
                                    Boolean success = json.getBoolean("success");
                                    LogUtils.i(TAG,"load auto switch result:"+success);
                                    // A false or missing "success", or a missing "data", reports
                                    // 105 like a null response body.
                                    if(success != null && success){
                                        JSONObject data = json.getJSONObject("data");
                                        if(data != null){
                                            // return stops the shared 105 failure below from also
                                            // firing after a success.
                                            if(callback != null) callback.onSuccess(data);
                                            return;
                                        }
                                    }
                                    // The whole response is put in the message so the caller can
                                    // see what the server sent.
                                    if(callback != null) callback.onFailed(105,
                                            "Load auto switch error! " + json);
                                }else{
                                    if(callback != null) callback.onFailed(105,
                                            "Load auto switch error! response is null!");
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.e(TAG,"VolleyError",error);
                                if(callback != null){
                                    // networkResponse is null when no HTTP response arrived, such
                                    // as on a timeout or with no connection, so the message then
                                    // shows statusCode=-1.
                                    NetworkResponse response = error.networkResponse;
                                    callback.onFailed(104,
                                            "Load auto switch error,statusCode="+(response!=null ? response.statusCode:-1)+
                                                    ",msg="+error.getMessage());
                                }
                            }
                        });
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * 兑换码使用接口
     */
    public static void redeemCode(String code,
                                  final DataCallback<String> callback){
        // The network is checked before queuing, so an offline device fails at once with 110 and
        // the user-facing message that the error listener also uses.
        if(!InnerTools.isNetworkAvailable()){
            LogUtils.e(TAG,"use CDKEY,but network unavailable");
            if(callback != null){
                callback.onFailed(110,"兑换码使用失败，网络错误，请检查网络网络连接");
            }
            return ;
        }
        FastJsonRequest request =
                new FastJsonRequest(Request.Method.GET,UrlBuilder.buildUrl("/client/redemption/checkRedemption")+"?code="+code,null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject json) {
                                if(json != null){
                                    try {
                                        Boolean success = json.getBoolean("success");
                                        // message is read on both outcomes, so it is the text
                                        // handed to onSuccess as well as the failure reason.
                                        String message = json.getString("message");
                                        LogUtils.i(TAG,"Use redemptionCode,"+success +"  "+message);
                                        if(callback != null){
                                            // If "success" is missing, unboxing it here throws and
                                            // the catch below reports 105.
                                            if(success){
                                                callback.onSuccess(message);
                                            }else{
                                                // A refused code reports 1102 and passes the
                                                // server's message on unchanged.
                                                callback.onFailed(1102,message);
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtils.e(TAG,"JSONException",e);
                                        if(callback != null)callback.onFailed(105,"数据异常:"+e.getMessage());
                                    }
                                }else{
                                    // Same 112 code as login for an empty body.
                                    if(callback != null) callback.onFailed(112,"response is null.");
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.e(TAG,"VolleyError",error);
                                if(callback != null){
                                    // Every transport error maps to 110 with the same message as
                                    // the offline check, whatever the status code.
                                    callback.onFailed(110,"兑换码使用失败，网络错误，请检查网络网络连接");
                                }
                            }
                        });
        RequestManager.getInstance().addRequest(request);
    }
}
