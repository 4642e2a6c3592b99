/*
 * Plays the video link passed in the intent in a VideoView, resumes from a saved or earlier
 * position, and stores watch progress for a movie or a series episode on pause. Playback is set up
 * in onStart or onResume and torn down in onPause and onStop; stopPlayback nulls videoView, and
 * that null is what the later lifecycle steps check. Once the video is prepared, a background
 * thread downloads and parses a subtitle file, then a handler loop shows the matching cue every
 * 100 ms. Remote-control keys go through a custom MediaController, and an exit push message closes
 * the whole app after a five-second countdown.
 */
package com.valvafen.orcatv.presentation.movies.players.nativeplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.KeyEvent;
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
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle.SubtitleLoader;
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle.SubtitleManager;
import com.valvafen.orcatv.presentation.settings.subtitles.SubtitlesConfig;
import com.valvafen.orcatv.presentation.videos.activity.MovieVodActivity;
import com.valvafen.orcatv.presentation.videos.progress.MovieProgress;
import com.valvafen.orcatv.presentation.videos.progress.MovieProgressStore;
import com.valvafen.orcatv.presentation.videos.progress.SeriesProgress;
import com.valvafen.orcatv.presentation.videos.progress.SeriesProgressStore;

import io.paperdb.Paper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class NativePlayer extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    MediaController mediaController;
    /**
     * Set to null by stopPlayback and looked up again by startPlayback, so a null value means
     * playback is currently torn down.
     */
    VideoView videoView;
    /**
     * The default is replaced in onCreate by the intent extra, which may be null.
     */
    private String movieId = "empty";
    private View hider;
    private ProgressBar loadingBar;
    private TextView errorText;
    private String videoLink;
    private String videoTitle;
    private FrameLayout waterMarkContainer;
    private View blurredView;

    private String subtitleUrl;

    /**
     * SubtitleDownload reads the parsed file back from this directory, so it must be the same
     * folder the download is written to.
     */
    File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    public SubtitleManager subtitles;
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so the
     * subtitle loop runs there and can touch views.
     */
    Handler handler = new Handler();
    TextView subtitleView;
    SubtitlesConfig subtitleConfig;
    RelativeLayout shutdownContainer;
    TextView shutdownMessage;

    private MovieProgress movieProgress;
    /**
     * Chooses whether onStart seeks from episode or movieProgress and whether onPause saves to the
     * series or the movie store.
     */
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


        // Null when there is no earlier progress; onPause then falls back to movieId for the key.
        movieProgress = (MovieProgress) getIntent().getSerializableExtra("movieProgress"); // progress saved while watching this movie before
        movieId = getIntent().getStringExtra("movieId"); // this is used to save your progress

        episode = (SeriesProgress) getIntent().getSerializableExtra("episode");
        if (episode != null) {
            isEpisode = true;
        }

        setContentView(R.layout.activity_native_player);

        videoView = findViewById(R.id.native_vod_player);
        errorText = findViewById(R.id.native_vod_error);
        hider = findViewById(R.id.native_vod_hider);
        loadingBar = findViewById(R.id.native_vod_loading);
        shutdownContainer = findViewById(R.id.native_shutdown_message_container);
        shutdownMessage = findViewById(R.id.native_shutdown_message);

        subtitleView = findViewById(R.id.native_subtitle);
        subtitleView.setShadowLayer(1,-4,-4,Color.BLACK);

        // Reading the stored style runs off the UI thread; the result is applied back on the UI
        // thread by SubtitleStyleApplier.
        new Thread(new SubtitleStyleLoader(this)).start();



        waterMarkContainer = findViewById(R.id.view_hide_water_mark);
        blurredView        = findViewById(R.id.mBlurredView);
        if (shouldShowWaterMark()) {
            // Uses the box location, size and margin of the static movieItem to place the
            // watermark container before it is shown.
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
        // startPlayback only sets the URI, so the seek below is issued before preparation
        // finishes.
        startPlayback(videoLink, this);
        // A position from this session takes priority over stored progress, so coming back
        // continues from the last pause rather than from the older saved value.
        if (resumePosition >= 0) {
            videoView.seekTo((int) resumePosition);
        } else if (!isEpisode) {
            if (movieProgress != null) {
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
        // This read happens before stopPlayback, which clears videoView at the end of this method.
        long position = videoView.getCurrentPosition();
        resumePosition = position;
        // Example: pausing at 9000 ms saves nothing to the store, but resumePosition is still
        // 9000, so returning within this session seeks there.
        if (position > 9751) {
            if (!isEpisode) {
                if (movieProgress == null) {
                    // A null movieId with no earlier progress leaves nothing to key the entry on,
                    // so the save is skipped.
                    if (movieId != null) {
                        MovieProgressStore.saveProgress(new MovieProgress(movieId, position));
                    }
                } else {
                    MovieProgressStore.saveProgress(new MovieProgress(movieProgress.videoId, position));
                }
            } else {
                // Progress is keyed by show, season and episode, so each episode keeps its own
                // position.
                SeriesProgressStore.saveProgress(new SeriesProgress(episode.showId,
                        episode.seasonId, episode.episodeId, position));
            }
        }
        stopPlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After onPause videoView is already null, so here only the pending subtitle updates are
        // removed.
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startPlayback(final String videoUrl, Context context) {
        if (videoView == null) {
            videoView = findViewById(R.id.native_vod_player);
        }

        // A missing or empty link shows the error overlay and returns before any controller or
        // listeners are attached.
        if (videoUrl == null || videoUrl.equals("")) {
            showError();
            return;
        }

        // A new controller is built on each start, because stopPlayback drops the old VideoView
        // reference.
        mediaController = new RemoteMediaController(this, this);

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

    private void stopPlayback() {
        if(handler != null) {
            // Stops the repeating subtitle loop; SubtitleUpdater reposts itself on every run, so
            // it never stops on its own.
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
        // Returning true marks the error as handled, so the MediaPlayer does not go on to call
        // onCompletion, which would finish the activity.
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {

        errorText.setVisibility(View.GONE);
        hider.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);

        // The download starts each time the video is prepared, and every success posts another
        // updater loop.
        if(subtitleUrl != null) {
            new Thread(new SubtitleDownload(this, subtitleUrl)).start();
        }

        mp.start();
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides a visible controller; a second one leaves the player.
        if (mediaController != null) {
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

    Runnable subtitleUpdater = new SubtitleUpdater(this);

    public final void showSubtitle(SubtitleCue cue) {
        if(cue != null && !cue.content.equals("")) {
            subtitleView.setVisibility(View.VISIBLE);
            // Html.fromHtml renders markup in the cue text, for example italic tags in SRT files.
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
        Map<String , String> map = params.data;
        for (String key : map.keySet()) {
            // Each matching key posts its own ShutdownNotice, so two exit keys start two
            // countdowns.
            if (key.contains("exit") && map.get(key).equals("true")) {
                runOnUiThread(new ShutdownNotice(this));
            }
        }
    }

    static final class SubtitleUpdater implements Runnable {
        final NativePlayer player;

        SubtitleUpdater(NativePlayer player) {
            this.player = player;
        }

        /**
         * Example with cues 1000 to 2000 and 3000 to 4000 ms at time 3500: the first cue is
         * already over and hides the text, the second contains the time, so it is shown and the
         * loop stops; at time 2500 the text is hidden and nothing is shown.
         */
        public final void run() {

            if(this.player.videoView != null) {
                if(this.player.videoView.isPlaying()){
                    int time = this.player.videoView.getCurrentPosition();

                    // Cues are checked in the map's iteration order, and the first cue containing
                    // the current time wins.
                    for (SubtitleCue cue: this.player.subtitles.captions.values()){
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

            // Reposted even when the view is gone or paused; only removeCallbacks in stopPlayback
            // ends the loop.
            this.player.handler.postDelayed(this, 100);
        }
    }

    static final class RemoteMediaController extends MediaController {
        final NativePlayer player;

        RemoteMediaController(NativePlayer player, Context context) {
            super(context);
            this.player =  player;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            int keyCode = event.getKeyCode();
            if (event.getAction() != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event);

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    // Moves six seconds forward, then still passes the key to the controller so it
                    // handles it as well.
                    this.player.videoView.seekTo(this.player.videoView.getCurrentPosition() + 6000);
                    return super.dispatchKeyEvent(event);

                case KeyEvent.KEYCODE_DPAD_LEFT:

                    // Moves six seconds back from the current position.
                    this.player.videoView.seekTo(this.player.videoView.getCurrentPosition() - 6000);
                    return super.dispatchKeyEvent(event);

                case KeyEvent.KEYCODE_DPAD_CENTER:

                    // The center key toggles play and pause directly without showing the
                    // controller, and consumes the event.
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

    static final class SubtitleDownload implements Runnable {
        final NativePlayer player;
        final String url;

        SubtitleDownload(NativePlayer player, String subtitleUrl) {
            this.player =  player;
            this.url = subtitleUrl;
        }

        /**
         * Runs on a worker thread; the subtitles field is assigned here and then read by the
         * updater on the handler's thread.
         */
        public final void run() {
            try{
                URL url = new URL(this.url);
                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();
                InputStream input = url.openStream();
                DataInputStream stream = new DataInputStream(input);
                byte[] buffer = new byte[1024];
                // The download always overwrites the same subtitle.srt file in the public
                // Downloads folder.
                FileOutputStream output = new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "subtitle.srt"));

                int count;
                try {
                    while ((count = stream.read(buffer)) > 0) {
                        output.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The parse reads the file back from downloadDir, which is the same folder the
                // download was just written to.
                File subtitleFile = new File(this.player.downloadDir, "subtitle.srt");
                InputStream fileInput = new FileInputStream(subtitleFile);
                SubtitleLoader loader = new SubtitleLoader();
                this.player.subtitles = loader.parseFile("subtitle.srt", fileInput);
                output.flush();
                output.close();
                stream.close();
                fileInput.close();
            }
            catch (Exception e) {
                e.printStackTrace();
                }

            if (this.player.subtitles != null) {
                this.player.runOnUiThread(new StartSubtitleUpdates(this));
            }

        }

        static final class StartSubtitleUpdates implements Runnable {
            final SubtitleDownload task;

            StartSubtitleUpdates(SubtitleDownload task) {
                this.task = task;
            }

            public final void run() {
                // Posts the first run of the shared updater; from then on it reschedules itself
                // every 100 ms.
                this.task.player.handler.post(this.task.player.subtitleUpdater);
            }
        }
    }

    static final class SubtitleStyleLoader implements Runnable {
        final NativePlayer player;

        SubtitleStyleLoader(NativePlayer player) {
            this.player =  player;
        }

        public final void run() {
            // Reads the stored subtitle style from Paper's default book; the result is null when
            // none has been saved.
            this.player.subtitleConfig = Paper.book().read("subtitles_config");
            this.player.runOnUiThread(new SubtitleStyleApplier(this));
        }

        static final class SubtitleStyleApplier implements Runnable {
            final SubtitleStyleLoader task;

            SubtitleStyleApplier(SubtitleStyleLoader task) {
                this.task = task;
            }

            public final void run() {
                // Without a stored style, the layout's own color, size and position stay in place.
                if (this.task.player.subtitleConfig != null) {
                    this.task.player.subtitleView.setTextColor(this.task.player.subtitleConfig.textColor);
                    this.task.player.subtitleView.setTextSize(this.task.player.subtitleConfig.textSize);
                    // Only the exact value "Top" moves subtitles.
                    if (this.task.player.subtitleConfig.position.equals("Top")) {
                        // Swapping the bottom rule for a top rule moves the subtitle line to the
                        // top of its parent RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.task.player.subtitleView.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        this.task.player.subtitleView.setLayoutParams(layoutParams);
                    }
                }

            }
        }
    }

    static final class ShutdownNotice implements Runnable {
        final NativePlayer player;

        ShutdownNotice(NativePlayer player) {
            this.player = player;
        }

        public final void run() {
            this.player.shutdownContainer.setVisibility(View.VISIBLE);
            // Counts down five seconds with a tick each second, then closes the app.
            new ShutdownCountdown(this, 5000L, 1000L).start();
        }

        static final class ShutdownCountdown extends CountDownTimer {
            final ShutdownNotice task;

            ShutdownCountdown(ShutdownNotice task, long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
                this.task = task;
            }

            public final void onTick(long millisUntilFinished) {
                // Shows the remaining whole seconds between the two string resources, for example
                // 4980 ms left shows 4.
                this.task.player.shutdownMessage.setText(this.task.player.getString(R.string.close) + millisUntilFinished / 1000L + this.task.player.getString(R.string.sec));
            }

            public final void onFinish() {
                /** FINISH THE APP */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // finishAffinity closes this activity and the ones below it in the task, and
                    // System.exit then ends the process.
                    this.task.player.finishAffinity();
                    System.exit(1);
                } else {
                    // On older versions ActivityCompat provides the same finishAffinity step.
                    ActivityCompat.finishAffinity(this.task.player);
                    System.exit(1);
                }

            }
        }
    }
}
