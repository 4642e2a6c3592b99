/*
 * onError carries no detail; any fetch or parse failure in EpgFetcher reaches it.
 */
package com.valvafen.orcatv.app.epg;

/**
 * Receives the result of an EpgFetcher, on the fetcher's own thread.
 */
public interface EpgCallback {
    void onLoaded(ChannelEpg epg);

    void onError();
}
