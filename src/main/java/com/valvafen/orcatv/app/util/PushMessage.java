/*
 * Event wrapping the push data map as given; the constructor does not copy the map.
 */
package com.valvafen.orcatv.app.util;

import java.util.Map;

/**
 * Bus event carrying the data of a push message.
 */
public final class PushMessage {
    public final Map<String, String> data;

    public PushMessage(Map<String, String> data) {
        this.data = data;
    }
}
