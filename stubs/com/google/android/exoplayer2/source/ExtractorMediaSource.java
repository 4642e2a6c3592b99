// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/** A media file at an address. */
public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    /**
     * Keeps only the address; the library reads through the factory and extractors given.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractors) {
        this.uri = uri;
    }

    @Override
    public Uri uri() {
        return uri;
    }
}
