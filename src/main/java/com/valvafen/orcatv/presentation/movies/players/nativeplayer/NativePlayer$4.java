package com.valvafen.orcatv.presentation.movies.players.nativeplayer;

import com.valvafen.orcatv.presentation.settings.subtitles.SubtitlesConfig;

import io.paperdb.Paper;

final class NativePlayer$4 implements Runnable {
    final NativePlayer player;

    NativePlayer$4(NativePlayer player) {
        this.player =  player;
    }

    /**
     * Paper is read on the worker thread, and the styling is posted to the UI thread, which alone
     * may touch views; the config is null if it was never saved.
     */
    public final void run() {
        this.player.subtitleConfig = (SubtitlesConfig)Paper.book().read("subtitles_config");
        this.player.runOnUiThread(new NativePlayer$4$1(this));
    }
}
