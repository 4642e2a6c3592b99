package com.valvafen.orcatv.api.callback;

/**
 * Wraps a TrailerCallback in a public, reassignable field.
 */
public final class ChannelHolder {
    public TrailerCallback channel;

    public ChannelHolder(TrailerCallback callback) {
        this.channel = callback;
    }
}
