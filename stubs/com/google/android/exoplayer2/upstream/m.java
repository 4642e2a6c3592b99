// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** The default data source factory. */
public final class m implements g {

    public m(Context context, String userAgent, y listener) {
    }
}
