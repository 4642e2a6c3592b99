/*
 * Runs the settings activity under Robolectric against a fresh BackendStub, with an account source
 * already installed and the ready flag false. Each test picks a header entry through open, lets
 * page idle the main looper, then inspects the fragment now in the container. Results produced off
 * the main thread are awaited by loops that sleep 20 ms and run the looper, capped at 100 rounds,
 * so a result that never arrives ends in a failed assertion rather than a hung run. The static
 * bus, current source, ready flag and backend property are shared process state, so setUp and
 * tearDown set or clear them for every test.
 */
package com.valvafen.orcatv.presentation.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.valvafen.orcatv.app.util.SelectPositionCommand;
import com.valvafen.orcatv.network.DeviceUtils;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.playback.ShowInfo;
import com.valvafen.orcatv.playback.ShowInfoBuilder;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.settings.fragments.AboutFragment;
import com.valvafen.orcatv.presentation.settings.fragments.AccountFragment;
import com.valvafen.orcatv.presentation.settings.fragments.CheckUpdateFragment;
import com.valvafen.orcatv.presentation.settings.fragments.QRCodeFragment;
import com.valvafen.orcatv.presentation.settings.fragments.RemoteKeysConfigFragment;
import com.valvafen.orcatv.presentation.settings.fragments.SubtitlesFragment;
import com.valvafen.orcatv.presentation.settings.remotekeys.RemoteKeysConfig;
import com.valvafen.orcatv.presentation.settings.subtitles.SubtitlesConfig;
import com.valvafen.orcatv.presentation.splash.fragments.UpdateFragment;

import java.util.concurrent.TimeUnit;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, started behind the licence check with the account the login would have set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SettingsActivityTest {
    /**
     * A new stub per test, so version changes made by one test never reach another.
     */
    private BackendStub backend;
    /**
     * Kept so tearDown can drive the same activity through the end of its lifecycle.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        // A new bus per test holds no subscribers left over from an earlier test's activity, and
        // ThreadEnforcer.ANY lets posts come from the test thread as well as the main thread.
        OrcaTvApplication.bus = new Bus(ThreadEnforcer.ANY);
        backend = BackendStub.start(0);
        System.setProperty("orcatv.backend", backend.baseUrl());
        ShowInfoBuilder account = new ShowInfoBuilder();
        account.username = "jane";
        account.expireDate = "2027-06-30";
        account.message = "Welcome";
        account.macAddress = "00:11:22:33:44:55";
        // Installed before the activity is built, because setup() runs onCreate at once and the
        // account page shown first reads this source.
        AppSettings.setCurrentSource(new ShowInfo(account, (byte) 0));
        // False is the state in which settings opens; restoredModeRefusesToOpen shows that true
        // makes the activity finish instead.
        AppSettings.INSTANCE.ready = false;
        // setup() runs create, start and resume, so the header list and first page exist when each
        // test begins.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
    }

    @After
    public void tearDown() {
        // The activity is fully destroyed before the stub stops and the property is cleared.
        controller.pause().stop().destroy();
        backend.stop();
        System.clearProperty("orcatv.backend");
    }

    /**
     * Idling first commits any fragment transaction queued by a click; without it the container
     * would still hold the previous page.
     */
    private Fragment page() {
        shadowOf(Looper.getMainLooper()).idle();
        return settings.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * A click with a null view, and with position and id both equal to entry, reaches the list's
     * item listener the same way a selection does.
     */
    private void open(int entry) {
        ListView list = settings.findViewById(R.id.header_list);
        list.performItemClick(null, entry, entry);
    }

    /**
     * Each round sleeps 20 ms of real time so worker threads can progress, then runs 100 ms of
     * looper time so posted and delayed UI updates land. After 100 rounds, about 2 s of real time,
     * it returns silently and leaves the failure to the caller's assertion.
     */
    private void waitFor(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 100 && view.getVisibility() != visibility; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void entriesAndTheRemoteOpenTheirPages() {
        Class<?>[] pages = {AccountFragment.class, SubtitlesFragment.class, QRCodeFragment.class,
                RemoteKeysConfigFragment.class, CheckUpdateFragment.class, AboutFragment.class};
        // Walking backwards from the last page means every click replaces a different page, since
        // the account page at entry 0 is already shown on launch, so a click that did nothing
        // would leave the wrong class and fail.
        for (int i = pages.length - 1; i >= 0; i--) {
            open(i);
            assertEquals(pages[i], page().getClass());
        }
        // Entry 6 has no page; it leaves the app for the system settings screen.
        open(6);
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        // A bus post of position 3 must end on the same page as clicking entry 3.
        OrcaTvApplication.bus.post(new SelectPositionCommand(3));
        assertEquals(RemoteKeysConfigFragment.class, page().getClass());
    }

    @Test
    public void accountAndAboutShowWhatTheAppHolds() {
        // No open is needed here because the account page is the one shown on launch; its text
        // must carry the username and expiry date set in setUp.
        String account = ((TextView) page().getView().findViewById(R.id.account_text)).getText().toString();
        assertTrue(account, account.contains("jane") && account.contains("2027-06-30"));
        // The About page's root view is itself a TextView, and it must contain the app's version
        // name.
        open(5);
        assertTrue(((TextView) page().getView()).getText().toString().contains("3.0.2.0-regular"));
    }

    @Test
    public void subtitleStyleIsSavedAndShownAgain() throws Exception {
        open(1);
        // Positions picked: size 2, colour 5, position 1.
        View view = page().getView();
        ((Spinner) view.findViewById(R.id.sub_text_size_spinner)).setSelection(2);
        ((Spinner) view.findViewById(R.id.sub_text_color_spinner)).setSelection(5);
        ((Spinner) view.findViewById(R.id.sub_position_spinner)).setSelection(1);
        // Idling delivers the spinners' selection callbacks before save reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // Saving finishes off the main thread; the toast it shows is what the loop waits for.
        view.findViewById(R.id.btn_save).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stored values, read back under the key, pair spinner positions with values: size
        // position 2 holds 14, colour position 5 holds Color.YELLOW, and position 1 holds "Top".
        SubtitlesConfig saved = Paper.book().read("subtitles_config");
        assertEquals(14, saved.textSize);
        assertEquals(Color.YELLOW, saved.textColor);
        assertEquals("Top", saved.position);

        // Leaving for the account page and coming back builds a new subtitles fragment, so its
        // spinners can only show the saved choices by reading them back from storage.
        open(0);
        open(1);
        Spinner size = page().getView().findViewById(R.id.sub_text_size_spinner);
        // The restored selection can arrive after the view is built, so this waits for it.
        for (int i = 0; i < 100 && size.getSelectedItemPosition() != 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, size.getSelectedItemPosition());
        assertEquals(1, ((Spinner) page().getView().findViewById(R.id.sub_position_spinner)).getSelectedItemPosition());
    }

    /**
     * Only ACTION_DOWN is dispatched, so the behaviour tested must run on key down.
     */
    private void key(int code) {
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void remoteKeyIsRemappedAndSaved() throws Exception {
        open(3);
        RemoteKeysConfigFragment keys = (RemoteKeysConfigFragment) page();
        View history = keys.getView().findViewById(R.id.config_history_container);
        // The center key acts on the view that has focus, so focus is placed on the history row by
        // hand.
        shadowOf(settings).setCurrentFocus(history);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(keys.isChoosingVisible());
        // A digit key is refused: the chooser shows the invalid-choice message.
        key(KeyEvent.KEYCODE_5);
        assertEquals(settings.getString(R.string.remote_keys_invalid_choice),
                ((TextView) keys.getView().findViewById(R.id.choosing_btn_message)).getText().toString());
        // A colour programme key is accepted, which closes the chooser.
        key(KeyEvent.KEYCODE_PROG_BLUE);
        assertTrue(!keys.isChoosingVisible());

        shadowOf(settings).setCurrentFocus(keys.getView().findViewById(R.id.remote_keys_save));
        // Center on the save button stores the config off the main thread, so the loop polls
        // storage for up to 100 rounds.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        RemoteKeysConfig saved = null;
        for (int i = 0; i < 100 && saved == null; i++) {
            Thread.sleep(20);
            saved = Paper.book().read("remote_keys_config");
        }
        // Only history was remapped; the menu key stays 0, which is KeyEvent.KEYCODE_UNKNOWN.
        assertEquals(KeyEvent.KEYCODE_PROG_BLUE, saved.historyKeyCode);
        assertEquals(0, saved.menuKeyCode);
    }

    @Test
    public void updateCheckSaysUpToDateOrOffersTheDownload() throws Exception {
        // Entry 4 is the update check page; the stub's default version matches the app, so the
        // first check reports up to date once loading is gone.
        open(4);
        View view = page().getView();
        view.findViewById(R.id.btn_check).performClick();
        waitFor(view.findViewById(R.id.update_loading), View.GONE);
        assertEquals("YOUR APPLICATION IS UP TO DATE",
                ((TextView) view.findViewById(R.id.update_message)).getText().toString());

        // A newer version on the stub makes the next check show the update button instead.
        backend.currentVersion = "3.0.3.0-regular";
        view.findViewById(R.id.btn_check).performClick();
        waitFor(view.findViewById(R.id.btn_update), View.VISIBLE);
        // The downloads folder and storage permission are prepared before the update button is
        // pressed.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view.findViewById(R.id.btn_update).performClick();
        // Pressing update swaps the page for UpdateFragment; page() idles so that transaction is
        // committed first.
        UpdateFragment update = (UpdateFragment) page();
        // The install button appears once the download ends, with progress at 100 %.
        waitFor(update.getView().findViewById(R.id.update_info_btn_install), View.VISIBLE);
        assertEquals("100 %", ((TextView) update.getView().findViewById(R.id.progressPercent)).getText().toString());
    }

    @Test
    public void qrCodeHoldsThisDevicesAddressAndPort() throws Exception {
        open(2);
        // The QR image's pixels are handed to the ZXing reader, and the decoded text must be the
        // device's local IP followed by the port suffix.
        Bitmap qr = ((BitmapDrawable) ((ImageView) page().getView().findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(DeviceUtils.getLocalIpAddress() + ":8880", text);
    }

    @Test
    public void restoredModeRefusesToOpen() {
        // With ready true, a newly built activity finishes during creation and shows a toast.
        AppSettings.INSTANCE.ready = true;
        SettingsActivity refused = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(refused.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Settings is not available"));
        // setUp also resets this flag, so a failed assertion that skips this line does not leak
        // into the next test.
        AppSettings.INSTANCE.ready = false;
    }
}
