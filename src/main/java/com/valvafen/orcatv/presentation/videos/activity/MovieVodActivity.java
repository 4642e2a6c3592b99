/*
 * Shows a movie's details screen from a MovieDetails passed in the launching intent, and starts a
 * player for it. onCreate fills the views, then wires the Play, Resume, Restart and trailer
 * buttons and the subtitle spinner. The spinner writes subtitleIndex, and every player launch
 * reads it to pick a subtitle URL. Play looks up saved progress in Paper storage: with none it
 * starts playback at once, otherwise it stores the found entry in the progress field and shows the
 * resume prompt whose Resume button reads it. getNotificationData handles pushed messages, and an
 * "exit" message starts a five-second countdown that closes the app.
 */
package com.valvafen.orcatv.presentation.videos.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.esp.technology.orca.regular.R;
import com.squareup.otto.Subscribe;
import com.valvafen.orcatv.app.util.PushMessage;
import com.valvafen.orcatv.data.model.MovieDetails;
import com.valvafen.orcatv.data.model.Subtitle;
import com.valvafen.orcatv.data.model.VodItem;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.players.ExoMoviePlayer;
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.NativePlayer;
import com.valvafen.orcatv.presentation.videos.progress.MovieProgress;
import com.valvafen.orcatv.presentation.videos.progress.MovieProgressStore;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MovieVodActivity extends BaseActivity {

    /**
     * Static, so it holds the item from the most recently created instance and outlives the
     * activity; it is overwritten from the "item" extra on every onCreate.
     */
    public static VodItem movieItem;
    /**
     * progressList and progress are set only by Play clicks. Resume reads progress.position, so it
     * depends on Play having found an entry first, which is also the only path that makes the
     * resume prompt visible.
     */
    List<MovieProgress> progressList;
    MovieProgress progress;
    RelativeLayout resumeContainer;
    private Button restartButton;
    Button resumeButton;
    RelativeLayout shutdownContainer;
    TextView shutdownMessage;

    // -1 means no subtitle selected
    int subtitleIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.movie_details);
        Intent intent = getIntent();
        // The screen expects three extras: "details" (required), "movieID" and "item"; only
        // details is checked for null.
        final MovieDetails details = (MovieDetails) intent.getSerializableExtra("details");
        final String movieId = intent.getStringExtra("movieID");
        movieItem = (VodItem) intent.getSerializableExtra("item");
        // Without details the activity closes before any view is bound or listener set, so none of
        // the handlers below can run with null details.
        if (details == null) {
            finish();
            return;
        }

        ImageView movieCover = findViewById(R.id.movie_cover);
        ImageButton closeButton = findViewById(R.id.close);
        final TextView title = findViewById(R.id.movie_title);
        TextView year = findViewById(R.id.movie_year);
        TextView time = findViewById(R.id.movie_time);
        TextView genresView = findViewById(R.id.movie_categories);
        RatingBar rating = findViewById(R.id.rating_star);
        TextView description = findViewById(R.id.movie_description);
        resumeContainer = findViewById(R.id.resumeMovie_container);
        restartButton = findViewById(R.id.btn_restart);
        resumeButton = findViewById(R.id.btn_resume);
        shutdownContainer = findViewById(R.id.movie_details_shutdown_message_container);
        shutdownMessage = findViewById(R.id.movie_details_shutdown_message);
        final Button playButton = findViewById(R.id.btn_play);

        Button trailerButton = findViewById(R.id.btn_trailer);

        // The cover is loaded only when a background image is given; centerCrop fills the view and
        // crossFade fades the image in once loaded.
        if (details.backgroundImage != null)
            Glide.with(this).load(details.backgroundImage)
                    .centerCrop()
                    .crossFade()
                    .into(movieCover);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // title holds the movie's name and subtitles its subtitle tracks.
        title.setText(details.title);
        description.setText(details.description);
        year.setText(details.year);
        // runtime is concatenated directly with the localized minutes string, so the unit text
        // must carry its own spacing.
        time.setText(details.runtime + getString(R.string.minutes));
        // Tags are joined with ", " and the trailing separator is trimmed, e.g. ["Drama", "Crime"]
        // builds "Drama, Crime, " and shows "Drama, Crime". With no tags the genre line is hidden
        // rather than left blank.
        if (details.tags.size() > 0) {
            String genres = "";
            for (String tag : details.tags) {
                genres += tag + ", ";
            }
            if (genres.length() > 3 && genres.endsWith(", ")) {
                genres = genres.substring(0, genres.length() - 2);
            }
            genresView.setText(genres);
        } else {
            genresView.setVisibility(View.GONE);
        }
        try {
            // details.rating holds a 0–10 score, halved onto the star scale. For example, "7.4"
            // shows 3.7 stars. A non-numeric value or a non-layer drawable is swallowed, leaving
            // the rating and star tint unchanged.
            rating.setRating((float) Double.parseDouble(details.rating) / 2);
            // Layer 2 of the rating bar's layered drawable is tinted yellow; the cast to
            // LayerDrawable is inside the try, so a different drawable type only skips the tint.
            LayerDrawable stars = (LayerDrawable) rating.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
        }

        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MovieVodActivity.this, LoadingActivity.class);
                intent.putExtra("LOADING_CODE", 2);
                // The trailer goes through LoadingActivity with code 2 and details.trailer as the
                // code value.
                intent.putExtra("CODE_YOUTUBE", details.trailer);
                startActivity(intent);
            }
        });

        // Play takes focus when the screen opens so key navigation starts there; the resume prompt
        // later moves focus to Resume.
        playButton.setFocusable(true);
        playButton.setFocusableInTouchMode(true);
        playButton.requestFocus();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress is read fresh on every click, so a position saved while the player ran
                // is seen on return. A missing key yields null, replaced by an empty list so the
                // lookup simply finds no match.
                progressList = Paper.book().read("key_movies_progress", null);
                if (progressList == null) progressList = new ArrayList<>();
                progress = MovieProgressStore.findProgress(movieId, progressList);
                if (progress == null) {
                    // All three launch paths choose the player the same way: NativePlayer when the
                    // manufacturer is exactly "amlogic" or the API level is 17 or lower,
                    // ExoMoviePlayer otherwise.
                    if (Build.MANUFACTURER.equals("amlogic") || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Intent intent = new Intent(MovieVodActivity.this, NativePlayer.class);
                        // A fresh start passes "link", "movieId" and "subtitle"; the subtitle is
                        // an empty string when "None" is selected, otherwise the URL of the chosen
                        // track.
                        intent.putExtra("link", details.url);
                        intent.putExtra("movieId", movieId);
                        if (subtitleIndex == -1) {
                            intent.putExtra("subtitle", "");
                        } else {
                            intent.putExtra("subtitle", details.subtitles.get(subtitleIndex).url);
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MovieVodActivity.this, ExoMoviePlayer.class);
                        intent.putExtra("link", details.url);
                        intent.putExtra("movieId", movieId);
                        if (subtitleIndex == -1) {
                            intent.putExtra("subtitle", "");
                        } else {
                            intent.putExtra("subtitle", details.subtitles.get(subtitleIndex).url);
                        }
                        startActivity(intent);
                    }
                } else {
                    // A saved position means Play does not start playback; it shows the
                    // Resume/Restart prompt and moves focus to Resume.
                    resumeContainer.setVisibility(View.VISIBLE);
                    resumeButton.setFocusable(true);
                    resumeButton.setFocusableInTouchMode(true);
                    resumeButton.requestFocus();
                }
            }
        });

        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume wraps the saved position in a new MovieProgress; the movie id travels
                // inside it under "movieProgress" instead of as a separate "movieId" extra.
                MovieProgress movieProgress = new MovieProgress(movieId, progress.position);
                if (Build.MANUFACTURER.equals("amlogic") || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Intent intent = new Intent(MovieVodActivity.this, NativePlayer.class);
                    intent.putExtra("link", details.url);
                    if (subtitleIndex == -1) {
                        intent.putExtra("subtitle", "");
                    } else {
                        intent.putExtra("subtitle", details.subtitles.get(subtitleIndex).url);
                    }
                    intent.putExtra("movieProgress", movieProgress);
                    // The prompt is hidden before the player starts, so returning to this screen
                    // shows the plain details view again.
                    resumeContainer.setVisibility(View.GONE);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MovieVodActivity.this, ExoMoviePlayer.class);
                    intent.putExtra("link", details.url);
                    if (subtitleIndex == -1) {
                        intent.putExtra("subtitle", "");
                    } else {
                        intent.putExtra("subtitle", details.subtitles.get(subtitleIndex).url);
                    }
                    intent.putExtra("movieProgress", movieProgress);
                    resumeContainer.setVisibility(View.GONE);
                    startActivity(intent);

                }
            }
        });

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart mirrors Resume but passes position 0L, so the player still receives a
                // MovieProgress and starts from the beginning.
                MovieProgress movieProgress = new MovieProgress(movieId, 0L);
                if (Build.MANUFACTURER.equals("amlogic") || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Intent intent = new Intent(MovieVodActivity.this, NativePlayer.class);
                    intent.putExtra("link", details.url);
                    if (subtitleIndex == -1) {
                        intent.putExtra("subtitle", "");
                    } else {
                        intent.putExtra("subtitle", details.subtitles.get(subtitleIndex).url);
                    }
                    intent.putExtra("movieProgress", movieProgress);
                    resumeContainer.setVisibility(View.GONE);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MovieVodActivity.this, ExoMoviePlayer.class);
                    intent.putExtra("link", details.url);
                    if (subtitleIndex == -1) {
                        intent.putExtra("subtitle", "");
                    } else {
                        intent.putExtra("subtitle", details.subtitles.get(subtitleIndex).url);
                    }
                    intent.putExtra("movieProgress", movieProgress);
                    resumeContainer.setVisibility(View.GONE);
                    startActivity(intent);
                }

            }
        });
        Spinner subtitleSpinner = findViewById(R.id.subtitle_spinner);
        final ImageView arrow = findViewById(R.id.subtitle_spinner_arrow);
        subtitleSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The arrow beside the spinner turns yellow while the spinner holds focus and
                // white when it loses it, marking the focused control.
                if (view.hasFocus()) {
                    arrow.setImageResource(R.drawable.down_arrow_yellow);
                } else {
                    arrow.setImageResource(R.drawable.down_arrow_white);
                }
            }
        });
        // The labels must stay in the same order as details.subtitles, with "None" first, because
        // subtitleIndex is derived from the spinner position.
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add("None");
        // Each subtitle adds its language as a label, so label i+1 matches details.subtitles index
        // i.
        for (Subtitle programSlot : details.subtitles) {
            spinnerArray.add(programSlot.language);
        }
        // Labels are drawn with the custom spinner item layout instead of a platform default.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.layout_subtitles_spinner, spinnerArray);
        subtitleSpinner.setAdapter(adapter);
        subtitleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Item 0 of the spinner is "None", so the index is shifted by one: position 0
                // gives -1 (no subtitle) and position 3 gives details.subtitles index 2.
                subtitleIndex = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Subscribe
    public void getNotificationData(PushMessage params) {
        Map<String, String> data = params.data;
        for (String key : data.keySet()) {
            // The key matches by substring, so any key containing "exit" counts, and its value
            // must equal "true" exactly. Each matching key starts its own overlay and countdown.
            if (key.contains("exit") && data.get(key).equals("true")) {
                // Views are changed and the timer is created on the UI thread, because Otto calls
                // the handler on whatever thread posted the event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shutdownContainer.setVisibility(View.VISIBLE);
                        // Counts down 5000 ms in 1000 ms ticks, updating the overlay text on each
                        // tick before closing the app.
                        new CountDownTimer(5000, 1000) {

                            public void onTick(long millisUntilFinished) {
                                // Remaining seconds use integer division, e.g. 3200 ms left shows
                                // 3 between the close and seconds strings.
                                shutdownMessage.setText(getString(R.string.close) + millisUntilFinished / 1000 + getString(R.string.sec));
                            }

                            public void onFinish() {
                                // Both branches finish every activity in this task and then end
                                // the process with status 1; the compat call covers API levels
                                // below 16.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    finishAffinity();
                                    System.exit(1);
                                } else {
                                    ActivityCompat.finishAffinity(MovieVodActivity.this);
                                    System.exit(1);
                                }

                            }
                        }.start();
                    }
                });
            }

        }
    }

}
