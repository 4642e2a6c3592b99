// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.extractor;

/** The default containers, under their other name. */
public final class c_2 implements ExtractorsFactory {
}
