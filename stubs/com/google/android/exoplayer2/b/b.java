// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.b;

import com.google.android.exoplayer2.upstream.c;

/**
 * Track selection by bandwidth; one track is all MediaPlayer plays.
 */
public final class b {
    public b(c bandwidthMeter) {
    }
}
