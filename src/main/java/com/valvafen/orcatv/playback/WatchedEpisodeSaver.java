/*
 * Runnable that adds one episode id to the stored watched set: it reads the set, adds the id, and
 * writes the whole set back under "WATCHED-EPISODES".
 */
package com.valvafen.orcatv.playback;

import io.paperdb.Paper;

import java.util.Set;

public final class WatchedEpisodeSaver implements Runnable {

    final AppSettings settings;
    final String episodeId;

    public WatchedEpisodeSaver(AppSettings settings, String episodeId) {
        this.settings = settings;
        this.episodeId = episodeId;
    }

    @Override public final void run() {
        // Null or empty ids return early, so nothing is written.
        if ( episodeId == null || episodeId.length() == 0 ) {
            return;
        }

        Set<String> watchedEpisodes = AppSettings.getWatchedEpisodes();
        watchedEpisodes.add( episodeId );
        Paper.book().write( "WATCHED-EPISODES", watchedEpisodes );

    }

}
