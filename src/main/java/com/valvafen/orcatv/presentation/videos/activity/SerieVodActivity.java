/*
 * Shows one series' details screen, with its cover, year, rating and description, and a season
 * list that drives an episode list. Clicking a season runs loadSeason, which rebuilds the episode
 * adapter; clicking an episode sets selectedEpisode, which the play button needs. Play looks up
 * saved progress in Paper storage. With no record it starts a player at position 0; otherwise it
 * shows resume and restart buttons, which start the same player at the saved position or at 0.
 * onResume recomputes season completion from the episodes' watched flags, and a pushed "exit"
 * message closes the app after a five-second countdown.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.esp.technology.orca.regular.R;
import com.squareup.otto.Subscribe;
import com.valvafen.orcatv.app.util.PushMessage;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.playback.WatchedEpisodeSaver;
import com.valvafen.orcatv.data.model.Episode;
import com.valvafen.orcatv.data.model.Grouped;
import com.valvafen.orcatv.data.model.SerieDetails;
import com.valvafen.orcatv.data.model.SerieSeason;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.players.ExoMoviePlayer;
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.NativePlayer;
import com.valvafen.orcatv.presentation.videos.adapters.SeasonAdapter;
import com.valvafen.orcatv.presentation.videos.progress.SeriesProgress;
import com.valvafen.orcatv.presentation.videos.progress.SeriesProgressStore;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SerieVodActivity extends BaseActivity {
    private TextView episodeTitle ;
    private TextView seasonLabel ;
    private TextView episodeNumber ;
    private TextView episodeDescription ;
    private Button playButton ;
    private SeasonAdapter seasonAdapter ;
    private SeasonAdapter episodeAdapter ;
    private SerieDetails serieDetails ;
    TextView shutdownMessage;
    RelativeLayout shutdownContainer;
    ListView seasonList;
    ListView episodeList;
    /**
     * Progress record found by the last play click, or created there if none was found; the resume
     * button reads its position.
     */
    SeriesProgress currentEpisode;
    /**
     * Set only by clicking an episode row and reset to null by loadSeason. Moving focus over a row
     * shows its info but does not select it.
     */
    Episode selectedEpisode;
    /**
     * Name of the season loaded last, used with the series id and episode id as the key of a
     * progress record.
     */
    String seasonName;
    RelativeLayout resumeContainer;
    Button resumeButton;
    private Button restartButton;
    /**
     * Replaced with a fresh read from storage on every play click.
     */
    List<SeriesProgress> seriesProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState) ;
        setContentView(R.layout.serie_details);
        Intent intent = getIntent() ;
        // The details extra is required; without it the activity ends before any view or listener
        // is set up. serieId is not checked and goes into progress records as it is, even if null.
        serieDetails = (SerieDetails) intent.getSerializableExtra("details") ;
        final String serieId = intent.getStringExtra("serieID");
        if (serieDetails == null) {
            finish();
            return;
        }

        ImageView cover = findViewById(R.id.serie_descriptions_movie_cover) ;
        ImageButton closeButton = findViewById(R.id.close) ;
        final TextView title = findViewById(R.id.serie_title) ;
        TextView year = findViewById(R.id.serie_year) ;
        RatingBar rating = findViewById(R.id.rating_star) ;
        TextView description = findViewById(R.id.serie_description) ;
        shutdownContainer = findViewById(R.id.serie_details_shutdown_message_container);
        shutdownMessage = findViewById(R.id.serie_details_shutdown_message);
        year.setText(""+serieDetails.year) ;
        // The stored rating is halved for the bar, so a rating of 8 shows as 4.0 stars.
        rating.setRating(((float) serieDetails.rating) /2) ;
        LayerDrawable stars = (LayerDrawable) rating.getProgressDrawable();
        // In a RatingBar's layer list, index 2 is the progress layer (the filled stars), so only
        // the filled stars are tinted yellow.
        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        description.setText(serieDetails.description) ;
        episodeTitle = findViewById(R.id.episode_title) ;
        seasonLabel = findViewById(R.id.season_nbr) ;
        episodeNumber = findViewById(R.id.episode_nbr) ;
        episodeDescription = findViewById(R.id.episode_desc) ;

        // resume watching
        resumeContainer = findViewById(R.id.resumeSerieEpisode_container);
        restartButton = findViewById(R.id.ep_btn_restart);
        resumeButton = findViewById(R.id.ep_btn_resume);

        playButton = findViewById(R.id.serie_btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play does nothing but show a hint until an episode row has been clicked.
                if(selectedEpisode != null) {

                    // check for resume watching
                    List<SeriesProgress> savedProgress = Paper.book().read("key_series_progress", null);
                    if (savedProgress == null) {
                        seriesProgress = new ArrayList<>();
                    } else {
                        seriesProgress = savedProgress;

                    }
                    // Looks up a saved position for this exact series, season name and episode id
                    // within the list just read.
                    currentEpisode = SeriesProgressStore.findProgress(serieId, seasonName, selectedEpisode.id, seriesProgress);


                    // With no saved position, a new record at position 0 is made and handed to the
                    // player only through the intent.
                    if (currentEpisode == null) {
                        currentEpisode = new SeriesProgress(serieId,seasonName,selectedEpisode.id,0);
                        // ExoPlayer-based playback is used unless the device maker is "amlogic" or
                        // the API level is 17 or lower; those devices get NativePlayer.
                        if (!Build.MANUFACTURER.equals("amlogic") && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            Intent i = new Intent(SerieVodActivity.this, ExoMoviePlayer.class);
                            i.putExtra("link", selectedEpisode.link);
                            i.putExtra("title", selectedEpisode.title);
                            i.putExtra("episode", currentEpisode);
                            // The watched link is saved on a separate thread so the click handler
                            // does not wait on it. The in-memory flag is set as well, so onResume
                            // counts the episode as watched when the user comes back.
                            new Thread(new WatchedEpisodeSaver(AppSettings.INSTANCE, selectedEpisode.link)).start();
                            selectedEpisode.watched = true;

                            startActivity(i);
                        }else{
                            Intent i = new Intent(SerieVodActivity.this, NativePlayer.class);
                            i.putExtra("link", selectedEpisode.link);
                            i.putExtra("title", selectedEpisode.title);
                            i.putExtra("episode", currentEpisode);
                            new Thread(new WatchedEpisodeSaver(AppSettings.INSTANCE, selectedEpisode.link)).start();
                            selectedEpisode.watched = true;

                            startActivity(i);
                        }
                    }else {

                        // A saved position exists, so no player starts here. The resume panel
                        // appears and focus moves to its resume button, so a remote's D-pad lands
                        // on it.
                        resumeContainer.setVisibility(View.VISIBLE);
                        resumeButton.setFocusable(true);
                        resumeButton.setFocusableInTouchMode(true);
                        resumeButton.requestFocus();

                    }
                }else {
                    Toast.makeText(SerieVodActivity.this,R.string.should_select_episode,Toast.LENGTH_SHORT).show();
                }

            }
        });


        Glide.with(this).load(serieDetails.url).crossFade().centerCrop().into(cover) ;
        title.setText(serieDetails.name);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish() ;
            }
        }) ;

        // Builds a fresh record carrying the position that the last play click found. It reads
        // selectedEpisode and currentEpisode, so it depends on that click having filled both.
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeriesProgress progress = new SeriesProgress(serieId,seasonName,selectedEpisode.id, currentEpisode.position);
                if (!Build.MANUFACTURER.equals("amlogic") && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Intent i = new Intent(SerieVodActivity.this, ExoMoviePlayer.class);
                    i.putExtra("link", selectedEpisode.link);
                    i.putExtra("title", selectedEpisode.title);
                    i.putExtra("episode",  progress);
                    // The panel is hidden before the player opens, so it is gone when the user
                    // returns.
                    resumeContainer.setVisibility(View.GONE);
                    new Thread(new WatchedEpisodeSaver(AppSettings.INSTANCE, selectedEpisode.link)).start();
                    selectedEpisode.watched = true;


                    startActivity(i);
                }else {

                    Intent i = new Intent(SerieVodActivity.this, NativePlayer.class);
                    i.putExtra("link", selectedEpisode.link);
                    i.putExtra("title", selectedEpisode.title);
                    i.putExtra("episode",  progress);
                    resumeContainer.setVisibility(View.GONE);
                    new Thread(new WatchedEpisodeSaver(AppSettings.INSTANCE, selectedEpisode.link)).start();
                    selectedEpisode.watched = true;

                    startActivity(i);

                }
            }
        });
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same launch as resume, but the record's position is 0, so the episode plays from
                // the start.
                SeriesProgress progress = new SeriesProgress(serieId,seasonName,selectedEpisode.id, 0);
                if (!Build.MANUFACTURER.equals("amlogic") && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Intent i  = new Intent(SerieVodActivity.this,ExoMoviePlayer.class);
                    i.putExtra("link",selectedEpisode.link);
                    i.putExtra("title",selectedEpisode.title);
                    i.putExtra("episode", progress) ;
                    resumeContainer.setVisibility(View.GONE);
                    new Thread(new WatchedEpisodeSaver(AppSettings.INSTANCE, selectedEpisode.link)).start();
                    selectedEpisode.watched = true;

                    startActivity(i);
                }else {
                    Intent i = new Intent(SerieVodActivity.this, NativePlayer.class);
                    i.putExtra("link", selectedEpisode.link);
                    i.putExtra("title", selectedEpisode.title);
                    i.putExtra("episode", progress);
                    resumeContainer.setVisibility(View.GONE);
                    new Thread(new WatchedEpisodeSaver(AppSettings.INSTANCE, selectedEpisode.link)).start();
                    selectedEpisode.watched = true;

                    startActivity(i);

                }
            }
        });

        // Final alias so the anonymous season listener can reach the details.
        final SerieDetails playlist = serieDetails ;
        seasonList = findViewById(R.id.serie_list_saisons) ;
        episodeList = findViewById(R.id.serie_list_episodes) ;
        List<Grouped> adapterElements = new ArrayList<>();
        // Details without a season list leave both panes empty.
        if (playlist.seasons != null)
            adapterElements.addAll(playlist.seasons) ;
        // Seasons go into the adapter as Grouped items; loadSeason reuses the same adapter class
        // for episodes.
        seasonAdapter = new SeasonAdapter(this,adapterElements) ;
        seasonList.setAdapter(seasonAdapter);
        seasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the clicked season, clears the highlight from every visible season row,
                // then highlights the clicked row.
                loadSeason(playlist.seasons,position);
                styleListItems(seasonList);
                setItemSelected(view);
            }
        });
        // The first season is loaded up front so the episode pane is filled on open. No episode is
        // selected yet, so play still needs a click.
        if (playlist.seasons != null && playlist.seasons.size()>0) {
            loadSeason(playlist.seasons,0) ;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // seasonAdapter is null only if onCreate ended early, because the details were
            // missing.
            if (seasonAdapter != null) {
                // a season is complete once all of its episodes are watched
                for (SerieSeason group: serieDetails.seasons){
                    int watched = 0;
                    for (Episode episode: group.episodes){
                        if (episode.watched){
                            watched ++;
                        }
                    }

                    // For example, 10 episodes with 10 watched gives true and 9 watched gives
                    // false. A season with no episodes gives 0 == 0, so it counts as complete.
                    group.complete = (watched == group.episodes.size());

                }
                seasonAdapter.notifyDataSetChanged();

            }
            if(episodeAdapter != null){
                // Refreshes the episode rows so episodes watched during playback are redrawn.
                episodeAdapter.notifyDataSetChanged();
            }
        }catch (Exception ignored){}

    }

    private void loadSeason(List<SerieSeason> groups , int index){
        // Focus returns to the season list after each season change.
        seasonList.requestFocus();
        final SerieSeason group = groups.get(index);
        seasonLabel.setText(group.name+" : ");
        seasonName = group.name;
        // Clearing the selection stops play from launching an episode of the season shown before.
        selectedEpisode = null;
        // A season with no episodes updates the label and season name but leaves the episode list,
        // its listeners and the episode info as they were.
        if (group.episodes != null && group.episodes.size()> 0){
            showEpisodeInfo(0,group.episodes.get(0));
            List<Grouped> adapterElements = new ArrayList<>();
            adapterElements.addAll(group.episodes) ;
            episodeAdapter = new SeasonAdapter(this,adapterElements) ;
            episodeList.setAdapter(episodeAdapter);
            episodeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes group.episodes directly, which holds because the adapter
                    // was built from that same list in the same order.
                    Episode episode = group.episodes.get(position);
                    showEpisodeInfo(position,episode);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Only a click commits the selection that play, resume and restart use.
            episodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Episode episode = group.episodes.get(position);
                    showEpisodeInfo(position,episode);
                    selectedEpisode = episode;
                    styleListItems(episodeList);
                    setItemSelected(view);
                }
            });
        }
    }

    /**
     * Marks one row as chosen; styleListItems is expected to run first to clear the previous
     * highlight.
     */
    public void setItemSelected(View view){
        ((TextView)view.findViewById(R.id.serie_text)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        view.setBackgroundColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Resets text colour and background on the visible rows only, since getChildCount counts the
     * rows that exist on screen, not every item in the adapter.
     */
    public void styleListItems(ListView listView){
        for (int i=0; i < listView.getChildCount(); i++){
            View view = listView.getChildAt(i);
            TextView textView = view.findViewById(R.id.serie_text);
            textView.setTextColor(getResources().getColor(R.color.focused_tv_number_color));
            // setBackground exists from API 16 on, so older devices keep whatever background the
            // row had.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                view.setBackground(null);
            }


        }
    }

    public void showEpisodeInfo(int position, Episode episode){
        episodeTitle.setText(episode.title);
        episodeDescription.setText(episode.description);
        // The list position is 0-based and the label 1-based, so position 0 shows " 1".
        episodeNumber.setText(" "+ (position + 1));
    }

    /**
     * Called by the Otto bus for each posted PushMessage.
     */
    @Subscribe
    public void getNotificationData(PushMessage data){
        final Map<String, String> dataMap = data.data;
        for (String key : dataMap.keySet()) {
            // Any key that contains "exit", with the value "true", triggers the shutdown. Other
            // entries are ignored.
            if (key.contains("exit") && dataMap.get(key).equals("true")){
                // The event may arrive off the main thread, so the views and the timer are handled
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shutdownContainer.setVisibility(View.VISIBLE);
                        // Counts down 5000 ms in steps of 1000 ms. Each tick shows the whole
                        // seconds left, so 4200 ms left shows 4.
                        CountDownTimer countDownTimer = new CountDownTimer(5000,1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                shutdownMessage.setText(getString(R.string.close) + (millisUntilFinished/1000) + getString(R.string.sec));
                            }

                            @Override
                            public void onFinish() {
                                // Both branches finish every activity in this task, then end the
                                // process with status 1. ActivityCompat covers API levels below
                                // 16.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    finishAffinity();
                                    System.exit(1);
                                } else {
                                    ActivityCompat.finishAffinity(SerieVodActivity.this);
                                    System.exit(1);
                                }
                            }
                        };

                        countDownTimer.start();
                    }
                });

            }
        }

    }

}
