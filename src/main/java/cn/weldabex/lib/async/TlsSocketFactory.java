/*
 * Opens TLS connections for HttpClient in two steps: connectSocket makes a plain TCP connection
 * with HttpClient's plain factory, then createLayeredSocket wraps it in a TLS socket from the
 * platform default factory, turns on HTTPS host name checking and completes the handshake before
 * returning.
 */
package cn.weldabex.lib.async;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

/**
 * Opens https connections for {@link BaseProcessor} with the platform's default TLS socket
 * factory, verifying the server's host name.
 */
final class TlsSocketFactory implements LayeredConnectionSocketFactory {

    @Override
    public Socket createSocket(HttpContext context) throws IOException {
        return new Socket();
    }

    @Override
    public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
            InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
            throws IOException {
        Socket plain = PlainConnectionSocketFactory.getSocketFactory().connectSocket(connectTimeout,
                socket, host, remoteAddress, localAddress, context);
        // The host name as written, not the resolved address, is passed on, so the certificate is
        // checked against the name the request used.
        return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
            throws IOException {
        // Passing true makes closing the TLS socket also close the plain socket underneath.
        SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                .createSocket(socket, target, port, true);
        SSLParameters params = sslSocket.getSSLParameters();
        // The default factory alone checks only the certificate chain; the HTTPS algorithm also
        // requires the certificate to match target, so a mismatch fails the handshake with an
        // exception.
        params.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(params);
        // Handshaking here makes certificate and name failures surface as an IOException from
        // connecting rather than on the first write.
        sslSocket.startHandshake();
        return sslSocket;
    }
}
