// Stand-in for Alibaba UT's UTDevice: getUtdid gives a stable random id for this device install,
// created once and kept in SharedPreferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTDevice {

    private static final String SP_NAME = "ut_device";
    private static final String KEY_UTDID = "utdid";
    private static String sUtdid;

    /**
     * 24 字符的设备 id，首次调用时随机生成并保存。
     */
    public static synchronized String getUtdid(Context context) {
        if (sUtdid != null) {
            return sUtdid;
        }
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String utdid = sp.getString(KEY_UTDID, null);
        if (utdid == null || utdid.length() == 0) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            utdid = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
            sp.edit().putString(KEY_UTDID, utdid).apply();
        }
        sUtdid = utdid;
        return utdid;
    }
}
