package com.valvafen.orcatv.presentation.movies.players.nativeplayer;

import com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle.SubtitleCue;

import java.util.Collection;

/**
 * Subtitle poller that shows the first cue covering the current playback position.
 */
final class NativePlayer$1 implements Runnable {
    final NativePlayer player;

    NativePlayer$1(NativePlayer player) {
        this.player = player;
    }

    public final void run() {

        if(this.player.videoView != null) {
            if(this.player.videoView.isPlaying()){
                int time = this.player.videoView.getCurrentPosition();
                Collection<SubtitleCue> values = this.player.subtitles.captions.values();
                values.size();

                for (SubtitleCue cue: values){
                    // Cues are scanned in map order; a passed cue hides the text until a covering
                    // cue is found, and a position before every cue changes nothing.
                    if (time >= cue.start.milliseconds && time <= cue.end.milliseconds) {
                        this.player.showSubtitle(cue);
                        break;
                    }
                    else if(time > cue.end.milliseconds) {
                        this.player.showSubtitle(null);
                    }
                }
            }
        }

        // Reschedules even when paused or without a view, until stopPlayback removes the callback.
        this.player.handler.postDelayed(this, 100);
    }
}
