package com.valvafen.orcatv.presentation.movies.players.nativeplayer;

import android.widget.RelativeLayout;

final class NativePlayer$4$1 implements Runnable {
    final NativePlayer$4 task;

    NativePlayer$4$1(NativePlayer$4 o) {
        this.task = o;
    }

    public final void run() {
        // Without a saved config, the subtitle view keeps its layout defaults.
        if (this.task.player.subtitleConfig != null) {
            this.task.player.subtitleView.setTextColor(this.task.player.subtitleConfig.textColor);
            this.task.player.subtitleView.setTextSize(this.task.player.subtitleConfig.textSize);
            // Only the exact value "Top" moves subtitles; rule 10 is
            // RelativeLayout.ALIGN_PARENT_TOP.
            if (this.task.player.subtitleConfig.position.equals("Top")) {
                Object layoutParams = this.task.player.subtitleView.getLayoutParams();
                layoutParams = (RelativeLayout.LayoutParams)layoutParams;
                ((RelativeLayout.LayoutParams)layoutParams).addRule(10);
                ((RelativeLayout.LayoutParams)layoutParams).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.task.player.subtitleView.setLayoutParams((android.view.ViewGroup.LayoutParams)layoutParams);
            }
        }

    }
}
