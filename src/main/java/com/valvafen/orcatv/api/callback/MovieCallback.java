/*
 * Callback contract for a movie request: a MovieDetails on success, a message on failure.
 */
package com.valvafen.orcatv.api.callback;

import com.valvafen.orcatv.data.model.MovieDetails;

/**
 * Reports a movie's details, or why they could not be loaded.
 */
public interface MovieCallback {
    void onError(String message);

    void onResult(MovieDetails details);
}
