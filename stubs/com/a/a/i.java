// Stand-in for the embedded web server library's server listener interface, under the obfuscated name the app uses.
package com.a.a;

/** Told about the server's life cycle. */
public interface i {

    /** The server started. */
    void a();

    /** The server stopped. */
    void b();

    /** The server failed to start. */
    void c();
}
