/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext, set up with the
 * platform's default trust managers; getFixSocketFactory picks it only below API level 14. The
 * keystore given to the constructor goes only to the superclass. Trust decisions for the sockets
 * made here use the default trust store, since init with a null keystore selects it.
 */
package com.android.support.httpclient;

import android.os.Build;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryEx extends SSLSocketFactory {
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        this.sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    public static SSLSocketFactory getFixSocketFactory() {
        SSLSocketFactory factory;
        // only devices below API level 14 get the custom factory
        if (Build.VERSION.SDK_INT >= 14) {
            factory = getSocketFactory();
        } else {
            try {
                factory = new SSLSocketFactoryEx(getKeystore());
                factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            } catch (Throwable e) {
                e.printStackTrace();
                // Any failure building the custom factory falls back to the stock Apache factory.
                factory = SSLSocketFactory.getSocketFactory();
            }
        }
        return factory;
    }

    public static KeyStore getKeystore() {
        KeyStore mtrust = null;
        try {
            mtrust = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty keystore; on failure, null is returned.
            mtrust.load(null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mtrust;
    }

    @Override
    public Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The configured host name verifier checks the layered socket before it is returned; a
        // mismatch throws instead of returning the socket.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
