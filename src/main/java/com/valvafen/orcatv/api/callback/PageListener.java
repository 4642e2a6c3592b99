/*
 * Listener contract for paged VOD loading: a page on success, a text on failure.
 */
package com.valvafen.orcatv.api.callback;

import com.valvafen.orcatv.data.model.VodPage;

/**
 * Reports one loaded page of a VOD listing, or why it failed.
 */
public interface PageListener {
    void onError(String message);

    void onPageLoaded(VodPage page);
}
