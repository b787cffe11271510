// Stand-in for the video SDK's content server (com.draralio.sdk: net.Urls, net.Path): the JDK's HTTP
// server, state in memory, seed videos from videos.json beside this file. It serves the domain config,
// channels, pages of videos (a position per device and channel), play URLs and the placeholder media
// files they point at (not decodable video: Robolectric's MediaPlayer does not decode), generated
// cover images, likes per user, a video's details and related videos, comments (a logged-in user
// posts them), user login and token check, and takes reports.
package stubs.content;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import javax.imageio.ImageIO;

public class ContentServer {
    public static final int PAGE = 10;
    private static final Gson GSON = new Gson();

    static class User {
        String uid, nickname, avatar, phone, hash, token;
    }

    private final HttpServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> videos = new LinkedHashMap<>(), providers = new HashMap<>();
    private final Map<String, Set<String>> likers = new HashMap<>();
    private final Map<String, Integer> cursors = new HashMap<>();
    private final Map<String, User> users = new HashMap<>(), byToken = new HashMap<>(), byHash = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();

    private ContentServer(int port) throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(
                ContentServer.class.getResourceAsStream("videos.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("providers")) providers.put(id(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("videos")) videos.put(id(e, "video_id"), e.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ContentServer start(int port) {
        try {
            return new ContentServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() { server.stop(0); }

    /** The reports received, oldest first ({event, ak, udid, time, body}). */
    public synchronized List<JsonObject> reports() { return new ArrayList<>(reports); }

    /** A video's like count: the seed's plus the users who like it now. */
    public synchronized int likeNum(String videoId) {
        return videos.get(videoId).get("like_num").getAsInt() + likers.getOrDefault(videoId, Collections.emptySet()).size();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        start(port);
        System.out.println("content server on http://localhost:" + port + "/");
    }

    private static String id(JsonElement e, String key) { return e.getAsJsonObject().get(key).getAsString(); }

    /** The ad side: ad config, ads, tracking, landing pages, APKs. */
    public final ContentAds ads = new ContentAds();

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if (ads.serve(ex, path, q, base)) return;
            if (path.startsWith("media/")) {
                send(ex, 200, "video/mp4", ("placeholder video " + path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("cover/") || path.startsWith("avatar/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.equals("report") && "POST".equals(ex.getRequestMethod())) {
                JsonObject r = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                synchronized (this) { reports.add(r); }
                json(ex, 200, Collections.singletonMap("code", 0));
            } else {
                if ("POST".equals(ex.getRequestMethod())) {
                    // a POST's JSON body takes the place of the query
                    JsonObject body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                    for (String k : body.keySet()) q.put(k, body.get(k).getAsString());
                }
                Object answer;
                synchronized (this) { answer = route(path, q, base); }
                if (answer == null) json(ex, 404, Collections.singletonMap("msg", "not found: " + path));
                else if (answer instanceof Refusal) json(ex, 401, Collections.singletonMap("msg", ((Refusal) answer).msg));
                else json(ex, 200, answer);
            }
        } catch (RuntimeException e) {
            json(ex, 400, Collections.singletonMap("msg", String.valueOf(e.getMessage())));
        }
    }

    static class Refusal {
        final String msg;
        Refusal(String msg) { this.msg = msg; }
    }

    private Object route(String path, Map<String, String> q, String base) {
        switch (path) {
            case "sdk/init": {
                Map<String, Object> service = new HashMap<>();
                for (String k : new String[]{"core", "common", "comment", "adconf", "static"}) service.put(k, base);
                Map<String, Object> d = new HashMap<>();
                d.put("init_domain", new String[]{base});
                d.put("service_domain", service);
                d.put("ad_domain", base);
                d.put("report_domain", base);
                return d;
            }
            case "channel/list":
                return data(seed.get("channels"));
            case "video/feed": {
                String channel = q.getOrDefault("channel", "little"), key = q.get("udid") + "|" + channel;
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject v : videos.values()) if (v.getAsJsonArray("channels").toString().contains("\"" + channel + "\"")) all.add(v);
                int from = "0".equals(q.get("type")) ? cursors.getOrDefault(key, 0) : 0;
                int to = Math.min(all.size(), from + PAGE);
                cursors.put(key, to);
                return data(media(all.subList(Math.min(from, to), to), base, q.get("user_hash")));
            }
            case "video/cp": {
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject v : videos.values()) if (v.get("cp").getAsString().equals(q.get("cp_id"))) all.add(v);
                int from = Math.min(all.size(), (Integer.parseInt(q.getOrDefault("pg", "1")) - 1) * PAGE);
                return data(media(all.subList(from, Math.min(all.size(), from + PAGE)), base, q.get("user_hash")));
            }
            case "video/play": {
                if (!videos.containsKey(q.get("video_id"))) return null;
                return Collections.singletonMap("bitrates", Collections.singletonList(
                        Collections.singletonMap("uri", base + "media/" + q.get("video_id") + ".mp4")));
            }
            case "video/detail": {
                String vid = q.get("id");
                if (!videos.containsKey(vid)) return null;
                // the related videos: the ones after it (from the first again past the last)
                List<JsonObject> all = new ArrayList<>(videos.values()), others = new ArrayList<>();
                int at = all.indexOf(videos.get(vid));
                for (int i = 1; i < all.size() && others.size() < PAGE; i++) others.add(all.get((at + i) % all.size()));
                Map<String, Object> d = new HashMap<>();
                d.put("data", media(Collections.singletonList(videos.get(vid)), base, q.get("user_hash")).get(0));
                d.put("relate", media(others, base, q.get("user_hash")));
                return d;
            }
            case "comment/list": {
                if (!videos.containsKey(q.get("video_id"))) return null;
                List<Map<String, Object>> list = new ArrayList<>(comments.getOrDefault(q.get("video_id"), Collections.emptyList()));
                Collections.reverse(list);
                return data(list);
            }
            case "comment/add": {
                User u = byHash.get(q.get("user_hash"));
                if (u == null || !u.token.equals(q.get("token"))) return new Refusal("login first");
                String content = q.getOrDefault("content", "").trim();
                if (!videos.containsKey(q.get("video_id")) || content.isEmpty()) return new Refusal("no video or no text");
                Map<String, Object> c = new HashMap<>();
                c.put("content", content);
                c.put("nickname", u.nickname);
                c.put("avatar", u.avatar);
                c.put("create_time", System.currentTimeMillis());
                comments.computeIfAbsent(q.get("video_id"), k -> new ArrayList<>()).add(c);
                return Collections.singletonMap("code", 0);
            }
            case "video/state":
                return videos.containsKey(q.get("id")) ? state(q.get("id"), q.get("user_hash")) : null;
            case "video/like": {
                String vid = q.get("id");
                if (!videos.containsKey(vid)) return null;
                if (!byHash.containsKey(q.get("user_hash"))) return new Refusal("login first");
                Set<String> set = likers.computeIfAbsent(vid, k -> new HashSet<>());
                if ("1".equals(q.get("is_del"))) set.remove(q.get("user_hash"));
                else set.add(q.get("user_hash"));
                return state(vid, q.get("user_hash"));
            }
            case "comment/num": {
                JsonObject v = videos.get(q.get("video_id"));
                if (v == null) return null;
                Map<String, Object> m = new HashMap<>();
                m.put("video_id", q.get("video_id"));
                m.put("comment_num", commentNum(q.get("video_id")));
                return m;
            }
            case "user/login": {
                String uid = q.get("uid");
                if (uid == null || uid.isEmpty()) return new Refusal("uid missing");
                User u = users.computeIfAbsent(uid, k -> new User());
                if (u.token != null) byToken.remove(u.token);
                u.uid = uid;
                u.nickname = q.get("nickname");
                u.avatar = q.get("avatar");
                u.phone = q.get("phone");
                u.hash = "u" + Integer.toHexString(uid.hashCode());
                u.token = UUID.randomUUID().toString();
                byToken.put(u.token, u);
                byHash.put(u.hash, u);
                Map<String, Object> d = new HashMap<>();
                d.put("yltoken", u.token);
                d.put("user_hash", u.hash);
                return Collections.singletonMap("data", d);
            }
            case "user/checktoken":
                return Collections.singletonMap("valid", byToken.containsKey(q.get("token")));
            default:
                return null;
        }
    }

    private static Map<String, Object> data(Object list) { return Collections.singletonMap("data", list); }

    private List<Map<String, Object>> media(List<JsonObject> list, String base, String userHash) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject v : list) {
            String vid = v.get("video_id").getAsString();
            Map<String, Object> m = state(vid, userHash);
            m.put("title", v.get("title").getAsString());
            m.put("duration", v.get("duration").getAsInt());
            m.put("image", base + "cover/" + vid + ".png");
            JsonObject p = providers.get(v.get("cp").getAsString()).deepCopy();
            p.addProperty("avatar", base + "avatar/" + p.get("id").getAsString() + ".png");
            m.put("provider", p);
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> state(String vid, String userHash) {
        Map<String, Object> m = new HashMap<>();
        m.put("video_id", vid);
        m.put("like_num", likeNum(vid));
        m.put("isLike", userHash != null && likers.getOrDefault(vid, Collections.emptySet()).contains(userHash) ? 1 : 0);
        m.put("comment_num", commentNum(vid));
        return m;
    }

    /** The seed's count plus the comments posted here. */
    private int commentNum(String vid) {
        return videos.get(vid).get("comment_num").getAsInt() + comments.getOrDefault(vid, Collections.emptyList()).size();
    }

    /** A one-colour 90x160 picture, the colour from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 160; y++) for (int x = 0; x < 90; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
