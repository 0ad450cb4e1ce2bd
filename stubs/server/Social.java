// Replacement of the app's backend, which can't be had: the community side (users and follows,
// posts with likes, comments and reposts, communities with their residents).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static server.Backend.ok;
import static server.Backend.okList;
import static server.Store.obj;
import static server.Store.str;

/**
 * Answers the community endpoints from the shared in-memory Store: users and follows, posts with
 * likes, comments and reposts, and communities with their members. Follower, liker and comment
 * lists come back newest first, because the code reverses insertion order. Most lists are cut into
 * pages by Store.page. Writes check ownership or membership first and reject a request by throwing
 * Backend.Fail with a message.
 */
final class Social {
    private final Store s;

    private Social(Store s) {
        this.s = s;
    }

    static void routes(Map<String, Backend.Endpoint> r, Store s) {
        Social a = new Social(s);
        r.put("getUser", a::getUser);
        r.put("listUsersByIds", a::listUsersByIds);
        r.put("listHotUsers", a::listHotUsers);
        r.put("searchUser", a::searchUser);
        r.put("searchNearbyUser", a::searchNearbyUser);
        r.put("followUser", q -> a.follow(q, true));
        r.put("unFollowUser", q -> a.follow(q, false));
        r.put("followUserList", q -> a.userList(q, s.followed(a.listOwner(q))));
        r.put("fansUserList", q -> a.userList(q, s.fansOf(a.listOwner(q))));
        r.put("publishPosts", a::publishPosts);
        r.put("getDynamic", q -> ok("获取成功", s.postView(s.post(q.need("postsId")), s.viewer(q))));
        r.put("getMyPostsList", q -> {
            String me = str(s.me(q), "userId");
            return a.posts(q, p -> str(p, "userId").equals(me));
        });
        r.put("getUserPostsList", q -> {
            String userId = str(s.user(q.need("userId")), "userId");
            return a.posts(q, p -> str(p, "userId").equals(userId));
        });
        r.put("getCommunityPosts", q -> a.posts(q, p -> true));
        r.put("getCommunityDetail", q -> {
            String id = str(s.community(q.need("communityId")), "id");
            return a.posts(q, p -> str(p, "communityId").equals(id));
        });
        r.put("getFollowPosts", q -> {
            Set<String> followed = s.followed(s.viewer(q));
            return a.posts(q, p -> followed.contains(str(p, "userId")));
        });
        r.put("involvementPosts", q -> {
            String me = s.viewer(q);
            return a.posts(q, p -> a.involved(p, me));
        });
        r.put("starLevel", a::starLevel);
        r.put("deletePosts", a::deletePosts);
        r.put("admireOrCancelPosts", a::admireOrCancelPosts);
        r.put("getAdmireLimit", a::getAdmireLimit);
        r.put("getAdmireList", a::getAdmireList);
        r.put("getComment", a::getComment);
        r.put("replyPosts", a::replyPosts);
        r.put("repaste", a::repaste);
        r.put("createCommunity", a::createCommunity);
        r.put("getCommunityInfo", q -> ok("获取成功", s.communityView(s.community(q.need("communityId")), s.viewer(q))));
        r.put("getCommunityUser", q -> okList("获取成功",
                s.userViews(s.members(str(s.community(q.need("communityId")), "id")), s.viewer(q))));
        r.put("joinCommunity", a::joinCommunity);
        r.put("quitCommunity", a::quitCommunity);
        r.put("removeCommunityUser", a::removeCommunityUser);
        r.put("invitationFriend", a::invitationFriend);
        r.put("snitch", a::snitch);
        r.put("searchCommunity", a::searchCommunity);
        r.put("recommendCommunity", a::recommendCommunity);
        r.put("getMyCommunity", a::getMyCommunity);
    }

    private List<String> newestFirst(Set<String> ids) {
        List<String> l = new ArrayList<>(ids);
        Collections.reverse(l);
        return l;
    }

    // ---- users and follows ----------------------------------------------------------------

    private Backend.Reply getUser(Backend.Req q) {
        return ok("获取成功", s.userView(s.user(q.need("userId")), s.viewer(q)));
    }

    private Backend.Reply listUsersByIds(Backend.Req q) {
        List<String> ids = new ArrayList<>();
        for (String id : q.need("userIds").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return okList("获取成功", s.userViews(ids, s.viewer(q)));
    }

    private Backend.Reply listHotUsers(Backend.Req q) {
        List<String> ids = new ArrayList<>(s.users.keySet());
        ids.remove(s.viewer(q));
        ids.sort(Comparator.comparingInt((String id) -> s.fansOf(id).size()).reversed());
        return okList("获取成功", s.userViews(ids.subList(0, Math.min(10, ids.size())), s.viewer(q)));
    }

    private Backend.Reply searchUser(Backend.Req q) {
        String me = s.viewer(q);
        String key = q.need("keyword");
        List<String> ids = new ArrayList<>();
        for (JsonObject u : s.users.values()) {
            String id = str(u, "userId");
            if (!id.equals(me) && (str(u, "nikeName").contains(key) || str(u, "userPhone").equals(key) || id.equals(key))) {
                ids.add(id);
            }
        }
        return okList("获取成功", s.userViews(ids, me));
    }

    private Backend.Reply searchNearbyUser(Backend.Req q) {
        JsonObject me = s.me(q);
        double lat = parse(q.str("lat"), me.get("lat").getAsDouble());
        double lng = parse(q.str("lng"), me.get("lng").getAsDouble());
        Map<JsonObject, Double> km = new HashMap<>();
        for (JsonObject u : s.users.values()) {
            if (u != me && u.get("lat").getAsDouble() != 0 && (!q.has("sex") || str(u, "userSex").equals(q.str("sex")))) {
                km.put(u, distanceKm(lat, lng, u.get("lat").getAsDouble(), u.get("lng").getAsDouble()));
            }
        }
        List<JsonObject> near = new ArrayList<>(km.keySet());
        near.sort(Comparator.comparingDouble(km::get));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : Store.page(near, q, 10)) {
            JsonObject v = s.userView(u, str(me, "userId"));
            v.addProperty("distance", String.format(Locale.ROOT, "%.2fkm", km.get(u)));
            out.add(v);
        }
        return okList("获取成功", out);
    }

    private static double parse(String s, double def) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Backend.Reply follow(Backend.Req q, boolean on) {
        String me = str(s.me(q), "userId");
        String other = str(s.user(q.need("userId")), "userId");
        if (me.equals(other)) {
            throw new Backend.Fail("不能关注自己");
        }
        if (on) {
            s.followed(me).add(other);
        } else {
            s.followed(me).remove(other);
        }
        JsonObject r = obj("userId", other);
        r.addProperty("followRelationship", s.relation(me, other));
        return ok(on ? "关注成功" : "已取消关注", r);
    }

    private String listOwner(Backend.Req q) {
        return q.has("userId") ? str(s.user(q.str("userId")), "userId") : str(s.me(q), "userId");
    }

    private Backend.Reply userList(Backend.Req q, Set<String> ids) {
        return okList("获取成功", Store.page(s.userViews(newestFirst(ids), s.viewer(q)), q, 20));
    }

    // ---- posts ----------------------------------------------------------------------------

    private Backend.Reply posts(Backend.Req q, Predicate<JsonObject> filter) {
        return okList("获取成功", Store.page(s.postViews(filter, s.viewer(q)), q, 10));
    }

    private boolean involved(JsonObject p, String userId) {
        if (userId.isEmpty()) {
            return false;
        }
        String id = str(p, "id");
        if (str(p, "userId").equals(userId) || s.likers(id).contains(userId)) {
            return true;
        }
        for (JsonObject c : s.comments) {
            if (str(c, "postsId").equals(id) && str(c, "remarkUserId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private Backend.Reply starLevel(Backend.Req q) {
        List<JsonObject> all = s.postViews(p -> true, s.viewer(q));
        all.sort(Comparator.comparingInt((JsonObject p) -> p.get("admireTotal").getAsInt()).reversed());
        return okList("获取成功", Store.page(all, q, 10));
    }

    private Backend.Reply publishPosts(Backend.Req q) {
        JsonObject u = s.me(q);
        List<String> images = q.fileUrls("images");
        if (q.str("title").trim().isEmpty() && q.str("content").trim().isEmpty() && images.isEmpty()) {
            throw new Backend.Fail("请输入内容");
        }
        String communityId = q.str("communityId").trim();
        if (!communityId.isEmpty() && !s.members(str(s.community(communityId), "id")).contains(str(u, "userId"))) {
            throw new Backend.Fail("请先加入社区");
        }
        JsonObject p = newPost(u, q.str("title"), q.str("content"), Store.strings(images), communityId);
        return ok("发布成功", s.postView(p, str(u, "userId")));
    }

    private JsonObject newPost(JsonObject author, String title, String idea, JsonArray images, String communityId) {
        JsonObject p = obj("id", s.newId(), "userId", str(author, "userId"), "title", title, "idea", idea,
                "vidosUrl", "", "communityId", communityId, "sendDate", Store.now());
        p.add("imageUrls", images);
        s.posts.put(str(p, "id"), p);
        return p;
    }

    private Backend.Reply deletePosts(Backend.Req q) {
        JsonObject u = s.me(q);
        JsonObject p = s.post(q.need("postsId"));
        if (!str(p, "userId").equals(str(u, "userId"))) {
            throw new Backend.Fail("只能删除自己的帖子");
        }
        String id = str(p, "id");
        s.posts.remove(id);
        s.likes.remove(id);
        s.comments.removeIf(c -> str(c, "postsId").equals(id));
        return ok("删除成功");
    }

    private Backend.Reply admireOrCancelPosts(Backend.Req q) {
        String me = str(s.me(q), "userId");
        Set<String> likers = s.likers(str(s.post(q.need("postsId")), "id"));
        if (likers.remove(me)) {
            return ok("取消点赞成功！");
        }
        likers.add(me);
        return ok("点赞成功！");
    }

    private Backend.Reply getAdmireLimit(Backend.Req q) {
        List<String> ids = newestFirst(s.likers(str(s.post(q.need("postsId")), "id")));
        return okList("获取成功", s.userViews(ids.subList(0, Math.min(6, ids.size())), s.viewer(q)));
    }

    private Backend.Reply getAdmireList(Backend.Req q) {
        List<String> ids = newestFirst(s.likers(str(s.post(q.need("postsId")), "id")));
        return okList("获取成功", Store.page(s.userViews(ids, s.viewer(q)), q, 20));
    }

    private Backend.Reply getComment(Backend.Req q) {
        String id = str(s.post(q.need("postsId")), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.comments) {
            if (str(c, "postsId").equals(id)) {
                out.add(0, c.deepCopy());
            }
        }
        return okList("获取成功", Store.page(out, q, 20));
    }

    private Backend.Reply replyPosts(Backend.Req q) {
        JsonObject u = s.me(q);
        JsonObject p = s.post(q.need("postsId"));
        String content = q.str("content").trim();
        if (content.isEmpty()) {
            throw new Backend.Fail("请输入评论内容");
        }
        JsonObject to = q.has("replyUserId") ? s.user(q.str("replyUserId")) : null;
        JsonObject c = obj("id", s.newId(), "content", content, "postsId", str(p, "id"), "remarkDate", Store.now(),
                "remarkName", str(u, "nikeName"), "remarkUserId", str(u, "userId"), "remarkUserImg", str(u, "userPhoto"),
                "replyName", to == null ? "" : str(to, "nikeName"), "replyUserId", to == null ? "" : str(to, "userId"));
        s.comments.add(c);
        return ok(to == null ? "评论成功" : "回复成功", c.deepCopy());
    }

    private Backend.Reply repaste(Backend.Req q) {
        JsonObject u = s.me(q);
        JsonObject p = s.post(q.need("postsId"));
        JsonObject copy = newPost(u, str(p, "title"), str(p, "idea"), p.getAsJsonArray("imageUrls").deepCopy(), "");
        copy.addProperty("repasteId", str(p, "id"));
        return ok("转发成功", s.postView(copy, str(u, "userId")));
    }

    // ---- communities ----------------------------------------------------------------------

    private Backend.Reply createCommunity(Backend.Req q) {
        JsonObject u = s.me(q);
        String name = q.need("name");
        for (JsonObject c : s.communities.values()) {
            if (str(c, "name").equals(name)) {
                throw new Backend.Fail("社区名称已存在");
            }
        }
        JsonObject c = obj("id", s.newId(), "name", name, "comment", q.str("comment"), "imageUrl", q.fileUrl("image"),
                "createDate", Store.now(), "createUserId", str(u, "userId"));
        s.communities.put(str(c, "id"), c);
        s.members(str(c, "id")).add(str(u, "userId"));
        return ok("创建成功", s.communityView(c, str(u, "userId")));
    }

    private Backend.Reply joinCommunity(Backend.Req q) {
        String me = str(s.me(q), "userId");
        if (!s.members(str(s.community(q.need("communityId")), "id")).add(me)) {
            throw new Backend.Fail("您已加入该社区");
        }
        return ok("加入成功");
    }

    private Backend.Reply quitCommunity(Backend.Req q) {
        String me = str(s.me(q), "userId");
        JsonObject c = s.community(q.need("communityId"));
        if (str(c, "createUserId").equals(me)) {
            throw new Backend.Fail("社区创建者不能退出");
        }
        if (!s.members(str(c, "id")).remove(me)) {
            throw new Backend.Fail("您还未加入该社区");
        }
        return ok("退出成功");
    }

    private Backend.Reply removeCommunityUser(Backend.Req q) {
        String me = str(s.me(q), "userId");
        JsonObject c = s.community(q.need("communityId"));
        if (!str(c, "createUserId").equals(me)) {
            throw new Backend.Fail("只有社区创建者可以移除成员");
        }
        for (String id : q.need("userIds").split(",")) {
            if (!id.trim().equals(me)) {
                s.members(str(c, "id")).remove(id.trim());
            }
        }
        return ok("移除成功");
    }

    private Backend.Reply invitationFriend(Backend.Req q) {
        JsonObject u = s.me(q);
        JsonObject c = s.community(q.need("communityId"));
        Set<String> members = s.members(str(c, "id"));
        if (!members.contains(str(u, "userId"))) {
            throw new Backend.Fail("请先加入社区");
        }
        Set<String> invited = new LinkedHashSet<>();
        for (String id : q.need("userIds").split(",")) {
            if (s.users.containsKey(id.trim()) && members.add(id.trim())) {
                invited.add(id.trim());
            }
        }
        for (String id : invited) {
            s.messages.add(obj("id", s.newId(), "title", "社区邀请", "content",
                    str(u, "nikeName") + "邀请您加入了社区「" + str(c, "name") + "」", "imgUrl", str(c, "imageUrl"),
                    "linkUrl", "", "recipientUserId", id, "sendTime", Store.now()));
        }
        return ok("邀请成功");
    }

    private Backend.Reply snitch(Backend.Req q) {
        JsonObject u = s.me(q);
        String id = q.has("commnuityId") ? q.str("commnuityId") : q.need("communityId");
        JsonObject c = s.community(id);
        s.reports.add(obj("id", s.newId(), "userId", str(u, "userId"), "communityId", str(c, "id"),
                "content", q.str("content"), "image", q.fileUrl("wen"), "createDate", Store.now()));
        return ok("举报成功，我们会尽快处理");
    }

    private List<JsonObject> communities(Predicate<JsonObject> filter, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.communities.values()) {
            if (filter.test(c)) {
                out.add(0, s.communityView(c, viewer));
            }
        }
        return out;
    }

    private Backend.Reply searchCommunity(Backend.Req q) {
        String key = q.str("keyword").trim();
        return okList("获取成功", communities(c -> str(c, "name").contains(key) || str(c, "comment").contains(key), s.viewer(q)));
    }

    private Backend.Reply recommendCommunity(Backend.Req q) {
        List<JsonObject> all = communities(c -> true, s.viewer(q));
        all.sort(Comparator.comparingInt((JsonObject c) -> c.get("residentTotal").getAsInt()).reversed());
        return okList("获取成功", Store.page(all, q, 20));
    }

    private Backend.Reply getMyCommunity(Backend.Req q) {
        String me = str(s.me(q), "userId");
        return okList("获取成功", Store.page(communities(c -> s.members(str(c, "id")).contains(me), me), q, 20));
    }
}
