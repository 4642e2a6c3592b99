/*
 * Hosts movie browsing: a root GenericGridFragment, a search box, and a breadcrumb path over them.
 * Other code keeps the public fields up to date as the user drills down: section, selectedGroup
 * and gridFragment. It then calls updateBreadcrumb. Search text always filters the adapter of
 * whatever gridFragment points to, and Back pops the fragment stack and rebuilds the path.
 */
package com.valvafen.orcatv.presentation.movies;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.data.api.Section;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.fragments.GenericGridFragment;

public class MoviesActivity extends BaseActivity {

  public FragmentManager fragmentManager;
  public Section section;
  public ChannelCatalog selectedGroup;
  public GenericGridFragment gridFragment;
  EditText searchEditText;
  TextView pathView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final AppSettings shared = AppSettings.INSTANCE;
    // When isReady() returns true, a long toast is shown and the activity finishes before any
    // layout is set, so none of the view fields are initialised.
    if (shared.isReady()){
      Toast.makeText(getApplicationContext(), "Settings is not available, You should restart the application", Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    setContentView(R.layout.activity_movies);
    fragmentManager = getSupportFragmentManager();
    pathView = findViewById(R.id.path);
    searchEditText = findViewById(R.id.search_movie);
    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Each edit passes the whole text to the filter of gridFragment's adapter, so gridFragment
        // must point to the grid on screen.
        gridFragment.adapter.filter(s.toString());
      }
    });
    GenericGridFragment rootGrid = GenericGridFragment.newInstance(-1, MovieListLevel.ALL);

    // The root grid goes on the back stack as "Main", so the stack count is 1 while only the root
    // is shown, which onBackPressed relies on.
    fragmentManager.beginTransaction().replace(R.id.fragment_container, rootGrid, "Main")
        .addToBackStack("Main").commit();

    gridFragment = rootGrid;
    // commit() runs the transaction later, so the fragment has usually not built its view yet and
    // getView() returns null. The focus request then does nothing.
    View view = rootGrid.getView();
    if (view != null){
      view.requestFocus();
    }
    pathView.setText("Movies");
  }

  @Override protected void onResume() {
    super.onResume();
    // 100 ms after each resume, the soft keyboard is hidden for the window that holds pathView and
    // the search box.
    pathView.postDelayed(new Runnable() {
      @Override public void run() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pathView.getWindowToken(), 0);
      }
    },100);
  }

  /**
   * Builds the path from the current fields. For example, section "Action" and group "Classics"
   * give "Movies > Action > Classics", and with neither set it is just "Movies".
   */
  public void updateBreadcrumb(){
    String path= "Movies";
    if (section != null){
      path+= " > " + section.getTitle();
    }
    if (selectedGroup != null){
      path+= " > " + selectedGroup.getName();
    }
    pathView.setText(path);
  }

  @Override
  public void onBackPressed() {
    Log.d("TAG_BACK", "onBackPressed: "+fragmentManager.getBackStackEntryCount());
    // popBackStack only enqueues the pop, so the count checked next is still the count from before
    // it. With only "Main" (count 1), the activity finishes. With two entries the count reads 2,
    // so it stays. updateBreadcrumb reads section and selectedGroup as they stand at that moment.
    if (fragmentManager.getBackStackEntryCount() > 0) {
      fragmentManager.popBackStack();
      updateBreadcrumb();
    }
    if (fragmentManager.getBackStackEntryCount() == 1) {
      super.onBackPressed();
    }
  }
}
