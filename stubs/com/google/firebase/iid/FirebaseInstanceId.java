// Stand-in for the push service's instance-id class (not served here), under the names the app
// calls: no token is ever stored, so b() gives null.
package com.google.firebase.iid;

import android.content.Context;

import com.valvafen.orcatv.presentation.OrcaTvApplication;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** The app the ids belong to. */
    public final App a = new App();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The stored token entry; there is none. */
    public r b() {
        return null;
    }

    public static final class App {
        public Context a() {
            return OrcaTvApplication.getContext();
        }
    }
}
