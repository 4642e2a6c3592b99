/*
 * Read-and-write contract for a playable item; the season link and the watched flag are the only
 * settable parts.
 */
package com.valvafen.orcatv.data.api;

import java.io.Serializable;

/**
 * One playable item of a catalog: a live channel or an episode.
 */
public interface Channel extends Serializable {
    int getId();
    String getTitle();
    String getLogoUrl();
    int getDuration();
    EpisodeRef getEpisodeRef();
    ChannelCatalog getSeason();
    void setSeason(ChannelCatalog season);
    String getUrl();
    String getStreamUrl();
    boolean isWatched();
    void setWatched(boolean watched);
    int getIndex();
}
