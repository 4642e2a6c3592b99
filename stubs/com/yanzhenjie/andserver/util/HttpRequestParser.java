// Stand-in for the embedded web server library AndServer 1.0 (not served here): its request
// parser.
package com.yanzhenjie.andserver.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpRequest;

/** Reads the query string's parameters. */
public final class HttpRequestParser {

    private HttpRequestParser() {
    }

    /** Decoded parameter names to decoded values. */
    public static Map<String, String> parse(HttpRequest request) {
        Map<String, String> result = new LinkedHashMap<>();
        String uri = request.getRequestLine().getUri();
        int q = uri.indexOf('?');
        if (q >= 0) {
            addPairs(uri.substring(q + 1), result);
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
