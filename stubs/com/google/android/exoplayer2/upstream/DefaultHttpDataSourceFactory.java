// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** HTTP sources. */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
    }

    @Override
    public DataSource createDataSource() {
        // Gives a FileDataSource, not the library's HTTP source.
        return new FileDataSource();
    }
}
