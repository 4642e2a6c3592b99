/*
 * Covers the intro video and the splash flow: key control of the intro, login refusal and retry,
 * activation code refusal, forced update download and install, download failure without network,
 * refused storage permission, and the crash log handler. await is the shared synchronisation
 * point: it runs the main looper and sleeps so worker threads can finish, and returns the first
 * fragment of the wanted type that is not an excluded instance and already has a view. splash
 * grants storage permission before building the activity; refusedStoragePermissionShowsItsMessage
 * skips that grant on purpose.
 */
package com.valvafen.orcatv.presentation.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.valvafen.orcatv.SendLog;
import com.valvafen.orcatv.presentation.splash.fragments.ErrorFragment;
import com.valvafen.orcatv.presentation.splash.fragments.LoginFragment;
import com.valvafen.orcatv.presentation.splash.fragments.UpdateFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartAndSplashTest {
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // A fresh stub per test; forcedUpdateDownloadsThenOffersInstall changes its version, which
        // must not reach other tests.
        backend = BackendStub.start(0);
        System.setProperty("orcatv.backend", backend.baseUrl());
        // Made for every test, so the downloads folder exists before any activity starts.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("orcatv.backend");
    }

    /** Lets the login worker and the main looper run until the container shows the fragment type. */
    static <T extends Fragment> T await(SplashActivity activity, Class<T> type, Fragment not) throws Exception {
        // Up to 200 rounds, each 100 ms of looper time and 20 ms of real sleep. The not argument
        // lets a caller wait for a new fragment of a type already shown, as retry does, and
        // requiring a view skips fragments added but not yet created. On timeout it throws an
        // AssertionError that names the type.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (type.isInstance(shown) && shown != not && shown.getView() != null) {
                return type.cast(shown);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static SplashActivity splash() {
        // Granted before the activity is built, since SplashActivity checks this permission as it
        // starts; without the grant the permission message is shown instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void introPlaysWithItsKeysThenOpensTheSplash() throws Exception {
        // The shadow media player is given a 20000 ms duration and no preparation delay for the
        // intro asset.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("file:///android_asset/small.mp4")), new ShadowMediaPlayer.MediaInfo(20000, 0));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The player is a private field, read by reflection to check its position and play state.
        Field field = StartActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        SimpleExoPlayer player = (SimpleExoPlayer) field.get(start);

        long before = player.getCurrentPosition();
        // DPAD_RIGHT seeks forward 6000 ms; the check allows 100 ms of slack.
        start.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 6000, player.getCurrentPosition(), 100);
        // DPAD_CENTER pauses and ENTER resumes.
        start.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(false, player.getPlayWhenReady());
        start.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(true, player.getPlayWhenReady());

        // Running 20 s of looper time, the clip's length, lets playback end, after which the
        // splash starts and the intro finishes.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void refusedLoginShowsTheMessageAndRetryRunsAgain() throws Exception {
        SplashActivity activity = splash();
        // The stub refuses the login with a "not registered" message.
        ErrorFragment error = await(activity, ErrorFragment.class, null);
        assertTrue(text(error, R.id.error_message).contains("not registered"));
        // The message names the device's mac address, so the code button is offered.
        assertEquals(View.VISIBLE, error.getView().findViewById(R.id.btn_code).getVisibility());

        error.getView().findViewById(R.id.btn_retry).performClick();
        // Passing the first error as not makes await wait for a newly created ErrorFragment, which
        // assertNotSame then confirms.
        ErrorFragment again = await(activity, ErrorFragment.class, error);
        assertNotSame(error, again);
    }

    @Test
    public void activationCodeIsSentAndItsRefusalShown() throws Exception {
        SplashActivity activity = splash();
        ErrorFragment error = await(activity, ErrorFragment.class, null);
        // The code button opens the login fragment, which shows the device mac address.
        error.getView().findViewById(R.id.btn_code).performClick();
        LoginFragment login = await(activity, LoginFragment.class, null);
        assertTrue(text(login, R.id.mac_address).startsWith("Device mac address: "));

        ((EditText) login.getView().findViewById(R.id.et_code)).setText("1234");
        // The stub refuses the code, so the message turns red with the refusal text; the loop
        // polls for up to 100 rounds.
        login.getView().findViewById(R.id.btn_login).performClick();
        TextView message = login.getView().findViewById(R.id.txt_message);
        for (int i = 0; i < 100 && !message.getText().toString().startsWith("Invalid activation code"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(message.getText().toString().startsWith("Invalid activation code"));
        assertEquals(Color.RED, message.getCurrentTextColor());
    }

    @Test
    public void forcedUpdateDownloadsThenOffersInstall() throws Exception {
        // With a newer version on the stub, the splash opens UpdateFragment on its own and the
        // download begins.
        backend.currentVersion = "3.0.3.0-regular";
        SplashActivity activity = splash();
        UpdateFragment update = await(activity, UpdateFragment.class, null);
        Button install = update.getView().findViewById(R.id.update_info_btn_install);
        for (int i = 0; i < 100 && install.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("100 %", text(update, R.id.progressPercent));
        assertEquals(View.VISIBLE, install.getVisibility());
        assertEquals(activity.getString(R.string.install_btn), install.getText().toString());

        // The APK stays in the app's own folder and reaches the installer through the provider.
        assertTrue(new File(activity.getCacheDir(), "orcaupdate.apk").length() > 0);
        // Install starts a view intent whose data is a content URI from the app's provider, with a
        // read grant, rather than a file path.
        install.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.esp.technology.orca.regular.update", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aCodeRefusalArrivingAfterTheLoginScreenLeftIsDropped() throws Exception {
        SplashActivity activity = splash();
        await(activity, ErrorFragment.class, null).getView().findViewById(R.id.btn_code).performClick();
        LoginFragment login = await(activity, LoginFragment.class, null);
        TextView message = login.getView().findViewById(R.id.txt_message);
        // Login is pressed with the code field left empty.
        login.getView().findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((Thread) ReflectionHelpers.getField(login, "worker")).join(10000);
        // The refusal is shown 200 ms after it arrives; the screen is left before that.
        activity.getSupportFragmentManager().beginTransaction().remove(login).commitNow();
        // One second of looper time runs the delayed task. The test holds the detached TextView
        // and checks that the refusal text is set on it without an exception.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(message.getText().toString().startsWith("Invalid activation code"));
    }

    @Test
    public void theIntroVideoPlaysAgainWhenItsSurfaceIsMadeAgain() {
        // Any data source reports a 3000 ms length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoPlayOnSurfaceView view = new VideoPlayOnSurfaceView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        // Creating, destroying and recreating the surface must leave the player fetched by
        // reflection playing again.
        view.surfaceCreated(view.getHolder());
        view.surfaceDestroyed(view.getHolder());
        view.surfaceCreated(view.getHolder());
        MediaPlayer player = ReflectionHelpers.getField(view, "mediaPlayer");
        assertTrue(player.isPlaying());
    }

    @Test
    public void downloadWithoutNetworkFailsAndOffersRetry() throws Exception {
        SplashActivity activity = splash();
        // Waiting for the login error lets the splash's first network round finish before
        // connectivity is removed.
        await(activity, ErrorFragment.class, null);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the download started directly by showUpdate fails; the error
        // text appears and the install button turns into retry.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.showUpdate(backend.baseUrl() + "/files/orcatv.apk");
        UpdateFragment update = await(activity, UpdateFragment.class, null);
        Button install = update.getView().findViewById(R.id.update_info_btn_install);
        for (int i = 0; i < 100 && install.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(activity.getString(R.string.download_failed), text(update, R.id.update_info_error_message));
        assertEquals(activity.getString(R.string.retry), install.getText().toString());
    }

    @Test
    public void refusedStoragePermissionShowsItsMessage() throws Exception {
        // Built without the storage grant, so the error screen shows the permission message.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ErrorFragment error = await(activity, ErrorFragment.class, null);
        assertEquals(activity.getString(R.string.write_storage_permission), text(error, R.id.error_message));
    }

    @Test
    public void uncaughtExceptionOpensTheCrashLog() {
        // The default handler is called directly on the test thread; it starts SendLog, whose log
        // view must show the exception and stack frames from the app's package.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendLog.class.getName(), intent.getComponent().getClassName());
        SendLog log = Robolectric.buildActivity(SendLog.class, intent).setup().get();
        String shown = ((TextView) log.findViewById(R.id.log)).getText().toString();
        assertTrue(shown, shown.contains("java.lang.IllegalStateException: boom") && shown.contains("at com.valvafen"));
    }
}
