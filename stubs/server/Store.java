// Replacement of the app's backend, which can't be had: the in-memory data of the backend
// replacement (users, posts, communities, clubs, orders, ...), the seed loading, and the JSON
// views that the replies are built from. Callers hold the Store's lock (Backend does).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Holds the server's data in maps and lists that the constructor loads from server/seed.json on
 * the class path, falling back to stubs/server/seed.json, with every seed string starting seed/,
 * upload/ or download/ rewritten to a full URL on the given base. The view methods return deep
 * copies for replies and add computed counts (fans, follows, likes, top-level comments, residents,
 * topics) plus flags relative to the viewer; user views blank the token and password for anyone
 * but that user. user(), post(), community() and club() throw Backend.Fail for an unknown id,
 * which Backend turns into a code "0" reply.
 */
final class Store {
    /** String fields of the app's mode/User.java, always sent (the app calls isEmpty() on some). */
    private static final String[] USER_STRINGS = {"userId", "userPhone", "password", "token", "userType",
        "nikeName", "userPhoto", "userDesc", "userHeight", "userWeight", "birthday", "city", "area",
        "coachType", "constellation", "userQQ", "userWeibo", "userWeixin", "regDate", "regCoachDate",
        "applyCoachDate", "toClubName", "distance"};
    private static final String[] USER_INTS = {"userSex", "userLevel", "guidanceCount", "status",
        "infoComplete", "isActivity"};

    /** The body measures of setUserEx (UserEx in the app); the three photo URLs go with them. */
    static final String[] BODY = {"age", "sex", "height", "weight", "habitusExp", "waist", "hipline",
        "hiplineRatio", "bodyFat", "metabolismRatio", "stillHeartbeat", "bloodPressure"};

    final JsonObject seed;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, Set<String>> follows = new HashMap<>();       // userId -> followed userIds
    final Map<String, JsonObject> posts = new LinkedHashMap<>();    // oldest first
    final Map<String, Set<String>> likes = new HashMap<>();         // postId -> userIds
    final List<JsonObject> comments = new ArrayList<>();
    final Map<String, JsonObject> communities = new LinkedHashMap<>();
    final Map<String, Set<String>> residents = new HashMap<>();     // communityId -> userIds
    final List<JsonObject> reports = new ArrayList<>();
    final Map<String, JsonObject> clubs = new LinkedHashMap<>();
    final Map<String, Set<String>> collected = new HashMap<>();     // userId -> clubIds
    final List<JsonObject> coachComments = new ArrayList<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> promos = new HashMap<>();         // promo code -> promo
    final Map<String, List<JsonObject>> coupons = new HashMap<>();  // userId -> coupons
    final Map<String, JsonObject> bodies = new HashMap<>();         // userId -> setUserEx fields
    final Map<String, JsonObject> settings = new HashMap<>();       // userId -> userSysSetup switches
    final Map<String, JsonObject> banks = new HashMap<>();          // userId -> bank binding
    final Map<String, JsonObject> applications = new HashMap<>();   // userId -> coach application
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();              // phone -> verify code
    private int nextId = 100000;

    Store(String base) {
        seed = (JsonObject) absolute(loadSeed(), base);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            addUser(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonArray pair = e.getAsJsonArray();
            followed(pair.get(0).getAsString()).add(pair.get(1).getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("clubs")) {
            clubs.put(str(e.getAsJsonObject(), "clubId"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("communities")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray members = (JsonArray) c.remove("residents");
            communities.put(str(c, "id"), c);
            for (JsonElement m : members) {
                members(str(c, "id")).add(m.getAsString());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            posts.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            orders.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("promos")) {
            promos.put(str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            messages.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("coachComments")) {
            coachComments.add(e.getAsJsonObject());
        }
    }

    private static JsonObject loadSeed() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("server/seed.json")) {
            Reader r = in != null ? new InputStreamReader(in, StandardCharsets.UTF_8)
                    : Files.newBufferedReader(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8);
            try (Reader reader = r) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found (class path server/seed.json or stubs/server/seed.json)", e);
        }
    }

    /** Seed links are written relative ("seed/x.png"); they become full URLs on this server. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(absolute(m.getValue(), base));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i), base));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && e.getAsString().matches("(seed|upload|download)/.*")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    // ---- small helpers ----------------------------------------------------------------------

    /** An order is paid once a payment moved it past state 0 (1: paid, 2: the coach's plan is made). */
    static boolean paid(JsonObject order) {
        return order.get("state").getAsInt() > 0;
    }

    /** A coupon stays the user's until an order that holds it is paid. */
    boolean spent(JsonObject coupon) {
        for (JsonObject o : orders.values()) {
            if (str(o, "promoId").equals(str(coupon, "id")) && paid(o)) {
                return true;
            }
        }
        return false;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    static JsonArray strings(List<String> l) {
        JsonArray a = new JsonArray();
        for (String s : l) {
            a.add(s);
        }
        return a;
    }

    /** One page of a list: `page` (or the app's `pag`) from 1, `num` per page. */
    static <T> List<T> page(List<T> all, Backend.Req q, int defNum) {
        int page = Math.max(1, q.num("page", q.num("pag", 1)));
        int num = Math.max(1, q.num("num", defNum));
        long from = (long) (page - 1) * num;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + num)));
    }

    Set<String> followed(String userId) {
        return follows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    Set<String> members(String communityId) {
        return residents.computeIfAbsent(communityId, k -> new LinkedHashSet<>());
    }

    Set<String> fansOf(String userId) {
        Set<String> out = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
            if (e.getValue().contains(userId)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    // ---- users ------------------------------------------------------------------------------

    /** Fills the defaults of a user record and stores it. */
    JsonObject addUser(JsonObject u) {
        for (String k : USER_STRINGS) {
            if (!u.has(k)) {
                u.addProperty(k, "");
            }
        }
        for (String k : USER_INTS) {
            if (!u.has(k)) {
                u.addProperty(k, 0);
            }
        }
        if (str(u, "userId").isEmpty()) {
            u.addProperty("userId", newId());
        }
        if (str(u, "token").isEmpty()) {
            u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        }
        if (str(u, "userType").isEmpty()) {
            u.addProperty("userType", "user");
        }
        if (str(u, "regDate").isEmpty()) {
            u.addProperty("regDate", now());
        }
        if (!u.has("lat")) {
            u.addProperty("lat", 0.0);
            u.addProperty("lng", 0.0);
        }
        users.put(str(u, "userId"), u);
        return u;
    }

    JsonObject user(String userId) {
        JsonObject u = users.get(userId);
        if (u == null) {
            throw new Backend.Fail("用户不存在");
        }
        return u;
    }

    JsonObject findUser(String key, String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (JsonObject u : users.values()) {
            if (str(u, key).equals(value)) {
                return u;
            }
        }
        return null;
    }

    /** The signed-in user named by the `token` param; fails when there is none. */
    JsonObject me(Backend.Req q) {
        JsonObject u = findUser("token", q.str("token").trim());
        if (u == null) {
            throw new Backend.Fail("请先登录");
        }
        return u;
    }

    /** The signed-in user's id, or "" when no valid token was sent. */
    String viewer(Backend.Req q) {
        JsonObject u = findUser("token", q.str("token").trim());
        return u == null ? "" : str(u, "userId");
    }

    /** 0 not following, 1 following, 2 following each other (as FansiAdapter shows them). */
    int relation(String viewerId, String userId) {
        if (viewerId.isEmpty() || !followed(viewerId).contains(userId)) {
            return 0;
        }
        return followed(userId).contains(viewerId) ? 2 : 1;
    }

    /** A user as the app reads it; token and password only for the user themselves. */
    JsonObject userView(JsonObject u, String viewerId) {
        JsonObject v = u.deepCopy();
        String id = str(u, "userId");
        v.remove("clubId");
        v.remove("course");
        v.remove("assets");
        if (!id.equals(viewerId)) {
            v.addProperty("token", "");
            v.addProperty("password", "");
        }
        v.addProperty("fansCount", String.valueOf(fansOf(id).size()));
        v.addProperty("followCount", String.valueOf(followed(id).size()));
        v.addProperty("followRelationship", relation(viewerId, id));
        if ("coach".equals(str(u, "userType"))) {
            JsonObject club = clubs.get(str(u, "clubId"));
            v.addProperty("toClubName", club == null ? "" : str(club, "clubName"));
            if (club != null) {
                v.add("grssClub", clubView(club, viewerId));
            }
            JsonObject course = u.has("course") ? u.getAsJsonObject("course").deepCopy() : obj("id", "", "name", "", "price", "0");
            course.addProperty("coachId", id);
            v.add("grssCourse", course);
        }
        return v;
    }

    List<JsonObject> userViews(Iterable<String> ids, String viewerId) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject u = users.get(id);
            if (u != null) {
                out.add(userView(u, viewerId));
            }
        }
        return out;
    }

    /** The user's body data (setUserEx), created empty on first use. */
    JsonObject bodyData(JsonObject u) {
        return bodies.computeIfAbsent(str(u, "userId"), k -> {
            JsonObject o = new JsonObject();
            for (String b : BODY) {
                o.addProperty(b, "");
            }
            o.addProperty("sex", str(u, "userSex").equals("2") ? 2 : 1);
            for (String side : new String[] {"front", "side", "rear"}) {
                o.addProperty(side + "ImageUrl", "");
            }
            return o;
        });
    }

    // ---- posts, communities, clubs ----------------------------------------------------------

    JsonObject post(String postsId) {
        JsonObject p = posts.get(postsId);
        if (p == null) {
            throw new Backend.Fail("帖子不存在");
        }
        return p;
    }

    Set<String> likers(String postsId) {
        return likes.computeIfAbsent(postsId, k -> new LinkedHashSet<>());
    }

    JsonObject postView(JsonObject p, String viewerId) {
        JsonObject v = p.deepCopy();
        String id = str(p, "id");
        int remarks = 0;
        for (JsonObject c : comments) {
            if (str(c, "postsId").equals(id) && str(c, "replyUserId").isEmpty()) {
                remarks++;
            }
        }
        v.addProperty("admireTotal", String.valueOf(likers(id).size()));
        v.addProperty("remarkTotal", String.valueOf(remarks));
        v.addProperty("isAdmire", likers(id).contains(viewerId) ? 1 : 0);
        JsonObject author = users.get(str(p, "userId"));
        v.add("grssUser", author == null ? new JsonObject() : userView(author, viewerId));
        return v;
    }

    /** Posts matching the filter, newest first, as views. */
    List<JsonObject> postViews(Predicate<JsonObject> filter, String viewerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts.values()) {
            if (filter.test(p)) {
                out.add(0, postView(p, viewerId));
            }
        }
        return out;
    }

    JsonObject community(String id) {
        JsonObject c = communities.get(id);
        if (c == null) {
            throw new Backend.Fail("社区不存在");
        }
        return c;
    }

    JsonObject communityView(JsonObject c, String viewerId) {
        JsonObject v = c.deepCopy();
        String id = str(c, "id");
        int topics = 0;
        for (JsonObject p : posts.values()) {
            if (str(p, "communityId").equals(id)) {
                topics++;
            }
        }
        v.addProperty("residentTotal", String.valueOf(members(id).size()));
        v.addProperty("topicTotal", String.valueOf(topics));
        v.addProperty("isJoin", members(id).contains(viewerId) ? 1 : 0);
        JsonObject owner = users.get(str(c, "createUserId"));
        v.add("grssUser", owner == null ? new JsonObject() : userView(owner, viewerId));
        return v;
    }

    JsonObject club(String clubId) {
        JsonObject c = clubs.get(clubId);
        if (c == null) {
            throw new Backend.Fail("场馆不存在");
        }
        return c;
    }

    JsonObject clubView(JsonObject c, String viewerId) {
        JsonObject v = c.deepCopy();
        boolean on = !viewerId.isEmpty() && collected.getOrDefault(viewerId, new LinkedHashSet<String>()).contains(str(c, "clubId"));
        v.addProperty("isCollection", on ? 1 : 0);
        return v;
    }
}
