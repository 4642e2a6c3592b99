// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.g;

/** A media file at an address. */
public final class h implements MediaSource {
    private final Uri uri;

    public h(Uri uri, g dataSourceFactory, ExtractorsFactory extractors) {
        this.uri = uri;
    }

    @Override
    public Uri uri() {
        return uri;
    }
}
