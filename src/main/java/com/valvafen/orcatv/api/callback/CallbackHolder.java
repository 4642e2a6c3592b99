package com.valvafen.orcatv.api.callback;

/**
 * Wraps a ChannelCallback in a public, reassignable field.
 */
public final class CallbackHolder {
    public ChannelCallback callback;

    public CallbackHolder(ChannelCallback callback) {
        this.callback = callback;
    }
}
