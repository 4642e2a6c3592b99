// Stand-in for the push service's stored-token record (not served here).
package com.google.firebase.iid;

public final class r {
    /** The token. */
    public String a;

    /** Whether the token must be renewed for the given app version: with no service, always. */
    public boolean b(String appVersion) {
        return true;
    }
}
