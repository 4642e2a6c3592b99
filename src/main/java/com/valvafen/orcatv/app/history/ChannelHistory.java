/*
 * Both methods are synchronized on the class, so an add and a load never interleave their read and
 * write of the stored list.
 */
package com.valvafen.orcatv.app.history;

import com.valvafen.orcatv.catalog.SimpleEpisodeRef;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.playback.AppSettings;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels played, most recent first, each once. Stored in Paper under "HISTORY" as
 * "group number-channel id" keys and resolved against the current show, so the channels returned
 * are the show's own objects; a key the show no longer has is skipped.
 */
public final class ChannelHistory {

    public static synchronized void addToHistory(Channel channel) {
        // An empty list is the default when nothing has been stored yet.
        List<String> keys = Paper.book().read("HISTORY", new ArrayList<String>());
        String key = channel.getSeason().getNumber() + "-" + channel.getId();
        // Removing before inserting at 0 moves a replayed channel to the top: history [5-12, 7-3]
        // plus 7-3 becomes [7-3, 5-12].
        keys.remove(key);
        keys.add(0, key);
        Paper.book().write("HISTORY", keys);
    }

    public static synchronized List<Channel> loadHistory() {
        List<Channel> channels = new ArrayList<>();
        for (String key : Paper.book().read("HISTORY", new ArrayList<String>())) {
            // The group number may be negative, so the separator is looked for after the first
            // character.
            int separator = key.indexOf('-', 1);
            // For the key "-3200-4" the separator is found at index 5, which gives season -3200
            // and channel 4.
            Channel channel = AppSettings.getCurrentShow().getEpisode(new SimpleEpisodeRef(
                    Integer.parseInt(key.substring(0, separator)), Integer.parseInt(key.substring(separator + 1))));
            if (channel != null) {
                channels.add(channel);
            }
        }
        return channels;
    }
}
