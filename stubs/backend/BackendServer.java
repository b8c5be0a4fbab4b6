/*
 * Stands in for the app's remote server, which is not part of the project: the JSON backend behind
 * webservice.Routers (base URL utility.Utils.serverPathRequest, pointed here through the system
 * property caf.server), the picture upload that helper.UploadHelper posts to
 * Utils.URL_UPLOAD_IMAGE (base + "upload/image"), and the voice zips, icons and pictures that the
 * answers hand out by URL (base + "files/...").
 *
 * It listens on the loopback address, keeps all state in memory and seeds it from
 * /backend/data.json (stubs/backend/data.json) on every start, so each start() begins afresh.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A small working replacement of the app's server. Every answer is HTTP 200 with a JSON body;
 * a refused request is {"success":false,"message":...} with the messages the app matches
 * ("phone number exists", "sms limit reached", "no user available", "invalid phone number or
 * activation code", "no enough gem", "no product found", "invalid gateway", "no credit").
 * Routes that act for a user need the header "Authorization: bearer &lt;token&gt;".
 * <p>
 * A new phone number registers through user/create, the code from lastActivationCode and
 * user/activate. The data file's users (e.g. 09120000001, "sara_m", 500 gems, season 3) log in
 * the same way: user/create answers "phone number exists" and the app asks for a code. Free
 * seasons are 1 .. 1 + plus (plus grows with referrals); a subscription (credit) opens all.
 */
public final class BackendServer {

    /** Version-check statuses: utility.Utils.STATUS_ACTIVE / STATUS_PREFERRED / STATUS_FORCE must carry these numbers. */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_PREFERRED = 2;
    public static final int STATUS_FORCE = 3;

    /** price_unit of the shop's products: utility.Utils.UNIT_GEM / UNIT_TOMAN must equal these. */
    public static final String UNIT_GEM = "gem";
    public static final String UNIT_TOMAN = "toman";

    private static final long DAY_MILLIS = 86_400_000L;
    /** A practice day so far back that no streak or review can reach it. */
    private static final long NEVER = -1_000_000L;
    /** User.parseDate in the app reads the token expiry in this form, in the default time zone. */
    private static final DateTimeFormatter EXPIRE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Everything that utility.AppUtils.applyAlphabetRegex removes when it names a word's audio file. */
    private static final String NOT_IN_FILE_NAME = "[^a-zA-Z0-9۱۲۳۴۵۶۷۸۹۰اآبپتثجچحخدذرزژسشصضطظعغفقکگلمنوهی]";
    /** Eight silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz): a short but playable mp3. */
    private static final byte[] SILENT_MP3 = silentMp3();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    /** Set by main(): the start command has no SMS gateway, so codes are printed instead. */
    private boolean printSms;

    // The course, read once from the data file.
    private final List<Season> seasons = new ArrayList<>();
    private final Map<Integer, Lesson> lessons = new HashMap<>();
    private final Map<Integer, Exercise> exercises = new LinkedHashMap<>();
    private final List<Map<String, Object>> quizRows = new ArrayList<>();
    private final List<Exercise> quizPool = new ArrayList<>();

    // What the server has stored since it started.
    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Sms> smsByPhone = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, List<Comment>> topics = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    /** Uploaded pictures and built zips, keyed by their path under files/. */
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextUserId = 1;
    private int nextCommentId = 1;
    private int nextUpload = 1;
    /** How far advanceMinutes / advanceDays have moved the server's clock. */
    private long clockOffset;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            if (in == null)
                throw new IOException("/backend/data.json is not on the class path");
            data = JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        loadCourse();
        seedUsers();
        seedTopics();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            // The server must not keep a test's JVM alive after the test ends.
            t.setDaemon(true);
            return t;
        });
        listen(port);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts a server with fresh state on a free loopback port. */
    public static BackendServer start() {
        return start(0);
    }

    /** Starts a server with fresh state on the given loopback port (0 picks a free one). */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value for the system property caf.server, e.g. "http://127.0.0.1:43210/". */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Takes the server off the network (connections are refused) or back on at the same address, keeping what it stored. */
    public synchronized void setReachable(boolean reachable) {
        if (!reachable) {
            http.stop(0);
            return;
        }
        try {
            listen(java.net.URI.create(baseUrl).getPort());
            http.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server (on the port given as the first argument, else a free one), prints its base URL and runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.printSms = true;
        System.out.println(server.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- accessors for tests

    /** The last activation code sent to this phone (any spelling: 0912..., 912..., +98912...), as the SMS would deliver it; null if none. */
    public synchronized String lastActivationCode(String phone) {
        return lastCodes.get(normalPhone(phone));
    }

    /** Gems (lingots) of the user with this phone number or username; null if there is none. */
    public synchronized Integer gems(String phoneOrUsername) {
        User u = find(phoneOrUsername);
        return u == null ? null : u.gems;
    }

    /** Gives the user gems earned outside the stand-in (e.g. bought through a real store), as a test's starting balance. */
    public synchronized void giveGems(String phoneOrUsername, int gems) {
        find(phoneOrUsername).gems += gems;
    }

    /** Total XP of the user with this phone number or username; null if there is none. */
    public synchronized Integer xp(String phoneOrUsername) {
        User u = find(phoneOrUsername);
        return u == null ? null : xp(u);
    }

    /** A copy of what is stored about a user (id, phone, username, gems, xp, level, streak, season, lesson, credit, follows, ...); null if there is none. */
    public synchronized Map<String, Object> user(String phoneOrUsername) {
        User u = find(phoneOrUsername);
        if (u == null)
            return null;
        List<String> follows = new ArrayList<>();
        for (String id : u.follows)
            follows.add(byId(id).username);
        return map("id", u.id, "phone", u.phone, "username", u.username, "name", u.name, "last_name", u.lastName, "email", u.email,
                "gender", u.gender, "birth_date", u.birthDate, "province", u.province, "city", u.city,
                "img_url", u.imgUrl, "gems", u.gems, "xp", xp(u), "daily_xp", dailyXp(u), "level", level(xp(u)),
                "day_streak", streak(u), "season", u.season, "lesson", u.lesson, "lessons_done", u.lessonsDone,
                "credit", credit(u), "vip", isVip(u), "freezer", u.freezer, "daily_xp_goal", u.dailyGoal,
                "practice_time", u.practiceTime, "no_leaderboard", u.noLeaderboard, "has_referral_number", u.hasReferral,
                "referred_by", u.referredBy == null ? null : byId(u.referredBy).phone, "plus", u.plus,
                "follows", follows, "referrals", u.referrals, "placement_done", u.placementDone, "token", lastToken(u),
                "fcm_token", u.fcmToken, "ad_views", u.adViews);
    }

    /** Stored reports, oldest first: kind "content-error" (debug-feedback), "feedback" or "purchase" (refused store confirmations), with the fields sent. */
    public synchronized List<Map<String, String>> reports() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : reports)
            copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    /** The comments of a topic in the order getTopic lists them: {_id, username, text, reply_to}. */
    public synchronized List<Map<String, String>> comments(String topicId) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Comment c : ordered(topicId)) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("_id", c.id);
            m.put("username", c.username);
            m.put("text", c.text);
            m.put("reply_to", c.parentId);
            copy.add(m);
        }
        return copy;
    }

    /**
     * Moves the server's clock forward: day streaks, daily XP, reviews, subscriptions, the SMS
     * interval and the ad cooldown follow it. Token expiry does not, because the app checks it
     * against the real clock.
     */
    public synchronized void advanceDays(int days) {
        clockOffset += days * DAY_MILLIS;
    }

    /** As advanceDays, in minutes (e.g. past the SMS interval or the ad cooldown). */
    public synchronized void advanceMinutes(int minutes) {
        clockOffset += minutes * 60_000L;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/"))
                path = path.substring(1);
            if (path.endsWith("/"))
                path = path.substring(0, path.length() - 1);
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("files/")) {
                serveFile(exchange, path.substring("files/".length()));
                return;
            }
            Object answer;
            try {
                synchronized (this) {
                    answer = route(path, query(exchange.getRequestURI().getRawQuery()), body, exchange.getRequestHeaders());
                }
            } catch (RuntimeException e) {
                // A malformed request still gets a JSON answer: the app dereferences every body.
                answer = fail("something went wrong");
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String path, Map<String, String> q, byte[] raw, Headers headers) {
        if (path.equals("upload/image"))
            return upload(authorize(headers), raw, headers.getFirst("Content-Type"));
        JsonObject b = json(raw);
        switch (path) {
            case "user/create":
                return createUser(b);
            case "user/send-activation-code":
                return sendActivationCode(b);
            case "user/activate":
                return activate(b);
            case "user/renew-token":
                return renewToken(b, headers);
            case "user/check-version-3":
                return checkVersion(authorize(headers), b);
            case "get-city":
                return cities(q);
            default:
                break;
        }
        User u = authorize(headers);
        if (u == null)
            return map("success", false, "message", "invalid token", "errorCode", 401);
        switch (path) {
            case "user/fcm-token":
                u.fcmToken = str(b, "fcm_token");
                return ok();
            case "user/username":
                return setUsername(u, b);
            case "user/set_referral_number":
                return setReferral(u, b);
            case "user/referral-code":
                return referralCode(u);
            case "dashboard/season-list":
                return seasonList(u, q);
            case "dashboard/season-list-2":
                return counters(u);
            case "dashboard/lesson-list":
                return lessonList(u, q);
            case "dashboard/exercise-list":
                return exerciseList(u, q);
            case "dashboard/review-exercise-list":
                return reviewExerciseList(u, q);
            case "dashboard/placement-exercise-list-2":
                return map("success", true, "message", "ok", "gateway", u.gateway, "percents", data.get("percents"),
                        "voice_url", baseUrl + "files/voice/placement.zip", "data", quizRows);
            case "dashboard/lesson-result":
                return lessonResult(u, b);
            case "dashboard/placement-result-2":
                return placementResult(u, b);
            case "dashboard/debug-feedback":
                report("content-error", u, b, "season_id", "lesson_id", "exercise_id", "subject", "text");
                return ok();
            case "user-profile/feedback":
                report("feedback", u, b, "email", "subject", "text");
                return ok();
            case "dashboard/leaderboard":
                return leaderboard(u, q);
            case "dashboard/charging_request":
                // Operator (VAS) billing: the stand-in never charges, so the charge always fails.
                return map("success", true, "status", 20, "message", "insufficient balance", "gateway", u.gateway);
            case "user-profile/index":
                return profile(u, u, true);
            case "social/profile":
                return otherProfile(u, q.get("username"));
            case "user-profile/update":
                return updateProfile(u, b);
            case "user-profile/reset-language":
                return resetLanguage(u);
            case "user-profile/instagram-viewed":
                return itemViewed(u, "instagram");
            case "user-profile/telegram-viewed":
                return itemViewed(u, "telegram");
            case "user-profile/telegram-sticker":
                return itemViewed(u, "sticker");
            case "social/follow":
                return follow(u, b, true);
            case "social/un-follow":
                return follow(u, b, false);
            case "shop/get-items":
                return shop(u);
            case "shop/buy-item":
                return buyItem(u, b);
            case "shop/check-voucher":
                return checkVoucher(u, b);
            case "shop/notify-buy-item-from-myket":
            case "shop/notify-buy-item-from-cafe-bazar":
                return storeConfirm(u, b, path);
            case "shop/get-free-gem":
                return freeGems(u);
            case "shop/view-ad-free-gem":
                return adReward(u);
            case "shop/view-ad":
                // A fully watched ad opens one lesson of a season the user has no credit for.
                u.adViews++;
                u.adLessons++;
                return map("success", true, "message", "ok", "free_gem", 0);
            case "topic/get":
                return topic(q.get("topic_id"));
            case "topic/comment/post":
                return postComment(u, b);
            default:
                return fail("no such route");
        }
    }

    private User authorize(Headers headers) {
        String token = headers.getFirst("Authorization");
        if (token == null)
            return null;
        token = token.trim();
        if (token.regionMatches(true, 0, "bearer ", 0, 7))
            token = token.substring(7).trim();
        Session s = sessions.get(token);
        // The app compares the expiry with the real clock, so this does too.
        if (s == null || s.expiresAt < System.currentTimeMillis())
            return null;
        return s.user;
    }

    // ---------------------------------------------------------------- registration and tokens

    private Object createUser(JsonObject b) {
        String phone = normalPhone(str(b, "phone_number"));
        if (phone == null)
            return fail("invalid phone number");
        if (usersByPhone.containsKey(phone))
            return map("success", false, "message", "phone number exists", "limit_interval", intOf("sms_limit_minutes"));
        Object answer = sendSms(phone);
        Sms sms = smsByPhone.get(phone);
        if (sms != null && b.has("gateway"))
            sms.gateway = b.get("gateway").getAsInt();
        return answer;
    }

    private Object sendActivationCode(JsonObject b) {
        String phone = normalPhone(str(b, "phone_number"));
        if (phone == null || (!usersByPhone.containsKey(phone) && !smsByPhone.containsKey(phone)))
            return withSupport(fail("no user available"));
        return sendSms(phone);
    }

    /** Sends a new code unless one was sent within the SMS interval and not used yet. */
    private Object sendSms(String phone) {
        int minutes = intOf("sms_limit_minutes");
        long now = nowMillis();
        Sms sms = smsByPhone.get(phone);
        if (sms != null && sms.code != null && now - sms.sentAt < minutes * 60_000L) {
            Map<String, Object> refused = withSupport(fail("sms limit reached"));
            refused.put("limit_interval", minutes);
            return refused;
        }
        if (sms == null) {
            sms = new Sms();
            smsByPhone.put(phone, sms);
        }
        sms.code = String.format("%04d", random.nextInt(10_000));
        sms.sentAt = now;
        lastCodes.put(phone, sms.code);
        if (printSms)
            System.out.println("SMS to " + phone + ": activation code " + sms.code);
        return map("success", true, "message", "ok", "limit_interval", minutes);
    }

    private Map<String, Object> withSupport(Map<String, Object> answer) {
        JsonObject statics = data.getAsJsonObject("statics");
        answer.put("telegram_support_url", str(statics, "telegram_support_url"));
        answer.put("telegram_bot_url", str(statics, "telegram_bot_url"));
        return answer;
    }

    private Object activate(JsonObject b) {
        String phone = normalPhone(str(b, "phone_number"));
        Sms sms = phone == null ? null : smsByPhone.get(phone);
        String code = str(b, "activation_code");
        if (sms == null || sms.code == null || code == null || !sms.code.equals(toAsciiDigits(code.trim())))
            return fail("invalid phone number or activation code");
        // A used code is spent, and the SMS interval no longer holds back the next login.
        sms.code = null;
        sms.sentAt = 0;
        User u = usersByPhone.get(phone);
        if (u == null) {
            u = newUser(phone);
            if (sms.gateway != 0)
                u.gateway = sms.gateway;
        }
        Map<String, Object> m = map("success", true, "message", "ok", "id", u.id, "nickname", displayName(u),
                "token", issueToken(u), "daily_xp_goal", u.dailyGoal, "last_season_id", u.season, "last_lesson_id", u.lesson,
                "voice_url", baseUrl + "files/voice/placement.zip", "username", u.username,
                "has_referral_number", u.hasReferral, "practice_time", u.practiceTime);
        return m;
    }

    private Object renewToken(JsonObject b, Headers headers) {
        String token = str(b, "token");
        if (token == null || !sessions.containsKey(token)) {
            String header = headers.getFirst("Authorization");
            token = header == null ? null : header.replaceFirst("(?i)^\\s*bearer\\s+", "").trim();
        }
        // An expired token may be renewed; one the server never issued may not.
        Session old = token == null ? null : sessions.remove(token);
        if (old == null)
            return fail("invalid token");
        User u = old.user;
        return map("success", true, "message", "ok", "id", u.id, "nickname", displayName(u), "token", issueToken(u));
    }

    private Map<String, Object> issueToken(User u) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte x : bytes)
            token.append(String.format("%02x", x));
        Session s = new Session();
        s.user = u;
        s.expiresAt = System.currentTimeMillis() + intOf("token_days") * DAY_MILLIS;
        s.issued = sessions.size();
        sessions.put(token.toString(), s);
        String expire = LocalDateTime.ofInstant(Instant.ofEpochMilli(s.expiresAt), ZoneId.systemDefault()).format(EXPIRE_FORMAT);
        return map("token", token.toString(), "expire_time", expire);
    }

    private Object checkVersion(User u, JsonObject b) {
        float version;
        try {
            version = Float.parseFloat(str(b, "version"));
        } catch (RuntimeException e) {
            version = 0;
        }
        int status = version >= Float.parseFloat(str(data, "latest_version")) ? STATUS_ACTIVE
                : version < Float.parseFloat(str(data, "min_version")) ? STATUS_FORCE : STATUS_PREFERRED;
        int gateway = b.has("gateway_id") ? b.get("gateway_id").getAsInt() : 1;
        if (gateway < 1 || gateway > 8)
            gateway = 1;
        if (u != null)
            u.gateway = gateway;
        String pkg = str(b, "package_name") == null ? "" : str(b, "package_name");
        return map("success", true, "status", status, "gateway", gateway, "is_bank_payment_active", false,
                "message", str(data, "version_message"), "latest_version", str(data, "latest_version"),
                "market_download_link", "https://myket.ir/app/" + pkg,
                "direct_download_link", baseUrl + "files/app/latest.apk");
    }

    private Object setUsername(User u, JsonObject b) {
        String name = str(b, "username") == null ? "" : str(b, "username").trim();
        if (!name.matches("[A-Za-z][A-Za-z0-9_.]{4,19}"))
            return fail("نام کاربری باید دست کم ۵ حرف انگلیسی باشد");
        User other = byUsername(name);
        if (other != null && other != u)
            return fail("این نام کاربری قبلا انتخاب شده");
        u.username = name;
        return ok();
    }

    private Object setReferral(User u, JsonObject b) {
        if (str(b, "practice_time") != null)
            u.practiceTime = str(b, "practice_time");
        if (u.hasReferral)
            return fail("referral already set");
        String code = str(b, "referral_code") == null ? "" : str(b, "referral_code").trim();
        if (code.isEmpty()) {
            // skipped: the app does not ask again
            u.hasReferral = true;
            return ok();
        }
        User referrer = usersByPhone.get(normalPhone(code));
        if (referrer == null || referrer == u)
            return fail("invalid referral code");
        u.referredBy = referrer.id;
        u.hasReferral = true;
        referrer.referrals++;
        // The reward the app's pre-share message promises: a season for a non-subscriber who has
        // fewer than three, otherwise gems.
        if (!isVip(referrer) && referrer.plus < intOf("referral_max_plus"))
            referrer.plus++;
        else
            referrer.gems += intOf("referral_gem");
        return ok();
    }

    private Object referralCode(User u) {
        String url = str(data, "referral_url");
        return map("success", true, "message", "ok", "referral_code", u.phone, "referral_url", url,
                "referral_text", String.format(str(data, "referral_text"), u.phone, url));
    }

    // ---------------------------------------------------------------- dashboard and lessons

    private Map<String, Object> counters(User u) {
        return map("success", true, "message", "ok", "level", level(xp(u)), "day_strike", streak(u), "lingot", u.gems,
                "language", str(data.getAsJsonObject("language"), "name_fa"), "credit", credit(u), "xp", xp(u),
                "daily_xp", dailyXp(u), "current_season", u.season, "daily_xp_goal", u.dailyGoal, "credit2", 0,
                "day_strike_gem", 0);
    }

    private Object seasonList(User u, Map<String, String> q) {
        if (q.get("fcm_token") != null && !q.get("fcm_token").isEmpty())
            u.fcmToken = q.get("fcm_token");
        long today = today();
        int dailyReward = 0;
        // Subscribers get a daily gift on their first dashboard of the day.
        if (isVip(u) && u.lastVipRewardDay != today) {
            dailyReward = intOf("vip_daily_gem");
            u.gems += dailyReward;
            u.lastVipRewardDay = today;
        }
        int streakGem = u.pendingStreakGem;
        u.pendingStreakGem = 0;
        List<Object> list = new ArrayList<>();
        for (Season s : seasons) {
            int n = s.number;
            boolean past = n < u.season;
            List<Object> lessonIds = new ArrayList<>();
            for (Lesson l : s.lessons)
                lessonIds.add(map("lesson_id", l.id));
            list.add(map("number", n, "title", s.title, "message", s.message, "lessons", lessonIds, "color", s.color,
                    "finished_lessons", past ? s.lessons.size() : n == u.season ? u.lesson : 0,
                    "review_index", past ? reviewIndex(u, n) : 0, "row_order", s.rowOrder,
                    "is_active", !past || needsReview(u, n)));
        }
        JsonObject statics = data.getAsJsonObject("statics").deepCopy();
        statics.addProperty("ad_gem_icon", baseUrl + "files/icon/ad-gem.png");
        Map<String, Object> m = counters(u);
        m.put("vip", map("is", isVip(u), "ssn", 1, "plus", u.plus));
        m.put("day_strike_gem", streakGem);
        m.put("daily_lingot_reward", dailyReward);
        m.put("username", u.username);
        m.put("phone_number", u.phone);
        m.put("ad_gateway", intOf("ad_gateway"));
        m.put("market_rate", false);
        m.put("statics", statics);
        m.put("data", list);
        return m;
    }

    private Object lessonList(User u, Map<String, String> q) {
        Season s = season(intParam(q, "season_id"));
        if (s == null)
            return fail("no season found");
        List<Object> list = new ArrayList<>();
        for (Lesson l : s.lessons)
            list.add(map("lesson_id", l.id, "season_id", s.number, "lesson_order", l.position,
                    "is_last_lesson", l.position == s.lessons.size() ? 1 : 0, "keywords", l.keywords, "review_index", 0));
        // A finished season ends with its review card; the app shows it first after reversing.
        if (s.number < u.season)
            list.add(map("lesson_id", -1, "season_id", s.number, "lesson_order", s.lessons.size() + 1, "is_last_lesson", 0,
                    "keywords", weakestKeywords(u, s), "review_index", reviewIndex(u, s.number)));
        return map("success", true, "message", "ok", "current_lesson_id", s.number == u.season ? u.lesson : 0,
                "current_season_id", u.season, "grammar", s.grammar, "data", list);
    }

    private Object exerciseList(User u, Map<String, String> q) {
        Lesson l = lessons.get(intParam(q, "lesson_id"));
        if (l == null)
            return fail("no lesson found");
        int n = l.season.number;
        if (n > u.season || (n == u.season && l.position - 1 > u.lesson))
            return fail("lesson is locked");
        List<Object> list = new ArrayList<>();
        for (Exercise e : l.exercises)
            list.add(exerciseJson(e, n, l.id));
        // The exercises go along even without credit: a lesson unlocked by a watched ad goes on.
        return map("success", true, "message", seasonOpen(u, n) ? "ok" : "no credit", "gateway", u.gateway,
                "voice_url", baseUrl + "files/voice/lesson-" + l.id + ".zip", "data", list);
    }

    private Object reviewExerciseList(User u, Map<String, String> q) {
        Season s = season(intParam(q, "season_id"));
        if (s == null)
            return fail("no season found");
        if (s.number >= u.season)
            return fail("lesson is locked");
        List<Object> list = new ArrayList<>();
        for (Exercise e : weakest(u, s, intOf("review_size"))) {
            Map<String, Object> row = exerciseJson(e, s.number, -1);
            row.put("exe_order", list.size() + 1);
            list.add(row);
        }
        return map("success", true, "message", seasonOpen(u, s.number) ? "ok" : "no credit", "gateway", u.gateway,
                "voice_url", baseUrl + "files/voice/review-" + s.number + ".zip", "data", list);
    }

    private Map<String, Object> exerciseJson(Exercise e, int seasonId, int lessonId) {
        return map("exe_id", e.id, "exe_keyword", e.keyword, "_id", "topic-" + e.id, "season_id", seasonId,
                "lesson_id", lessonId, "exe_order", e.order, "exe_type", e.type, "exe_type_weight", e.weight, "data", e.data);
    }

    /** A season's exercises, most often missed first, then in course order. */
    private List<Exercise> weakest(User u, Season s, int limit) {
        List<Exercise> all = new ArrayList<>();
        for (Lesson l : s.lessons)
            all.addAll(l.exercises);
        all.sort(Comparator.comparingInt((Exercise e) -> -u.mistakes.getOrDefault(e.id, 0)));
        return all.subList(0, Math.min(limit, all.size()));
    }

    private List<String> weakestKeywords(User u, Season s) {
        Set<String> words = new LinkedHashSet<>();
        for (Exercise e : weakest(u, s, Integer.MAX_VALUE))
            if (words.size() < 3)
                words.add(e.keyword);
        return new ArrayList<>(words);
    }

    /**
     * XP from the answers: an exercise answered right the first time earns its weight, one answered
     * after mistakes half of it, a skipped one (answer_count -1) nothing; the lesson's share of
     * lesson_xp follows, plus bonus_xp for a lesson without mistakes. Finishing the current lesson
     * moves the user on; finishing a season's last lesson and reaching a new level earn gems.
     */
    private Object lessonResult(User u, JsonObject b) {
        Season s = season(b.has("season_id") ? b.get("season_id").getAsInt() : 0);
        if (s == null)
            return fail("no season found");
        int position = b.has("lesson_id") ? b.get("lesson_id").getAsInt() : 0;
        int n = s.number;
        List<Exercise> scope = new ArrayList<>();
        if (position == -1) {
            if (n >= u.season)
                return fail("lesson is locked");
            for (Lesson l : s.lessons)
                scope.addAll(l.exercises);
        } else {
            if (position < 1 || position > s.lessons.size())
                return fail("no lesson found");
            if (n > u.season || (n == u.season && position - 1 > u.lesson))
                return fail("lesson is locked");
            scope.addAll(s.lessons.get(position - 1).exercises);
        }
        if (!seasonOpen(u, n)) {
            if (u.adLessons == 0)
                return fail("no credit");
            u.adLessons--;
        }
        double earned = 0;
        int max = 0;
        // A lesson is scored out of all its exercises; a review only out of the ones it asked.
        if (position != -1)
            for (Exercise e : scope)
                max += e.weight;
        boolean perfect = true;
        Set<Integer> seen = new HashSet<>();
        JsonArray results = b.has("results") && b.get("results").isJsonArray() ? b.getAsJsonArray("results") : new JsonArray();
        for (JsonElement r : results) {
            JsonObject o = r.getAsJsonObject();
            Exercise e = exercises.get(o.has("exe_id") ? o.get("exe_id").getAsInt() : 0);
            if (e == null || !scope.contains(e) || !seen.add(e.id))
                continue;
            int count = o.has("answer_count") ? o.get("answer_count").getAsInt() : 0;
            if (position == -1)
                max += e.weight;
            if (count == 0) {
                earned += e.weight;
                u.mistakes.computeIfPresent(e.id, (k, v) -> v > 1 ? v - 1 : null);
            } else {
                perfect = false;
                if (count > 0)
                    earned += e.weight / 2.0;
                u.mistakes.merge(e.id, 1, Integer::sum);
            }
        }
        int xp = max == 0 ? 0 : (int) Math.round(intOf("lesson_xp") * earned / max);
        int bonus = xp > 0 && perfect && (position == -1 || seen.size() == scope.size()) ? intOf("bonus_xp") : 0;
        // Past the daily limit a lesson earns nothing (the app then shows its "no XP" page).
        if (dailyXp(u) >= data.getAsJsonObject("statics").get("xp_limit").getAsInt()) {
            xp = 0;
            bonus = 0;
        }
        int seasonGem = 0;
        int levelBefore = level(xp(u));
        if (xp > 0) {
            addXp(u, xp + bonus);
            practiced(u);
            u.lessonsDone++;
            if (position == -1) {
                u.seasonPracticeDay.put(n, today());
            } else if (n == u.season && position - 1 == u.lesson) {
                u.lesson++;
                if (u.lesson == s.lessons.size()) {
                    seasonGem = intOf("season_gem");
                    u.seasonPracticeDay.put(n, today());
                    u.season++;
                    u.lesson = 0;
                }
            }
        }
        int levelGem = (level(xp(u)) - levelBefore) * intOf("level_gem");
        u.gems += seasonGem + levelGem;
        // The answer's xp holds the bonus, as the app reads it: it is what the user was credited.
        return map("success", true, "message", "ok", "xp", xp + bonus, "bonus_xp", bonus, "level", level(xp(u)),
                "lingout", map("season", seasonGem, "level", levelGem));
    }

    private Object placementResult(User u, JsonObject b) {
        JsonArray table = data.getAsJsonArray("placement_seasons");
        int level = Math.max(0, Math.min(table.size() - 1, b.has("level") ? b.get("level").getAsInt() : 0));
        int done = Math.min(seasons.size(), table.get(level).getAsInt());
        u.placementDone = true;
        if (done == 0)
            return map("success", false, "message", "level too low", "xp", 0, "level", level(xp(u)));
        int xp = 0;
        int gems = 0;
        int levelBefore = level(xp(u));
        // Placement only moves a user forward, never back.
        if (u.season <= done) {
            for (int n = u.season; n <= done; n++)
                u.seasonPracticeDay.put(n, today());
            xp = intOf("placement_xp") * (done - u.season + 1);
            gems = intOf("season_gem") * (done - u.season + 1);
            u.season = done + 1;
            u.lesson = 0;
            addXp(u, xp);
            practiced(u);
        }
        gems += (level(xp(u)) - levelBefore) * intOf("level_gem");
        u.gems += gems;
        Season s = seasons.get(done - 1);
        return map("success", true, "message", "ok", "xp", xp, "bonus_xp", 0, "level", level(xp(u)),
                "placement_lingout", gems, "season", map("id", s.number, "title", s.title));
    }

    private Object resetLanguage(User u) {
        u.season = 1;
        u.lesson = 0;
        u.seasonPracticeDay.clear();
        u.mistakes.clear();
        u.placementDone = false;
        return map("success", true, "message", "ok", "voice_url", baseUrl + "files/voice/placement.zip");
    }

    private Object leaderboard(User u, Map<String, String> q) {
        String title = q.get("title") == null ? "" : q.get("title");
        if (!Arrays.asList("day-strike", "total-xp", "monthly-xp", "weekly-xp").contains(title))
            return fail("invalid title");
        List<User> pool = new ArrayList<>();
        for (User p : usersByPhone.values()) {
            boolean inFilter = !"following".equals(q.get("filter")) || p == u || u.follows.contains(p.id);
            // Users who hide from the leaderboard still see themselves.
            if (inFilter && (!p.noLeaderboard || p == u))
                pool.add(p);
        }
        Map<User, Integer> scores = new HashMap<>();
        for (User p : pool)
            scores.put(p, title.equals("day-strike") ? streak(p) : title.equals("total-xp") ? xp(p)
                    : xpSince(p, title.equals("monthly-xp") ? 30 : 7));
        pool.sort(Comparator.comparingInt((User p) -> -scores.get(p)).thenComparing(this::displayName));
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < pool.size() && i < 50; i++) {
            User p = pool.get(i);
            rows.add(map("name", displayName(p), "username", p.username, "score", scores.get(p), "rank", i + 1,
                    "img_url", p.imgUrl, "itsme", p == u));
        }
        return map("success", true, "message", "ok", "result", rows);
    }

    // ---------------------------------------------------------------- profile and social

    private Map<String, Object> profile(User viewer, User p, boolean own) {
        List<Object> achievements = new ArrayList<>();
        JsonArray defs = data.getAsJsonArray("achievements");
        for (int i = 0; i < defs.size(); i++) {
            JsonObject a = defs.get(i).getAsJsonObject();
            String kind = str(a, "kind");
            int value = kind.equals("xp") ? xp(p) : kind.equals("streak") ? p.bestStreak
                    : kind.equals("following") ? p.follows.size() : p.lessonsDone;
            if (value >= a.get("value").getAsInt())
                achievements.add(map("title", str(a, "title"), "desc", str(a, "desc"), "medal", str(a, "medal"),
                        "ach_url_img", baseUrl + "files/icon/achievement-" + (i + 1) + ".png"));
        }
        String language = str(data.getAsJsonObject("language"), "name_fa");
        String code = str(data.getAsJsonObject("language"), "code");
        List<User> followers = new ArrayList<>();
        List<User> following = new ArrayList<>();
        for (User x : usersByPhone.values())
            if (x.follows.contains(p.id))
                followers.add(x);
        for (String id : p.follows)
            following.add(byId(id));
        Map<String, Object> m = map("success", true, "message", "ok", "img_url", p.imgUrl, "name", p.name,
                "last_name", p.lastName, "username", p.username, "is_following", viewer.follows.contains(p.id),
                "follower", followRows(viewer, followers), "following", followRows(viewer, following),
                "languages", Collections.singletonList(map("language_id", 0, "language", code, "language2", language,
                        "language_name_1", code, "language_name_2", language, "level", level(xp(p)), "xp", xp(p),
                        "achievement", achievements)),
                "city", p.city, "no_leaderboard", p.noLeaderboard);
        if (own) {
            List<String> provinces = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("provinces"))
                provinces.add(str(e.getAsJsonObject(), "name"));
            m.put("email", p.email);
            m.put("gender", p.gender);
            m.put("birth_date", p.birthDate);
            m.put("phone_number", p.phone);
            m.put("provinces", provinces);
            m.put("province", p.province);
        }
        return m;
    }

    private List<Object> followRows(User viewer, List<User> users) {
        List<Object> rows = new ArrayList<>();
        for (User x : users)
            rows.add(map("name", displayName(x), "img_url", x.imgUrl, "username", x.username,
                    "is_following", viewer.follows.contains(x.id)));
        return rows;
    }

    private Object otherProfile(User u, String username) {
        User p = username == null ? null : byUsername(username);
        if (p == null)
            return map("success", false, "message", "user not found", "errorCode", 404);
        return profile(u, p, p == u);
    }

    private Object updateProfile(User u, JsonObject b) {
        // Everything is checked first, so a refused update changes nothing.
        Integer goal = b.has("daily_xp_goal") ? b.get("daily_xp_goal").getAsInt() : null;
        boolean goalOk = false;
        for (JsonElement g : data.getAsJsonArray("daily_goals"))
            goalOk |= goal != null && g.getAsInt() == goal;
        if (goal != null && !goalOk)
            return fail("invalid daily goal");
        String email = str(b, "email");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return fail("invalid email");
        String province = str(b, "province");
        JsonObject provinceData = province == null ? provinceNamed(u.province) : provinceNamed(province);
        if (province != null && provinceData == null)
            return fail("invalid province");
        String city = str(b, "city");
        if (city != null && !city.isEmpty() && (provinceData == null || !contains(provinceData.getAsJsonArray("cities"), city)))
            return fail("invalid city");
        int gender = b.has("gender") ? b.get("gender").getAsInt() : u.gender;
        if (gender < 0 || gender > 2)
            return fail("invalid gender");
        String birth = str(b, "birth_date");
        if (birth != null && !birth.isEmpty() && !birth.matches("\\d{4}-\\d{1,2}-\\d{1,2}"))
            return fail("invalid birth date");
        if (goal != null)
            u.dailyGoal = goal;
        if (str(b, "practice_time") != null)
            u.practiceTime = str(b, "practice_time");
        if (str(b, "name") != null)
            u.name = str(b, "name").trim();
        if (str(b, "last_name") != null)
            u.lastName = str(b, "last_name").trim();
        if (email != null)
            u.email = email.trim();
        if (province != null && !province.equals(u.province)) {
            u.province = province;
            u.city = "";
        }
        if (city != null)
            u.city = city;
        u.gender = gender;
        if (birth != null)
            u.birthDate = birth;
        if (b.has("no_leaderboard"))
            u.noLeaderboard = b.get("no_leaderboard").getAsBoolean();
        int reward = 0;
        // The free-gem list's "complete your profile" item pays once, when the profile is full.
        if (!u.profileRewarded && !u.name.isEmpty() && !u.email.isEmpty() && !u.province.isEmpty() && !u.city.isEmpty()
                && !u.birthDate.isEmpty() && u.gender != 0) {
            u.profileRewarded = true;
            reward = intOf("profile_gem");
            u.gems += reward;
        }
        Map<String, Object> m = profile(u, u, true);
        m.put("reward_gem", reward);
        return m;
    }

    private Object cities(Map<String, String> q) {
        JsonArray provinces = data.getAsJsonArray("provinces");
        int index = intParam(q, "province_index");
        if (index < 0 || index >= provinces.size())
            return fail("invalid province");
        return map("success", true, "message", "ok", "cities", provinces.get(index).getAsJsonObject().get("cities"));
    }

    private Object follow(User u, JsonObject b, boolean follow) {
        String username = str(b, "username");
        User target = username != null && !username.trim().isEmpty() ? byUsername(username.trim())
                : usersByPhone.get(normalPhone(str(b, "phone_number")));
        if (target == null)
            return map("success", false, "message", "user not found", "errorCode", 404);
        if (target == u)
            return fail("you can not follow yourself");
        if (follow)
            u.follows.add(target.id);
        else
            u.follows.remove(target.id);
        return ok();
    }

    private Object topic(String topicId) {
        if (!topicExists(topicId))
            return fail("no topic found");
        List<Object> list = new ArrayList<>();
        for (Comment c : ordered(topicId))
            list.add(map("_id", c.id, "writer", map("username", c.username), "text", c.text, "has_thanked", false));
        return map("success", true, "message", "ok", "is_follow", false, "count", list.size(), "comment", list,
                "can_comment", true, "can_report", true);
    }

    private Object postComment(User u, JsonObject b) {
        String topicId = str(b, "topic_id");
        if (!topicExists(topicId))
            return fail("no topic found");
        String text = str(b, "comment") == null ? "" : str(b, "comment").trim();
        if (text.isEmpty())
            return fail("empty comment");
        String parent = str(b, "comment_id");
        List<Comment> list = topics.computeIfAbsent(topicId, k -> new ArrayList<>());
        if (parent != null && !parent.isEmpty()) {
            Comment p = null;
            for (Comment c : list)
                if (c.id.equals(parent))
                    p = c;
            if (p == null)
                return fail("no comment found");
            // Replies hang under the comment that opened the thread.
            parent = p.parentId != null ? p.parentId : p.id;
        } else {
            parent = null;
        }
        addComment(topicId, u.username != null ? u.username : displayName(u), text, parent);
        // The answer is the topic as it now stands, as topic/get gives it.
        return topic(topicId);
    }

    private boolean topicExists(String topicId) {
        if (topicId == null || !topicId.startsWith("topic-"))
            return false;
        try {
            return exercises.containsKey(Integer.parseInt(topicId.substring("topic-".length())));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Threads in the order they were opened, each followed by its replies. */
    private List<Comment> ordered(String topicId) {
        List<Comment> all = topics.getOrDefault(topicId, Collections.emptyList());
        List<Comment> out = new ArrayList<>();
        for (Comment c : all) {
            if (c.parentId != null)
                continue;
            out.add(c);
            for (Comment r : all)
                if (c.id.equals(r.parentId))
                    out.add(r);
        }
        return out;
    }

    private Comment addComment(String topicId, String username, String text, String parentId) {
        Comment c = new Comment();
        c.id = "c" + nextCommentId++;
        c.username = username;
        c.text = text;
        c.parentId = parentId;
        topics.computeIfAbsent(topicId, k -> new ArrayList<>()).add(c);
        return c;
    }

    private Object upload(User u, byte[] body, String contentType) {
        if (u == null)
            return map("success", false, "message", "invalid token", "errorCode", 401);
        byte[] picture = multipartPart(body, contentType, "data");
        if (picture == null || picture.length == 0)
            return fail("no file");
        String path = "avatar/" + u.id + "-" + nextUpload++ + ".jpg";
        files.put(path, picture);
        u.imgUrl = baseUrl + "files/" + path;
        return map("success", true, "message", "ok", "img_url", u.imgUrl);
    }

    // ---------------------------------------------------------------- shop and free gems

    private Object shop(User u) {
        List<Object> sections = new ArrayList<>();
        JsonObject shop = data.getAsJsonObject("shop");
        for (JsonElement se : shop.getAsJsonArray("sections")) {
            List<Object> items = new ArrayList<>();
            for (JsonElement pe : se.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject p = pe.getAsJsonObject();
                String kind = str(p, "kind");
                items.add(map("id", p.get("id").getAsInt(), "name", str(p, "name"), "desc", str(p, "desc"),
                        "icon_url", baseUrl + "files/icon/shop/" + str(p, "icon_name") + ".png", "icon_name", str(p, "icon_name"),
                        "price", p.get("price").getAsInt(), "price_unit", str(p, "price_unit"), "sku", str(p, "sku"),
                        "unit_add", p.get("unit_add").getAsInt(), "reward", str(p, "reward"), "reward_desc", str(p, "reward_desc"),
                        "discount_amount", str(p, "discount_amount"),
                        "price_discounted", p.has("price_discounted") ? p.get("price_discounted").getAsInt() : 0,
                        "is_equipped", kind.equals("freezer") && u.freezer,
                        // gem-priced items other than the freezer can be bought
                        "is_dsr_active", UNIT_GEM.equals(str(p, "price_unit")) && !kind.equals("freezer")));
            }
            sections.add(map("title", str(se.getAsJsonObject(), "title"), "items", items));
        }
        JsonObject voucher = shop.getAsJsonObject("voucher").deepCopy();
        voucher.addProperty("show", true);
        return map("success", true, "message", "ok", "img_url", baseUrl + "files/icon/shop/store.png",
                "items", sections, "voucher", voucher, "vas_sub", "", "is_bank_payment_active", "false");
    }

    private JsonObject product(int id, String sku) {
        for (JsonElement se : data.getAsJsonObject("shop").getAsJsonArray("sections"))
            for (JsonElement pe : se.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject p = pe.getAsJsonObject();
                if (p.get("id").getAsInt() == id || (sku != null && sku.equals(str(p, "sku"))))
                    return p;
            }
        return null;
    }

    /** Hands a product over: gems, subscription days or the streak freezer. */
    private void deliver(User u, JsonObject p) {
        int units = p.get("unit_add").getAsInt();
        switch (str(p, "kind")) {
            case "freezer":
                u.freezer = true;
                break;
            case "subscription":
                u.subscriptionUntil = Math.max(u.subscriptionUntil, nowMillis()) + units * DAY_MILLIS;
                break;
            default:
                u.gems += units;
        }
    }

    private Object buyItem(User u, JsonObject b) {
        if (!b.has("product_id"))
            return fail("no product id");
        JsonObject p = product(b.get("product_id").getAsInt(), null);
        if (p == null)
            return fail("no product found");
        // Money products are paid through the store, never here.
        if (!UNIT_GEM.equals(str(p, "price_unit")))
            return fail("invalid gateway");
        if (str(p, "kind").equals("freezer") && u.freezer)
            return fail("already equipped");
        int price = p.get("price").getAsInt();
        if (u.gems < price)
            return fail("no enough gem");
        u.gems -= price;
        deliver(u, p);
        return map("success", true, "message", "ok", "gem", 0);
    }

    private Object checkVoucher(User u, JsonObject b) {
        String code = str(b, "voucher_code") == null ? "" : str(b, "voucher_code").trim().toUpperCase();
        int discount = -1;
        for (JsonElement v : data.getAsJsonArray("vouchers"))
            if (str(v.getAsJsonObject(), "code").equals(code))
                discount = v.getAsJsonObject().get("discount").getAsInt();
        if (discount < 0)
            return fail("کد تخفیف معتبر نیست");
        if (u.usedVouchers.contains(code))
            return fail("این کد تخفیف قبلا استفاده شده");
        JsonObject p = b.has("product_id") ? product(b.get("product_id").getAsInt(), null) : null;
        if (p == null)
            return fail("no product found");
        if (!UNIT_TOMAN.equals(str(p, "price_unit")))
            return fail("کد تخفیف فقط برای خرید با پول است");
        long total = p.get("price").getAsLong() * (100 - discount) / 100;
        if (total == 0) {
            // Fully covered: nothing is left to pay, so the product is delivered now.
            u.usedVouchers.add(code);
            deliver(u, p);
            return map("success", true, "message", "کد تخفیف اعمال شد", "discount", discount, "total_credit", credit(u),
                    "total_price", 0);
        }
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte x : bytes)
            token.append(String.format("%02x", x));
        return map("success", true, "message", "کد تخفیف پذیرفته شد", "discount", discount, "total_credit", credit(u),
                "total_price", total, "token", token.toString());
    }

    /** Store purchase confirmations: the stand-in's stores never take money, so nothing is paid and the purchase is refused. */
    private Object storeConfirm(User u, JsonObject b, String path) {
        JsonObject p = product(-1, str(b, "productId"));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("kind", "purchase");
        r.put("user", u.phone);
        r.put("route", path);
        r.put("productId", str(b, "productId"));
        r.put("purchaseToken", str(b, "purchaseToken"));
        r.put("voucherCode", str(b, "voucherCode"));
        reports.add(r);
        return map("success", false, "message", "purchase not verified", "product_id", p == null ? 0 : p.get("id").getAsInt(),
                "product_unit_add", p == null ? 0 : p.get("unit_add").getAsInt(), "product_price", 0);
    }

    private Object freeGems(User u) {
        List<Object> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("free_gems")) {
            JsonObject g = e.getAsJsonObject();
            int id = g.get("id").getAsInt();
            boolean active = id == 2 ? !u.profileRewarded : id == 3 ? !u.viewedItems.contains("instagram")
                    : id == 4 ? !u.viewedItems.contains("telegram") : id != 6 || !u.viewedItems.contains("sticker");
            items.add(map("id", id, "name", str(g, "name"), "desc", str(g, "desc"), "url", str(g, "url"),
                    "icon_url", baseUrl + "files/icon/free-gem-" + id + ".png", "icon_name", "free-gem-" + id, "active", active));
        }
        return map("success", true, "message", "ok", "img_url", baseUrl + "files/icon/free-gem-1.png", "items", items);
    }

    private Object itemViewed(User u, String item) {
        if (!u.viewedItems.add(item))
            return fail("already received");
        u.gems += intOf("item_gem");
        return map("success", true, "message", "ok", "free_gem", intOf("item_gem"));
    }

    private Object adReward(User u) {
        long now = nowMillis();
        if (now - u.lastAdReward < intOf("ad_cooldown_seconds") * 1000L)
            return fail("ad limit reached");
        u.lastAdReward = now;
        u.adViews++;
        u.gems += intOf("ad_gem");
        return map("success", true, "message", "ok", "free_gem", intOf("ad_gem"));
    }

    private void report(String kind, User u, JsonObject b, String... keys) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("kind", kind);
        r.put("user", u.phone);
        for (String k : keys)
            r.put(k, b.has(k) && !b.get(k).isJsonNull() ? b.get(k).getAsString() : null);
        reports.add(r);
    }

    // ---------------------------------------------------------------- user arithmetic

    private long nowMillis() {
        return System.currentTimeMillis() + clockOffset;
    }

    private long today() {
        return Instant.ofEpochMilli(nowMillis()).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    private int xp(User u) {
        int sum = 0;
        for (int x : u.xpByDay.values())
            sum += x;
        return sum;
    }

    private int xpSince(User u, int days) {
        int sum = 0;
        long from = today() - days;
        for (Map.Entry<Long, Integer> e : u.xpByDay.entrySet())
            if (e.getKey() > from)
                sum += e.getValue();
        return sum;
    }

    private int dailyXp(User u) {
        return u.xpByDay.getOrDefault(today(), 0);
    }

    private void addXp(User u, int xp) {
        u.xpByDay.merge(today(), xp, Integer::sum);
    }

    private int level(int xp) {
        int level = 0;
        for (JsonElement t : data.getAsJsonArray("level_xp"))
            if (xp >= t.getAsInt())
                level++;
        return Math.max(1, level);
    }

    /** The streak as it stands today: kept through yesterday, or through one missed day with the freezer equipped. */
    private int streak(User u) {
        long gap = today() - u.lastPracticeDay;
        return gap <= 1 || (gap == 2 && u.freezer) ? u.streak : 0;
    }

    private void practiced(User u) {
        long today = today();
        long gap = today - u.lastPracticeDay;
        if (gap == 0)
            return;
        if (gap == 1) {
            u.streak++;
        } else if (gap == 2 && u.freezer) {
            // the freezer saves the streak once and is used up
            u.freezer = false;
            u.streak++;
        } else {
            u.streak = 1;
        }
        u.lastPracticeDay = today;
        u.bestStreak = Math.max(u.bestStreak, u.streak);
        int every = intOf("streak_gem_every");
        if (every > 0 && u.streak % every == 0) {
            u.gems += intOf("streak_gem");
            u.pendingStreakGem += intOf("streak_gem");
        }
    }

    private boolean isVip(User u) {
        return u.subscriptionUntil > nowMillis();
    }

    /** Whole days of subscription left. */
    private int credit(User u) {
        long left = u.subscriptionUntil - nowMillis();
        return left <= 0 ? 0 : (int) ((left + DAY_MILLIS - 1) / DAY_MILLIS);
    }

    /** Reached, and either subscribed or within the free seasons 1 .. 1 + plus. */
    private boolean seasonOpen(User u, int n) {
        return n <= u.season && (isVip(u) || n <= 1 + u.plus);
    }

    private long daysSincePractice(User u, int n) {
        return today() - u.seasonPracticeDay.getOrDefault(n, today());
    }

    private boolean needsReview(User u, int n) {
        return daysSincePractice(u, n) >= intOf("review_after_days");
    }

    /** Season strength for the review bar: 80 on the day of practice, ten less for each day since. */
    private int reviewIndex(User u, int n) {
        return (int) Math.max(0, 80 - 10 * daysSincePractice(u, n));
    }

    private String displayName(User u) {
        if (u.name != null && !u.name.isEmpty())
            return u.name;
        return u.username != null ? u.username : "کاربر";
    }

    private String lastToken(User u) {
        String token = null;
        int issued = -1;
        for (Map.Entry<String, Session> e : sessions.entrySet())
            if (e.getValue().user == u && e.getValue().issued > issued) {
                issued = e.getValue().issued;
                token = e.getKey();
            }
        return token;
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = "u" + nextUserId++;
        u.phone = phone;
        u.gems = intOf("start_gems");
        u.dailyGoal = intOf("daily_xp_goal");
        u.plus = intOf("free_plus");
        usersByPhone.put(phone, u);
        return u;
    }

    private User find(String phoneOrUsername) {
        if (phoneOrUsername == null)
            return null;
        User u = usersByPhone.get(normalPhone(phoneOrUsername));
        return u != null ? u : byUsername(phoneOrUsername);
    }

    private User byUsername(String username) {
        for (User u : usersByPhone.values())
            if (u.username != null && u.username.equalsIgnoreCase(username))
                return u;
        return null;
    }

    private User byId(String id) {
        for (User u : usersByPhone.values())
            if (u.id.equals(id))
                return u;
        return null;
    }

    private Season season(int number) {
        return number >= 1 && number <= seasons.size() ? seasons.get(number - 1) : null;
    }

    private JsonObject provinceNamed(String name) {
        for (JsonElement e : data.getAsJsonArray("provinces"))
            if (str(e.getAsJsonObject(), "name").equals(name))
                return e.getAsJsonObject();
        return null;
    }

    // ---------------------------------------------------------------- seed

    private void loadCourse() {
        JsonObject weights = data.getAsJsonObject("type_weight");
        JsonArray list = data.getAsJsonArray("seasons");
        for (int i = 0; i < list.size(); i++) {
            JsonObject so = list.get(i).getAsJsonObject();
            Season s = new Season();
            s.number = i + 1;
            s.title = str(so, "title");
            s.message = str(so, "message");
            s.color = str(so, "color");
            s.grammar = str(so, "grammar");
            s.rowOrder = so.get("row_order").getAsInt();
            JsonArray ls = so.getAsJsonArray("lessons");
            for (int j = 0; j < ls.size(); j++) {
                Lesson l = new Lesson();
                l.season = s;
                l.position = j + 1;
                l.id = s.number * 100 + l.position;
                JsonArray es = ls.get(j).getAsJsonObject().getAsJsonArray("exercises");
                for (int k = 0; k < es.size(); k++) {
                    JsonObject eo = es.get(k).getAsJsonObject();
                    Exercise e = new Exercise();
                    e.lesson = l;
                    e.order = k + 1;
                    e.id = l.id * 100 + e.order;
                    e.type = eo.get("type").getAsInt();
                    e.keyword = str(eo, "keyword");
                    e.weight = weights.has(String.valueOf(e.type)) ? weights.get(String.valueOf(e.type)).getAsInt() : 1;
                    e.data = eo.getAsJsonObject("data").deepCopy();
                    // The translation exercises strip punctuation from every answer field they
                    // read, so the unused ones go out as "" rather than missing.
                    int answers = e.type == 7 ? 17 : e.type == 8 ? 3 : 0;
                    for (int a = 1; a <= answers; a++)
                        if (!e.data.has("correct_answer_" + a))
                            e.data.addProperty("correct_answer_" + a, "");
                    l.exercises.add(e);
                    if (!l.keywords.contains(e.keyword))
                        l.keywords.add(e.keyword);
                    exercises.put(e.id, e);
                }
                lessons.put(l.id, l);
                s.lessons.add(l);
            }
            seasons.add(s);
        }
        // The placement quiz draws each level's rows (exe_order = level) from one season, two
        // levels a season with three seasons. The app never returns a row position within a quiz,
        // so every level has as many rows as the quiz has questions.
        Set<Integer> types = new HashSet<>();
        for (JsonElement t : data.getAsJsonArray("placement_types"))
            types.add(t.getAsInt());
        int rows = intOf("placement_rows_per_level");
        for (int level = 1; level <= 6; level++) {
            Season s = seasons.get(Math.min(seasons.size() - 1, (level - 1) * seasons.size() / 6));
            List<Exercise> pool = new ArrayList<>();
            for (Lesson l : s.lessons)
                for (Exercise e : l.exercises)
                    if (types.contains(e.type))
                        pool.add(e);
            for (int i = 0; i < rows && !pool.isEmpty(); i++) {
                Exercise e = pool.get(i % pool.size());
                Map<String, Object> row = exerciseJson(e, 0, 0);
                row.put("exe_id", 900_000 + level * 1000 + i);
                row.put("exe_order", level);
                quizRows.add(row);
                if (!quizPool.contains(e))
                    quizPool.add(e);
            }
        }
    }

    private void seedUsers() {
        long today = today();
        JsonArray list = data.getAsJsonArray("users");
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(normalPhone(str(o, "phone")));
            u.username = str(o, "username");
            u.name = str(o, "name");
            u.gems = o.get("gems").getAsInt();
            u.season = o.get("season").getAsInt();
            u.lesson = o.get("lesson").getAsInt();
            u.streak = o.get("streak").getAsInt();
            u.bestStreak = u.streak;
            u.lastPracticeDay = today - o.get("last_practice_days_ago").getAsInt();
            u.lessonsDone = o.get("lessons_done").getAsInt();
            u.noLeaderboard = o.has("no_leaderboard") && o.get("no_leaderboard").getAsBoolean();
            u.hasReferral = o.has("has_referral_number") && o.get("has_referral_number").getAsBoolean();
            u.placementDone = true;
            for (JsonElement d : o.getAsJsonArray("xp_days"))
                u.xpByDay.merge(today - d.getAsJsonArray().get(0).getAsLong(), d.getAsJsonArray().get(1).getAsInt(), Integer::sum);
            for (int n = 1; n < u.season; n++)
                u.seasonPracticeDay.put(n, u.lastPracticeDay);
        }
        for (JsonElement e : list) {
            User u = byUsername(str(e.getAsJsonObject(), "username"));
            for (JsonElement f : e.getAsJsonObject().getAsJsonArray("follows"))
                u.follows.add(byUsername(f.getAsString()).id);
        }
    }

    private void seedTopics() {
        for (Map.Entry<String, JsonElement> t : data.getAsJsonObject("topics").entrySet()) {
            List<Comment> added = new ArrayList<>();
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String parent = o.has("reply_to") ? added.get(o.get("reply_to").getAsInt()).id : null;
                added.add(addComment(t.getKey(), str(o, "username"), str(o, "text"), parent));
            }
        }
    }

    // ---------------------------------------------------------------- files

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] body;
        String type;
        synchronized (this) {
            body = files.get(path);
            if (body == null && path.startsWith("voice/") && path.endsWith(".zip")) {
                body = voiceZip(path.substring("voice/".length(), path.length() - ".zip".length()));
                if (body != null)
                    files.put(path, body);
            }
        }
        if (body != null) {
            type = path.endsWith(".zip") ? "application/zip" : "image/jpeg";
        } else if (path.startsWith("icon/") && path.endsWith(".png")) {
            body = png(path);
            type = "image/png";
        } else if (path.startsWith("app/") && path.endsWith(".apk")) {
            body = zip(Collections.singletonMap("README.txt", "placeholder update package".getBytes(StandardCharsets.UTF_8)));
            type = "application/vnd.android.package-archive";
        } else {
            send(exchange, 404, "application/json; charset=utf-8", gson.toJson(fail("no such file")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, type, body);
    }

    /**
     * A lesson's, a season review's or the placement quiz's voices: a zip holding one inner zip
     * (the app unzips nested zips into the same folder) of "<word>.mp3" files, named as
     * PracticeParentActivity.speakOut looks them up, for every English word, option, answer and
     * sentence the exercises can speak.
     */
    private byte[] voiceZip(String name) throws IOException {
        List<Exercise> source = new ArrayList<>();
        if (name.equals("placement")) {
            source.addAll(quizPool);
        } else if (name.matches("lesson-\\d+") && lessons.containsKey(Integer.parseInt(name.substring(7)))) {
            source.addAll(lessons.get(Integer.parseInt(name.substring(7))).exercises);
        } else if (name.matches("review-\\d+") && season(Integer.parseInt(name.substring(7))) != null) {
            for (Lesson l : season(Integer.parseInt(name.substring(7))).lessons)
                source.addAll(l.exercises);
        } else {
            return null;
        }
        Set<String> words = new TreeSet<>();
        for (Exercise e : source)
            for (Map.Entry<String, JsonElement> f : e.data.entrySet()) {
                List<JsonElement> values = new ArrayList<>();
                if (f.getValue().isJsonArray())
                    f.getValue().getAsJsonArray().forEach(values::add);
                else
                    values.add(f.getValue());
                for (JsonElement v : values) {
                    String text = v.getAsString();
                    addVoice(words, text);
                    for (String word : text.split("\\s+"))
                        addVoice(words, word);
                }
            }
        Map<String, byte[]> mp3s = new LinkedHashMap<>();
        for (String w : words)
            mp3s.put(w + ".mp3", SILENT_MP3);
        return zip(Collections.singletonMap(name + "-voices.zip", zip(mp3s)));
    }

    private static void addVoice(Set<String> words, String text) {
        if (!text.matches("(?s).*[A-Za-z].*"))
            return;
        String file = text.replaceAll(NOT_IN_FILE_NAME, "").toLowerCase();
        if (!file.isEmpty())
            words.add(file);
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] silentMp3() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        byte[] mp3 = new byte[frame.length * 8];
        for (int i = 0; i < 8; i++)
            System.arraycopy(frame, 0, mp3, i * frame.length, frame.length);
        return mp3;
    }

    /** A 48x48 square in a colour taken from the name: a placeholder icon or picture. */
    private static byte[] png(String name) throws IOException {
        int size = 48;
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(packed)) {
            raw.writeTo(deflate);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, size);
        writeInt(header, size);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        writeInt(out, body.length);
        out.write(name);
        out.write(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xFF);
        out.write(v >>> 8 & 0xFF);
        out.write(v & 0xFF);
    }

    /** The body of the multipart/form-data part with this name, or null. */
    private static byte[] multipartPart(byte[] body, String contentType, String name) {
        String boundary = null;
        if (contentType != null)
            for (String p : contentType.split(";"))
                if (p.trim().startsWith("boundary="))
                    boundary = p.trim().substring("boundary=".length()).replace("\"", "");
        // Without a header the body's first line gives the boundary.
        int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (boundary == null && eol > 2 && body[0] == '-' && body[1] == '-')
            boundary = new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1);
        if (boundary == null)
            return null;
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (pos >= 0) {
            int head = pos + delimiter.length - 2;
            if (head + 2 > body.length || (body[head] == '-' && body[head + 1] == '-'))
                return null;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            if (headEnd < 0)
                return null;
            int next = indexOf(body, delimiter, headEnd + 4);
            if (next < 0)
                return null;
            String headers = new String(body, head, headEnd - head, StandardCharsets.ISO_8859_1).toLowerCase();
            if (headers.contains("name=\"" + name.toLowerCase() + "\""))
                return Arrays.copyOfRange(body, headEnd + 4, next);
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++)
                if (haystack[i + j] != needle[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- small helpers

    private static Map<String, Object> map(Object... keysAndValues) {
        // Gson leaves out null values, as a server omitting an empty field would.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> ok() {
        return map("success", true, "message", "ok");
    }

    private static Map<String, Object> fail(String message) {
        return map("success", false, "message", message);
    }

    private int intOf(String key) {
        return data.get(key).getAsInt();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array)
            if (e.getAsString().equals(value))
                return true;
        return false;
    }

    private static int intParam(Map<String, String> q, String key) {
        try {
            return Integer.parseInt(q.get(key).trim());
        } catch (RuntimeException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static JsonObject json(byte[] raw) {
        try {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null)
            return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
                // a malformed pair is left out
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String toAsciiDigits(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray())
            b.append(c >= '۰' && c <= '۹' ? (char) ('0' + c - '۰') : c >= '٠' && c <= '٩' ? (char) ('0' + c - '٠') : c);
        return b.toString();
    }

    /** "09121234567" for any usual spelling of an Iranian mobile number (+98..., 0098..., 912..., Persian digits); null if it is none. */
    private static String normalPhone(String raw) {
        if (raw == null)
            return null;
        String digits = toAsciiDigits(raw).replaceAll("[^0-9]", "");
        if (digits.startsWith("0098"))
            digits = digits.substring(4);
        else if (digits.startsWith("98") && digits.length() == 12)
            digits = digits.substring(2);
        else if (digits.startsWith("0"))
            digits = digits.substring(1);
        return digits.length() == 10 && digits.startsWith("9") ? "0" + digits : null;
    }

    // ---------------------------------------------------------------- records

    private static final class Season {
        int number;
        int rowOrder;
        String title;
        String message;
        String color;
        String grammar;
        final List<Lesson> lessons = new ArrayList<>();
    }

    private static final class Lesson {
        int id;
        int position;
        Season season;
        final List<Exercise> exercises = new ArrayList<>();
        final List<String> keywords = new ArrayList<>();
    }

    private static final class Exercise {
        int id;
        int type;
        int weight;
        int order;
        String keyword;
        Lesson lesson;
        JsonObject data;
    }

    private static final class Session {
        User user;
        long expiresAt;
        int issued;
    }

    private static final class Sms {
        String code;
        long sentAt;
        int gateway;
    }

    private static final class Comment {
        String id;
        String username;
        String text;
        String parentId;
    }

    private static final class User {
        String id;
        String phone;
        String username;
        String name = "";
        String lastName = "";
        String email = "";
        String birthDate = "";
        String province = "";
        String city = "";
        String imgUrl = "";
        String practiceTime = "12:00";
        String fcmToken;
        String referredBy;
        int gateway = 1;
        int gender;
        int gems;
        int dailyGoal;
        int season = 1;
        int lesson;
        int streak;
        int bestStreak;
        int lessonsDone;
        int plus;
        int referrals;
        int adViews;
        int adLessons;
        int pendingStreakGem;
        long lastPracticeDay = NEVER;
        long lastVipRewardDay = NEVER;
        long lastAdReward = Long.MIN_VALUE / 2;
        long subscriptionUntil;
        boolean noLeaderboard;
        boolean hasReferral;
        boolean freezer;
        boolean profileRewarded;
        boolean placementDone;
        final Map<Long, Integer> xpByDay = new HashMap<>();
        final Map<Integer, Long> seasonPracticeDay = new HashMap<>();
        final Map<Integer, Integer> mistakes = new HashMap<>();
        final Set<String> follows = new LinkedHashSet<>();
        final Set<String> viewedItems = new HashSet<>();
        final Set<String> usedVouchers = new HashSet<>();
    }
}
