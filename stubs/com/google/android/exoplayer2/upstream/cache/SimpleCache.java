// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/** A media cache in a folder; MediaPlayer caches by itself. */
public final class SimpleCache {
    /**
     * Creates no folder and holds nothing.
     */
    public SimpleCache(File folder, LeastRecentlyUsedCacheEvictor evictor) {
    }
}
