// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** The media's timeline; nothing reads it. */
public abstract class Timeline {

    /** A window of the timeline. */
    public static final class Window {
    }
}
