package com.valvafen.orcatv.app.util;

import java.util.Map;

/**
 * Bus event carrying the data of a push message.
 */
public final class Params {
    public final Map<String, String> params;

    public Params(Map<String, String> params) {
        this.params = params;
    }
}
