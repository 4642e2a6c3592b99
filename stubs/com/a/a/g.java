// Stand-in for the embedded web server library's built server configuration, under an obfuscated-style name.
package com.a.a;

import com.a.a.c.a_2;
import com.http.server.RequestHandler;

import java.util.Map;

/** Frozen server settings; a() creates a server from them. */
public class g {

    final int port;
    final int socketTimeout;
    final Map<String, RequestHandler> handlers;
    final a_2 website;
    final i listener;

    g(int port, int socketTimeout, Map<String, RequestHandler> handlers, a_2 website, i listener) {
        this.port = port;
        this.socketTimeout = socketTimeout;
        this.handlers = handlers;
        this.website = website;
        this.listener = listener;
    }

    /** Creates the (not yet started) server. */
    public h a() {
        return new h(this);
    }
}
