/*
 * Implements LivePlayer's three hooks on ExoPlayer. createVideoView returns a SimpleExoPlayerView,
 * startPlayback builds a player and prepares an extractor source for the URL, and releasePlayer
 * frees it. Listener callbacks feed back into LivePlayer: STATE_READY removes the cover through
 * showPicture, and any player error calls showError, which schedules a replay. The last reported
 * state is kept in playbackState for isPlaying.
 */
package com.valvafen.orcatv.presentation.players;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Live player of type 0, on ExoPlayer (set up as StartActivity does).
 */
public class ExoPlayerFragment extends LivePlayer implements ExoPlayer.EventListener {
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * This is the last state from onPlayerStateChanged; it is reset to STATE_IDLE on release, so
     * isPlaying cannot report a released player.
     */
    private int playbackState;

    @Override
    View createVideoView(Context context) {
        playerView = new SimpleExoPlayerView(context, null);
        return playerView;
    }

    @Override
    void startPlayback(String url) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // A new player is made for each start, and LivePlayer.onResume releases the previous one
        // first.
        player = ExoPlayerFactory.newSimpleInstance(getActivity(), new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)));
        playerView.setPlayer(player);
        // The fragment itself listens, which routes the ready and error states to the cover.
        player.addListener(this);
        // Playback starts as soon as the source is ready, with no separate play call.
        player.setPlayWhenReady(true);
        // The same bandwidth meter feeds both the data source and the adaptive track selector.
        player.prepare(new ExtractorMediaSource(Uri.parse(url), new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "orca ipTv"), bandwidthMeter),
                new DefaultExtractorsFactory()));
    }

    @Override
    void releasePlayer() {
        if (player != null) {
            // Because of the null check, a release with no player, such as the one at the start of
            // onResume, does nothing.
            player.release();
            player = null;
            playbackState = ExoPlayer.STATE_IDLE;
        }
    }

    @Override
    public final boolean isPlaying() {
        // Playing needs a live player, the READY state and play-when-ready set, so STATE_BUFFERING
        // counts as not playing.
        return player != null && playbackState == ExoPlayer.STATE_READY && player.getPlayWhenReady();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        this.playbackState = playbackState;
        // Only READY reveals the picture; BUFFERING or ENDED leave the cover as it is.
        if (playbackState == ExoPlayer.STATE_READY) {
            showPicture();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Errors are not inspected; every one goes through showError.
        showError();
    }

    /**
     * Loading, timeline and discontinuity events affect neither the cover nor the replay.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onPositionDiscontinuity() {
    }
}
