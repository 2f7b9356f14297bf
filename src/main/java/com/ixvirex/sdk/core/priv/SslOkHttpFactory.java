package com.ixvirex.sdk.core.priv;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** Socket factories for OkHttp that report when connects and TLS handshakes start and end. */
public final class SslOkHttpFactory {
    private SslOkHttpFactory() {
    }

    public interface SocketEventListener {
        void onConnectStart();

        void onConnectEnd();

        void onSslHandshakeStart();

        void onSslHandshakeEnd();
    }

    private static final class TrackingSocket extends Socket {
        private final SocketEventListener listener;

        TrackingSocket(SocketEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void connect(SocketAddress endpoint, int timeout) throws IOException {
            // Start is reported before connecting. If connect throws, onConnectEnd is never called
            // for that socket.
            listener.onConnectStart();
            super.connect(endpoint, timeout);
            listener.onConnectEnd();
        }
    }

    public static class TrackingSocketFactory extends SocketFactory {
        private final SocketEventListener listener;

        public TrackingSocketFactory(SocketEventListener listener) {
            this.listener = listener;
        }

        @Override
        public Socket createSocket() {
            // The socket is returned unconnected. Socket.connect(SocketAddress) also goes through
            // the override above, so a later connect still reports its events.
            return new TrackingSocket(listener);
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            // A null host resolves to the loopback address. The name is resolved before the socket
            // exists, so lookup time falls outside the connect events.
            return connected(host == null ? InetAddress.getByName(null) : InetAddress.getByName(host), port);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            Socket socket = createSocket();
            // The bind must happen before connect for the local address and port to apply. Port 0
            // lets the system pick one.
            socket.bind(new java.net.InetSocketAddress(localHost, localPort));
            // The host name is resolved when the address is built, before onConnectStart.
            socket.connect(new java.net.InetSocketAddress(host, port));
            return socket;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return connected(host, port);
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            Socket socket = createSocket();
            socket.bind(new java.net.InetSocketAddress(localAddress, localPort));
            socket.connect(new java.net.InetSocketAddress(address, port));
            return socket;
        }

        /**
         * This is shared by the two forms that take no local address.
         */
        private Socket connected(InetAddress host, int port) throws IOException {
            Socket socket = createSocket();
            socket.connect(new java.net.InetSocketAddress(host, port));
            return socket;
        }
    }

    public static class TrackingSslSocketFactory extends SSLSocketFactory {
        /**
         * The platform default factory does the TLS work. This class only adds the callbacks.
         */
        private final SSLSocketFactory delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();
        private final SocketEventListener listener;

        public TrackingSslSocketFactory(SocketEventListener listener) {
            this.listener = listener;
        }

        private Socket track(Socket socket) {
            // Sockets that are not SSLSocket are returned without any events.
            if (socket instanceof SSLSocket) {
                // Start is reported when the socket is handed out, so the span also covers any
                // time before the handshake actually begins.
                listener.onSslHandshakeStart();
                ((SSLSocket) socket).addHandshakeCompletedListener(new HandshakeCompletedListener() {
                    @Override
                    public void handshakeCompleted(HandshakeCompletedEvent event) {
                        // This fires only on a completed handshake. A failed one never reports an
                        // end, and each later renegotiation reports another.
                        listener.onSslHandshakeEnd();
                    }
                });
            }
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            // Both cipher lists come from the delegate, so callers see exactly the platform's
            // suites.
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // OkHttp upgrades its plain socket through this layered form. A connection therefore
            // reports connect events from the plain factory and handshake events from here.
            return track(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return track(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return track(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return track(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return track(delegate.createSocket(address, port, localAddress, localPort));
        }
    }
}
