/*
 * Injects key events synchronously: sendKeySync waits until the event is handled, so the calling
 * thread blocks.
 */
package com.valvafen.orcatv.app.input.keys;

import android.app.Instrumentation;
import android.view.KeyEvent;

/**
 * Sends a key event from the remote control into the window that has the focus.
 */
public final class KeyInjector {

    public void dispatchKey(KeyEvent event) {
        new Instrumentation().sendKeySync(event);
    }
}
