package com.valvafen.orcatv.app.util;

/**
 * Bus event posted by the remote control's back key: the screen goes back.
 */
public final class BackCommand {
}
