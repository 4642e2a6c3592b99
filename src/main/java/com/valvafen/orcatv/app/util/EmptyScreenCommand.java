package com.valvafen.orcatv.app.util;

/**
 * Bus event posted by the remote control: the home screen gives way to the empty screen.
 */
public final class EmptyScreenCommand {
}
