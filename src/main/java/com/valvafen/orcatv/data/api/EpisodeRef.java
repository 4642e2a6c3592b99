/*
 * Two-number key; Section.getEpisode looks channels up by it, as ChannelHistory does.
 */
package com.valvafen.orcatv.data.api;

/**
 * Addresses an episode by its season number and its own number.
 */
public interface EpisodeRef {
    int getSeasonNumber();
    int getEpisodeNumber();
}
