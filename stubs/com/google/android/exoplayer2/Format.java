// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2;

/**
 * What a side track holds.
 */
public final class Format {

    /** A value that is not set. */
    public static final int NO_VALUE = -1;

    /** A text track: id, mime type, selection flags, language, DRM data. */
    public static Format createTextSampleFormat(String id, String mimeType, int selectionFlags, String language,
                                                Object drmInitData) {
        // Drops every argument, unlike the library, which keeps them on the Format.
        return new Format();
    }
}
