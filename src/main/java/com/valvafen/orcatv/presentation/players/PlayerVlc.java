/*
 * Implements LivePlayer's hooks on LibVLC. The video is drawn on a SurfaceView, and startPlayback
 * builds a MediaPlayer on the LibVLC instance from LibVlcProvider. LibVLC events map to
 * showPicture on Playing and to showError on EncounteredError.
 */
package com.valvafen.orcatv.presentation.players;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;

import com.valvafen.orcatv.presentation.players.encrypted.LibVlcProvider;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Live player of type 1 (and of unknown types), on LibVLC made by LibVlcProvider.
 */
public class PlayerVlc extends LivePlayer implements MediaPlayer.EventListener {
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;

    @Override
    View createVideoView(Context context) {
        surfaceView = new SurfaceView(context);
        return surfaceView;
    }

    @Override
    void startPlayback(String url) {
        LibVLC libVlc;
        try {
            libVlc = LibVlcProvider.getInstance(getActivity());
        } catch (IllegalStateException e) {
            // The device's processor cannot run LibVLC.
            showError();
            return;
        }
        mediaPlayer = new MediaPlayer(libVlc);
        mediaPlayer.setEventListener(this);
        mediaPlayer.getVLCVout().setVideoView(surfaceView);
        // The views are attached before play, and releasePlayer detaches them before releasing the
        // player.
        mediaPlayer.getVLCVout().attachViews();
        Media media = new Media(libVlc, Uri.parse(url));
        mediaPlayer.setMedia(media);
        // The player keeps its own reference to the media, so releasing the local one here does
        // not stop playback.
        media.release();
        mediaPlayer.play();
    }

    @Override
    void releasePlayer() {
        if (mediaPlayer != null) {
            // The listener is removed first, so events fired during stop do not call showPicture
            // or showError for a player being released.
            mediaPlayer.setEventListener(null);
            mediaPlayer.stop();
            mediaPlayer.getVLCVout().detachViews();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public final boolean isPlaying() {
        // This asks LibVLC directly, so unlike ExoPlayerFragment no state is cached here.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        // Other event types, such as buffering or end of stream, change nothing.
        if (event.type == MediaPlayer.Event.Playing) {
            showPicture();
        } else if (event.type == MediaPlayer.Event.EncounteredError) {
            showError();
        }
    }
}
