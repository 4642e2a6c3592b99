// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.text;

import android.graphics.Typeface;

/** How subtitles look. */
public final class CaptionStyleCompat {
    public final int foregroundColor;
    public final int backgroundColor;
    public final Typeface typeface;

    /**
     * Window color, edge type and edge color are dropped; the library keeps them as fields.
     */
    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType,
                              int edgeColor, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.typeface = typeface;
    }
}
