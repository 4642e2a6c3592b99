/*
 * Contract for a show made of catalogs; TvListParser builds the TV one, and ChannelHistory looks
 * channels up in it with getEpisode.
 */
package com.valvafen.orcatv.data.api;

import java.util.List;

/**
 * A show: the live TV list or a series, made of catalogs.
 */
public interface Section {
    int getId();
    void addSeason(ChannelCatalog season);
    String getTitle();
    void setTitle(String title);
    List<ChannelCatalog> getSeasons();
    List<Channel> getAllEpisodes();
    ChannelCatalog getSeason(int number);
    Channel getEpisode(EpisodeRef ref);
    Channel getEpisodeById(int id);
    String getUrl();
}
