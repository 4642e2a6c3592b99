package com.valvafen.orcatv.api.callback;

/**
 * Wraps a PageListener in a public, reassignable field.
 */
public final class SessionHolder {
    public PageListener session;

    public SessionHolder(PageListener callback) {
        this.session = callback; 
    }
}
