// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** Media to play: MediaPlayer plays it from its address. */
public interface MediaSource {
    /**
     * The library's MediaSource has no such method.
     */
    Uri uri();
}
