// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2;

/**
 * The player's event listener: a(int) gets the playback state (1 idle, 2 buffering, 3 ready,
 * 4 ended), e_() an error; the others are events the app ignores.
 */
public interface f {
    void a();

    void a(int playbackState);

    void b();

    void e_();

    void d();
}
