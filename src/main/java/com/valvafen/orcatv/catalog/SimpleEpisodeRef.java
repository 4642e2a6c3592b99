/*
 * Value holder pairing a season number with an episode number; ShowImpl.getEpisode reads both to
 * find the season, then the channel in it.
 */
package com.valvafen.orcatv.catalog;

import com.valvafen.orcatv.data.api.EpisodeRef;

import java.io.Serializable;

public final class SimpleEpisodeRef implements EpisodeRef, Serializable {

	public SimpleEpisodeRef(int season, int episode) {	
		this.season = season;
		this.episode = episode;
	}

	int season ;
	int episode;

    @Override
	public final int getSeasonNumber() {
		return this.season;
	}
	@Override
	public final int getEpisodeNumber() {
		return this.episode;
	}

}
