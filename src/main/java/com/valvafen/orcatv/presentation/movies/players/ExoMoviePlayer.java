/*
 * Plays one video link in an ExoPlayer-backed activity, resumes it at a remembered position and
 * stores viewing progress when paused. onCreate reads the intent extras and views. onStart builds
 * the player through initPlayer and seeks. onPause records the position, saves progress past a
 * threshold and releases the player, and onResume rebuilds it. initPlayer also applies subtitle
 * styling read from Paper and, when a subtitle URL is given, downloads and parses an SRT file
 * whose cues a 100 ms handler loop matches to the playback position. D-pad keys seek in growing
 * steps or toggle pause, and a push message whose exit key is "true" closes the app after a
 * five-second countdown.
 */
package com.valvafen.orcatv.presentation.movies.players;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.squareup.otto.Subscribe;
import com.valvafen.orcatv.app.util.PushMessage;
import com.valvafen.orcatv.data.model.VodItem;
import com.valvafen.orcatv.network.PositionHelper;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.CacheDataSourceFactory;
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
import java.util.Iterator;
import java.util.Map;

public class ExoMoviePlayer extends BaseActivity implements ExoPlayer.EventListener {

    /**
     * Media URI from the "link" extra; initPlayer parses it into the ExtractorMediaSource on every
     * rebuild.
     */
    private String link;
    private String title;
    private String subtitleUrl;
    /**
     * Set in onCreate when an "episode" extra is present; from then on, progress is saved as
     * series progress and the resume seek uses the episode position.
     */
    private boolean isEpisode = false;
    /**
     * Overwritten in onCreate by the "movieId" extra, which may be null; onPause checks for null
     * before using it as the key for new movie progress.
     */
    private String movieId = "empty";
    private MovieProgress movieProgress;
    private SeriesProgress episode;
    private VodItem item;
    private SimpleExoPlayerView playerView;
    private TextView errorView;
    private View hiderView;
    private ProgressBar loadingProgress;
    private TextView seekForwardText;
    private TextView seekRewindText;
    private DefaultTrackSelector trackSelector;
    /**
     * Carried across release and rebuild so a paused video stays paused after the activity comes
     * back.
     */
    private boolean playWhenReady;
    /**
     * The position when the player was last released, or -1; coming back resumes there.
     */
    private long resumePosition = -1;
    private Timeline.Window timeline;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory dataSourceFactory;
    SimpleExoPlayer player;
    /**
     * Number of D-pad seek presses in the current burst; 1–9 step 6000 ms, 10–39 step 12000 ms and
     * 40 or more step 24000 ms.
     */
    private int seekCount = 0;
    /**
     * Truncated to int; onKeyUp subtracts another truncated reading, and the int wraparound
     * cancels out as long as the gap is under about 24 days.
     */
    private int seekStartTime = 0;
    private FrameLayout waterMarkView;
    /**
     * A missing movieItem surfaces as NullPointerException and is read as no logo.
     */
    private static boolean shouldShowWatermark() {
        try{
            return MovieVodActivity.movieItem.hideWatermark==1;
        } catch (NullPointerException e){
            return false;
        }
    }
    private View blurredView;
    private CacheDataSourceFactory nativeDataSource;
    RelativeLayout shutdownMessageContainer;
    TextView shutdownMessage;
    /**
     * The same Downloads directory the subtitle thread writes subtitle.srt into, used to open that
     * file again for parsing.
     */
    File downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    SubtitlesConfig subtitleConfig;
    /**
     * Created with the activity, so it is bound to the main looper; subtitleUpdater therefore runs
     * where it may change subtitleView.
     */
    Handler handler = new Handler();
    /**
     * Assigned on the subtitle download thread and read by subtitleUpdater, which is posted only
     * after the assignment succeeds.
     */
    public SubtitleManager subtitles;
    TextView subtitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any of these extras may be absent and come back null; later code checks episode,
        // movieProgress, movieId and subtitleUrl before use.
        link = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        subtitleUrl = getIntent().getStringExtra("subtitle");
        movieProgress = (MovieProgress) getIntent().getSerializableExtra("movieProgress");
        movieId = getIntent().getStringExtra("movieId");
        episode = (SeriesProgress) getIntent().getSerializableExtra("episode");
        item = (VodItem) getIntent().getSerializableExtra("item");

        if (episode != null)
            isEpisode = true;

        setContentView(R.layout.exo_movie_player);

        loadingProgress = findViewById(R.id.player_loading);
        errorView = findViewById(R.id.player_error);
        hiderView = findViewById(R.id.exo_hider);
        seekForwardText = findViewById(R.id.exo_seek_forward);
        seekRewindText = findViewById(R.id.exo_seek_rewind);
        shutdownMessageContainer = findViewById(R.id.exo_shutdown_message_container);
        shutdownMessage = findViewById(R.id.exo_shutdown_message);

        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        timeline = new Timeline.Window();

        /**
         * Start Logo
         */

        waterMarkView = findViewById(R.id.view_hide_water_mark);
        blurredView = findViewById(R.id.mBlurredView);
        // Only positions the logo frame here; STATE_READY in onPlayerStateChanged makes it
        // visible.
        if (shouldShowWatermark()) {

            PositionHelper.applyPosition(getApplicationContext(), waterMarkView, MovieVodActivity.movieItem.boxLocation, MovieVodActivity.movieItem.boxHeight, MovieVodActivity.movieItem.boxWidth, MovieVodActivity.movieItem.boxMargin);
        }

    }

    private void initPlayer() {
        // Called from onStart and onResume; each call makes a new player, track selector and cache
        // data source, which releasePlayer drops again.
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        playerView.requestFocus();
        subtitleView = findViewById(R.id.exo_subtitle);
        
        // The Paper read runs off the UI thread, and the view changes are handed back through
        // runOnUiThread; with no stored config the layout defaults stay.
        Thread applySettingsThread = new Thread(new Runnable() {
            public void run() {
                subtitleConfig = Paper.book().read("subtitles_config");
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(subtitleConfig != null) {
                            subtitleView.setTextColor(subtitleConfig.textColor);
                            subtitleView.setTextSize(subtitleConfig.textSize);
                            // Only "Top" moves the caption: its bottom-alignment rule is swapped
                            // for top alignment. Any other position leaves the layout as inflated.
                            if (subtitleConfig.position.equals("Top")) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP); // 10
                                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                subtitleView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                });
            }
        });

        applySettingsThread.start();


        // Adaptive selection chooses track quality from the bandwidth estimates of the same meter
        // passed to the data source factory.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // The allocator trims memory on reset and hands out 64 KiB segments; the two durations are
        // buffer bounds in milliseconds, 300000 being five minutes and 900000 fifteen.
        DefaultLoadControl loadControl = new DefaultLoadControl(
                new DefaultAllocator(true, 65536),
                300000,
                900000);

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

        // The view is attached before prepare so the first frames have a surface to render to.
        playerView.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);



        nativeDataSource = new CacheDataSourceFactory(getApplication());
        // Media bytes come through CacheDataSourceFactory, not the dataSourceFactory built in
        // onCreate; releasePlayer clears this factory's context and upstream fields.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(link), nativeDataSource, new DefaultExtractorsFactory());
        player.prepare(mediaSource);
        // Registering this activity as listener routes buffering, ready, ended and error states to
        // the overlay handling below.
        player.addListener(this);

        if (this.subtitleUrl != null) {

            final String url = this.subtitleUrl;
            // Downloads the file in 1024-byte chunks to Downloads/subtitle.srt, then reads it back
            // and parses it with SubtitleLoader into the shared subtitles field.
            Thread subtitleThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL downloadUrl = new URL(url);
                        URLConnection conn = downloadUrl.openConnection();
                        conn.connect();
                        conn.getContentLength();
                        InputStream in = downloadUrl.openStream();
                        DataInputStream readData = new DataInputStream(in);
                        byte[] buffer = new byte[1024];
                        FileOutputStream fs = new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS),
                                "subtitle.srt"));
                        try {
                            int count = 0;
                            while ((count = readData.read(buffer)) > 0) {
                                fs.write(buffer, 0, count);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The parse reads the file by name from downloadPath, so it depends on the
                        // write above landing in that same directory.
                        File file = new File(downloadPath, "subtitle.srt");
                        InputStream srtstream = new FileInputStream(file);
                        SubtitleLoader loader = new SubtitleLoader();
                        subtitles = loader.parseFile("subtitle.srt",srtstream);
                        fs.flush();
                        fs.close();
                        readData.close();
                        srtstream.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // subtitles stays null when the download or parse throws, and then the updater
                    // is never started, since subtitleUpdater reads captions from it.
                    if(subtitles != null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A player released meanwhile starts its own download when
                                // rebuilt.
                                if (player != null) {
                                    handler.post(subtitleUpdater);
                                }
                            }
                        });
                    }
                }
            });

            subtitleThread.start();
        }
    }

    /**
     * Shows the cue that contains the current position, comparing against each cue's start and end
     * milliseconds.
     */
    Runnable subtitleUpdater = new Runnable() {
        @Override
        public void run() {

            if(player != null) {

                // Matching runs only while playback is requested, so a paused video keeps whatever
                // caption was last shown.
                if (player.getPlayWhenReady()) {
                    int position = (int) player.getCurrentPosition();

                    // Each cue that ended before the position hides the view, and the first cue
                    // containing the position shows and stops the loop. With cues 1000–2000 and
                    // 3000–4000 in that order, position 2500 hides the view, and 3500 hides it and
                    // then shows the second cue.
                    for (SubtitleCue cue : subtitles.captions.values()) {
                        if (position >= cue.start.milliseconds && position <= cue.end.milliseconds) {
                            showSubtitle(cue);
                            break;
                        } else if (position > cue.end.milliseconds) {
                            showSubtitle(null);
                        }
                    }
                }
            }
            // Reposts itself every 100 ms even while player is null; only removeCallbacks in
            // releasePlayer stops it, and it is not posted for a released player.
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Called from both onPause and onStop; the second call finds player null and only removes the
     * subtitle callback again.
     */
    private void releasePlayer() {
        if(handler != null){
            handler.removeCallbacks(subtitleUpdater);
        }
        if (player != null) {
            // playWhenReady is taken from the player before release so the next initPlayer hands
            // the same value back through setPlayWhenReady.
            playWhenReady = player.getPlayWhenReady();

            player.release();
            player = null;
            // Dropping the selector and the cache factory's references lets initPlayer build fresh
            // ones on the next rebuild.
            trackSelector = null;
            if (this.nativeDataSource != null){
                this.nativeDataSource.context = null;
                this.nativeDataSource.upstreamFactory = null;
                this.nativeDataSource = null;
            }
        }
    }

    public void onStart() {
        super.onStart();
        // On first launch both onStart and onResume run; because this builds the player first,
        // onResume's rebuild branch is skipped.
        initPlayer();
        // Coming back resumes where the player was released. Otherwise an episode extra takes
        // precedence: resuming then uses episode.position and movieProgress is ignored.
        if (resumePosition >= 0) {
            player.seekTo(resumePosition);
        } else if (!isEpisode) {
            if (movieProgress != null)
                player.seekTo(movieProgress.position);
        } else {
            if (episode != null)
                player.seekTo(episode.position);
        }
    }

    public void onResume() {
        super.onResume();
        // onStart has already built a player, so this only rebuilds after onPause released it,
        // at the position it had.
        if (player == null) {
            initPlayer();
            player.seekTo(resumePosition);
        }
    }

    public void onPause() {
        super.onPause();
        // Stored into resumePosition so both onStart and onResume seek back here after the release
        // below.
        long position = player.getCurrentPosition();
        resumePosition = position;

        // Progress is written only beyond 9751 ms; pausing at 5000 ms saves nothing and leaves any
        // earlier saved entry as it was.
        if (position > 9751) {
            if (!isEpisode) {

                // Without a movieProgress extra, a new entry is keyed by the movieId extra.
                // Otherwise the existing entry's videoId is reused with the new position.
                if (movieProgress == null) {

                    if (movieId != null) {
                        MovieProgressStore.saveProgress(new MovieProgress(movieId, position));
                    }

                } else {
                    MovieProgressStore.saveProgress(new MovieProgress(movieProgress.videoId, position));
                }

            } else {
                // The episode's show, season and episode ids are kept from the extra; only the
                // position is replaced.
                SeriesProgressStore.saveProgress(new SeriesProgress(
                                episode.showId, episode.seasonId,
                                episode.episodeId, position)
                );
            }
        }
        // Release comes after the position and progress are read, since both come from the player
        // that this clears.
        releasePlayer();

    }

    public void onStop() {
        super.onStop();
        // onPause has normally released the player already; then this only removes the subtitle
        // callback.
        releasePlayer();
    }


    /**
     * Buffering shows the spinner and clears any earlier error overlay; ready hides the spinner
     * and shows the logo frame when configured; ended closes the activity; idle changes nothing.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:

                errorView.setVisibility(View.GONE);
                hiderView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);

                break;
            case ExoPlayer.STATE_IDLE:

                break;
            case ExoPlayer.STATE_READY:

                errorView.setVisibility(View.GONE);
                hiderView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                if (shouldShowWatermark())
                    waterMarkView.setVisibility(View.VISIBLE);

                break;
            case ExoPlayer.STATE_ENDED:
                // Finishing sends the activity through onPause, which saves a position near the
                // end of the video.
                finish();
                break;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    /**
     * Replaces the spinner with the error text and the hider overlay, and hides the video surface
     * itself.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        loadingProgress.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        hiderView.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                playerView.showController();
                // Rewind runs only while the position exceeds 24000, the largest step, so even an
                // X4 step cannot take the target below zero; the count also only grows when a seek
                // happens.
                if ((player.getCurrentPosition() - 24000) > 0) {
                    // The burst start is taken on its first press; onKeyUp measures from here to
                    // decide whether the step size resets.
                    if (seekCount == 0) {
                        seekStartTime = (int) System.currentTimeMillis();
                    }
                    seekCount++;
                    // Example: the tenth press in a burst, at position 60000 ms, seeks to 48000 ms
                    // and shows X2.
                    if (seekCount < 10) {
                        seekRewindText.setText(" X1");
                        seekRewindText.setVisibility(View.VISIBLE);
                        player.seekTo(player.getCurrentPosition() - 6000);
                    } else if ((seekCount >= 10) && (seekCount < 40)) {
                        player.seekTo(player.getCurrentPosition() - 12000);
                        seekRewindText.setText(" X2");
                        seekRewindText.setVisibility(View.VISIBLE);
                    } else {
                        player.seekTo(player.getCurrentPosition() - 24000);
                        seekRewindText.setText(" X4");
                        seekRewindText.setVisibility(View.VISIBLE);
                    }
                }

                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                playerView.showController();
                // Unlike rewind, the count grows on each right press, even when the end margin
                // blocks the seek.
                if (seekCount == 0) {
                    seekStartTime = (int) System.currentTimeMillis();
                }
                seekCount++;
                // The 24000 margin matches the largest step, so no forward step passes the
                // duration.
                if ((player.getCurrentPosition() < player.getDuration() - 24000)) {
                    if (seekCount < 10) {
                        seekForwardText.setText("X1 ");
                        seekForwardText.setVisibility(View.VISIBLE);
                        player.seekTo(player.getCurrentPosition() + 6000);

                    } else if ((seekCount >= 10) && (seekCount < 40)) {
                        player.seekTo(player.getCurrentPosition() + 12000);
                        seekForwardText.setText("X2 ");
                        seekForwardText.setVisibility(View.VISIBLE);
                    } else {
                        player.seekTo(player.getCurrentPosition() + 24000);
                        seekForwardText.setText("X4 ");
                        seekForwardText.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            // Center and Enter toggle by passing the opposite of getPlayWhenReady() to setPlayWhenReady.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (!player.getPlayWhenReady()) {
                    player.setPlayWhenReady(true);
                } else {
                    player.setPlayWhenReady(false);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Release hides both speed labels. seekCount resets only when more than 3000 ms have
        // passed since the burst began, so taps within that window keep the current step size, and
        // a key held longer than that resets on release.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                int leftEnd = (int) System.currentTimeMillis();
                seekForwardText.setVisibility(View.GONE);
                seekRewindText.setVisibility(View.GONE);
                if ((leftEnd - seekStartTime) > 3000) {
                    seekCount = 0;
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                int end = (int) System.currentTimeMillis();
                seekForwardText.setVisibility(View.GONE);
                seekRewindText.setVisibility(View.GONE);
                if ((end - seekStartTime) > 3000) {
                    seekCount = 0;
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void showSubtitle(SubtitleCue cue) {

        // A null cue or empty text hides the view; the text is rendered as HTML, so markup tags in
        // the SRT cue are applied.
        if (cue != null && !cue.content.equals("")) {

            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(Html.fromHtml(cue.content));
        } else {

            subtitleView.setVisibility(View.GONE);

        }
    }

    /*
    * Shows a countdown and closes the app when an exit notification arrives
    * */

    @Subscribe
    public void getNotificationData(PushMessage params) {
        Map<String, String> map = params.data;
        Iterator<String> keySetIterator = map.keySet().iterator();

        String key = "";
        while (keySetIterator.hasNext()) {
            key = keySetIterator.next();
            if (key.contains("exit")) {

                if (map.get(key).equals("true")) {
                    // The overlay and timer are set up through runOnUiThread because they touch
                    // views and need a looper thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shutdownMessageContainer.setVisibility(View.VISIBLE);

                            // Five seconds in one-second ticks; the shown seconds use integer
                            // division, so 4200 ms left displays 4.
                            CountDownTimer count = new CountDownTimer(5000, 1000) {

                                public void onTick(long millisUntilFinished) {


                                    shutdownMessage.setText(getString(R.string.close) + (millisUntilFinished / 1000) + getString(R.string.sec));
                                }

                                public void onFinish() {

                                    // Both branches finish every activity in this task and then
                                    // end the process with status 1; only the way finishAffinity
                                    // is reached differs by API level.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                                        finishAffinity();
                                        System.exit(1);

                                    } else {

                                        ActivityCompat.finishAffinity(ExoMoviePlayer.this);
                                        System.exit(1);

                                    }
                                }
                            };

                            count.start();
                        }
                    });
                }
            }
        }
    }
}
