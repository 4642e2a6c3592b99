package com.valvafen.orcatv.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A series with its seasons: version is its year, region its description, url its cover.
 */
public class ChannelPlaylist implements Serializable {
    public String name;
    public String url;
    public int version;
    public double rating;
    public String region;
    public List<ChannelGroup> groups;

    public void setGroups(List<ChannelGroup> groups) {
        this.groups = groups;
    }
}
