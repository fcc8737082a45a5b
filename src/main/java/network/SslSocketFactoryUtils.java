/*
 * Builds a TLS socket factory whose trust store holds the root certificate text saved in
 * AppPreferences, for the cloud client in RetrofitClient. createSslSocketFactory turns that text
 * into bytes. createTrustManagers parses them into an in-memory key store and wraps it with the
 * platform's default trust manager algorithm. The result then initializes a fresh SSLContext.
 */
package network;

import app.db.AppPreferences;
import log.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslSocketFactoryUtils {
    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory socketFactory;
        // The class lock lets only one thread read the certificate and build a context at a time.
        synchronized (SslSocketFactoryUtils.class) {
            String cloudCert = AppPreferences.getCloudCert();
            Logger.debug("root certificate***************** = " + cloudCert);
            // getBytes uses the platform default charset.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(cloudCert.getBytes());
            SSLContext sSLContext = null;
            try {
                sSLContext = SSLContext.getInstance("TLS");
                try {
                    // If createTrustManagers fails, it returns null, and init with null trust
                    // managers falls back to the platform's default trust, so the factory trusts
                    // the system roots instead of returning null.
                    sSLContext.init(null, createTrustManagers(byteArrayInputStream), new SecureRandom());
                } catch (KeyManagementException e) {
                    Logger.error("httpDebug createSingleSSLSocketFactory = " + e);
                    return null;
                }
            } catch (NoSuchAlgorithmException e2) {
                Logger.error("httpDebug createSingleSSLSocketFactory = " + e2);
                return null;
            }
            socketFactory = sSLContext.getSocketFactory();
        }
        return socketFactory;
    }

    /**
     * Example: the inputs (a, null, b) give the aliases "0" and "1", because only non-null streams
     * are counted.
     */
    public static TrustManager[] createTrustManagers(InputStream... inputStreamArr) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, which must happen before entries can
            // be added.
            keyStore.load(null, null);
            int i = 0;
            for (InputStream inputStream : inputStreamArr) {
                if (inputStream != null) {
                    Certificate generateCertificate;
                    try {
                        generateCertificate = certificateFactory.generateCertificate(inputStream);
                    } finally {
                        // The stream is closed even when parsing throws.
                        inputStream.close();
                    }
                    keyStore.setCertificateEntry(Integer.toString(i), generateCertificate);
                    i++;
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            Logger.error("httpDebug SSLSocketFactoryUtils = " + e);
            // Any failure, such as an unparsable certificate, is logged and returned as null
            // instead of thrown.
            return null;
        }
    }
}
