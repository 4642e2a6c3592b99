// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** Where media bytes come from; MediaPlayer reads the address itself. */
public interface DataSource {
    /** Makes data sources: the named form of g. */
    interface Factory extends g {
        DataSource createDataSource();
    }
}
