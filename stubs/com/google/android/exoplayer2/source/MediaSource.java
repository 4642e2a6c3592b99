// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** Media to play: MediaPlayer plays it from its address. */
public interface MediaSource {
    Uri uri();
}
