package com.valvafen.orcatv.presentation.movies.players.ijkplayer;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Turns the controller's numeric events into view changes on the activity: 0 rendering start, 5
 * error, 6 prepared.
 */
final class IjkMoviePlayerListener implements PlayerEventListener {

    final IjkMoviePlayer player;

    IjkMoviePlayerListener(IjkMoviePlayer player) {

        this.player = player;
    }

    @Override
    public final int onPlayerEvent(int what, Object... extra) {
        switch (what) {
            // Video rendering started; extra holds the video width and height
            case 0:
                // The overlays are hidden only once frames render, not at prepare time.
                final IjkMoviePlayer view = player;
                view.errorView.setVisibility(View.GONE);
                view.hiderView.setVisibility(View.GONE);
                view.loadingView.setVisibility(View.GONE);
                player.videoWidth = (int) extra[0];
                player.videoHeight = (int) extra[1];
                Display display = view.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                // This stretches the surface to the full display size, ignoring the stored video
                // width and height.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                view.textureView.setLayoutParams(lp);
                if (!player.isEpisode) {
                    if (player.movieProgress != null) {
                        // This works because onPrepared already set playbackState to 3. Otherwise
                        // seekTo would ignore the call.
                        player.player.seekTo(player.movieProgress.position);
                    }
                } else {
                    if (player.episode != null) {
                        player.player.seekTo(player.episode.position);
                    }
                }
                player.loadingView.setVisibility(View.GONE);
                return 0;
            // Player prepared
            case 6:
                player.loadingView.setVisibility(View.GONE);
                return 0;
            // Playback error
            case 5:
                // This falls through to default, which returns 0 like every other case.
                player.showError();
            default:
                return 0;
        }
    }
}
