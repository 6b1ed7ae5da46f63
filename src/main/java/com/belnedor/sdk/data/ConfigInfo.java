/*
 * Mutable holder for app settings. The key and the two ids are fixed by the constructor, and a set
 * of server-sent switches and strings are filled in later through setters. Until a setter runs,
 * each int switch reads 0, each String reads null and showCustomerServiceCenter reads false.
 * Values are stored as given, with no range checks. getCountryCodes is static and does not depend
 * on any instance.
 */
package com.belnedor.sdk.data;

import java.util.ArrayList;

/**
 * 应用配置：APPID/COOPID 来自 manifest 与渠道，其余开关由 getloginkey 接口下发（GMcenter）。
 */
public class ConfigInfo {

    /**
     * Set only by the constructor and has no getter, so outside this class it appears only in
     * toString.
     */
    private String APPKEY;
    /**
     * APPID and COOPID have no setters, so they keep their constructor values for the life of the
     * object.
     */
    private int APPID;
    private int COOPID;
    /**
     * This and the int switches below start at 0 and change only through their setters.
     */
    private int BBS;
    private int MANAGE;
    private int MOREAPP;
    private int PACK;
    private int PLAYLOG;
    private int THIRDSTATUS;
    private int QQ_LOGIN_STATUS;
    private int WEIBO_LOGIN_STATUS;
    private int WEIXIN_LOGIN_STATUS;
    private int CLOSELOGIN;
    private int CLOSEPAY;
    private int CLOSEREG;
    private int ISSHIMING;
    private int ISOPENSHIMING;
    private int ISCHECK;
    private int ISBANDINGPHONE;
    private int ISUSEONEREGISTER;
    private int ISUSEPHONEREGISTER;
    /**
     * String settings start as null, and toString prints a missing one as 'null'.
     */
    private String KEFU;
    private String QQ_APPID;
    /**
     * QQ_APPSECRET and SINA_APPSECRET are the only fields that toString leaves out.
     */
    private String QQ_APPSECRET;
    private String SINA_APPID;
    private String SINA_APPSECRET;
    private String QQ_LOGIN_URL;
    private String GAME_VERSION;
    private String GAME_SUSPENSIONBALL;
    /**
     * Kept as a String, unlike the int switches above, so it holds the text exactly as it was
     * given.
     */
    private String ISUSEUNIONID;
    /**
     * gongGaoStatus and gongGaoUrl are set independently, and nothing here ties a non-zero status
     * to a non-null URL.
     */
    private int gongGaoStatus;
    private String gongGaoUrl;
    private boolean showCustomerServiceCenter;

    /**
     * This is the only constructor, so reading any switch before its setter runs yields 0 or null.
     */
    public ConfigInfo(String appKey, int appId, int coopId) {
        this.APPKEY = appKey;
        this.APPID = appId;
        this.COOPID = coopId;
    }

    /**
     * 与 BindTelDialog/TelRegisterDialog.getCountrys() 一一对应的区号：0 台湾，1 大陆。
     */
    public static ArrayList<String> getCountryCodes() {
        // A new list is built on every call, so a caller may add to or reorder its copy without
        // affecting others. The order must stay in step with the country lists named above.
        ArrayList<String> codes = new ArrayList<>();
        codes.add("886");
        codes.add("86");
        return codes;
    }

    /**
     * Returns 0 until setGongGaoStatus is called.
     */
    public int getGongGaoStatus() {
        return gongGaoStatus;
    }

    public int getAPPID() {
        return APPID;
    }

    public int getCOOPID() {
        return COOPID;
    }

    /**
     * Like the other int getters below, it returns the stored value unchanged, or 0 if it was
     * never set.
     */
    public int getBBS() {
        return BBS;
    }

    public int getCLOSELOGIN() {
        return CLOSELOGIN;
    }

    public int getCLOSEPAY() {
        return CLOSEPAY;
    }

    public int getCLOSEREG() {
        return CLOSEREG;
    }

    public int getISBANDINGPHONE() {
        return ISBANDINGPHONE;
    }

    public int getISCHECK() {
        return ISCHECK;
    }

    public int getISOPENSHIMING() {
        return ISOPENSHIMING;
    }

    public int getISSHIMING() {
        return ISSHIMING;
    }

    public int getISUSEONEREGISTER() {
        return ISUSEONEREGISTER;
    }

    public int getISUSEPHONEREGISTER() {
        return ISUSEPHONEREGISTER;
    }

    /**
     * Null until setKEFU is called.
     */
    public String getKEFU() {
        return KEFU;
    }

    public int getMANAGE() {
        return MANAGE;
    }

    public int getMOREAPP() {
        return MOREAPP;
    }

    public int getPACK() {
        return PACK;
    }

    public int getPLAYLOG() {
        return PLAYLOG;
    }

    public int getQQ_LOGIN_STATUS() {
        return QQ_LOGIN_STATUS;
    }

    public int getWEIBO_LOGIN_STATUS() {
        return WEIBO_LOGIN_STATUS;
    }

    public int getWEIXIN_LOGIN_STATUS() {
        return WEIXIN_LOGIN_STATUS;
    }

    public String getGongGaoUrl() {
        return gongGaoUrl;
    }

    public boolean isShowCustomerServiceCenter() {
        return showCustomerServiceCenter;
    }

    /**
     * Setters store their argument as is: a repeated value, a negative number or any other int is
     * accepted without checks.
     */
    public void setBBS(int BBS) {
        this.BBS = BBS;
    }

    public void setCLOSELOGIN(int CLOSELOGIN) {
        this.CLOSELOGIN = CLOSELOGIN;
    }

    public void setCLOSEPAY(int CLOSEPAY) {
        this.CLOSEPAY = CLOSEPAY;
    }

    public void setCLOSEREG(int CLOSEREG) {
        this.CLOSEREG = CLOSEREG;
    }

    /**
     * This setter and the other String setters accept null, which clears the stored value.
     */
    public void setGAME_SUSPENSIONBALL(String GAME_SUSPENSIONBALL) {
        this.GAME_SUSPENSIONBALL = GAME_SUSPENSIONBALL;
    }

    public void setGAME_VERSION(String GAME_VERSION) {
        this.GAME_VERSION = GAME_VERSION;
    }

    public void setGongGaoStatus(int gongGaoStatus) {
        this.gongGaoStatus = gongGaoStatus;
    }

    public void setGongGaoUrl(String gongGaoUrl) {
        this.gongGaoUrl = gongGaoUrl;
    }

    public void setISBANDINGPHONE(int ISBANDINGPHONE) {
        this.ISBANDINGPHONE = ISBANDINGPHONE;
    }

    public void setISCHECK(int ISCHECK) {
        this.ISCHECK = ISCHECK;
    }

    public void setISOPENSHIMING(int ISOPENSHIMING) {
        this.ISOPENSHIMING = ISOPENSHIMING;
    }

    public void setISSHIMING(int ISSHIMING) {
        this.ISSHIMING = ISSHIMING;
    }

    public void setISUSEONEREGISTER(int ISUSEONEREGISTER) {
        this.ISUSEONEREGISTER = ISUSEONEREGISTER;
    }

    public void setISUSEPHONEREGISTER(int ISUSEPHONEREGISTER) {
        this.ISUSEPHONEREGISTER = ISUSEPHONEREGISTER;
    }

    public void setISUSEUNIONID(String ISUSEUNIONID) {
        this.ISUSEUNIONID = ISUSEUNIONID;
    }

    public void setKEFU(String KEFU) {
        this.KEFU = KEFU;
    }

    public void setMANAGE(int MANAGE) {
        this.MANAGE = MANAGE;
    }

    public void setMOREAPP(int MOREAPP) {
        this.MOREAPP = MOREAPP;
    }

    public void setPACK(int PACK) {
        this.PACK = PACK;
    }

    public void setPLAYLOG(int PLAYLOG) {
        this.PLAYLOG = PLAYLOG;
    }

    public void setQQ_APPID(String QQ_APPID) {
        this.QQ_APPID = QQ_APPID;
    }

    public void setQQ_APPSECRET(String QQ_APPSECRET) {
        this.QQ_APPSECRET = QQ_APPSECRET;
    }

    public void setQQ_LOGIN_STATUS(int QQ_LOGIN_STATUS) {
        this.QQ_LOGIN_STATUS = QQ_LOGIN_STATUS;
    }

    public void setQQ_LOGIN_URL(String QQ_LOGIN_URL) {
        this.QQ_LOGIN_URL = QQ_LOGIN_URL;
    }

    public void setSINA_APPID(String SINA_APPID) {
        this.SINA_APPID = SINA_APPID;
    }

    public void setSINA_APPSECRET(String SINA_APPSECRET) {
        this.SINA_APPSECRET = SINA_APPSECRET;
    }

    public void setShowCustomerServiceCenter(boolean showCustomerServiceCenter) {
        this.showCustomerServiceCenter = showCustomerServiceCenter;
    }

    public void setTHIRDSTATUS(int THIRDSTATUS) {
        this.THIRDSTATUS = THIRDSTATUS;
    }

    public void setWEIBO_LOGIN_STATUS(int WEIBO_LOGIN_STATUS) {
        this.WEIBO_LOGIN_STATUS = WEIBO_LOGIN_STATUS;
    }

    public void setWEIXIN_LOGIN_STATUS(int WEIXIN_LOGIN_STATUS) {
        this.WEIXIN_LOGIN_STATUS = WEIXIN_LOGIN_STATUS;
    }

    /**
     * Lists fields in declaration order and wraps String values in single quotes. For example, an
     * unset KEFU prints as KEFU='null' and an unset BBS as BBS=0.
     */
    @Override
    public String toString() {
        return "ConfigInfo{"
                + "APPKEY='" + APPKEY + "'"
                + ", APPID=" + APPID
                + ", COOPID=" + COOPID
                + ", BBS=" + BBS
                + ", MANAGE=" + MANAGE
                + ", MOREAPP=" + MOREAPP
                + ", PACK=" + PACK
                + ", PLAYLOG=" + PLAYLOG
                + ", THIRDSTATUS=" + THIRDSTATUS
                + ", QQ_LOGIN_STATUS=" + QQ_LOGIN_STATUS
                + ", WEIBO_LOGIN_STATUS=" + WEIBO_LOGIN_STATUS
                + ", WEIXIN_LOGIN_STATUS=" + WEIXIN_LOGIN_STATUS
                + ", CLOSELOGIN=" + CLOSELOGIN
                + ", CLOSEPAY=" + CLOSEPAY
                + ", CLOSEREG=" + CLOSEREG
                + ", ISSHIMING=" + ISSHIMING
                + ", ISOPENSHIMING=" + ISOPENSHIMING
                + ", ISCHECK=" + ISCHECK
                + ", ISBANDINGPHONE=" + ISBANDINGPHONE
                + ", ISUSEONEREGISTER=" + ISUSEONEREGISTER
                + ", ISUSEPHONEREGISTER=" + ISUSEPHONEREGISTER
                + ", KEFU='" + KEFU + "'"
                + ", QQ_APPID='" + QQ_APPID + "'"
                + ", SINA_APPID='" + SINA_APPID + "'"
                + ", QQ_LOGIN_URL='" + QQ_LOGIN_URL + "'"
                + ", GAME_VERSION='" + GAME_VERSION + "'"
                + ", GAME_SUSPENSIONBALL='" + GAME_SUSPENSIONBALL + "'"
                + ", ISUSEUNIONID='" + ISUSEUNIONID + "'"
                + ", gongGaoStatus=" + gongGaoStatus
                + ", gongGaoUrl='" + gongGaoUrl + "'"
                + ", showCustomerServiceCenter=" + showCustomerServiceCenter
                + '}';
    }
}
