// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** A source of bytes. */
public final class FileDataSource implements DataSource {
}
