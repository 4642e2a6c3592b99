/*
 * Immutable event holding one list position for the language screen to select.
 */
package com.valvafen.orcatv.app.util;

/**
 * Bus event posted by the remote control: selects the language at this position of the list.
 */
public final class SelectLanguageCommand {
    public final int position;

    public SelectLanguageCommand(int position) {
        this.position = position;
    }
}
