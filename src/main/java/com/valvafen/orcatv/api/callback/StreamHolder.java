package com.valvafen.orcatv.api.callback;

/**
 * Wraps a SerieCallback in a public, reassignable field.
 */
public final class StreamHolder {
    public SerieCallback stream;
    public StreamHolder(SerieCallback callback) {
        this.stream = callback;
    }
}
