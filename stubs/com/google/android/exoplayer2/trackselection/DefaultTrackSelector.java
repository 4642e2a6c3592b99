// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

/**
 * The track selector.
 */
public final class DefaultTrackSelector {
    /**
     * Ignores the factory.
     */
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory factory) {
    }
}
