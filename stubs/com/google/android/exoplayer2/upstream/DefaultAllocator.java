// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** The buffer allocator. */
public final class DefaultAllocator {
    /**
     * Ignores both arguments.
     */
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
