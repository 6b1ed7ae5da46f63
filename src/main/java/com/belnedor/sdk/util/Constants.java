/*
 * Collects the string keys, fixed parameter values, colors, base addresses and a few numeric codes
 * used by the SDK's requests, bundles and stored preferences. Every member is a public static
 * final field with a constant initializer, so the compiler copies each value into the code that
 * reads it; a changed value reaches a caller only once that caller is recompiled. The class
 * declares no methods and no mutable state, so nothing here depends on call order. Several names
 * below hold the same string, which makes them interchangeable as map or bundle keys.
 */
package com.belnedor.sdk.util;

/**
 * 静态常量
 */
public class Constants {
	/** 是否是正式服务器 0=测试，1=正式 */
	public static final int IS_ONLINE = 1;
	/** 是否是DEBUG版本， 是：log信息 */
	public static final boolean IS_DEBUG = true;
	/**
	 * Unlike the int IS_ONLINE above, this flag is a String, so it must be tested with
	 * "0".equals(value) rather than == 0; the int 0 and the string "0" never compare equal.
	 */
	public static final String IS_TEST = "0";
	
	/*KEY*/
	public static final String APP_KEY = "";
	
	/* 国家代码 */
	public static final String COUNTRY_CODE = "countryCode";
	
	/*颜色*/
	public static final String COLOR_0086FF = "#0086ff";
	/**
	 * Colors are kept as lowercase "#rrggbb" strings with six hex digits and no alpha part, not as
	 * packed ints, so they must be converted before being used as a color value.
	 */
	public static final String COLOR_047FEF = "#047fef";
	
	/*基础URL*/
	public static final String BASE_URL = "http://app.sdkhost.example";
	/*重定向URL*/
	public static final String REDIRECT_URL = "http://api.sdkhost.example/sdkapi.php?sdkversion=6.0&sdk=7.1.0&";
	
	/*SharedPreferences 名称*/
	public static final String SHAREDPREFERENCES_NAME = "abc";
	/**
	 * Shared-preference keys are looked up per preferences file, so a value written under one of
	 * these keys is found again only when it is read from the same file name.
	 */
	public static final String SP_IM_PWD = "sp_im_pwd";
	public static final String SP_IM_USER = "sp_im_user";
	public static final String SP_NICK_NAME = "sp_nick_name";
	
	/*请求相关*/
	public static final String REQUEST_KEY_ROLENAME = "rolename";
	/**
	 * Each value is the literal parameter name as it goes into a request, and names are
	 * case-sensitive, so changing a string changes what the server receives even though the Java
	 * name stays the same.
	 */
	public static final String REQUEST_KEY_ROLEID = "roleid";
	public static final String REQUEST_KEY_SERVERNAME = "servername";
	public static final String REQUEST_KEY_SERVERID = "serverid";
	public static final String REQUEST_KEY_GRANT_TYPE = "grant_type";
	public static final String REQUEST_KEY_CODE = "code";
	public static final String REQUEST_KEY_CLIENT_ID = "client_id";
	public static final String REQUEST_KEY_REDIRECT_URI = "redirect_uri";
	public static final String REQUEST_KEY_CLIENT_SECRET = "client_secret";
	public static final String REQUEST_KEY_ROLECTIME = "rolectime";
	public static final String REQUEST_KEY_ROLELEVEL = "rolelevel";
	public static final String REQUEST_KEY_USERINFO = "userInfo";	
	public static final String REQUEST_KEY_AC = "ac";
	/**
	 * "appid" differs in both case and underscore from KEY_APPID ("_APPID") further down, so the
	 * two never address the same entry.
	 */
	public static final String REQUEST_KEY_APPID = "appid";
	public static final String REQUEST_KEY_COOPID = "coopid";
	public static final String REQUEST_KEY_SDKVERSION = "sdkversion";
	public static final String REQUEST_KEY_UID = "uid";
	public static final String REQUEST_KEY_EMAIL = "email";
	public static final String REQUEST_KEY_TYPE = "type";
	public static final String REQUEST_KEY_SESSIONID = "sessionid";
	public static final String REQUEST_KEY_POWER = "power";
	public static final String REQUEST_KEY_OLDPASSWORD = "oldpassword";
	public static final String REQUEST_KEY_GETYUE = "getyue";
	public static final String REQUEST_KEY_RESET = "reset";
	public static final String REQUEST_KEY_GUID = "guid";
	public static final String REQUEST_KEY_PARAMS = "params";
	public static final String REQUEST_KEY_PASSWORD2 = "password2";
	public static final String REQUEST_KEY_VERSION = "version";
	
	/**
	 * These are parameter values rather than names; most are lowercase, but
	 * REQUEST_VALUE_QUICKREGISTER is mixed case, and since the comparison is case-sensitive
	 * "quickregister" would not match it.
	 */
	public static final String REQUEST_VALUE_FINDACCOUNT = "findaccount";
	public static final String REQUEST_VALUE_LOGOUT = "logout";
	public static final String REQUEST_VALUE_GETLOGINKEY = "getloginkey";
	public static final String REQUEST_VALUE_BARURL = "barurl";
	public static final String REQUEST_VALUE_BINDUSER = "binduser";
	public static final String REQUEST_VALUE_CHANGEPASSWORD = "changepassword";
	public static final String REQUEST_VALUE_BINDACCOUNT = "bindaccount";
	public static final String REQUEST_VALUE_ROLEINFO = "roleinfo";
	public static final String REQUEST_VALUE_QUICKREGISTER = "quickRegister";
	
	/*BUNDLE相关*/
	public static final String KEY_ACCESS_TOKEN = "access_token";
	/**
	 * KEY_OPENID further down holds the same "openid", so both names read and write one entry.
	 */
	public static final String KEY_OPEN_ID = "openid";
	public static final String KEY_CALLBACK = "callback";
	public static final String KEY_RESULT = "result";
	/**
	 * Holds the same "code" as REQUEST_KEY_CODE; putting values under both names into one map
	 * leaves only the second value.
	 */
	public static final String KEY_CODE = "code";
	public static final String KEY_DEBUG_TYPE ="debug_type";
	public static final String KEY_BUYERIP = "userIP";
	public static final String KEY_NOTIFYURL = "notifyUrl";
	public static final String KEY_CPORDERID = "cporderid";
	/**
	 * Equals KEY_SINA_ + "appid", so a key built from the "sina_" prefix at run time matches this
	 * constant.
	 */
	public static final String KEY_SINA_APPID = "sina_appid";
	public static final String KEY_WX_OPENID = "keyWxOpenid"; //保存微信登录时的openid
	
	public static final String KEY_SIGN = "sign";
	public static final String KEY_MEMO = "memo";
	public static final String KEY_PLATFORMID = "platformId";
	public static final String KEY_GUID_DEFAULT = "keyGuidDefault"; //默认guid
	public static final String KEY_XUID_DEFAULT = "keyXuidDefault"; //默认x_uid
	public static final String KEY_X_USERNAME_DEFAULT = "keyXUsernameDefault"; //默认x_username
	public static final String KEY_ACCOUNT_LIST = "keyAccountList"; //帐户列表
	public static final String KEY_LOGIN_PHONE = "keyLoginPhone"; //记住的是否为手机登录
	public static final String KEY_ISUSEUNIONID = "isUseUnionId"; //是否采用微信的unionid
	public static final String KEY_SDK_TOKEN = "keySdkToken"; //sdk_token
	public static final String KEY_YKLOGIN = "yklogin"; //游客登陆
	/**
	 * KEY_QQ_LOGIN further down holds the same "qqlogin", so either name selects this entry.
	 */
	public static final String KEY_QQLOGIN = "qqlogin"; //QQ登陆
	public static final String KEY_WXLOGIN = "wxlogin"; //微信登陆
	public static final String KEY_CACHE = "cache";   //缓存
	public static final String KEY_LAYOUT = "layout";
	public static final String KEY_STYLE = "style";   //样式
	public static final String KEY_WEIBO_LOGIN = "weibologin";
	public static final String KEY_WEIXIN_LOGIN = "weixinlogin";
	public static final String KEY_SINALOGIN = "sinalogin";
	public static final String KEY_QQLOGINURL = "qqloginurl";
	public static final String KEY_BBSURL = "bbsUrl";
	public static final String KEY_KEFU = "kefu";
	public static final String KEY_MANAGE = "manage";
	public static final String KEY_GONG_GAO_STATUS = "gonggaostatus";
	public static final String KEY_GONG_GAO_URL = "gonggaourl";
	public static final String KEY_STAUTS = "stauts";
	public static final String KEY_CUSTOMER_SERVICE = "customerService";
	
	public static final String KEY_MOREAPP = "moreapp";
	public static final String KEY_MOREAPPURL = "moreappUrl";
	public static final String KEY_SUSPENSIONBALL = "suspensionBall";
	public static final String KEY_BBS = "bbs";
	public static final String KEY_PAY = "pay";
	public static final String KEY_PAYORDER = "payorder";
	
	public static final String KEY_LOGO = "logo";
	
	public static final String KEY_REG = "reg";
	public static final String KEY_LOGIN = "login";
	public static final String KEY_CLOSELOGIN = "closelogin";
	public static final String KEY_CLOSEREG = "closereg";
	public static final String KEY_CLOSEPAY = "closepay";
	public static final String KEY_CHECKCODE = "checkcode";
	public static final String KEY_CHECKTRY = "checktry";
	public static final String KEY_ONEREGISTER = "oneregister";
	public static final String KEY_IS_IAP = "isiap";
	public static final String KEY_PHONEREGISTER = "phoneregister";
	public static final String KEY_ISBANDINGPHONE = "isbandingphone";
	public static final String KEY_CURRENCY = "currency";
	public static final String KEY_RMB = "rmb";
	public static final String KEY_RESOURCEUPDATETIME = "resourceUpdateTime";
	
	public static final String KEY_ISSHIMING = "isshiming";
	public static final String KEY_SHIMING = "shiming";
	public static final String KEY_SFZ = "sfz";
	public static final String KEY_REALNAME = "realname";
	public static final String KEY_AGENT_ID = "agent_id";
	public static final String KEY_IS_EMULATOR = "isemulator";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	/**
	 * Same string as REQUEST_KEY_UID, so a uid read from a response under this name can be sent
	 * back under the request name unchanged.
	 */
	public static final String KEY_UID = "uid";
	public static final String KEY_ID = "id";
	public static final String KEY_URL = "url";
	/**
	 * Same "version" as REQUEST_KEY_VERSION; it is a different key from KEY_SDK_VERSION
	 * ("sdkVersion") and KEY_GAME_VERSION ("gversion").
	 */
	public static final String KEY_VERSION = "version";
	public static final String KEY_LEFT = "left";
	public static final String KEY_PAGEURL = "pageUrl";
	public static final String KEY_PAYLOGURL = "paylogUrl";
	
	public static final String KEY_QQ_LOGIN = "qqlogin";
	
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_SUBCOOPID = "subCoopId";
	public static final String KEY_YYJIACHANNEL = "yyjiachannel";
	
	/**
	 * A prefix rather than a whole key: KEY_QQ_ + "appid" gives "qq_appid", equal to KEY_QQ_APPID,
	 * and KEY_QQ_APPSECRET follows the same pattern.
	 */
	public static final String KEY_QQ_ = "qq_";
	public static final String KEY_QQ_APPID = "qq_appid";
	public static final String KEY_QQ_APPSECRET = "qq_appsecret";
	
	/**
	 * Unlike KEY_QQ_ and KEY_SINA_, this prefix's Java name has no trailing underscore, but its
	 * value still ends with "_", so KEY_WX + "appid" gives "wx_appid".
	 */
	public static final String KEY_WX = "wx_";
	
	/**
	 * KEY_SINA_APPSECRET below and KEY_SINA_APPID above are both this prefix plus a suffix.
	 */
	public static final String KEY_SINA_ = "sina_";
	public static final String KEY_SINA_APPSECRET = "sina_appsecret";
	
	public static final String KEY_HEIGHT = "height";
	public static final String KEY_WIDTH = "width";
	public static final String KEY_IMEI = "imei";
	public static final String KEY_MAC = "mac";
	public static final String KEY_CELLID = "cellId";
	public static final String KEY_CLIENTINFO = "clientInfo";

	public static final String KEY_CHARSET = "charset";
	/**
	 * Four distinct int codes; being compile-time constants they can serve as switch case labels,
	 * and no two share a value, so each case stays reachable.
	 */
	public static final int SEND_ERROR = 2003;
	public static final int SUCCESS_SEND = 2002;
	public static final int SUCCESS_BIND = 2001;
	public static final int ERROR_BIND = 3001;
	
	public static final String KEY_MEID = "meid";
	public static final String KEY_OSVERSION = "osversion";
	public static final String KEY_ANDROIDID = "androidid";
	public static final String KEY_OAID = "oaid";
	public static final String KEY_MOBILEINFO = "mobileInfo";
	public static final String KEY_RESULTSTATUS = "resultStatus";
	public static final String KEY_EDITIONID = "editionId";
	
	public static final String KEY_IMEI1 = "imei1";
	public static final String KEY_IMEI2 = "imei2";
	public static final String KEY_MANUFACTURER = "manufacturer";
	public static final String KEY_MODEL="model";
	public static final String KEY_PRODUCTNAME="productname";
	public static final String KEY_ORDERTIME="orderTime";
	public static final String KEY_SIGNFROMCLIENT="signFromClient";	
	public static final String KEY_SIGNMSG="signMsg";
	
	public static final String KEY_SERVICEINFO="serviceInfo";
	
	public static final String KEY_SOURCEID="sourceid";
	
	public static final String KEY_TIME = "time";
	public static final String KEY_SENDTIME = "sendTime";

	public static final String KEY_PACK = "pack";
	public static final String KEY_TRACENO="traceNo";
	/**
	 * An int, unlike the string keys around it, so it is compared against a numeric status rather
	 * than against text.
	 */
	public static final int STATUS_SUCCESS=200;
	public static final String KEY_SERVICECODE="serviceCode";
	public static final String KEY_GAMEINFO="gameInfo";
	public static final String KEY_SENDERID="senderId";
	public static final String KEY_MONEY="money";
	public static final String KEY_TIMESTAMP="timestamp";
	public static final String KEY_APN="apn";
	
	public static final String KEY_ORDERID="orderid";
	public static final String KEY_ORDERNO="orderNo";

	public static final String KEY_CHARID="charId";
	public static final String KEY_LETTERNUM="letternum";
	public static final String KEY_SIGNTYPE="signType";

	/**
	 * These keys are camelCase and case-sensitive; note "outMemberRegistIP" ends in uppercase
	 * "IP", unlike KEY_IP ("ip").
	 */
	public static final String KEY_OUTMEMBERID = "outMemberId";
    public static final String KEY_OUTMEMBERNAME = "outMemberName";
    public static final String KEY_OUTMEMBERMOBILE = "outMemberMobile";
    public static final String KEY_OUTMEMBERREGISTTIME = "outMemberRegistTime";
    public static final String KEY_OUTMEMBERREGISTIP = "outMemberRegistIP";
    public static final String KEY_OUTMEMBERVERIFYSTATUS = "outMemberVerifyStatus";
    public static final String KEY_REGISTTYPE = "registType";

    public static final String KEY_REQUESTTIME="requestTime";
    public static final String KEY_ORDERAMOUNT = "orderAmount";
    public static final String KEY_PRODUCTID = "productId";
    public static final String KEY_PROPERTIES = "properties";
	
	public static final String KEY_RESPCODE="respCode";
	public static final String KEY_RESPMESSAGE="respMessage";
	public static final String KEY_IMSI = "imsi";
	public static final String KEY_BILLNO = "billno";
	public static final String KEY_LANGUAGE = "language";
	
	/**
	 * Each int is named after its own value, e.g. DIGIT_NEGATIVE_10 is -10; as compile-time
	 * constants they are usable in switch labels.
	 */
	public static final int DIGIT_NEGATIVE_1 = -1;
	public static final int DIGIT_NEGATIVE_10 = -10;
	public static final int DIGIT_0 = 0;
	public static final int DIGIT_1 = 1;
	public static final int DIGIT_2 = 2;
	public static final int DIGIT_3 = 3;
	public static final int DIGIT_4 = 4;
	public static final int DIGIT_5 = 5;
	/**
	 * "manage_letter" is a separate key from KEY_MANAGE ("manage"); the underscore suffix keeps
	 * the two entries apart.
	 */
	public static final String KEY_MANAGE_LETTER = "manage_letter";

	public static final String KEY_THIRDSTATUS = "thirdstatus";

	public static final String KEY_THIRD_PART_NAME = "thirdPartName";
	public static final String KEY_THIRD_PART_ID = "thirdPartId";

	/* 启动页 */
	public static final String KEY_SPLASH_TAG = "belnedor_splash";

	public static final String KEY_CPU = "cpu";

	public static final String KEY_PAYTYPE = "paytype";
	 /* 微信登录 */
    public static final String KEY_APPID = "_APPID";
	public static final String KEY_UUID = "uuid";
	public static final String KEY_UNIONID = "unionid";

    /* 游客绑定返回结果 */
    public static final String KEY_COMMAND = "command";
    public static final String KEY_ACCOUNTBOUND = "accountBound";
    
    public static final String KEY_ISOPENSHIMING = "isopenshiming";
    /**
     * "UTF-8" is a charset every Java platform must support, but String.getBytes(String) still
     * declares UnsupportedEncodingException, so callers using this name there must handle it.
     */
    public static final String KEY_UTF_8 = "UTF-8";
    public static final String KEY_IP = "ip";
    
    public static final String KEY_SDK_VERSION = "sdkVersion";
    /*是否选中*/
    public static final String KEY_ISCHECKED = "isChecked";
    public static final String KEY_LOGINTYPE = "logintype";
    
    
    /*登录账户类型*/
    public static final String KEY_ACCOUNTTYPE = "accountType";
    /**
     * Differs from KEY_PRODUCTNAME ("productname") only in the case of one letter; keys are
     * case-sensitive, so the two never collide.
     */
    public static final String KEY_PRODUCTNAME_SDP = "productName";
    public static final String KEY_ACTIVETIME = "activeTime";
    /**
     * Same "access_token" as KEY_ACCESS_TOKEN, so a token stored under either name is found under
     * the other.
     */
    public static final String KEY_TOKEN = "access_token";
    
    public static final String KEY_TIPS = "tips";
    
    /**手机号**/
    public static final String KEY_PHONE = "phone";
	/**游戏版本**/
	public static final String KEY_GAME_VERSION = "gversion";
    
    /**图标**/
    public static final String KEY_DRAWABLE = "drawable";
    
    /*Null */
    public static final String KEY_NULL = "null";

   /*日志相关*/
    public static final String KEY_PAYLOG = "paylog";
    /**
     * Paired with KEY_PAYLOG above as log-related keys; both are plain strings with no prefix.
     */
    public static final String KEY_SMSCENTER = "smsCenter";

    /** 是否显示客服中心过滤 */
    public static final String KEY_IS_SHOW_CUSTOMER_SERVICE_CENTER = "isShowCustomerServiceCenter";

    /** 插件 闪屏 */
    public static final String KEY_GAME_SDK_PLUGIN_SPLASH = "game_sdk_plugin_splash";

    /** 插件 悬浮球图标 */
    public static final String KEY_GAME_SDK_TOOLBARICON_ = "game_sdk_toolbaricon_";

    /**
     * Separate strings from KEY_ACCOUNT_LIST ("keyAccountList"), so these lists and their defaults
     * are stored apart from the regular account entries.
     */
    public static final String KEY_YK_ACCOUNT_LIST = "keyYkAccountList";

    public static final String KEY_YK_ACCOUNT_DEFAULT = "keyYkAccountDefault";
    
    public static final String KEY_PACKET_IDS = "keyPacketIds";
    /**
     * "token_id" uses an underscore and is distinct from KEY_SDK_TOKEN ("keySdkToken") and
     * KEY_TOKEN ("access_token").
     */
    public static final String KEY_TOKEN_ID = "token_id";

    /**
     * String forms of small numbers, the text counterparts of the DIGIT ints; NUMBER_NEGATIVE_1
     * equals Integer.toString(DIGIT_NEGATIVE_1), but "1" must be matched with equals, never ==.
     * There is no "0" here; IS_TEST is the only "0" string.
     */
    public static final String NUMBER_NEGATIVE_1 = "-1";
    public static final String NUMBER_1 = "1";
    public static final String NUMBER_2 = "2";
    public static final String NUMBER_3 = "3";
    public static final String NUMBER_4 = "4";
    public static final String NUMBER_5 = "5";
    public static final String NUMBER_6 = "6";
    public static final String NUMBER_7 = "7";

    /* 单字母参数名 */
    public static final String PARAM_F = "f";
    public static final String PARAM_E = "e";
    public static final String PARAM_A = "a";
    public static final String PARAM_B = "b";
    public static final String PARAM_L = "l";
    public static final String PARAM_P = "p";
    public static final String PARAM_M = "m";
    public static final String PARAM_U = "u";
    public static final String PARAM_PS = "ps";
    public static final String PARAM_CS = "cs";
    
    
    
    
    /*授权登陆用到的名字**/
    /*CLIENT ID*/
    public static final String KEY_OAUTH_CONSUMER_KEY = "oauth_consumer_key";
    /**
     * Same "openid" as KEY_OPEN_ID near the top.
     */
    public static final String KEY_OPENID = "openid";
    /*QQ EXPIRES_IN */
    public static final String KEY_EXPIRES_IN = "expires_in";
    /**
     * "callbackInfo" is a different key from KEY_CALLBACK ("callback"); only the exact string
     * matches.
     */
    public static final String KEY_CALLBACKINFO="callbackInfo";

    
//   SCOPE
     public static final String SCOPE = 
     "email,direct_messages_read,direct_messages_write,"
     +
     "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
     +
     "follow_app_official_microblog," + "invitation_write";
    /**
     * SCOPE above is a constant expression, so the compiler joins its pieces into one
     * comma-separated string with no spaces; each piece ends in a comma, so "...write," +
     * "friendships..." joins cleanly without running two entries together.
     */
    public static final String KEY_EMPTY = "";
    
    /* 常量 */
    public static final String KEY_END = "end";
    
    /**
     * Same "quickRegister" as REQUEST_VALUE_QUICKREGISTER, including the mixed case, so either
     * name can be compared against that value.
     */
    public static final String KEY_QUICKREGISTER = "quickRegister";
}
