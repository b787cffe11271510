// Stand-in for the app's backend (the server behind http/ApiService.kt): the JDK's HTTP server,
// state in memory, seed data from seed.json beside this file. SMS codes are printed to stdout.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

public class BackendServer {
    /** ApiResponse.code: success, not logged in (unknown or empty token), refused. */
    public static final int OK = 200, NOT_LOGGED_IN = 401, FAIL = 400;
    /** task/watchVideoCallBack: sign = lower-case hex MD5 of (timestamp + SIGN_SALT). */
    public static final String SIGN_SALT = "fast-video-sign";
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("login/send/sms", "login/mobile",
            "commercials/queryCommercials", "commercials/queryAdvertPositionConfig", "trade/billType/queryBillTypes",
            "task/queryCoinTaskList", "task/getNotice", "coin/snatch/current"));
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    static class User {
        String id, mobile, nickname, checkInDay, newComerDay, countDay;
        int coins, newComerDays;
        boolean giftReceived;
        Map<String, Integer> done = new HashMap<>();
        List<Map<String, Object>> records = new ArrayList<>();
        List<JsonObject> trades = new ArrayList<>();
    }

    static class Reply {
        final int code; final String desc; final Object data;
        Reply(int code, String desc, Object data) { this.code = code; this.desc = desc; this.data = data; }
    }

    private final HttpServer server;
    private final JsonObject seed;
    private final Map<String, User> users = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, Set<String>> snatched = new HashMap<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1;

    private BackendServer(int port) throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() { server.stop(0); }

    /** The last SMS code sent to this mobile number (any kind), or null. */
    public synchronized String lastSmsCode(String mobile) { return lastCodes.get(mobile); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("backend stub on http://localhost:" + port + "/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, p);
        User u = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
        Reply r;
        try {
            r = u == null && !PUBLIC.contains(path) ? new Reply(NOT_LOGGED_IN, "请先登录", null) : call(path, p, body, u);
        } catch (RuntimeException e) {
            r = fail("参数错误: " + e.getMessage());
        }
        byte[] out = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(r.code == 404 ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Reply call(String path, Map<String, String> p, String body, User u) {
        String today = now("yyyy-MM-dd");
        switch (path) {
            case "login/send/sms": {
                String mobile = p.get("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
                User nu = users.computeIfAbsent(mobile, this::newUser);
                sendCode(mobile, "login");
                return ok(nu.id);
            }
            case "login/mobile": {
                String mobile = p.get("mobile");
                User lu = users.get(mobile);
                if (lu == null || !useCode(mobile, "login", p.get("smsCode"))) return fail("验证码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, lu);
                return ok(map("headImgUrl", "", "invitationCode", lu.id, "nickname", lu.nickname, "token", token));
            }
            case "user/queryUserIsNew":
                return ok(map("coinNumber", seed.get("giftCoins").getAsInt(), "isNew", !u.giftReceived));
            case "task/receiveGift":
                if (u.giftReceived) return fail("新人礼包已领取");
                u.giftReceived = true;
                reward(u, seed.get("giftCoins").getAsInt(), "新人礼包", 0);
                return ok(true);
            case "sendSms":
                sendCode(u.mobile, "sms" + p.get("smsType"));
                return ok(null);
            case "checkIn/dailyCheckIn": {
                int coins = seed.get("dailyCheckInCoins").getAsInt();
                if ("0".equals(p.get("type"))) return ok(map("status", today.equals(u.checkInDay), "fishCoinNumber", coins));
                if (today.equals(u.checkInDay)) return fail("今天已经签到过了");
                u.checkInDay = today;
                reward(u, coins, "每日签到", 0);
                countType(u, 10);
                return ok(map("status", true, "fishCoinNumber", coins));
            }
            case "checkIn/newComerCheckIn": {
                JsonArray rewards = seed.getAsJsonArray("newComerRewards");
                if (u.newComerDays >= rewards.size()) return fail("新人签到已全部完成");
                if (today.equals(u.newComerDay)) return fail("今天已经签到过了");
                u.newComerDay = today;
                reward(u, rewards.get(u.newComerDays++).getAsInt(), "新人签到第" + u.newComerDays + "天", 0);
                countType(u, 12);
                return ok(null);
            }
            case "checkIn/newComerCheckInSchedule": {
                JsonArray images = seed.getAsJsonArray("newComerImages");
                boolean show = u.newComerDays < images.size() && !today.equals(u.newComerDay);
                return ok(map("image", images.get(Math.min(u.newComerDays, images.size() - 1)).getAsString(), "show", show));
            }
            case "commercials/queryCommercials": {
                JsonElement ad = seed.getAsJsonObject("commercials").get(p.get("positionId"));
                return ad == null ? fail("广告位不存在") : ok(ad);
            }
            case "commercials/queryAdvertPositionConfig":
                return ok(seed.get("advertPositionConfig"));
            case "task/queryCoinTaskList": {
                JsonArray ids = seed.getAsJsonObject("taskPositions").getAsJsonArray(p.get("positionId"));
                if (ids == null) return fail("任务位不存在");
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement id : ids) {
                    JsonObject t = task(id.getAsString()).deepCopy();
                    int total = t.get("taskTotalCount").getAsInt();
                    int done = u == null ? 0 : t.get("taskType").getAsInt() == 12 && u.newComerDays
                            >= seed.getAsJsonArray("newComerRewards").size() ? total : Math.min(total, counts(u).getOrDefault(id.getAsString(), 0));
                    t.addProperty("templateType", 3);
                    t.addProperty("isDisplay", 1);
                    t.addProperty("doTaskCount", done);
                    t.addProperty("hasDone", done >= total);
                    list.add(t);
                }
                return ok(list);
            }
            case "task/doTask": {
                JsonObject t = task(p.get("whseId"));
                if (t == null) return fail("任务不存在");
                int coins = doTask(u, t);
                return coins < 0 ? fail("任务已完成") : ok(map("fishCoinNumber", coins, "taskType", t.get("taskType").getAsInt()));
            }
            case "task/watchVideoCallBack": {
                String ts = p.get("timestamp"), sign = p.get("sign");
                if (ts == null || sign == null || !sign.equalsIgnoreCase(sign(ts))) return fail("签名错误");
                JsonObject t = null;
                for (JsonElement e : seed.getAsJsonArray("tasks"))
                    if (e.getAsJsonObject().get("taskType").getAsInt() == 6) t = e.getAsJsonObject();
                int coins = doTask(u, t);
                return coins < 0 ? fail("今日看视频奖励已领完") : ok(map("fishCoinNumber", coins));
            }
            case "task/totalCoin": {
                int rate = seed.get("exchangeRate").getAsInt();
                return ok(map("exchangeRate", rate, "rateUpdateTime", seed.get("rateUpdateTime").getAsString(),
                        "totalAmount", u.coins, "withDrawMoney", money(u.coins, rate)));
            }
            case "task/statisticalData": {
                int rate = seed.get("exchangeRate").getAsInt(), day = 0, week = 0, total = 0;
                Calendar c = Calendar.getInstance();
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                String monday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                for (Map<String, Object> rec : u.records) {
                    int amount = (Integer) rec.get("amount");
                    String date = ((String) rec.get("createTime")).substring(0, 10);
                    if (amount <= 0) continue;
                    total += amount;
                    if (date.compareTo(monday) >= 0) week += amount;
                    if (date.equals(today)) day += amount;
                }
                return ok(map("amount", u.coins, "exchangeRate", rate, "rateDate", today, "todayAmount", day,
                        "totalAmount", total, "weekAmount", week, "withDrawMoney", money(u.coins, rate)));
            }
            case "task/getRecords":
                return ok(u.records);
            case "task/getNotice":
                return ok(notices.subList(0, Math.min(20, notices.size())));
            case "withdraw/fishCoinWithdraw": {
                int money = Integer.parseInt(p.get("money")), cost = money * seed.get("exchangeRate").getAsInt();
                if (!p.getOrDefault("smsCode", "").equals(codes.get(u.mobile + "#sms4"))) return fail("验证码错误");
                if (p.getOrDefault("accountName", "").isEmpty() || p.getOrDefault("toAccount", "").isEmpty())
                    return fail("请填写提现账户");
                if (money <= 0) return fail("提现金额不正确");
                if (cost > u.coins) return fail("鱼币余额不足");
                codes.remove(u.mobile + "#sms4");
                reward(u, -cost, "提现" + money + "元", 1);
                notices.add(0, map("nickName", u.nickname, "withDrawMoney", (double) money));
                return ok(null);
            }
            case "trade/billType/queryBillTypes": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement b : seed.getAsJsonArray("billTypes"))
                    if (b.getAsJsonObject().get("type").getAsString().equals(p.get("type"))) list.add(b);
                return ok(list);
            }
            case "trade/addOrUpdateTrade": {
                JsonObject in = JsonParser.parseString(body).getAsJsonObject();
                JsonObject bill = null;
                for (JsonElement b : seed.getAsJsonArray("billTypes"))
                    if (in.has("billId") && b.getAsJsonObject().get("billId").getAsLong() == in.get("billId").getAsLong())
                        bill = b.getAsJsonObject();
                if (bill == null) return fail("请选择分类");
                double money = in.has("money") ? in.get("money").getAsDouble() : 0;
                if (money <= 0) return fail("请输入正确的金额");
                String billDate = str(in, "billDate"), tradeId = str(in, "tradeId");
                if (billDate.length() < 10) return fail("请选择日期");
                JsonObject t;
                if (tradeId.isEmpty()) {
                    t = new JsonObject();
                    t.addProperty("tradeId", String.valueOf(nextId++));
                    u.trades.add(t);
                } else if ((t = trade(u, tradeId)) == null) return fail("账单不存在");
                for (String k : new String[]{"billId", "name", "icon", "color", "type"}) t.add(k, bill.get(k));
                t.addProperty("money", Math.round(money * 100) / 100.0);
                t.addProperty("billDate", billDate);
                t.addProperty("remark", str(in, "remark"));
                return ok(null);
            }
            case "trade/queryUserTrades": {
                int page = Math.max(1, Integer.parseInt(p.get("currentPage"))), size = Math.max(1, Integer.parseInt(p.get("pageSize")));
                List<JsonObject> all = new ArrayList<>(u.trades);
                all.sort(Comparator.comparing((JsonObject t) -> t.get("billDate").getAsString())
                        .thenComparing(t -> Long.parseLong(t.get("tradeId").getAsString())).reversed());
                int from = Math.min(all.size(), (page - 1) * size);
                return ok(map("totalPage", Math.max(1, (all.size() + size - 1) / size),
                        "trades", all.subList(from, Math.min(all.size(), from + size))));
            }
            case "trade/deleteTrade": {
                JsonObject t = trade(u, p.get("tradeId"));
                if (t == null) return fail("账单不存在");
                u.trades.remove(t);
                return ok(null);
            }
            case "trade/queryUserAllMonthStatistics": {
                TreeMap<String, double[]> months = new TreeMap<>(Comparator.reverseOrder());
                for (JsonObject t : u.trades) {
                    double[] m = months.computeIfAbsent(t.get("billDate").getAsString().substring(0, 7), k -> new double[2]);
                    m[t.get("type").getAsInt() == 0 ? 0 : 1] += t.get("money").getAsDouble();
                }
                List<Map<String, Object>> list = new ArrayList<>();
                months.forEach((k, m) -> list.add(map("month", k, "expenseMoney", Math.round(m[1] * 100) / 100.0,
                        "incomeMoney", Math.round(m[0] * 100) / 100.0)));
                return ok(list);
            }
            case "cancel/account/send/sms":
                sendCode(u.mobile, "cancel");
                return ok(u.mobile.substring(0, 3) + "****" + u.mobile.substring(7));
            case "cancel/account/cancel":
                if (!useCode(u.mobile, "cancel", p.get("code"))) return fail("验证码错误");
                users.remove(u.mobile);
                tokens.values().removeIf(x -> x == u);
                return ok(null);
            case "coin/snatch/current": {
                long[] round = snatchRound();
                JsonObject s = seed.getAsJsonObject("snatch");
                return ok(map("now", round[2], "placeNumber", s.get("placeNumber").getAsInt(),
                        "startHour", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(round[0])),
                        "totalAmount", s.get("totalAmount").getAsInt(), "duration", s.get("duration").getAsInt()));
            }
            case "coin/snatch/do": {
                long[] round = snatchRound();
                JsonObject s = seed.getAsJsonObject("snatch");
                int amount = s.get("totalAmount").getAsInt();
                if (round[2] < round[0]) return fail("抢鱼币还没开始");
                Set<String> winners = snatched.computeIfAbsent(String.valueOf(round[0]), k -> new HashSet<>());
                if (winners.contains(u.id)) return ok(map("amount", amount, "done", true, "success", false));
                if (winners.size() >= s.get("placeNumber").getAsInt()) return fail("鱼币已被抢完");
                winners.add(u.id);
                reward(u, amount, "抢鱼币", 0);
                return ok(map("amount", amount, "done", true, "success", true));
            }
            default:
                return new Reply(404, "no such endpoint: " + path, null);
        }
    }

    /** {start, end, now} in ms of the snatch round running now, or else of the next one. */
    private long[] snatchRound() {
        JsonObject s = seed.getAsJsonObject("snatch");
        long now = System.currentTimeMillis();
        for (int day = 0; ; day++)
            for (JsonElement h : s.getAsJsonArray("hours")) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, day);
                c.set(Calendar.HOUR_OF_DAY, h.getAsInt());
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                long end = c.getTimeInMillis() + s.get("duration").getAsLong() * 1000;
                if (end > now) return new long[]{c.getTimeInMillis(), end, now};
            }
    }

    /** Rewards one more completion of the task today; -1 when today's count is used up. */
    private int doTask(User u, JsonObject t) {
        String id = t.get("whseId").getAsString();
        if (counts(u).getOrDefault(id, 0) >= t.get("taskTotalCount").getAsInt()) return -1;
        counts(u).merge(id, 1, Integer::sum);
        return reward(u, t.get("numerical").getAsInt(), t.get("title").getAsString(), 0);
    }

    private void countType(User u, int taskType) {
        for (JsonElement e : seed.getAsJsonArray("tasks"))
            if (e.getAsJsonObject().get("taskType").getAsInt() == taskType)
                counts(u).merge(e.getAsJsonObject().get("whseId").getAsString(), 1, Integer::sum);
    }

    /** Today's done count per whseId; a new day starts from zero. */
    private Map<String, Integer> counts(User u) {
        String today = now("yyyy-MM-dd");
        if (!today.equals(u.countDay)) {
            u.countDay = today;
            u.done.clear();
        }
        return u.done;
    }

    private int reward(User u, int amount, String desc, int iconType) {
        u.coins += amount;
        u.records.add(0, map("afterAmount", u.coins, "amount", amount, "createTime", now("yyyy-MM-dd HH:mm:ss"),
                "iconType", iconType, "iconUrl", "", "recordDesc", desc));
        return amount;
    }

    private User newUser(String mobile) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.mobile = mobile;
        u.nickname = "用户" + mobile.substring(7);
        return u;
    }

    private void sendCode(String mobile, String kind) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "#" + kind, code);
        lastCodes.put(mobile, code);
        System.out.println("[sms] " + mobile + " (" + kind + "): " + code);
    }

    private boolean useCode(String mobile, String kind, String code) {
        return code != null && codes.remove(mobile + "#" + kind, code);
    }

    static String sign(String timestamp) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((timestamp + SIGN_SALT).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject task(String whseId) {
        for (JsonElement e : seed.getAsJsonArray("tasks"))
            if (e.getAsJsonObject().get("whseId").getAsString().equals(whseId)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject trade(User u, String tradeId) {
        for (JsonObject t : u.trades) if (t.get("tradeId").getAsString().equals(tradeId)) return t;
        return null;
    }

    private static double money(int coins, int rate) { return Math.floor(coins * 100.0 / rate) / 100.0; }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String now(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }

    private static Reply ok(Object data) { return new Reply(OK, "success", data); }

    private static Reply fail(String desc) { return new Reply(FAIL, desc, null); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }
}
