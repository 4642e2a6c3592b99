// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.j;

/** How much media is buffered; MediaPlayer buffers by itself. */
public final class c {
    public c(j allocator, int minBufferMs, int maxBufferMs) {
    }
}
