/*
 * An episode whose metadata (title, image, language, summary, format, subtitle) sits in public
 * fields, with a private number, season and stream URL. Its id is the episode number, and its
 * reference pairs that number with the season's number; watched is always false and setWatched
 * does nothing.
 */
package com.valvafen.orcatv.episodes;

import com.valvafen.orcatv.catalog.SimpleEpisodeRef;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.data.api.EpisodeRef;

/**
 * Implementation class of an episode
 *
 */
public final class PlainEpisode implements Channel {

	private int episodeNumber;
    public String url;
    private ChannelCatalog season;
    private int index;

    public String image;
    public String title;
    public String language;
    public String summary;
    public String format;
    public String subtitle;

    private String streamUrl;


    @Override
	public final int getId() {
		return episodeNumber;
	}

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getLogoUrl() {
        // The logo is the image field.
        return image;
    }

    @Override
	public final int getDuration() {
		// Returns the index field as the duration, while getIndex itself returns 0.
		return index;
	}

	@Override
	public final EpisodeRef getEpisodeRef() {
		// Requires setSeason first; a null season throws a NullPointerException here.
		return new SimpleEpisodeRef(season.getNumber(), episodeNumber);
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
	public final String getUrl() {
		return url;
	}

    @Override
    public final void setWatched( boolean watched) { }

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
		return streamUrl;
	}
}
