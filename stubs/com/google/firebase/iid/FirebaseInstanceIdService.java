// Stand-in for the push service's token refresh service (not served here): there is no push
// service to ask, so scheduling a refresh does nothing.
package com.google.firebase.iid;

import android.content.Context;

public class FirebaseInstanceIdService {
    public static void a(Context context) {
    }
}
