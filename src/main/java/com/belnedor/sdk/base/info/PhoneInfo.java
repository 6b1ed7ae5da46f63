/*
 * Builds a language tag from the default Locale.
 */
package com.belnedor.sdk.base.info;

import java.util.Locale;

/**
 * 手机语言等信息
 */
public class PhoneInfo {

    /**
     * 系统语言，如 "zh-CN"；没有地区时只有语言。
     */
    public static String getMobileLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // English with no country gives "en"; English with country US gives "en-US".
        return country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
