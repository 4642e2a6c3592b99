/*
 * Contract for a catalog of channels; TvListParser fills group seasons and the favourites season
 * through it with addChannel.
 */
package com.valvafen.orcatv.data.api;

import java.util.List;

/**
 * A group of channels (or a season of episodes).
 */
public interface ChannelCatalog {
    void addChannel(Channel channel);
    List<Channel> getChannels();
    int getId();
    int getNumber();
    Channel getChannel(int id);
    String getName();
    String getLogoUrl();
}
