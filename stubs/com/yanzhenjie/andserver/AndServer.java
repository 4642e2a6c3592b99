// Stand-in for the embedded web server library AndServer 1.0 (not served here): its builder and
// the built server settings.
package com.yanzhenjie.andserver;

import com.yanzhenjie.andserver.website.AssetsWebsite;

import java.util.LinkedHashMap;
import java.util.Map;

/** Frozen server settings; createServer() creates a server from them. */
public class AndServer {

    final int port;
    final int socketTimeout;
    final Map<String, RequestHandler> handlers;
    final AssetsWebsite website;
    final Server.Listener listener;

    AndServer(int port, int socketTimeout, Map<String, RequestHandler> handlers, AssetsWebsite website,
              Server.Listener listener) {
        this.port = port;
        this.socketTimeout = socketTimeout;
        this.handlers = handlers;
        this.website = website;
        this.listener = listener;
    }

    /** Creates the (not yet started) server. */
    public Server createServer() {
        return new Server(this);
    }

    /** Collects the server settings; build() freezes them. */
    public static class Build {

        int port;
        int socketTimeout;
        final Map<String, RequestHandler> handlers = new LinkedHashMap<>();
        AssetsWebsite website;
        Server.Listener listener;

        public Build port(int port) {
            this.port = port;
            return this;
        }

        /** The socket timeout, in milliseconds. */
        public Build timeout(int timeout) {
            socketTimeout = timeout;
            return this;
        }

        /** Registers a handler for the exact path "/" + name. */
        public Build registerHandler(String name, RequestHandler handler) {
            handlers.put("/" + name, handler);
            return this;
        }

        /** Serves this website for paths no handler takes. */
        public Build website(AssetsWebsite site) {
            website = site;
            return this;
        }

        public Build listener(Server.Listener serverListener) {
            listener = serverListener;
            return this;
        }

        public AndServer build() {
            return new AndServer(port, socketTimeout, new LinkedHashMap<>(handlers), website, listener);
        }
    }
}
