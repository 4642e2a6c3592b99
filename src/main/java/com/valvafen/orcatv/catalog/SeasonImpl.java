/*
 * A channel catalog used as a season, holding a number, title, logo URL and a mutable channel
 * list, and created only through SeasonBuilder. Channel lookup is a linear scan on each channel's
 * id.
 */
package com.valvafen.orcatv.catalog;

import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.ChannelCatalog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The implementation class of a catalog
 *
 */
public final class SeasonImpl implements ChannelCatalog, Serializable {

	private int number;
	private String title, logoUrl;
	private List<Channel> episodes = new ArrayList<>();
	/**
	 * When secure is true, StreamEpisode.getStreamUrl returns an empty URL for episodes whose
	 * season is this object.
	 */
	public String securityCode;
    public boolean secure = false;
    private int rank;

    SeasonImpl(SeasonBuilder builder) {
        number = builder.number;
        title = builder.title;
        logoUrl = builder.logoUrl;
        // Takes the builder's list without copying it, so two seasons built from one builder
        // without another setEpisodes call share one list.
        episodes = builder.episodes;
        rank = builder.rank;
    }

	@Override
	public final void addChannel(Channel channel) {
		episodes.add(channel);
	}

	@Override
	public final List<Channel> getChannels() {
		return episodes;
	}

	/**
	 * Reports the channel count, not a stored id: a season holding three channels returns 3.
	 */
	@Override
	public final int getId() {
		return episodes.size();
	}

	@Override
	public final int getNumber() {
		return number;
	}

	@Override
	public final Channel getChannel(int episodeNumber) {
		// Returns the first channel whose getId matches, or null when none does.
		for (Channel channel : episodes) {
			if (channel.getId() == episodeNumber) {
                return channel;
            }
		}
		return null;
	}

    @Override
    public final String getName() {
        return title;
    }

    @Override public final String getLogoUrl() {
        return logoUrl;
    }

}
