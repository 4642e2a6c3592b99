// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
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
public class SimpleExoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<ExoPlayer.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private boolean prepared;
    private long pendingPosition = -1;

    SimpleExoPlayer(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public void addListener(ExoPlayer.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Unlike the library, changing this tells no listener; states are reported only from prepare,
     * onPrepared and onCompletion.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Opens the source's address and buffers it. */
    public void prepare(MediaSource source) {
        try {
            // A second prepare throws here, as MediaPlayer takes a source only when idle, and ends
            // as an error; the library re-prepares.
            mediaPlayer.setDataSource(context, source.uri());
            state(ExoPlayer.STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Like the library, errors reach the listeners later, on the app's thread.
            new Handler(Looper.getMainLooper()).post(() -> onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** Before the media is ready the position is kept and sought once it is. */
    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) Math.max(0, positionMs));
        } else {
            pendingPosition = positionMs;
        }
    }

    public void release() {
        listeners.clear();
        prepared = false;
        mediaPlayer.release();
    }

    /** Where the video is drawn. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (pendingPosition >= 0) {
            seekTo(pendingPosition);
        }
        state(ExoPlayer.STATE_READY);
        if (playWhenReady) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        state(ExoPlayer.STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        for (ExoPlayer.EventListener listener : listeners) {
            listener.onPlayerError(new ExoPlaybackException(what, extra));
        }
        // Returning true keeps MediaPlayer from also calling onCompletion; unlike the library, no
        // STATE_IDLE follows an error.
        return true;
    }

    private void state(int state) {
        for (ExoPlayer.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
