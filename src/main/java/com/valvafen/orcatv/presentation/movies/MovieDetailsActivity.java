/*
 * Fills a detail screen from a PlainEpisode passed as the serializable extra "VOD_ITEM" and loads
 * its picture with Glide. The episode's fields go into the views by a fixed mapping. format goes
 * into the year view, image into rating, summary into cast, subtitle into plot and language into
 * director, while url is loaded as the picture. Each resume reports the screen key to
 * checkRemotes.
 */
package com.valvafen.orcatv.presentation.movies;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.episodes.PlainEpisode;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;

public class MovieDetailsActivity extends BaseActivity {
    private TextView titleView;
    private TextView yearView;
    private TextView genreView;
    private TextView ratingView;
    private TextView castView;
    private TextView plotView;
    private Button playButton;
    private ImageView imageView;
    private TextView directorView;
    private PlainEpisode vodDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movie_details);
        // The fields below are read with no null check, so every caller must put a PlainEpisode
        // under this key.
        vodDetails= (PlainEpisode)getIntent().getSerializableExtra("VOD_ITEM");
        titleView=findViewById(R.id.title);
        yearView=findViewById(R.id.year);
        genreView=findViewById(R.id.genre);
        ratingView=findViewById(R.id.rating);
        castView=findViewById(R.id.cast);
        plotView=findViewById(R.id.plot);
        playButton=findViewById(R.id.play);
        imageView=findViewById(R.id.image);
        directorView=findViewById(R.id.director);

        titleView.setText(vodDetails.title);
        yearView.setText(vodDetails.format);
        // Genre is always shown empty.
        genreView.setText("");
        ratingView.setText(vodDetails.image);
        castView.setText(vodDetails.summary);
        plotView.setText(vodDetails.subtitle);
        Glide.with(this).load(vodDetails.url).into(imageView);
        directorView.setText(vodDetails.language);
        // Focusable so a remote can move onto the button.
        playButton.setFocusable(true);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
    }

    @Override public void onResume() {
        super.onResume();
        // This runs on every resume, so the key is sent again each time the user comes back to
        // this screen.
        OrcaTvApplication.checkRemotes("sc_vod_movie_details");
    }
}
