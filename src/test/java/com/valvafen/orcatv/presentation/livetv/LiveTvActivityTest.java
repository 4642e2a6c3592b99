/*
 * Drives LiveTvActivity the way a remote does, through key events, popup menus, code dialogs and
 * event-bus messages, and checks which channel plays and with which player class. setUp starts a
 * BackendStub, points the app at it through a system property, and wipes Paper storage and
 * AppSettings. It then fetches and parses the live TV list and installs it as the current show. It
 * also registers the two stream files with ShadowMediaPlayer so the players can prepare them.
 * Every test must call open first, because open sets the screen field that tearDown destroys. The
 * main looper is paused, so each helper idles it before a test asserts anything.
 */
package com.valvafen.orcatv.presentation.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.api.favorites.TvListParser;
import com.valvafen.orcatv.app.util.PushMessage;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.Section;
import com.valvafen.orcatv.network.HttpApiClient;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.players.EasyPlayer;
import com.valvafen.orcatv.presentation.players.ExoPlayerFragment;
import com.valvafen.orcatv.presentation.players.defaultplayer.BasePlayer;
import com.valvafen.orcatv.presentation.players.ijkplayer.IjkPlayerFragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

import io.paperdb.Paper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

/**
 * The Live TV screen behind the licence check, on the stand-in's channel list: News 101 (player
 * type 0), 102 (1), 103 (2); Sports 201 (3), 202 (4), 203 (0); Cinema, locked with 1234. Type 1
 * (LibVLC) cannot load on a JVM, so no test plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvActivityTest {
    private BackendStub backend;
    /**
     * Raw JSON of the live TV list, kept so a test can parse it again after AppSettings is reset
     * and see what the parser derives from the stored favourites.
     */
    private String list;
    /**
     * Set only by open; tearDown dereferences it, so a test that never calls open ends in a
     * NullPointerException there.
     */
    private ActivityController<LiveTvActivity> screen;
    private LiveTvActivity activity;

    @Before
    public void setUp() throws Exception {
        // The address is read back through baseUrl rather than fixed, so each run uses whatever
        // the started backend reports.
        backend = BackendStub.start(0);
        // Set before the list is fetched and before any activity is built, and cleared in tearDown
        // so later tests don't see this run's address.
        System.setProperty("orcatv.backend", backend.baseUrl());
        // Clears favourites and language left by an earlier test; several tests assert exact
        // stored contents or rely on an empty favourites group.
        Paper.book().destroy();
        // Resets the shared AppSettings singleton so a show or flags from a previous test don't
        // leak in.
        AppSettings.INSTANCE.reset();
        list = new HttpApiClient().postWithBearer("https://api.streaming.example/api/v3.0/play/liveTv", "token");
        // The activity reads its groups and channels from the current show when it is created, so
        // this must happen before open.
        AppSettings.setCurrentShow(TvListParser.parseTvList(list));
        // ShadowMediaPlayer only prepares data sources it has been told about; each stream is
        // given a 600000 ms (10 minute) duration and a preparation delay of 0.
        for (String file : new String[]{"stream1.mp4", "stream2.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.baseUrl() + "/files/" + file),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    @After
    public void tearDown() {
        // Paused, the screen leaves the shared event bus.
        screen.pause().stop().destroy();
        // The activity is torn down before the backend stops and the property is cleared.
        backend.stop();
        System.clearProperty("orcatv.backend");
    }

    /**
     * The group id travels as the ID_GROUP extra; setup runs create, start and resume, and idle
     * then runs the work they posted, including the first play.
     */
    private void open(int group) {
        screen = Robolectric.buildActivity(LiveTvActivity.class, new Intent().putExtra("ID_GROUP", group)).setup();
        activity = screen.get();
        idle();
    }

    /**
     * Runs only tasks that are already due and does not move the looper clock; delayed posts need
     * idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due in that
     * span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends both the down and the up event, so a handler reacting to either sees a full press,
     * then lets posted work run.
     */
    private void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks three facts: the controller's current channel, the exact player class rather than a
     * subclass, and that the player reports playing.
     */
    private void assertPlays(int channel, Class<?> player) {
        assertEquals(channel, activity.controller.initialChannel.getId());
        assertEquals(player, activity.player.getClass());
        assertTrue(activity.player.isPlaying());
    }

    /** Waits for the history thread started 500 ms after a play. */
    private void played() throws InterruptedException {
        // The 500 ms advance fires the delayed history start. The loop then waits in real time, up
        // to 200 × 10 ms = 2 s, for the head of recentChannels to be the playing channel. It never
        // fails on timeout; the caller's later asserts do.
        idleFor(500);
        int id = activity.controller.initialChannel.getId();
        for (int i = 0; i < 200 && (activity.recentChannels.isEmpty() || activity.recentChannels.get(0).getId() != id); i++) {
            Thread.sleep(10);
        }
    }

    private void chooseInChannelMenu(String title) {
        // Red opens the channel menu for the highlighted channel.
        key(KeyEvent.KEYCODE_PROG_RED);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Checking the first item's title before clicking makes a wrong Add/Remove state fail here
        // instead of toggling the other way.
        assertEquals(title, popup.getMenu().getItem(0).getTitle().toString());
        // The listener is called directly because the popup is never laid out or clicked on
        // screen.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        idle();
    }

    private void enterCode(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The code dialog's EditText is the first child of the AlertDialog's custom frame; the
        // positive button submits the typed code.
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(code);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void opensOnAGroupAndPlaysItsFirstChannel() {
        // Group 2 is Sports, so its three channels 201–203 are listed.
        open(2);
        assertEquals(3, activity.channelList.getAdapter().getCount());
        assertEquals("Sports", text(R.id.group_name));
        // Channel 201 has player type 3, which opens EasyPlayer.
        assertPlays(201, EasyPlayer.class);
        // The platform player's own view is the one playing.
        VideoView video = ((Fragment) activity.player).getView().findViewById(R.id.native_player);
        assertTrue(video.isPlaying());
    }

    @Test
    public void zapsWrappingAndPlaysTheHighlightedChannel() {
        open(2);
        // With the menu hidden, Up zaps to the next channel, 201 → 202 (type 4, BasePlayer) → 203
        // (type 0, ExoPlayerFragment).
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertPlays(202, BasePlayer.class);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertPlays(203, ExoPlayerFragment.class);
        // Back closes the left menu, so the following Up zaps again instead of moving a highlight.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isLeftMenuVisible());
        // Up from the last channel wraps to 201, and Down from the first wraps back to 203.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertPlays(201, EasyPlayer.class);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertPlays(203, ExoPlayerFragment.class);

        // Center opens the left menu. There Down only moves the highlight, from 203 wrapping to
        // 201, while 203 keeps playing until Enter.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.isLeftMenuVisible());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(203, activity.controller.initialChannel.getId());
        key(KeyEvent.KEYCODE_ENTER);
        assertPlays(201, EasyPlayer.class);
    }

    @Test
    public void switchesGroupsWithTheFavouritesLast() {
        // Right cycles News → Sports → Cinema (locked) → FAVORITE and wraps to News; Left from
        // News wraps back to FAVORITE.
        open(1);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("News", text(R.id.group_name));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Sports", text(R.id.group_name));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Cinema (locked)", text(R.id.group_name));
        // Entering the locked group shows the code dialog; cancelling it lets the cycle go on.
        ShadowDialog.getLatestDialog().cancel();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("FAVORITE", text(R.id.group_name));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("News", text(R.id.group_name));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("FAVORITE", text(R.id.group_name));
    }

    @Test
    public void favouritesAreAddedAndRemovedFromTheChannelMenuAndStored() throws Exception {
        open(2);
        // The menu opens with the playing channel 201 highlighted; Up from the first entry wraps
        // the highlight to 203 for the second add.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        chooseInChannelMenu("Add to favourites");
        key(KeyEvent.KEYCODE_DPAD_UP);
        chooseInChannelMenu("Add to favourites");
        // Favourites are stored under "Fav" as a map keyed group-channel, so 201 and 203 of group
        // 2 give "2-201" and "2-203".
        Map<String, String> stored = Paper.book().read("Fav");
        assertEquals(2, stored.size());
        assertTrue(stored.containsKey("2-201") && stored.containsKey("2-203"));

        // Zapping in the favourites group plays each channel with its own player.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("FAVORITE", text(R.id.group_name));
        // Down moves the highlight from the first favourite, 201, to 203.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_ENTER);
        assertPlays(203, ExoPlayerFragment.class);
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isLeftMenuVisible());
        // Zapping inside FAVORITE wraps 203 → 201, and each channel still gets its own player
        // class.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertPlays(201, EasyPlayer.class);

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        chooseInChannelMenu("Remove from favourites");
        // Removal updates both the shown list and the stored map, whose remaining entry has the
        // same key and value.
        assertEquals(1, activity.channelList.getAdapter().getCount());
        assertEquals("{2-203=2-203}", Paper.book().read("Fav").toString());
        // Re-parsing after a reset shows what the parser derives from storage. The stored
        // favourite 203 is flagged as watched and 201 is not. Group -3200, the favourites group,
        // holds the one channel left.
        AppSettings.INSTANCE.reset();
        Section parsed = TvListParser.parseTvList(list);
        assertTrue(parsed.getSeason(2).getChannel(203).isWatched());
        assertFalse(parsed.getSeason(2).getChannel(201).isWatched());
        assertEquals(1, parsed.getSeason(-3200).getChannels().size());
    }

    @Test
    public void historyListsThePlayedChannelsAndPlaysOne() throws Exception {
        open(2);
        // Three zaps play 202, 203 and 201 again; waiting after each lets the history record them
        // in order.
        for (int i = 0; i < 3; i++) {
            key(KeyEvent.KEYCODE_DPAD_UP);
            played();
        }
        // Blue shows the history grid.
        key(KeyEvent.KEYCODE_PROG_BLUE);
        assertEquals(View.VISIBLE, activity.historyLayout.getVisibility());
        RecyclerView grid = activity.findViewById(R.id.history_recyclerView);
        // Although 201 was played twice, it appears once, at position 0 as the most recent.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Sport One", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.channelName)).getText().toString());
        // Position 2 is the oldest entry, 202; clicking it hides the grid and plays it.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(View.GONE, activity.historyLayout.getVisibility());
        assertPlays(202, BasePlayer.class);
        played();
        // Replaying 202 moves it to the front and keeps each channel once.
        assertEquals("[Sport Two, Sport One, Motor Live]", names(activity.recentChannels));
    }

    /**
     * Builds a string in the form of List.toString for one-line comparison; an empty list gives
     * just "]".
     */
    private static String names(List<Channel> channels) {
        StringBuilder s = new StringBuilder();
        for (Channel channel : channels) {
            s.append(s.length() == 0 ? "[" : ", ").append(channel.getTitle());
        }
        return s.append("]").toString();
    }

    @Test
    public void showsNowAndNextForAChannelWithEpgAndNoneWithout() throws Exception {
        open(2);
        // The EPG for the first channel is fetched off the main thread, so the test polls in real
        // time, idling each time, for up to 2 s until a program name appears.
        idleFor(500);
        for (int i = 0; i < 200 && text(R.id.program_name).isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The same EPG is requested directly, so the expected titles and times come from the
        // backend's data rather than being fixed in the test.
        JSONObject epg = new JSONObject(new HttpApiClient().postChannel(
                "https://api.streaming.example/api/v3.0/play/epg", "201", "Sport One"));
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date start = stamp.parse(epg.getJSONObject("now").getString("start"));
        Date end = stamp.parse(epg.getJSONObject("now").getString("end"));
        assertEquals(epg.getJSONObject("now").getString("title"), text(R.id.program_name));
        // The start time is shown as HH:mm followed by " - ".
        assertEquals(new SimpleDateFormat("HH:mm").format(start) + " - ", text(R.id.program_start_time));
        assertEquals(epg.getJSONObject("next").getString("title"), text(R.id.next_program_name));
        // Elapsed share of the current program, for example start 10:00, end 11:00, now 10:15
        // gives 100 × 15 / 60 = 25. Multiplying by 100 first keeps the integer division from
        // dropping to 0, and the tolerance of 1 covers rounding and time passing.
        long percent = 100 * (System.currentTimeMillis() - start.getTime()) / (end.getTime() - start.getTime());
        assertEquals(percent, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress(), 1);

        // Channel 202 has no EPG, so the name is cleared and the progress bar is hidden with
        // INVISIBLE, not GONE.
        key(KeyEvent.KEYCODE_DPAD_UP);
        idleFor(1000);
        assertEquals(202, activity.controller.initialChannel.getId());
        assertEquals("", text(R.id.program_name));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void searchListsMatchingChannelsAndPlaysOne() throws Exception {
        open(1);
        // Green opens search. Matching runs off the main thread, so the test polls for up to 2 s
        // until both Sports channels whose titles contain "Sport" are listed.
        key(KeyEvent.KEYCODE_PROG_GREEN);
        activity.searchField.append("Sport");
        for (int i = 0; i < 200 && activity.searchAdapter.getCount() != 2; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(2, activity.searchAdapter.getCount());
        // Moving into the results shows the query as the group name; one more Down and Enter play
        // the second match, 202, and close the menu.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Sport", text(R.id.group_name));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_ENTER);
        assertPlays(202, BasePlayer.class);
        assertFalse(activity.isLeftMenuVisible());
    }

    @Test
    public void lockedGroupOpensOnlyWithItsCode() {
        open(2);
        // From Sports, Right reaches Cinema, and the wrong code 0000 leaves the channel list
        // hidden behind the lock image.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        enterCode("0000");
        assertEquals(View.GONE, activity.channelList.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_image).getVisibility());
        // Leaving and coming back asks for the code again; 1234 opens the group's three channels.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        enterCode("1234");
        assertEquals(View.VISIBLE, activity.channelList.getVisibility());
        assertEquals(3, activity.channelList.getAdapter().getCount());
        // Both code dialogs, the failed one and the accepted one, must be closed afterwards.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void digitsJumpToThatChannelNumber() {
        open(1);
        // A digit is echoed in item_index, and after the 5 s wait channel number 3 of News, 103
        // (type 2), plays with IjkPlayerFragment.
        key(KeyEvent.KEYCODE_3);
        assertEquals("3", text(R.id.item_index));
        idleFor(5000);
        assertPlays(103, IjkPlayerFragment.class);
        // Back from another screen, the player starts again.
        screen.pause().resume();
        idle();
        assertTrue(activity.player.isPlaying());
    }

    @Test
    public void aPlayerErrorReplaysThePlayingChannelNotTheHighlightedOne() {
        // Center and Up move the highlight to 203 while 201 keeps playing, so the retry can be
        // told apart from the highlight.
        open(2);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        key(KeyEvent.KEYCODE_DPAD_UP);
        Object failed = activity.player;
        View view = ((Fragment) failed).getView();
        // The error is raised through the VideoView's own listener, as the platform player would
        // report it.
        shadowOf((VideoView) view.findViewById(R.id.native_player)).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.native_error).getVisibility());
        // After the 5 s retry delay a new player instance replaces the failed one and plays 201,
        // not 203.
        idleFor(5000);
        assertNotSame(failed, activity.player);
        assertPlays(201, EasyPlayer.class);
    }

    @Test
    public void aPushMessageReopensTheChannelWithTheGivenPlayer() {
        open(2);
        // The message's "player" value 0 overrides the channel's own type 3, so 201 is reopened in
        // ExoPlayerFragment.
        OrcaTvApplication.bus.post(new PushMessage(Collections.singletonMap("player", "0")));
        idle();
        assertPlays(201, ExoPlayerFragment.class);
    }

    @Test
    public void anEmptyFavouritesGroupIgnoresZappingTheChannelMenuAndAPlayerMessage() {
        // Storage was wiped in setUp, so the favourites group opens with no channels.
        open(-3200);
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Zapping keys, the Red menu and the push message must all do nothing: no popup is shown,
        // no channel gets selected, and the screen stays on FAVORITE.
        key(KeyEvent.KEYCODE_PROG_RED);
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        OrcaTvApplication.bus.post(new PushMessage(Collections.singletonMap("player", "0")));
        idle();
        assertNull(activity.controller.selectedChannel);
        assertEquals("FAVORITE", text(R.id.group_name));
    }

    @Test
    public void upAndDownAfterASearchWithNoMatchKeepTheSelection() throws Exception {
        open(1);
        key(KeyEvent.KEYCODE_PROG_GREEN);
        activity.searchField.append("nothing like this");
        // Polls for up to 2 s until the search has filtered the channel list down to nothing.
        for (int i = 0; i < 200 && !activity.allChannels.getChannels().isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Down and Up over an empty result list must leave the selection on the group's first
        // channel, 101.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, activity.searchAdapter.getCount());
        assertEquals(101, activity.controller.selectedChannel.getId());
    }

    @Test
    public void removingTheHighlightedFavouriteSelectsAChannelStillShown() {
        open(2);
        // Adds 201, then 203 (Up wraps from 201), then 202, so FAVORITE holds three channels.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        chooseInChannelMenu("Add to favourites");
        key(KeyEvent.KEYCODE_DPAD_UP);
        chooseInChannelMenu("Add to favourites");
        key(KeyEvent.KEYCODE_DPAD_UP);
        chooseInChannelMenu("Add to favourites");
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        // Down highlights the second favourite before removing it.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        chooseInChannelMenu("Remove from favourites");
        // After the removal the highlight must sit on a channel still listed, so Down and Enter
        // reach 202 rather than an index past the end.
        assertEquals(2, activity.channelList.getAdapter().getCount());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_ENTER);
        assertPlays(202, BasePlayer.class);
    }

    @Test
    public void speedMeterReadsInFrench() {
        // Written before open so the activity picks up French when it is created.
        Paper.book().write("LANGUAGE", "fr");
        open(2);
        // Both byte counters are set 2500 bytes below the current totals, so the next one-second
        // tick sees 2500 bytes and shows "2.5 K" with a dot even in French.
        activity.lastMobileBytes[0] = TrafficStats.getMobileRxBytes() - 2500;
        activity.lastTotalBytes[0] = TrafficStats.getTotalRxBytes() - 2500;
        idleFor(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.internet_speed).getVisibility());
        // The first argument puts the actual text in the failure message.
        assertTrue(text(R.id.internet_speed), text(R.id.internet_speed).startsWith("2.5 K"));
    }
}
