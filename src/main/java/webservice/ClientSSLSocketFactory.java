/*
 * Supplies TLS sockets: the static getter fills a shared TLS context initialized with default
 * managers and returns the platform factory with a 10 second handshake timeout and a session
 * cache, returning null if any step throws, while instances of this subclass open sockets from the
 * shared context.
 */
package webservice;

import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;

import application.App;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ClientSSLSocketFactory extends SSLCertificateSocketFactory {
    /**
     * Shared by all instances and assigned only in getSocketFactory, so that method must run
     * before any createSocket call here.
     */
    private static SSLContext sslContext;


    public ClientSSLSocketFactory(int handshakeTimeoutMillis) {
        super(handshakeTimeoutMillis);
    }

    public static SSLSocketFactory getSocketFactory() {
        try {
            sslContext = SSLContext.getInstance("TLS");
            // default trust managers validate the server certificate chain
            sslContext.init(null, null, null);
            return SSLCertificateSocketFactory.getDefault(10000, new SSLSessionCache(App.applicationContext));
        } catch (Exception x) {
            return null;
        }
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
    }
}
