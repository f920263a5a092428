package com.zeus.sdk.net;

import android.text.TextUtils;

import com.zeus.sdk.config.SdkConfig;

/**
 * url 组织
 */

public class UrlBuilder {
    public static String buildUrl(String path){
        String host = SdkConfig.getHost();
        String url = "https://";
        // A path that already starts with "http" is returned unchanged, as a full URL.
        if(path.startsWith("http")){
            url = path;
        }else{
            url +=  TextUtils.isEmpty(host) ? "z.sdkservice.example" : host;
            url += "/yunsdk"+path;
        }
        return url;
    }
}
