/*
 * Volley request that sends a fastjson object as a UTF-8 JSON body and parses the reply into a
 * JSONObject. The body is serialized once in the constructor, so later changes to the passed
 * object are not sent. getBody re-encodes that stored string on each call.
 */
package com.zeus.sdk.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

/**
 * 以fastjson收发UTF-8 JSON的Volley请求
 */
public class FastJsonRequest extends Request<JSONObject> {
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    private final Response.Listener<JSONObject> listener;
    private final String body;

    public FastJsonRequest(int method, String url, JSONObject jsonRequest,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.body = jsonRequest == null ? null : jsonRequest.toJSONString();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Reads UTF-8 regardless of the response's charset header; any parse exception becomes
            // a ParseError, which Volley hands to the error listener instead of the success
            // listener.
            String json = new String(response.data, StandardCharsets.UTF_8);
            return Response.success(JSON.parseObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }
}
