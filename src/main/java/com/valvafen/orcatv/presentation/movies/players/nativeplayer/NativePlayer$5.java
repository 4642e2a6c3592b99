package com.valvafen.orcatv.presentation.movies.players.nativeplayer;

import android.view.View;

final class NativePlayer$5 implements Runnable {
    final NativePlayer player;

    NativePlayer$5(NativePlayer player) {
        this.player = player;
    }

    public final void run() {
        this.player.shutdownContainer.setVisibility(View.VISIBLE);
        // Counts down 5000 ms with a tick every 1000 ms before closing the app.
        new NativePlayer$5$1(this, 5000L, 1000L).start();
    }
}
