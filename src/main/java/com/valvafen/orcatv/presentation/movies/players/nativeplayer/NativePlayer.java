package com.valvafen.orcatv.presentation.movies.players.nativeplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.esp.technology.orca.regular.R;
import com.squareup.otto.Subscribe;
import com.valvafen.orcatv.app.util.PushMessage;
import com.valvafen.orcatv.network.PositionHelper;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle.SubtitleCue;
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle.SubtitleManager;
import com.valvafen.orcatv.presentation.settings.subtitles.SubtitlesConfig;
import com.valvafen.orcatv.presentation.videos.activity.MovieVodActivity;
import com.valvafen.orcatv.presentation.videos.progress.MovieProgress;
import com.valvafen.orcatv.presentation.videos.progress.MovieProgressStore;
import com.valvafen.orcatv.presentation.videos.progress.SeriesProgress;
import com.valvafen.orcatv.presentation.videos.progress.SeriesProgressStore;

import java.io.File;
import java.util.Map;

/**
 * Plays one movie or episode in the platform VideoView, restores and saves the watch position, and
 * overlays downloaded subtitles.
 */
public class NativePlayer extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    MediaController mediaController;
    VideoView videoView;
    private String movieId = "empty";
    private View hider;
    private ProgressBar loadingBar;
    private TextView errorText;
    private String videoLink;
    private String videoTitle;
    private FrameLayout waterMarkContainer;
    private View blurredView;

    private String subtitleUrl;

    File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    public SubtitleManager subtitles;
    Handler handler = new Handler();
    TextView subtitleView;
    SubtitlesConfig subtitleConfig;
    RelativeLayout shutdownContainer;
    TextView shutdownMessage;

    private MovieProgress movieProgress;
    private boolean isEpisode = false;     // for shows and specific episode watching
    private SeriesProgress episode;
    /**
     * The position when playback was last stopped, or -1; coming back resumes there.
     */
    private long resumePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videoLink = getIntent().getStringExtra("link");
        videoTitle = getIntent().getStringExtra("title");

        subtitleUrl = getIntent().getStringExtra("subtitle");


        movieProgress = (MovieProgress) getIntent().getSerializableExtra("movieProgress"); // progress saved while watching this movie before
        movieId = getIntent().getStringExtra("movieId"); // this is used to save your progress

        episode = (SeriesProgress) getIntent().getSerializableExtra("episode");
        // A non-null episode extra makes this an episode session, so onStart and onPause use
        // series progress instead of movie progress.
        if (episode != null) {
            isEpisode = true;
        }

        setContentView(R.layout.activity_native_player);

        videoView = (VideoView) findViewById(R.id.native_vod_player);
        errorText = (TextView) findViewById(R.id.native_vod_error);
        hider = findViewById(R.id.native_vod_hider);
        loadingBar = (ProgressBar) findViewById(R.id.native_vod_loading);
        shutdownContainer = (RelativeLayout) findViewById(R.id.native_shutdown_message_container);
        shutdownMessage = (TextView) findViewById(R.id.native_shutdown_message);

        subtitleView = (TextView) findViewById(R.id.native_subtitle);
        // Black shadow offset 4 px up and to the left with radius 1, so subtitle text stays
        // readable on bright frames.
        subtitleView.setShadowLayer(1,-4,-4,Color.BLACK);

        // Subtitle style settings are read off the UI thread and applied to the view later.
        new Thread(new NativePlayer$4(this)).start();



        waterMarkContainer = (FrameLayout) findViewById(R.id.view_hide_water_mark);
        blurredView        = findViewById(R.id.mBlurredView);
        // The watermark area is positioned and shown only when the VOD config flag equals 1.
        if (shouldShowWaterMark()) {
            PositionHelper.applyPosition(getApplicationContext(), waterMarkContainer,
                    MovieVodActivity.movieItem.boxLocation, MovieVodActivity.movieItem.boxHeight,
                    MovieVodActivity.movieItem.boxWidth, MovieVodActivity.movieItem.boxMargin);
            waterMarkContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * should we show a water mark
     */
    private static boolean shouldShowWaterMark() {
        try {
            // A missing movieItem throws here and counts as no watermark.
            return MovieVodActivity.movieItem.hideWatermark == 1;
        }catch (NullPointerException ignored){
        }
        return false;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Playback is set up on every start because onPause and onStop clear the videoView
        // reference.
        startPlayback(videoLink, this);
        if (resumePosition >= 0) {
            videoView.seekTo((int) resumePosition);
        } else if (!isEpisode) {
            if (movieProgress != null) {
                // Resumes from the saved position, with the long value cast to int milliseconds.
                videoView.seekTo((int) movieProgress.position);
            }
        } else {
            if (episode != null) {
                videoView.seekTo((int) episode.position);
            }
        }
    }

    /**
     * on restart
     */
    @Override
    protected void onResume() {
        super.onResume();
        // stopPlayback clears videoView, so a resume with no preceding onStart sets playback up
        // again here, at the position it had.
        if (videoView == null) {
            startPlayback(videoLink, this);
            videoView.seekTo((int) resumePosition);
        }
    }

    /**
     * on leave save your progress use movie current play time
     * will not be saved when time is less than about 10 seconds
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Progress is saved only past 9751 ms (about 10 s); shorter viewing leaves stored progress
        // unchanged.
        long position = videoView.getCurrentPosition();
        resumePosition = position;
        if (position > 9751) {
            if (!isEpisode) {
                // With no earlier progress, the movieId extra keys the save; otherwise the stored
                // videoId is reused.
                if (movieProgress == null) {
                    if (movieId != null) {
                        MovieProgressStore.saveProgress(new MovieProgress(movieId, position));
                    }
                } else {
                    MovieProgressStore.saveProgress(new MovieProgress(movieProgress.videoId, position));
                }
            } else {
                SeriesProgressStore.saveProgress(new SeriesProgress(episode.showId,
                        episode.seasonId, episode.episodeId, position));
            }
        }
        // This also stops the subtitle polling.
        stopPlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startPlayback(final String videoUrl, Context mContext) {
        if (videoView == null) {
            videoView = (VideoView) findViewById(R.id.native_vod_player);
        }

        // A null or empty link shows the error view, and no player is set up.
        if (videoUrl == null || videoUrl.equals("")) {
            showError();
            return;
        }

        // This controller handles the remote D-pad for seeking and play/pause.
        mediaController = new NativePlayer$2(this, this);

        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        mediaController.setEnabled(true);
        mediaController.setFocusable(false);
        videoView.setMediaController(mediaController);

        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

    }

    /**
     * Both onPause and onStop call this, so it may run twice; the second call finds videoView
     * already null.
     */
    private void stopPlayback() {
        if(handler != null) {
            handler.removeCallbacks(subtitleUpdater);
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    private void showError() {
        errorText.setVisibility(View.VISIBLE);
        hider.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showError();
        // Returning true marks the error as handled, so onCompletion is not called and the
        // activity stays open on the error view.
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {

        errorText.setVisibility(View.GONE);
        hider.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);

        // Subtitles are fetched only once the stream is prepared, and on a separate thread.
        if(subtitleUrl != null) {
            String link = subtitleUrl;
            new Thread(new NativePlayer$3(this, link)).start();
        }

        mp.start();
    }

    @Override
    public void onBackPressed() {
        if (mediaController != null) {
            // The first back press hides a visible controller, and the next one leaves.
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    /**
     * Reposts itself every 100 ms once subtitles have loaded.
     */
    Runnable subtitleUpdater = new NativePlayer$1(this);

    public final void showSubtitle(SubtitleCue cue) {
        // A null or empty cue hides the view; cue text is rendered as HTML.
        if(cue != null && !cue.content.equals("")) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(Html.fromHtml(cue.content));
        }
        else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * closes the app after a countdown when an exit notification arrives
     * @param params the notification data
     */
    @Subscribe
    public void getNotificationData(PushMessage params){
        Map<String , String> paras = params.data;
        for (String s : paras.keySet()) {
            // Each key containing "exit" with the value "true" starts its own shutdown countdown.
            if (s.contains("exit") && paras.get(s).equals("true")) {
                runOnUiThread(new NativePlayer$5(this));
            }
        }
    }

}
