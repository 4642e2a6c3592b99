/*
 * Callback contract for a trailer lookup, passing plain strings both ways.
 */
package com.valvafen.orcatv.api.callback;

/**
 * Reports the playable address of a trailer, or why it was not found.
 */
public interface TrailerCallback {
    void onError(String message);

    void onUrl(String url);
}
