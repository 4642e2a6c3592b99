/*
 * Two-way outcome of an update check; onError receives only a message string.
 */
package com.valvafen.orcatv.api.update;

/**
 * Receives the answer of an update check: its flag, message and address, or an error text.
 */
public interface UpdateListener {
    void onResult(UpdateInfo info);

    void onError(String message);
}
