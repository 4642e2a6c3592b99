/*
 * Turns the controller's numbered events into changes on the IjkMoviePlayer activity. On rendering
 * start it clears the error and loading overlays, records the video size, stretches the
 * TextureView and seeks to any saved position. On prepare it hides the spinner, and on error it
 * shows the error views. Every case returns 0.
 */
package com.valvafen.orcatv.presentation.movies.players.ijkplayer;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

final class IjkMoviePlayerListener implements PlayerEventListener {

    final IjkMoviePlayer activity;

    IjkMoviePlayerListener(IjkMoviePlayer activity) {

        this.activity = activity;
    }

    @Override
    public final int onPlayerEvent(int what, Object... extra) {
        switch (what) {
            // Video rendering started; extra holds the video width and height
            case 0:
                activity.errorView.setVisibility(View.GONE);
                activity.hiderView.setVisibility(View.GONE);
                activity.loadingView.setVisibility(View.GONE);
                // The extras are the two boxed ints sent by the controller's onInfo; any other
                // type would fail this cast.
                activity.videoWidth = (int) extra[0];
                activity.videoHeight = (int) extra[1];
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                // The view is sized to the whole display, not to the video's aspect ratio.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                activity.textureView.setLayoutParams(lp);
                // Saved progress from the launch intent sets the start point; without it, playback
                // stays where it began.
                if (!activity.isEpisode) {
                    if (activity.movieProgress != null) {
                        activity.player.seekTo(activity.movieProgress.position);
                    }
                } else {
                    if (activity.episode != null) {
                        activity.player.seekTo(activity.episode.position);
                    }
                }
                activity.loadingView.setVisibility(View.GONE);
                return 0;
            // Player prepared
            case 6:
                activity.loadingView.setVisibility(View.GONE);
                return 0;
            // Playback error
            case 5:
                // This case falls through to default, which returns 0 like the other cases.
                activity.showError();
            default:
                return 0;
        }
    }
}
