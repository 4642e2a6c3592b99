package com.valvafen.orcatv.presentation.movies.players.nativeplayer;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

/**
 * Media controller that maps remote keys to seeking and play/pause.
 */
final class NativePlayer$2 extends MediaController {
    final NativePlayer player;

    NativePlayer$2(NativePlayer player, Context context) {
        super(context);
        this.player =  player;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                // Right and left jump 6000 ms (6 s) from the current position, then the default
                // key handling still runs.
                this.player.videoView.seekTo(this.player.videoView.getCurrentPosition() + 6000);
                return super.dispatchKeyEvent(event);

            case KeyEvent.KEYCODE_DPAD_LEFT:

                this.player.videoView.seekTo(this.player.videoView.getCurrentPosition() - 6000);
                return super.dispatchKeyEvent(event);

            // Center toggles play/pause on every press, whether the controller is showing or not.
            case KeyEvent.KEYCODE_DPAD_CENTER:

                if (!this.player.videoView.isPlaying()) {
                    this.player.videoView.start();
                } else {
                    this.player.videoView.pause();
                }
                return true;

            case KeyEvent.KEYCODE_ENTER:

                // the first press only shows the controller
                if (this.player.mediaController.isShowing()) {
                    if (!this.player.videoView.isPlaying()) {
                        this.player.videoView.start();
                    } else {
                        this.player.videoView.pause();
                    }
                } else {
                    this.player.mediaController.show();
                }
                return true;

            default:
                return super.dispatchKeyEvent(event);


        }
    }
}
