/*
 * A show holding a list of channel catalogs used as seasons, with lookups by season number, by
 * episode reference and by episode id. The id lookup reads a map that only getAllEpisodes fills,
 * so getEpisodeById returns null until getAllEpisodes has run after the seasons were added.
 */
package com.valvafen.orcatv.catalog;

import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.data.api.EpisodeRef;
import com.valvafen.orcatv.data.api.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowImpl implements Section {
	private int id;
	public String title;
	private String url;
	public List<ChannelCatalog> seasons = new ArrayList<>();
	/**
	 * Keyed by Channel.getId; a later episode with a duplicate id replaces the earlier one, and
	 * entries are never removed.
	 */
	private Map<Integer, Channel> episodesById = new HashMap<>();
	
	@Override
	public int getId() {
		return id;
	}

	@Override
	public final void addSeason(ChannelCatalog season) {
		this.seasons.add(season);
	}

	@Override
	public final String getTitle() {
		return title;
	}

	@Override
	public final void setTitle(String title) {
		this.title = title;
	}

	@Override
	public final List<ChannelCatalog> getSeasons() {
		return this.seasons;
	}

	// Also refreshes the id index used by getEpisodeById
	@Override
	public final List<Channel> getAllEpisodes() {
		List<Channel> allEpisodes = new ArrayList<>();
		for( ChannelCatalog season : seasons) {
			allEpisodes.addAll(season.getChannels());
		}
		
		for( Channel c : allEpisodes ) {
			episodesById.put(c.getId(), c);
		}
		
		return allEpisodes;
	}

	@Override
	public final ChannelCatalog getSeason(int season) {
		// The first season whose number matches wins; null when none does.
		for(ChannelCatalog s : seasons) {
			if( s.getNumber()== season ) return s;
		}
		return null;
	}

	@Override
	public final Channel getEpisode(EpisodeRef episodeRef) {
		// An unknown season number gives null rather than an exception from the chained call
		// below.
		if(getSeason(episodeRef.getSeasonNumber()) == null)
			return null;
		return getSeason(episodeRef.getSeasonNumber()).getChannel(episodeRef.getEpisodeNumber());
	}

	@Override
	public final Channel getEpisodeById(int eid) {
		return episodesById.get(eid);
	}

	@Override
	public String getUrl() {
		return url;
	}

}
