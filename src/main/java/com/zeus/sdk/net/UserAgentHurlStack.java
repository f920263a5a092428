/*
 * Volley HTTP stack that adds identifying headers to requests and limits which https hosts are
 * accepted. The constructor reads app, channel and device data once into static fields and builds
 * the two header strings from them. performRequest then adds those headers, plus a token on all
 * calls except login, before handing off to HurlStack. createConnection installs a hostname
 * verifier on https connections.
 */
package com.zeus.sdk.net;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.zeus.sdk.account.session.AutoLogin;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.core.info.ClientInfo;
import com.zeus.sdk.core.info.DeviceInfo;
import com.zeus.sdk.tools.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;

/**
 * 用户代理的HttpStack 实现类
 */
public class UserAgentHurlStack extends HurlStack {

    private final static String TAG = "com.zeus.sdk.net.UserAgentHurlStack";
    /**
     * Static, so building another stack overwrites these values for every instance.
     */
    private static String selfAgent;
    private static String customUserAgent;
    private static String appKey;
    private static String packageName;
    private static String deviceId;
    private static String channelName;
    private static int channelId;
    private static String sdkChannel;

    private Context context;
    public UserAgentHurlStack(Context pContext, SSLSocketFactory sslSocketFactory) {
        // A null URL rewriter leaves request URLs as they are; the socket factory carries the TLS
        // trust settings from RequestManager.
        super(null , sslSocketFactory);
        this.context = pContext;
        appKey = SdkConfig.getAppKey();
        channelName = SdkConfig.getChannelName();
        channelId = SdkConfig.getChannel();
        deviceId = DeviceInfo.getDeviceId(pContext);
        packageName = pContext.getPackageName();
        sdkChannel = ClientInfo.getSdkChannel(pContext);
        // customUserAgent is built after the fields it reads are set.
        selfAgent = buildSelfAgent();
        customUserAgent = buildCustomUserAgent();
    }

    /**
     * 构造自定义代理
     */
    private String buildSelfAgent(){
        StringBuilder sb = new StringBuilder();
        // Gives, e.g., "Android11/AresSDK/<manufacturer>/<model>" on an Android 11 device, with no
        // separator between "Android" and the release.
        sb.append("Android").append(Build.VERSION.RELEASE).append("/");
        sb.append("AresSDK").append("/");
        sb.append(Build.MANUFACTURER).append("/");
        sb.append(Build.MODEL);
        LogUtils.d(TAG,"Self-Agent:"+sb.toString());
        return sb.toString();
    }

    /**
     * 构造自定义代理
     */
    private String buildCustomUserAgent(){
        StringBuilder sb = new StringBuilder();
        sb.append("AresSDK").append("/");
        sb.append(appKey).append("/");
        sb.append(packageName).append("/");
        sb.append(deviceId).append("/");
        // The "v" is stripped, so this field reads "2.5.0". Fields are joined with slashes, so a
        // slash inside any value shifts the fields after it.
        sb.append("v2.5.0".replace("v","")).append("/");
        sb.append(channelName).append("/");
        sb.append(channelId).append("/");
        sb.append(sdkChannel);
        LogUtils.d(TAG, "Custom-UA:" + sb.toString());
        return sb.toString();
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirects follow the global HttpURLConnection setting rather than a per-request choice.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        final String protocol = url.getProtocol();
        if ("https".equals(protocol)) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            // For https, only hostnames ending in "sdkservice.example" pass this verifier, and only
            // when the default verifier finds the certificate issued for that name. Every other
            // host fails the handshake.
            httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (hostname.endsWith("sdkservice.example")
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                        return true;
                    }
                    return false;
                }
            });
        }
        return connection;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws AuthFailureError, IOException {
        // A null map is replaced so the puts below work.
        if(additionalHeaders == null){
            additionalHeaders = new HashMap<>();
        }
        // These two headers go on every request, login included.
        additionalHeaders.put("Self-Agent", selfAgent);
        additionalHeaders.put("Custom-UA",customUserAgent);
        String url = request.getUrl();
        // Every URL without "/client/user/login", and a null URL, gets the stored token; the login
        // call goes out without one.
        if(url == null || !url.contains("/client/user/login")){
            LogUtils.d(TAG,"url:" + url);
            additionalHeaders.put("token", AutoLogin.getToken(context));
        }
        return super.performRequest(request, additionalHeaders);
    }
}
