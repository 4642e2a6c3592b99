/*
 * Season row that holds its episode list exactly as given.
 */
package com.valvafen.orcatv.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * One season of a series; complete once all its episodes are watched.
 */
public class SerieSeason implements Grouped, Serializable {
    public String name;
    public List<Episode> episodes;
    /**
     * This starts false, and nothing in this class computes it from the episodes, so the code that
     * builds the season must set it.
     */
    public boolean complete;

    public SerieSeason(String name, List<Episode> episodes) {
        this.name = name;
        this.episodes = episodes;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }
}
