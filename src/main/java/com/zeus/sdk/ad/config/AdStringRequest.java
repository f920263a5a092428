/*
 * Volley string request that carries form parameters and decodes the response body itself.
 */
package com.zeus.sdk.ad.config;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * String request whose body is always decoded as UTF-8, whatever the response charset header says.
 */
public class AdStringRequest extends StringRequest {
    private final Map<String, String> params;

    public AdStringRequest(int method, String url, Map<String, String> params,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    /**
     * Volley form-encodes this map as the body of POST or PUT requests; a null map sends no
     * parameters.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Bytes that are not valid UTF-8 become replacement characters instead of failing the
        // request.
        String parsed = new String(response.data, StandardCharsets.UTF_8);
        // Cache metadata still comes from the response headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
