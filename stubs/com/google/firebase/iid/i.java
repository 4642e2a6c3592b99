// Stand-in for the push service's holder of the app version string (not served here).
package com.google.firebase.iid;

public final class i {
    public static String c = "3.0.2.0-regular";
}
