// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** HTTP sources. */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, y listener) {
    }

    @Override
    public DataSource createDataSource() {
        return new FileDataSource();
    }
}
