// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream.cache;

/** Writes fetched bytes to the cache. */
public final class CacheDataSink {
    /**
     * Ignores both arguments; nothing is written.
     */
    public CacheDataSink(SimpleCache cache, long maxFileSize) {
    }
}
