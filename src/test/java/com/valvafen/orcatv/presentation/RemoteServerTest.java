/*
 * Starts the application as the manifest declares it, whose web server answers on port 8880, and
 * talks to it over plain HTTP. loadShow fills the settings and rebuilds the menu data so that the
 * sync and init answers have content. Key requests are checked through the Otto events they post,
 * and remote probing is checked with a local HTTP server standing for the phone next to a port
 * where nothing listens. Stored remotes are cleared before each test because storage outlives it.
 */
package com.valvafen.orcatv.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esp.technology.orca.regular.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.sun.net.httpserver.HttpServer;
import com.valvafen.orcatv.api.favorites.TvListParser;
import com.valvafen.orcatv.app.input.MenuData;
import com.valvafen.orcatv.app.util.ChannelSelectCommand;
import com.valvafen.orcatv.app.util.ClickCommand;
import com.valvafen.orcatv.app.util.EmptyScreenCommand;
import com.valvafen.orcatv.app.util.SelectPositionCommand;
import com.valvafen.orcatv.app.util.SelectLanguageCommand;
import com.valvafen.orcatv.data.model.VodKey;
import com.valvafen.orcatv.data.model.VodOption;
import com.valvafen.orcatv.data.model.VodTab;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.playback.RemoteRegistry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.paperdb.Paper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The application as Robolectric creates it from the manifest, with its web server on port 8880.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteServerTest {

    /**
     * Fails on any status but 200; reads the whole body and decodes it as UTF-8 whatever the
     * headers say.
     */
    static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8880" + path).openConnection();
        // Each test's application runs its own server, so no connection is kept for the next one.
        connection.setRequestProperty("Connection", "close");
        // A server that hangs fails the test after 10 s instead of blocking it; no connect timeout
        // is set.
        connection.setReadTimeout(10000);
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream; it does not return 0 here because the buffer
        // is not empty.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * The reload comes last so that the menu data is built from the show and categories just set.
     */
    static void loadShow() throws Exception {
        AppSettings.setCurrentShow(TvListParser.parseTvList(
                new String(Files.readAllBytes(Paths.get("stubs/backend/data/livetv.json")), "UTF-8")));
        VodTab tab = new VodTab("Movies", "movie/EN", 2, Collections.emptyList());
        AppSettings.setCategories(Collections.singletonList(
                new VodOption(1, "", "English", new VodKey("movie/EN", "Search"), Collections.singletonList(tab))));
        MenuData.INSTANCE.reload();
    }

    /** The app's storage outlives a test: no remote stored by one test is probed during the next. */
    @Before
    public void forgetTheRemotes() {
        // Clears both the stored map and the registry's state.
        Paper.book().delete("REMOTES");
        RemoteRegistry.INSTANCE.reset();
    }

    @Test
    public void serverAnswersTheCurrentScreenAndTheSite() throws Exception {
        // Sets the current screen that /current then reports.
        OrcaTvApplication.checkRemotes("sc_main");
        assertEquals("sc_main", new JSONObject(get("/current")).getString("currentScreen"));
        assertTrue(get("/").contains("Orca TV remote"));
    }

    @Test
    public void syncAnswersTheFourScreens() throws Exception {
        loadShow();
        // Four screens; the third is the TV screen, whose second item comes from the stub's list.
        JSONArray screens = new JSONObject(get("/sync")).getJSONArray("screens");
        assertEquals(4, screens.length());
        JSONObject tv = screens.getJSONObject(2);
        assertEquals("sc_tv", tv.getString("id"));
        assertEquals("Sports", tv.getJSONArray("itemOperations").getJSONObject(1).getString("title"));
        assertEquals("English", screens.getJSONObject(3).getJSONArray("vodTabs").getJSONObject(0).getString("title"));
    }

    @Test
    public void initPairsTheRemoteAndAnswersTheSections() throws Exception {
        loadShow();
        // The ip parameter is URL-encoded; pairing must store the remote both in storage and in
        // the registry.
        JSONObject answer = new JSONObject(get("/init?ip=127.0.0.1%3A9999"));
        assertEquals("News", answer.getJSONObject("tv").getJSONArray("groups").getJSONObject(0).getString("name"));
        Map<String, String> stored = Paper.book().read("REMOTES");
        assertTrue(stored.containsKey("127.0.0.1:9999"));
        assertTrue(RemoteRegistry.INSTANCE.remotes.containsKey("127.0.0.1:9999"));
    }

    /**
     * Otto needs a public class and public methods; each event is recorded as a short text so the
     * order can be checked.
     */
    public static class Subscriber {
        final List<Object> events = new ArrayList<>();

        @Subscribe public void on(ClickCommand e) { events.add("index " + e.viewId); }
        @Subscribe public void on(EmptyScreenCommand e) { events.add("marker"); }
        @Subscribe public void on(ChannelSelectCommand e) { events.add("tv " + e.groupNumber + "/" + e.channelId); }
        @Subscribe public void on(SelectPositionCommand e) { events.add("offset " + e.position); }
        @Subscribe public void on(SelectLanguageCommand e) { events.add("rank " + e.position); }
    }

    @Test
    public void keyCodesPostTheirEvents() throws Exception {
        Subscriber subscriber = new Subscriber();
        // ThreadEnforcer.ANY because events are posted from the server's thread; a fresh bus keeps
        // other subscribers out.
        OrcaTvApplication.bus = new Bus(ThreadEnforcer.ANY);
        OrcaTvApplication.bus.register(subscriber);
        get("/key?code=main_vod");
        get("/key?code=bq");
        get("/key?code=tv_select&group=2&channel=201");
        get("/key?code=main_group&index=1");
        get("/key?code=lang&index=1");
        get("/key?code=nothing");
        // Five codes give five events in order; the unknown code posts nothing yet still answers
        // 200, since get checks the status.
        assertEquals("[index " + R.id.btn_movies + ", marker, tv 2/201, offset 1, rank 1]", subscriber.events.toString());
        // No VOD shows are held, so the group list of one is empty.
        assertEquals("", get("/key?code=vod_group&index=0"));
    }

    @Test
    public void checkRemotesDropsTheOneThatDoesNotAnswer() throws Exception {
        // A local server answering /current with 200 and no body (length -1), counting the calls.
        HttpServer phone = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        phone.createContext("/current", exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        phone.start();
        // A port opened and closed at once, so nothing listens there during the test.
        int deadPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        String live = "127.0.0.1:" + phone.getAddress().getPort();
        String dead = "127.0.0.1:" + deadPort;
        Map<String, String> remotes = new HashMap<>();
        remotes.put(live, live);
        remotes.put(dead, dead);
        // Both remotes are written to storage before the registry is reset.
        Paper.book().write("REMOTES", remotes);
        RemoteRegistry.INSTANCE.reset();

        // Probing happens off this thread, so the test polls for its outcome.
        OrcaTvApplication.checkRemotes("sc_tv");
        // Waits up to 50 × 100 ms = 5 s until the live remote was asked and the dead one left the
        // registry.
        for (int i = 0; i < 50 && (asked.get() == 0 || RemoteRegistry.INSTANCE.remotes.containsKey(dead)); i++) {
            Thread.sleep(100);
        }
        // Extra time for storage to be written after the registry changes.
        Thread.sleep(200);
        phone.stop(0);
        // The checks read storage: the remote that failed to answer is dropped, the one that
        // answered stays.
        Map<String, String> stored = Paper.book().read("REMOTES");
        assertFalse(stored.containsKey(dead));
        assertTrue(stored.containsKey(live));
    }
}
