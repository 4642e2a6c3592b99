// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2;

/**
 * A window of the media's timeline; nothing reads it.
 */
public final class ab {
}
