/*
 * Base fragment for live playback. onCreateView inflates the layout and inserts the subclass's
 * video view, onResume starts playback through startPlayback, and onPause releases it. Subclasses
 * report back through showPicture and showError. showError schedules replayTask on a Handler,
 * which asks LiveTvActivity to replay the current channel.
 */
package com.valvafen.orcatv.presentation.players;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

/**
 * What the live players ExoPlayerFragment and PlayerVlc share: the address is set before the start, a cover hides the video until the
 * picture comes, and an error shows the message and replays the channel 5 s later.
 */
abstract class LivePlayer extends Fragment implements VideoPlayerControl {
    /**
     * Set by setUrl; a null or empty value makes onResume show the error instead of starting
     * playback.
     */
    String url;
    View root;

    /**
     * Created without an explicit Looper, so it uses the looper of the thread that builds the
     * fragment and throws if that thread has none.
     */
    private Handler handler = new Handler();
    /**
     * If the host activity is not a LiveTvActivity, this cast throws when the replay fires.
     */
    private Runnable replayTask = new Runnable() {
        @Override
        public void run() {
            ((LiveTvActivity) getActivity()).replayCurrentChannel();
        }
    };

    /** The view the video is drawn on, placed under the cover. */
    abstract View createVideoView(Context context);

    abstract void startPlayback(String url);

    abstract void releasePlayer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_live_player, container, false);
        ((ViewGroup) root).addView(createVideoView(getActivity()), 0);
        return root;
    }

    /**
     * LiveTvActivity also calls this before the fragment has a view; playback starts once the
     * view exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (root == null) {
            return;
        }
        // Releasing first means that a repeated onResume restarts the stream instead of running
        // two players.
        releasePlayer();
        if (url == null || url.equals("")) {
            showError();
        } else {
            startPlayback(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
        // Removing the pending replay keeps a scheduled replayCurrentChannel from firing while the
        // fragment is paused.
        handler.removeCallbacks(replayTask);
    }

    @Override
    public final void setUrl(String url) {
        this.url = url;
    }

    final void showPicture() {
        // Both overlays are hidden, so a picture arriving after an earlier error also clears the
        // message.
        root.findViewById(R.id.hider).setVisibility(View.GONE);
        root.findViewById(R.id.error).setVisibility(View.GONE);
    }

    final void showError() {
        root.findViewById(R.id.hider).setVisibility(View.VISIBLE);
        root.findViewById(R.id.error).setVisibility(View.VISIBLE);
        // Removing before posting keeps at most one replay pending, however many errors arrive.
        handler.removeCallbacks(replayTask);
        handler.postDelayed(replayTask, 5000);
    }
}
