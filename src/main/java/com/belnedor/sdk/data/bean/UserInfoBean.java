/*
 * Read-only account profile. Ids and status flags are ints, text fields are Strings, and anything
 * absent from the response reads 0 or null.
 */
package com.belnedor.sdk.data.bean;

/**
 * 用户信息（/api/sdk/getUserInfo）。
 */
public class UserInfoBean {

    /**
     * uid is an int here, whereas RoleInfo keeps its uid as a String.
     */
    private int uid;
    private String username;
    private String full_nickname;
    private String userlogo;
    /**
     * The three *_status fields are plain int flags compared by number.
     */
    private int login_password_status;
    private int pay_password_status;
    private int idnumber_status;
    private String realname;
    private String idnumber;
    /**
     * The remaining edit count arrives both as an int and as ready-made text. They are independent
     * fields, and nothing here keeps them in step.
     */
    private int surplus_edit_count;
    private String surplus_edit_count_str;
    private int is_system_ps;
    private String tell;
    private String wx_openid;

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getFull_nickname() {
        return full_nickname;
    }

    public String getUserlogo() {
        return userlogo;
    }

    public int getLogin_password_status() {
        return login_password_status;
    }

    public int getPay_password_status() {
        return pay_password_status;
    }

    public int getIdnumber_status() {
        return idnumber_status;
    }

    public String getRealname() {
        return realname;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public int getSurplus_edit_count() {
        return surplus_edit_count;
    }

    public String getSurplus_edit_count_str() {
        return surplus_edit_count_str;
    }

    public int getIs_system_ps() {
        return is_system_ps;
    }

    public String getTell() {
        return tell;
    }

    public String getWx_openid() {
        return wx_openid;
    }
}
