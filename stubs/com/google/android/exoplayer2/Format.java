// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2;

/**
 * What a side track holds.
 */
public final class Format {

    /** A text track: id, mime type, selection flags, language, DRM data. */
    public static Format a(String id, String mimeType, int flags, String language, Object drm) {
        return new Format();
    }
}
