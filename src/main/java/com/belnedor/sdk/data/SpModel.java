/*
 * Wraps SPUtils key-value stores so the rest of the SDK can save and read login sessions,
 * credentials, per-user flags, floating-view settings and recently used account lists through
 * static calls. Values live in three stores: the named "abc" store opened through the caller's
 * application context, a separate "notips" store, and the default SPUtils store opened through
 * SDKUtils.getApplication(). Each method opens its store on every call and reads or writes a
 * single key, so the class itself holds no state. List values are kept as Gson JSON strings and
 * rewritten whole on each change, and some keys are scoped by the id that GMcenter's getUUid()
 * returns.
 */
package com.belnedor.sdk.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.util.SDKUtils;
import com.belnedor.sdk.util.SPUtils;
import com.belnedor.sdk.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and there are no fields, so every call goes straight to SPUtils.
 */
public class SpModel {

    /**
     * Passes context.getApplicationContext() rather than the given context, so an Activity or any
     * other Context may be passed and the same named "abc" store is opened.
     */
    public static void setSessionId(Context context, String sessionid) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("sessionid", sessionid);
    }

    public static String getSessionId(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getString("sessionid", "");
    }

    /**
     * Logged in means a non-empty "sessionid" entry; it reads the same store name and key that
     * setSessionId writes, but reaches the store through SDKUtils.getApplication(), so it needs no
     * Context argument.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(SPUtils.getInstance(SDKUtils.getApplication(), "abc").getString("sessionid", ""));
    }

    /**
     * After removal getString falls back to "", so isLogin reports false until a new session id is
     * stored.
     */
    public static void removeSessionId(Context context) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").remove("sessionid");
    }

    public static void setUserName(Context context, String username) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("u", username);
    }

    public static String getUserName(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getString("u", "");
    }

    public static void removeUserName(Context context) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").remove("u");
    }

    /**
     * Writes under the caller's key exactly as given, with no prefix, in the same "abc" store as
     * the fixed keys "u", "p" and "logintype". The ByUser setters for names, passwords and login
     * types all share this key space, so a key reused across two of them keeps only the last value
     * written.
     */
    public static void setUserNameByUser(Context context, String key, String name) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put(key, name);
    }

    public static String getUserNameByUser(Context context, String key) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getString(key, "");
    }

    public static void setPassword(Context context, String password) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("p", password);
    }

    public static String getPassword(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getString("p", "");
    }

    public static void removePassword(Context context) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").remove("p");
    }

    public static void setPasswordByUser(Context context, String key, String password) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put(key, password);
    }

    public static String getPasswordByUser(Context context, String key) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getString(key, "");
    }

    /**
     * Deletes only the entry whose key equals username; entries stored under other keys, including
     * the "shiming_" and "phone_" prefixed flags for that name, remain.
     */
    public static void removeUserByUserName(Context context, String username) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").remove(username);
    }

    public static void setLoginType(Context context, String logintype) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("logintype", logintype);
    }

    /**
     * Returns "1" when no login type has been saved, while getLoginTypeByUser falls back to ""
     * instead.
     */
    public static String getLoginType(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getString("logintype", "1");
    }

    public static void setLoginTypeByUser(Context context, String name, String logintype) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put(name, logintype);
    }

    public static String getLoginTypeByUser(Context context, String name) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getString(name, "");
    }

    public static void setUserNums(Context context, int usernums) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("userrnums", usernums);
    }

    /**
     * Returns 0 when no count has been saved or after removeUserNums.
     */
    public static int getUserNums(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getInt("userrnums", 0);
    }

    public static void removeUserNums(Context context) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").remove("userrnums");
    }

    /**
     * Kept in its own "notips" store under a key of the same name, apart from the "abc" entries.
     */
    public static void setNotips(Context context, String str) {
        SPUtils.getInstance(context.getApplicationContext(), "notips").put("notips", str);
    }

    public static String getNotips(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), "notips").getString("notips", "");
    }

    /**
     * Both coordinates go into one string, so (120, 340) is stored as "120,340" and split back by
     * getFloatViewPosition.
     */
    public static void setFloatViewPosition(Context context, int positionX, int positionY) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("float_view_position", positionX + "," + positionY);
    }

    public static int[] getFloatViewPosition(Context context) {
        String positionStr = SPUtils.getInstance(context.getApplicationContext(), "abc").getString("float_view_position");
        int[] position = new int[2];
        // Returns null rather than an array when nothing is stored, so callers must check before
        // indexing.
        if (TextUtil.isEmpty(positionStr)) {
            return null;
        }
        String[] split = positionStr.split(",");
        // Parses the first two comma-separated parts: "120,340" yields {120, 340}. A stored value
        // with fewer than two parts throws from the array index, and non-numeric text throws from
        // parseInt.
        for (int i = 0; i < position.length; i++) {
            position[i] = Integer.parseInt(split[i]);
        }
        return position;
    }

    public static void setFloatViewBackground(Context context, String name) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("float_view_bg_res_name", name);
    }

    public static String getFloatViewBackground(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getString("float_view_bg_res_name", "");
    }

    public static void setThirdPartId(Context context, String id) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("thirdPartId", id);
    }

    /**
     * No default is passed, so an unset id comes back as whatever SPUtils.getString(String)
     * returns.
     */
    public static String getThirdPartId(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getString("thirdPartId");
    }

    public static void setThirdPartName(Context context, String name) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("thirdPartName", name);
    }

    public static String getThirdPartName(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getString("thirdPartName");
    }

    public static void setCloseSafeNotice(Context context, boolean bol) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("is_open_safe_notice", bol);
    }

    /**
     * Reads the flag setCloseSafeNotice writes under "is_open_safe_notice"; for an unset key the
     * result is whatever SPUtils.getBoolean(String) returns.
     */
    public static boolean isCloseSafeNotice(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getBoolean("is_open_safe_notice");
    }

    public static void setCloseIdentityAuthNotice(Context context, boolean bol) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("is_open_identity_auth", bol);
    }

    public static boolean isCloseIdentityAuthNotice(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getBoolean("is_open_identity_auth");
    }

    public static void setAutoLogin(Context context, boolean bol) {
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("is_auto_login", bol);
    }

    public static boolean isAutoLogin(Context context) {
        // Defaults to true, so auto-login stays on until setAutoLogin(false) is called.
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getBoolean("is_auto_login", true);
    }

    public static void setShiMingByUser(Context context, String name, boolean isShiming) {
        // The key is "shiming_" plus the name, so "player1" gets "shiming_player1" and each name
        // keeps its own flag; getShiMingByUser returns false for a name never set.
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("shiming_" + name, isShiming);
    }

    public static boolean getShiMingByUser(Context context, String name) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getBoolean("shiming_" + name, false);
    }

    public static void setBindingPhoneByUser(Context context, String name, boolean isPhone) {
        // Same scheme with a "phone_" prefix, so a name's phone flag and real-name flag never
        // overwrite each other.
        SPUtils.getInstance(context.getApplicationContext(), "abc").put("phone_" + name, isPhone);
    }

    public static boolean getBindingPhoneByUser(Context context, String name) {
        return SPUtils.getInstance(context.getApplicationContext(), "abc").getBoolean("phone_" + name, false);
    }

    public static void saveIMUser(String imUser) {
        // IM credentials go to the default SPUtils store, not the "abc" store used by the
        // Context-taking methods.
        SPUtils.getInstance(SDKUtils.getApplication()).put("sp_im_user", imUser);
    }

    public static String getIMUser() {
        return SPUtils.getInstance(SDKUtils.getApplication()).getString("sp_im_user");
    }

    public static void saveIMPwd(String imPwd) {
        SPUtils.getInstance(SDKUtils.getApplication()).put("sp_im_pwd", imPwd);
    }

    public static String getIMPwd() {
        return SPUtils.getInstance(SDKUtils.getApplication()).getString("sp_im_pwd");
    }

    /**
     * 获取之前保存的账号
     */
    public static List<Pair<String, String>> getAccountList() {
        String accountJson = SPUtils.getInstance(SDKUtils.getApplication()).getString("keyAccountList");
        // Returns a new empty list instead of null when nothing is stored, so callers can iterate
        // at once.
        if (TextUtils.isEmpty(accountJson)) {
            return new ArrayList<>();
        }
        List<Pair<String, String>> resultList = new Gson().
                fromJson(accountJson, new TypeToken<ArrayList<Pair<String, String>>>() {
                }.getType());
        if (resultList == null) {
            return new ArrayList<>();
        } else {
            return resultList;
        }
    }

    /**
     * 保存输入的账号，保存到SP
     */
    public static void addAccount(Pair<String, String> account) {
        String accountJson = SPUtils.getInstance(SDKUtils.getApplication()).getString("keyAccountList");
        // When parsing yields null, as when no list is stored yet, the else branch starts a fresh
        // one-element list.
        List<Pair<String, String>> resultList = new Gson().
                fromJson(accountJson, new TypeToken<ArrayList<Pair<String, String>>>() {
                }.getType());
        if (resultList != null) {
            // Removal uses Pair.equals, which compares both elements, so only an identical pair is
            // moved to the front; a pair with the same first element but a different second stays
            // as a separate entry.
            resultList.remove(account);
            resultList.add(0, account);
            //如果超过3个，那么删除最后一条
            if (resultList.size() > 3) {
                resultList = resultList.subList(0, resultList.size() - 1);
            }
        } else {
            resultList = new ArrayList<>();
            resultList.add(0, account);
        }
        String listJson = new Gson().toJson(resultList);
        SPUtils.getInstance(SDKUtils.getApplication()).put("keyAccountList", listJson);
    }

    /**
     * 移除账号
     */
    public static void removeAccount(Pair<String, String> curAccount) {
        String accountJson = SPUtils.getInstance(SDKUtils.getApplication()).getString("keyAccountList");
        List<Pair<String, String>> resultList = new Gson().
                fromJson(accountJson, new TypeToken<ArrayList<Pair<String, String>>>() {
                }.getType());
        if (resultList != null) {
            // Removes the first pair equal to curAccount; the list is rewritten even when nothing
            // matched, and when nothing was stored an empty JSON array is written.
            resultList.remove(curAccount);
        } else {
            resultList = new ArrayList<>();
        }
        String listJson = new Gson().toJson(resultList);
        SPUtils.getInstance(SDKUtils.getApplication()).put("keyAccountList", listJson);
    }

    public static List<Pair<String, String>> getYkAccountList() {
        // Same parsing and empty-list fallback as getAccountList, but under "keyYkAccountList", so
        // the two account lists never mix.
        String accountJson = SPUtils.getInstance(SDKUtils.getApplication()).getString("keyYkAccountList");
        if (TextUtils.isEmpty(accountJson)) {
            return new ArrayList<>();
        }
        List<Pair<String, String>> resultList = new Gson().
                fromJson(accountJson, new TypeToken<ArrayList<Pair<String, String>>>() {
                }.getType());
        if (resultList == null) {
            return new ArrayList<>();
        } else {
            return resultList;
        }
    }

    /**
     * 保存Yk账号，保存到SP
     */
    public static void addYkAccount(Pair<String, String> account) {
        String accountJson = SPUtils.getInstance(SDKUtils.getApplication()).getString("keyYkAccountList");
        List<Pair<String, String>> resultList = new Gson().
                fromJson(accountJson, new TypeToken<ArrayList<Pair<String, String>>>() {
                }.getType());
        if (resultList != null) {
            resultList.remove(account);
        } else {
            resultList = new ArrayList<>();
        }
        // The account is moved or inserted at the front, but unlike addAccount the list has no
        // size cap and grows by one for each new pair.
        resultList.add(0, account);
        String listJson = new Gson().toJson(resultList);
        SPUtils.getInstance(SDKUtils.getApplication()).put("keyYkAccountList", listJson);
    }

    /**
     * 移除Yk账号
     */
    public static void removeYkAccount(Pair<String, String> curAccount) {
        String accountJson = SPUtils.getInstance(SDKUtils.getApplication()).getString("keyYkAccountList");
        List<Pair<String, String>> resultList = new Gson().
                fromJson(accountJson, new TypeToken<ArrayList<Pair<String, String>>>() {
                }.getType());
        if (resultList != null) {
            // Matching follows Pair.equals as in removeAccount, and an empty JSON array is written
            // when nothing was stored.
            resultList.remove(curAccount);
        } else {
            resultList = new ArrayList<>();
        }
        String listJson = new Gson().toJson(resultList);
        SPUtils.getInstance(SDKUtils.getApplication()).put("keyYkAccountList", listJson);
    }

    /**
     * 获取默认的Yk账号
     */
    public static String getYkDefaultAccount() {
        // The default is a separate key, not derived from the Yk list, so removeYkAccount leaves
        // it unchanged.
        return SPUtils.getInstance(SDKUtils.getApplication()).getString("keyYkAccountDefault");
    }

    /**
     * 设置默认的Yk账号
     */
    public static void setYkDefaultAccount(String account) {
        SPUtils.getInstance(SDKUtils.getApplication()).put("keyYkAccountDefault", account);
    }

    public static void setGuidDefault(String guid) {
        // The key starts with GMcenter's current id, so an id of "42" stores under
        // "42_keyGuidDefault". getUUid() is called on every set and get, so a value is found only
        // while that id stays the same.
        SPUtils.getInstance(SDKUtils.getApplication()).put(GMcenter.getCenter(SDKUtils.getApplication()).getUUid() + "_keyGuidDefault", guid);
    }

    public static String getGuidDefault() {
        return SPUtils.getInstance(SDKUtils.getApplication()).getString(GMcenter.getCenter(SDKUtils.getApplication()).getUUid() + "_keyGuidDefault");
    }

    public static void setXuidDefault(String xuid) {
        // Scoped by the same id prefix as setGuidDefault, under "_keyXuidDefault".
        SPUtils.getInstance(SDKUtils.getApplication()).put(GMcenter.getCenter(SDKUtils.getApplication()).getUUid() + "_keyXuidDefault", xuid);
    }

    public static String getXuidDefault() {
        return SPUtils.getInstance(SDKUtils.getApplication()).getString(GMcenter.getCenter(SDKUtils.getApplication()).getUUid() + "_keyXuidDefault");
    }

    public static void setXUserNameDefault(String xUsername) {
        // Scoped by the same id prefix, under "_keyXUsernameDefault".
        SPUtils.getInstance(SDKUtils.getApplication()).put(GMcenter.getCenter(SDKUtils.getApplication()).getUUid() + "_keyXUsernameDefault", xUsername);
    }

    public static String getXUserNameDefault() {
        return SPUtils.getInstance(SDKUtils.getApplication()).getString(GMcenter.getCenter(SDKUtils.getApplication()).getUUid() + "_keyXUsernameDefault");
    }

    /**
     * 手机登录的手机号
     */
    public static void setLoginPhone(String phone) {
        SPUtils.getInstance(SDKUtils.getApplication()).put("keyLoginPhone", phone);
    }

    public static String getLoginPhone() {
        return SPUtils.getInstance(SDKUtils.getApplication()).getString("keyLoginPhone");
    }

    /**
     * 保存SDK的token
     */
    public static void setSdkToken(String token) {
        SPUtils.getInstance(SDKUtils.getApplication()).put("keySdkToken", token);
    }

    public static String getSdkToken() {
        return SPUtils.getInstance(SDKUtils.getApplication()).getString("keySdkToken");
    }

    public static void setWxOpenId(String openId) {
        SPUtils.getInstance(SDKUtils.getApplication()).put("keyWxOpenid", openId);
    }

    public static String getWxOpenId() {
        return SPUtils.getInstance(SDKUtils.getApplication()).getString("keyWxOpenid");
    }

    public static List<Integer> getPacketIds() {
        // Here the id is appended rather than prefixed, so an id of "42" reads "keyPacketIds42".
        String listStr = SPUtils.getInstance(SDKUtils.getApplication()).getString("keyPacketIds" + GMcenter.getCenter(SDKUtils.getApplication()).getUUid());
        if (TextUtils.isEmpty(listStr)) {
            return new ArrayList<>();
        } else {
            // Returns the list Gson parses from the stored JSON; an empty list comes back only
            // when the stored string is empty.
            return new Gson().fromJson(listStr, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }
    }

    public static void setPacketIds(List<Integer> ids) {
        // Replaces the whole stored list with the JSON of ids; to add one id, read with
        // getPacketIds, change the list, and write it back.
        String listStr = new Gson().toJson(ids);
        SPUtils.getInstance(SDKUtils.getApplication()).put("keyPacketIds" + GMcenter.getCenter(SDKUtils.getApplication()).getUUid(), listStr);
    }

    //不再提示的版本
    public static void setNoPromptVersion(int version) {
        SPUtils.getInstance(SDKUtils.getApplication()).put("no_prompt_version", version);
    }

    //不再提示的版本
    public static int getNoPromptVersion() {
        // No default is passed, so an unset version comes back as whatever SPUtils.getInt(String)
        // returns.
        return SPUtils.getInstance(SDKUtils.getApplication()).getInt("no_prompt_version");
    }

    public static long getShareInfoTime() {
        // Returns the long that setShareInfoTime saved; nothing here converts it, so its unit is
        // whatever the caller stored.
        return SPUtils.getInstance(SDKUtils.getApplication()).getLong("share_info_time");
    }

    public static void setShareInfoTime(long time) {
        SPUtils.getInstance(SDKUtils.getApplication()).put("share_info_time", time);
    }
}
