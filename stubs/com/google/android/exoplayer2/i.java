// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.b.e;

/**
 * Makes players.
 */
public final class i {
    public static w a(Context context, e trackSelector) {
        return new w(context);
    }

    public static w a(Context context, e trackSelector, c loadControl) {
        return new w(context);
    }
}
