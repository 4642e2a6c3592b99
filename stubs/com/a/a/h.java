// Stand-in for the embedded web server library's server class, under the obfuscated name the app uses.
package com.a.a;

import com.http.server.RequestHandler;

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
public class h {

    private static h running;

    private final g config;
    private HttpServer server;

    h(g config) {
        this.config = config;
    }

    /**
     * Starts the server: binds the port on the calling thread, then serves on HttpCore's
     * background threads, and tells the listener it started (or, if binding fails, that it failed).
     */
    public void a() {
        synchronized (h.class) {
            if (running != null) {
                running.b();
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
                config.listener.c();
                return;
            }
            server = created;
            running = this;
        }
        config.listener.a();
    }

    /** Stops the server and frees the port; does nothing if it is not running. */
    public void b() {
        HttpServer stopping;
        synchronized (h.class) {
            stopping = server;
            server = null;
            if (running == this) {
                running = null;
            }
        }
        if (stopping != null) {
            stopping.shutdown(0, TimeUnit.MILLISECONDS);
            config.listener.b();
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
                    handler.handle(request, response);
                } else {
                    config.website.a(path, response);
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
}
