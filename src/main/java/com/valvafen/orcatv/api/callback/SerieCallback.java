/*
 * Callback contract for a series request: a SerieDetails on success, a message on failure.
 */
package com.valvafen.orcatv.api.callback;

import com.valvafen.orcatv.data.model.SerieDetails;

/**
 * Reports a series with its seasons, or why it could not be loaded.
 */
public interface SerieCallback {
    void onError(String message);

    void onResult(SerieDetails playlist);
}
