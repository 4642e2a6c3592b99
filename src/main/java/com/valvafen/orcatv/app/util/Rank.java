package com.valvafen.orcatv.app.util;

/**
 * Bus event posted by the remote control.
 */
public final class Rank {
    public final int rank;

    public Rank(int rank) {
        this.rank = rank;
    }
}
