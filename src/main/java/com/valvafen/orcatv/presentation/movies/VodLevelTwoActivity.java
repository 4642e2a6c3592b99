/*
 * Second level of VOD browsing. It reads a section position from the intent, shows the path as the
 * vod string followed by the section title, and adds a VodCategoryFragment for that position. When
 * MediaItemAdapter's context is this activity, a tile click calls openGroup, which starts the
 * third level with the section position and the group's number.
 */
package com.valvafen.orcatv.presentation.movies;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.data.api.Section;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.fragments.VodCategoryFragment;

public class VodLevelTwoActivity extends BaseActivity {

  private Section section;
  private int sectionIndex;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    setContentView(R.layout.activity_vod_level_two);
    // The default of -1 makes get() on the shows list throw, so callers must always pass this
    // extra.
    sectionIndex = getIntent().getIntExtra("Key_SECTION_INDEX", -1);

    this.section = AppSettings.getShows().get(sectionIndex);


    TextView pathView = findViewById(R.id.txt_path);
    // With section title "Action" the path reads the vod string, then " > Action".
    pathView.setText(getString(R.string.vod)+" > "+ section.getTitle());
    FragmentManager fragmentManager = getSupportFragmentManager();

    fragmentManager.beginTransaction()
        .add(R.id.container,
             VodCategoryFragment.newInstance(sectionIndex),
             "Vod_Section")
        .commit();
  }

  @Override public void onResume() {
    super.onResume();

    // Sends this screen's key to checkRemotes on every resume.
    OrcaTvApplication.checkRemotes("sc_vod_2");
  }

  /**
   * MediaItemAdapter calls this on a tile click; it forwards the section position and the group's
   * number, which VodLevelThreeActivity passes to getSeason.
   */
  public void openGroup(ChannelCatalog group) {

    Intent intent = new Intent(this, VodLevelThreeActivity.class);
    intent.putExtra("ID_SECTION", sectionIndex);
    // The group's number is sent, not its list position, and the next level passes it to getSeason
    // as it is.
    intent.putExtra("ID_GROUP", group.getNumber());
    startActivity(intent);
  }
}
