// Stand-in for the embedded web server library's RequestParser utility, as the app names it.
package com.http.server.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/** Reads request parameters: the query string, and for POST also the url-encoded form body. */
public final class RequestParser {

    private RequestParser() {
    }

    /** Decoded parameter names to decoded values; empty for a null request. */
    public static Map<String, String> parse(HttpRequest request) {
        Map<String, String> result = new LinkedHashMap<>();
        if (request == null) {
            return result;
        }
        String uri = request.getRequestLine().getUri();
        int q = uri.indexOf('?');
        if (q >= 0) {
            int hash = uri.indexOf('#', q);
            addPairs(hash >= 0 ? uri.substring(q + 1, hash) : uri.substring(q + 1), result);
        }
        if ("POST".equalsIgnoreCase(request.getRequestLine().getMethod())
                && request instanceof HttpEntityEnclosingRequest) {
            HttpEntityEnclosingRequest enclosing = (HttpEntityEnclosingRequest) request;
            HttpEntity entity = enclosing.getEntity();
            if (entity != null) {
                try {
                    if (!entity.isRepeatable()) {
                        // buffered so the body can be read again by a later parse
                        entity = new BufferedHttpEntity(entity);
                        enclosing.setEntity(entity);
                    }
                    addPairs(EntityUtils.toString(entity, StandardCharsets.UTF_8), result);
                } catch (IOException ex) {
                    // an unreadable body yields no form parameters
                }
            }
        }
        return result;
    }

    private static void addPairs(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
            return s;
        }
    }
}
