/*
 * Mutable box around a MovieCallback whose target can be replaced after construction.
 */
package com.valvafen.orcatv.api.callback;

/**
 * Wraps a MovieCallback in a public, reassignable field.
 */
public final class MovieCallbackHolder {
    public MovieCallback callback;

    public MovieCallbackHolder(MovieCallback callback) {
        this.callback = callback;
    }
}
