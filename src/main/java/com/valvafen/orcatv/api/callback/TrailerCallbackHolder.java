/*
 * Mutable box around a TrailerCallback whose target can be replaced after construction.
 */
package com.valvafen.orcatv.api.callback;

/**
 * Wraps a TrailerCallback in a public, reassignable field.
 */
public final class TrailerCallbackHolder {
    public TrailerCallback callback;

    public TrailerCallbackHolder(TrailerCallback callback) {
        this.callback = callback;
    }
}
