package com.valvafen.orcatv.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * One season of a series; complete once all its episodes are watched.
 */
public class ChannelGroup implements Grouped, Serializable {
    public String name;
    public List<Episode> channels;
    public boolean complete;

    public ChannelGroup(String name, List<Episode> channels) {
        this.name = name;
        this.channels = channels;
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
