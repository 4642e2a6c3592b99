// Stand-in for a push message (see FirebaseMessagingService): its data entries.
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        // Gives the map passed in, which may be null; the library's is never null.
        return data;
    }
}
