package com.belnedor.sdk.util;

/**
 * 字符串判空
 */
public class TextUtil {

    /**
     * null、"" 都算空。
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
