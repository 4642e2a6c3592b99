// Stand-in for the embedded web server library's server builder, under the obfuscated name the app uses.
package com.a.a;

import com.a.a.c.a_2;
import com.http.server.RequestHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects the server settings; c() freezes them. */
public class b_2 {

    /** The port a() selects. */
    public static final int PORT = 8880;

    /** The socket timeout b() selects, in milliseconds. */
    public static final int SOCKET_TIMEOUT_MS = 15000;

    int port = PORT;
    int socketTimeout = SOCKET_TIMEOUT_MS;
    final Map<String, RequestHandler> handlers = new LinkedHashMap<>();
    a_2 website;
    i listener;

    /** Uses port 8880. */
    public b_2 a() {
        port = PORT;
        return this;
    }

    /** Uses the fixed socket timeout. */
    public b_2 b() {
        socketTimeout = SOCKET_TIMEOUT_MS;
        return this;
    }

    /** Registers a handler for the exact path "/" + name. */
    public b_2 a(String name, RequestHandler handler) {
        handlers.put("/" + name, handler);
        return this;
    }

    /** Serves this website for paths no handler takes. */
    public b_2 a(a_2 site) {
        website = site;
        return this;
    }

    public b_2 a(i serverListener) {
        listener = serverListener;
        return this;
    }

    /** Freezes the settings. */
    public g c() {
        return new g(port, socketTimeout, new LinkedHashMap<>(handlers), website, listener);
    }
}
