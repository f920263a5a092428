/*
 * Opens the bundled server certificate from the classpath; the path is absolute, and a missing
 * resource returns null.
 */
package com.zeus.sdk.net;

import java.io.InputStream;

/**
 * SDK信任的服务器证书（X.509），随包作为资源提供
 */
public class CertificateProvider {
    private static final String CERT_PATH = "/com/zeus/sdk/net/server.crt";

    public static InputStream getCertificateStream() {
        return CertificateProvider.class.getResourceAsStream(CERT_PATH);
    }
}
