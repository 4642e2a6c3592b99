/*
 * Tests MainActivity, the home screen. They cover its buttons and group row, back handling, the
 * language spinner, remote commands posted on the Otto bus, and the Firebase exit message. setUp
 * swaps in a fresh bus and sets the current show from the livetv.json data file, then builds the
 * activity. Clicks post work to the paused main looper, so next idles before reading the next
 * started intent. Each read removes that intent from the shadow's queue, so assertOpens must be
 * called once per expected launch.
 */
package com.valvafen.orcatv.presentation.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.valvafen.orcatv.api.favorites.TvListParser;
import com.valvafen.orcatv.app.util.BackCommand;
import com.valvafen.orcatv.app.util.ClickCommand;
import com.valvafen.orcatv.app.util.EmptyScreenCommand;
import com.valvafen.orcatv.app.util.SelectLanguageCommand;
import com.valvafen.orcatv.app.util.SelectPositionCommand;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.presentation.EmptyActivity;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.livetv.service.FireBaseService;
import com.valvafen.orcatv.presentation.settings.SettingsActivity;
import com.valvafen.orcatv.presentation.vod.VodLevelOneActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.paperdb.Paper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen, started behind the licence check with the show the login would have set.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // A new bus per test keeps subscribers of an earlier test's activity off it;
        // ThreadEnforcer.ANY lets the test thread and the service post without a main-thread
        // check.
        OrcaTvApplication.bus = new Bus(ThreadEnforcer.ANY);
        // Read from a path relative to the working directory; if the file is missing, setUp fails
        // with an IOException.
        AppSettings.setCurrentShow(TvListParser.parseTvList(
                new String(Files.readAllBytes(Paths.get("stubs/backend/data/livetv.json")), "UTF-8")));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() {
        // Pausing before destroy runs the activity's normal shutdown path.
        controller.pause().stop().destroy();
    }

    /**
     * Returns null when nothing was started, which a test relies on to prove a command was
     * ignored.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * getIntExtra defaults to 0, so a group of 0 means no extra is expected and the check is
     * skipped.
     */
    private void assertOpens(Class<?> screen, int group) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (group != 0) {
            assertEquals(group, intent.getIntExtra("ID_GROUP", 0));
        }
    }

    @Test
    public void buttonsOpenTheirScreens() {
        home.findViewById(R.id.btn_tv).performClick();
        // The TV button shows the group row; a fixed 1920 × 300 layout is forced so the
        // RecyclerView creates view holders, since findViewHolderForAdapterPosition finds none
        // otherwise.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView row = home.findViewById(R.id.recycler_view);
        row.measure(0, 0);
        row.layout(0, 0, 1920, 300);
        // The favourites group, last, has its own button.
        assertEquals(3, row.getAdapter().getItemCount());
        // Position 1 is the second group, Sports, and opens LiveTvActivity with ID_GROUP 2.
        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertOpens(LiveTvActivity.class, 2);

        home.findViewById(R.id.btn_favorite).performClick();
        // The favourites button opens group -3200.
        assertOpens(LiveTvActivity.class, -3200);
        home.findViewById(R.id.btn_movies).performClick();
        assertOpens(VodLevelOneActivity.class, 0);
        home.findViewById(R.id.btn_config).performClick();
        assertOpens(SettingsActivity.class, 0);
    }

    @Test
    public void theScreenHidesTheSystemBarsWhenItGetsTheFocus() {
        home.onWindowFocusChanged(true);
        int bars = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Masking with both flags checks that both are set and ignores any other flags.
        assertEquals(bars, home.getWindow().getDecorView().getSystemUiVisibility() & bars);
    }

    @Test
    public void backClosesTheRowThenAsksForASecondPress() {
        home.findViewById(R.id.btn_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first Back removes the row's fragment and keeps the screen open.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("tv-bottom-menu"));
        assertFalse(home.isFinishing());

        // The second Back only shows the toast; the third comes at once, since the clock does not
        // move, and finishes.
        home.onBackPressed();
        assertEquals(home.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void choosingFrenchRecreatesTheScreenInFrench() {
        Spinner languages = home.findViewById(R.id.lang_spinner);
        // Position 0 is English; reading with default "en" passes whether or not anything was
        // written.
        languages.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", Paper.book().read("LANGUAGE", "en"));

        // Position 1 stores "fr", and recreating the activity loads the French strings.
        languages.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr", Paper.book().read("LANGUAGE"));
        controller.recreate();
        home = controller.get();
        assertEquals("TV en direct", ((Button) home.findViewById(R.id.btn_tv)).getText().toString());
    }

    @Test
    public void remoteEventsDriveTheScreen() {
        // ClickCommand acts on the view with the given id, here the settings button.
        OrcaTvApplication.bus.post(new ClickCommand(R.id.btn_config));
        assertOpens(SettingsActivity.class, 0);
        // SelectPositionCommand(1) opens the second group; position 9 is past the row and starts
        // nothing.
        OrcaTvApplication.bus.post(new SelectPositionCommand(1));
        assertOpens(LiveTvActivity.class, 2);
        OrcaTvApplication.bus.post(new SelectPositionCommand(9));
        assertNull(next());
        // SelectLanguageCommand moves the spinner without a tap.
        OrcaTvApplication.bus.post(new SelectLanguageCommand(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((Spinner) home.findViewById(R.id.lang_spinner)).getSelectedItemPosition());
        // The row must be open before BackCommand can close it.
        home.findViewById(R.id.btn_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OrcaTvApplication.bus.post(new BackCommand());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("tv-bottom-menu"));
        // EmptyScreenCommand starts EmptyActivity and finishes the home screen.
        OrcaTvApplication.bus.post(new EmptyScreenCommand());
        assertOpens(EmptyActivity.class, 0);
        assertTrue(home.isFinishing());
    }

    /** Thrown instead of leaving the JVM when the app exits. */
    static final class Exit extends SecurityException {
    }

    @Test
    @SuppressWarnings("removal")
    public void pushMessageWithExitCountsDownAndCloses() {
        // The service is built by Robolectric and fed messages directly; a message without "exit"
        // leaves the shutdown container hidden.
        FireBaseService service = Robolectric.setupService(FireBaseService.class);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "news")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.main_shutdown_message_container).getVisibility());

        // An "exit" message shows the shutdown container with a countdown text starting with the
        // close string.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("exit", "true")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_shutdown_message_container).getVisibility());
        assertTrue(((TextView) home.findViewById(R.id.main_shutdown_message)).getText().toString()
                .startsWith(home.getString(R.string.close)));
        // While the looper runs the 6 s countdown, a SecurityManager turns System.exit into Exit.
        // Its empty checkPermission allows every other action, including setting the previous
        // manager back in finally. On newer JDKs setSecurityManager works only when the JVM is
        // started with java.security.manager=allow.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new Exit();
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // Exit is expected from the countdown; reaching the line after the try block means the
            // app never exited.
            shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        } catch (Exit expected) {
            assertTrue(home.isFinishing());
            return;
        } finally {
            System.setSecurityManager(previous);
        }
        throw new AssertionError("the app did not exit");
    }
}
