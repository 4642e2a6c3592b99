package com.valvafen.orcatv.api.callback;

import com.valvafen.orcatv.data.model.ChannelEntry;

/**
 * Reports a movie's details, or why they could not be loaded.
 */
public interface MovieCallback {
    void onError(String message);

    void onResult(ChannelEntry details);
}
