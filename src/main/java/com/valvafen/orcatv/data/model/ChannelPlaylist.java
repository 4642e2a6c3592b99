package com.valvafen.orcatv.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A series with its seasons: url is its cover.
 */
public class ChannelPlaylist implements Serializable {
    public String name;
    public String url;
    public int year;
    public double rating;
    public String description;
    public List<ChannelGroup> groups;

    public void setGroups(List<ChannelGroup> groups) {
        this.groups = groups;
    }
}
