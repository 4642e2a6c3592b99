package com.valvafen.orcatv.api.callback;

/**
 * Wraps a MovieCallback in a public, reassignable field.
 */
public final class EpgHolder {
    public MovieCallback epg;
    public EpgHolder(MovieCallback callback) {
        this.epg = callback;
    }
}
