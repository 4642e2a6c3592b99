/*
 * Mutable builder for SeasonImpl: callers set the public fields and episodes, then build passes
 * the builder itself to SeasonImpl's package-private constructor, which reads its fields.
 */
package com.valvafen.orcatv.catalog;

import com.valvafen.orcatv.data.api.Channel;

import java.util.ArrayList;
import java.util.List;

public final class SeasonBuilder {

    public int number;
    public String title;
    public String logoUrl;
    List<Channel> episodes = new ArrayList<>();
    int rank;

    public final SeasonBuilder setEpisodes(List<Channel> episodes) {
        // Copies into a fresh list, so later changes to the caller's list do not reach the season.
        this.episodes = new ArrayList<>();
        for( Channel episode : episodes) this.episodes.add(episode);
        return this;
    }

    public final SeasonImpl build() {
        return new SeasonImpl( this );
    }
}
