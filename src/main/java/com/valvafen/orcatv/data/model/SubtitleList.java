/*
 * Wrapper passed to SubtitlesCallback.onResult; the list is stored as given, not copied.
 */
package com.valvafen.orcatv.data.model;

import java.util.List;

/**
 * The subtitle tracks of a movie.
 */
public class SubtitleList {
    public List<Subtitle> subtitles;

    public SubtitleList(List<Subtitle> subtitles) {
        this.subtitles = subtitles;
    }
}
