package com.valvafen.orcatv.app.util;

/**
 * Bus event posted by the remote control.
 */
public final class Offset {
    public final int offset;

    public Offset(int offset) {
        this.offset = offset;
    }
}
