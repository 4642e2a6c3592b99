// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

/** Reads from the cache, else from upstream. */
public final class CacheDataSource implements DataSource {
    /**
     * Ignores all arguments; reads neither cache nor upstream.
     */
    public CacheDataSource(SimpleCache cache, DataSource upstream, DataSource cacheRead, CacheDataSink sink) {
    }
}
