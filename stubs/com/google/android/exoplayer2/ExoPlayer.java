// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** The player's states and its event listener. */
public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** Told of the player's events. */
    interface EventListener {
        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /**
         * This SimpleExoPlayer never calls this, nor onLoadingChanged or onPositionDiscontinuity,
         * though the library does.
         */
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();
    }
}
