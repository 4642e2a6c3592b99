// Stand-in for the video player library (not served here), under the names the app uses; the
// player hands on to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player.
 */
public class w implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<f> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private boolean prepared;
    private long pendingPosition = -1;

    w(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /** addListener. */
    public void a(f listener) {
        listeners.add(listener);
    }

    /** setPlayWhenReady. */
    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    /** getPlayWhenReady. */
    public boolean b() {
        return playWhenReady;
    }

    /** prepare: opens the source's address and buffers it. */
    public void a(MediaSource source) {
        try {
            mediaPlayer.setDataSource(context, source.uri());
            state(2);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Like the library, errors reach the listeners later, on the app's thread.
            new Handler(Looper.getMainLooper()).post(() -> onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
    }

    /** getCurrentPosition. */
    public long j() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** getDuration. */
    public long i() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** seekTo; before the media is ready the position is kept and sought once it is. */
    public void a(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) Math.max(0, positionMs));
        } else {
            pendingPosition = positionMs;
        }
    }

    /** release. */
    public void d() {
        listeners.clear();
        prepared = false;
        mediaPlayer.release();
    }

    /** Where the video is drawn. */
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (pendingPosition >= 0) {
            a(pendingPosition);
        }
        state(3);
        if (playWhenReady) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        state(4);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        for (f listener : listeners) {
            listener.e_();
        }
        return true;
    }

    private void state(int state) {
        for (f listener : listeners) {
            listener.a(state);
        }
    }
}
