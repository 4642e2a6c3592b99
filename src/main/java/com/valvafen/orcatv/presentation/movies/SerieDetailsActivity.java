/*
 * Shows a series handed over through AppSettings.INSTANCE.payload: its poster, title, description,
 * a list of season names and, for one season, a numbered list of episodes with a preview pane.
 * onCreate shows the first season. A click on a season calls showSeason again, which replaces the
 * episode adapter and listeners. Moving the selection in the episode list updates the preview.
 * showNoEpisodes turns the preview into a single "no items" line.
 */
package com.valvafen.orcatv.presentation.movies;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.episodes.EpisodeImpl;
import com.valvafen.orcatv.episodes.PlainEpisode;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SerieDetailsActivity extends BaseActivity {

  private ImageView posterView;
  private TextView titleView;
  private TextView descView;
  private ListView seasonsList;
  private ListView episodesList;

  TextView episodeTitleView;
  TextView episodeDescView;
  ImageView episodeImageView;

  private EpisodeImpl series;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_serie_deails);
    // The payload is read and cleared at once, so it must be set just before this activity starts.
    // If the activity is created again, it finds null and fills nothing.
    series = (EpisodeImpl) AppSettings.INSTANCE.payload;
    AppSettings appSettings = AppSettings.INSTANCE;
    appSettings.payload = null;

    posterView = findViewById(R.id.imageSerie);
    titleView = findViewById(R.id.title);
    descView  = findViewById(R.id.desc);
    episodeImageView  = findViewById(R.id.imageEpisode);
    episodeTitleView = findViewById(R.id.titleEpisode);
    episodeDescView = findViewById(R.id.descEpisode);
    seasonsList = findViewById(R.id.list_saisons);
    episodesList = findViewById(R.id.list_episodes);

    if (series != null){
      Glide.with(this).load(series.url).into(posterView);
      titleView.setText(series.getTitle());
      descView.setText(series.description);

      //setup seasons list
      final List<ChannelCatalog> seasons = series.seasons;
      List<String> seasonList = new ArrayList<>();
      for (ChannelCatalog season: seasons){
        seasonList.add(season.getName());
      }
      // Names are added in list order, so adapter positions match positions in seasons, which
      // showSeason uses as indices.
      ArrayAdapter<String> seasonAdapter = new ArrayAdapter<>(this, R.layout.layout_saison,seasonList);

      seasonsList.setAdapter(seasonAdapter);
      seasonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          showSeason(seasons, position);
        }
      });

      // The first season is shown at once. With no seasons the episode pane keeps its layout
      // defaults.
      if (seasons.size() != 0) {
        showSeason(seasons, 0);
      }
    }
  }

  final void showSeason( final List<ChannelCatalog> seasons,  int position) {
    ChannelCatalog selectedSeason = seasons.get(position);
    // A null entry in the season list is shown the same way as a season with no episodes.
    if (selectedSeason ==null){
      showNoEpisodes();
      return;
    }

    final List<Channel> episodeList = selectedSeason.getChannels();
    //setup episodes list
    List<String> episodeTitleList = new ArrayList<>();
    // Numbers titles from 1, e.g. "1- Pilot", "2- ...". A season without a list gets none.
    int number =0;
    if (episodeList != null)
      for (Channel episode: episodeList){
        episodeTitleList.add((++number)+"- "+episode.getTitle());
      }
    // A new adapter and new listeners are set on each call, so the listeners always read the
    // episodeList of the season shown last.
    ArrayAdapter<String> episodeAdapter = new ArrayAdapter<>(SerieDetailsActivity.this, R.layout.layout_saison,episodeTitleList);
    episodesList.setAdapter(episodeAdapter);

    episodesList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      // This fires when the selection moves, as with D-pad focus, and fills the preview from that
      // episode.
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Season channels are cast to PlainEpisode here and below, so a series season must hold
        // only PlainEpisode objects.
        PlainEpisode episode = (PlainEpisode) episodeList.get(position);
        episodeImageView.setVisibility(View.VISIBLE);
        episodeTitleView.setVisibility(View.VISIBLE);
        episodeDescView.setVisibility(View.VISIBLE);
        Glide.with(SerieDetailsActivity.this).load(episode.url).into(episodeImageView);
        episodeTitleView.setText(episode.title);
        episodeDescView.setText(episode.subtitle);
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    episodesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        episodeList.get(position);
      }
    });
    // The adapter is already set at this point, so an empty season still replaces the previous
    // season's titles before the no-items text is shown.
    if (episodeList == null || episodeList.size() == 0) {
      showNoEpisodes();
      return;
    }


    // The preview starts on the first episode until the selection moves.
    PlainEpisode episode = (PlainEpisode) episodeList.get(0);
    if (episode == null) {
      showNoEpisodes();
      return;
    }
    episodeImageView.setVisibility(View.VISIBLE);
    episodeTitleView.setVisibility(View.VISIBLE);
    episodeDescView.setVisibility(View.VISIBLE);
    Glide.with(SerieDetailsActivity.this).load(episode.url).into(episodeImageView);
    episodeTitleView.setText(episode.title);
    episodeDescView.setText(episode.subtitle);
  }

  /**
   * Hides the image and description and puts the no-items text in the title view. The next season
   * with an episode makes all three visible again.
   */
  private void showNoEpisodes() {
    episodeImageView.setVisibility(View.GONE);
    episodeTitleView.setVisibility(View.VISIBLE);
    episodeTitleView.setText(R.string.no_items);
    episodeDescView.setVisibility(View.GONE);
  }

  @Override public void onResume() {
    super.onResume();

    // Sends this screen's key to checkRemotes on every resume.
    OrcaTvApplication.checkRemotes("sc_vod_serie");
  }
}
