// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

/** A single side track, such as subtitles, at an address. */
public final class SingleSampleMediaSource implements MediaSource {
    private final Uri uri;

    /**
     * Drops the factory and format; only the address is kept.
     */
    public SingleSampleMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Format format) {
        this.uri = uri;
    }

    @Override
    public Uri uri() {
        return uri;
    }
}
