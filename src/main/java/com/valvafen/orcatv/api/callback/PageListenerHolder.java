/*
 * Mutable box around a PageListener whose target can be replaced after construction.
 */
package com.valvafen.orcatv.api.callback;

/**
 * Wraps a PageListener in a public, reassignable field.
 */
public final class PageListenerHolder {
    public PageListener listener;

    public PageListenerHolder(PageListener listener) {
        this.listener = listener;
    }
}
