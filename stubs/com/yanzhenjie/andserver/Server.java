// Stand-in for the embedded web server library AndServer 1.0 (not served here): the server and
// its listener.
package com.yanzhenjie.andserver;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import javax.net.ServerSocketFactory;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.config.SocketConfig;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * HTTP server on Apache HttpCore. Requests go to the handler registered for their exact path
 * (query ignored), else to the website. Only one runs per process: starting one stops
 * the one already running.
 */
public class Server {

    private static Server running;

    private final AndServer config;
    private HttpServer server;

    Server(AndServer config) {
        this.config = config;
    }

    /**
     * Starts the server: binds the port on the calling thread, then serves on HttpCore's
     * background threads, and tells the listener it started (or, if binding fails, that it failed).
     */
    public void start() {
        synchronized (Server.class) {
            if (running != null) {
                running.stop();
            }
            HttpServer created = ServerBootstrap.bootstrap()
                    .setListenerPort(config.port)
                    .setSocketConfig(SocketConfig.custom()
                            .setSoTimeout(config.socketTimeout)
                            .setSoReuseAddress(true)
                            .setTcpNoDelay(true)
                            .build())
                    .setServerSocketFactory(new ReusingSocketFactory())
                    .registerHandler("*", new Dispatcher())
                    .create();
            try {
                created.start();
            } catch (IOException ex) {
                created.shutdown(0, TimeUnit.MILLISECONDS);
                config.listener.onError(ex);
                return;
            }
            server = created;
            running = this;
        }
        config.listener.onStarted();
    }

    /** Stops the server and frees the port; does nothing if it is not running. */
    public void stop() {
        HttpServer stopping;
        synchronized (Server.class) {
            stopping = server;
            server = null;
            if (running == this) {
                running = null;
            }
        }
        if (stopping != null) {
            stopping.shutdown(0, TimeUnit.MILLISECONDS);
            config.listener.onStopped();
        }
    }

    /**
     * Binds with address reuse set before the bind and tries again for two seconds, so a server
     * started right after another one stopped gets the port once the old one lets it go.
     */
    private static final class ReusingSocketFactory extends ServerSocketFactory {
        @Override
        public ServerSocket createServerSocket(int port) throws IOException {
            return createServerSocket(port, 50, null);
        }

        @Override
        public ServerSocket createServerSocket(int port, int backlog) throws IOException {
            return createServerSocket(port, backlog, null);
        }

        @Override
        public ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException {
            for (int attempt = 0; ; attempt++) {
                ServerSocket socket = new ServerSocket();
                socket.setReuseAddress(true);
                try {
                    socket.bind(new InetSocketAddress(address, port), backlog);
                    return socket;
                } catch (BindException ex) {
                    socket.close();
                    if (attempt == 20) {
                        throw ex;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException interrupted) {
                        throw ex;
                    }
                }
            }
        }
    }

    private final class Dispatcher implements HttpRequestHandler {
        @Override
        public void handle(HttpRequest request, HttpResponse response, HttpContext context)
                throws HttpException, IOException {
            String path = path(request.getRequestLine().getUri());
            RequestHandler handler = config.handlers.get(path);
            try {
                if (handler != null) {
                    handler.handle(request, response, context);
                } else {
                    config.website.handle(path, response);
                }
            } catch (RuntimeException ex) {
                response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
                response.setEntity(new StringEntity(String.valueOf(ex), ContentType.TEXT_PLAIN));
            }
        }
    }

    /** The path of a request URI, without its query. */
    private static String path(String uri) {
        int q = uri.indexOf('?');
        return q >= 0 ? uri.substring(0, q) : uri;
    }

    /** Told about the server's life cycle. */
    public interface Listener {

        void onStarted();

        void onStopped();

        /** The server failed to start. */
        void onError(Exception e);
    }
}
