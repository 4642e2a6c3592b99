// Stand-in for the embedded web server library's RequestHandler interface, as the app names it.
package com.http.server;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

/** Answers requests for one path; fills in the HttpCore response it is given. */
public interface RequestHandler {

    void handle(HttpRequest request, HttpResponse response) throws HttpException, IOException;
}
