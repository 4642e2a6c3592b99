/*
 * Runs the login flows on the test thread against a BackendStub and records every status as
 * "code:message" and every progress value. Because connect runs on the caller's thread, both lists
 * are complete when it returns. Some tests start the chain partway, at a node reached through next
 * or onFailure, with data seeded by put, to test the later steps alone.
 */
package com.valvafen.orcatv.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.orhanobut.hawk.Hawk;
import com.valvafen.orcatv.app.input.MenuData;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.playback.ShowInfo;
import com.valvafen.workflow.core.ApiResponse;
import com.valvafen.workflow.core.BaseTask;
import com.valvafen.workflow.core.HubListener;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private BackendStub backend;
    private final List<String> events = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub pick a free port, and the property points the flows at it.
        backend = BackendStub.start(0);
        System.setProperty("orcatv.backend", backend.baseUrl());
        AppSettings.INSTANCE.reset();
        // Cleared so a test can see whether its route sets ready.
        AppSettings.INSTANCE.ready = false;
    }

    @After
    public void tearDown() {
        backend.stop();
        // Cleared so that later tests do not reach this stopped server.
        System.clearProperty("orcatv.backend");
    }

    /**
     * init first so this test's run owns the flow; a null message appears as "null" in the
     * recorded text.
     */
    private <T extends BaseTask> T listen(T flow) {
        flow.init();
        flow.setListener(new HubListener() {
            @Override
            public void onResponse(ApiResponse response) {
                events.add(response.code + ":" + response.message);
            }

            @Override
            public void onProgress(int value) {
                progress.add(value);
            }
        });
        return flow;
    }

    @Test
    public void refusedLoginPublishesTheMessage() {
        LoginFlow flow = listen(new LoginFlow());
        flow.connect(flow.connectionCheck);
        // Every run starts with code 0 and no message.
        assertEquals("0:null", events.get(0));
        assertEquals("402:Authentication", events.get(1));
        String last = events.get(events.size() - 1);
        // The flow ends with the step's own 403 status; the event text is shown if the assert
        // fails.
        assertTrue(last, last.startsWith("403:") && last.contains("not registered"));
        // Exactly one step reports progress before the refusal stops the flow.
        assertEquals(1, progress.size());
    }

    @Test
    public void newerVersionForcesTheUpdate() {
        // The stub reports a newer version, so the last status is 405 carrying the stub's download
        // URL.
        backend.currentVersion = "3.0.3.0-regular";
        LoginFlow flow = listen(new LoginFlow());
        flow.connect(flow.connectionCheck);
        assertEquals("405:" + backend.baseUrl() + "/files/orcatv.apk", events.get(events.size() - 1));
    }

    @Test
    public void refusedCodePublishes404ThenFails() {
        // The stub refuses this code.
        CodeActivation flow = listen(new CodeActivation("9999"));
        flow.connect(flow.connectionCheck);
        assertEquals("402:Logging in", events.get(1));
        assertTrue(events.get(2), events.get(2).startsWith("404:Invalid activation code"));
        // After its own 404 the step fails, so the runner ends with 2 and the step's message;
        // exactly four statuses in all.
        assertEquals("2:Can not access server, would you please try again later", events.get(3));
        assertEquals(4, events.size());
    }

    @Test
    public void noConnectionRetriesThenFails() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connection check ask for a retry.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoginFlow flow = listen(new LoginFlow());
        long start = System.currentTimeMillis();
        flow.connect(flow.connectionCheck);
        // Each retry waits 1000 ms, so at least 2000 ms means at least two retries before giving
        // up.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        // Only the start status and the failure: the retries publish nothing.
        assertEquals(2, events.size());
        assertEquals("2:Please check your internet Connection", events.get(1));
    }

    @Test
    public void behindTheLoginTheListsAreLoadedSavedAndApplied() {
        LoginFlow flow = listen(new LoginFlow());
        // Seeds the values that the login steps would have written, so the later steps can run
        // without them.
        flow.put("tkn", "access");
        flow.put("refresh_tkn", "refresh");
        flow.put("OPTIONS", new ShowInfo());
        // The steps after a granted login: TV list, VOD options, save, apply.
        flow.connect(flow.connectionCheck.next.next);

        assertEquals("1:null", events.get(events.size() - 1));
        // Four successful steps each report their progress.
        assertEquals("[50, 70, 90, 100]", progress.toString());
        assertEquals(4, AppSettings.getCurrentShow().getSeasons().size());
        assertEquals("English", AppSettings.getCategories().get(0).getName());
        assertEquals("access", AppSettings.getShowTitle());
        // This route leaves ready false, unlike the offline route below.
        assertFalse(AppSettings.INSTANCE.isReady());
        assertTrue(MenuData.INSTANCE.getTvJson().toString().contains("Sports"));
    }

    @Test
    public void offlineRouteRestoresTheCachedList() throws Exception {
        // Stores the stub's TV list file under this Hawk key before the offline route runs; the
        // route then restores the four groups from it.
        Hawk.put("M7xlm2hyu2mbWtIdSGmfX", new String(Files.readAllBytes(Paths.get("stubs/backend/data/livetv.json")), "UTF-8"));
        LoginFlow flow = listen(new LoginFlow());
        // The route taken when authentication cannot complete.
        flow.connect(flow.connectionCheck.next.onFailure);

        assertEquals("1:null", events.get(events.size() - 1));
        // The offline route sets ready.
        assertTrue(AppSettings.INSTANCE.isReady());
        assertEquals(4, AppSettings.getCurrentShow().getSeasons().size());
    }
}
