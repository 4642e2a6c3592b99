// Stand-in for the embedded web server library AndServer 1.0 (not served here): a request handler.
package com.yanzhenjie.andserver;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

/** Answers requests for one path; fills in the HttpCore response it is given. */
public interface RequestHandler {

    void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException;
}
