// Replacement of the app's backend, which can't be had: the account endpoints (sign-in,
// registration, verify codes, passwords and phone, profile, body data, settings, coach
// application, wallet, bank, promo codes and coupons, feedback, system messages, app version
// and the home page).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.Backend.ok;
import static server.Backend.okList;
import static server.Store.obj;
import static server.Store.str;

final class Accounts {
    private static final String[] THIRD_PARTY = {"qq", "userQQ", "weibo", "userWeibo", "weixin", "userWeixin"};
    private static final String[] SWITCHES = {"reply", "praise", "privateChat", "newFans", "systemMessage"};

    private final Store s;
    private final Random random = new Random();

    private Accounts(Store s) {
        this.s = s;
    }

    static void routes(Map<String, Backend.Endpoint> r, Store s) {
        Accounts a = new Accounts(s);
        r.put("login", a::login);
        r.put("register", a::register);
        r.put("sendVerifyCode", a::sendVerifyCode);
        r.put("forgetPassword", a::forgetPassword);
        r.put("bindingPhone", a::bindingPhone);
        r.put("renewCoordinate", a::renewCoordinate);
        r.put("updatePassword", a::updatePassword);
        r.put("changePhone", a::changePhone);
        r.put("userSysSetup", a::userSysSetup);
        r.put("getUserSetUp", a::getUserSetUp);
        r.put("updateUser", a::updateUser);
        r.put("setUserEx", a::setUserEx);
        r.put("feedback", a::feedback);
        r.put("getAppVersion", a::getAppVersion);
        r.put("homePage", a::homePage);
        r.put("getUserAssets", a::getUserAssets);
        r.put("exchangePromo", a::exchangePromo);
        r.put("getUserPromos", a::getUserPromos);
        r.put("bindingBank", a::bindingBank);
        r.put("getSysMessage", a::getSysMessage);
        r.put("applyCoachAualification", a::applyCoachAualification);
        r.put("uploadIdentityCardImg", q -> a.certificate(q, "identityCardImg", "identityCardImgUrl"));
        r.put("uploadCertificationImg", q -> a.certificate(q, "certificationImg", "certificationImgUrl"));
    }

    private Backend.Reply self(String message, JsonObject u) {
        return ok(message, s.userView(u, str(u, "userId")));
    }

    private void coordinates(JsonObject u, Backend.Req q) {
        try {
            if (q.has("lat") && q.has("lng")) {
                u.addProperty("lat", Double.parseDouble(q.str("lat")));
                u.addProperty("lng", Double.parseDouble(q.str("lng")));
            }
        } catch (NumberFormatException ignored) {
            // a position that isn't a number is left out
        }
    }

    /** The user named by exactly one of qq / weibo / weixin, created on first use; null if none sent. */
    private JsonObject thirdParty(Backend.Req q) {
        String key = null;
        String id = null;
        for (int i = 0; i < THIRD_PARTY.length; i += 2) {
            if (q.has(THIRD_PARTY[i])) {
                if (key != null) {
                    throw new Backend.Fail("只能使用一种第三方账号登录");
                }
                key = THIRD_PARTY[i + 1];
                id = q.str(THIRD_PARTY[i]).trim();
            }
        }
        if (key == null) {
            return null;
        }
        JsonObject u = s.findUser(key, id);
        if (u == null) {
            u = new JsonObject();
            u.addProperty(key, id);
            u.addProperty("password", String.valueOf(100000 + random.nextInt(900000)));
            u.addProperty("userSex", 1);
            u.addProperty("nikeName", q.str("nikeName").trim());
            u.addProperty("userPhoto", q.str("photoUrl").trim());
            s.addUser(u);
            if (str(u, "nikeName").isEmpty()) {
                u.addProperty("nikeName", "用户" + str(u, "userId"));
            }
        }
        return u;
    }

    private Backend.Reply login(Backend.Req q) {
        JsonObject u = thirdParty(q);
        if (u == null) {
            String phone = q.need("phone");
            String password = q.need("password");
            u = s.findUser("userPhone", phone);
            if (u == null) {
                throw new Backend.Fail("用户不存在");
            }
            if (!str(u, "password").equals(password)) {
                throw new Backend.Fail("密码错误");
            }
        }
        coordinates(u, q);
        return self("登录成功", u);
    }

    private Backend.Reply sendVerifyCode(Backend.Req q) {
        String phone = q.need("phone");
        String type = q.str("type");
        if (!phone.matches("1\\d{10}")) {
            throw new Backend.Fail("手机号格式不正确");
        }
        boolean known = s.findUser("userPhone", phone) != null;
        if (type.equals("fpd") && !known) {
            throw new Backend.Fail("用户不存在");
        }
        if (!type.equals("fpd") && known) {
            throw new Backend.Fail("该手机号已注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        s.codes.put(phone, code);
        // The code goes to the phone alone (the text message's stand-in: this line), never in the reply.
        System.out.println("SMS " + phone + ": 验证码 " + code);
        return ok("验证码已发送", obj("phone", phone, "type", type));
    }

    private void checkCode(String phone, Backend.Req q) {
        if (!q.need("code").equals(s.codes.get(phone))) {
            throw new Backend.Fail("验证码错误");
        }
        s.codes.remove(phone);
    }

    private static String password(Backend.Req q, String name) {
        String p = q.need(name);
        if (p.length() < 6) {
            throw new Backend.Fail("密码不能少于6位");
        }
        return p;
    }

    private Backend.Reply register(Backend.Req q) {
        JsonObject u = thirdParty(q);
        if (u != null) {
            coordinates(u, q);
            return self("登录成功", u);
        }
        String phone = q.need("phone");
        String pw = password(q, "password");
        if (s.findUser("userPhone", phone) != null) {
            throw new Backend.Fail("该手机号已注册");
        }
        checkCode(phone, q);
        u = new JsonObject();
        u.addProperty("userPhone", phone);
        u.addProperty("password", pw);
        u.addProperty("nikeName", "用户" + phone.substring(phone.length() - 4));
        u.addProperty("userSex", 1);
        u.addProperty("userType", "user");
        s.addUser(u);
        coordinates(u, q);
        return self("注册成功", u);
    }

    private Backend.Reply forgetPassword(Backend.Req q) {
        String phone = q.need("phone");
        String pw = password(q, "password");
        JsonObject u = s.findUser("userPhone", phone);
        if (u == null) {
            throw new Backend.Fail("用户不存在");
        }
        checkCode(phone, q);
        u.addProperty("password", pw);
        return self("密码重置成功", u);
    }

    private Backend.Reply bindingPhone(Backend.Req q) {
        JsonObject u = s.me(q);
        String phone = q.need("phone");
        String pw = password(q, "password");
        JsonObject other = s.findUser("userPhone", phone);
        if (other != null && other != u) {
            throw new Backend.Fail("该手机号已被绑定");
        }
        checkCode(phone, q);
        u.addProperty("userPhone", phone);
        u.addProperty("password", pw);
        return self("绑定成功", u);
    }

    private Backend.Reply renewCoordinate(Backend.Req q) {
        JsonObject u = s.me(q);
        coordinates(u, q);
        return ok("位置已更新");
    }

    private Backend.Reply updatePassword(Backend.Req q) {
        JsonObject u = s.me(q);
        if (!str(u, "password").equals(q.str("oldPassword"))) {
            throw new Backend.Fail("原密码错误");
        }
        u.addProperty("password", password(q, "newPassword"));
        return self("密码修改成功", u);
    }

    private Backend.Reply changePhone(Backend.Req q) {
        JsonObject u = s.me(q);
        if (!str(u, "userPhone").equals(q.str("oldPhone"))) {
            throw new Backend.Fail("原手机号不正确");
        }
        if (!str(u, "password").equals(q.str("password"))) {
            throw new Backend.Fail("密码错误");
        }
        String phone = q.need("newPhone");
        if (s.findUser("userPhone", phone) != null) {
            throw new Backend.Fail("该手机号已注册");
        }
        checkCode(phone, q);
        u.addProperty("userPhone", phone);
        return self("手机号修改成功", u);
    }

    private JsonObject settingsOf(String userId) {
        return s.settings.computeIfAbsent(userId, k -> {
            JsonObject o = new JsonObject();
            for (String sw : SWITCHES) {
                o.addProperty(sw, 1);
            }
            return o;
        });
    }

    private Backend.Reply userSysSetup(Backend.Req q) {
        JsonObject set = settingsOf(str(s.me(q), "userId"));
        boolean changed = false;
        for (String sw : SWITCHES) {
            if (q.has(sw)) {
                set.addProperty(sw, q.num(sw, 1) == 0 ? 0 : 1);
                changed = true;
            }
        }
        return ok(changed ? "设置成功" : "获取成功", set.deepCopy());
    }

    private Backend.Reply getUserSetUp(Backend.Req q) {
        String userId = str(s.user(q.need("userId")), "userId");
        return ok("获取成功", settingsOf(userId).deepCopy(), obj("shareUrl", q.base + "share/user/" + userId));
    }

    private Backend.Reply updateUser(Backend.Req q) {
        JsonObject u = s.me(q);
        // height and weight are kept as shown on the edit screen ("170cm"), which shows them raw
        for (String k : new String[] {"nikeName", "userDesc", "userHeight", "userWeight", "birthday", "city", "coachType"}) {
            if (q.has(k)) {
                u.addProperty(k, q.str(k).trim());
            }
        }
        if (q.has("userSex")) {
            u.addProperty("userSex", q.num("userSex", 1) == 2 ? 2 : 1);
        }
        if (!q.fileUrl("userPhoto").isEmpty()) {
            u.addProperty("userPhoto", q.fileUrl("userPhoto"));
        }
        return self("保存成功", u);
    }

    private Backend.Reply setUserEx(Backend.Req q) {
        JsonObject u = s.me(q);
        JsonObject ex = s.bodyData(u);
        for (String b : Store.BODY) {
            if (q.has(b)) {
                if (b.equals("sex")) {
                    ex.addProperty("sex", q.num("sex", 1) == 2 ? 2 : 1);
                } else {
                    ex.addProperty(b, q.str(b).trim());
                }
            }
        }
        for (String side : new String[] {"front", "side", "rear"}) {
            List<String> urls = q.fileUrls(side + "Image");
            if (!urls.isEmpty()) {
                ex.addProperty(side + "ImageUrl", urls.get(urls.size() - 1));
            }
        }
        return ok("保存成功", ex.deepCopy());
    }

    private Backend.Reply feedback(Backend.Req q) {
        JsonObject u = s.me(q);
        List<String> images = q.fileUrls("commentImg");
        if (q.str("comment").trim().isEmpty() && images.isEmpty()) {
            throw new Backend.Fail("请填写反馈内容");
        }
        JsonObject f = obj("id", s.newId(), "userId", str(u, "userId"), "comment", q.str("comment"), "createDate", Store.now());
        f.add("images", Store.strings(images));
        s.feedback.add(f);
        return ok("感谢您的反馈");
    }

    private Backend.Reply getAppVersion(Backend.Req q) {
        JsonObject v = s.seed.getAsJsonObject("appVersion").deepCopy();
        Integer override = Integer.getInteger("jlsx.backend.appVersion");
        if (override != null) {
            v.addProperty("version", override);
        }
        v.addProperty("appType", q.has("appType") ? q.str("appType") : "0");
        return ok("获取成功", v);
    }

    private Backend.Reply homePage(Backend.Req q) {
        return ok("获取成功", s.seed.getAsJsonObject("homePage").deepCopy());
    }

    private Backend.Reply getUserAssets(Backend.Req q) {
        JsonObject u = s.me(q);
        String amount = str(u, "assets");
        return ok("获取成功", obj("userId", str(u, "userId"), "amount", amount.isEmpty() ? "0.00" : amount));
    }

    private Backend.Reply exchangePromo(Backend.Req q) {
        JsonObject u = s.me(q);
        String code = q.need("code");
        JsonObject promo = s.promos.get(code);
        if (promo == null) {
            throw new Backend.Fail("优惠码无效");
        }
        List<JsonObject> mine = s.coupons.computeIfAbsent(str(u, "userId"), k -> new ArrayList<>());
        for (JsonObject c : mine) {
            if (str(c, "code").equals(code)) {
                throw new Backend.Fail("该优惠码已兑换");
            }
        }
        JsonObject c = promo.deepCopy();
        c.addProperty("id", s.newId());
        mine.add(c);
        return ok("兑换成功", c.deepCopy());
    }

    private Backend.Reply getUserPromos(Backend.Req q) {
        JsonObject u = s.me(q);
        List<JsonObject> unused = new ArrayList<>();
        for (JsonObject c : s.coupons.getOrDefault(str(u, "userId"), new ArrayList<JsonObject>())) {
            if (!s.spent(c)) {
                unused.add(c.deepCopy());
            }
        }
        return okList("获取成功", Store.page(unused, q, 10));
    }

    private Backend.Reply bindingBank(Backend.Req q) {
        JsonObject u = s.me(q);
        String id = str(u, "userId");
        if (q.params.size() <= 1) {
            JsonObject b = s.banks.get(id);
            return ok("获取成功", b != null ? b.deepCopy()
                    : obj("openAccountName", "", "cardNo", "", "openAccountCity", "", "openAccountBank", ""));
        }
        String card = q.need("cardNumber").replace(" ", "");
        if (!card.matches("\\d{12,19}")) {
            throw new Backend.Fail("银行卡号不正确");
        }
        JsonObject b = obj("openAccountName", q.need("payee"), "cardNo", card,
                "openAccountCity", q.str("bankArea"), "openAccountBank", q.need("bankName"));
        s.banks.put(id, b);
        return ok("绑定成功", b.deepCopy());
    }

    private Backend.Reply getSysMessage(Backend.Req q) {
        String me = s.viewer(q);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.messages) {
            String to = str(m, "recipientUserId");
            if (to.isEmpty() || to.equals(me)) {
                out.add(0, m.deepCopy());
            }
        }
        return okList("获取成功", Store.page(out, q, 10));
    }

    private Backend.Reply certificate(Backend.Req q, String part, String field) {
        JsonObject u = s.me(q);
        String url = q.fileUrl(part);
        if (url.isEmpty()) {
            throw new Backend.Fail("请选择图片");
        }
        JsonObject app = s.applications.computeIfAbsent(str(u, "userId"), k -> obj("userId", k, "state", ""));
        app.addProperty(field, url);
        return ok("上传成功", obj(field, url));
    }

    private Backend.Reply applyCoachAualification(Backend.Req q) {
        JsonObject u = s.me(q);
        String id = str(u, "userId");
        if ("coach".equals(str(u, "userType"))) {
            throw new Backend.Fail("您已经是教练");
        }
        JsonObject app = s.applications.get(id);
        if (app == null || str(app, "identityCardImgUrl").isEmpty()) {
            throw new Backend.Fail("请先完成身份认证");
        }
        if (str(app, "certificationImgUrl").isEmpty()) {
            throw new Backend.Fail("请先完成专业认证");
        }
        if (!s.banks.containsKey(id)) {
            throw new Backend.Fail("请先绑定收款账户");
        }
        if (str(app, "state").equals("审核中")) {
            throw new Backend.Fail("您的申请正在审核中");
        }
        String now = Store.now();
        app.addProperty("state", "审核中");
        app.addProperty("applyDate", now);
        u.addProperty("applyCoachDate", now);
        s.messages.add(obj("id", s.newId(), "title", "教练申请", "content", "您的教练申请已提交，我们会尽快审核。",
                "imgUrl", "", "linkUrl", "", "recipientUserId", id, "sendTime", now));
        return ok("申请已提交，请等待审核");
    }
}
