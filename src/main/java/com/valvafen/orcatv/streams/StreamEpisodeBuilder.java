/*
 * Field holder for StreamEpisode's constructor, which copies all six fields; season is
 * package-private, so only this package can set it.
 */
package com.valvafen.orcatv.streams;

import com.valvafen.orcatv.data.api.ChannelCatalog;

public final class StreamEpisodeBuilder {
    public int episodeNumber;
    public int duration;
    public String title;
    public String url;
    public String streamUrl;
    ChannelCatalog season;
}
