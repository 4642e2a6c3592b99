package com.valvafen.orcatv.presentation.players;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.b.b;
import com.google.android.exoplayer2.b.e;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.f;
import com.google.android.exoplayer2.i;
import com.google.android.exoplayer2.source.h;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.k;
import com.google.android.exoplayer2.upstream.m;
import com.google.android.exoplayer2.util.y;
import com.google.android.exoplayer2.w;

/**
 * Live player of type 0, on ExoPlayer (set up as StartActivity does).
 */
public class ExoPlayerFragment extends LivePlayer implements f {
    private SimpleExoPlayerView playerView;
    private w player;
    private int playbackState;

    @Override
    View createVideoView(Context context) {
        playerView = new SimpleExoPlayerView(context, null);
        return playerView;
    }

    @Override
    void startPlayback(String url) {
        k bandwidthMeter = new k();
        player = i.a(getActivity(), new e(new b(bandwidthMeter)));
        playerView.setPlayer(player);
        player.a(this);
        player.a(true);
        player.a(new h(Uri.parse(url), new m(getActivity(), y.a(getActivity(), "orca ipTv"), bandwidthMeter),
                new DefaultExtractorsFactory()));
    }

    @Override
    void releasePlayer() {
        if (player != null) {
            player.d();
            player = null;
            playbackState = 1;
        }
    }

    @Override
    public final boolean isPlaying() {
        return player != null && playbackState == 3 && player.b();
    }

    @Override
    public void a(int playbackState) {
        this.playbackState = playbackState;
        if (playbackState == 3) {
            showPicture();
        }
    }

    @Override
    public void e_() {
        showError();
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void d() {
    }
}
