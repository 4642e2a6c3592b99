/*
 * Shows the tabs of one video category, chosen by the "Key_SECTION_INDEX" intent extra, with each
 * tab backed by a TabFragment in a ViewPager and given its own filter bar. onCreate builds the
 * tabs, fragments, pager adapter and up to four FilterViews from the category's VodTab list in the
 * same order, so index i of each refers to the same tab. A page-change listener swaps the matching
 * filter bar into filterContainer. The SearchView hides the filter bar while open and restarts the
 * current fragment's listing as a keyword search on submit. Back presses step through collapsing
 * search, scrolling to the top and leaving, and an "exit" push message shuts the app down after a
 * countdown.
 */
package com.valvafen.orcatv.presentation.videos.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.squareup.otto.Subscribe;
import com.valvafen.orcatv.app.util.PushMessage;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.data.model.VodOption;
import com.valvafen.orcatv.data.model.VodTab;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.videos.adapters.TabPagerAdapter;
import com.valvafen.orcatv.presentation.videos.fragments.TabFragment;
import com.valvafen.orcatv.presentation.videos.views.FilterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TabActivity extends BaseActivity {
    private TabLayout tabLayout;
    ViewPager viewPager;
    private SearchView searchView;
    LinearLayout filterContainer;
    View emptyView;
    FilterView filterViewOne,filterViewTwo,filterViewThree,filterViewFour;
    private TabPagerAdapter pagerAdapter;
    RelativeLayout shutdownContainer;
    TextView shutdownMessage;
    /**
     * Static, so every instance shares it; onBackPressed reads its "scroll" int, which reads as 0
     * when never set, and resets it to 0 after scrolling up.
     */
    public static Bundle scrollState = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.titleList);
        searchView = findViewById(R.id.vod_search);
        emptyView = findViewById(R.id.emptyView);
        shutdownContainer = findViewById(R.id.movies_shutdown_message_container);
        shutdownMessage = findViewById(R.id.movies_shutdown_message);


        // Keeps up to three pages on each side alive, so with four tabs or fewer every fragment
        // stays created while the user switches pages.
        viewPager.setOffscreenPageLimit(3);
        int position = getIntent().getIntExtra("Key_SECTION_INDEX", -1);
        // Without a section index nothing past the layout is set up: no tabs, adapter, filter bars
        // or search listeners.
        if (position == -1) {
            return;
        }

        // The index selects an entry in the settings' category list.
        VodOption vod = AppSettings.INSTANCE.getCategories().get(position);
        if (vod != null) {
            // With fewer than three tabs the tab strip shrinks to its content width instead of
            // keeping the width set in the layout.
            if (vod.tabs.size() < 3) {
                ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            tabLayout.setupWithViewPager(viewPager);
            final List<TabFragment> fragments = new ArrayList<>();
            // Tabs, fragments and the adapter's tab list all follow vod.tabs order, which the page
            // listener and search handler rely on when they look up fragments by pager position.
            for (VodTab tab : vod.tabs) {
                tabLayout.addTab(tabLayout.newTab().setText(tab.name));
                TabFragment fragment = new TabFragment();
                fragment.vod = tab;
                fragments.add(fragment);
            }
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                    fragments,
                    vod.tabs);

            viewPager.setAdapter(pagerAdapter);

            filterContainer = findViewById(R.id.filter_container);
            // Only the first page's filter bar goes into the container now, since page 0 is shown
            // first; the others are attached later by onPageSelected.
            if (vod.tabs.size() > 0) {
                filterViewOne = new FilterView(this, vod.tabs.get(0).filters);
                filterContainer.addView(filterViewOne);
                fragments.get(0).setFilterView(filterViewOne);
            }
            // Filter bars exist for at most four tabs, and fragments.size() equals
            // vod.tabs.size(), so each check guards its get call; a category with two tabs leaves
            // filterViewThree and filterViewFour null, which the listener's null checks skip.
            if (fragments.size() > 1) {
                filterViewTwo = new FilterView(this, vod.tabs.get(1).filters);
            }
            if (fragments.size() > 2) {
                filterViewThree = new FilterView(this, vod.tabs.get(2).filters);
            }
            if (fragments.size() > 3) {
                filterViewFour = new FilterView(this, vod.tabs.get(3).filters);
            }


            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int pixels) {

                }

                // Shows the filter bar belonging to the newly selected page.
                @Override
                public void onPageSelected(int position) {
                    // Each case clears the container before adding, so it never holds two filter
                    // bars; a position above 3 matches no case and leaves the container as it was.
                    switch (position) {
                        case 0:
                            filterContainer.removeAllViews();
                            if (filterViewOne != null) {
                                filterContainer.addView(filterViewOne);
                                fragments.get(0).setFilterView(filterViewOne);
                            }
                            break;
                        case 1:
                            filterContainer.removeAllViews();
                            if (filterViewTwo != null) {
                                filterContainer.addView(filterViewTwo);
                                fragments.get(1).setFilterView(filterViewTwo);
                            }
                            break;
                        case 2:
                            filterContainer.removeAllViews();
                            if (filterViewThree != null) {
                                filterContainer.addView(filterViewThree);
                                fragments.get(2).setFilterView(filterViewThree);
                            }
                            break;
                        case 3:
                            filterContainer.removeAllViews();
                            if (filterViewFour != null) {
                                filterContainer.addView(filterViewFour);
                                fragments.get(3).setFilterView(filterViewFour);
                            }
                            break;
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });



            SearchManager
                    searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchableInfo info = null;
            if (searchManager != null) {
                info = searchManager.getSearchableInfo(this.getComponentName());
            }
            // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening a full-screen text editor
            // over the activity, as it can in landscape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                searchView.setImeOptions(searchView.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            }
            searchView.setSearchableInfo(info);
            // Opening search hides the filter bar and empty view; closing shows them again, and
            // onClose returns false so the SearchView still runs its own close handling.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterContainer.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    filterContainer.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Resets the current fragment's adapter, items and page before searching, so
                    // the task is given page 1 and the fragment's earlier list is dropped; the
                    // search runs on a new thread, off the main thread, and returning false keeps
                    // the SearchView's default submit handling.
                    int current = viewPager.getCurrentItem();
                    TabFragment fragment = fragments.get(current);
                    fragment.adapter = null;
                    fragment.items = null;
                    fragment.page = 1;
                    fragment.searching = true;
                    new Thread(new TabFragment.KeywordSearchTask(fragment, fragment.vod, fragment.page, s)).start();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Returning true marks each text change as handled, so nothing runs until the
                    // query is submitted.
                    return true;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Each press does one step: with search open it collapses search and restores the filter
        // bar; otherwise a saved scroll above 0 scrolls the current list to the top and resets it;
        // only after that is back handled normally. With search open and scroll 12, it takes three
        // presses to leave.
        int scrollPos = scrollState.getInt("scroll");
        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            filterContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else if (scrollPos > 0) {
            TabFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
            // If the fragment or its list does not exist, the stored scroll stays as it was and
            // nothing moves.
            if (fragment != null && fragment.recyclerView != null) {
                scrollState.putInt("scroll", 0);
                fragment.recyclerView.smoothScrollToPosition(0);
            }
        } else {
            super.onBackPressed();
        }
    }

    // An "exit" notification shows a countdown and then closes the app.
    @Subscribe
    public void getNotificationData(PushMessage params) {
        Map<String, String> data = params.data;
        // Every key whose name contains "exit" and whose value is "true" starts a shutdown, so two
        // matching keys start two timers.
        Iterator it = data.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (key.contains("exit") && data.get(key).equals("true")) {
                // The timer and views are touched on the UI thread, since the event may arrive on
                // another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shutdownContainer.setVisibility(View.VISIBLE);
                        // Runs for five seconds with one-second ticks; millisUntilFinished / 1000
                        // truncates, so a tick at 4,999 ms shows 4.
                        CountDownTimer timer = new CountDownTimer(5000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                shutdownMessage.setText(getString(R.string.close) + millisUntilFinished / 1000 + getString(R.string.sec));
                            }

                            @Override
                            public void onFinish() {
                                // finishAffinity closes this activity and those below it in the
                                // task, and System.exit(1) then ends the process.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    finishAffinity();
                                } else {
                                    ActivityCompat.finishAffinity(TabActivity.this);
                                }
                                System.exit(1);
                            }
                        };
                        timer.start();
                    }
                });

            }
        }
    }
}
