/*
 * Robolectric tests that drive the app's VOD screens against a local BackendStub server, whose
 * address reaches the app through the orcatv.backend system property. setUp starts the server on a
 * free port and runs the login flow from a later step, so each test begins logged in; tearDown
 * stops the server and clears the property. The tests move between screens by taking the intent
 * each screen starts and building the next activity from it, usually the tab grid, then the
 * loading screen, then a details or error screen. Every wait goes through until, which alternates
 * real sleeps for the worker threads with main-looper time for the results they post.
 */
package com.valvafen.orcatv.presentation.videos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.app.util.ClickCommand;
import com.valvafen.orcatv.data.model.SerieDetails;
import com.valvafen.orcatv.hub.LoginFlow;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.playback.ShowInfo;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.movies.players.ExoMoviePlayer;
import com.valvafen.orcatv.presentation.videos.adapters.TabPagerAdapter;
import com.valvafen.orcatv.presentation.videos.fragments.TabFragment;
import com.valvafen.orcatv.presentation.videos.progress.MovieProgress;
import com.valvafen.orcatv.presentation.videos.progress.MovieProgressStore;
import com.valvafen.orcatv.presentation.vod.VodLevelOneActivity;
import com.valvafen.workflow.core.ApiResponse;
import com.valvafen.workflow.core.HubListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The VOD screens behind the login, with the categories and token the login's later steps put.
 */
@RunWith(RobolectricTestRunner.class)
public class VodTest {
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port, so the port is known only after start and
        // every expected link below is built from baseUrl().
        backend = BackendStub.start(0);
        System.setProperty("orcatv.backend", backend.baseUrl());
        LoginFlow flow = new LoginFlow();
        flow.init();
        // The listener ignores every response and progress report; the tests rely only on what the
        // flow stores as it runs.
        flow.setListener(new HubListener() {
            @Override
            public void onResponse(ApiResponse response) {
            }

            @Override
            public void onProgress(int value) {
            }
        });
        // Tokens and options are put before connect, so they are already present when the steps
        // started below run.
        flow.put("tkn", "access");
        flow.put("refresh_tkn", "refresh");
        flow.put("OPTIONS", new ShowInfo());
        // connect is handed the step two links after connectionCheck, so the run skips the
        // connection check and the step right after it.
        flow.connect(flow.connectionCheck.next.next);
    }

    @After
    public void tearDown() {
        backend.stop();
        // The trailer test changes this property partway through, so clearing it keeps one test's
        // address from reaching the next test.
        System.clearProperty("orcatv.backend");
    }

    /** Runs the main looper while the screens' worker threads answer, until the condition holds. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 10 ms of real time for the worker threads, then runs 50 ms of
        // main-looper time; 1000 rounds give at least 10 s of real time before the assertion below
        // fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The condition is checked once more, so a timeout fails here rather than letting the test
        // go on.
        assertTrue(condition.getAsBoolean());
    }

    private static Intent started(Activity activity) throws InterruptedException {
        // peek leaves the intent queued and get then removes it, so a second call on the same
        // activity waits for the intent after this one.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static TabActivity tabs() {
        return start(TabActivity.class, new Intent().putExtra("Key_SECTION_INDEX", 0));
    }

    private static TabFragment fragment(TabActivity tabs, int position) {
        return ((TabPagerAdapter) tabs.viewPager.getAdapter()).getFragment(position);
    }

    private static List<String> titles(TabFragment fragment) {
        List<String> titles = new ArrayList<>();
        // Only rows the RecyclerView has laid out are its children, so this lists the titles on
        // screen, not every item in the adapter.
        for (int i = 0; i < fragment.recyclerView.getChildCount(); i++) {
            titles.add(((TextView) fragment.recyclerView.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return titles;
    }

    private static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            TextView title = view.findViewById(R.id.text);
            // A row's title is its R.id.text view; a child without one must itself be a TextView,
            // or the cast throws. The first exact match wins, and null means none matched.
            if (text.equals(((TextView) (title == null ? view : title)).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /** Presses each key on the remote: a down and an up event to the activity. */
    private static void press(Activity activity, int... keys) {
        for (int key : keys) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            // Idling after each key runs what its handlers posted before the next key arrives, so
            // in a DOWN then CENTER sequence the CENTER sees the moved selection.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The loading screen's intent for the grid item of that name on that tab. */
    private static Intent open(int tab, String name) throws InterruptedException {
        // A fresh TabActivity is built on every call and not returned; only the intent its click
        // starts leaves this method.
        TabActivity tabs = tabs();
        tabs.viewPager.setCurrentItem(tab);
        RecyclerView grid = fragment(tabs, tab).recyclerView;
        // Items arrive from the server through worker threads, so the click waits until the named
        // row has been laid out.
        until(() -> child(grid, name) != null);
        child(grid, name).performClick();
        // The intent is read right after the click without waiting, so the click has to start the
        // activity before performClick returns.
        return shadowOf(tabs).getNextStartedActivity();
    }

    private static MovieVodActivity movie(String name) throws InterruptedException {
        // Tab 0's item opens a LoadingActivity, and the intent it forwards once loaded builds the
        // MovieVodActivity.
        return start(MovieVodActivity.class, started(start(LoadingActivity.class, open(0, name))));
    }

    @Test
    public void homeHasOneTilePerCategoryAndATileOpensItsTabs() {
        // The two tiles come from the categories the login run stored in setUp; a tile's second
        // child holds its title.
        VodLevelOneActivity home = Robolectric.setupActivity(VodLevelOneActivity.class);
        LinearLayout tiles = home.findViewById(R.id.movie_categories_container);
        assertEquals(2, tiles.getChildCount());
        assertEquals("French", ((TextView) ((ViewGroup) tiles.getChildAt(1)).getChildAt(1)).getText().toString());
        // Clicking tile position 1 gives section index 1, so a click passes the tile's position.
        tiles.getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("Key_SECTION_INDEX", -1));
        // The phone remote opens a tile by its id, which runs from 1.
        OrcaTvApplication.bus.post(new ClickCommand(1));
        // Id 1 gives section index 0, one below the id. The intent is read right after post, so
        // the command must be handled before post returns.
        assertEquals(0, shadowOf(home).getNextStartedActivity().getIntExtra("Key_SECTION_INDEX", -1));
    }

    @Test
    public void gridPagesToTheLastPageAndAFilterReloadsFromPageOne() throws Exception {
        TabActivity tabs = tabs();
        TabFragment movies = fragment(tabs, 0);
        // Page 1 fits the screen, so its end shows and page 2, the last, follows.
        until(() -> movies.page == 2 && titles(movies).size() == 6);
        // A tab whose view is made again, as the pager does for far tabs, shows the same items.
        tabs.getSupportFragmentManager().beginTransaction().detach(movies).commitNow();
        tabs.getSupportFragmentManager().beginTransaction().attach(movies).commitNow();
        // commitNow ran both transactions at once, so by here the fragment's view has been
        // destroyed and made again.
        assertSame(movies.adapter, movies.recyclerView.getAdapter());
        // Six is the whole listing: BackendStub serves four items a page, so page 1 gives four and
        // page 2 the remaining two.
        assertEquals(6, movies.adapter.getItemCount());
        // The end of the last page asks for no further page.
        assertEquals(1, TabActivity.scrollState.getInt("scroll"));
        View overlay = movies.getView().findViewById(R.id.loading_layout);
        assertEquals(View.GONE, overlay.getVisibility());

        // The filter reloads from page 1, so the two Comedy matches replace all six titles and the
        // fragment's page goes back to 1.
        child(tabs.filterViewOne, "Comedy").performClick();
        until(() -> titles(movies).equals(List.of("The Long Laugh", "Family Matters Twice")));
        assertEquals(1, movies.page);

        // With 2019 chosen BackendStub keeps no item, and that empty first page shows the message
        // and leaves the overlay visible.
        child(tabs.filterViewOne, "2019").performClick();
        TextView message = movies.getView().findViewById(R.id.error_message);
        until(() -> "No items found!".equals(message.getText().toString()));
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void aFilterWithFewerItemsThanTheTabsPagesKeepsThemShown() throws Exception {
        TabActivity tabs = tabs();
        TabFragment movies = fragment(tabs, 0);
        until(() -> movies.page == 2 && titles(movies).size() == 6);
        child(tabs.filterViewOne, "Comedy").performClick();
        View overlay = movies.getView().findViewById(R.id.loading_layout);
        until(() -> titles(movies).equals(List.of("The Long Laugh", "Family Matters Twice")));
        // The end of the two matches asked for page 2, which has none: its answer has a second to show.
        long end = System.nanoTime() + 1_000_000_000L;
        until(() -> overlay.getVisibility() == View.VISIBLE || System.nanoTime() > end);
        // BackendStub answers page 2 of the two matches with an empty data array, since its loop
        // runs from index 4 only up to min(2, 8). That answer must leave the overlay hidden and
        // the message blank, unlike the empty first page in the test above.
        assertEquals(2, TabActivity.scrollState.getInt("scroll"));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("", ((TextView) movies.getView().findViewById(R.id.error_message)).getText().toString());
    }

    @Test
    public void searchListsTheMatchesAndBackClosesIt() throws Exception {
        TabActivity tabs = tabs();
        TabFragment movies = fragment(tabs, 0);
        until(() -> titles(movies).size() == 6);
        SearchView search = tabs.findViewById(R.id.vod_search);
        // Opening the search field hides the filter row, and pressing back below brings it back.
        search.setIconified(false);
        assertEquals(View.GONE, tabs.filterContainer.getVisibility());
        // Submitting reloads the grid with the keyword. BackendStub matches names by
        // case-insensitive substring, so "harbour" finds the three titles holding "Harbour", all
        // within one page of four.
        search.setQuery("harbour", true);
        until(() -> titles(movies).equals(List.of("Deep Harbour", "Star Harbour", "Harbour Chase")));
        // The results' end asks for no page of the whole tab.
        assertEquals(1, TabActivity.scrollState.getInt("scroll"));
        // An ampersand is part of the keyword: no title holds "long & laugh".
        search.setQuery("long & laugh", true);
        TextView message = movies.getView().findViewById(R.id.error_message);
        // If the ampersand reached BackendStub unencoded, parseQuery would split the query at it
        // and keep the keyword "long ", which "The Long Laugh" contains. The empty result shows
        // that the whole keyword arrived.
        until(() -> "No items found!".equals(message.getText().toString()));

        // Back first closes the open search instead of leaving the screen, so the activity is not
        // finishing afterwards.
        tabs.onBackPressed();
        assertTrue(search.isIconified());
        assertEquals(View.VISIBLE, tabs.filterContainer.getVisibility());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void movieShowsItsDetailsPlaysAndOffersResumeOrRestart() throws Exception {
        // The title, year, time, categories, rating and subtitles checked below all come from
        // BackendStub's info and sub answers for this movie.
        MovieVodActivity movie = movie("Deep Harbour");
        assertEquals("Deep Harbour", ((TextView) movie.findViewById(R.id.movie_title)).getText().toString());
        assertEquals("2021", ((TextView) movie.findViewById(R.id.movie_year)).getText().toString());
        assertEquals("112 min", ((TextView) movie.findViewById(R.id.movie_time)).getText().toString());
        assertEquals("Action, Thriller", ((TextView) movie.findViewById(R.id.movie_categories)).getText().toString());
        assertEquals(3.6f, ((android.widget.RatingBar) movie.findViewById(R.id.rating_star)).getRating(), 0.05f);
        Spinner subtitles = movie.findViewById(R.id.subtitle_spinner);
        assertEquals("English", subtitles.getAdapter().getItem(1));

        // With no saved progress for m101, play starts ExoMoviePlayer at once with the file link
        // and the movie id.
        movie.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(movie).getNextStartedActivity();
        assertEquals(ExoMoviePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/files/movie1.mp4", play.getStringExtra("link"));
        assertEquals("m101", play.getStringExtra("movieId"));

        // Once a position of 60000 is saved for m101, play shows the resume choice instead of
        // starting the player. Resume then passes the saved position, and restart passes 0.
        MovieProgressStore.saveProgress(new MovieProgress("m101", 60000));
        movie.findViewById(R.id.btn_play).performClick();
        assertEquals(View.VISIBLE, movie.findViewById(R.id.resumeMovie_container).getVisibility());
        movie.findViewById(R.id.btn_resume).performClick();
        assertEquals(60000, ((MovieProgress) shadowOf(movie).getNextStartedActivity().getSerializableExtra("movieProgress")).position);
        movie.findViewById(R.id.btn_play).performClick();
        movie.findViewById(R.id.btn_restart).performClick();
        assertEquals(0, ((MovieProgress) shadowOf(movie).getNextStartedActivity().getSerializableExtra("movieProgress")).position);
    }

    @Test
    public void seriesEpisodesPlayAndAWatchedSeasonShowsIt() throws Exception {
        // Tab 1 holds the series. The loading screen forwards the details intent, which is built
        // into a controller kept for the pause and resume below.
        Intent details = started(start(LoadingActivity.class, open(1, "Harbour Lights")));
        org.robolectric.android.controller.ActivityController<SerieVodActivity> controller =
                Robolectric.buildActivity(SerieVodActivity.class, details).setup();
        SerieVodActivity serie = controller.get();
        ListView seasons = serie.findViewById(R.id.serie_list_saisons);
        ListView episodes = serie.findViewById(R.id.serie_list_episodes);
        // On opening, the episode list shows the first season's three episodes.
        assertEquals(3, episodes.getAdapter().getCount());

        // Clicking the second season swaps in its two episodes.
        shadowOf(seasons).performItemClick(1);
        assertEquals(2, episodes.getAdapter().getCount());
        // Adding i + 1 to this prefix gives the expected links ending in s101-201 and s101-202 for
        // the two episodes.
        String link = backend.baseUrl() + "/files/episode1.mp4?e=s101-20";
        for (int i = 0; i < 2; i++) {
            // Idling runs the work posted by the previous round before the next episode is
            // clicked.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(episodes).performItemClick(i);
            serie.findViewById(R.id.serie_btn_play).performClick();
            Intent play = shadowOf(serie).getNextStartedActivity();
            assertEquals(link + (i + 1), play.getStringExtra("link"));
        }
        // until lets worker threads and the looper run until the second episode's link is in the
        // watched list.
        until(() -> AppSettings.getWatchedEpisodes().contains(link + "2"));

        // Pausing and resuming makes the screen read the watched list again. Only the second
        // season, whose episodes were played, shows its watched mark.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, seasons.getChildAt(0).findViewById(R.id.watched).getVisibility());
        assertEquals(View.VISIBLE, seasons.getChildAt(1).findViewById(R.id.watched).getVisibility());
    }

    @Test
    public void seriesWithoutASeasonListOpenWithEmptyLists() {
        SerieDetails details = new SerieDetails();
        details.name = "Harbour Lights";
        details.url = "";
        // The details intent is built by hand with an empty url and the series id s101, without
        // going through the loading screen.
        SerieVodActivity serie = start(SerieVodActivity.class, new Intent().putExtra("details", details).putExtra("serieID", "s101"));
        assertEquals(0, ((ListView) serie.findViewById(R.id.serie_list_saisons)).getAdapter().getCount());
        // With no season list, the screen opens with empty lists instead of finishing.
        assertFalse(serie.isFinishing());
    }

    @Test
    public void theRemotesOkPicksASeasonAndAnEpisodeToPlay() throws Exception {
        SerieVodActivity serie = start(SerieVodActivity.class, started(start(LoadingActivity.class, open(1, "Harbour Lights"))));
        ListView episodes = serie.findViewById(R.id.serie_list_episodes);
        // DOWN moves to the second season and CENTER opens it, which the two episodes listed
        // confirm.
        press(serie, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, episodes.getAdapter().getCount());
        // The activity's key dispatch does not move focus between views, so focus is moved here.
        episodes.requestFocus();
        // CENTER on the episode list picks an episode, then CENTER on the focused play button
        // starts the player.
        press(serie, KeyEvent.KEYCODE_DPAD_CENTER);
        serie.findViewById(R.id.serie_btn_play).requestFocus();
        press(serie, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent play = shadowOf(serie).getNextStartedActivity();
        // The link is the one played for the first episode of the second season in the test above.
        assertEquals(backend.baseUrl() + "/files/episode1.mp4?e=s101-201", play.getStringExtra("link"));
    }

    @Test
    public void trailerPlaysAndAFailedInfoCallOffersRetry() throws Exception {
        MovieVodActivity movie = movie("Deep Harbour");
        // The trailer button starts a LoadingActivity whose forwarded intent carries the link and
        // the title. BackendStub gives the trailer file only for a trailer id named in one of its
        // info files.
        movie.findViewById(R.id.btn_trailer).performClick();
        Intent trailer = started(start(LoadingActivity.class, shadowOf(movie).getNextStartedActivity()));
        assertEquals(backend.baseUrl() + "/files/trailer.mp4", trailer.getStringExtra("link"));
        assertEquals("TRAILER", trailer.getStringExtra("title"));

        // The loading intent is taken while the property still names the server, so the grid loads
        // normally.
        Intent loading = open(0, "Quiet Rooms");
        // The loading screen built next uses the changed address. Its info call fails, and it
        // forwards to the error screen, which shows No Data.
        System.setProperty("orcatv.backend", "http://127.0.0.1:1");
        Intent error = started(start(LoadingActivity.class, loading));
        ErrorVodActivity errorScreen = start(ErrorVodActivity.class, error);
        assertEquals("No Data", ((TextView) errorScreen.findViewById(R.id.error_text)).getText().toString());

        // The address is set back before retry, so the new loading screen reaches the server and
        // forwards the details of Quiet Rooms, id m103.
        System.setProperty("orcatv.backend", backend.baseUrl());
        errorScreen.findViewById(R.id.retry).performClick();
        Intent details = started(start(LoadingActivity.class, shadowOf(errorScreen).getNextStartedActivity()));
        assertEquals("m103", details.getStringExtra("movieID"));
    }
}
