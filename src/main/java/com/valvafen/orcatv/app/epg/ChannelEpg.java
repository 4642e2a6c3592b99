/*
 * Holds a now/next pair as EpgFetcher fills it; the times stay strings and are never parsed here.
 */
package com.valvafen.orcatv.app.epg;

/**
 * The programme on a channel now and the next one; times are "yyyy-MM-dd HH:mm:ss".
 */
public final class ChannelEpg {
    public Programme now;
    public Programme next;

    public static final class Programme {
        public String title;
        public String description;
        public String startTime;
        public String endTime;
    }
}
