// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Local or network sources, network ones from the given factory. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory network;

    /** Network sources over HTTP with this user agent. */
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        this(context, listener, new DefaultHttpDataSourceFactory(userAgent, listener));
    }

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory network) {
        this.network = network;
    }

    @Override
    public DataSource createDataSource() {
        // Always the network factory's source; the library's also reads files, assets and content
        // URIs.
        return network.createDataSource();
    }
}
