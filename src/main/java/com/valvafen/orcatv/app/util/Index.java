package com.valvafen.orcatv.app.util;

/**
 * Bus event posted by the remote control.
 */
public final class Index {
    public final int value;

    public Index(int value) {
        this.value = value;
    }
}
