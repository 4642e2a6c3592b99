/*
 * Immutable event holding one list position; each screen reads it against its own list.
 */
package com.valvafen.orcatv.app.util;

/**
 * Bus event posted by the remote control: opens the entry at this position of the screen's list
 * (a TV group on the home screen, a section in the settings).
 */
public final class SelectPositionCommand {
    public final int position;

    public SelectPositionCommand(int position) {
        this.position = position;
    }
}
