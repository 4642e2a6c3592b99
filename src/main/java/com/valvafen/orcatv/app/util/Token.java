package com.valvafen.orcatv.app.util;

/**
 * Bus event posted by the remote control.
 */
public final class Token {
}
