/*
 * Every request goes through handle. A GET for a PNG under /img is served from the image folder.
 * Any path under /v1 has that prefix cut and is passed to answer while holding the object's lock,
 * the same lock the getters take, because crash reports, notes and the id counter change there.
 * answer wraps what it finds in the status/message/data envelope, or returns null, which handle
 * turns into a 404 error object. A RuntimeException, such as from malformed JSON or a bad number
 * in the path, becomes a 400 error. Podcast and layout data is deep-copied before absolute
 * rewrites its image paths, so the loaded file data stays unchanged between requests.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import ir.huri.jcal.JalaliCalendar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

/**
 * A stand-in for the app's REST backend, which can't be had: it serves only the endpoints that
 * the app's jobs call, on 127.0.0.1, from its own data file (stubs/standin/data.json, or the path
 * in the system property standin.data) and the PNGs in the img folder next to it. Replies are
 * computed per request: today's date, date conversion, the update answer, unread messages, lives
 * split by their stop time (kept in the file as minutes from the server's start) and paged five at
 * a time. Crash reports, notes and favourites posted are kept in memory only. Posting to
 * /usernotes/update/{id} creates the entry when the id is unknown, and deleting an unknown id
 * still succeeds.
 */
public class StandInServer {
    private static final int PAGE_SIZE = 5;
    private static final Pattern CONVERT = Pattern.compile("/convert/day/(\\d+)/month/(\\d+)/type/2/([123])");

    private final HttpServer server;
    private final JsonObject data;
    private final Path imgDir;
    private final long startMillis = System.currentTimeMillis();
    private final List<JsonObject> crashReports = new ArrayList<>();
    private final Map<String, JsonObject> userNotes = new TreeMap<>();
    private int lastId;

    private StandInServer(int port, SSLContext tls) throws IOException {
        Path dataFile = Paths.get(System.getProperty("standin.data", "stubs/standin/data.json"));
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        imgDir = dataFile.toAbsolutePath().getParent().resolve("img");
        if (tls == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } else {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls));
        }
        server.createContext("/", this::handle);
    }

    /** Starts a server on the given port; 0 takes any free port. */
    public static StandInServer start(int port) throws IOException {
        return start(port, null);
    }

    /** The same over TLS with the given context (the tests' certificate). */
    public static StandInServer start(int port, SSLContext tls) throws IOException {
        StandInServer standIn = new StandInServer(port, tls);
        standIn.server.start();
        return standIn;
    }

    /** The value for the app's system property rozbarg.server. */
    public String getUrl() {
        return getBase() + "/v1";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<JsonObject> getCrashReports() {
        return new ArrayList<>(crashReports);
    }

    /** Notes (type "1") and favourites (type "2") stored, each with its "id". */
    public synchronized List<JsonObject> getUserNotes() {
        return new ArrayList<>(userNotes.values());
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(standIn.getUrl());
    }

    private String getBase() {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("GET") && path.matches("/img/[A-Za-z0-9_-]+\\.png")
                    && Files.isRegularFile(imgDir.resolve(path.substring(5)))) {
                send(exchange, 200, "image/png", Files.readAllBytes(imgDir.resolve(path.substring(5))));
                return;
            }
            JsonElement reply = null;
            if (path.startsWith("/v1/")) {
                synchronized (this) {
                    reply = answer(exchange.getRequestMethod(), path.substring(3),
                            exchange.getRequestURI().getQuery(), readBody(exchange));
                }
            }
            if (reply == null) {
                sendJson(exchange, 404, error("not found"));
            } else {
                sendJson(exchange, 200, reply);
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, error("bad request"));
        } finally {
            exchange.close();
        }
    }

    /** The whole reply for one API request, or null when nothing answers it. */
    private JsonElement answer(String method, String path, String query, String body) {
        if (method.equals("POST")) {
            JsonObject posted = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
            if (path.equals("/crash_reports")) {
                posted.addProperty("id", String.valueOf(++lastId));
                crashReports.add(posted);
                return envelope(idObject(posted));
            }
            if (path.equals("/usernotes") || path.startsWith("/usernotes/update/")) {
                String id = path.equals("/usernotes") ? String.valueOf(++lastId) : path.substring(18);
                posted.addProperty("id", id);
                userNotes.put(id, posted);
                return envelope(idObject(posted));
            }
            return null;
        }
        if (!method.equals("GET")) {
            return null;
        }
        Matcher convert = CONVERT.matcher(path);
        if (convert.matches()) {
            int day = Integer.parseInt(convert.group(1));
            int month = Integer.parseInt(convert.group(2));
            LocalDate now = LocalDate.now();
            LocalDate date;
            if (convert.group(3).equals("3")) {
                date = LocalDate.from(HijrahDate.of(HijrahDate.now().get(ChronoField.YEAR), month, day));
            } else if (convert.group(3).equals("2")) {
                date = LocalDate.of(now.getYear(), month, day);
            } else {
                date = LocalDate.from(new JalaliCalendar(new JalaliCalendar(now).getYear(), month, day).toGregorian().toZonedDateTime());
            }
            return envelope(dates(date));
        }
        if (path.startsWith("/usernotes/delete/")) {
            JsonObject deleted = new JsonObject();
            deleted.addProperty("id", path.substring(18));
            userNotes.remove(path.substring(18));
            return envelope(deleted);
        }
        switch (path) {
            case "/day/today":
                return envelope(dates(LocalDate.now()));
            case "/calendar":
                return envelope(data.get("calendar"));
            case "/events/cached":
                return envelope(events());
            case "/inbox/new":
                return envelope(unread());
            case "/request_project":
                JsonObject link = new JsonObject();
                link.addProperty("link", data.get("producer_link").getAsString());
                return envelope(link);
            case "/lives":
            case "/lives/old":
                return lives(path, query);
            case "/podcasts/index3":
                return envelope(absolute(data.get("podcasts").deepCopy()));
            case "/layouts":
                return envelope(absolute(data.get("layouts").deepCopy()));
            case "/usernotes/1":
            case "/usernotes/2":
                JsonArray stored = new JsonArray();
                for (JsonObject note : userNotes.values()) {
                    if (note.has("type") && note.get("type").getAsString().equals(path.substring(11))) {
                        stored.add(note);
                    }
                }
                return envelope(stored);
        }
        if (path.startsWith("/update/")) {
            int asked = Integer.parseInt(path.substring(8));
            JsonObject update = data.getAsJsonObject("update");
            JsonObject answer = new JsonObject();
            answer.addProperty("has_update", update.get("latest").getAsInt() > asked);
            answer.addProperty("force", update.get("minimum").getAsInt() > asked);
            answer.addProperty("version", update.get("latest").getAsInt());
            return envelope(answer);
        }
        return null;
    }

    /** The data file's events, each dated in the current shamsi year. */
    private JsonArray events() {
        int year = new JalaliCalendar().getYear();
        JsonArray events = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("events")) {
            JsonObject source = element.getAsJsonObject();
            JsonObject event = new JsonObject();
            event.addProperty("id", source.get("id").getAsString());
            event.addProperty("title", source.get("title").getAsString());
            JsonObject date = new JsonObject();
            date.addProperty("shamsi", year + "/" + source.get("month").getAsInt() + "/" + source.get("day").getAsInt());
            event.add("date", date);
            event.addProperty("holiday", source.get("holiday").getAsInt());
            events.add(event);
        }
        return events;
    }

    private JsonArray unread() {
        JsonArray messages = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("inbox")) {
            JsonObject message = element.getAsJsonObject().deepCopy();
            if (!message.remove("read").getAsBoolean()) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Upcoming and playing lives (/lives, by start time) or ended ones (/lives/old, last ended
     * first), one page of them, with a next link while a later page exists.
     */
    private JsonObject lives(String path, String query) {
        boolean old = path.endsWith("/old");
        int page = 1;
        if (query != null && query.matches("page=\\d+")) {
            page = Integer.parseInt(query.substring(5));
        }
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> lives = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("lives")) {
            JsonObject live = element.getAsJsonObject().deepCopy();
            long start = startMillis / 1000 + live.remove("start_minutes").getAsLong() * 60;
            long stop = startMillis / 1000 + live.remove("stop_minutes").getAsLong() * 60;
            if ((stop <= now) == old) {
                live.addProperty("start_date_timestamp", start);
                live.addProperty("stop_date_timestamp", stop);
                lives.add(live);
            }
        }
        lives.sort((a, b) -> old
                ? Long.compare(b.get("stop_date_timestamp").getAsLong(), a.get("stop_date_timestamp").getAsLong())
                : Long.compare(a.get("start_date_timestamp").getAsLong(), b.get("start_date_timestamp").getAsLong()));
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(lives.size(), page * PAGE_SIZE); i++) {
            pageItems.add(lives.get(i));
        }
        JsonObject links = new JsonObject();
        if (page * PAGE_SIZE < lives.size()) {
            links.addProperty("next", getUrl() + path + "?page=" + (page + 1));
        }
        JsonObject pagination = new JsonObject();
        pagination.add("links", links);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject reply = envelope(absolute(pageItems));
        reply.add("meta", meta);
        return reply;
    }

    /** The given day in the three calendars, as unpadded y/m/d. */
    private static JsonObject dates(LocalDate date) {
        JalaliCalendar shamsi = new JalaliCalendar(date);
        HijrahDate ghamari = HijrahDate.from(date);
        JsonObject dates = new JsonObject();
        dates.addProperty("shamsi", shamsi.getYear() + "/" + shamsi.getMonth() + "/" + shamsi.getDay());
        dates.addProperty("miladi", date.getYear() + "/" + date.getMonthValue() + "/" + date.getDayOfMonth());
        dates.addProperty("ghamari", ghamari.get(ChronoField.YEAR) + "/" + ghamari.get(ChronoField.MONTH_OF_YEAR)
                + "/" + ghamari.get(ChronoField.DAY_OF_MONTH));
        return dates;
    }

    /** Makes every "/img/..." string in the element an address on this server, in place. */
    private JsonElement absolute(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absolute(array.get(i)));
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue()));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("/img/")) {
            return new JsonPrimitive(getBase() + element.getAsString());
        }
        return element;
    }

    private static JsonObject idObject(JsonObject stored) {
        JsonObject id = new JsonObject();
        id.addProperty("id", stored.get("id").getAsString());
        return id;
    }

    private static JsonObject envelope(JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.addProperty("message", "");
        reply.add("data", payload);
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("message", message);
        return reply;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    private static void sendJson(HttpExchange exchange, int code, JsonElement reply) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
