package com.valvafen.orcatv.presentation.movies.players.nativeplayer;

/**
 * Starts subtitle polling on the activity handler once the subtitles have been parsed.
 */
final class NativePlayer$3$1 implements Runnable {
    final NativePlayer$3 task;

    NativePlayer$3$1(NativePlayer$3 o) {
        this.task = o;
    }

    public final void run() {
        this.task.player.handler.post(this.task.player.subtitleUpdater);
    }
}
