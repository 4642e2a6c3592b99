// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** Sources played together; the first one is the media. */
public final class MergingMediaSource implements MediaSource {
    public final MediaSource[] sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public Uri uri() {
        // Only the first source plays; the library plays all of them together.
        return sources[0].uri();
    }
}
