/*
 * Full-screen activity that plays one video link from its launch intent through an
 * IjkPlayerController and saves the viewing position when it pauses. onCreate reads the link,
 * titles and any saved movie or episode progress, binds the views and starts playback. The
 * controller reports events back through IjkMoviePlayerListener, which reads and writes this
 * activity's package-visible fields. The TextureView supplies the Surface, which is attached to
 * the player when the texture becomes available. Each of onPause, onStop and onDestroy releases
 * the player, and onStart or onResume builds a new one whenever the player field is null.
 */
package com.valvafen.orcatv.presentation.movies.players.ijkplayer;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.videos.progress.MovieProgress;
import com.valvafen.orcatv.presentation.videos.progress.MovieProgressStore;
import com.valvafen.orcatv.presentation.videos.progress.SeriesProgress;
import com.valvafen.orcatv.presentation.videos.progress.SeriesProgressStore;

public class IjkMoviePlayer extends BaseActivity implements TextureView.SurfaceTextureListener {

    IjkPlayerController player;
    TextureView textureView;
    ProgressBar loadingView;
    TextView errorView;
    private TextView subtitleView;
    View hiderView;

    private Surface surface;

    /**
     * The initial "empty" is replaced in onCreate by the movieId extra, which can be null, so
     * onPause checks for null before saving.
     */
    private String videoLink, videoTitle, videoSubtitle, movieId = "empty";

    MovieProgress movieProgress;
    SeriesProgress episode;
    boolean isEpisode = false;
    /**
     * These defaults hold until the listener copies in the real video size when rendering starts.
     */
    int videoWidth = 4, videoHeight = 3;

    private PlayerEventListener playerListener = new IjkMoviePlayerListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoLink = getIntent().getStringExtra("link");
        videoTitle = getIntent().getStringExtra("title");
        videoSubtitle = getIntent().getStringExtra("subtitle");
        movieProgress = (MovieProgress) getIntent().getSerializableExtra("movieProgress");
        movieId = getIntent().getStringExtra("movieId");
        episode = (SeriesProgress) getIntent().getSerializableExtra("episode");
        if (episode != null) {
            isEpisode = true;
        }
        setContentView(R.layout.activity_ijk_movie_player);
        loadingView = findViewById(R.id.ijk_movie_player_loading);
        errorView = findViewById(R.id.ijk_movie_error);
        hiderView = findViewById(R.id.ijk_movie_hider);
        textureView = findViewById(R.id.ijk_movie_surface);
        subtitleView = findViewById(R.id.ijk_movie_subtitle);

        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(view -> {
            if (player != null) {
                player.toggleControls();
            }
        });
        // The player built here makes the null checks in onStart and onResume skip, so the first
        // launch prepares the link only once.
        startPlayback(videoLink);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The Surface is attached only if a controller already exists when the texture appears.
        this.surface = new Surface(surface);
        if (player != null) {
            player.mediaPlayer.setSurface(this.surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The player is already set on first launch; after onPause or onStop has released it,
        // returning to the activity prepares the link again.
        if (player == null) {
            startPlayback(videoLink);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player == null) {
            startPlayback(videoLink);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With no player the position is 0, which falls below the threshold, so nothing is saved.
        long position = player != null ? player.mediaPlayer.getCurrentPosition() : 0;
        // Only remember the position once playback has moved past the start
        if (position > 9751) {
            if (!isEpisode) {
                if (movieProgress == null) {
                    // A movie with no earlier progress is stored under the intent's movieId; if
                    // that is null, the position is dropped.
                    if (movieId != null) {
                        MovieProgressStore.saveProgress(new MovieProgress(movieId, position));
                    }
                } else {
                    // A resumed movie keeps the id from its earlier progress entry.
                    MovieProgressStore.saveProgress(new MovieProgress(movieProgress.videoId, position));
                }
            } else {
                // Episodes copy the show, season and episode ids and take the new position.
                SeriesProgressStore.saveProgress(
                        new SeriesProgress(episode.showId, episode.seasonId, episode.episodeId, position)
                );
            }
        }
        // The release comes after the position read, because it stops the player and sets the
        // field to null.
        releasePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once onPause has set the player to null, this release and the one in onDestroy do
        // nothing.
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    private void startPlayback(String video) {
        // A null or empty link shows the error and leaves player null, so onStart and onResume
        // will try again and show the error again.
        if (video != null && !video.equals("")) {
            player = new IjkPlayerController(playerListener, textureView, this, subtitleView);
            try {
                player.dataSource = video;
                // prepareAsync returns at once, and the controller's onPrepared starts playback
                // when the source is ready.
                player.mediaPlayer.reset();
                player.mediaPlayer.setDataSource(video);
                player.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                // After a setup exception the controller stays assigned, so later lifecycle calls
                // release it as usual.
                showError();
            }
        } else {
            showError();
        }
    }

    /**
     * The listener also calls this for error event 5.
     */
    public final void showError() {
        errorView.setVisibility(View.VISIBLE);
        hiderView.setVisibility(View.VISIBLE);
    }

    private void releasePlayer() {
        if (player != null) {
            // State 1 makes the controller's seekTo ignore any later seek.
            player.playbackState = 1;
            player.mediaPlayer.stop();
            player.mediaPlayer.release();
            player = null;
            textureView.invalidate();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (player == null) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            // The first press shows the controls; while they are showing, each press toggles
            // between pause and resume.
            case KeyEvent.KEYCODE_ENTER:
                if (!player.mediaController.isShowing()) {
                    player.toggleControls();
                } else {
                    if (player.mediaPlayer.isPlaying()) {
                        player.pausePlayback();
                    } else {
                        player.resumePlayback();
                    }
                }
                // Returning true consumes the key.
                return true;
            // Behaves exactly like ENTER.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!player.mediaController.isShowing()) {
                    player.toggleControls();
                } else {
                    if (player.mediaPlayer.isPlaying()) {
                        player.pausePlayback();
                    } else {
                        player.resumePlayback();
                    }
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
