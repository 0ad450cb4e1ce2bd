// Replacement of the app's backend, which can't be had: the coaching side (clubs and their
// collection, coaches and their reviews, course orders, and the training videos of an order).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Backend.ok;
import static server.Backend.okList;
import static server.Store.obj;
import static server.Store.str;

/**
 * Answers the coaching endpoints from the in-memory Store, each registered under its endpoint name
 * as a lambda over that one shared Store. Clubs can be collected per user, coaches can be filtered
 * and sorted by fans, registration date or level, and a review is accepted only once the user
 * holds a paid order with that coach. An order is stored with state 0, and the reply carries fixed
 * payment fields. The video endpoints answer only for an order in state 2 and read their
 * categories and videos from the seed data.
 */
final class Coaching {
    private final Store s;

    private Coaching(Store s) {
        this.s = s;
    }

    static void routes(Map<String, Backend.Endpoint> r, Store s) {
        Coaching a = new Coaching(s);
        r.put("getClub", q -> ok("获取成功", s.clubView(s.club(q.need("clubId")), s.viewer(q))));
        r.put("collectClub", q -> a.collect(q, true));
        r.put("cancelCollect", q -> a.collect(q, false));
        r.put("collectClubList", a::collectClubList);
        r.put("listByGrssClub", a::listByGrssClub);
        r.put("getCoach", q -> ok("获取成功", s.userView(a.coach(q.need("id")), s.viewer(q))));
        r.put("listCoachByClub", a::listCoachByClub);
        r.put("coachCommentList", a::coachCommentList);
        r.put("evaluateCoach", a::evaluateCoach);
        r.put("createOrder", a::createOrder);
        r.put("getStudentCourseOrder", a::getStudentCourseOrder);
        r.put("getOrderVideoCat", a::getOrderVideoCat);
        r.put("getOrderVideoSubCat", a::getOrderVideoSubCat);
        r.put("getOrderVideo", a::getOrderVideo);
    }

    private JsonObject coach(String userId) {
        JsonObject c = s.users.get(userId);
        if (c == null || !"coach".equals(str(c, "userType"))) {
            throw new Backend.Fail("教练不存在");
        }
        return c;
    }

    // ---- clubs ----------------------------------------------------------------------------

    private Set<String> collection(String userId) {
        return s.collected.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private Backend.Reply collect(Backend.Req q, boolean on) {
        String me = str(s.me(q), "userId");
        String clubId = str(s.club(q.need("clubId")), "clubId");
        if (on) {
            collection(me).add(clubId);
        } else {
            collection(me).remove(clubId);
        }
        return ok(on ? "收藏成功" : "已取消收藏");
    }

    private Backend.Reply collectClubList(Backend.Req q) {
        String me = str(s.me(q), "userId");
        List<JsonObject> out = new ArrayList<>();
        for (String id : collection(me)) {
            out.add(0, s.clubView(s.club(id), me));
        }
        return okList("获取成功", Store.page(out, q, 10));
    }

    private Backend.Reply listByGrssClub(Backend.Req q) {
        String me = s.viewer(q);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.clubs.values()) {
            if ((!q.has("area") || str(c, "area").equals(q.str("area")))
                    && (!q.has("type") || str(c, "type").equals(q.str("type")))
                    && str(c, "clubName").contains(q.str("clubName").trim())) {
                out.add(s.clubView(c, me));
            }
        }
        return okList("获取成功", Store.page(out, q, 10));
    }

    // ---- coaches --------------------------------------------------------------------------

    private Backend.Reply listCoachByClub(Backend.Req q) {
        String me = s.viewer(q);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : s.users.values()) {
            if ("coach".equals(str(u, "userType"))
                    && (!q.has("clubId") || str(u, "clubId").equals(q.str("clubId")))
                    && (!q.has("area") || str(u, "area").equals(q.str("area")))
                    && (!q.has("userSex") || str(u, "userSex").equals(q.str("userSex")))
                    && str(u, "nikeName").contains(q.str("nikeName").trim())) {
                out.add(s.userView(u, me));
            }
        }
        String type = q.str("type");
        if (type.equals("hot")) {
            out.sort(Comparator.comparingInt((JsonObject v) -> v.get("fansCount").getAsInt()).reversed());
        } else if (type.equals("newest")) {
            out.sort(Comparator.comparing((JsonObject v) -> str(v, "regCoachDate")).reversed());
        } else if (type.equals("top")) {
            out.sort(Comparator.comparingInt((JsonObject v) -> v.get("userLevel").getAsInt()).reversed());
        }
        return okList("获取成功", Store.page(out, q, 10));
    }

    private Backend.Reply coachCommentList(Backend.Req q) {
        String coachId = str(coach(q.need("coachId")), "userId");
        String me = s.viewer(q);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.coachComments) {
            if (str(c, "coachId").equals(coachId)) {
                JsonObject v = c.deepCopy();
                v.add("grssUser", s.userView(s.user(str(c, "userId")), me));
                out.add(0, v);
            }
        }
        return okList("获取成功", Store.page(out, q, 20));
    }

    private Backend.Reply evaluateCoach(Backend.Req q) {
        String me = str(s.me(q), "userId");
        String coachId = str(coach(q.need("coachId")), "userId");
        String comment = q.str("comment").trim();
        if (comment.isEmpty()) {
            throw new Backend.Fail("请输入评价内容");
        }
        boolean bought = false;
        for (JsonObject o : s.orders.values()) {
            bought |= str(o, "userId").equals(me) && str(o, "coachId").equals(coachId) && Store.paid(o);
        }
        if (!bought) {
            throw new Backend.Fail("您还没有购买该教练的课程");
        }
        JsonObject c = obj("id", s.newId(), "comment", comment, "createTime", Store.now(), "userId", me, "coachId", coachId);
        c.addProperty("state", 1);
        s.coachComments.add(c);
        return ok("评价成功", c.deepCopy());
    }

    // ---- orders ---------------------------------------------------------------------------

    private Backend.Reply createOrder(Backend.Req q) {
        JsonObject u = s.me(q);
        String me = str(u, "userId");
        String courseId = q.need("courseId");
        JsonObject coach = null;
        for (JsonObject c : s.users.values()) {
            if (c.has("course") && str(c.getAsJsonObject("course"), "id").equals(courseId)) {
                coach = c;
            }
        }
        if (coach == null) {
            throw new Backend.Fail("课程不存在");
        }
        String channel = q.str("channel").equals("1") ? "1" : "0";
        BigDecimal amount;
        try {
            amount = new BigDecimal(q.need("amount"));
        } catch (NumberFormatException e) {
            throw new Backend.Fail("金额不正确");
        }
        if (channel.equals("0")) {
            amount = amount.movePointLeft(2);   // WeChat sends fen
        }
        if (amount.signum() < 0) {
            throw new Backend.Fail("金额不正确");
        }
        String promoId = q.str("promoId");
        JsonObject coupon = null;
        if (!promoId.isEmpty()) {
            for (JsonObject c : s.coupons.getOrDefault(me, new ArrayList<JsonObject>())) {
                if (str(c, "id").equals(promoId) && !s.spent(c)) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                throw new Backend.Fail("优惠券不可用");
            }
        }
        String id = s.newId();
        String orderNo = "JL" + System.currentTimeMillis() + id;
        JsonObject course = coach.getAsJsonObject("course");
        JsonObject o = obj("id", id, "orderNo", orderNo, "name", str(course, "name"), "comment", str(course, "name"),
                "amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString(), "courseId", courseId,
                "coachId", str(coach, "userId"), "userId", me, "userComment", q.str("userComment"), "coachComment", "",
                "orderCount", "1", "orderDate", Store.now(), "payDate", "", "channel", channel, "promoId", promoId);
        o.addProperty("state", 0);
        o.add("userEx", s.bodyData(u).deepCopy());   // the body data as it was when ordering
        s.orders.put(id, o);
        JsonObject pay = obj("orderId", id, "orderNo", orderNo, "appid", "wx-stand-in", "partnerid", "0000000000",
                "prepayid", "prepay" + id, "package", "Sign=WXPay", "noncestr", Long.toHexString(System.nanoTime()),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in");
        return ok("下单成功", pay);
    }

    private Backend.Reply getStudentCourseOrder(Backend.Req q) {
        String me = str(s.me(q), "userId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.orders.values()) {
            if (str(o, "userId").equals(me) && (!q.has("state") || str(o, "state").equals(q.str("state")))) {
                JsonObject v = o.deepCopy();
                JsonObject ex = v.getAsJsonObject("userEx");
                for (String side : new String[] {"front", "side", "rear"}) {
                    v.addProperty(side + "ImageUrl", str(ex, side + "ImageUrl"));
                }
                v.add("grssUser", s.userView(s.user(str(o, "coachId")), me));
                out.add(0, v);
            }
        }
        return okList("获取成功", Store.page(out, q, 20));
    }

    // ---- training videos of a finished order ----------------------------------------------

    private String readyOrder(Backend.Req q) {
        JsonObject o = s.orders.get(q.need("orderId"));
        if (o == null) {
            throw new Backend.Fail("订单不存在");
        }
        if (o.get("state").getAsInt() != 2) {
            throw new Backend.Fail("教练尚未制定训练计划");
        }
        return str(o, "id");
    }

    private List<JsonObject> categories(String orderId, int level, String parentKey, String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("videoCats")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("level").getAsInt() == level && (parentKey == null || str(c, parentKey).equals(parent))) {
                JsonObject v = c.deepCopy();
                v.addProperty("orderId", orderId);
                out.add(v);
            }
        }
        return out;
    }

    private Backend.Reply getOrderVideoCat(Backend.Req q) {
        String orderId = readyOrder(q);
        Map<String, JsonArray> programs = new LinkedHashMap<>();
        for (JsonObject c : categories(orderId, 1, null, null)) {
            programs.computeIfAbsent(str(c, "programaName"), k -> new JsonArray()).add(c);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonArray> e : programs.entrySet()) {
            JsonObject p = obj("orderId", orderId, "programaName", e.getKey());
            p.add("videoCat1", e.getValue());
            out.add(p);
        }
        return okList("获取成功", out);
    }

    private Backend.Reply getOrderVideoSubCat(Backend.Req q) {
        String orderId = readyOrder(q);
        int level = q.num("level", 1);
        return okList("获取成功", categories(orderId, level + 1, "vidoCatName" + level, q.need("catName")));
    }

    private Backend.Reply getOrderVideo(Backend.Req q) {
        readyOrder(q);
        String cat = q.need("catName_level3");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("videos")) {
            if (str(e.getAsJsonObject(), "vidoCatName3").equals(cat)) {
                out.add(e.getAsJsonObject().deepCopy());
            }
        }
        return okList("获取成功", out);
    }
}
