// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Local or network sources, network ones from the given factory. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory network;

    public DefaultDataSourceFactory(Context context, y listener, DataSource.Factory network) {
        this.network = network;
    }

    @Override
    public DataSource createDataSource() {
        return network.createDataSource();
    }
}
