/*
 * Builds and starts calls to the server API, one method per operation. Each method picks a request
 * type constant, forms the address from Config.URL_MAIN plus the action name, and wraps its data
 * in a field map. Most calls go through post, which sends the caller's encoded params with an
 * is_test flag. Bar URL, one-key username and login key build their own maps instead. Methods that
 * assemble JSON themselves put the action, user data and session into a JSONObject and pass it
 * through encode. Every method returns at once, and the reply arrives later on the listener.
 */
package com.belnedor.sdk.util;

import android.content.Context;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.Config;
import com.belnedor.sdk.data.RoleInfo;
import com.belnedor.sdk.data.SpModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 旧接口 sdkapi.php 的调用: 地址为 Config.URL_MAIN + "ac=<动作>", 每个方法发出一个 ApiAsyncTask,
 * 结果(应答正文 String)以请求类型交给监听者。
 * params 为调用者已处理好的 URLEncoder.encode(Utils.toEncode(json)); 没有 params 的调用在这里用同样的方式组装。
 */
public class MarketAPI {

    /** 请求类型, 与各监听者 onSuccess/onError 中的 case 对应 */
    public static final int ACTION_CHECK_LOGIN = 3;
    public static final int ACTION_LOGOUT = 4;
    public static final int ACTION_BAR_URL = 5;
    public static final int ACTION_ROLE_INFO = 6;
    public static final int ACTION_ACCOUNT_BIND = 7;
    public static final int ACTION_VERIFY_CODE = 10;
    public static final int ACTION_RESET_PASSWORD = 11;
    public static final int ACTION_FIND_ACCOUNT = 12;
    public static final int ACTION_REGISTER_ONE = 14;
    public static final int ACTION_REGISTER_PHONE = 15;
    /**
     * ACTION_REGISTER_ONE and ACTION_REGISTER both post to action "reg"; only the request type
     * tells their replies apart.
     */
    public static final int ACTION_REGISTER = 16;
    /**
     * Login-key requests are listed as POST but are built in getLoginKeyParams, which adds a
     * version field.
     */
    public static final int ACTION_GET_LOGIN_KEY = 23;
    public static final int ACTION_BIND_SHIMING = 33;
    public static final int ACTION_ONE_KEY_USERNAME = 37;

    /** 以 GET 发出的请求(正文接在地址后) */
    public static final int[] API_GET_ACTION = {ACTION_BAR_URL, ACTION_ONE_KEY_USERNAME};

    /** 以表单 POST 发出的请求 */
    public static final int[] API_POST_ACTION = {ACTION_CHECK_LOGIN, ACTION_LOGOUT, ACTION_ROLE_INFO,
            ACTION_ACCOUNT_BIND, ACTION_VERIFY_CODE, ACTION_RESET_PASSWORD, ACTION_FIND_ACCOUNT, ACTION_REGISTER_ONE, ACTION_REGISTER_PHONE, ACTION_REGISTER,
            ACTION_GET_LOGIN_KEY, ACTION_BIND_SHIMING};

    /** 可缓存的请求: 没有 */
    public static final int[] API_CACHE = {};

    /**
     * The params arrive already encoded by the caller and are posted unchanged under action
     * "login".
     */
    public static void checkLogin(Context context, ApiAsyncTask.ApiRequestListener listener, String params) {
        post(ACTION_CHECK_LOGIN, "login", params, listener);
    }

    public static void logoutServer(Context context, ApiAsyncTask.ApiRequestListener listener, String username) {
        // The logout JSON carries the action, the username and the stored session id. It then goes
        // through encode like the other self-built requests.
        JSONObject json = new JSONObject();
        try {
            json.put(Constants.REQUEST_KEY_AC, Constants.REQUEST_VALUE_LOGOUT);
            json.put("username", username);
            json.put(Constants.REQUEST_KEY_SESSIONID, SpModel.getSessionId(context));
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        post(ACTION_LOGOUT, Constants.REQUEST_VALUE_LOGOUT, encode(json), listener);
    }

    /**
     * Sends only the appid field, without params or is_test; this type is listed in
     * API_GET_ACTION.
     */
    public static void getBarUrl(Context context, ApiAsyncTask.ApiRequestListener listener, String appid) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(Constants.REQUEST_KEY_APPID, appid);
        new ApiAsyncTask(ACTION_BAR_URL, url(Constants.REQUEST_VALUE_BARURL), map, listener).execute();
    }

    public static void submitRoleinfo(Context context, ApiAsyncTask.ApiRequestListener listener, RoleInfo roleInfo,
                                      String sid, String partyName) {
        JSONObject json = new JSONObject();
        // Any exception, including one from the URL decoder, only gets printed, and the partly
        // filled JSON is still posted. The sid is decoded back to its raw form so that encode()
        // does not encode it a second time. A null sid becomes an empty string.
        try {
            json.put(Constants.REQUEST_KEY_AC, Constants.REQUEST_VALUE_ROLEINFO);
            json.put(Constants.REQUEST_KEY_APPID, roleInfo.getAppid());
            json.put(Constants.REQUEST_KEY_SERVERID, roleInfo.getServerid());
            json.put(Constants.REQUEST_KEY_SERVERNAME, roleInfo.getServername());
            json.put(Constants.REQUEST_KEY_ROLEID, roleInfo.getRoleid());
            json.put(Constants.REQUEST_KEY_ROLENAME, roleInfo.getRolename());
            json.put(Constants.REQUEST_KEY_ROLELEVEL, roleInfo.getRolelevel());
            json.put(Constants.REQUEST_KEY_ROLECTIME, roleInfo.getRolectime());
            json.put(Constants.REQUEST_KEY_POWER, roleInfo.getPower());
            json.put(Constants.REQUEST_KEY_UID, roleInfo.getUid());
            json.put(Constants.REQUEST_KEY_GUID, roleInfo.getGuid());
            // sid 为 GMcenter.getSid() 已 URL 编码的会话
            json.put(Constants.REQUEST_KEY_SESSIONID, sid == null ? "" : URLDecoder.decode(sid, "UTF-8"));
            json.put("partyname", partyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post(ACTION_ROLE_INFO, Constants.REQUEST_VALUE_ROLEINFO, encode(json), listener);
    }

    public static void accountBind(Context context, ApiAsyncTask.ApiRequestListener listener, GMcenter center,
                                   String code, String phone, String areaCode) {
        JSONObject json = new JSONObject();
        try {
            json.put(Constants.REQUEST_KEY_AC, Constants.REQUEST_VALUE_BINDUSER);
            // The uid comes from the passed GMcenter, while the session id is read from SpModel
            // storage.
            json.put(Constants.REQUEST_KEY_UID, center.getUUid());
            json.put(Constants.REQUEST_KEY_SESSIONID, SpModel.getSessionId(context));
            json.put("phone", phone);
            json.put(Constants.REQUEST_KEY_CODE, code);
            json.put("area", areaCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ACTION_ACCOUNT_BIND, Constants.REQUEST_VALUE_BINDUSER, encode(json), listener);
    }

    /**
     * Posts under action "checkcode"; the caller supplies params that are already encoded.
     */
    public static void verifyCodeGet2(Context context, ApiAsyncTask.ApiRequestListener listener, String params) {
        post(ACTION_VERIFY_CODE, "checkcode", params, listener);
    }

    /** 找回密码: 以验证码重置手机/邮箱账号的密码 (ResetPasswordDialog, 结果见 FindPasswordDialog 的 11) */
    public static void resetPassword(Context context, ApiAsyncTask.ApiRequestListener listener, String params) {
        post(ACTION_RESET_PASSWORD, Constants.REQUEST_VALUE_CHANGEPASSWORD, params, listener);
    }

    /** 找回账号: 把手机/邮箱对应的账号发送过去 (ResetPasswordDialog, 结果见 FindPasswordDialog 的 12) */
    public static void findAccount(Context context, ApiAsyncTask.ApiRequestListener listener, String params) {
        post(ACTION_FIND_ACCOUNT, Constants.REQUEST_VALUE_FINDACCOUNT, params, listener);
    }

    public static void oneKeyUserName(Context context, ApiAsyncTask.ApiRequestListener listener) {
        // Sends an empty field map, so this request carries no params or is_test.
        new ApiAsyncTask(ACTION_ONE_KEY_USERNAME, url(Constants.REQUEST_VALUE_QUICKREGISTER),
                new HashMap<String, Object>(), listener).execute();
    }

    public static void registerOne(Context context, ApiAsyncTask.ApiRequestListener listener, String params) {
        post(ACTION_REGISTER_ONE, "reg", params, listener);
    }

    public static void registerPhone(Context context, ApiAsyncTask.ApiRequestListener listener, String params) {
        post(ACTION_REGISTER_PHONE, "reg_phone", params, listener);
    }

    public static void register(Context context, ApiAsyncTask.ApiRequestListener listener, String params) {
        post(ACTION_REGISTER, "reg", params, listener);
    }

    public static void getLoginKeyParams(Context context, ApiAsyncTask.ApiRequestListener listener, String version,
                                         String params) {
        // Uses the same form as post plus a version field, so post cannot be reused here.
        HashMap<String, Object> map = form(params);
        map.put(Constants.REQUEST_KEY_VERSION, version);
        new ApiAsyncTask(ACTION_GET_LOGIN_KEY, url(Constants.REQUEST_VALUE_GETLOGINKEY), map, listener).execute();
    }

    public static void bindShiming(Context context, ApiAsyncTask.ApiRequestListener listener, String params) {
        post(ACTION_BIND_SHIMING, "shiming", params, listener);
    }

    private static String url(String action) {
        // Nothing is inserted between Config.URL_MAIN and the action field, so URL_MAIN has to end
        // where a query field may begin.
        return Config.URL_MAIN + Constants.REQUEST_KEY_AC + "=" + action;
    }

    /** 表单字段: params (已编码) 与 is_test */
    private static HashMap<String, Object> form(String params) {
        // A fresh map is built per call because ApiAsyncTask keeps this object and reads it later
        // on its worker thread.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(Constants.REQUEST_KEY_PARAMS, params);
        map.put("is_test", Constants.IS_TEST);
        return map;
    }

    private static void post(int requestType, String action, String params, ApiAsyncTask.ApiRequestListener listener) {
        // Each call creates and starts a new task; nothing merges repeated calls.
        new ApiAsyncTask(requestType, url(action), form(params), listener).execute();
    }

    private static String encode(JSONObject json) {
        // The JSON text first passes through Utils.toEncode. It is then URL-encoded with the
        // platform default charset by the one-argument URLEncoder.encode.
        return URLEncoder.encode(Utils.toEncode(json.toString()));
    }
}
