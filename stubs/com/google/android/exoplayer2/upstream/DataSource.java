// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** Where media bytes come from; MediaPlayer reads the address itself. */
public interface DataSource {
    /** Makes data sources. */
    interface Factory {
        /**
         * The DataSource here lacks the library's open, read and close.
         */
        DataSource createDataSource();
    }
}
