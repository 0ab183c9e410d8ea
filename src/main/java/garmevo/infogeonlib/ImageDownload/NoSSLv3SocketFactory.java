/*
 * Every createSocket overload asks the wrapped factory for a socket and passes it through
 * makeSocketSafe before returning it, so the protocol and cipher settings are applied right after
 * creation and before any handshake. The two cipher suite queries are answered by the wrapped
 * factory unchanged.
 */
package garmevo.infogeonlib.ImageDownload;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps another SSLSocketFactory so that every socket it makes has all the protocols it supports
 * enabled except the SSL ones (SSLv3, SSLv2Hello), with the platform's default cipher suites. A
 * context made for "TLSv1" enables only that protocol and its suites; with this it still
 * negotiates TLS 1.2 or 1.3 with the server.
 */
public class NoSSLv3SocketFactory extends SSLSocketFactory {

    /**
     * The factory that actually makes the sockets; every connection argument is handed to it as
     * given.
     */
    private final SSLSocketFactory delegate;

    public NoSSLv3SocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Only an SSLSocket is changed; any other socket is returned as it came.
     */
    private Socket makeSocketSafe(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> protocols = new ArrayList<>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                // Filters by prefix: supported {SSLv3, TLSv1, TLSv1.2} gives enabled {TLSv1,
                // TLSv1.2}.
                if (!protocol.startsWith("SSL"))
                    protocols.add(protocol);
            }
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
            // The suites come from the platform default factory rather than from the delegate, so
            // they can differ from what getDefaultCipherSuites of this class reports.
            sslSocket.setEnabledCipherSuites(((SSLSocketFactory) SSLSocketFactory.getDefault()).getDefaultCipherSuites());
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return makeSocketSafe(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; autoClose tells the delegate whether
        // closing the new socket also closes s.
        return makeSocketSafe(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return makeSocketSafe(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return makeSocketSafe(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return makeSocketSafe(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return makeSocketSafe(delegate.createSocket(address, port, localAddress, localPort));
    }
}
