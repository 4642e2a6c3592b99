package com.valvafen.orcatv.presentation.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ab;
import com.google.android.exoplayer2.b.b;
import com.google.android.exoplayer2.b.e;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.f;
import com.google.android.exoplayer2.i;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.h;
import com.google.android.exoplayer2.source.v;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.c;
import com.google.android.exoplayer2.upstream.g;
import com.google.android.exoplayer2.upstream.k;
import com.google.android.exoplayer2.upstream.m;
import com.google.android.exoplayer2.util.y;
import com.google.android.exoplayer2.w;
import com.valvafen.orcatv.presentation.base.BaseActivity;

public class StartActivity extends BaseActivity implements f {
    private ProgressBar loadingProgress;
    private TextView errorView;
    private SimpleExoPlayerView playerView;
    private w player;
    private String videoUrl;
    private String extraUrl;
    private ab timeline;
    private g dataSourceFactory;
    private e trackSelector;
    private boolean playWhenReady;
    private c bandwidthMeter;
    private String subtitleUrl;
    private SubtitleView subtitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoUrl = "file:///android_asset/small.mp4";
        extraUrl = "";
        subtitleUrl = "";
        setContentView(R.layout.activity_start);
        loadingProgress = findViewById(R.id.player_loading);
        errorView = findViewById(R.id.player_error);
        playWhenReady = true;
        bandwidthMeter = new k();
        dataSourceFactory =
                new m(this, y
                        .a(this, "mediaPlayerSample"), (com.google.android.exoplayer2.upstream.y) bandwidthMeter);
        timeline = new ab();
    }

    private void initializePlayer() {
        playerView = findViewById(R.id.player_view);
        playerView.requestFocus();
        subtitleView = findViewById(R.id.subtitle_view);
        // White captions on a transparent background, no edge
        playerView.a.setStyle(new CaptionStyleCompat(-1, 0, 0, 0, -1, null));
        b factory = new b(bandwidthMeter);
        trackSelector = new e(
                factory);
        player = i.a(this, trackSelector);
        playerView.setPlayer(player);

        player.a(playWhenReady);
        DefaultExtractorsFactory extractors = new DefaultExtractorsFactory();
        h videoSource = new h(Uri.parse(videoUrl),
                dataSourceFactory, extractors);

        if (subtitleUrl != null && !subtitleUrl.equals("")) {
            Format subtitleFormat = Format.a(null, "application/x-subrip",
                    -1, "en", null);
            v subSource = new v(Uri.parse(subtitleUrl),
                    dataSourceFactory, subtitleFormat);
            MergingMediaSource mergingMediaSource = new MergingMediaSource(videoSource, subSource);

            player.a(mergingMediaSource);
        } else {
            player.a(videoSource);
        }


        player.a(this);
    }

    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.b();
            player.d();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public final void a() {

    }

    @Override
    public final void a(int playbackState) {
        // 1 idle, 2 buffering, 3 ready, 4 ended
        switch (playbackState) {
            case 2:
                errorView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                break;
            case 3:
                errorView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                break;
            case 4:
                Intent mainIntent = new Intent(this, SplashActivity.class);
                startActivity(mainIntent);
                finish();
                break;
            case 1:
                break;
        }
    }

    @Override
    public final void b() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                player.a(player.j() - 6000);
                return true;
            case KeyEvent.KEYCODE_ENTER:
                if (!player.b()) {
                    player.a(true);
                } else {
                    player.a(false);
                }
                return true;
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!player.b()) {
                    player.a(true);
                } else {
                    player.a(false);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                player.a(player.j() + 6000);
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void e_() {
        loadingProgress.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.GONE);
    }


    @Override
    public final void d() {
    }
}
