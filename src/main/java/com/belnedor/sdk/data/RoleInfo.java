/*
 * Mutable holder for one game role's details: a numeric app id and nine String fields, each set
 * and read independently. Nothing here checks or links the values, so an unset field reads as
 * null, or 0 for appid.
 */
package com.belnedor.sdk.data;

/**
 * 游戏角色信息，由 GMcenter.submitRoleInfo 填写，MarketAPI.submitRoleinfo 上报。
 */
public class RoleInfo {

    /**
     * The only numeric field. The other fields, including level and creation time, are Strings, so
     * callers pass them already in text form.
     */
    private int appid;
    private String uid;
    private String guid;
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    /**
     * Level is a String rather than a number, so "10" and "010" are stored as distinct values.
     */
    private String rolelevel;
    private String rolectime;
    private String power;

    public int getAppid() {
        return appid;
    }

    public String getUid() {
        return uid;
    }

    public String getGuid() {
        return guid;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getRolectime() {
        return rolectime;
    }

    public String getPower() {
        return power;
    }

    /**
     * Setters overwrite without validation, and calling one twice keeps the last value.
     */
    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setRolectime(String rolectime) {
        this.rolectime = rolectime;
    }

    public void setPower(String power) {
        this.power = power;
    }
}
