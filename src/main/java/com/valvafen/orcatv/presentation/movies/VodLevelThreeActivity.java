/*
 * Third level of VOD browsing. It reads a section position and a group id from the intent, turns
 * that group's channels into grid items, and shows them six per row through MovieGridAdapter. Each
 * edit of the search box filters that adapter. buildGridItems also stores the group it resolved in
 * the public group field.
 */
package com.valvafen.orcatv.presentation.movies;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.data.api.Section;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.grid.GridItem;
import com.valvafen.orcatv.presentation.movies.grid.GridItemBuilder;
import com.valvafen.orcatv.presentation.movies.grid.MovieGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class VodLevelThreeActivity extends BaseActivity {

  private int sectionId;
  private int groupId;
  public ChannelCatalog group;
  RecyclerView recyclerView;

  MovieGridAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    // Both extras default to -1, and get(-1) on the shows list throws, so this activity must be
    // started with both extras, as VodLevelTwoActivity.openGroup does.
    sectionId = getIntent().getIntExtra("ID_SECTION", -1);
    groupId = getIntent().getIntExtra("ID_GROUP", -1);
    setContentView(R.layout.activity_vod_level_three);

    recyclerView = findViewById(R.id.recycler_view);
    // Six columns per row, so twelve channels fill two rows.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
    recyclerView.setLayoutManager(gridLayoutManager);

    List<GridItem> listItems = buildGridItems(sectionId, groupId);

    adapter = new MovieGridAdapter(this, listItems);
    recyclerView.setAdapter(adapter);
    // 100 ms after creation, the soft keyboard is hidden for the grid's window, where the search
    // box also sits.
    recyclerView.postDelayed(new Runnable() {
      @Override public void run() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
      }
    },100);

    EditText searchEditText = findViewById(R.id.search_movie);
    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        adapter.filter(s.toString());
      }
    });
  }

  /**
   * sectionId is a position in AppSettings.getShows() and groupId goes to getSeason as sent; each
   * channel becomes an ITEM-level grid item, in list order.
   */
  protected List<GridItem> buildGridItems(int sectionId, int groupId) {
    final List<GridItem> listItems = new ArrayList<>();

    // getSeason's result is used without a null check, so groupId must match a season of this
    // section.
    final Section section = AppSettings.getShows().get(sectionId);
    group = section.getSeason(groupId);
    List<Channel> channels = group.getChannels();
    Channel item;

    // Each channel gives one grid item, so three channels give three items and an empty channel
    // list gives an empty grid.
    for (int i = 0, count = channels.size(); i < count; i++) {

      GridItemBuilder builder = new GridItemBuilder();
      item = channels.get(i);
      builder.id = item.getId();
      builder.title = item.getTitle();
      // Every entry built here gets level ITEM, whatever the channel.
      builder.level = MovieListLevel.ITEM;
      builder.imageUrl = item.getLogoUrl();

      listItems.add(builder.build());

    }
    return listItems;
  }

  @Override public void onResume() {
    super.onResume();

    // Sends this screen's key to checkRemotes on every resume.
    OrcaTvApplication.checkRemotes("sc_vod_3");
  }
}
