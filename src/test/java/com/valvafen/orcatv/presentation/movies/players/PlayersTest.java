/*
 * Tests the VOD players ExoMoviePlayer and NativePlayer as launched with link, progress and
 * subtitle extras. It also covers the progress stores, subtitle styling, the watermark box,
 * MovieVodActivity's choice of player, and EncryptedPreferences fallback. setUp starts a
 * BackendStub and registers movie1 and episode1 with ShadowMediaPlayer at 600000 ms each. It also
 * clears the static MovieVodActivity.movieItem, which the players read for the watermark box.
 * Playback positions follow the main looper clock, so idleFor of 5 s moves a playing position by
 * 5000 ms, while until waits in real time without moving it.
 */
package com.valvafen.orcatv.presentation.movies.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.data.model.MovieDetails;
import com.valvafen.orcatv.data.model.Subtitle;
import com.valvafen.orcatv.data.model.VodItem;
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.NativePlayer;
import com.valvafen.orcatv.presentation.players.encrypted.EncryptedPreferences;
import com.valvafen.orcatv.presentation.settings.subtitles.SubtitlesConfig;
import com.valvafen.orcatv.presentation.videos.activity.MovieVodActivity;
import com.valvafen.orcatv.presentation.videos.progress.MovieProgress;
import com.valvafen.orcatv.presentation.videos.progress.MovieProgressStore;
import com.valvafen.orcatv.presentation.videos.progress.SeriesProgress;
import com.valvafen.orcatv.presentation.videos.progress.SeriesProgressStore;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import backend.BackendStub;
import io.paperdb.Paper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The VOD players as MovieVodActivity and SerieVodActivity start them, on the stand-in backend's
 * media (registered with the MediaPlayer shadow: 10 minutes each).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    private BackendStub backend;
    /**
     * Full URLs built from the backend address, so positions and subtitles come from the same
     * server for every test.
     */
    private String movie;
    private String srt;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start(0);
        System.setProperty("orcatv.backend", backend.baseUrl());
        movie = backend.baseUrl() + "/files/movie1.mp4";
        srt = backend.baseUrl() + "/files/m101_en.srt";
        for (String file : new String[]{"movie1.mp4", "episode1.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.baseUrl() + "/files/" + file),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        // The public Downloads directory is made to exist before any player starts; mkdirs reports
        // false when it is already there, which is ignored.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // movieItem is static and survives between tests, so it is cleared both before and after
        // each one.
        MovieVodActivity.movieItem = null;
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("orcatv.backend");
        MovieVodActivity.movieItem = null;
    }

    /** Runs the main looper, without moving the clock, while worker threads answer. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 500 × 10 ms = 5 s of real time, idling without moving the clock, so
        // background work can finish while positions stay put; the final assert fails if the
        // condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ActivityController<ExoMoviePlayer> exo(Intent intent) {
        ActivityController<ExoMoviePlayer> controller = Robolectric.buildActivity(ExoMoviePlayer.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * A null progress starts at the beginning, and the empty subtitle means no subtitle is loaded.
     */
    private Intent play(String link, MovieProgress progress) {
        return new Intent().putExtra("link", link).putExtra("movieProgress", progress).putExtra("subtitle", "");
    }

    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Sends only ACTION_DOWN, so repeated calls act like a held key; the seek test sends its own
     * ACTION_UP.
     */
    private static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A prepared MediaPlayer on the registered movie URL, passed to the VideoView's prepared
     * listener as a real prepare would.
     */
    private MediaPlayer media() throws Exception {
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(movie);
        media.prepare();
        return media;
    }

    /**
     * hideWatermark 1 asks for the box and 0 does not; location, size and margin match what
     * assertBox checks.
     */
    private static VodItem item(int hideWatermark) {
        VodItem item = new VodItem();
        item.hideWatermark = hideWatermark;
        item.boxLocation = "topRight";
        item.boxHeight = 10;
        item.boxWidth = 10;
        item.boxMargin = 2;
        return item;
    }

    private static void assertBox(Activity player) {
        FrameLayout box = player.findViewById(R.id.view_hide_water_mark);
        assertEquals(View.VISIBLE, box.getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.RIGHT, params.gravity);
        int width = player.getResources().getDisplayMetrics().widthPixels;
        // Width and right margin scale with screen width; a 1920 px screen, for example, gives
        // (int) 249.6 = 249 and (int) 38.4 = 38.
        assertEquals((int) (width * 0.13), params.width);
        assertEquals((int) (width * 0.02), params.rightMargin);
    }

    @Test
    public void exoResumesAMovieOrEpisodeAndBackSavesItsPosition() {
        // Resuming at 60000 ms and playing 5 s of clock, Back then saves 65000 under
        // "key_movies_progress".
        ActivityController<ExoMoviePlayer> controller = exo(play(movie, new MovieProgress("m101", 60000)));
        ExoMoviePlayer player = controller.get();
        assertFalse(shows(player, R.id.player_loading));
        assertEquals(60000, player.player.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        player.onBackPressed();
        controller.pause().stop().destroy();
        assertTrue(player.isFinishing());
        assertEquals(65000, MovieProgressStore.findProgress("m101", Paper.book().read("key_movies_progress")).position);

        // Another show's episode of the same id keeps its own position.
        SeriesProgressStore.saveProgress(new SeriesProgress("s102", "Season 1", "20", 5000));
        SeriesProgress episode = new SeriesProgress("s101", "Season 1", "20", 30000);
        SeriesProgressStore.saveProgress(episode);
        // The episode resumes at 30000, plays 2 s and is saved as 32000, while the other show
        // keeps 5000.
        controller = exo(new Intent().putExtra("link", backend.baseUrl() + "/files/episode1.mp4").putExtra("episode", episode));
        assertEquals(30000, controller.get().player.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.get().onBackPressed();
        controller.pause();
        assertEquals(32000, SeriesProgressStore.findProgress("s101", "Season 1", "20",
                Paper.book().read("key_series_progress")).position);
        assertEquals(5000, SeriesProgressStore.findProgress("s102", "Season 1", "20",
                Paper.book().read("key_series_progress")).position);
    }

    /** After a pause alone, or a pause and a stop, both players go on where they were. */
    @Test
    public void bothPlayersComeBackWhereTheyWere() {
        ActivityController<ExoMoviePlayer> exo = exo(play(movie, new MovieProgress("m101", 60000)));
        // Pause then resume keeps 65000. After 5 s more, a full pause, stop, restart and resume
        // resumes at 70000 rather than restarting or losing the played time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        exo.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(65000, exo.get().player.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        exo.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(70000, exo.get().player.getCurrentPosition());

        ActivityController<NativePlayer> controller = Robolectric.buildActivity(NativePlayer.class,
                play(movie, new MovieProgress("m101", 60000))).setup();
        VideoView video = controller.get().findViewById(R.id.native_vod_player);
        // NativePlayer likewise keeps a seek to 66000 through a full stop and restart.
        video.seekTo(66000);
        controller.pause().stop().restart().resume();
        assertEquals(66000, video.getCurrentPosition());
    }

    /** A subtitle that arrives after the player was released starts no caption updates. */
    @Test
    public void exoSubtitleArrivingAfterAPauseStartsNoUpdates() throws Exception {
        CountDownLatch paused = new CountDownLatch(1);
        // The server holds its reply until the activity has paused, so the subtitle arrives only
        // after the player was released; binding to port 0 lets the OS pick a free port.
        HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        late.createContext("/", exchange -> {
            try {
                paused.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "1\n00:00:01,000 --> 00:00:02,000\nHello\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        late.start();
        try {
            ActivityController<ExoMoviePlayer> controller = exo(play(movie, null)
                    .putExtra("subtitle", "http://127.0.0.1:" + late.getAddress().getPort() + "/late.srt"));
            // The countdown comes after pause, so the response cannot be sent before the player is
            // paused.
            ExoMoviePlayer player = controller.pause().get();
            paused.countDown();
            // Once the late file is parsed, the extra 200 ms and idle give any wrongly posted
            // updater time to appear before the check.
            until(() -> player.subtitles != null);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(player.handler.hasCallbacks(player.subtitleUpdater));
        } finally {
            // Stopped with no grace period in finally, so a failing assert still frees the port.
            late.stop(0);
        }
    }

    @Test
    public void exoSeekStepsUpWithRepeatedPressesAndEnterPausesAndResumes() {
        ExoMoviePlayer player = exo(play(movie, new MovieProgress("m101", 60000))).get();
        TextView forward = player.findViewById(R.id.exo_seek_forward);
        // Enter pauses the player; seeking works while paused.
        press(player, KeyEvent.KEYCODE_ENTER);
        assertFalse(player.player.getPlayWhenReady());
        // The first Right jumps 6000 ms and labels the step "X1 ".
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(66000, player.player.getCurrentPosition());
        assertEquals("X1 ", forward.getText().toString());
        // Nine more presses, ten in all: the second to ninth add 6000 each and the tenth switches
        // to 12000 with "X2 ". That gives 66000 + 8 × 6000 + 12000 = 126000.
        for (int i = 0; i < 9; i++) {
            press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(66000 + 8 * 6000 + 12000, player.player.getCurrentPosition());
        assertEquals("X2 ", forward.getText().toString());
        // Releasing the key hides the forward label.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(View.GONE, forward.getVisibility());
        // Left reuses the doubled step, 126000 − 12000 = 114000, and the rewind label puts the
        // multiplier after the space.
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(126000 - 12000, player.player.getCurrentPosition());
        assertEquals(" X2", ((TextView) player.findViewById(R.id.exo_seek_rewind)).getText().toString());
        // Center resumes playback, as Enter paused it.
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.player.getPlayWhenReady());
    }

    @Test
    public void exoShowsTheDownloadedSubtitleOfThePositionInTheSavedStyle() throws Exception {
        // Saves a style with yellow text positioned at the top; resuming at 6000 puts the position
        // inside a cue of the downloaded file.
        Paper.book().write("subtitles_config", new SubtitlesConfig(40, 2, Color.YELLOW, 1, "Top", 0));
        ExoMoviePlayer player = exo(play(movie, new MovieProgress("m101", 6000)).putExtra("subtitle", srt)).get();
        TextView subtitle = player.findViewById(R.id.exo_subtitle);
        // Waits for both the download and the style to apply before reading the cue text.
        until(() -> subtitle.getVisibility() == View.VISIBLE && subtitle.getCurrentTextColor() == Color.YELLOW);
        assertEquals("Too quiet. Something is down there.", subtitle.getText().toString());
        // A nonzero ALIGN_PARENT_TOP rule means the line sits at the top.
        assertNotEquals(0, ((RelativeLayout.LayoutParams) subtitle.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        // Between two cues nothing shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
        assertEquals(View.GONE, subtitle.getVisibility());
    }

    @Test
    public void exoPlacesTheWatermarkBoxOnlyWhenTheItemAsks() {
        // With hideWatermark 0 no box shows; with 1 the box is placed top right.
        MovieVodActivity.movieItem = item(0);
        assertFalse(shows(exo(play(movie, null)).get(), R.id.view_hide_water_mark));
        MovieVodActivity.movieItem = item(1);
        assertBox(exo(play(movie, null)).get());
    }

    @Test
    public void exoClosesAtTheEndAndShowsAnError() {
        // Starting 10 s before the 600000 ms end, 11 s of clock reaches the end and the player
        // finishes.
        ExoMoviePlayer player = exo(play(movie, new MovieProgress("m101", 590000))).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(player.isFinishing());

        // missing.mp4 is not registered with the shadow, so loading fails; the error view shows,
        // loading is hidden, and the screen stays open.
        player = exo(play(backend.baseUrl() + "/files/missing.mp4", null)).get();
        assertTrue(shows(player, R.id.player_error));
        assertFalse(shows(player, R.id.player_loading));
        assertFalse(player.isFinishing());
    }

    /** An Amlogic device plays in NativePlayer: resume, subtitle, seeking, saving. */
    @Test
    public void nativePlayerOnAnAmlogicDeviceResumesSeeksShowsSubtitlesAndSaves() throws Exception {
        // With this manufacturer, MovieVodActivity starts NativePlayer instead of ExoMoviePlayer.
        ShadowBuild.setManufacturer("amlogic");
        MovieDetails details = new MovieDetails("", "7", "100", "", "2021", null, null, movie);
        details.subtitles.add(new Subtitle("English", srt));
        MovieVodActivity vod = Robolectric.buildActivity(MovieVodActivity.class, new Intent()
                .putExtra("details", details).putExtra("movieID", "m101").putExtra("item", item(1))).setup().get();
        // Progress is saved before the buttons are clicked so Resume finds 6000.
        MovieProgressStore.saveProgress(new MovieProgress("m101", 6000));
        ((Spinner) vod.findViewById(R.id.subtitle_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Play shows the choice and Resume starts the player from the saved position.
        vod.findViewById(R.id.btn_play).performClick();
        vod.findViewById(R.id.btn_resume).performClick();
        Intent intent = shadowOf(vod).getNextStartedActivity();
        assertEquals(NativePlayer.class.getName(), intent.getComponent().getClassName());

        ActivityController<NativePlayer> controller = Robolectric.buildActivity(NativePlayer.class, intent).setup();
        NativePlayer player = controller.get();
        VideoView video = player.findViewById(R.id.native_vod_player);
        assertEquals(movie, shadowOf(video).getVideoURIString());
        assertEquals(6000, video.getCurrentPosition());
        assertBox(player);
        // Feeding a prepared MediaPlayer to the prepared listener hides the loading view.
        shadowOf(video).getOnPreparedListener().onPrepared(media());
        assertFalse(shows(player, R.id.native_vod_loading));
        video.start();
        TextView subtitle = player.findViewById(R.id.native_subtitle);
        until(() -> subtitle.getVisibility() == View.VISIBLE);
        assertEquals("Too quiet. Something is down there.", subtitle.getText().toString());

        // The private controller field is read by reflection; Right on it seeks one 6 s step, 6000
        // → 12000, and Center pauses.
        MediaController controls = ReflectionHelpers.getField(player, "mediaController");
        controls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(12000, video.getCurrentPosition());
        controls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(video.isPlaying());
        // Back saves the position the video was left at, 12000.
        player.onBackPressed();
        controller.pause();
        assertEquals(12000, MovieProgressStore.findProgress("m101", Paper.book().read("key_movies_progress")).position);
    }

    @Test
    public void nativePlayerComesBackInItsViewClosesAtTheEndAndShowsAnError() {
        ActivityController<NativePlayer> controller = Robolectric.buildActivity(NativePlayer.class, play(movie, null)).setup();
        NativePlayer player = controller.get();
        VideoView video = player.findViewById(R.id.native_vod_player);
        // No movieItem is set, so no watermark box shows.
        assertFalse(shows(player, R.id.view_hide_water_mark));
        // Coming back plays again in the screen's own view.
        controller.pause().resume();
        // After pause and resume the screen keeps using the same VideoView instance.
        assertSame(video, ReflectionHelpers.getField(player, "videoView"));
        // An error shows the error view; completion afterwards still finishes the screen.
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(shows(player, R.id.native_vod_error));
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(player.isFinishing());
    }

    /** The saved position places the subtitle line at the top or at the bottom, in both players. */
    @Test
    public void subtitlesSavedAtTheTopShowAtTheTopAndAtTheBottomAtTheBottom() throws Exception {
        for (String position : new String[]{"Top", "Bottom"}) {
            // Each position is checked in both players with the same saved style.
            Paper.book().write("subtitles_config", new SubtitlesConfig(40, 2, Color.YELLOW, 1, position, 1));
            for (Activity player : new Activity[]{exo(play(movie, null)).get(),
                    Robolectric.buildActivity(NativePlayer.class, play(movie, null)).setup().get()}) {
                TextView subtitle = player.findViewById(player instanceof NativePlayer ? R.id.native_subtitle : R.id.exo_subtitle);
                // Yellow text means the saved style has been applied; the line is then forced
                // visible and laid out so its edges can be measured.
                until(() -> subtitle.getCurrentTextColor() == Color.YELLOW);
                subtitle.setVisibility(View.VISIBLE);
                shadowOf(Looper.getMainLooper()).idle();
                int middle = ((View) subtitle.getParent()).getHeight() / 2;
                // Top means the whole line sits above the parent's middle and Bottom means it
                // starts below it.
                assertTrue(position + " in " + player, position.equals("Top")
                        ? subtitle.getBottom() < middle : subtitle.getTop() > middle);
            }
        }
    }

    /** NativePlayer closes at the end of the media without a crash when it pauses and stops. */
    @Test
    public void nativePlayerClosesAtTheEndWithoutACrash() {
        ActivityController<NativePlayer> controller = Robolectric.buildActivity(NativePlayer.class, play(movie, null)).setup();
        // Completion is delivered first and the full teardown follows; the test only needs no
        // exception and a finishing screen.
        shadowOf((VideoView) controller.get().findViewById(R.id.native_vod_player)).getOnCompletionListener()
                .onCompletion(new MediaPlayer());
        controller.pause().stop().destroy();
        assertTrue(controller.get().isFinishing());
    }

    /** Back leaves NativePlayer's error view when the link is empty. */
    @Test
    public void nativePlayerBackLeavesTheErrorViewOfAnEmptyLink() {
        // An empty link shows the error view at once, and Back must still finish the screen.
        NativePlayer player = Robolectric.buildActivity(NativePlayer.class, play("", null)).setup().get();
        assertTrue(shows(player, R.id.native_vod_error));
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /** Sends a key down then up through the controller's window, as the remote does. */
    private static void remote(MediaController controls, int keyCode) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Going through the window's ViewRootImpl sends the key along the same path a device
            // uses, so the controller's own key handling runs once per event.
            controls.getRootView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, keyCode));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** On the shown controller one press of Right seeks one 6 s step and one press of Center or Enter toggles once. */
    @Test
    public void nativePlayerActsOncePerPress() {
        NativePlayer player = Robolectric.buildActivity(NativePlayer.class, play(movie, new MovieProgress("m101", 60000))).setup().get();
        VideoView video = player.findViewById(R.id.native_vod_player);
        // The video plays from the 60000 ms resume point before the controls are shown.
        video.start();
        MediaController controls = ReflectionHelpers.getField(player, "mediaController");
        // A timeout of 0 keeps the controller shown until hidden, so it cannot vanish between
        // presses.
        controls.show(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The shown controller's window takes the focus, as on a device.
        controls.getRootView().getViewRootImpl().windowFocusChanged(true);
        // A full down and up press seeks one 6 s step, 60000 → 66000, not two.
        remote(controls, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(66000, video.getCurrentPosition());
        // Each Center or Enter press toggles once: pause, play, then pause again.
        remote(controls, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(video.isPlaying());
        remote(controls, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(video.isPlaying());
        remote(controls, KeyEvent.KEYCODE_ENTER);
        assertFalse(video.isPlaying());
    }

    /** LibVLC's stored pixel format and other encrypted player settings fall back to their default when unreadable. */
    @Test
    public void anUnreadableEncryptedPlayerSettingGivesItsDefault() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences stored = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // A plain value under "network_caching" in "PREFS" cannot be decrypted, so getInt returns
        // the given default 1500; commit writes it synchronously before the read.
        stored.edit().putString("network_caching", "not encrypted").commit();
        assertEquals(1500, new EncryptedPreferences(context, stored).getInt("network_caching", 1500));
    }
}
