package com.valvafen.orcatv.app.util;

/**
 * Bus event posted by the remote control: width is a group number, height a channel id.
 */
public final class Dimensions {
    public final int width;
    public final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
