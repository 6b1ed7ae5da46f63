/*
 * Stand-in backend: the legacy action API `sdkapi.php` (POSTed by the login dialogs through okhttputils
 * and by util.MarketAPI). Request: form field `params` = URL-encoded Base64 of the JSON built by
 * Utils.getJsonInfo* (action in its `ac`, else in the URL's `ac`). Answer: Base64 of a JSON with an integer
 * `code` (1 = success) and `msg`; plain JSON for the actions whose callers do not decode (getloginkey, barurl,
 * shiming, quickRegister). State lives in Backend.
 */
package com.belnedor.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import static com.belnedor.standin.Backend.accountByPhone;
import static com.belnedor.standin.Backend.accountByUid;
import static com.belnedor.standin.Backend.map;
import static com.belnedor.standin.Backend.obj;

@SuppressWarnings("unchecked")
final class LegacyApi {

    private LegacyApi() {
    }

    static void handle(Backend.Req r) throws Exception {
        JsonObject p = params(r.get("params"));
        String ac = str(p, "ac");
        if (ac.isEmpty()) {
            ac = r.get("ac") == null ? "" : r.get("ac");
        }
        boolean withXusers = "1".equals(r.get("is_get_xuser"));
        Map<String, Object> out;
        boolean plain = false;
        switch (ac) {
            case "login":
            case "qqlogin":
            case "sinalogin":
            case "wxlogin":
                out = login(p, ac, withXusers);
                break;
            case "yklogin":
                out = touristLogin(p, withXusers);
                break;
            case "reg":
                out = register(p);
                break;
            case "reg_phone":
            case "phonelogin":
                out = phoneRegister(p, withXusers);
                break;
            case "login_phone":
                out = codeLogin(p, withXusers);
                break;
            case "tokenlogin":
                out = tokenLogin(p, withXusers);
                break;
            case "checkcode":
                out = checkCode(p);
                break;
            case "changepassword":
                out = resetPassword(p);
                break;
            case "findaccount":
                out = findAccount(p);
                break;
            case "binduser":
                out = bindPhone(p);
                break;
            case "logout":
                out = logout(p);
                break;
            case "roleinfo":
                out = roleInfo(p);
                break;
            case "getloginkey":
                out = Backend.obj();
                out.putAll(map("loginkey"));
                out.put("sdk_oss_list", RestApi.newIcons());
                plain = true;
                break;
            case "barurl":
                out = obj("code", 1, "msg", "ok", "bbsUrl", Backend.BASE + "/h5/bbs.html",
                        "moreappUrl", Backend.BASE + "/h5/moreapp.html", "paylogUrl", Backend.BASE + "/h5/paylog.html");
                plain = true;
                break;
            case "quickRegister":
                out = quickName();
                plain = true;
                break;
            case "shiming":
                out = realName(p);
                plain = true;
                break;
            default:
                out = obj("code", 0, "msg", "未知操作: " + ac);
        }
        String json = Backend.GSON.toJson(out);
        Backend.log("sdkapi " + ac + " -> " + json);
        Backend.sendText(r, "text/plain", plain ? json
                : Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    /** params: once form-decoded here; okhttputils senders URL-encode it twice, so decode again when needed. */
    private static JsonObject params(String v) {
        if (v == null || v.isEmpty()) {
            return new JsonObject();
        }
        try {
            if (v.contains("%")) {
                v = URLDecoder.decode(v, "UTF-8");
            }
            String text = v.trim().startsWith("{") ? v
                    : new String(Base64.getDecoder().decode(v.trim()), StandardCharsets.UTF_8);
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            Backend.log("bad params: " + v);
            return new JsonObject();
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    // ------------------------------------------------------------------ logins

    /** The login answer (shape read by GMcenter.getSessionId and the login dialogs). */
    private static Map<String, Object> loginResult(Map<String, Object> a, String secret, boolean withXusers) {
        int uid = (Integer) a.get("uid");
        String salt = Backend.digits(8);
        Map<String, Object> out = obj("code", 1, "msg", "登录成功", "uid", uid, "sessionid", Backend.newSession(uid),
                "username", a.get("username"), "isshiming", ((String) a.get("idnumber")).isEmpty() ? 0 : 1,
                "ischeck", ((String) a.get("phone")).isEmpty() ? 0 : 1,
                "birthday", Backend.birthday((String) a.get("idnumber")), "phone", a.get("phone"),
                "sdk_access_token", Backend.tokenOf(a),
                "value", b64(salt + secret), "subjoin", b64(salt));
        if (withXusers) {
            out.put("xuser_list", Backend.xusersOf(uid));
        }
        return out;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> login(JsonObject p, String ac, boolean withXusers) {
        String user = str(p, "username");
        String pwd = str(p, "password");
        Map<String, Object> a = (Map<String, Object>) map("accounts").get(user);
        if (a == null && !"login".equals(ac) && !user.isEmpty() && !pwd.isEmpty()) {
            // third-party accounts are created at their first login
            a = Backend.createAccount(user, pwd, null, true);
            a.put("wx_openid", str(p, "wxopenid"));
        }
        if (a == null) {
            return obj("code", -1, "msg", "账号不存在");
        }
        if (!a.get("password").equals(pwd)) {
            return obj("code", -2, "msg", "账号或密码错误");
        }
        if (Boolean.TRUE.equals(a.get("disabled"))) {
            return obj("code", -10, "msg", "账号不可用");
        }
        return loginResult(a, String.valueOf(a.get("uid")), withXusers);
    }

    /** Empty user name and password: a new tourist account; otherwise the tourist's own login. */
    private static Map<String, Object> touristLogin(JsonObject p, boolean withXusers) {
        String user = str(p, "username");
        String pwd = str(p, "password");
        Map<String, Object> a;
        if (user.isEmpty() && pwd.isEmpty()) {
            if (isClosed("closereg")) {
                return obj("code", -4, "msg", "暂停注册");
            }
            String name;
            do {
                name = "yk" + Backend.digits(8);
            } while (map("accounts").containsKey(name));
            a = Backend.createAccount(name, Backend.digits(8), null, true);
            a.put("tourist", true);
        } else {
            a = (Map<String, Object>) map("accounts").get(user);
            if (a == null || !a.get("password").equals(pwd)) {
                return obj("code", -2, "msg", "游客账号或密码错误");
            }
        }
        return loginResult(a, (String) a.get("password"), withXusers);
    }

    private static boolean isClosed(String key) {
        Object v = map("loginkey").get(key);
        return v != null && "1".equals(String.valueOf(v));
    }

    private static Map<String, Object> register(JsonObject p) {
        String user = str(p, "username");
        String pwd = str(p, "password");
        if (isClosed("closereg")) {
            return obj("code", 0, "msg", "暂停注册");
        }
        if (!user.matches("[A-Za-z0-9_]{4,20}") || pwd.length() < 6 || pwd.length() > 20) {
            return obj("code", 0, "msg", "账号或密码格式错误");
        }
        if (map("accounts").containsKey(user)) {
            return obj("code", -3, "msg", "账号已注册");
        }
        Map<String, Object> a = Backend.createAccount(user, pwd, null, false);
        Map<String, Object> out = loginResult(a, String.valueOf(a.get("uid")), false);
        out.put("msg", "注册成功");
        return out;
    }

    /** reg_phone (register) and phonelogin (register and log in): the phone is the user name. */
    private static Map<String, Object> phoneRegister(JsonObject p, boolean withXusers) {
        String phone = str(p, "username");
        String pwd = str(p, "password");
        if (!Backend.validPhone(phone, str(p, "area"))) {
            return obj("code", -4, "msg", "手机号格式错误");
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            return obj("code", 0, "msg", "密码格式错误");
        }
        if (map("accounts").containsKey(phone)) {
            return obj("code", -3, "msg", "账号已注册");
        }
        if (accountByPhone(phone) != null) {
            return obj("code", -1112, "msg", "手机号已被绑定");
        }
        if (!Backend.checkSms(phone, str(p, "code"))) {
            return obj("code", -1111, "msg", "验证码错误");
        }
        Map<String, Object> a = Backend.createAccount(phone, pwd, phone, false);
        Map<String, Object> out = loginResult(a, String.valueOf(a.get("uid")), withXusers);
        out.put("msg", "注册成功");
        return out;
    }

    /** Log in with phone + SMS code; a phone with no account gets one. */
    private static Map<String, Object> codeLogin(JsonObject p, boolean withXusers) {
        String phone = str(p, "phone");
        if (!Backend.validPhone(phone, str(p, "area"))) {
            return obj("code", -4, "msg", "手机号格式错误");
        }
        if (!Backend.checkSms(phone, str(p, "code"))) {
            return obj("code", -1111, "msg", "验证码错误");
        }
        Map<String, Object> a = accountByPhone(phone);
        if (a == null) {
            a = (Map<String, Object>) map("accounts").get(phone);
        }
        if (a == null) {
            a = Backend.createAccount(phone, Backend.digits(8), phone, true);
        }
        if (Boolean.TRUE.equals(a.get("disabled"))) {
            return obj("code", -10, "msg", "账号不可用");
        }
        return loginResult(a, String.valueOf(a.get("uid")), withXusers);
    }

    private static Map<String, Object> tokenLogin(JsonObject p, boolean withXusers) {
        Object uid = map("tokens").get(str(p, "sdk_token"));
        Map<String, Object> a = uid == null ? null : accountByUid((Integer) uid);
        // the token alone names the account: TokenReceiver brings a token of the platform app's user
        if (a == null) {
            return obj("code", -1, "msg", "登录已失效，请重新登录");
        }
        return loginResult(a, String.valueOf(a.get("uid")), withXusers);
    }

    /** The account of a session id (null when unknown). */
    private static Map<String, Object> bySession(String session) {
        Object uid = map("sessions").get(session);
        return uid == null ? null : accountByUid((Integer) uid);
    }

    // ------------------------------------------------------------------ codes, binding, real name

    /** type 2 = bind a phone (needs a session), 3 = register with a phone, empty = find the password. */
    private static Map<String, Object> checkCode(JsonObject p) {
        String phone = str(p, "phone");
        String type = str(p, "type");
        if ("".equals(type)) {
            if (accountByPhone(phone) == null) {
                return obj("code", -1, "msg", "该账号未绑定");
            }
        } else {
            if (!Backend.validPhone(phone, str(p, "area"))) {
                return obj("code", -4, "msg", "手机号格式错误");
            }
            if ("2".equals(type) && bySession(sessionOf(p)) == null) {
                return obj("code", 0, "msg", "请先登录");
            }
            if (accountByPhone(phone) != null || map("accounts").containsKey(phone)) {
                return obj("code", -1, "msg", "手机号已被绑定");
            }
        }
        Backend.issueSms(phone);
        return obj("code", 1, "msg", "验证码已发送");
    }

    /** Session ids arrive URL-encoded from GMcenter.getSid(). */
    private static String sessionOf(JsonObject p) {
        String s = str(p, "sessionid");
        try {
            return s.contains("%") ? URLDecoder.decode(s, "UTF-8") : s;
        } catch (Exception e) {
            return s;
        }
    }

    /** Forgotten password: the bound phone (or e-mail) in `phone`, its code, the new password twice. */
    private static Map<String, Object> resetPassword(JsonObject p) {
        String phone = str(p, "phone");
        String pwd = str(p, "password");
        Map<String, Object> a = accountByPhone(phone);
        if (a == null) {
            return obj("code", -1, "msg", "该账号未绑定");
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            return obj("code", 0, "msg", "密码格式错误");
        }
        if (!pwd.equals(str(p, "password2"))) {
            return obj("code", 0, "msg", "两次密码不一致");
        }
        if (!Backend.checkSms(phone, str(p, "code"))) {
            return obj("code", -1111, "msg", "验证码错误");
        }
        a.put("password", pwd);
        a.put("is_system_ps", 0);
        return obj("code", 1, "msg", "密码重置成功");
    }

    /** Forgotten account: the account name goes to the bound phone; the code stays valid for a reset. */
    private static Map<String, Object> findAccount(JsonObject p) {
        String phone = str(p, "phone");
        Map<String, Object> a = accountByPhone(phone);
        if (a == null) {
            return obj("code", -1, "msg", "该账号未绑定");
        }
        Object issued = map("sms").get(phone);
        if (issued == null || !issued.equals(str(p, "code"))) {
            return obj("code", -1111, "msg", "验证码错误");
        }
        Backend.log("account name " + a.get("username") + " sent to " + phone);
        return obj("code", 1, "msg", "账号已发送");
    }

    private static Map<String, Object> bindPhone(JsonObject p) {
        Map<String, Object> a = bySession(sessionOf(p));
        String phone = str(p, "phone");
        if (a == null || !String.valueOf(a.get("uid")).equals(str(p, "uid"))) {
            return obj("code", 0, "msg", "请先登录");
        }
        Map<String, Object> holder = accountByPhone(phone);
        if (holder != null && holder != a) {
            return obj("code", -2, "msg", "手机号已被绑定");
        }
        if (!Backend.checkSms(phone, str(p, "code"))) {
            return obj("code", -1, "msg", "验证码错误");
        }
        a.put("phone", phone);
        return obj("code", 1, "msg", "绑定成功");
    }

    private static Map<String, Object> realName(JsonObject p) {
        Map<String, Object> a = bySession(sessionOf(p));
        String name = str(p, "realname");
        String id = str(p, "idnumber");
        if (a == null || !a.get("username").equals(str(p, "username"))) {
            return obj("code", 0, "msg", "请先登录", "birthday", "");
        }
        if (!((String) a.get("idnumber")).isEmpty()) {
            return obj("code", 2, "msg", "已实名认证", "birthday", Backend.birthday((String) a.get("idnumber")));
        }
        if (!Backend.validName(name)) {
            return obj("code", 4, "msg", "姓名不正确", "birthday", "");
        }
        if (!Backend.validIdNumber(id)) {
            return obj("code", 5, "msg", "身份证号不正确", "birthday", "");
        }
        a.put("realname", name.trim());
        a.put("idnumber", id.toUpperCase());
        return obj("code", 1, "msg", "认证成功", "birthday", Backend.birthday(id));
    }

    // ------------------------------------------------------------------ others

    private static Map<String, Object> logout(JsonObject p) {
        // GMcenter.logout clears the stored session before it tells the server: the user name alone ends them all
        Map<String, Object> a = (Map<String, Object>) map("accounts").get(str(p, "username"));
        if (a == null) {
            return obj("code", 0, "msg", "未登录");
        }
        map("sessions").values().removeIf(uid -> uid.equals(a.get("uid")));
        return obj("code", 1, "msg", "已退出");
    }

    private static Map<String, Object> roleInfo(JsonObject p) {
        Map<String, Object> a = bySession(sessionOf(p));
        if (a == null || !String.valueOf(a.get("uid")).equals(str(p, "uid"))) {
            return obj("code", 0, "msg", "请先登录");
        }
        Map<String, Object> report = obj();
        for (String k : new String[]{"appid", "serverid", "servername", "roleid", "rolename", "rolelevel",
                "rolectime", "power", "uid", "guid", "partyname"}) {
            report.put(k, str(p, k));
        }
        Backend.list("roles").add(report);
        for (Map<String, Object> x : Backend.list("xusers")) {
            if (x.get("guid").equals(report.get("guid"))) {
                x.put("rolename", report.get("rolename"));
            }
        }
        return obj("code", 1, "msg", "ok");
    }

    /** A free user name and a password for the one-key registration form (nothing is registered yet). */
    private static Map<String, Object> quickName() {
        String name;
        do {
            name = "u" + Backend.digits(8);
        } while (map("accounts").containsKey(name));
        return obj("code", 1, "msg", "ok", "username", name, "password", Backend.digits(8));
    }
}
