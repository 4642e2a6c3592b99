/*
 * Holds the playback position saved for one video, identified by its id, and is Serializable so it
 * can be stored.
 */
package com.valvafen.orcatv.presentation.videos.progress;

import java.io.Serializable;

public final class MovieProgress implements Serializable {
    public String videoId;
    public long position;

    public MovieProgress(String videoId, long position) {
        this.videoId = videoId;
        this.position = position;
    }
}
