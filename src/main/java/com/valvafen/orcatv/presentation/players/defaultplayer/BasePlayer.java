/*
 * Fragment that plays one stream URL in a VideoView and asks the hosting activity to replay the
 * channel when playback fails. The URL is set through setUrl before the view exists, and both
 * onCreateView and onResume hand it to startPlayback. startPlayback installs the prepared and
 * error listeners and starts the video. The prepared listener hides the overlay views, while a
 * playback error or a missing URL goes through showError, which shows them and schedules one retry
 * five seconds later. Pausing, stopping and destroying stop playback, and pausing also cancels a
 * pending retry.
 */
package com.valvafen.orcatv.presentation.players.defaultplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.players.VideoPlayerControl;

import java.util.HashMap;
import java.util.Map;

public class BasePlayer extends Fragment implements VideoPlayerControl {

    /**
     * Set in onAttach and cleared in onDetach; replayTask casts it to LiveTvActivity, so the
     * fragment must be hosted by that activity.
     */
    Context context;
    TextView errorView;
    View hiderView;
    private VideoView videoView;
    private String source;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_player, container, false);
        videoView = view.findViewById(R.id.native_player);
        errorView = view.findViewById(R.id.native_error);
        hiderView = view.findViewById(R.id.native_hider);
        // The views must be looked up first because showError touches them. If setUrl was never
        // called, source is null here, so the overlay is shown and a retry is scheduled.
        startPlayback(source, context);
        return view;
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            hiderView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    };
    /**
     * Bound to the looper of the thread that constructs the fragment, so replayTask runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable replayTask = new Runnable() {
        @Override
        public void run() {
            ((LiveTvActivity)context).replayCurrentChannel();
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            showError();
            // Returning true marks the error as handled, so VideoView neither shows its own error
            // dialog nor calls a completion listener.
            return true;
        }
    };

    private void startPlayback(String source, Context ctx) {
        // Null and empty strings are both treated as having no source.
        if (source != null && !source.equals("")) {
            if (videoView == null) videoView = new VideoView(ctx);
            // The setVideoURI overload that takes request headers is public only from API 21, so
            // older devices get the plain call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "orca ipTv NativePlayer");
                videoView.setVideoURI(Uri.parse(source), headers);
            } else {
                videoView.setVideoURI(Uri.parse(source));
            }
            videoView.setOnErrorListener(errorListener);
            videoView.setOnPreparedListener(preparedListener);
            videoView.start();
        }  else {
            showError();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback is stopped and started again on every resume. On first display this runs right
        // after onCreateView, so the stream started there is stopped and restarted here.
        if (source != null && context != null) {
            if (videoView != null) {
                releasePlayer();
            }
            startPlayback(source, context);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
        // Cancelling here keeps a paused fragment from asking the activity to replay.
        handler.removeCallbacks(replayTask);
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public final void setUrl(String url) {
        source = url;
    }

    @Override
    public final boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    // Shows the error overlay and asks the activity to retry after 5 seconds.
    public final void showError() {
        hiderView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        // Removing the task before posting it keeps at most one retry pending, and each new error
        // moves the retry to five seconds after the latest error.
        handler.removeCallbacks(replayTask);
        handler.postDelayed(replayTask, 5000);
    }

    /**
     * The VideoView reference is kept after stopPlayback so that onResume can reuse it.
     */
    private void releasePlayer() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
