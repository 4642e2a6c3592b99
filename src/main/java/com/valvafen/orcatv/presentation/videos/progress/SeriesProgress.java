/*
 * Holds the playback position saved for one episode, named by show, season and episode ids, and is
 * Serializable so it can be stored inside a list.
 */
package com.valvafen.orcatv.presentation.videos.progress;

import java.io.Serializable;

public final class SeriesProgress implements Serializable {
    public String showId;
    public String seasonId;
    public String episodeId;
    public long position;

    public SeriesProgress(String showId, String seasonId, String episodeId, long position) {
        this.showId = showId;
        this.seasonId = seasonId;
        this.episodeId = episodeId;
        this.position = position;
    }
}
