// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** A failure to play the media: MediaPlayer's error codes. */
public final class ExoPlaybackException extends Exception {
    /**
     * Carries no type field, unlike the library's exception.
     */
    public ExoPlaybackException(int what, int extra) {
        super("MediaPlayer error " + what + " (" + extra + ")");
    }
}
