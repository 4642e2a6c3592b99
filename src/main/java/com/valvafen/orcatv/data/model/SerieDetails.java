/*
 * Series container with public fields and no constructor; seasons stays null until setSeasons or a
 * direct assignment sets it.
 */
package com.valvafen.orcatv.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A series with its seasons: url is its cover.
 */
public class SerieDetails implements Serializable {
    public String name;
    public String url;
    public int year;
    public double rating;
    public String description;
    public List<SerieSeason> seasons;

    public void setSeasons(List<SerieSeason> seasons) {
        this.seasons = seasons;
    }
}
