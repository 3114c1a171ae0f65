/*
 * STAND-IN: a small local replacement for the photo-album app's server (its API under
 * /api/v16/studio-user/STUDIO_ID/ and its media host). It implements the endpoints the app calls,
 * as described in the project's server contract, with real state kept in memory and seeded from
 * stubs/server/data.json. It binds 127.0.0.1 only. Stand-in-only paths: /stub/otp, /stub/mode,
 * /stub/touch, /stub/expire, /stub/min-version (see the README's stand-in server section).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final String API = "/api/v16/studio-user/STUDIO_ID/";
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private final Gson gson = new Gson();
    private final SecureRandom secure = new SecureRandom();
    /**
     * Image keys draw on this fixed-seed generator in load order, so one data file gives the same
     * keys on every start. OTPs and tokens come from the secure generator instead.
     */
    private final Random seeded = new Random(42);
    private final int wantedPort;
    private final String dataFile;
    private HttpServer http;
    private ExecutorService pool;
    private String base;

    /** One global watermark: seed data carries SEED (pre-designed albums 1), every later change takes the next value. SEED stands
     *  for a real server's timestamp: it is above the small counts some callers send as last_updated_at
     *  (GalleryCurlActivity sends the album's stored image count). */
    static final int SEED = 1000;
    private int clock = SEED;
    private volatile int forcedStatus;
    private int minAppVersion;
    private JsonObject studio, contact, about;
    private JsonArray countries, eventTypes;
    private Img logo;
    private byte[] wav;

    private final Map<Integer, Img> images = new LinkedHashMap<>();
    private final Map<String, Img> imagesByKey = new HashMap<>();
    private final Map<Integer, Ev> events = new LinkedHashMap<>();
    private final Map<Integer, Alb> albums = new LinkedHashMap<>();
    private final Map<Integer, Pd> preDesigned = new LinkedHashMap<>();
    private final Map<Integer, Device> devices = new LinkedHashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final List<JsonObject> bookings = new ArrayList<>();
    private int nextImageId = 5001, nextClientId = 1, nextUserId = 1, nextBookingId = 1, nextShareId = 1;

    static final class Img { int id, w, h, order, status, created = SEED, updated = SEED, deleted; String key, name, ext = ".jpeg"; byte[] orig, thumb; }
    static final class Alb { int id, eventId, type, created = SEED, updated = SEED, deleted; String name, music, size, sizeType; Img cover; List<Img> pages = new ArrayList<>(); }
    static final class Item { int id, created = SEED, updated = SEED; JsonObject data; }
    static final class Ev {
        int id, passcode, loginRequired, visibility, invitationType, created = SEED, updated = SEED;
        String kind, name, category, randomId, url, invitationName;
        Img cover; List<Alb> albums = new ArrayList<>(); List<Item> durations = new ArrayList<>(), videos = new ArrayList<>();
        List<Img> invitation = new ArrayList<>(); Set<String> devices = new LinkedHashSet<>(); Set<Integer> users = new LinkedHashSet<>();
    }
    static final class Pd { int id, moved, created = SEED, updated = SEED; String name, type, date, eventType, owner; boolean demo; Ev event; List<Img> images = new ArrayList<>(); }
    static final class Device { int clientId; String secret, deviceId, manufacturer, model, androidVersion; }
    static final class User {
        int id, countryId, updated = 1; String name, phone, email, password, randomId, otp, otpPurpose; long otpExpiry;
        boolean verified, resetVerified; byte[] avatar;
    }
    static final class Token { String access, refresh; int userId; long expiry; }

    /** A reply other than 200: 400 carries {error_message}, 304 has no body. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    static final class Req {
        String path; Map<String, String> form = new HashMap<>(); JsonObject json; User user; Token token;
        String p(String key) {
            if (json != null) { JsonElement e = json.get(key); return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }
            return form.get(key);
        }
        String need(String key) {
            String v = p(key);
            if (v == null || v.trim().isEmpty()) throw new Fail(400, "The " + key.replace('_', ' ') + " field is required.");
            return v.trim();
        }
        int needInt(String key) {
            try { return Integer.parseInt(need(key)); } catch (NumberFormatException e) { throw new Fail(400, "The " + key.replace('_', ' ') + " must be a number."); }
        }
        int since() {
            String v = p("last_updated_at");
            try { return v == null || v.isEmpty() ? 0 : (int) Long.parseLong(v.trim()); } catch (NumberFormatException e) { throw new Fail(400, "The last updated at must be a number."); }
        }
    }

    public StandInServer(int port) { this(port, DEFAULT_DATA); }

    public StandInServer(int port, String dataFile) { this.wantedPort = port; this.dataFile = dataFile; }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = new StandInServer(port, args.length > 1 ? args[1] : DEFAULT_DATA).start();
        System.out.println("[stand-in] serving " + server.getApiUrl() + " and " + server.getMediaUrl());
    }

    public synchronized StandInServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        load(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    public int getPort() { return http.getAddress().getPort(); }
    /** http://127.0.0.1:PORT: the value for -Dpellevia.server. */
    public String getBaseUrl() { return base; }
    public String getApiUrl() { return base + API; }
    /** http://127.0.0.1:PORT/media/: the value for -Dpellevia.media. */
    public String getMediaUrl() { return base + "/media/"; }
    /** The last OTP sent to the user with this phone number or email, or null. */
    public synchronized String otpFor(String username) { User u = findUser(username); return u == null ? null : u.otp; }
    /** A fresh access token for this user, as a login gives it (for runs that start logged in), or null. */
    public synchronized String tokenFor(String username) { User u = findUser(username); return u == null ? null : loginResult(u).getAsJsonObject("data").get("access_token").getAsString(); }
    /** The stored status of an image of a pre-designed album (0 waiting, 1 selected, 2 rejected), or -1. */
    public synchronized int imageStatus(int imageId) { Img i = images.get(imageId); return i == null ? -1 : i.status; }
    /** 426 or 503 makes every API call answer with that status; 0 switches it off. */
    public void setForcedStatus(int status) { forcedStatus = status; }
    /** app-update-status answers 1 (update available) for app versions below this one. */
    public void setMinAppVersion(int version) { minAppVersion = version; }

    /** Puts a pre-designed album back to its seed state: every image waiting (0), not moved, unchanged since 1 (tests). */
    public synchronized void resetPreDesigned(int albumId) {
        Pd pd = preDesigned.get(albumId);
        pd.moved = 0;
        for (Img i : pd.images) { i.status = 0; i.created = i.updated = 1; }
        pd.created = pd.updated = 1;
    }

    // ------------------------------------------------------------------ seed data

    private void load(String text) {
        JsonObject d = JsonParser.parseString(text).getAsJsonObject();
        studio = d.getAsJsonObject("studio");
        contact = d.getAsJsonObject("contact");
        about = d.getAsJsonObject("about");
        countries = d.getAsJsonArray("countries");
        eventTypes = d.getAsJsonArray("event_types");
        minAppVersion = d.has("min_app_version") ? d.get("min_app_version").getAsInt() : 0;
        logo = newImage(studio.get("name").getAsString() + " logo", 160, 160, 0, ".png");
        wav = makeWav();
        for (JsonElement ue : d.getAsJsonArray("users")) {
            JsonObject j = ue.getAsJsonObject();
            User u = newUser(s(j, "name"), s(j, "phone_number"), s(j, "email"), j.get("country_code_id").getAsInt());
            u.password = s(j, "password");
            u.verified = true;
        }
        for (JsonElement ee : d.getAsJsonArray("events")) {
            JsonObject j = ee.getAsJsonObject();
            Ev e = new Ev();
            e.id = j.get("id").getAsInt();
            e.kind = s(j, "kind");
            e.name = s(j, "name");
            e.category = s(j, "category");
            e.randomId = s(j, "random_id");
            e.url = s(j, "url");
            e.passcode = i(j, "passcode");
            e.loginRequired = i(j, "login_required");
            e.visibility = i(j, "visibility_count");
            e.cover = newImage(e.name + " cover", 320, 214, 0, ".jpeg");
            for (JsonElement ae : j.getAsJsonArray("albums")) {
                JsonObject a = ae.getAsJsonObject();
                Alb al = new Alb();
                al.id = a.get("id").getAsInt();
                al.eventId = e.id;
                al.name = s(a, "name");
                al.type = i(a, "type");
                al.music = s(a, "music");
                al.size = s(a, "size");
                al.sizeType = s(a, "size_type");
                int[] wh = scaled(al.size);
                // "pages" sheets numbered from 1, as the viewers and their thumbnail slider read them; sheet 1 is the
                // cover sheet, and its right page (the front cover) is the album's cover
                for (int p = 1; p <= i(a, "pages"); p++) addSheet(al, wh[0], wh[1]);
                al.cover = al.pages.get(1);
                e.albums.add(al);
                albums.put(al.id, al);
            }
            if (j.has("durations")) {
                for (JsonElement de : j.getAsJsonArray("durations")) {
                    JsonObject dj = de.getAsJsonObject().deepCopy();
                    JsonObject loc = studio.getAsJsonObject("address").deepCopy();
                    dj.add("location", arr(loc));
                    e.durations.add(item(dj.get("id").getAsInt(), dj));
                }
            }
            for (JsonElement ve : j.getAsJsonArray("videos")) e.videos.add(item(ve.getAsJsonObject().get("id").getAsInt(), ve.getAsJsonObject().deepCopy()));
            if (j.has("invitation")) {
                JsonObject inv = j.getAsJsonObject("invitation");
                e.invitationName = s(inv, "name");
                e.invitationType = i(inv, "type");
                for (int p = 1; p <= i(inv, "pages"); p++) e.invitation.add(newImage(e.invitationName + " " + p, 214, 320, p, ".jpeg"));
            } else {
                e.invitationName = "";
            }
            if (j.has("owners")) {
                for (JsonElement oe : j.getAsJsonArray("owners")) {
                    User u = findUser(oe.getAsString());
                    if (u != null) e.users.add(u.id);
                }
            }
            events.put(e.id, e);
        }
        for (JsonElement pe : d.getAsJsonArray("pre_designed")) {
            JsonObject j = pe.getAsJsonObject();
            Pd pd = new Pd();
            pd.id = j.get("id").getAsInt();
            pd.name = s(j, "name");
            pd.type = s(j, "type");
            pd.date = s(j, "date");
            pd.eventType = s(j, "event_type");
            pd.event = events.get(j.get("event").getAsInt());
            pd.owner = j.has("owner") ? s(j, "owner") : null;
            pd.demo = j.has("demo") && j.get("demo").getAsBoolean();
            pd.moved = i(j, "moved");
            for (int p = 1; p <= i(j, "images"); p++) pd.images.add(newImage(pd.name + " " + p, 240, 240, p, ".jpeg"));
            // a pre-designed album's first full fetch carries last_updated_at 1: the app stores the album's stamp only then
            for (Img im : pd.images) im.created = im.updated = 1;
            pd.created = pd.updated = 1;
            preDesigned.put(pd.id, pd);
        }
    }

    private static String s(JsonObject j, String k) { return j.has(k) && !j.get(k).isJsonNull() ? j.get(k).getAsString() : ""; }
    private static int i(JsonObject j, String k) { return j.has(k) ? j.get(k).getAsInt() : 0; }
    private static Item item(int id, JsonObject data) { Item it = new Item(); it.id = id; it.data = data; return it; }

    /** Album sizes such as "1200x800" give the aspect of the generated pages (at most 320 px). */
    private static int[] scaled(String size) {
        try {
            String[] p = size.toLowerCase().split("x");
            double w = Double.parseDouble(p[0]), h = Double.parseDouble(p[1]), f = 320 / Math.max(w, h);
            return new int[]{(int) Math.max(16, w * f), (int) Math.max(16, h * f)};
        } catch (RuntimeException e) {
            return new int[]{320, 214};
        }
    }

    /** One sheet of an album as the viewers read it: two images of one list order, the left page named "a..." (on
     *  the cover sheet the back cover) and the right page named otherwise (the front cover). The left page is made
     *  first, so its lower id puts it first among the order's rows. */
    private void addSheet(Alb al, int w, int h) {
        int order = al.pages.size() / 2 + 1;
        al.pages.add(newImage("a" + order + " " + al.name, w, h, order, ".jpeg"));
        al.pages.add(newImage("b" + order + " " + al.name, w, h, order, ".jpeg"));
    }

    private Img newImage(String name, int w, int h, int order, String ext) {
        Img img = new Img();
        img.id = nextImageId++;
        // The key is the id plus a base-36 draw from 1000 to 46999, two or three characters long.
        // A draw of 0 gives 1000, which is "rs", so image 5001 would be im5001krs. media() finds
        // the image again by this key, the part of the file name before its first dot.
        img.key = "im" + img.id + "k" + Integer.toString(1000 + seeded.nextInt(46000), 36);
        img.name = name;
        img.w = w;
        img.h = h;
        img.order = order;
        img.ext = ext;
        img.created = img.updated = clock;
        img.orig = picture(w, h, img.id, ext.equals(".png") ? "png" : "jpeg");
        img.thumb = picture(Math.max(8, w / 4), Math.max(8, h / 4), img.id, "jpeg");
        images.put(img.id, img);
        imagesByKey.put(img.key, img);
        return img;
    }

    /** A small real picture (bands of colour, no fonts needed) that BitmapFactory decodes. */
    private static byte[] picture(int w, int h, int seed, String format) {
        // Headless mode lets AWT draw into a BufferedImage on a machine with no display.
        System.setProperty("java.awt.headless", "true");
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        // Pictures are drawn here instead of stored, and the hue steps 0.137 per id: image 5001
        // gets 5001 × 0.137 = 685.137, a hue of about 0.137, and its bands take the opposite hue.
        // Neighbouring ids therefore look different. A thumbnail is the same drawing at a quarter
        // of the size, at least 8 px each way.
        float hue = (seed * 0.137f) % 1f;
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.9f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor((hue + 0.5f) % 1f, 0.6f, 0.6f));
        for (int k = 0; k < 5; k++) g.fillRect(0, h * (2 * k + 1) / 10, w, Math.max(1, h / 20));
        g.fillOval(w / 3, h / 3, w / 3, h / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(bi, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Half a second of a 440 Hz tone, 8 kHz mono 8-bit PCM WAV. */
    private static byte[] makeWav() {
        int n = 4000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The RIFF size 36 + n counts the file after its first 8 bytes: 4 for WAVE, 24 for the fmt
        // chunk and 8 + n for the data chunk. The fmt fields are PCM format 1, one channel, 8000
        // samples and 8000 bytes per second, block size 1 and 8 bits.
        writeAscii(out, "RIFF"); le(out, 36 + n, 4); writeAscii(out, "WAVEfmt "); le(out, 16, 4); le(out, 1, 2); le(out, 1, 2);
        le(out, 8000, 4); le(out, 8000, 4); le(out, 1, 2); le(out, 8, 2); writeAscii(out, "data"); le(out, n, 4);
        // 8-bit WAV samples are unsigned around 128, so this sine swings between 68 and 188.
        for (int k = 0; k < n; k++) out.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * k / 8000.0)));
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) { out.write(s.getBytes(StandardCharsets.US_ASCII), 0, s.length()); }
    private static void le(ByteArrayOutputStream out, int v, int bytes) { for (int k = 0; k < bytes; k++) out.write((v >> (8 * k)) & 0xff); }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        String type = "application/json";
        try {
            byte[] in = readAll(ex.getRequestBody());
            synchronized (this) {
                if (path.startsWith(API)) {
                    // Unlike a server that answers each call on its merits, this switch (set by
                    // setForcedStatus or /stub/mode) makes every API path reply 426 or 503 with a
                    // fixed message. The reply comes before the method check and before request()
                    // parses the body or looks at the token, which is how a test reaches the app's
                    // update and maintenance screens.
                    if (forcedStatus != 0) throw new Fail(forcedStatus, forcedStatus == 426 ? "Please update the app." : "The server is under maintenance.");
                    if (!"POST".equals(ex.getRequestMethod())) throw new Fail(405, "Use POST.");
                    body = gson.toJson(api(request(ex, path.substring(API.length()), in))).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/stub/")) {
                    body = gson.toJson(stub(path, query(ex.getRequestURI().getRawQuery()))).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/media/") || path.startsWith("/storage/")) {
                    Object[] media = media(path);
                    type = (String) media[0];
                    body = (byte[]) media[1];
                } else {
                    throw new Fail(404, "Not found: " + path);
                }
            }
        } catch (Fail f) {
            status = f.status;
            body = f.getMessage() == null ? new byte[0] : gson.toJson(o("error_message", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = gson.toJson(o("error_message", "Server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[stand-in] " + ex.getRequestMethod() + " " + path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        if (status == 304 || body.length == 0) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new Fail(400, "Bad form encoding.");
            }
        }
        return m;
    }

    private Req request(HttpExchange ex, String path, byte[] in) {
        Req r = new Req();
        r.path = path;
        // The body itself tells JSON from form data (a form body never starts with "{"), so a
        // Content-Type header set by the app's interceptor does not matter.
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(in, StandardCharsets.UTF_8);
        if (text.trim().startsWith("{") || (text.trim().isEmpty() && ct != null && ct.toLowerCase().contains("json"))) {
            try {
                r.json = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "The body is not a JSON object.");
            }
        } else {
            r.form = query(text);
        }
        System.out.println("[stand-in]   body " + (r.json != null ? r.json : r.form));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            Token t = accessTokens.get(auth.substring(7).trim());
            if (t != null && t.expiry > System.currentTimeMillis()) { r.user = userById(t.userId); r.token = t; }
        }
        return r;
    }

    /** Logged-in endpoints: an unknown, expired or revoked token (guests' "test" included) gets 401. */
    private static User needUser(Req r) {
        if (r.user == null) throw new Fail(401, "Unauthenticated.");
        return r.user;
    }

    private JsonObject api(Req r) {
        switch (r.path) {
            case "app-register": return appRegister(r);
            // The minimum comes from the data file's min_app_version, or from setMinAppVersion or
            // /stub/min-version later. With a minimum of 20, app_version 19 answers 1 and 20
            // answers 0. A non-numeric app_version gets a 400 from needInt.
            case "app-update-status": return o("app_update_status", r.needInt("app_version") < minAppVersion ? 1 : 0);
            case "country-codes": return o("data", o("countries", countries));
            case "contact-us": return o("action", 1, "status", "success", "last_updated_at", 1, "detail", contact);
            case "about-us": return o("about", about);
            case "event-types": return o("data", o("event_types", eventTypes), "error_message", "", "success_message", "Event types", "last_updated_at", 1);
            case "register": return register(r);
            case "login-with-otp": return loginWithOtp(r);
            case "otp": return r.p("grant_type") != null ? otpGrant(r) : otpVerify(r);
            case "resend-otp": return resendOtp(r);
            case "login": return login(r);
            case "forget-password": return forgetPassword(r);
            case "set-password": return setPassword(r);
            case "refresh-token": return refreshToken(r);
            case "logout": return logout(r);
            case "reset-password": return resetPassword(r);
            case "users/show": return profile(needUser(r));
            case "users/edit": return editProfile(r);
            case "pellevia-events/demo": return o("data", o("pellevia_events", eventList(e -> e.kind.equals("demo"))));
            case "pellevia-events/add": return addEvent(r);
            case "pellevia-events": { User u = needUser(r); return o("data", o("pellevia_events", eventList(e -> e.users.contains(u.id)))); }
            case "pellevia-events/exist": return bindEvents(r);
            case "device/events": { String dev = r.need("device_id"); return o("data", o("pellevia_events", eventList(e -> e.devices.contains(dev)))); }
            case "pellevia-events/index": return eventIndex(r);
            case "pellevia-events/update": return eventUpdate(r);
            case "pellevia-events/book/store": return book(r);
            case "pellevia-events/show": return bookedEvents(r);
            case "studio-album/show": return o("data", eventList(e -> e.kind.equals("gallery")));
            case "albums/update": return albumUpdate(r);
            case "albums/image": return imageUrls(r);
            case "albums/pre-designed": return preDesignedList(needUser(r), r.since(), false);
            case "albums/predesigned-demo": return preDesignedList(null, 0, true);
            case "albums/pre-designed/edit": return editPreDesigned(r, false);
            case "albums/confirm": return editPreDesigned(r, true);
            case "albums": case "albums/show": return userAlbums(needUser(r));
            default: throw new Fail(404, "Unknown endpoint " + r.path);
        }
    }

    // ------------------------------------------------------------------ devices and accounts

    private JsonObject appRegister(Req r) {
        // A device without an id (the app sends "" when it cannot read one) is served too: the app
        // re-sends this request at once on a 400, three requests in all, then stays on its screen.
        String deviceId = r.p("device_id") == null ? "" : r.p("device_id").trim();
        Device d = null;
        for (Device x : devices.values()) if (!deviceId.isEmpty() && x.deviceId.equals(deviceId)) d = x;
        if (d == null) {
            d = new Device();
            d.clientId = nextClientId++;
            d.deviceId = deviceId;
            d.secret = randomToken(40);
            devices.put(d.clientId, d);
        }
        d.manufacturer = r.p("device_manufacturer");
        d.model = r.p("device_model_name");
        d.androidVersion = r.p("android_version");
        return o("data", o("client_id", d.clientId, "client_secret", d.secret));
    }

    /** client_id must come from app-register; where a client_secret is sent it must match. */
    private Device client(Req r, boolean secret) {
        Device d;
        try {
            d = devices.get(Integer.parseInt(r.need("client_id")));
        } catch (NumberFormatException e) {
            d = null;
        }
        if (d == null || (secret && !d.secret.equals(r.need("client_secret")))) throw new Fail(400, "The client is not registered.");
        return d;
    }

    private User userById(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    /** A username is a phone number (its last 10 digits are compared) or an email address. */
    private User findUser(String username) {
        if (username == null) return null;
        String name = username.trim();
        String digits = name.replaceAll("[^0-9]", "");
        for (User u : users) {
            if (!name.contains("@") && digits.length() >= 10 && u.phone.equals(digits.substring(digits.length() - 10))) return u;
            if (name.contains("@") && u.email != null && u.email.equalsIgnoreCase(name)) return u;
        }
        return null;
    }

    private User needKnownUser(Req r) {
        User u = findUser(r.need("username"));
        if (u == null) throw new Fail(400, "No account found for " + r.p("username") + ".");
        return u;
    }

    private User newUser(String name, String phone, String email, int countryId) {
        User u = new User();
        u.id = nextUserId++;
        u.name = name;
        u.phone = phone;
        u.email = email == null ? "" : email;
        u.countryId = countryId;
        u.updated = clock;
        users.add(u);
        return u;
    }

    private static String phone10(String raw) {
        String digits = raw.replaceAll("[^0-9]", "");
        if (digits.length() < 10) throw new Fail(400, "The phone number must have 10 digits.");
        return digits.substring(digits.length() - 10);
    }

    private void checkCountry(int id) {
        for (JsonElement c : countries) if (id != 0 && c.getAsJsonObject().get("id").getAsInt() == id) return;
        throw new Fail(400, "Please select a country.");
    }

    /** Creates the user on first sight, or fills in a pending (not yet verified) one. */
    private User pendingUser(Req r, String phone) {
        String name = r.need("name");
        String email = r.p("email") == null ? "" : r.p("email").trim();
        int country = r.needInt("country_code_id");
        checkCountry(country);
        if (email.isEmpty() && country != 108) throw new Fail(400, "The email field is required.");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "The email must be a valid email address.");
        User byEmail = email.isEmpty() ? null : findUser(email);
        User u = findUser(phone);
        if (byEmail != null && byEmail != u) throw new Fail(400, "The email has already been taken.");
        if (u == null) u = newUser(name, phone, email, country);
        if (!u.verified) {
            u.name = name;
            u.email = email;
            u.countryId = country;
            u.updated = ++clock;
        }
        return u;
    }

    private void sendOtp(User u, String purpose, String signature) {
        u.otp = String.format("%06d", secure.nextInt(1000000));
        u.otpPurpose = purpose;
        u.otpExpiry = System.currentTimeMillis() + 10 * 60 * 1000L;
        System.out.println("[stand-in] SMS to " + u.phone + " (" + purpose + "): <#> " + u.otp + " is your verification code. "
                + (signature == null ? "" : signature));
    }

    private void checkOtp(User u, String otp) {
        if (u.otp == null || u.otpExpiry < System.currentTimeMillis()) throw new Fail(400, "The OTP has expired. Please request a new one.");
        if (!u.otp.equals(otp == null ? "" : otp.trim())) throw new Fail(400, "The OTP is incorrect.");
        u.otp = null;
    }

    private JsonObject reg(User u, String message) {
        u.randomId = randomToken(24);
        return o("user_random_id", u.randomId, "success_message", message, "error_message", "");
    }

    private JsonObject register(Req r) {
        client(r, false);
        String phone = phone10(r.need("phone_number"));
        User existing = findUser(phone);
        if (existing != null && existing.verified) throw new Fail(400, "The phone number has already been taken.");
        User u = pendingUser(r, phone);
        if (!"1".equals(r.p("true_caller_sms"))) sendOtp(u, "register", r.p("otp_signature"));
        return reg(u, "An OTP has been sent to your phone number.");
    }

    private JsonObject loginWithOtp(Req r) {
        if ("1".equals(r.p("true_caller_sms"))) {
            client(r, true);
            String phone = phone10(r.need("username"));
            User u = findUser(phone);
            if (u == null || !u.verified) u = pendingUser(r, phone);
            return reg(u, "Verified by the caller-id service.");
        }
        client(r, false);
        User u = needKnownUser(r);
        sendOtp(u, "login", r.p("otp_signature"));
        return reg(u, "An OTP has been sent to your phone number.");
    }

    private JsonObject otpGrant(Req r) {
        client(r, true);
        if (!"password".equals(r.p("grant_type"))) throw new Fail(400, "Unsupported grant type.");
        User u = needKnownUser(r);
        if (u.randomId == null || !u.randomId.equals(r.p("password"))) throw new Fail(400, "The login request is not valid. Please try again.");
        if (!"1".equals(r.p("true_caller_sms"))) checkOtp(u, r.p("otp"));
        u.randomId = null;
        if (!u.verified) { u.verified = true; u.updated = ++clock; }
        return loginResult(u);
    }

    private JsonObject otpVerify(Req r) {
        client(r, false);
        User u = needKnownUser(r);
        checkOtp(u, r.need("otp"));
        u.resetVerified = true;
        return o("success_message", "The OTP is verified.", "error_message", "");
    }

    private JsonObject resendOtp(Req r) {
        client(r, false);
        User u = needKnownUser(r);
        if (u.otpPurpose == null) throw new Fail(400, "No OTP was requested for this account.");
        sendOtp(u, u.otpPurpose, null);
        return o("success_message", "The OTP has been sent again.");
    }

    private JsonObject login(Req r) {
        client(r, true);
        User u = findUser(r.need("username"));
        if (u == null || !u.verified || u.password == null || !u.password.equals(r.need("password")))
            throw new Fail(400, "The username or password is incorrect.");
        return loginResult(u);
    }

    private JsonObject forgetPassword(Req r) {
        client(r, false);
        User u = needKnownUser(r);
        if (!u.verified) throw new Fail(400, "No account found for " + r.p("username") + ".");
        u.resetVerified = false;
        sendOtp(u, "reset", null);
        return o("data", o("username", u.phone), "status_message", "An OTP has been sent to your phone number.", "error_message", "");
    }

    private JsonObject setPassword(Req r) {
        client(r, false);
        User u = needKnownUser(r);
        if (!u.resetVerified) throw new Fail(400, "Please verify the OTP first.");
        u.password = checkedPassword(r.need("password"));
        u.resetVerified = false;
        u.updated = ++clock;
        return o("error_message", "");
    }

    private JsonObject resetPassword(Req r) {
        User u = needUser(r);
        if (u.password == null || !u.password.equals(r.need("old_password"))) throw new Fail(400, "The old password is incorrect.");
        u.password = checkedPassword(r.need("new_password"));
        u.updated = ++clock;
        return o("error_message", "");
    }

    private static String checkedPassword(String p) {
        if (p.length() < 6) throw new Fail(400, "The password must be at least 6 characters.");
        return p;
    }

    private JsonObject loginResult(User u) {
        Token t = new Token();
        t.access = randomToken(48);
        t.refresh = randomToken(48);
        t.userId = u.id;
        t.expiry = System.currentTimeMillis() + 86400 * 1000L;
        accessTokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        return o("data", o("access_token", t.access, "expires_in", 86400, "refresh_token", t.refresh, "token_type", "Bearer",
                "pre_designed_albums", ownedPreDesigned(u).size(), "completed_albums", completedAlbums(u).size(), "user_name", u.name),
                "error_message", "");
    }

    private JsonObject refreshToken(Req r) {
        client(r, true);
        Token old = refreshTokens.remove(r.need("refresh_token"));
        if (old == null) throw new Fail(401, "The refresh token is invalid.");
        accessTokens.remove(old.access);
        return loginResult(userById(old.userId));
    }

    private JsonObject logout(Req r) {
        needUser(r);
        accessTokens.remove(r.token.access);
        refreshTokens.remove(r.token.refresh);
        return o("success_message", "You have been logged out.");
    }

    private String randomToken(int n) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) b.append(chars.charAt(secure.nextInt(chars.length())));
        return b.toString();
    }

    private JsonObject profile(User u) {
        return o("last_updated_at", u.updated, "user", o("name", u.name, "email", u.email, "phone_number", u.phone,
                "completed_albums", completedAlbums(u).size(), "pre_designed_albums", ownedPreDesigned(u).size(),
                "profile_image", base + "/media/profile/u" + u.id + "v" + u.updated + ".png"));
    }

    private JsonObject editProfile(Req r) {
        User u = needUser(r);
        String name = r.need("name");
        String image = r.p("profile_image_url");
        if (image != null && !image.isEmpty()) {
            int comma = image.indexOf(',');
            if (!image.startsWith("data:image/") || comma < 0) throw new Fail(400, "The profile image must be a data URL.");
            try {
                u.avatar = Base64.getMimeDecoder().decode(image.substring(comma + 1));
            } catch (IllegalArgumentException e) {
                throw new Fail(400, "The profile image is not valid base64.");
            }
        }
        u.name = name;
        u.updated = ++clock;
        return profile(u);
    }

    // ------------------------------------------------------------------ events

    private JsonArray eventList(java.util.function.Predicate<Ev> which) {
        JsonArray a = new JsonArray();
        for (Ev e : events.values()) if (which.test(e)) a.add(event(e));
        return a;
    }

    private JsonObject studioJson() {
        return o("id", studio.get("id"), "name", studio.get("name"), "district", studio.get("district"), "random_url", studio.get("random_url"),
                "studio_random_id", studio.get("studio_random_id"), "description", studio.get("description"), "address", studio.get("address"),
                "logo", o("id", logo.id, "image", logo.key, "name", logo.name, "original_size", logo.orig.length, "selected_status", 0, "thumb_size", logo.thumb.length));
    }

    private JsonObject event(Ev e) {
        return o("id", e.id, "name", e.name, "event_category_name", e.category, "last_updated_at", e.updated,
                "login_required", e.loginRequired, "visibility_count", e.visibility, "cover_image", arr(cover(e.cover)), "studio", studioJson(),
                "url_protection", o("passcode", e.passcode, "pellevia_event_random_id", e.randomId == null ? "" : e.randomId, "url", e.url == null ? "" : e.url));
    }

    private static JsonObject cover(Img i) {
        return o("id", i.id, "image", i.key, "name", i.name, "original_size", i.orig.length, "selected_status", i.status, "thumb_size", i.thumb.length);
    }

    private static JsonObject img(Img i) {
        JsonObject j = cover(i);
        j.addProperty("image_order", i.order);
        return j;
    }

    private static JsonObject delta(int id, int status, JsonElement data) { return o("id", id, "update_status", status, "data", data); }

    /** 1 = new since the watermark (or a full reply), 2 = changed since it, 0 = unchanged. */
    private static int status(int created, int updated, int since) {
        return since == 0 || created > since ? 1 : updated > since ? 2 : 0;
    }

    private JsonObject addEvent(Req r) {
        String deviceId = r.need("device_id");
        String typed = r.p("pellevia_event_random_id") == null ? "" : r.p("pellevia_event_random_id").trim();
        String shortUrl = r.p("random_url") == null ? "" : r.p("random_url").trim();
        if (typed.isEmpty() && shortUrl.isEmpty()) throw new Fail(400, "The album id is required.");
        for (Ev e : events.values()) {
            if (!e.kind.equals("user")) continue;
            if ((!typed.isEmpty() && typed.equalsIgnoreCase(e.randomId)) || (!shortUrl.isEmpty() && shortUrl.equals(e.url))) {
                e.devices.add(deviceId);
                if (r.user != null) e.users.add(r.user.id);
                return o("data", o("pellevia_event", event(e)));
            }
        }
        throw new Fail(400, "Please check your album id and passcode.");
    }

    private JsonObject bindEvents(Req r) {
        User u = needUser(r);
        String deviceId = r.need("device_id");
        JsonElement ids = r.json == null ? null : r.json.get("event_ids");
        if (ids == null || !ids.isJsonArray()) throw new Fail(400, "The event ids field is required.");
        String first = "";
        for (JsonElement el : ids.getAsJsonArray()) {
            String id = el.isJsonObject() && el.getAsJsonObject().has("id") ? el.getAsJsonObject().get("id").getAsString() : el.getAsString();
            Ev e;
            try { e = events.get(Integer.parseInt(id.trim())); } catch (NumberFormatException x) { e = null; }
            if (e != null && e.devices.contains(deviceId)) {
                e.users.add(u.id);
                if (first.isEmpty()) first = id;
            }
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        return o("share_album", o("id", nextShareId++, "album_id", first, "sharealbumable_id", u.id, "sharealbumable_type", "user", "created_at", now, "updated_at", now));
    }

    private JsonObject eventIndex(Req r) {
        String type = r.p("type") == null ? "" : r.p("type").trim();
        int since = r.since();
        if (r.json != null && type.equals("1")) {
            JsonArray list = new JsonArray();
            JsonElement asked = r.json.get("events");
            if (asked != null && asked.isJsonArray()) {
                for (JsonElement el : asked.getAsJsonArray()) {
                    int id = el.isJsonObject() ? el.getAsJsonObject().get("id").getAsInt() : el.getAsInt();
                    Ev e = events.get(id);
                    if (e == null || !e.kind.equals("user")) {
                        list.add(delta(id, 3, o("name", "", "event_category_name", "", "login_required", 0, "visibility_count", 0, "cover_image", new JsonArray())));
                        continue;
                    }
                    int st = status(e.created, e.updated, since);
                    if (since == 0) st = 2;
                    if (st == 0) continue;
                    int cs = status(e.cover.created, e.cover.updated, since);
                    JsonObject c = o("id", e.cover.id, "image", e.cover.key, "name", e.cover.name, "original_size", e.cover.orig.length,
                            "selected_or_not", e.cover.status, "thumb_size", e.cover.thumb.length);
                    list.add(delta(e.id, st, o("id", e.id, "name", e.name, "event_category_name", e.category, "login_required", e.loginRequired,
                            "visibility_count", e.visibility, "cover_image", cs == 0 ? new JsonArray() : arr(delta(e.cover.id, cs, c)))));
                }
            }
            return o("data", o("pellevia_events", list), "last_updated_at", clock);
        }
        if (type.equals("2") && r.json != null) return o("data", o("pellevia_events", eventList(e -> e.kind.equals("gallery"))));
        if (!type.equals("2")) throw new Fail(400, "The type must be 1 or 2.");
        JsonArray list = new JsonArray();
        for (Ev e : events.values()) {
            if (!e.kind.endsWith("gallery")) continue;
            int st = status(e.created, e.updated, since);
            if (st == 0) continue;
            // a removed category is reported to devices that had it, as the delete entry (3) the gallery sync reads
            if (!e.kind.equals("gallery")) { if (since != 0) list.add(delta(e.id, 3, o("id", e.id, "event_category_name", e.category, "albums", new JsonArray(), "videos", new JsonArray()))); continue; }
            JsonArray as = new JsonArray();
            for (Alb a : e.albums) {
                if (a.deleted != 0) { if (since != 0 && a.deleted > since) as.add(delta(a.id, 3, o("id", a.id))); continue; }
                int ast = status(a.created, a.updated, since);
                if (ast == 0) continue;
                JsonObject c = img(a.cover);
                as.add(delta(a.id, ast, o("id", a.id, "name", a.name, "album_type", a.type, "last_updated_at", a.updated,
                        "album_size", o("size", a.size, "type", a.sizeType), "cover_image", delta(a.cover.id, Math.max(1, status(a.cover.created, a.cover.updated, since)), c))));
            }
            JsonArray vs = new JsonArray();
            for (Item v : e.videos) {
                int vst = status(v.created, v.updated, since);
                if (vst != 0) vs.add(delta(v.id, vst, v.data));
            }
            list.add(delta(e.id, st, o("id", e.id, "event_category_name", e.category, "albums", as, "videos", vs)));
        }
        return o("data", list, "last_updated_at", clock, "error_message", "");
    }

    private JsonObject eventUpdate(Req r) {
        Ev e = events.get(r.needInt("event_id"));
        if (e == null) throw new Fail(400, "The event does not exist.");
        int since = r.since();
        if (since != 0 && e.updated <= since) throw new Fail(304, null);
        int est = status(e.created, e.updated, since);
        JsonArray albumsJson = new JsonArray();
        for (Alb a : e.albums) {
            int st = status(a.created, a.updated, since);
            if (st == 0) continue;
            albumsJson.add(delta(a.id, st, o("id", a.id, "name", a.name, "album_type", a.type, "music", a.music, "last_updated_at", a.updated,
                    "album_size", o("size", a.size, "type", a.sizeType), "cover_image", delta(a.cover.id, Math.max(1, status(a.cover.created, a.cover.updated, since)), img(a.cover)))));
        }
        JsonArray durations = new JsonArray(), videos = new JsonArray(), invitation = new JsonArray();
        for (Item d : e.durations) { int st = status(d.created, d.updated, since); if (st != 0) durations.add(delta(d.id, st, d.data)); }
        for (Item v : e.videos) { int st = status(v.created, v.updated, since); if (st != 0) videos.add(delta(v.id, st, v.data)); }
        int invSt = 0;
        for (Img i : e.invitation) {
            // a deleted invitation image is reported (3) to devices that had it, within a changed invitation (2)
            if (i.deleted != 0) { if (since != 0 && i.deleted > since) { invitation.add(delta(i.id, 3, o("id", i.id))); invSt = Math.max(invSt, 2); } continue; }
            int st = status(i.created, i.updated, since);
            if (st != 0) invitation.add(delta(i.id, st, img(i)));
            invSt = Math.max(invSt, st);
        }
        JsonObject data = o("detail", o("id", e.id, "name", e.name, "update_status", est),
                "cover_image", arr(delta(e.cover.id, status(e.cover.created, e.cover.updated, since), img(e.cover))),
                "albums", albumsJson, "durations", durations,
                "invitation", delta(e.id, invSt, o("id", e.id, "name", e.invitationName, "type", e.invitationType, "album_images", invitation)),
                "videos", videos);
        return o("data", o("last_updated_at", e.updated, "pellevia_event", delta(e.id, est, data)));
    }

    // ------------------------------------------------------------------ booking

    private JsonObject book(Req r) {
        client(r, false);
        int category = r.needInt("category_id");
        String categoryName = null, typeName = null;
        int typeId = 0;
        for (JsonElement te : eventTypes) {
            JsonObject t = te.getAsJsonObject();
            if (t.get("id").getAsInt() == category) { categoryName = typeName = s(t, "name"); typeId = category; }
            for (JsonElement sc : t.getAsJsonArray("sub_category")) {
                if (sc.getAsJsonObject().get("id").getAsInt() == category) { categoryName = s(sc.getAsJsonObject(), "name"); typeName = s(t, "name"); typeId = t.get("id").getAsInt(); }
            }
        }
        if (categoryName == null) throw new Fail(400, "The selected category is invalid.");
        String date = r.need("date");
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            f.parse(date);
        } catch (ParseException e) {
            throw new Fail(400, "The date must be a date in the format yyyy-MM-dd.");
        }
        String phone = phone10(r.need("phone_number"));
        User u = findUser(phone);
        if (u == null || !u.verified) u = pendingUser(r, phone);
        JsonObject b = o("id", nextBookingId++, "name", categoryName + " - " + r.need("name"), "date", date, "start_time", "", "end_time", "",
                "studio_id", studio.get("id").getAsInt(), "event_type", o("id", typeId, "name", typeName), "user_id", u.id, "updated", ++clock);
        bookings.add(b);
        System.out.println("[stand-in] booking " + b);
        if (!"1".equals(r.p("true_caller_sms"))) sendOtp(u, "booking", r.p("otp_signature"));
        return reg(u, "Your booking request has been received.");
    }

    private JsonObject bookedEvents(Req r) {
        User u = needUser(r);
        int since = r.since();
        JsonArray list = new JsonArray();
        int last = 0;
        for (JsonObject b : bookings) {
            if (b.get("user_id").getAsInt() != u.id) continue;
            last = Math.max(last, b.get("updated").getAsInt());
            if (b.get("updated").getAsInt() <= since) continue;
            JsonObject c = b.deepCopy();
            c.remove("user_id");
            c.remove("updated");
            list.add(c);
        }
        return o("data", o("pellevia_events", list), "last_updated_at", Math.max(last, since), "success_message", "");
    }

    // ------------------------------------------------------------------ albums and images

    private JsonObject albumUpdate(Req r) {
        int id = r.needInt("album_id");
        int since = r.since();
        Alb a = albums.get(id);
        Pd pd = preDesigned.get(id);
        if (a == null && pd == null) throw new Fail(400, "The album does not exist.");
        List<Img> pages = a != null ? a.pages : pd.images;
        int updated = a != null ? a.updated : pd.updated;
        if (since != 0 && updated <= since) throw new Fail(304, null);
        JsonArray list = new JsonArray();
        for (Img i : pages) {
            int st = status(i.created, i.updated, since);
            if (st != 0) list.add(delta(i.id, st, img(i)));
        }
        return o("data", o("album", o("id", id, "name", a != null ? a.name : pd.name, "last_updated_at", updated, "images", list)));
    }

    private JsonObject imageUrls(Req r) {
        // Some callers send no "image_ids" when they have nothing to ask for: the reply is then empty.
        JsonElement ids = r.json == null ? null : r.json.get("image_ids");
        JsonArray list = new JsonArray();
        for (JsonElement el : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
            JsonObject q = el.getAsJsonObject();
            int id = q.get("id").getAsInt();
            int type = q.has("type") ? q.get("type").getAsInt() : 0;
            Img i = images.get(id);
            JsonObject detail = i == null ? o("original_url", "", "thumb_url", "")
                    : o("original_url", base + "/media/img/" + i.key + i.ext, "thumb_url", base + "/media/thumb/" + i.key + ".jpeg");
            list.add(o("id", id, "type", type, "status", i == null ? "failed" : "success", "detail", detail));
        }
        return o("data", o("images", list));
    }

    private List<Pd> ownedPreDesigned(User u) {
        List<Pd> l = new ArrayList<>();
        for (Pd pd : preDesigned.values()) if (!pd.demo && u.phone.equals(pd.owner)) l.add(pd);
        return l;
    }

    private List<Alb> completedAlbums(User u) {
        List<Alb> l = new ArrayList<>();
        for (Ev e : events.values()) if (e.kind.equals("user") && e.users.contains(u.id)) l.addAll(e.albums);
        return l;
    }

    private JsonObject preDesignedList(User u, int since, boolean demo) {
        JsonArray list = new JsonArray();
        int last = 1;
        for (Pd pd : demo ? demoPreDesigned() : ownedPreDesigned(u)) {
            last = Math.max(last, pd.updated);
            int st = status(pd.created, pd.updated, since);
            if (st == 0) continue;
            JsonArray imgs = new JsonArray();
            for (Img i : pd.images) {
                int ist = status(i.created, i.updated, since);
                if (ist != 0) imgs.add(delta(i.id, ist, o("id", i.id, "image", i.key, "name", i.name, "selected_status", i.status,
                        "original_size", i.orig.length, "thumb_size", i.thumb.length)));
            }
            JsonObject ev = o("id", pd.event.id, "name", pd.event.name, "date", pd.date, "event_type", pd.eventType, "studio", studioJson());
            list.add(delta(pd.id, st, o("id", pd.id, "album_name", pd.name, "album_type", pd.type, "album_moved_status", pd.moved,
                    "pellevia_event", ev, "album_images", imgs)));
        }
        if (since != 0 && list.size() == 0) throw new Fail(304, null);
        return o("data", o("albums", list), "error_message", "", "last_updated_at", last);
    }

    private List<Pd> demoPreDesigned() {
        List<Pd> l = new ArrayList<>();
        for (Pd pd : preDesigned.values()) if (pd.demo) l.add(pd);
        return l;
    }

    /** pre-designed/edit stores the statuses; confirm also requires that no image is still waiting (0). */
    private JsonObject editPreDesigned(Req r, boolean confirm) {
        User u = needUser(r);
        Pd pd = preDesigned.get(r.needInt("album_id"));
        if (pd == null || pd.demo || !u.phone.equals(pd.owner)) throw new Fail(400, "The album does not exist.");
        if (pd.moved == 1) throw new Fail(400, "This album has already been confirmed.");
        JsonElement list = r.json == null ? null : r.json.get("album_images_status");
        if (list == null || !list.isJsonArray()) throw new Fail(400, "The album images status field is required.");
        Map<Integer, Integer> wanted = new LinkedHashMap<>();
        for (JsonElement el : list.getAsJsonArray()) {
            JsonObject q = el.getAsJsonObject();
            int id = q.get("id").getAsInt(), st = q.get("status").getAsInt();
            Img i = images.get(id);
            if (i == null || !pd.images.contains(i)) throw new Fail(400, "Image " + id + " is not in this album.");
            if (st < 0 || st > 2) throw new Fail(400, "The status must be 0, 1 or 2.");
            wanted.put(id, st);
        }
        if (confirm) {
            for (Img i : pd.images) {
                if (wanted.getOrDefault(i.id, i.status) == 0) throw new Fail(400, "Please select or reject every image before confirming.");
            }
        }
        boolean changed = false;
        int stamp = clock + 1;
        for (Map.Entry<Integer, Integer> w : wanted.entrySet()) {
            Img i = images.get(w.getKey());
            if (i.status != w.getValue()) { i.status = w.getValue(); i.updated = stamp; changed = true; }
        }
        if (confirm) { pd.moved = 1; changed = true; }
        if (changed) { clock = stamp; pd.updated = stamp; }
        return confirm ? o("status", "success", "error_message", "") : o("success_message", "Saved.", "error_message", "");
    }

    private JsonObject userAlbums(User u) {
        JsonArray list = new JsonArray();
        JsonObject st = studioJson();
        JsonObject studioInfo = o("id", st.get("id"), "name", st.get("name"), "description", st.get("description"), "logo", st.get("logo"), "address", st.get("address"));
        for (Alb a : completedAlbums(u)) {
            Ev e = events.get(a.eventId);
            JsonArray imgs = new JsonArray();
            for (Img i : a.pages) imgs.add(cover(i));
            list.add(o("id", a.id, "album_type", String.valueOf(a.type), "description", a.name, "music", a.music, "last_updated_at", a.updated,
                    "status", 1, "album_size", o("size", a.size, "type", a.sizeType), "album_images", imgs,
                    "pellevia_event", o("date", e.durations.isEmpty() ? "" : e.durations.get(0).data.get("date").getAsString(), "event_type", e.category, "name", e.name, "studio", studioInfo),
                    "url_protection", o("album_url", e.url, "passcode", e.passcode)));
        }
        for (Pd pd : ownedPreDesigned(u)) {
            JsonArray imgs = new JsonArray();
            for (Img i : pd.images) imgs.add(cover(i));
            list.add(o("id", pd.id, "album_type", pd.type, "description", pd.name, "music", "", "last_updated_at", pd.updated,
                    "status", pd.moved, "album_size", o("size", "1000x1000", "type", "Square"), "album_images", imgs,
                    "pellevia_event", o("date", pd.date, "event_type", pd.eventType, "name", pd.event.name, "studio", studioInfo),
                    "url_protection", o("album_url", "", "passcode", 0)));
        }
        return o("data", o("albums", list));
    }

    // ------------------------------------------------------------------ media and stand-in-only paths

    private Object[] media(String path) {
        // Any path containing /audio/ returns the same generated tone. The music name an album
        // carries never changes what is served.
        if (path.contains("/audio/")) return new Object[]{"audio/wav", wav};
        String last = path.substring(path.lastIndexOf('/') + 1);
        String key = last.contains(".") ? last.substring(0, last.indexOf('.')) : last;
        if (path.startsWith("/media/profile/")) {
            User u = null;
            try { u = userById(Integer.parseInt(key.substring(1, key.indexOf('v')))); } catch (RuntimeException ignored) { }
            if (u == null) throw new Fail(404, "No such profile image.");
            return new Object[]{u.avatar != null ? "image/png" : "image/jpeg", u.avatar != null ? u.avatar : picture(96, 96, 7000 + u.id, "jpeg")};
        }
        Img i = imagesByKey.get(key);
        if (i == null) throw new Fail(404, "No such image.");
        return new Object[]{i.ext.equals(".png") && !path.contains("/thumb/") ? "image/png" : "image/jpeg", path.contains("/thumb/") ? i.thumb : i.orig};
    }

    /**
     * The stub paths skip the API's forced status, POST rule, client check and token. They answer
     * any method and read their arguments from the query string. They still reply while /stub/mode
     * is forcing 426 or 503, so a test can switch that off again.
     */
    private JsonObject stub(String path, Map<String, String> q) {
        switch (path) {
            case "/stub/otp": {
                User u = findUser(q.get("username"));
                if (u == null || u.otp == null) throw new Fail(404, "No OTP pending for " + q.get("username") + ".");
                return o("username", q.get("username"), "phone_number", u.phone, "otp", u.otp, "purpose", u.otpPurpose);
            }
            case "/stub/mode": {
                if (q.containsKey("status")) {
                    int st = Integer.parseInt(q.get("status"));
                    // Only 0, 426 and 503 pass here, while setForcedStatus takes any number. A
                    // status that is not a number throws NumberFormatException, which handle
                    // answers with 500.
                    if (st != 0 && st != 426 && st != 503) throw new Fail(400, "status must be 0, 426 or 503.");
                    forcedStatus = st;
                }
                return o("status", forcedStatus);
            }
            case "/stub/touch": return touch(q);
            case "/stub/expire": {
                // the user's sessions end: their access tokens answer 401; with &refresh=refused their refresh tokens go too
                User u = findUser(q.get("username"));
                if (u == null) throw new Fail(404, "No such user " + q.get("username") + ".");
                // A session ends by setting the token's expiry to 0 rather than removing it, so
                // request() leaves user null and every logged-in call answers 401. The refresh
                // token, held in its own map, still buys a new pair from refresh-token, unless
                // refresh=refused removes it as well.
                for (Token t : accessTokens.values()) if (t.userId == u.id) t.expiry = 0;
                if ("refused".equals(q.get("refresh"))) refreshTokens.values().removeIf(t -> t.userId == u.id);
                return o("username", q.get("username"), "refresh", "refused".equals(q.get("refresh")) ? "refused" : "accepted");
            }
            case "/stub/min-version": {
                if (q.containsKey("version")) setMinAppVersion(Integer.parseInt(q.get("version")));
                return o("min_app_version", minAppVersion);
            }
            default: throw new Fail(404, "Unknown stand-in path " + path);
        }
    }

    /** Makes a server-side change so the delta paths have something to report: ?event=ID renews
     *  the event's cover (with &name=NEW it also renames the event, a gallery event's category too; with &removed=1 the studio removes
     *  the event or gallery category, &removed=0 brings it back; with &invitation=N&deleted=1 it deletes page N of the event's
     *  invitation instead, &deleted=0 brings it back); ?album=ID adds a page (a sheet) to an event or gallery album (&removed=1 takes its last page away again, for devices
     *  that don't have it yet; &deleted=1 removes a gallery album, &deleted=0 brings it back). */
    private JsonObject touch(Map<String, String> q) {
        // Each call takes exactly one new watermark value and stamps everything it changes with
        // it. The reply's last_updated_at is that value, so a device that synced before the call
        // finds the change above its own watermark.
        int stamp = ++clock;
        if (q.containsKey("event") && q.containsKey("invitation")) {
            // the studio deletes one image of the event's invitation (its page, from 1); &deleted=0 brings it back
            Ev e = events.get(Integer.parseInt(q.get("event")));
            if (e == null) throw new Fail(404, "No such event.");
            Img i = e.invitation.get(Integer.parseInt(q.get("invitation")) - 1);
            i.deleted = "1".equals(q.get("deleted")) ? stamp : 0;
            i.updated = stamp;
            e.updated = stamp;
        } else if (q.containsKey("event")) {
            Ev e = events.get(Integer.parseInt(q.get("event")));
            if (e == null) throw new Fail(404, "No such event.");
            boolean gallery = e.kind.endsWith("gallery");
            if (q.containsKey("name")) e.name = q.get("name");
            // a gallery event is a category of the gallery, listed under its category name
            if (q.containsKey("name") && gallery) e.category = e.name;
            boolean gone = "1".equals(q.get("removed"));
            if (q.containsKey("removed")) e.kind = gallery ? (gone ? "removed gallery" : "gallery") : (gone ? "removed" : "user");
            // a category brought back comes with its albums and videos again: the devices deleted them with it
            if (gallery && q.containsKey("removed") && !gone) { for (Alb a : e.albums) a.updated = stamp; for (Item v : e.videos) v.updated = stamp; }
            Img fresh = newImage(e.name + " cover", e.cover.w, e.cover.h, 0, e.cover.ext);
            // The new cover keeps SEED as its creation stamp, while newImage gave it the new clock
            // as its update stamp. A device synced at 1003, when touch stamps 1004, sees the cover
            // as changed (2), not new (1): created 1000 is not above 1003, but updated 1004 is.
            fresh.created = SEED;
            e.cover = fresh;
            e.updated = stamp;
        } else if (q.containsKey("album") && preDesigned.containsKey(Integer.parseInt(q.get("album")))) {
            // a pre-designed album: the studio adds an image (waiting), new since this stamp
            Pd pd = preDesigned.get(Integer.parseInt(q.get("album")));
            // The added image is stamped with the new clock. For a device at watermark 1 it
            // therefore counts as new (1), while the album itself, created at 1, counts as changed
            // (2).
            pd.images.add(newImage(pd.name + " " + (pd.images.size() + 1), 240, 240, pd.images.size() + 1, ".jpeg"));
            pd.updated = stamp;
        } else if (q.containsKey("album")) {
            Alb a = albums.get(Integer.parseInt(q.get("album")));
            if (a == null) throw new Fail(404, "No such album.");
            if (q.containsKey("deleted")) {
                if (!events.get(a.eventId).kind.endsWith("gallery")) throw new Fail(400, "Only a gallery album can be deleted.");
                a.deleted = "1".equals(q.get("deleted")) ? stamp : 0;
            } else if ("1".equals(q.get("removed"))) a.pages.subList(a.pages.size() - 2, a.pages.size()).clear();
            else addSheet(a, a.cover.w, a.cover.h);
            a.updated = stamp;
            Ev e = events.get(a.eventId);
            e.updated = stamp;
        } else {
            throw new Fail(400, "Give event=ID or album=ID.");
        }
        return o("last_updated_at", stamp);
    }

    // ------------------------------------------------------------------ JSON helpers

    private static final Gson TREE = new Gson();

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            j.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v : TREE.toJsonTree(v));
        }
        return j;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
