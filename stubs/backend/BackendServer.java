/*
 * Stand-in for the app's backend REST server (IApiService), for the WeChat OAuth host the app's
 * WXEntryActivity calls (/sns/oauth2/access_token) and for the Qiniu upload host (POST / multipart).
 * A small loopback HTTP server with an in-memory store seeded from stubs/backend/seed.json. It
 * publishes the teacher-side RabbitMQ messages to app_student_queue_<userId> when a broker is up.
 * Request signatures are not checked (the secret is not in the app). Alipay is billing: an order
 * is only paid through confirmPayment, which tests call as the payment notice would.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String OK = "10", EXPIRED = "14", FAIL = "11", NOT_ENOUGH = "12";
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    interface Handler { JsonObject on(Req q); }

    /** One request: its form and query parameters, and the user its token names (or null). */
    static final class Req {
        final Map<String, String> p;
        JsonObject u;
        Req(Map<String, String> p) { this.p = p; }
        String s(String k) { return p.get(k); }
        int i(String k, int d) {
            try { return (int) Double.parseDouble(p.get(k).trim()); } catch (Exception e) { return d; }
        }
        int uid() { return gi(u, "id"); }
    }

    private final HttpServer http;
    private final String base;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();

    private final JsonObject seed, config;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> wxCodes = new HashMap<>();
    private final Map<Integer, JsonObject> teachers = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> videos = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> lives = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> records = new LinkedHashMap<>();   // Q&A orders (instant and booked)
    private final Map<Integer, JsonObject> appts = new LinkedHashMap<>();     // one-to-one classes
    private final Map<String, JsonObject> payOrders = new LinkedHashMap<>();
    private final List<JsonObject> videoComments = new ArrayList<>(), liveComments = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>(), complaints = new ArrayList<>(), surveys = new ArrayList<>();
    private final List<JsonObject> news = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Boolean> uploadTokens = new HashMap<>();
    private final Map<Integer, List<String>> published = new HashMap<>();
    private final Map<Integer, Boolean> purged = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 5000 + new SecureRandom().nextInt(90_000) * 10; // ids differ between runs, so two runs never share a user's queue
    private Connection mq;
    private Channel mqChannel;

    // ---------------------------------------------------------------- life cycle

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        seed = JsonParser.parseString(readSeed().replace("{base}", base)).getAsJsonObject();
        config = seed.getAsJsonObject("config");
        load();
        routes();
        http.createContext("/", this::exchange);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return base; }

    public void stop() {
        http.stop(0);
        try { if (mq != null) mq.close(); } catch (Exception ignored) { }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    private static String readSeed() throws IOException {
        String prop = System.getProperty("calnevo.backend.seed");
        List<File> candidates = new ArrayList<>();
        if (prop != null) candidates.add(new File(prop));
        candidates.add(new File("stubs/backend/seed.json"));
        try {
            File dir = new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (int k = 0; k < 5 && dir != null; k++, dir = dir.getParentFile()) candidates.add(new File(dir, "stubs/backend/seed.json"));
        } catch (Exception ignored) { }
        for (File f : candidates) if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        throw new IOException("seed.json not found (set calnevo.backend.seed)");
    }

    private void load() {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(gi(u, "id"), newUser(u));
        }
        for (JsonElement e : seed.getAsJsonArray("teachers")) teachers.put(gi(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("shortVideos")) videos.put(gi(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("lives")) {
            JsonObject l = e.getAsJsonObject();
            l.addProperty("startTime", fmt(System.currentTimeMillis() + gi(l, "startOffsetHours") * 3600_000L));
            lives.put(gi(l, "id"), l);
        }
        for (JsonElement e : seed.getAsJsonArray("news")) news.add(e.getAsJsonObject());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (path.isEmpty() && method.equals("POST") && type.startsWith("multipart/")) {
                upload(ex, body, type);
                return;
            }
            if (path.startsWith("files/")) {
                serveFile(ex, URLDecoder.decode(path.substring(6), StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), p);
            JsonObject out;
            if (path.equals("sns/oauth2/access_token")) out = wxToken(p);
            else if (path.equals("sns/userinfo")) out = wxUserInfo(p);
            else out = route(path, p, ex.getRequestHeaders().getFirst("token"));
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(res("500", "服务器异常")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonObject route(String path, Map<String, String> p, String token) {
        Handler h = routes.get(path);
        if (h == null) return res("404", "no such endpoint: " + path);
        Req q = new Req(p);
        Integer id = token == null ? null : tokens.get(token);
        q.u = id == null ? null : users.get(id);
        if (q.u == null && !open.containsKey(path)) return res(EXPIRED, "登录已失效，请重新登录");
        return h.on(q);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void on(String path, Handler h) { routes.put(path, h); }

    private void pub(String path, Handler h) { routes.put(path, h); open.put(path, true); }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject res(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultMsg", msg);
        return o;
    }

    static JsonObject ok(Object data) { return ok(data, "成功"); }

    static JsonObject ok(Object data, String msg) {
        JsonObject o = res(OK, msg);
        if (data != null) o.add("data", tree(data));
        return o;
    }

    static JsonObject fail(String msg) { return res(FAIL, msg); }

    static JsonElement tree(Object v) { return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v); }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) if (kv[k + 1] != null) j.add((String) kv[k], tree(kv[k + 1]));
        return j;
    }

    static boolean has(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull(); }

    static int gi(JsonObject o, String k) {
        try { return has(o, k) ? o.get(k).getAsInt() : 0; } catch (Exception e) { return 0; }
    }

    static long gl(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsLong() : 0; }

    static String gs(JsonObject o, String k) {
        if (!has(o, k)) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The subject levels in a stored JSON text: its objects, nulls and anything else skipped. */
    static JsonArray levels(String json) {
        JsonArray out = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(String.valueOf(json)).getAsJsonArray())
                if (e.isJsonObject()) out.add(e);
        } catch (Exception ignored) { }
        return out;
    }

    static boolean gb(JsonObject o, String k) { return has(o, k) && o.get(k).getAsBoolean(); }

    static JsonArray arr(JsonObject o, String k) {
        if (!has(o, k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static boolean inSet(JsonObject u, String set, int id) {
        if (u == null || !has(u, set)) return false;
        for (JsonElement e : u.getAsJsonArray(set)) if (e.getAsInt() == id) return true;
        return false;
    }

    static void setIn(JsonObject u, String set, int id, boolean on) {
        JsonArray a = arr(u, set);
        for (int k = a.size() - 1; k >= 0; k--) if (a.get(k).getAsInt() == id) a.remove(k);
        if (on) a.add(id);
    }

    static JsonObject page(List<JsonObject> all, Req q) {
        int num = Math.max(1, q.i("pageNum", 1)), size = Math.max(1, q.i("pageSize", 10));
        int total = all.size(), pages = Math.max(1, (total + size - 1) / size);
        JsonArray list = new JsonArray();
        for (int k = (num - 1) * size; k < Math.min(total, num * size); k++) list.add(all.get(k));
        boolean last = num >= pages;
        return o("pageHeper", o("totalCount", total, "pageSize", size, "totalPage", pages, "currentPage", num,
                "lastPage", last, "isLastPage", last), "dataList", list);
    }

    static <T> List<T> where(Iterable<T> all, Predicate<T> f) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (f.test(t)) out.add(t);
        return out;
    }

    static String fmt(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)); }

    static String now() { return fmt(System.currentTimeMillis()); }

    static long parseTime(String s) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime(); } catch (ParseException | NullPointerException e) { return -1; }
    }

    static boolean contains(String s, String key) { return s != null && s.toLowerCase().contains(key.toLowerCase()); }

    private String gradeName(int id) {
        JsonArray g = seed.getAsJsonArray("grades");
        return id >= 1 && id <= g.size() ? g.get(id - 1).getAsString() : "";
    }

    private String subjectName(int id) {
        JsonArray g = seed.getAsJsonArray("subjects");
        return id >= 1 && id <= g.size() ? g.get(id - 1).getAsString() : "";
    }

    private int nextId() { return ++seq; }

    // ---------------------------------------------------------------- users and money

    private JsonObject newUser(JsonObject from) {
        JsonObject u = from.deepCopy();
        int id = has(u, "id") ? gi(u, "id") : nextId();
        u.addProperty("id", id);
        u.addProperty("imId", "u" + id);
        u.addProperty("userSig", "sig_u" + id);
        u.addProperty("registerCode", "R" + id);
        u.addProperty("qrCodeUrl", base + "files/seed/qr" + id + ".png");   // the invite poster image the app shares
        for (String k : new String[]{"balance", "give", "credit", "vipExpire"}) if (!has(u, k)) u.addProperty(k, 0);
        u.addProperty("createTime", now());
        return u;
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) if (phone != null && phone.equals(gs(u, "phone"))) return u;
        return null;
    }

    private String login(JsonObject u) {
        String token = "tk" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, gi(u, "id"));
        declareQueue(gi(u, "id"));
        return token;
    }

    private boolean infoNotFull(JsonObject u) {
        return gs(u, "nickname") == null || gs(u, "nickname").isEmpty() || gs(u, "pic") == null || gs(u, "pic").isEmpty() || gi(u, "gradeId") == 0;
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "phone", "nickname", "pic", "gender", "birthday", "schoolName", "gradeId", "imId", "userSig",
                "qrCodeUrl", "registerCode", "createTime", "registrationId"}) if (has(u, k)) v.add(k, u.get(k));
        v.addProperty("credit", gi(u, "credit"));
        v.addProperty("cicada", coins(u));
        v.addProperty("isCharityUser", 0);
        v.addProperty("isCharityUserCertify", 0);
        v.addProperty("status", 1);
        v.addProperty("messageNotReadCount", where(news, n -> gi(n, "userId") == gi(u, "id") && !gb(n, "read")).size());
        return v;
    }

    private JsonObject loginData(JsonObject u, String token) {
        return o("token", token, "passwordIsNull", !has(u, "password"), "infoIsNotFull", infoNotFull(u),
                "registerCodeIsNull", false, "userInfo", userInfo(u));
    }

    private int coins(JsonObject u) { return gi(u, "balance") + gi(u, "give"); }

    private boolean vip(JsonObject u) { return gl(u, "vipExpire") > System.currentTimeMillis(); }

    /** Takes coins (gift coins first) and writes a record; returns what was taken. */
    private int spend(JsonObject u, int amount, String note) {
        int take = Math.min(Math.max(amount, 0), coins(u));
        int fromGive = Math.min(take, gi(u, "give"));
        u.addProperty("give", gi(u, "give") - fromGive);
        u.addProperty("balance", gi(u, "balance") - (take - fromGive));
        if (take > 0) arr(u, "cicadaRecords").add(o("cicadaCount", -take, "createTime", now(), "note", note));
        return take;
    }

    private void credit(JsonObject u, int amount, int gift, String note) {
        u.addProperty("balance", gi(u, "balance") + amount);
        u.addProperty("give", gi(u, "give") + gift);
        if (gift > 0) u.addProperty("giveExpire", fmt(System.currentTimeMillis() + 30L * 86400_000L));
        arr(u, "cicadaRecords").add(o("cicadaCount", amount + gift, "createTime", now(), "note", note));
    }

    private void addCredit(JsonObject u, int amount, String note) {
        u.addProperty("credit", gi(u, "credit") + amount);
        arr(u, "creditRecords").add(o("credit", amount, "createTime", now(), "note", note));
    }

    private boolean codeOk(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    // ---------------------------------------------------------------- views

    private JsonObject teacher(int id, JsonObject u) {
        JsonObject t = teachers.get(id);
        if (t == null) return null;
        JsonObject v = t.deepCopy();
        String name = gs(t, "teacherName"), pic = gs(t, "pic");
        boolean collect = inSet(u, "follows", id);
        int fans = gi(t, "fansBase") + where(users.values(), x -> inSet(x, "follows", id)).size();
        v.addProperty("teacherId", id);
        v.addProperty("name", name);
        v.addProperty("nickname", name);
        v.addProperty("teacherPic", pic);
        v.addProperty("teacherPicUrl", pic);
        v.addProperty("label", String.valueOf(t.get("label")));
        v.addProperty("collect", collect);
        v.addProperty("isCollect", collect);
        v.addProperty("fansCount", String.valueOf(fans));
        v.addProperty("collectCount", fans);
        v.addProperty("videoCount", where(videos.values(), x -> gi(x, "teacherId") == id).size());
        v.addProperty("liveCount", where(lives.values(), x -> gi(x, "teacherId") == id).size());
        v.addProperty("status", busy(id) ? 2 : gb(t, "online") ? 1 : 0);
        v.addProperty("subjectName", subjectName(gi(t, "subjectId")));
        return v;
    }

    private boolean busy(int teacherId) {
        return !where(records.values(), r -> gi(r, "teacherId") == teacherId && gi(r, "orderStatus") == 2 && !gb(r, "booked")).isEmpty();
    }

    private List<JsonObject> teacherList(Predicate<JsonObject> f, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : teachers.keySet()) if (f.test(teachers.get(id))) out.add(teacher(id, u));
        return out;
    }

    private JsonObject video(JsonObject s, JsonObject u) {
        int id = gi(s, "id");
        JsonObject v = s.deepCopy(), t = teachers.get(gi(s, "teacherId"));
        List<JsonObject> comments = where(videoComments, c -> gi(c, "shortVideoId") == id);
        boolean like = inSet(u, "likes", id), collect = inSet(u, "collects", id);
        v.addProperty("shortVideoId", id);
        v.addProperty("title", gs(s, "shortVideoTitle"));
        v.addProperty("pic", gs(s, "shortVideoPic"));
        v.addProperty("shortVideoLabels", String.valueOf(s.get("shortVideoLabels")));
        v.addProperty("label", String.valueOf(s.get("shortVideoLabels")));
        v.addProperty("teacherName", gs(t, "teacherName"));
        v.addProperty("teacherPic", gs(t, "pic"));
        v.addProperty("likeCount", gi(s, "likeBase") + where(users.values(), x -> inSet(x, "likes", id)).size());
        v.addProperty("collectCount", where(users.values(), x -> inSet(x, "collects", id)).size());
        v.addProperty("commentCount", comments.size());
        v.addProperty("averageScore", comments.isEmpty() ? 50 : (int) Math.round(comments.stream().mapToInt(c -> gi(c, "score")).average().orElse(50)));
        v.addProperty("like", like);
        v.addProperty("collect", collect);
        v.addProperty("userId", u == null ? 0 : gi(u, "id"));
        v.addProperty("shareUrl", base + "share/video/" + id);
        return v;
    }

    private List<JsonObject> videoList(Predicate<JsonObject> f, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : videos.values()) if (f.test(s)) out.add(video(s, u));
        return out;
    }

    private JsonObject live(JsonObject l, JsonObject u) {
        int id = gi(l, "id");
        JsonObject v = l.deepCopy(), t = teachers.get(gi(l, "teacherId"));
        long start = parseTime(gs(l, "startTime")), now = System.currentTimeMillis();
        List<JsonObject> comments = where(liveComments, c -> gi(c, "liveId") == id);
        v.addProperty("teacherName", gs(t, "teacherName"));
        v.addProperty("teacherPic", gs(t, "pic"));
        v.addProperty("teacherDescription", gs(t, "description"));
        v.addProperty("teacherLevel", gs(t, "levelName"));
        v.addProperty("gradeName", gradeName(gi(l, "gradeId")));
        v.addProperty("subjectName", subjectName(gi(l, "subjectId")));
        v.addProperty("alreadyOrdered", inSet(u, "lives", id));
        v.addProperty("status", now < start ? 0 : now < start + 3600_000L ? 1 : -1);   // 0 not started, 1 live, -1 ended (replay)
        v.addProperty("commentCount", comments.size());
        v.addProperty("commentScore", comments.isEmpty() ? 50 : (int) comments.stream().mapToInt(c -> gi(c, "score")).average().orElse(50));
        v.addProperty("createTime", gs(l, "startTime"));
        v.addProperty("watchCodeUrl", gs(l, "watchUrl"));
        v.addProperty("remarkPic", gs(l, "livePic"));   // the share thumbnail
        v.addProperty("shareUrl", base + "share/live/" + id);
        return v;
    }

    private List<JsonObject> liveList(Predicate<JsonObject> f, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : lives.values()) if (f.test(l)) out.add(live(l, u));
        return out;
    }

    /** A Q&A order or a class as its detail beans read it, with the teacher when one is set. */
    private JsonObject order(JsonObject r, JsonObject u) {
        JsonObject v = r.deepCopy();
        int tid = gi(r, "teacherId"), status = gi(r, "orderStatus");
        if (tid > 0) {
            JsonObject t = teacher(tid, u);
            v.add("teacherBean", t);
            v.addProperty("teacherPic", gs(t, "pic"));
            v.addProperty("teacherName", gs(t, "teacherName"));
            v.addProperty("teacherGender", gs(t, "gender"));
            v.addProperty("isFollow", inSet(u, "follows", tid) ? 1 : 0);
        }
        JsonObject owner = users.get(gi(r, "userId"));
        v.addProperty("userGender", gs(owner, "gender"));
        v.addProperty("userName", gs(owner, "nickname"));
        v.addProperty("userPicUrl", gs(owner, "pic"));
        v.addProperty("gradeName", gradeName(gi(r, "gradeId")));
        v.addProperty("subjectName", subjectName(gi(r, "subjectId")));
        v.addProperty("deductionCicadas", status == 7 ? gi(r, "price") * 10 : 0);
        if (has(r, "examinationSite")) v.add("siteBean", site(gi(r, "examinationSite")));
        if (has(r, "themeId")) v.add("themeBean", theme(gs(r, "themeId")));
        else if (has(r, "customTheme")) v.add("themeBean", o("themeId", "0", "themeName", gs(r, "customTheme"), "themeGrade", gi(r, "gradeId") > 6 ? 2 : 1));
        return v;
    }

    private JsonObject site(int id) { return site(id, seed.getAsJsonArray("sites")); }

    /** The site with this id anywhere in the tree (root, category or exam point), or null. */
    private JsonObject site(int id, JsonArray list) {
        for (JsonElement e : list) {
            JsonObject s = e.getAsJsonObject(), found = gi(s, "id") == id ? s : has(s, "tsiteBeanList") ? site(id, s.getAsJsonArray("tsiteBeanList")) : null;
            if (found != null) return found;
        }
        return null;
    }

    private JsonObject theme(String id) {
        for (JsonElement e : seed.getAsJsonArray("themes")) if (String.valueOf(id).equals(gs(e.getAsJsonObject(), "themeId"))) return e.getAsJsonObject();
        return null;
    }

    /** The row a class list shows: orderType 1 = Q&A, 2 = class; classType 1 = booked Q&A / deep tutoring. */
    private JsonObject classRow(JsonObject r, boolean qa) {
        int tid = gi(r, "teacherId");
        JsonObject t = teachers.get(tid);
        int classType = qa ? (gb(r, "booked") ? 1 : 2) : gi(r, "orderType");
        String name = qa ? (gs(r, "description") == null || gs(r, "description").isEmpty() ? "答疑" : gs(r, "description"))
                : has(r, "examinationSite") ? gs(site(gi(r, "examinationSite")), "siteName")
                : has(r, "themeId") ? gs(theme(gs(r, "themeId")), "themeName") : gs(r, "customTheme");
        return o("id", gi(r, "id"), "orderType", qa ? 1 : 2, "classType", classType, "date", gs(r, qa && !gb(r, "booked") ? "createTime" : "officeHours"),
                "className", name, "teacherId", tid, "teacherName", tid > 0 ? gs(t, "teacherName") : null, "teacherPic", tid > 0 ? gs(t, "pic") : null,
                "videoRecordUrl", gs(r, "videoRecordUrl"), "orderStatus", String.valueOf(gi(r, "orderStatus")), "createTime", gs(r, "createTime"));
    }

    private List<JsonObject> myClasses(JsonObject u, Predicate<JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records.values()) if (gi(r, "userId") == gi(u, "id") && gb(r, "booked") && f.test(r)) out.add(classRow(r, true));
        for (JsonObject r : appts.values()) if (gi(r, "userId") == gi(u, "id") && f.test(r)) out.add(classRow(r, false));
        out.sort(Comparator.comparing(c -> String.valueOf(gs(c, "date"))));
        return out;
    }

    private JsonObject anyOrder(int id) { return records.containsKey(id) ? records.get(id) : appts.get(id); }

    private JsonObject mine(Map<Integer, JsonObject> map, int id, Req q) {
        JsonObject r = map.get(id);
        return r != null && gi(r, "userId") == q.uid() ? r : null;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // ---- getting in
        pub("login/getPhoneCode", q -> {
            String phone = q.s("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
            smsCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            return ok(null, "发送成功");
        });
        pub("login/phone", q -> {
            String phone = q.s("phone");
            if (!codeOk(phone, q.s("phoneCode"))) return fail("验证码错误");
            smsCodes.remove(phone);
            JsonObject u = userByPhone(phone);
            if (u == null) {
                u = newUser(o("phone", phone));
                users.put(gi(u, "id"), u);
            }
            if (q.s("registrationId") != null) u.addProperty("registrationId", q.s("registrationId"));
            return ok(loginData(u, login(u)), "登录成功");
        });
        pub("login/password", q -> {
            JsonObject u = userByPhone(q.s("phone"));
            if (u == null) return fail("该手机号未注册");
            if (!has(u, "password") || !gs(u, "password").equalsIgnoreCase(String.valueOf(q.s("password")))) return fail("密码错误");
            if (q.s("registrationId") != null) u.addProperty("registrationId", q.s("registrationId"));
            return ok(loginData(u, login(u)), "登录成功");
        });
        pub("login/register", q -> {
            String phone = q.s("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
            if (q.s("password") == null || q.s("password").isEmpty()) return fail("密码不能为空");
            if (!codeOk(phone, q.s("phoneCode"))) return fail("验证码错误");
            if (userByPhone(phone) != null) return fail("该手机号已注册");
            smsCodes.remove(phone);
            JsonObject u = newUser(o("phone", phone, "password", q.s("password")));
            users.put(gi(u, "id"), u);
            return ok(null, "注册成功");
        });
        pub("login/forgetPassword", q -> {
            String phone = q.s("phone");
            JsonObject u = userByPhone(phone);
            if (u == null) return fail("该手机号未注册");
            if (!codeOk(phone, q.s("phoneCode"))) return fail("验证码错误");
            if (q.s("newPassword") == null || q.s("newPassword").isEmpty()) return fail("密码不能为空");
            smsCodes.remove(phone);
            u.addProperty("password", q.s("newPassword"));
            return ok(null, "修改成功");
        });
        on("login/fillPassword", q -> {
            if (q.s("password") == null || q.s("password").isEmpty()) return fail("密码不能为空");
            if (q.s("phoneCode") != null && !codeOk(gs(q.u, "phone"), q.s("phoneCode"))) return fail("验证码错误");
            q.u.addProperty("password", q.s("password"));
            return ok(null, "设置成功");
        });
        on("login/setPassword", q -> {
            if (!codeOk(gs(q.u, "phone"), q.s("phoneCode"))) return fail("验证码错误");
            if (q.s("password") == null || q.s("password").isEmpty()) return fail("密码不能为空");
            smsCodes.remove(gs(q.u, "phone"));
            q.u.addProperty("password", q.s("password"));
            return ok(null, "设置成功");
        });
        on("login/logout", q -> {
            tokens.values().removeIf(id -> id == q.uid());
            return ok(null, "已退出登录");
        });
        pub("login/thirdLogin", q -> {
            String openId = q.s("openId");
            if (openId == null || openId.isEmpty()) return fail("微信授权失败");
            JsonObject u = null;
            for (JsonObject x : users.values()) if (openId.equals(gs(x, "openId"))) u = x;
            if (u == null) {
                u = newUser(o("openId", openId, "nickname", "微信用户" + openId.substring(Math.max(0, openId.length() - 4))));
                users.put(gi(u, "id"), u);
            }
            return ok(loginData(u, login(u)), "登录成功");
        });
        on("login/bindPhone", q -> {
            String phone = q.s("phone");
            if (!codeOk(phone, q.s("phoneCode"))) return fail("验证码错误");
            smsCodes.remove(phone);
            JsonObject u = q.u, other = userByPhone(phone);
            if (other != null && other != u) {
                if (has(other, "openId")) return fail("该手机号已绑定其他微信");
                other.add("openId", u.get("openId"));
                if (!has(u, "phone")) users.remove(q.uid());
                u = other;
            } else {
                u.addProperty("phone", phone);
            }
            tokens.values().removeIf(id -> id == q.uid());
            return ok(loginData(u, login(u)), "绑定成功");
        });
        pub("file/getToken", q -> {
            String token = "up" + UUID.randomUUID().toString().replace("-", "") + ":" + (q.s("bucket") == null ? "" : q.s("bucket"));
            uploadTokens.put(token, true);
            return ok(token);
        });
        on("user/getUserInfo", q -> {
            JsonObject u = q.u;
            JsonObject last = null;
            for (JsonObject r : records.values()) if (gi(r, "userId") == q.uid() && !gb(r, "booked")) last = r;
            JsonArray levels = levels(gs(u, "subjectLevel"));
            JsonObject lastInfo = last == null ? null : o("id", gi(last, "id"), "idX", gi(last, "id"), "orderStatus", gi(last, "orderStatus"), "price", gi(last, "price"),
                    "userId", q.uid(), "teacherId", gi(last, "teacherId"), "userGender", gs(u, "gender"),
                    "teacherGender", gs(teachers.get(gi(last, "teacherId")), "gender"), "createTime", gs(last, "createTime"));
            JsonObject fin = o("balanceCicadas", gi(u, "balance"), "balanceGiveCicadas", gi(u, "give"),
                    "balanceGiveCicadasExpireDate", gi(u, "give") > 0 ? gs(u, "giveExpire") : "",
                    "solveQuestionCount", where(records.values(), r -> gi(r, "userId") == q.uid() && gi(r, "orderStatus") == 3).size(),
                    "shortVideoCount", arr(u, "usedVideos").size());
            return ok(o("userInfo", userInfo(u), "userFinancial", fin, "inviteCount", invited(u).size(),
                    "subjectLevelList", levels, "lastSolveQuestionInfo", lastInfo));
        });
        on("user/updateInfo", q -> {
            for (String k : new String[]{"nickname", "pic", "gender", "birthday", "schoolName"})
                if (q.s(k) != null) q.u.addProperty(k, q.s(k));
            if (q.s("subjectLevel") != null) {   // the subjects the list names are updated, the others kept
                Map<Integer, JsonElement> bySubject = new TreeMap<>();
                for (JsonElement e : levels(gs(q.u, "subjectLevel"))) bySubject.put(gi(e.getAsJsonObject(), "subjectId"), e);
                for (JsonElement e : levels(q.s("subjectLevel"))) bySubject.put(gi(e.getAsJsonObject(), "subjectId"), e);
                JsonArray merged = new JsonArray();
                bySubject.values().forEach(merged::add);
                q.u.addProperty("subjectLevel", merged.toString());
            }
            if (q.s("gradeId") != null) q.u.addProperty("gradeId", q.i("gradeId", 0));
            for (String k : new String[]{"longitude", "latitude"}) if (q.s(k) != null) q.u.addProperty(k, q.s(k));
            return ok(null, "保存成功");
        });
        on("user/getUserInvitedInfo", q -> {
            int n = invited(q.u).size();
            return ok(o("invitedCount", n, "invitedPassCount", n, "invitedAuditCount", 0, "incomeCount", n * config.get("willAcquireMoney").getAsInt(),
                    "invitedLink", gs(q.u, "qrCodeUrl"), "willAcquireMoney", config.get("willAcquireMoney"),
                    "registerAcquireCicada", config.get("registerAcquireCicada")));
        });
        on("user/getInvitedStatisticRecord", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : invited(q.u)) list.add(o("id", gi(x, "id"), "nickname", gs(x, "nickname"), "pic", gs(x, "pic"), "gender", gs(x, "gender"), "createTime", gs(x, "createTime")));
            return ok(o("registerCount", list.size(), "shareUserCount", arr(q.u, "shares").size(), "shareUserList", page(list, q)));
        });
        on("user/shareAcquireStore", q -> {
            arr(q.u, "shares").add(now());
            addCredit(q.u, config.get("shareCredit").getAsInt(), "分享奖励");
            return ok(null, "分享成功");
        });
        on("user/getMyPartnerInfo", q -> ok(null, "暂无推广信息"));
        on("user/card/queryUserPermission", q -> ok(vip(q.u)
                ? o("permission", true, "cardType", gs(q.u, "cardType"), "expireTime", fmt(gl(q.u, "vipExpire")))
                : o("permission", false)));
        on("user/card/userCard/effect", q -> fail("卡号或密码错误，激活失败"));
        on("user/activeCharityCard", q -> {
            JsonObject r = fail("未查询到该学生的公益资格，激活失败");
            r.add("data", o("code", "0", "message", "未查询到该学生的公益资格，激活失败"));
            return r;
        });
        pub("version/getLatestVersion", q -> ok(config.get("version")));

        // ---- shell and Q&A home
        pub("banner/getBannerList", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                if (gi(b, "type") == q.i("type", 0) && gi(b, "adType") == q.i("adType", 0)) out.add(b);
            }
            return ok(out);
        });
        pub("teacher/homepageRecommendTeacher", q -> ok(page(teacherList(t -> gb(t, "recommend"), q.u), q)));
        pub("teacher/todayOnDutyTeacher", q -> ok(page(teacherList(t -> gb(t, "onDuty"), q.u), q)));
        pub("teacher/sloveQuestionRecommendTeacher", q -> ok(page(teacherList(t -> gb(t, "online"), q.u), q)));
        pub("teacher/searchTeacherList", q -> {
            String key = q.s("searchKey") == null ? "" : q.s("searchKey").trim();
            return ok(page(teacherList(t -> contains(gs(t, "teacherName"), key) || contains(gs(t, "specialty"), key)
                    || contains(gs(t, "label"), key) || contains(gs(t, "typeName"), key), q.u), q));
        });
        pub("teacher/getTeacherSearchRecommend", q -> ok(o("id", "1", "teacherSearchFields", config.get("hotTeacher"), "createTime", now())));
        pub("teacher/getTeacherInfo", q -> {
            JsonObject t = teacher(q.i("teacherId", 0), q.u);
            return t == null ? fail("老师不存在") : ok(t);
        });
        for (String path : new String[]{"teacher/getSolveQuestionTeacherList", "teacher/getOnlineTeacherList", "teacher/getSolveCollectTeacherList"}) {
            boolean online = path.contains("Online"), followed = path.contains("Collect"), answered = path.contains("SolveQuestion");
            Handler h = q -> ok(page(teacherList(t -> (q.s("subjectId") == null || gi(t, "subjectId") == q.i("subjectId", 0))
                    && (q.s("gradeId") == null || gs(t, "label").contains(q.i("gradeId", 0) <= 6 ? "小学" : "初中"))
                    && (q.s("typeId") == null || gi(t, "type") == q.i("typeId", 0))
                    && (q.s("level") == null || gi(t, "level") == q.i("level", 0))
                    && (!online || gb(t, "online")) && (!followed || inSet(q.u, "follows", gi(t, "id")))
                    && (!answered || !where(records.values(), r -> gi(r, "userId") == q.uid() && gi(r, "teacherId") == gi(t, "id")
                            && (gi(r, "orderStatus") == 3 || gi(r, "orderStatus") == 9 || gi(r, "orderStatus") == 10)).isEmpty()), q.u), q));
            if (online) pub(path, h); else on(path, h);
        }
        on("teacher/collect", q -> {
            int id = q.i("teacherId", 0);
            if (!teachers.containsKey(id)) return fail("老师不存在");
            boolean follow = q.i("collectType", 1) == 1;
            setIn(q.u, "follows", id, follow);
            return ok(null, follow ? "关注成功" : "取消关注");
        });
        on("teacher/getCollectTeacherList", q -> ok(page(teacherList(t -> inSet(q.u, "follows", gi(t, "id")), q.u), q)));
        on("teacher/startAnswerClass/id", q -> ok(null));
        on("teacher/startAppointClass/id", q -> ok(null));
        pub("review/selectLabel", q -> {
            JsonObject t = teachers.get(q.i("teacherId", 0));
            return t == null ? fail("老师不存在") : ok(t.get("label"));
        });
        pub("subject/getSubjectList", q -> {
            JsonArray out = new JsonArray();
            JsonArray s = seed.getAsJsonArray("subjects");
            for (int k = 0; k < s.size(); k++) out.add(o("id", k + 1, "subjectId", k + 1, "subjectName", s.get(k).getAsString()));
            return ok(out);
        });
        pub("notice/getNotice", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("notices"))
                if (String.valueOf(q.i("noticeType", 0)).equals(gs(e.getAsJsonObject(), "noticeType"))) out.add(e);
            return ok(o("dataList", out));
        });
        pub("dyZlb/getDyZlb", q -> ok(config.get("dyZlb")));

        // ---- short videos
        pub("shortvideo/selectionList", q -> ok(page(videoList(v -> (q.s("classifyId") == null || q.i("classifyId", 0) == 1 || gi(v, "classifyId") == q.i("classifyId", 0))
                && (q.s("gradeId") == null || gi(v, "gradeId") == q.i("gradeId", 0))
                && (q.s("subjectId") == null || gi(v, "subjectId") == q.i("subjectId", 0))
                && (q.s("typeId") == null || gi(v, "typeId") == q.i("typeId", 0)), q.u), q)));
        pub("shortvideo/newShortVideoList", q -> {
            List<JsonObject> list = videoList(v -> true, q.u);
            list.sort(Comparator.comparing((JsonObject v) -> gs(v, "createTime")).reversed());
            return ok(page(list, q));
        });
        pub("shortvideo/teacherShortVideoList", q -> ok(page(videoList(v -> gi(v, "teacherId") == q.i("teacherId", 0), q.u), q)));
        pub("shortvideo/search", q -> {
            String key = q.s("keyword") == null ? "" : q.s("keyword").trim();
            return ok(page(videoList(v -> contains(gs(v, "shortVideoTitle"), key) || contains(gs(v, "shortVideoLabels"), key)
                    || contains(gs(teachers.get(gi(v, "teacherId")), "teacherName"), key), q.u), q));
        });
        on("shortvideo/collectList", q -> ok(page(videoList(v -> inSet(q.u, "collects", gi(v, "id")) && kind(q, v), q.u), q)));
        on("shortvideo/collectTeacherShortVideoList", q -> ok(page(videoList(v -> inSet(q.u, "follows", gi(v, "teacherId")) && kind(q, v), q.u), q)));
        on("shortvideo/browseList", q -> ok(page(where(ordered(q.u, "browsed"), v -> kind(q, v)), q)));
        on("shortvideo/getStudentOrderShortVideo", q -> ok(page(ordered(q.u, "usedVideos"), q)));
        pub("shortvideo/getShortVideoDetail", q -> {
            JsonObject s = videos.get(q.i("shortVideoId", 0));
            if (s == null) return fail("视频不存在");
            s.addProperty("watchCount", gi(s, "watchCount") + 1);
            if (q.u != null) setIn(q.u, "browsed", gi(s, "id"), true);
            return ok(o("shortVideoInfo", video(s, q.u), "teacherInfo", teacher(gi(s, "teacherId"), q.u)));
        });
        on("shortvideo/like", q -> {
            int id = q.i("shortVideoId", 0);
            if (!videos.containsKey(id)) return fail("视频不存在");
            boolean like = q.i("likeType", 1) == 1;
            setIn(q.u, "likes", id, like);
            return ok(null, like ? "点赞成功" : "取消点赞");
        });
        on("shortvideo/collect", q -> {
            int id = q.i("shortVideoId", 0);
            if (!videos.containsKey(id)) return fail("视频不存在");
            boolean collect = q.i("collectType", 1) == 1;
            setIn(q.u, "collects", id, collect);
            return ok(null, collect ? "收藏成功" : "取消收藏");
        });
        on("shortvideo/comment", q -> {
            int id = q.i("shortVideoId", 0);
            if (!videos.containsKey(id)) return fail("视频不存在");
            int stars = Math.max(1, Math.min(5, q.i("score", 5)));   // kept as 45 + stars, as for live comments
            videoComments.add(0, o("id", nextId(), "shortVideoId", id, "userId", q.uid(), "userName", gs(q.u, "nickname"), "userPicUrl", gs(q.u, "pic"),
                    "score", 45 + stars, "label", q.s("label"), "comment", q.s("comment") == null ? "" : q.s("comment"), "createTime", now()));
            return ok(null, "评价成功");
        });
        pub("shortvideo/getCommentList", q -> ok(page(where(videoComments, c -> gi(c, "shortVideoId") == q.i("shortVideoId", 0)), q)));
        on("cicada/useShortVideo", q -> useVideo(q, false));
        on("cicada/buyShortVideo", q -> useVideo(q, true));

        // ---- instant Q&A and bookings
        on("solvequestion/addQuestionTypeLevel", q -> addQuestion(q, 0));
        on("solvequestion/addQuestion", q -> addQuestion(q, q.i("teacherId", 0)));
        on("solvequestion/cancelOrder", q -> {
            JsonObject r = mine(records, q.i("solveQuestionRecordId", 0), q);
            if (r == null) return fail("订单不存在");
            if (gi(r, "orderStatus") != 1 && gi(r, "orderStatus") != 5) return fail("老师已接单，无法取消");
            r.addProperty("orderStatus", 4);
            return ok(null, "取消成功");
        });
        on("solvequestion/getOrderStatus", q -> {
            JsonObject r = mine(records, q.i("solveQuestionRecordId", 0), q);
            return r == null ? fail("订单不存在") : ok(o("solveQuestionId", gi(r, "id"), "status", gi(r, "orderStatus")));
        });
        on("solvequestion/getTakeOrder", q -> {
            JsonObject last = null;
            for (JsonObject r : records.values()) if (gi(r, "userId") == q.uid() && gi(r, "orderStatus") == 2 && !gb(r, "booked")) last = r;
            JsonObject out = ok(null);
            if (last != null) {
                out.add("Data", order(last, q.u));
                out.addProperty("type", "take_student");
                out.addProperty("userId", q.uid());
                out.addProperty("dateTime", now());
            }
            return out;
        });
        on("solvequestion/getOrderInfo", q -> {
            JsonObject r = mine(records, q.i("solveQuestionRecordId", 0), q);
            return r == null ? fail("订单不存在") : ok(o("time", gi(r, "timeLength"), "cicadas", gi(r, "cicadaCoin"),
                    "money", gi(r, "cicadaCoin") / 10.0, "teacherId", gi(r, "teacherId")));
        });
        on("solvequestion/getSolveQuestionInfo", q -> {
            JsonObject r = mine(records, q.i("solveQuestionRecordId", 0), q);
            return r == null ? fail("订单不存在") : ok(order(r, q.u));
        });
        on("solvequestion/delHistoryOrder", q -> {
            JsonObject r = mine(records, q.i("solveQuestionRecordId", 0), q);
            if (r == null) return fail("订单不存在");
            r.addProperty("orderStatus", 4);
            return ok(null, "删除成功");
        });
        on("tencentVideo/startRecord", q -> {
            JsonObject r = anyOrder(q.i("solveQuestionId", 0));
            if (r == null || gi(r, "userId") != q.uid()) return fail("订单不存在");
            r.addProperty("roomId", q.i("roomId", 0));
            r.addProperty("videoRecordUrl", base + "files/record/" + gi(r, "id") + ".mp4");
            return ok(null);
        });
        on("solvequestion/questionFinish", q -> {
            JsonObject r = mine(records, q.i("solveQuestionRecordId", 0), q);
            if (r == null) return fail("订单不存在");
            int time = q.i("time", 0);
            r.addProperty("timeLength", time);
            if (q.s("sign") == null && time < 3) return ok(null, "时长未满3分钟");
            r.addProperty("orderStatus", 6);
            return ok(o("time", time, "cicadas", time * gi(r, "price")));
        });
        on("solvequestion/orderFinish", q -> settle(q, mine(records, q.i("solveQuestionRecordId", 0), q), q.i("time", 0), 3));
        on("solvequestion/answerOrderFinish", q -> settle(q, mine(records, q.i("appointmentId", 0), q), q.i("time", 0), 3));
        on("solvequestion/orderApplyArbitrate", q -> q.s("solveQuestionRecordId") != null
                ? settle(q, mine(records, q.i("solveQuestionRecordId", 0), q), q.i("time", 0), 9)
                : settle(q, mine(records, q.i("appointmentId", 0), q), q.i("time", 0), 9));
        on("solvequestion/appointFinish", q -> {
            JsonObject r = mine(appts, q.i("appointmentId", 0), q);
            if (r == null) return fail("订单不存在");
            int time = q.i("time", 0);
            r.addProperty("timeLength", time);
            if (time < 3) return ok(null, "时长未满3分钟");
            r.addProperty("orderStatus", 6);
            return ok(o("time", time, "cicadas", time * gi(r, "price")));
        });
        on("solvequestion/appointOrderFinish", q -> settle(q, mine(appts, q.i("appointmentId", 0), q), q.i("time", 0), 3));
        on("solvequestion/orderApplyArbitrateAppoint", q -> settle(q, mine(appts, q.i("appointmentId", 0), q), q.i("time", 0), 9));
        on("solvequestion/comment", q -> {
            JsonObject r = anyOrder(q.i("solveQuestionRecordId", 0));
            if (r == null || gi(r, "userId") != q.uid()) return fail("订单不存在");
            r.addProperty("comment", q.s("comment") == null ? "" : q.s("comment"));
            r.addProperty("commentScore", q.i("score", 0));
            r.addProperty("label", q.s("label"));
            r.addProperty("commentType", q.i("type", 0));
            r.addProperty("commentTime", now());
            return ok(null, "评价成功");
        });
        pub("solvequestion/getSolveQuestionCommentList", q -> {
            int tid = q.i("teacherId", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : records.values())
                if (gi(r, "teacherId") == tid && has(r, "commentTime") && gi(r, "commentType") == 0) {
                    JsonObject owner = users.get(gi(r, "userId"));
                    list.add(o("userId", String.valueOf(gi(r, "userId")), "userName", gs(owner, "nickname"), "userPicUrl", gs(owner, "pic"),
                            "labels", gs(r, "label"), "commentScore", gi(r, "commentScore"), "comment", gs(r, "comment"),
                            "subjectId", gi(r, "subjectId"), "subjectName", subjectName(gi(r, "subjectId")), "gradeId", gi(r, "gradeId"),
                            "gradeName", gradeName(gi(r, "gradeId")), "timeLength", gi(r, "timeLength"), "createTime", gs(r, "commentTime"),
                            "completeOrderTime", gs(r, "completeOrderTime")));
                }
            Collections.reverse(list);
            for (JsonElement e : seed.getAsJsonArray("teacherComments")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                if (gi(c, "teacherId") != tid) continue;
                c.addProperty("subjectName", subjectName(gi(c, "subjectId")));
                c.addProperty("gradeName", gradeName(gi(c, "gradeId")));
                list.add(c);
            }
            return ok(page(list, q));
        });
        on("solvequestion/getUserSolveQuestionList", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : records.values()) {
                int st = gi(r, "orderStatus");
                if (gi(r, "userId") != q.uid() || (st != 3 && st != 9 && st != 10)) continue;
                JsonObject t = teachers.get(gi(r, "teacherId"));
                list.add(0, o("solveQuestionId", gi(r, "id"), "userId", q.uid(), "teacherID", gi(r, "teacherId"), "teacherSubjectID", gi(t, "subjectId"),
                        "title", gs(r, "description"), "comment", gs(r, "comment"), "commentScore", gi(r, "commentScore"), "labels", q.s("userId") != null ? gs(r, "label") : String.valueOf(t.get("label")),
                        "money", gi(r, "cicadaCoin"), "timeLength", gi(r, "timeLength"), "subjectId", gi(r, "subjectId"), "gradeId", gi(r, "gradeId"),
                        "solveQuestionCount", where(records.values(), x -> gi(x, "userId") == q.uid() && gi(x, "teacherId") == gi(r, "teacherId")
                                && (gi(x, "orderStatus") == 3 || gi(x, "orderStatus") == 9 || gi(x, "orderStatus") == 10)).size(), "userPicUrl", gs(q.u, "pic"), "teacherPicUrl", gs(t, "pic"), "orderStatus", st,
                        "userName", gs(q.u, "nickname"), "teacherName", gs(t, "teacherName"), "subjectName", subjectName(gi(r, "subjectId")),
                        "gradeName", gradeName(gi(r, "gradeId")), "completeOrderTime", q.s("userId") != null ? gs(r, "completeOrderTime") : null));   // a Date in DayiRecordActivity's bean
            }
            return ok(page(list, q));
        });
        on("solvequestion/appointmentAnswering", q -> {
            long when = parseTime(q.s("officeHours"));
            if (when < System.currentTimeMillis()) return fail("请选择合理的时间");
            int tid = q.i("teacherId", 0);
            if (tid > 0 && !teachers.containsKey(tid)) return fail("老师不存在");
            if (coins(q.u) < 300) return res(NOT_ENOUGH, "知了币不足，请先充值");
            JsonObject r = o("id", nextId(), "orderId", "Q" + seq, "userId", q.uid(), "gradeId", q.i("gradeId", 0), "subjectId", gi(teachers.get(tid), "subjectId"),
                    "questionImageUrl", q.s("questionImageUrl") == null ? "[]" : q.s("questionImageUrl"), "description", q.s("description"),
                    "isAllowedChangeTeachers", q.i("isAllowedChangeTeachers", 0), "officeHours", q.s("officeHours"), "teacherId", Math.max(tid, 0),
                    "price", tid > 0 ? gi(teachers.get(tid), "price") : 20, "orderStatus", 1, "orderType", 2, "booked", true, "createTime", now());
            records.put(gi(r, "id"), r);
            return ok(order(r, q.u), "预约成功");
        });
        pub("site/getSite", q -> ok(o("resultCode", OK, "resultMsg", "成功", "data", where(seed.getAsJsonArray("sites"),
                e -> String.valueOf(gi(e.getAsJsonObject(), "gradeId")).equals(q.s("gradeId"))))));
        pub("theme/getThemeList", q -> ok(o("resultCode", OK, "resultMsg", "成功", "data", where(seed.getAsJsonArray("themes"),
                e -> String.valueOf(gi(e.getAsJsonObject(), "themeGrade")).equals(q.s("gradeId"))))));
        on("solvequestion/appointmentClass", q -> {
            long when = parseTime(q.s("officeHours"));
            if (when < System.currentTimeMillis()) return fail("请选择合理的时间");
            int type = q.i("orderType", 0), teacherType = q.i("teacherType", 2), tid = q.i("teacherId", 0);
            if (tid > 0 && !teachers.containsKey(tid)) return fail("老师不存在");
            JsonObject r = o("id", nextId(), "orderId", "A" + seq, "userId", q.uid(), "gradeId", q.i("gradeId", 0), "orderType", type,
                    "officeHours", q.s("officeHours"), "teacherId", Math.max(tid, 0), "orderStatus", 1, "createTime", now(), "arbitrationStatus", 0);
            int frozen;
            if (type == 1) {
                if (site(q.i("examinationSite", 0)) == null) return fail("请选择考点");
                r.addProperty("examinationSite", q.i("examinationSite", 0));
                r.addProperty("teacherType", 2);
                r.addProperty("price", 40);
                frozen = 1200;
            } else if (type == 2) {
                String custom = q.s("isCustomTheme") == null ? "" : q.s("isCustomTheme");
                if (custom.startsWith("CUSTOM")) {
                    String text = custom.substring(6).replaceFirst("^[，,]", "").trim();
                    if (text.isEmpty()) return fail("请输入主题");
                    r.addProperty("customTheme", text);
                } else {
                    if (theme(q.s("themeId")) == null) return fail("请选择主题");
                    r.addProperty("themeId", q.s("themeId"));
                }
                r.addProperty("teacherType", teacherType);
                r.addProperty("price", teacherType == 1 ? 40 : 20);
                frozen = teacherType == 1 ? 1200 : 600;
            } else {
                return fail("预约类型错误");
            }
            if (coins(q.u) < frozen) return res(NOT_ENOUGH, "知了币不足，请先充值");
            appts.put(gi(r, "id"), r);
            return ok(order(r, q.u), "预约成功");
        });
        on("solvequestion/getClassDeatil", q -> {
            int id = q.i("classId", 0);
            String type = String.valueOf(q.s("classType"));
            if (type.equals("3")) {
                JsonObject l = lives.get(id);
                return l == null ? fail("课程不存在") : ok(live(l, q.u));
            }
            JsonObject r = mine(type.equals("2") ? appts : records, id, q);
            return r == null ? fail("课程不存在") : ok(order(r, q.u));
        });
        on("solvequestion/selectAppointmentClass", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : appts.values()) if (gi(r, "userId") == q.uid()) out.add(order(r, q.u));
            return ok(out);
        });
        on("solvequestion/confirmByUserIdForTeacherId", q -> {
            JsonObject r = mine("2".equals(q.s("type")) ? appts : records, q.i("orderId", 0), q);
            if (r == null) return fail("订单不存在");
            if (gi(r, "orderStatus") != 2 || gi(r, "teacherId") != q.i("teacherId", gi(r, "teacherId"))) return fail("当前订单无法确认老师");
            r.addProperty("orderStatus", 7);
            return ok(null, "确认成功");
        });
        on("solvequestion/quitAnswer", q -> {
            JsonObject r = mine("2".equals(q.s("type")) ? appts : records, q.i("orderId", 0), q);
            if (r == null) return fail("订单不存在");
            int st = gi(r, "orderStatus");
            if (st != 1 && st != 2 && st != 7) return fail("当前订单无法取消");
            int fee = st == 7 ? spend(q.u, gi(r, "price") * 10, "取消预约扣除") : 0;
            r.addProperty("orderStatus", 4);
            return ok(fee > 0 ? "取消成功，已扣除" + fee + "知了币" : "取消成功", "取消成功");
        });
        on("solvequestion/selectAllClassNums", q -> {
            Map<String, Integer> byDay = new TreeMap<>();
            for (JsonObject c : myClasses(q.u, r -> gi(r, "orderStatus") != 4))
                byDay.merge(String.valueOf(gs(c, "date")).split(" ")[0], 1, Integer::sum);
            JsonArray out = new JsonArray();
            byDay.forEach((d, n) -> out.add(o("date", d, "nums", n)));
            return ok(out);
        });
        on("solvequestion/getAllCoursesDay", q -> {
            List<String> statuses = List.of(String.valueOf(q.s("classStatus")).split(","));
            String day = q.s("date") == null ? "" : q.s("date").trim();
            return ok(where(myClasses(q.u, r -> statuses.contains(String.valueOf(gi(r, "orderStatus")))),
                    c -> day.isEmpty() || String.valueOf(gs(c, "date")).startsWith(day)));
        });
        on("solvequestion/selectAllClass", q -> {
            List<String> statuses = List.of(String.valueOf(q.s("classStatus")).split(","));
            boolean qa = "1".equals(q.s("classType"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : (qa ? records : appts).values())
                if (gi(r, "userId") == q.uid() && statuses.contains(String.valueOf(gi(r, "orderStatus")))) {
                    JsonObject row = classRow(r, qa);
                    row.addProperty("classType", String.valueOf(gi(row, "classType")));
                    list.add(0, row);
                }
            return ok(page(list, q));
        });
        pub("solvequestion/recommend", q -> {
            for (JsonObject l : lives.values())
                if (gb(l, "recommend")) return ok(o("id", gi(l, "id"), "pic", gs(l, "livePic"), "isCharity", String.valueOf(gi(l, "isCharity"))));
            return ok(null);
        });
        on("feedback/complain", q -> {
            JsonObject r = anyOrder(q.i("solveQuestionRecordId", 0));
            if (r == null || gi(r, "userId") != q.uid()) return fail("订单不存在");
            complaints.add(o("id", nextId(), "userId", q.uid(), "teacherId", q.i("teacherId", gi(r, "teacherId")), "solveQuestionRecordId", gi(r, "id"), "createTime", now()));
            return ok(null, "您的投诉我们已经收到，我们会尽快处理");
        });

        // ---- live classes
        pub("live/getLiveList", q -> {
            int timeType = q.i("timeType", 1), type = q.i("type", 0);
            long edge = System.currentTimeMillis() - 3600_000L;
            List<JsonObject> list = liveList(l -> timeType == 3 ? inSet(q.u, "lives", gi(l, "id"))
                    : timeType == 2 ? parseTime(gs(l, "startTime")) < edge && (type == 0 || gi(l, "isCharity") == (type == 1 ? 1 : 0))   // 全部 / 公益课 / 会员课
                    : parseTime(gs(l, "startTime")) >= edge, q.u);
            list.sort(Comparator.comparing((JsonObject l) -> gs(l, "startTime")));
            if (timeType == 2) Collections.reverse(list);
            return ok(page(list, q));
        });
        pub("live/searchLiveList", q -> {
            String key = q.s("searchKey") == null ? "" : q.s("searchKey").trim();
            return ok(page(liveList(l -> contains(gs(l, "liveName"), key) || contains(gs(l, "categoryName"), key)
                    || contains(gs(teachers.get(gi(l, "teacherId")), "teacherName"), key), q.u), q));
        });
        pub("live/getLiveSearchRecommend", q -> ok(o("id", "1", "liveSearchFields", config.get("hotLive"), "createTime", now())));
        pub("live/getLiveDetail", q -> {
            JsonObject l = lives.get(q.i("liveId", 0));
            if (l == null) return fail("直播不存在");
            JsonObject v = live(l, q.u);
            List<JsonObject> comments = where(liveComments, c -> gi(c, "liveId") == gi(l, "id"));
            v.add("liveCommentList", GSON.toJsonTree(comments.subList(0, Math.min(3, comments.size()))));
            v.add("relativeLiveList", GSON.toJsonTree(liveList(x -> gi(x, "id") != gi(l, "id") && (gi(x, "subjectId") == gi(l, "subjectId") || gi(x, "gradeId") == gi(l, "gradeId")), q.u)));
            return ok(v);
        });
        pub("live/getCharityIntroduce", q -> ok(o("charityIntroduce", config.get("charityIntroduce"))));
        pub("live/liveCount", q -> {
            JsonObject l = lives.get(q.i("liveId", 0));
            if (l == null) return fail("直播不存在");
            l.addProperty("viewCount", gi(l, "viewCount") + 1);
            return ok(null);
        });
        on("live/addComment", q -> {
            JsonObject l = lives.get(q.i("liveId", 0));
            if (l == null) return fail("直播不存在");
            int stars = Math.max(1, Math.min(5, q.i("score", 5)));   // the screens show a score as 45 + stars
            liveComments.add(0, o("id", nextId(), "liveId", gi(l, "id"), "userId", q.uid(), "userName", gs(q.u, "nickname"), "userPicUrl", gs(q.u, "pic"),
                    "score", 45 + stars, "label", q.s("label"), "comment", q.s("comment") == null ? "" : q.s("comment"), "createTime", now()));
            return ok(null, "评价成功");
        });
        pub("live/getCommentList", q -> ok(page(where(liveComments, c -> gi(c, "liveId") == q.i("liveId", 0)), q)));
        on("live/saveOrder", q -> {
            JsonObject l = lives.get(q.i("liveId", 0));
            if (l == null) return fail("直播不存在");
            boolean free = gi(l, "watchCase") == 0 || gi(l, "price") == 0;
            JsonObject order = payOrder(q.u, "live", gi(l, "id"), gi(l, "price"), gs(l, "liveName"));
            order.addProperty("liveId", gi(l, "id"));
            order.addProperty("payType", q.i("payType", 1));
            if (free || inSet(q.u, "lives", gi(l, "id"))) paid(order);
            return ok(o("id", gi(order, "id"), "orderId", gs(order, "orderId"), "liveId", gi(l, "id"), "liveName", gs(l, "liveName"),
                    "userId", q.uid(), "phone", gs(q.u, "phone"), "userName", gs(q.u, "nickname"), "payType", q.i("payType", 1),
                    "price", gi(l, "price"), "createTime", gs(order, "createTime"), "updateTime", gs(order, "createTime"), "createBy", String.valueOf(q.uid())));
        });

        // ---- money and VIP
        pub("pay/getCicadaGoods", q -> ok(seed.get("cicadaGoods")));
        pub("pay/getMemberCicadaGoods", q -> ok(seed.get("vipGoods")));
        on("pay/saveOrder", q -> {
            String orderId = placeOrder(q.uid(), q.i("cicadaGoodsId", 0));
            if (orderId == null) return fail("请选择要充值的套餐");
            payOrders.get(orderId).addProperty("payType", q.i("payType", 0));
            return ok(o("orderId", orderId, "step", 1));
        });
        on("pay/pay", q -> {
            JsonObject order = payOrders.get(String.valueOf(q.s("orderId")));
            if (order == null || gi(order, "userId") != q.uid()) return fail("订单不存在");
            if (gb(order, "paid")) return fail("订单已支付");
            int deduct = Math.max(0, Math.min(q.i("cicadaCount", 0), coins(q.u)));
            order.addProperty("cicadaDeduct", deduct);
            double amount = Math.max(0, gi(order, "price") - deduct / 10.0);
            // The order string carries no sign, charset or biz_content, unlike the signed order
            // string that Alipay's app payment takes.
            return ok("app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + gs(order, "orderId")
                    + "&total_amount=" + String.format("%.2f", amount) + "&subject=" + gs(order, "subject"));
        });
        on("pay/payCicada", q -> {
            JsonObject order = payOrders.get(String.valueOf(q.s("orderId")));
            if (order == null || gi(order, "userId") != q.uid()) return fail("订单不存在");
            if (gb(order, "paid")) return fail("订单已支付");
            int need = gi(order, "price") * 10;
            if (coins(q.u) < need) return res(NOT_ENOUGH, "知了币不足");
            spend(q.u, need, "购买" + gs(order, "subject"));
            paid(order);
            return ok("", "支付成功");
        });
        on("cicada/getCicadaRecordList", q -> ok(page(reversed(arr(q.u, "cicadaRecords")), q)));
        on("user/getCreditRecord", q -> ok(page(reversed(arr(q.u, "creditRecords")), q)));

        // ---- profile and community
        on("user/sign", q -> {
            String today = now().substring(0, 10);
            JsonArray signs = arr(q.u, "signs");
            if (signs.size() > 0 && signs.get(signs.size() - 1).getAsString().startsWith(today)) return fail("今日已签到");
            signs.add(now());
            addCredit(q.u, config.get("signCredit").getAsInt(), "签到");
            return ok(null, "签到成功");
        });
        on("user/getSignRecord", q -> {
            JsonArray signs = arr(q.u, "signs");
            String today = now().substring(0, 10);
            Calendar c = Calendar.getInstance();
            int streak = 0;
            if (signs.size() > 0 && !signs.get(signs.size() - 1).getAsString().startsWith(today)) c.add(Calendar.DAY_OF_MONTH, -1);
            for (int k = signs.size() - 1; k >= 0; k--, c.add(Calendar.DAY_OF_MONTH, -1)) {
                if (!signs.get(k).getAsString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()))) break;
                streak++;
            }
            JsonArray list = new JsonArray();
            long weekAgo = System.currentTimeMillis() - 8L * 86400_000L;
            for (JsonElement e : signs) {
                long t = parseTime(e.getAsString());
                if (t < weekAgo) continue;
                Calendar d = Calendar.getInstance();
                d.setTimeInMillis(t);
                list.add(o("dayofweek", d.get(Calendar.DAY_OF_WEEK) - 1, "createTime", e.getAsString()));
            }
            int total = 0;
            for (JsonElement e : arr(q.u, "creditRecords")) if ("签到".equals(gs(e.getAsJsonObject(), "note"))) total += gi(e.getAsJsonObject(), "credit");
            return ok(o("signDay", streak, "todayIsSign", signs.size() > 0 && signs.get(signs.size() - 1).getAsString().startsWith(today),
                    "creditCount", gi(q.u, "credit"), "totalAwardCredit", total, "signRecordList", list));
        });
        on("feedback/submit", q -> {
            if (q.s("typeName") == null || q.s("typeName").isEmpty()) return fail("反馈类型不能为空");
            if (q.s("description") == null || q.s("description").isEmpty()) return fail("反馈描述不能为空");
            feedbacks.add(0, o("id", nextId(), "user", q.uid(), "teacherId", "", "typeName", q.s("typeName"), "description", q.s("description"),
                    "imageList", q.s("image") == null ? "[]" : q.s("image"), "createTime", now()));
            return ok(null, "提交成功");
        });
        on("feedback/getFeedbackList", q -> ok(page(where(feedbacks, f -> gi(f, "user") == q.uid()), q)));
        on("feedback/satisfactionSurvey", q -> {
            surveys.add(o("userId", q.uid(), "satisfaction", q.s("satisfaction"), "userType", q.s("userType"), "createTime", now()));
            return ok(null, "感谢您的评价");
        });
        on("newsCenter/getNewsCenterList", q -> {
            List<JsonObject> list = where(news, n -> gi(n, "userId") == 0 || gi(n, "userId") == q.uid());
            list.sort(Comparator.comparing((JsonObject n) -> gs(n, "createTime")).thenComparing(n -> gi(n, "id")).reversed());
            for (JsonObject n : list) if (gi(n, "userId") == q.uid()) n.addProperty("read", true);
            return ok(page(list, q));
        });
    }

    private List<JsonObject> invited(JsonObject u) {
        return where(users.values(), x -> gi(x, "inviterId") == gi(u, "id"));
    }

    /** The short-video filters the hub sends (grade, subject, type; each optional). */
    private static boolean kind(Req q, JsonObject v) {
        for (String k : new String[]{"gradeId", "subjectId", "typeId"}) if (q.s(k) != null && gi(v, k) != q.i(k, 0)) return false;
        return true;
    }

    private List<JsonObject> ordered(JsonObject u, String set) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray ids = arr(u, set);
        for (int k = ids.size() - 1; k >= 0; k--) if (videos.containsKey(ids.get(k).getAsInt())) out.add(video(videos.get(ids.get(k).getAsInt()), u));
        return out;
    }

    private static List<JsonObject> reversed(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(0, e.getAsJsonObject());
        return out;
    }

    private JsonObject useVideo(Req q, boolean buy) {
        JsonObject s = videos.get(q.i("shortVideoId", 0));
        if (s == null) return fail("视频不存在");
        int id = gi(s, "id");
        if (!vip(q.u) && !inSet(q.u, "usedVideos", id)) {
            if (coins(q.u) < gi(s, "price")) return res(NOT_ENOUGH, "知了币不足");
            spend(q.u, gi(s, "price"), "观看短视频");
        }
        setIn(q.u, "usedVideos", id, true);
        return buy ? ok(o("shortVideoUrl", gs(s, "videoUrl"), "success", true, "canUseCount", 0)) : ok(null);
    }

    private JsonObject addQuestion(Req q, int teacherId) {
        int teacherType = q.i("teacherType", 1), level = q.i("teacherLevel", -1);
        JsonObject t = teachers.get(teacherId);
        if (teacherId > 0) {
            if (t == null) return fail("老师不存在");
            teacherType = gi(t, "type");
            level = gi(t, "level");
            if (!gb(t, "online") || busy(teacherId)) {
                JsonObject r = res(gb(t, "online") ? "18" : "17", gb(t, "online") ? "老师正在答疑中" : "老师已离线");
                r.add("data", o("teacherType", teacherType, "teacherLevel", level));
                return r;
            }
        }
        if (q.s("gradeId") == null) return fail("年级不能为空");
        String images = q.s("questionImageUrl");
        if (images == null || images.isEmpty() || images.equals("[]")) return fail("图片不能空");
        if (coins(q.u) < 500) return res(NOT_ENOUGH, "知了币不足，请先充值");
        int price = t != null ? gi(t, "price") : teacherType == 1 ? 40 : 20;
        JsonObject r = o("id", nextId(), "orderId", "Q" + seq, "userId", q.uid(), "teacherId", Math.max(teacherId, 0), "teacherType", teacherType,
                "teacherLevel", level, "gradeId", q.i("gradeId", 0), "subjectId", q.i("subjectId", 0), "questionImageUrl", images,
                "description", q.s("description"), "enableCloseCamera", q.i("enableCloseCamera", 0), "orderStatus", 1, "orderType", 1,
                "price", price, "booked", false, "createTime", now());
        records.put(gi(r, "id"), r);
        return ok(order(r, q.u), "提交成功");
    }

    /** Ends a session: charges time x price once, moves to the final status (3 done, 9 complaint). */
    private JsonObject settle(Req q, JsonObject r, int time, int status) {
        if (r == null) return fail("订单不存在");
        int st = gi(r, "orderStatus");
        if (st == 1 || st == 4 || st == 5) return fail("当前订单无法结束");
        if (!has(r, "cicadaCoin")) {
            r.addProperty("timeLength", Math.max(time, gi(r, "timeLength")));
            r.addProperty("cicadaCoin", spend(q.u, gi(r, "timeLength") * gi(r, "price"), "答疑消费"));
            r.addProperty("completeOrderTime", now());
        }
        r.addProperty("orderStatus", status);
        if (status == 9) {
            news.add(o("id", nextId(), "userId", q.uid(), "title", "投诉通知", "text", "您的投诉我们已经收到，我们会尽快处理。", "createTime", now(),
                    "questionId", gi(r, "id"), "teacherId", gi(r, "teacherId"), "type", 17, "status", 9));
            return ok(null, "您的投诉我们已经收到，我们会尽快处理");
        }
        return ok(null, "订单已完成");
    }

    private JsonObject payOrder(JsonObject u, String kind, int goodsId, int price, String subject) {
        JsonObject order = o("id", nextId(), "orderId", "P" + System.currentTimeMillis() + seq, "userId", gi(u, "id"), "kind", kind,
                "goodsId", goodsId, "price", price, "subject", subject, "paid", false, "createTime", now());
        payOrders.put(gs(order, "orderId"), order);
        return order;
    }

    /** What the payment notice does for a paid order: coins, VIP days or a live seat. */
    private void paid(JsonObject order) {
        JsonObject u = users.get(gi(order, "userId"));
        order.addProperty("paid", true);
        String kind = gs(order, "kind");
        if (gi(order, "cicadaDeduct") > 0) spend(u, gi(order, "cicadaDeduct"), "知了币抵扣");
        for (JsonElement e : seed.getAsJsonArray(kind.equals("live") ? "lives" : kind)) {
            JsonObject g = e.getAsJsonObject();
            if (gi(g, "id") != gi(order, "goodsId")) continue;
            if (kind.equals("cicadaGoods")) credit(u, gi(g, "cicadaCount"), gi(g, "cicadaFree"), "充值");
            if (kind.equals("vipGoods")) {
                long from = Math.max(gl(u, "vipExpire"), System.currentTimeMillis());
                u.addProperty("vipExpire", from + gi(g, "time") * 86400_000L);
                u.addProperty("cardType", gs(g, "cardType"));
            }
        }
        if (kind.equals("live")) setIn(u, "lives", gi(order, "goodsId"), true);
    }

    // ---------------------------------------------------------------- hooks for runs and tests

    /** The last SMS code sent to a phone, as the person would read it; null if none. */
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    /** A registered user with a complete profile, signed in as log-in would: {id, token}. */
    public synchronized String[] signUp(String phone) {
        JsonObject u = newUser(o("phone", phone, "password", "e14fcd72fc01736928c70c08a0328de5", "nickname", "学生" + phone.substring(7),
                "pic", base + "files/head.png", "gender", "M", "gradeId", 7, "schoolName", "实验中学", "birthday", "2010-01-01"));
        users.put(gi(u, "id"), u);
        return new String[]{String.valueOf(gi(u, "id")), login(u)};
    }

    /** A WeChat auth code that the token exchange turns into this openid. */
    public synchronized String wxCode(String openid) {
        String code = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        wxCodes.put(code, openid);
        return code;
    }

    public synchronized Integer userId(String phone) {
        JsonObject u = userByPhone(phone);
        return u == null ? null : gi(u, "id");
    }

    /** Id of the user's newest Q&A order (instant or booked), or 0. */
    public synchronized int lastQuestion(int userId) {
        int id = 0;
        for (JsonObject r : records.values()) if (gi(r, "userId") == userId) id = gi(r, "id");
        return id;
    }

    /** Id of the user's newest one-to-one class booking, or 0. */
    public synchronized int lastAppointment(int userId) {
        int id = 0;
        for (JsonObject r : appts.values()) if (gi(r, "userId") == userId) id = gi(r, "id");
        return id;
    }

    /** A stored Q&A order or class as it is kept (orderStatus, teacherType, teacherLevel, ...), or null. */
    public synchronized JsonObject orderRecord(int id) {
        JsonObject r = anyOrder(id);
        return r == null ? null : r.deepCopy();
    }

    /** Id of the user's newest payment order (pay/saveOrder, live/saveOrder), or null. */
    public synchronized String lastPayOrder(int userId) {
        String id = null;
        for (JsonObject o : payOrders.values()) if (gi(o, "userId") == userId) id = gs(o, "orderId");
        return id;
    }

    /** An unpaid order for goods (coin package or VIP card id), as pay/saveOrder makes it; null if unknown. */
    public synchronized String placeOrder(int userId, int goodsId) {
        for (String kind : new String[]{"cicadaGoods", "vipGoods"})
            for (JsonElement e : seed.getAsJsonArray(kind)) {
                JsonObject g = e.getAsJsonObject();
                if (gi(g, "id") == goodsId && users.containsKey(userId))
                    return gs(payOrder(users.get(userId), kind, goodsId, gi(g, "price"), has(g, "name") ? gs(g, "name") : gi(g, "cicadaCount") + "知了币"), "orderId");
            }
        return null;
    }

    /** Test-only: credits a paid order as Alipay's payment notice would. False if unknown or already paid. */
    public synchronized boolean confirmPayment(String orderId) {
        JsonObject order = payOrders.get(orderId);
        if (order == null || gb(order, "paid")) return false;
        paid(order);
        return true;
    }

    /** Publishes a release: what version/getLatestVersion answers from now on (isOpen 1 when open). */
    public synchronized void release(String version, boolean open, boolean forced, String content) {
        JsonObject v = config.getAsJsonObject("version");
        v.addProperty("version", version);
        v.addProperty("isOpen", open ? 1 : 0);
        v.addProperty("forcedUpdate", forced);
        v.addProperty("content", content);
    }

    /** A teacher goes on- or offline (addQuestion to an offline teacher answers 17, to a busy one 18). */
    public synchronized void setTeacherOnline(int teacherId, boolean online) {
        if (teachers.containsKey(teacherId)) teachers.get(teacherId).addProperty("online", online);
    }

    /** A teacher takes a waiting instant question (teacherId <= 0: the asked teacher or the first online one of its type). */
    public synchronized boolean takeOrder(int recordId, int teacherId) {
        JsonObject r = records.get(recordId);
        if (r == null || gb(r, "booked") || gi(r, "orderStatus") != 1) return false;
        int tid = teacherId > 0 ? teacherId : gi(r, "teacherId");
        if (tid <= 0) for (JsonObject t : teachers.values())
            if (gb(t, "online") && !busy(gi(t, "id")) && gi(t, "type") == gi(r, "teacherType")) { tid = gi(t, "id"); break; }
        if (!teachers.containsKey(tid)) return false;
        r.addProperty("teacherId", tid);
        r.addProperty("orderStatus", 2);
        r.addProperty("takeOrderTime", now());
        publish(gi(r, "userId"), "take_student", recordId);
        return true;
    }

    /** The asked teacher turns a waiting instant question down. */
    public synchronized boolean rejectOrder(int recordId) {
        JsonObject r = records.get(recordId);
        if (r == null || gi(r, "orderStatus") != 1) return false;
        r.addProperty("orderStatus", 5);
        publish(gi(r, "userId"), "reject_order", recordId);
        return true;
    }

    /** A teacher is proposed for a waiting booking (Q&A booking or one-to-one class); the student then confirms or declines. */
    public synchronized boolean proposeTeacher(int bookingId, int teacherId) {
        JsonObject r = anyOrder(bookingId);
        int tid = teacherId > 0 ? teacherId : gi(r, "teacherId");
        if (r == null || gi(r, "orderStatus") != 1 || (records.containsKey(bookingId) && !gb(r, "booked")) || !teachers.containsKey(tid)) return false;
        r.addProperty("teacherId", tid);
        if (records.containsKey(bookingId)) r.addProperty("price", gi(teachers.get(tid), "price"));
        r.addProperty("orderStatus", 2);
        return true;
    }

    /** The teacher opens the room of a confirmed booking (status 7 to 12: the student can enter). */
    public synchronized boolean startClass(int bookingId) {
        JsonObject r = anyOrder(bookingId);
        if (r == null || gi(r, "orderStatus") != 7) return false;
        r.addProperty("orderStatus", 12);
        return true;
    }

    /** The teacher starts a live class now: it is live (status 1) for the next hour. */
    public synchronized boolean startLive(int liveId) {
        JsonObject l = lives.get(liveId);
        if (l == null) return false;
        l.addProperty("startTime", fmt(System.currentTimeMillis()));
        return true;
    }

    /** The teacher leaves an instant session early; the student is told (quit_answer). */
    public synchronized boolean teacherQuit(int recordId) {
        JsonObject r = records.get(recordId);
        if (r == null || gi(r, "orderStatus") != 2) return false;
        r.addProperty("orderStatus", 4);
        publish(gi(r, "userId"), "quit_answer", recordId);
        return true;
    }

    /** The platform decides a complaint (status 9): upheld refunds the fee plus compensation (10), else 3. */
    public synchronized boolean judgeComplaint(int orderId, boolean upheld, int compensation) {
        JsonObject r = anyOrder(orderId);
        if (r == null || gi(r, "orderStatus") != 9) return false;
        JsonObject u = users.get(gi(r, "userId"));
        r.addProperty("orderStatus", upheld ? 10 : 3);
        r.addProperty("compensationCicada", String.valueOf(compensation));
        if (upheld) credit(u, gi(r, "cicadaCoin") + compensation, 0, "投诉退款及补偿");
        news.add(o("id", nextId(), "userId", gi(u, "id"), "title", "投诉结果", "text", upheld ? "您的投诉成立，费用已退回并获得补偿。" : "您的投诉经核实不成立。",
                "createTime", now(), "questionId", orderId, "teacherId", gi(r, "teacherId"), "type", upheld ? 18 : 19, "status", upheld ? 10 : 3));
        publish(gi(u, "id"), upheld ? "comment_notice_student_agree" : "comment_notice_student_disagree", orderId);
        return true;
    }

    /**
     * Sends {type, Data, userId, dateTime} to app_student_queue_<userId> (Data = the order, when
     * orderId names one). True when a broker took it; the message is kept in published() either way.
     * The teacher hooks above send through this and return true once the order has changed.
     */
    public synchronized boolean publish(int userId, String type, int orderId) {
        JsonObject r = anyOrder(orderId);
        JsonObject data = r == null ? new JsonObject() : order(r, users.get(userId));
        data.remove("teacherBean");
        if (!has(data, "compensationCicada")) data.addProperty("compensationCicada", "0");
        String msg = GSON.toJson(o("type", type, "Data", data, "userId", userId, "dateTime", now()));
        published.computeIfAbsent(userId, k -> new ArrayList<>()).add(msg);
        Channel ch = channel();
        if (ch == null) return false;
        try {
            ch.queueDeclare(queue(userId), false, false, false, null);
            ch.basicPublish("", queue(userId), null, msg.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            System.err.println("[backend] RabbitMQ publish failed: " + e);
            return false;
        }
    }

    /** The messages sent to a user so far (JSON text). */
    public synchronized List<String> published(int userId) {
        return new ArrayList<>(published.getOrDefault(userId, Collections.emptyList()));
    }

    /** The satisfaction scores a user sent (feedback/satisfactionSurvey), oldest first. */
    public synchronized List<String> surveys(int userId) {
        List<String> out = new ArrayList<>();
        for (JsonObject s : surveys) if (gi(s, "userId") == userId) out.add(gs(s, "satisfaction"));
        return out;
    }

    /** An uploaded file by key, or null. */
    public synchronized byte[] file(String key) { return files.get(key); }

    // ---------------------------------------------------------------- RabbitMQ

    private static String queue(int userId) { return "app_student_queue_" + userId; }

    private Channel channel() {
        if (mqChannel != null && mqChannel.isOpen()) return mqChannel;
        try {
            if (mq == null || !mq.isOpen()) {
                ConnectionFactory f = new ConnectionFactory();
                f.setHost(System.getProperty("calnevo.mq.host", "127.0.0.1"));
                f.setPort(Integer.getInteger("calnevo.mq.port", 5672));
                f.setVirtualHost(System.getProperty("calnevo.mq.vhost", "/"));
                f.setUsername(System.getProperty("calnevo.mq.user", "MQ_USERNAME"));
                f.setPassword(System.getProperty("calnevo.mq.password", "MQ_PASSWORD"));
                f.setConnectionTimeout(1000);
                f.setAutomaticRecoveryEnabled(false);
                mq = f.newConnection();
            }
            mqChannel = mq.createChannel();
            return mqChannel;
        } catch (Exception e) {
            System.err.println("[backend] RabbitMQ not reachable, going on without it: " + e);
            return null;
        }
    }

    private void declareQueue(int userId) {
        Channel ch = channel();
        if (ch == null) return;
        try {
            ch.queueDeclare(queue(userId), false, false, false, null);
            if (purged.put(userId, true) == null) ch.queuePurge(queue(userId));  // nothing left from an earlier run under this id
        } catch (IOException e) {
            System.err.println("[backend] RabbitMQ queue declare failed: " + e);
        }
    }

    // ---------------------------------------------------------------- WeChat token host, Qiniu upload host

    private synchronized JsonObject wxToken(Map<String, String> p) {
        String code = p.get("code");
        // Only code and grant_type are checked; appid and secret, which WeChat's token exchange
        // requires, are ignored.
        if (code == null || code.isEmpty() || !"authorization_code".equals(p.get("grant_type"))) return o("errcode", 40029, "errmsg", "invalid code");
        // A code that wxCode did not issue is still accepted and turned into an openid, unlike
        // WeChat, which answers errcode 40029 for a code it did not issue.
        String openid = wxCodes.containsKey(code) ? wxCodes.remove(code) : "o" + code.replaceAll("[^A-Za-z0-9]", "");
        String access = "at" + UUID.randomUUID().toString().replace("-", "");
        wxCodes.put(access, openid);
        return o("access_token", access, "expires_in", 7200, "refresh_token", "rt" + access.substring(2), "openid", openid,
                "scope", "snsapi_userinfo", "unionid", "un" + openid);
    }

    private synchronized JsonObject wxUserInfo(Map<String, String> p) {
        // The openid parameter is ignored and only the access token is looked up; the answer also
        // lacks WeChat's province, city, country and privilege fields.
        String openid = wxCodes.get(String.valueOf(p.get("access_token")));
        if (openid == null) return o("errcode", 40014, "errmsg", "invalid access_token");
        return o("openid", openid, "nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)), "sex", 0,
                "headimgurl", base + "files/seed/wx.png", "unionid", "un" + openid);
    }

    private void upload(HttpExchange ex, byte[] body, String type) throws IOException {
        Map<String, byte[]> parts = multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        byte[] file = parts.get("file");
        String out;
        int status;
        synchronized (this) {
            if (token == null || !uploadTokens.containsKey(token)) {
                status = 401;
                out = GSON.toJson(o("error", "bad token"));
            } else if (file == null) {
                status = 400;
                out = GSON.toJson(o("error", "file is required"));
            } else {
                // Without a key the file gets a generated "upload/" key, unlike Qiniu, which falls
                // back to the file's hash as its key.
                if (key == null || key.isEmpty()) key = "upload/" + nextId();
                files.put(key, file);
                status = 200;
                // The hash is plain SHA-1 hex, unlike Qiniu, which answers with its own etag hash.
                out = GSON.toJson(o("key", key, "hash", sha1(file)));
            }
        }
        send(ex, status, "application/json;charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
        int at = s.indexOf(delim);
        while (at >= 0) {
            int start = at + delim.length();
            if (s.startsWith("--", start)) break;
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            int head = s.indexOf("\r\n\r\n", start);
            if (head > 0 && head < next) {
                String headers = s.substring(start, head);
                String name = headers.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (!name.equals(headers)) parts.put(name, java.util.Arrays.copyOfRange(body, head + 4, next));
            }
            at = next + 2;
        }
        return parts;
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] data;
        synchronized (this) { data = files.get(key); }
        if (data == null && key.startsWith("seed/") && key.endsWith(".png")) data = Base64.getDecoder().decode(PNG);
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        send(ex, 200, type == null ? "application/octet-stream" : type, data);
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
