/*
 * Immutable event holding a single view id to click on the current screen.
 */
package com.valvafen.orcatv.app.util;

/**
 * Bus event posted by the remote control: clicks the view with the id viewId.
 */
public final class ClickCommand {
    public final int viewId;

    public ClickCommand(int viewId) {
        this.viewId = viewId;
    }
}
