/*
 * Episode row of a series. It implements Grouped so that season and episode lists can show both
 * kinds of row, and isComplete reports the watched flag.
 */
package com.valvafen.orcatv.data.model;

import com.valvafen.orcatv.playback.AppSettings;

import java.io.Serializable;

/**
 * One episode of a season; watched starts from the links WatchedEpisodeSaver stored.
 */
public class Episode implements Grouped, Serializable {
    public String id;
    public String title;
    public String description;
    public String link;
    public boolean watched;

    public Episode(String id, String title, String description, String link) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.link = link;
        // This is checked only once, at construction; later changes to the stored links do not
        // update the field.
        this.watched = AppSettings.getWatchedEpisodes().contains(link);
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public boolean isComplete() {
        return watched;
    }
}
