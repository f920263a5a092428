/*
 * Holds the one Volley request queue that the SDK's calls go through. getInstance returns a lazily
 * made singleton. initialize must run first; it builds the queue on a UserAgentHurlStack whose TLS
 * sockets accept only server chains ending at the certificate from CertificateProvider. addRequest
 * tags each request so cancelAll can drop them together.
 */
package com.zeus.sdk.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 网络请求入口
 */
public class RequestManager {
    private static final String TAG = "com.zeus.sdk.net.RequestManager";
    private static RequestManager instance;
    private RequestQueue requestQueue = null;

    private RequestManager(){}

    /**
     * 单例化
     */
    public static synchronized RequestManager getInstance(){
        if(instance == null){
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Calling it again replaces the queue; requests already added stay on the old one.
     */
    public void initialize(Context context){

        requestQueue = Volley.newRequestQueue(context, new UserAgentHurlStack(context, createSslSocketFactory()));
    }

    /**
     * 添加网络请求
     */
    public <T> void addRequest(Request<T> request){
        // All requests share one tag, so cancelAll cancels every request sent through here.
        request.setTag(TAG);
        InnerTools.reset();
        LogUtils.d(TAG,"mRequestQueue "+requestQueue);
        requestQueue.add(request);
    }

    /**
     * 按tag取消网络请求
     */
    public void cancelRequests(Object tag){
        if(requestQueue != null)
            requestQueue.cancelAll(tag);
    }

    /**
     * 取消本类所有的请求
     */
    public void cancelAll(){
        cancelRequests(TAG);
    }

    /**
     * 根据证书创建SocketFactory
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLContext sslContext;
        try {
            InputStream stream = CertificateProvider.getCertificateStream();
            CertificateFactory certificateFactory =
                    CertificateFactory.getInstance("X.509");
            Certificate ca = certificateFactory.generateCertificate(stream);
            stream.close();
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, which then holds just the one
            // certificate under the alias "ca".
            keyStore.load(null , null);
            keyStore.setCertificateEntry("ca", ca);
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The resulting trust managers accept a server only if its chain ends at that
            // certificate.
            trustManagerFactory.init(keyStore);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        }catch (Exception e){
            LogUtils.e(TAG,"Exception",e);
            // Any failure throws AssertionError, an Error, so initialize fails loudly, and
            // handlers catching only Exception will not catch it.
            throw new AssertionError(e);
        }
    }
}
