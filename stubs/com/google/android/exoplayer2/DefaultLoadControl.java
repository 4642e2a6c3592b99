// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

/** How much media is buffered; MediaPlayer buffers by itself. */
public final class DefaultLoadControl {
    /**
     * Ignores all three arguments; the library buffers by them.
     */
    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs) {
    }
}
