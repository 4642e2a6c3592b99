// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

/** Utilities. */
public final class Util {
    /** The user agent: the application name, then the platform. */
    public static String getUserAgent(Context context, String applicationName) {
        // Omits the app version and library version that the library adds.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
