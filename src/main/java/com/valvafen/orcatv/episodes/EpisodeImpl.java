/*
 * An episode that is also a ShowImpl, so it carries an empty season list and id index besides its
 * own number, URL and description. Its id is its number, and its reference pairs that number with
 * the owning season's number. Other channel values are fixed: not watched, setWatched ignored,
 * null logo and stream URL, zero duration and index.
 */
package com.valvafen.orcatv.episodes;

import com.valvafen.orcatv.catalog.ShowImpl;
import com.valvafen.orcatv.catalog.SimpleEpisodeRef;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.data.api.EpisodeRef;

import java.io.Serializable;

/**
 * EpisodeImpl
 * Implementation class of an episode
 *
 */
public final class EpisodeImpl extends ShowImpl implements Channel, Serializable {

	private int number;
	public String url;
	public String description;
	private ChannelCatalog season;


	@Override
	public final int getId() {
		return number;
	}

	@Override
	public final EpisodeRef getEpisodeRef() {
		// Needs setSeason first; with no season set, season.getNumber throws a
		// NullPointerException.
		return new SimpleEpisodeRef(season.getNumber(), number);
	}

	@Override
	public final ChannelCatalog getSeason() {
		return season;
	}

	@Override
	public final void setSeason( ChannelCatalog season) {
		this.season = season;
	}

	@Override
	public final String getLogoUrl() {
		return null;
	}

	@Override
	public final int getDuration() {
		return 0;
	}

	@Override
	public final String getUrl() {
		return url;
	}

    @Override
	public final void setWatched( boolean watched) {
		// Do nothing
    }

	@Override
	public final boolean isWatched() {
		return false;
	}

	@Override
	public final int getIndex() {
		return 0;
	}

	@Override
	public final String getStreamUrl() {
		return null;
	}
}
