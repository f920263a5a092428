package com.zeus.sdk.net;

import android.text.TextUtils;

import com.zeus.sdk.config.SdkConfig;

/**
 * url 组织
 */

public class UrlBuilder {
    public static String buildUrl(String path){
        String host = SdkConfig.getHost();
        String s = "https://";
        // A path that already starts with "http" is returned unchanged, as a full URL.
        if(path.startsWith("http")){
            s = path;
        }else{
            s +=  TextUtils.isEmpty(host) ? "z.sdkservice.example" : host;
            s += "/yunsdk"+path;
        }
        return s;
    }
}
