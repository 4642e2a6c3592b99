/*
 * BackendStub - a stand-in for the OrcaTV service's backend (login/licence API, live TV list,
 * VOD catalogue, EPG, update check), for running and testing the app on this machine.
 *
 * It binds 127.0.0.1 only. Every answer is computed from the data files in the data directory
 * (system property "orcatv.backend.data", default "stubs/backend/data"); the text "{base}" in a
 * data file is replaced by this server's base URL so that served addresses point back here.
 * The licence check always refuses: this stand-in never hands out a licence or tokens.
 *
 * Run alone: java -cp "<classes>:<classpath with org.json>" backend.BackendStub [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendStub {

    /** Items per page of a VOD listing. */
    static final int PAGE_SIZE = 4;
    static final String API = "/api/v3.0/play/";
    static final String VOD = API + "vod/";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The version this stand-in holds as current; tests may change it. */
    public volatile String currentVersion = "3.0.2.0-regular";

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;

    private BackendStub(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.dataDir = new File(System.getProperty("orcatv.backend.data", "stubs/backend/data"));
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks any free port. */
    public static BackendStub start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        final BackendStub stub = new BackendStub(server, executor);
        server.createContext("/", stub::handle);
        server.setExecutor(executor);
        server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println(stub.baseUrl());
        Thread.currentThread().join(); // runs until killed
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String answer = null;
            if ("POST".equals(method) && path.startsWith(API) && path.indexOf('/', API.length()) < 0) {
                answer = post(path.substring(API.length()), readBody(ex));
            } else if ("GET".equals(method) && path.startsWith(VOD)) {
                answer = vodGet(path.substring(VOD.length()), query);
            } else if ("GET".equals(method) && path.startsWith("/files/")) {
                sendFile(ex, path.substring("/files/".length()));
                return;
            }
            if (answer == null) {
                send(ex, 404, "", "application/json; charset=utf-8");
            } else {
                send(ex, 200, answer, "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "", "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    private String post(String name, JSONObject body) throws IOException, JSONException {
        switch (name) {
            case "checkMacAddr": {
                JSONObject out = new JSONObject();
                if (!currentVersion.equals(body.optString("version", null))) {
                    out.put("result", 5);
                    out.put("msg", "A new version of the application is required");
                    out.put("url_new_apk", baseUrl() + "/files/orcatv.apk");
                } else {
                    out.put("result", 0);
                    out.put("msg", "Your mac address " + body.optString("macaddress", "")
                            + " is not registered");
                }
                return out.toString();
            }
            case "checkActiveCode":
                return new JSONObject().put("result", 0)
                        .put("msg", "Invalid activation code " + body.optString("activeCode", "")).toString();
            case "refreshToken":
                return new JSONObject().put("result", 0).put("msg", "Refresh refused").toString();
            case "liveTv":
                return readData("livetv.json");
            case "vod":
                return readData("vod.json");
            case "epg":
                return epg(body.optString("channel_id", "")).toString();
            case "checkupdate":
                if (currentVersion.equals(body.optString("current_version", null))) {
                    return new JSONObject().put("isUpdated", true)
                            .put("msg", "Your application is up to date").toString();
                }
                return new JSONObject().put("isUpdated", false).put("msg", "A new version is available")
                        .put("url_new_version", baseUrl() + "/files/orcatv.apk").toString();
            default:
                return null;
        }
    }

    /** GET below /api/v3.0/play/vod/: a page listing, or ROUTE/info, ROUTE/sub, ROUTE/trailler. */
    private String vodGet(String rest, Map<String, String> query) throws IOException, JSONException {
        int slash = rest.lastIndexOf('/');
        String last = slash < 0 ? rest : rest.substring(slash + 1);
        String route = slash < 0 ? rest : rest.substring(0, slash);
        String id = query.get("id");
        if ("info".equals(last) && slash > 0) {
            if (!isSafe(id) || !hasItem(route, id) || !dataFile("info/" + id + ".json").isFile()) {
                return null;
            }
            return readData("info/" + id + ".json");
        }
        if ("sub".equals(last) && slash > 0) {
            JSONObject subs = new JSONObject(readData("subtitles.json"));
            JSONArray list = id != null && hasItem(route, id) ? subs.optJSONArray(id) : null;
            return (list == null ? new JSONArray() : list).toString();
        }
        if ("trailler".equals(last) && slash > 0) {
            String ytb = query.get("ytbid");
            JSONObject out = new JSONObject();
            if (ytb != null && !ytb.isEmpty() && knownTrailers().contains(ytb)) {
                out.put("url", baseUrl() + "/files/trailer.mp4");
            }
            return out.toString();
        }
        return listing(rest, query);
    }

    // ---------------------------------------------------------------- VOD listing

    private String listing(String route, Map<String, String> query) throws IOException, JSONException {
        JSONArray items = items(route);
        if (items == null) {
            return null;
        }
        Set<String> params = filterParams(route);
        String keyword = query.get("keyword");
        List<JSONObject> kept = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            boolean ok = true;
            for (String p : params) {
                String want = query.get(p);
                if (want != null && !want.isEmpty() && !want.equals(String.valueOf(item.opt(p)))) {
                    ok = false;
                }
            }
            if (keyword != null && !keyword.isEmpty() && !item.optString("name", "")
                    .toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                ok = false;
            }
            if (ok) {
                kept.add(item);
            }
        }
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(kept.size(), page * PAGE_SIZE); i++) {
            data.put(kept.get(i));
        }
        return new JSONObject().put("current_page", page).put("data", data).toString();
    }

    /** The item array of a route (data/items/ROUTE-with-underscores.json), or null if none. */
    private JSONArray items(String route) throws IOException, JSONException {
        String name = "items/" + route.replace('/', '_') + ".json";
        return dataFile(name).isFile() ? new JSONArray(readData(name)) : null;
    }

    private boolean hasItem(String route, String id) throws IOException, JSONException {
        JSONArray items = items(route);
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (id.equals(item.optString("id", null)) || id.equals(item.optString("id_serie", null))) {
                return true;
            }
        }
        return false;
    }

    /** Filter params declared in vod.json for the tab with this route. */
    private Set<String> filterParams(String route) throws IOException, JSONException {
        Set<String> out = new HashSet<>();
        JSONArray langs = new JSONObject(readData("vod.json")).getJSONArray("data");
        for (int i = 0; i < langs.length(); i++) {
            JSONArray tabs = langs.getJSONObject(i).getJSONArray("language_data");
            for (int j = 0; j < tabs.length(); j++) {
                JSONObject tab = tabs.getJSONObject(j);
                JSONArray filters = tab.optJSONArray("tab_filter");
                for (int k = 0; route.equals(tab.optString("tab_route")) && filters != null
                        && k < filters.length(); k++) {
                    out.add(filters.getJSONObject(k).getString("param"));
                }
            }
        }
        return out;
    }

    /** Trailer ids named by the "trailler" field of the movie info files. */
    private Set<String> knownTrailers() throws IOException, JSONException {
        Set<String> out = new HashSet<>();
        File[] infos = dataFile("info").listFiles((d, n) -> n.endsWith(".json"));
        for (File f : infos == null ? new File[0] : infos) {
            String t = new JSONObject(readData("info/" + f.getName())).optString("trailler", "");
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- EPG

    /** Programme on now and the next one, from the channel's day schedule in data/epg.json. */
    JSONObject epg(String channelId) throws IOException, JSONException {
        JSONArray day = new JSONObject(readData("epg.json")).optJSONArray(channelId);
        JSONObject out = new JSONObject();
        if (day == null || day.length() == 0) {
            return out;
        }
        List<JSONObject> progs = new ArrayList<>();
        for (int i = 0; i < day.length(); i++) {
            progs.add(day.getJSONObject(i));
        }
        progs.sort((a, b) -> LocalTime.parse(a.optString("start")).compareTo(LocalTime.parse(b.optString("start"))));
        LocalDateTime now = LocalDateTime.now();
        // A programme may have started yesterday and run past midnight, so look at both days.
        for (int back = 1; back >= 0; back--) {
            LocalDate date = now.toLocalDate().minusDays(back);
            for (int i = 0; i < progs.size(); i++) {
                LocalDateTime start = date.atTime(LocalTime.parse(progs.get(i).getString("start")));
                LocalDateTime end = start.plusMinutes(progs.get(i).getInt("duration"));
                if (!now.isBefore(start) && now.isBefore(end)) {
                    int n = (i + 1) % progs.size();
                    LocalDate nextDate = n == 0 ? date.plusDays(1) : date;
                    LocalDateTime nextStart = nextDate.atTime(LocalTime.parse(progs.get(n).getString("start")));
                    out.put("now", programme(progs.get(i), start));
                    out.put("next", programme(progs.get(n), nextStart));
                    return out;
                }
            }
        }
        return out;
    }

    private static JSONObject programme(JSONObject p, LocalDateTime start) throws JSONException {
        return new JSONObject().put("title", p.optString("title")).put("description", p.optString("description"))
                .put("start", STAMP.format(start))
                .put("end", STAMP.format(start.plusMinutes(p.getInt("duration"))));
    }

    // ---------------------------------------------------------------- plumbing

    private File dataFile(String name) {
        return new File(dataDir, name);
    }

    /** A data file as text, with "{base}" replaced by this server's base URL. */
    private String readData(String name) throws IOException {
        byte[] raw = Files.readAllBytes(dataFile(name).toPath());
        return new String(raw, StandardCharsets.UTF_8).replace("{base}", baseUrl());
    }

    private static boolean isSafe(String name) {
        return name != null && name.matches("[A-Za-z0-9_\\-][A-Za-z0-9_.\\-]*") && !name.contains("..");
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        File f = dataFile("files/" + name);
        if (!isSafe(name) || !f.isFile()) {
            send(ex, 404, "", "application/json; charset=utf-8");
            return;
        }
        String type = name.endsWith(".srt") ? "text/plain; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(ex, 200, Files.readAllBytes(f.toPath()), type);
    }

    private static void send(HttpExchange ex, int status, String body, String type) throws IOException {
        send(ex, status, body.getBytes(StandardCharsets.UTF_8), type);
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Length 0 means chunked to HttpServer, so an empty body is announced with -1.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** The request body as a JSON object; empty gives {}. */
    private static JSONObject readBody(HttpExchange ex) throws IOException, JSONException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
        }
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!k.isEmpty() && !out.containsKey(k)) {
                out.put(k, v);
            }
        }
        return out;
    }
}
