/*
 * Stand-in backend: the REST API of data.DataService (base https://app.gamesdk.example). Every answer is
 * HTTP 200 with the envelope {"code":200,"msg":..,"data":..}; failures carry 400 (bad input, or no `device_num`
 * parameter / `device` header), 401 (no valid
 * `authorization: Bearer <sdk_access_token>`: the client logs out), 403 (another user's data), 404 (unknown).
 * State lives in Backend.
 */
package com.belnedor.standin;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belnedor.standin.Backend.BASE;
import static com.belnedor.standin.Backend.accountByPhone;
import static com.belnedor.standin.Backend.accountByUid;
import static com.belnedor.standin.Backend.list;
import static com.belnedor.standin.Backend.map;
import static com.belnedor.standin.Backend.obj;

@SuppressWarnings("unchecked")
final class RestApi {

    /** A failed call: its code and message go into the envelope. */
    private static final class Fail extends Exception {
        final int code;
        final Object data;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    private RestApi() {
    }

    static void handle(Backend.Req r) throws Exception {
        Map<String, Object> env;
        try {
            // every REST call carries the device: the `device_num` parameter and the `device` header
            if (r.get("device_num") == null || r.get("device_num").isEmpty() || r.header("device") == null) {
                throw new Fail(400, "缺少设备信息");
            }
            Object[] md = route(r);
            env = obj("code", 200, "msg", md[0], "data", md[1]);
        } catch (Fail f) {
            env = obj("code", f.code, "msg", f.getMessage(), "data", f.data);
        }
        String json = Backend.GSON.toJson(env);
        Backend.log("REST " + r.path + " -> " + json);
        Backend.sendText(r, "application/json", json);
    }

    private static Object[] ok(String msg, Object data) {
        return new Object[]{msg, data};
    }

    /** Returns {msg, data}. */
    private static Object[] route(Backend.Req r) throws Fail {
        switch (r.path) {
            // ---- no login needed
            case "/api/common/sendMsgCode":
                return sendCode(r);
            case "/api/sdk/verifyMsgCode": {
                String phone = need(r, "phone");
                if (!Backend.checkSms(phone, need(r, "code"))) {
                    throw new Fail(400, "验证码错误");
                }
                map("verified").put(phone + "#" + need(r, "type"), Boolean.TRUE);
                return ok("验证成功", null);
            }
            case "/api/sdk/retrievePassword": {
                String phone = need(r, "phone");
                Map<String, Object> a = accountByPhone(phone);
                if (a == null || map("verified").remove(phone + "#7") == null) {
                    throw new Fail(400, "请先验证手机号");
                }
                a.put("password", newPassword(need(r, "password"), r.get("re_password")));
                a.put("is_system_ps", 0);
                return ok("密码重置成功", null);
            }
            case "/api/sdk/kefu":
                return ok("ok", BASE + "/h5/kefu.html");
            case "/api/sdk/getSdkVersionInfo":
                return ok("ok", new LinkedHashMap<>(map("update")));
            case "/api/common/getOssList":
                return ok("ok", icons());
            case "/api/common/getNewSdkOssList":
                return ok("ok", newIcons());
            case "/api/sdk/getGameActivityNotice":
                return ok("ok", new ArrayList<>(list("activities")));
            case "/api/sdk/getWinNoticeList":
                return ok("ok", new ArrayList<>(list("winNotices")));
            case "/api/sdk/checkKeyWords": {
                String content = need(r, "content");
                String masked = content;
                for (Object w : (List<Object>) Backend.state().get("keywords")) {
                    masked = masked.replace((String) w, stars(((String) w).length()));
                }
                if (!masked.equals(content)) {
                    throw new Fail(201, "含有敏感词", obj("content", masked));
                }
                return ok("ok", null);
            }
            case "/api/sdk/getActivityRemind": {
                Object off = map("noRemind").get(r.get("appid") + "#" + r.get("uid"));
                return ok("ok", list("activities").isEmpty() || off != null ? "1" : "0");
            }
            default:
                break;
        }
        // ---- signed-in calls
        Map<String, Object> me = auth(r);
        int uid = (Integer) me.get("uid");
        switch (r.path) {
            case "/api/sdk/getUserInfo":
                same(me, r.get("uid"));
                return ok("ok", userInfo(me));
            case "/api/sdk/getXUserLoginInfoList":
                same(me, r.get("uid"));
                return ok("ok", Backend.xusersOf(uid));
            case "/api/sdk/createXUser": {
                same(me, r.get("uid"));
                String name = need(r, "x_user_name");
                if (Backend.xusersOf(uid).size() >= 10) {
                    throw new Fail(400, "小号数量已达上限");
                }
                Backend.createXUser(uid, name);
                return ok("创建成功", null);
            }
            case "/api/sdk/editXUserName": {
                Map<String, Object> x = xuser(uid, "xuid", need(r, "xuid"));
                x.put("x_user_name", need(r, "x_user_name"));
                return ok("修改成功", null);
            }
            case "/api/sdk/addXuserLoginLog": {
                same(me, r.get("uid"));
                Map<String, Object> x = xuser(uid, "guid", need(r, "guid"));
                list("xuserLogins").add(obj("uid", uid, "guid", x.get("guid"), "appid", r.get("appid")));
                return ok("ok", Backend.newSession(uid));
            }
            case "/api/common/setHxSwitch":
                xuser(uid, "guid", need(r, "guid"));
                map("imSwitch").put(r.get("guid"), need(r, "is_open"));
                return ok("设置成功", null);
            case "/api/sdk/getGroupAllUsers": {
                List<Object> out = new ArrayList<>();
                String nick = r.get("nickname");
                for (Object o : map("accounts").values()) {
                    Map<String, Object> a = (Map<String, Object>) o;
                    if (nick == null || ((String) a.get("nickname")).contains(nick)) {
                        out.add(obj("uid", a.get("uid"), "nickname", a.get("nickname")));
                    }
                }
                return ok("ok", out);
            }
            case "/api/sdk/checkPhoneChangeBindCode": {
                String phone = need(r, "phone");
                if (!phone.equals(me.get("phone")) || !Backend.checkSms(phone, need(r, "code"))) {
                    throw new Fail(400, "验证码错误");
                }
                me.put("old_phone_ok", true);
                return ok("验证成功", null);
            }
            case "/api/sdk/userBindPhone": {
                same(me, r.get("uid"));
                if (!((String) me.get("phone")).isEmpty()) {
                    throw new Fail(400, "已绑定手机");
                }
                bindPhone(me, r);
                return ok("绑定成功", null);
            }
            case "/api/sdk/editPhoneChangeBindHander": {
                same(me, r.get("uid"));
                if (!me.containsKey("old_phone_ok")) {
                    throw new Fail(400, "请先验证原手机号");
                }
                bindPhone(me, r);
                me.remove("old_phone_ok");
                return ok("换绑成功", null);
            }
            case "/api/sdk/editUserNickName": {
                same(me, r.get("uid"));
                String nick = need(r, "nickname");
                int left = (Integer) me.get("nick_edits");
                if (left <= 0) {
                    throw new Fail(400, "修改次数已用完");
                }
                if (nick.length() > 12) {
                    throw new Fail(400, "昵称过长");
                }
                me.put("nickname", nick);
                me.put("nick_edits", left - 1);
                return ok("修改成功", null);
            }
            case "/api/sdk/editLoginPassword": {
                same(me, r.get("uid"));
                if (!me.get("password").equals(r.get("old_password"))) {
                    throw new Fail(400, "原密码错误");
                }
                me.put("password", newPassword(need(r, "new_password"), r.get("re_password")));
                return ok("修改成功", null);
            }
            case "/api/sdk/setLoginPassword": {
                same(me, r.get("uid"));
                boolean allowed = Integer.valueOf(1).equals(me.get("is_system_ps"))
                        || map("verified").remove(me.get("phone") + "#7") != null;
                if (!allowed) {
                    throw new Fail(400, "请先验证手机号");
                }
                me.put("password", newPassword(need(r, "login_password"), r.get("re_password")));
                me.put("is_system_ps", 0);
                return ok("设置成功", null);
            }
            case "/api/sdk/setPayPassword": {
                same(me, r.get("uid"));
                String pay = need(r, "pay_password");
                if (!((String) me.get("pay_password")).isEmpty()
                        && map("verified").remove(me.get("phone") + "#12") == null) {
                    throw new Fail(400, "请先验证手机号");
                }
                if (!pay.matches("\\d{6}")) {
                    throw new Fail(400, "支付密码为6位数字");
                }
                me.put("pay_password", pay);
                return ok("设置成功", null);
            }
            case "/api/sdk/editPayPassword": {
                same(me, r.get("uid"));
                if (!me.get("pay_password").equals(r.get("old_pay_password"))) {
                    throw new Fail(400, "原支付密码错误");
                }
                String pay = need(r, "new_pay_password");
                if (!pay.matches("\\d{6}") || !pay.equals(r.get("re_pay_password"))) {
                    throw new Fail(400, "两次输入不一致或格式错误");
                }
                me.put("pay_password", pay);
                return ok("修改成功", null);
            }
            case "/api/sdk/realNameAuthentication": {
                same(me, r.get("uid"));
                if (!((String) me.get("idnumber")).isEmpty()) {
                    throw new Fail(400, "已实名认证");
                }
                String name = need(r, "realname");
                String id = need(r, "idnumber");
                if (!Backend.validName(name)) {
                    throw new Fail(400, "姓名不正确");
                }
                if (!Backend.validIdNumber(id)) {
                    throw new Fail(400, "身份证号不正确");
                }
                me.put("realname", name.trim());
                me.put("idnumber", id.toUpperCase());
                return ok("认证成功", null);
            }
            case "/api/sdk/getSdkGamePacksList":
                same(me, r.get("uid"));
                return ok("ok", gifts(uid, r));
            case "/api/sdk/getPackExchangeCode": {
                same(me, r.get("uid"));
                Map<String, Object> gift = null;
                for (Map<String, Object> g : list("gifts")) {
                    if (String.valueOf(g.get("packid")).equals(r.get("packid"))) {
                        gift = g;
                    }
                }
                if (gift == null) {
                    throw new Fail(404, "礼包不存在");
                }
                Map<String, Object> mine = claimed(uid);
                if (mine.containsKey(String.valueOf(gift.get("packid")))) {
                    throw new Fail(400, "已领取过该礼包");
                }
                String card = "GIFT" + Backend.digits(10);
                mine.put(String.valueOf(gift.get("packid")), card);
                return ok(card, obj("packname", gift.get("packname"), "pack_card", card));
            }
            case "/api/sdk/getSdkMessageNoticeList":
                same(me, r.get("uid"));
                return ok("ok", obj("list", page(notices(uid, false), r)));
            case "/api/sdk/getSdkBannerMessageNoticeList": {
                same(me, r.get("uid"));
                List<Map<String, Object>> newestFirst = notices(uid, false);
                Collections.reverse(newestFirst);
                return ok("ok", newestFirst);
            }
            case "/api/sdk/setSdkMessageNoticeIsRead":
                same(me, r.get("uid"));
                read(uid).put(need(r, "id"), true);
                return ok("ok", null);
            case "/api/sdk/addActivityNoRemind": {
                same(me, r.get("uid"));
                String key = r.get("appid") + "#" + r.get("uid");
                if ("1".equals(r.get("type"))) {
                    map("noRemind").put(key, true);
                } else {
                    map("noRemind").remove(key);
                }
                return ok("设置成功", null);
            }
            case "/api/sdk/getRedRemindList":
                same(me, r.get("uid"));
                return ok("ok", remind(me, r));
            case "/api/sdk/payOrder":
                same(me, r.get("uid"));
                return ok("ok", order(me, r));
            case "/api/sdk/getOrderSuccessStatus": {
                Map<String, Object> o = (Map<String, Object>) map("orders").get(need(r, "order_id"));
                if (o == null || !o.get("uid").equals(uid)) {
                    throw new Fail(404, "订单不存在");
                }
                if (!Boolean.TRUE.equals(o.get("paid"))) {
                    throw new Fail(400, "订单未支付");
                }
                return ok("支付成功", null);
            }
            case "/api/sdk/getUserRechargeRecord": {
                same(me, r.get("uid"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Object o : map("orders").values()) {
                    Map<String, Object> ord = (Map<String, Object>) o;
                    if (ord.get("uid").equals(uid) && Boolean.TRUE.equals(ord.get("paid"))) {
                        rows.add(obj("realamount", ord.get("amount"), "add_time", ord.get("add_time"),
                                "tips", "订单 " + ord.get("order_id")));
                    }
                }
                return ok("ok", obj("list", page(rows, r)));
            }
            case "/api/common/getShareFissionInfo":
                same(me, r.get("uid"));
                return ok("ok", obj("qrcode_url", BASE + "/static/qrcode.png?uid=" + uid, "share_type", 1,
                        "share_rule", "邀请好友扫码注册，双方均可获得奖励。", "share_url", BASE + "/h5/share.html?uid=" + uid));
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String need(Backend.Req r, String key) throws Fail {
        String v = r.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(400, "缺少参数 " + key);
        }
        return v.trim();
    }

    /** The account of the Bearer token. */
    private static Map<String, Object> auth(Backend.Req r) throws Fail {
        String h = r.header("authorization");
        Object uid = h != null && h.startsWith("Bearer ") ? map("tokens").get(h.substring(7).trim()) : null;
        Map<String, Object> a = uid == null ? null : accountByUid((Integer) uid);
        if (a == null) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        return a;
    }

    /** A uid parameter (the number, or the user name as some callers send) must name the signed-in user. */
    private static void same(Map<String, Object> me, String uid) throws Fail {
        if (uid != null && !uid.equals(String.valueOf(me.get("uid"))) && !uid.equals(me.get("username"))) {
            throw new Fail(403, "无权操作");
        }
    }

    private static Map<String, Object> xuser(int uid, String key, String value) throws Fail {
        for (Map<String, Object> x : list("xusers")) {
            if (x.get("uid").equals(uid) && value.equals(x.get(key))) {
                return x;
            }
        }
        throw new Fail(404, "小号不存在");
    }

    private static String newPassword(String pwd, String again) throws Fail {
        if (again != null && !pwd.equals(again)) {
            throw new Fail(400, "两次输入的密码不一致");
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            throw new Fail(400, "密码长度为6-20位");
        }
        return pwd;
    }

    private static String stars(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * type 3 register, 16 code login, 7 forgot login password, 12 pay password, 11 old bound phone,
     * 15 / 1 new phone to bind.
     */
    private static Object[] sendCode(Backend.Req r) throws Fail {
        String phone = need(r, "phone");
        String type = need(r, "type");
        if (!Backend.validPhone(phone, null)) {
            throw new Fail(400, "手机号格式错误");
        }
        Map<String, Object> holder = accountByPhone(phone);
        switch (type) {
            case "3":
            case "15":
            case "1":
                if (holder != null || map("accounts").containsKey(phone)) {
                    throw new Fail(400, "该手机号已被绑定");
                }
                break;
            case "7":
            case "12":
            case "11":
                if (holder == null) {
                    throw new Fail(400, "该手机号未绑定账号");
                }
                break;
            default:
                break;
        }
        Backend.issueSms(phone);
        return ok("验证码已发送", null);
    }

    private static void bindPhone(Map<String, Object> me, Backend.Req r) throws Fail {
        String phone = need(r, "phone");
        Map<String, Object> holder = accountByPhone(phone);
        if (holder != null && holder != me) {
            throw new Fail(400, "该手机号已被绑定");
        }
        if (!Backend.checkSms(phone, need(r, "code"))) {
            throw new Fail(400, "验证码错误");
        }
        me.put("phone", phone);
    }

    private static Map<String, Object> userInfo(Map<String, Object> a) {
        String id = (String) a.get("idnumber");
        int left = (Integer) a.get("nick_edits");
        return obj("uid", a.get("uid"), "username", a.get("username"), "full_nickname", a.get("nickname"),
                "userlogo", BASE + "/static/avatar.png", "login_password_status", 1,
                "pay_password_status", ((String) a.get("pay_password")).isEmpty() ? 0 : 1,
                "idnumber_status", id.isEmpty() ? 0 : 1, "realname", mask((String) a.get("realname"), 1),
                "idnumber", mask(id, 4), "surplus_edit_count", left, "surplus_edit_count_str", "剩余" + left + "次",
                "is_system_ps", a.get("is_system_ps"), "tell", a.get("phone"), "wx_openid", a.get("wx_openid"));
    }

    private static String mask(String s, int keep) {
        if (s.length() <= keep) {
            return s;
        }
        return s.substring(0, keep) + stars(s.length() - keep);
    }

    private static Map<String, Object> claimed(int uid) {
        return (Map<String, Object>) map("claimed").computeIfAbsent(String.valueOf(uid), k -> new LinkedHashMap<>());
    }

    private static Map<String, Object> read(int uid) {
        return (Map<String, Object>) map("readNotices").computeIfAbsent(String.valueOf(uid), k -> new LinkedHashMap<>());
    }

    /** type 1 = not yet claimed, 2 = claimed (with the card); paged by page (from 1) and limit. */
    private static Map<String, Object> gifts(int uid, Backend.Req r) {
        Map<String, Object> mine = claimed(uid);
        boolean wantClaimed = "2".equals(r.get("type"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : list("gifts")) {
            Object card = mine.get(String.valueOf(g.get("packid")));
            if ((card != null) == wantClaimed) {
                Map<String, Object> row = new LinkedHashMap<>(g);
                row.put("pack_card", card == null ? "" : card);
                rows.add(row);
            }
        }
        return obj("all_pack_count", rows.size(), "putong", page(rows, r), "tongyong", new ArrayList<>());
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Backend.Req r) {
        int page = parse(r.get("page"), 1);
        int limit = parse(r.get("limit"), 10);
        int from = Math.max(0, (page - 1) * limit);
        return from >= rows.size() ? new ArrayList<>()
                : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit)));
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    private static List<Map<String, Object>> notices(int uid, boolean unreadOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> seen = read(uid);
        for (Map<String, Object> n : list("notices")) {
            boolean isRead = seen.containsKey(String.valueOf(n.get("id")));
            if (!unreadOnly || !isRead) {
                Map<String, Object> row = new LinkedHashMap<>(n);
                row.put("is_read", isRead ? 1 : 0);
                out.add(row);
            }
        }
        return out;
    }

    private static Map<String, Object> remind(Map<String, Object> me, Backend.Req r) {
        int uid = (Integer) me.get("uid");
        List<String> known = r.params.get("pack_ids[]");
        List<Integer> fresh = new ArrayList<>();
        Map<String, Object> mine = claimed(uid);
        for (Map<String, Object> g : list("gifts")) {
            String id = String.valueOf(g.get("packid"));
            if (!mine.containsKey(id) && (known == null || !known.contains(id))) {
                fresh.add((Integer) g.get("packid"));
            }
        }
        boolean noPhone = ((String) me.get("phone")).isEmpty();
        boolean noPay = ((String) me.get("pay_password")).isEmpty();
        boolean noId = ((String) me.get("idnumber")).isEmpty();
        boolean sysPwd = Integer.valueOf(1).equals(me.get("is_system_ps"));
        return obj("message_red_remind", !notices(uid, true).isEmpty(), "pack_red_remind", !fresh.isEmpty(),
                "setting_red_remind", noPhone || noPay || noId || sysPwd, "password_red_remind", sysPwd,
                "ischecktell_red_remind", noPhone, "pay_password_red_remind", noPay, "idnumber_red_remind", noId,
                "new_pack_ids", fresh);
    }

    /** Creates an unpaid order; pay_info: the pay page (WeChat: URL-encoded, with &redirect_url=<referer>). */
    private static Map<String, Object> order(Map<String, Object> me, Backend.Req r) throws Fail {
        if ("1".equals(String.valueOf(map("loginkey").get("closepay")))) {
            throw new Fail(400, "暂停充值");
        }
        String amount = need(r, "amount");
        String payType = need(r, "paytype");
        if (!"wxpay".equals(payType) && !"alipay".equals(payType)) {
            throw new Fail(400, "不支持的支付方式");
        }
        String id = "O" + Backend.nextId() + Backend.digits(6);
        Map<String, Object> o = obj("order_id", id, "uid", me.get("uid"), "guid", r.get("guid"),
                "username", r.get("username"), "amount", amount, "paytype", payType,
                "order_type", r.get("order_type"), "add_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "paid", false);
        map("orders").put(id, o);
        String payUrl = BASE + "/h5/pay.html?order_id=" + id + "&paytype=" + payType;
        String payInfo;
        try {
            payInfo = "wxpay".equals(payType)
                    ? URLEncoder.encode(payUrl + "&redirect_url=" + BASE + "/h5/pay_return.html", "UTF-8") : payUrl;
        } catch (Exception e) {
            throw new Fail(500, e.toString());
        }
        return obj("order_id", id, "pay_info", payInfo);
    }

    private static final String[] ICONS = {"back", "back_click", "close", "close_click", "dropdown", "dropdown_click",
            "check", "uncheck", "show_password", "hide_password", "paychecked", "unpaychecked", "accountmanage",
            "password"};

    private static final String[] NEW_ICONS = {"icon_back", "icon_more", "icon_more_right", "icon_eye_close",
            "icon_del", "icon_service", "icon_service1", "icon_avatar", "icon_message", "icon_groupchat", "icon_gift",
            "icon_trumpet", "icon_personal", "icon_award", "icon_share", "icon_pen", "iron_personal_pen",
            "icon_logincode", "icon_paycode", "icon_changephone", "icon_wallet", "icon_verification", "icon_alipay",
            "icon_wechatpay", "icon_move_left", "icon_move_right", "icon_toolbaricon_logo",
            "icon_toolbaricon_iconleft", "icon_toolbaricon_iconright", "icon_toolbaricon_iconleft_letter",
            "icon_toolbaricon_iconright_letter", "icon_toolbaricon_left_letter", "icon_toolbaricon_right_letter",
            "login_icon_display"};

    static Map<String, Object> icons() {
        Map<String, Object> m = obj();
        for (String n : ICONS) {
            m.put(n, BASE + "/static/icon/" + n + ".png");
        }
        m.put("is_05_subject", "1");
        return m;
    }

    /** Image addresses of data.bean.NewIconBean (also getloginkey's sdk_oss_list). */
    static Map<String, Object> newIcons() {
        Map<String, Object> m = obj();
        for (String n : NEW_ICONS) {
            m.put(n, BASE + "/static/icon/" + n + ".png");
        }
        return m;
    }
}
