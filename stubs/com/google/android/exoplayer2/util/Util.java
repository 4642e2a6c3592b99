// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.util;

import android.content.Context;

/** Utilities, under their named form. */
public final class Util {
    public static String getUserAgent(Context context, String applicationName) {
        return y.a(context, applicationName);
    }
}
