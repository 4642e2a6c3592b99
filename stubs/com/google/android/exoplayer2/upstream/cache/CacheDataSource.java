// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

/** Reads from the cache, else from upstream. */
public final class CacheDataSource implements DataSource {
    public CacheDataSource(SimpleCache cache, DataSource upstream, DataSource cacheRead, CacheDataSink sink) {
    }
}
