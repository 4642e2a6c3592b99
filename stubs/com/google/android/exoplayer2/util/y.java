// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

/** Utilities. */
public final class y {
    /** The user agent: the application name, then the platform. */
    public static String a(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
