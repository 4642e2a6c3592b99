// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.g;

/** A single side track, such as subtitles, at an address. */
public final class v implements MediaSource {
    private final Uri uri;

    public v(Uri uri, g dataSourceFactory, Format format) {
        this.uri = uri;
    }

    @Override
    public Uri uri() {
        return uri;
    }
}
