/*
 * Grid item with public fields and no constructor. isMovie tells movies from series, and the
 * watermark and box fields are only carried here, not computed.
 */
package com.valvafen.orcatv.data.model;

import java.io.Serializable;

/**
 * One movie or series of a VOD grid page; the box fields place the cover hiding a movie's
 * watermark.
 */
public class VodItem implements Serializable {
    public String id;
    public String name;
    public String image;
    public int year;
    public String description;
    public double rating;
    public boolean isMovie;
    public int hideWatermark;
    public String boxLocation;
    public int boxHeight;
    public int boxWidth;
    public int boxMargin;
}
