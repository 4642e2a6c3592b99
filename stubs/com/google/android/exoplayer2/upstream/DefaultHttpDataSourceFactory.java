// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** Makes HTTP data sources sending the user agent. */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    public final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
        this.userAgent = userAgent;
    }

    /** None: MediaPlayer fetches the address itself. */
    @Override
    public DataSource createDataSource() {
        return null;
    }
}
