// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream.cache;

/** Evicts the least recently used entries past a size. */
public final class LeastRecentlyUsedCacheEvictor {
    /**
     * Ignores the size; evicts nothing.
     */
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
