// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/** Track selection by bandwidth; one track is all MediaPlayer plays. */
public final class AdaptiveTrackSelection {

    /** Makes the selections. */
    public static final class Factory {
        /**
         * Ignores the meter, unlike the library.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
