/*
 * Container for a movie's details. The constructor sets the eight scalar fields, and the caller
 * fills title, tags and subtitles later. Every field is public and mutable.
 */
package com.valvafen.orcatv.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Details of one movie: title holds its display name, tags its genres, subtitles its subtitle
 * tracks.
 */
public class MovieDetails implements Serializable {
    public String description;
    public String rating;
    public String runtime;
    public String trailer;
    public String year;
    public String backgroundImage;
    public String image;
    public String url;
    public String title;
    /**
     * Both lists start empty rather than null, so genres and tracks can be added straight away.
     */
    public List<String> tags = new ArrayList<>();
    public List<Subtitle> subtitles = new ArrayList<>();

    public MovieDetails(String description, String rating, String runtime, String trailer, String year,
                        String backgroundImage, String image, String url) {
        this.description = description;
        this.rating = rating;
        this.runtime = runtime;
        this.trailer = trailer;
        this.year = year;
        this.backgroundImage = backgroundImage;
        this.image = image;
        this.url = url;
    }
}
