// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/** A media cache in a folder; MediaPlayer caches by itself. */
public final class SimpleCache {
    public SimpleCache(File folder, LeastRecentlyUsedCacheEvictor evictor) {
    }
}
