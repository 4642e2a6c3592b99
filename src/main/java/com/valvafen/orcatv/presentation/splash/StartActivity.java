/*
 * Plays a bundled intro video with ExoPlayer, then opens SplashActivity and finishes when playback
 * ends. The player is built in initializePlayer from onStart or onResume and freed in onPause or
 * onStop, with playWhenReady carried across rebuilds. The activity listens to its own player,
 * switching between spinner and error views on buffering, ready and error states. D-pad keys seek
 * and toggle pause. A subtitle track is merged in only when subtitleUrl is non-empty.
 */
package com.valvafen.orcatv.presentation.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.valvafen.orcatv.presentation.base.BaseActivity;

public class StartActivity extends BaseActivity implements ExoPlayer.EventListener {
    private ProgressBar loadingProgress;
    private TextView errorView;
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    private String videoUrl;
    private String extraUrl;
    private Timeline.Window timeline;
    private DataSource.Factory dataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private boolean playWhenReady;
    private BandwidthMeter bandwidthMeter;
    private String subtitleUrl;
    private SubtitleView subtitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoUrl = "file:///android_asset/small.mp4";
        extraUrl = "";
        // Empty, so initializePlayer takes the plain video path.
        subtitleUrl = "";
        setContentView(R.layout.activity_start);
        loadingProgress = findViewById(R.id.player_loading);
        errorView = findViewById(R.id.player_error);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is also passed as the transfer listener, so bytes fetched through
        // this factory feed the estimate that AdaptiveTrackSelection uses.
        dataSourceFactory =
                new DefaultDataSourceFactory(this, Util
                        .getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        timeline = new Timeline.Window();
    }

    private void initializePlayer() {
        playerView = findViewById(R.id.player_view);
        playerView.requestFocus();
        subtitleView = findViewById(R.id.subtitle_view);
        // White captions on a transparent background, no edge
        playerView.getSubtitleView().setStyle(new CaptionStyleCompat(-1, 0, 0, 0, -1, null));
        // Track choice adapts to the bandwidth estimate gathered by the meter shared with
        // dataSourceFactory.
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(
                factory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView.setPlayer(player);

        // Restores the play/pause state saved by releasePlayer, so a rebuilt player keeps what the
        // user had.
        player.setPlayWhenReady(playWhenReady);
        DefaultExtractorsFactory extractors = new DefaultExtractorsFactory();
        ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoUrl),
                dataSourceFactory, extractors);

        // The subtitle is loaded as an English SubRip text sample and merged with the video, so
        // both play as one source.
        if (subtitleUrl != null && !subtitleUrl.equals("")) {
            Format subtitleFormat = Format.createTextSampleFormat(null, "application/x-subrip",
                    Format.NO_VALUE, "en", null);
            SingleSampleMediaSource subSource = new SingleSampleMediaSource(Uri.parse(subtitleUrl),
                    dataSourceFactory, subtitleFormat);
            MergingMediaSource mergingMediaSource = new MergingMediaSource(videoSource, subSource);

            player.prepare(mergingMediaSource);
        } else {
            player.prepare(videoSource);
        }


        player.addListener(this);
    }

    /**
     * The second call, from onStop after onPause, does nothing because player is already null. The
     * null also tells onResume to build a new player.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart always builds the player; onResume builds one only if it is still null, so the
        // normal onStart-then-onResume sequence makes just one.
        initializePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }


    @Override
    public final void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                errorView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                break;
            case ExoPlayer.STATE_READY:
                errorView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                break;
            // The end of the intro hands control to SplashActivity and removes this activity from
            // the back stack.
            case ExoPlayer.STATE_ENDED:
                Intent mainIntent = new Intent(this, SplashActivity.class);
                startActivity(mainIntent);
                finish();
                break;
            case ExoPlayer.STATE_IDLE:
                break;
        }
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // seekTo takes milliseconds, so left and right jump 6 seconds back or forward.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                player.seekTo(player.getCurrentPosition() - 6000);
                return true;
            case KeyEvent.KEYCODE_ENTER:
                if (!player.getPlayWhenReady()) {
                    player.setPlayWhenReady(true);
                } else {
                    player.setPlayWhenReady(false);
                }
                return true;
            case KeyEvent.KEYCODE_SEARCH:
            // These keys are consumed and do nothing, so the system never sees them during the
            // intro.
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!player.getPlayWhenReady()) {
                    player.setPlayWhenReady(true);
                } else {
                    player.setPlayWhenReady(false);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                player.seekTo(player.getCurrentPosition() + 6000);
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        loadingProgress.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.GONE);
    }


    @Override
    public final void onPositionDiscontinuity() {
    }
}
