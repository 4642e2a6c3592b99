/*
 * Mutable box around a SerieCallback whose target can be replaced after construction.
 */
package com.valvafen.orcatv.api.callback;

/**
 * Wraps a SerieCallback in a public, reassignable field.
 */
public final class SerieCallbackHolder {
    public SerieCallback callback;

    public SerieCallbackHolder(SerieCallback callback) {
        this.callback = callback;
    }
}
