package com.belnedor.sdk.util;

import java.util.regex.Pattern;

/**
 * 输入校验：账号、密码、支付密码、手机号/邮箱、身份证号。
 */
public class ToolsUtil {

    /** 密码输入过滤：只允许字母与数字 */
    public static final String REGEX_PASSWORD2 = "^[A-Za-z0-9]+$";

    /** 账号：6-20 位字母或数字 */
    private static final String REGEX_ACCOUNT = "^[A-Za-z0-9]{6,20}$";
    /** 登录密码：6-16 位字母或数字 */
    private static final String REGEX_PASSWORD = "^[A-Za-z0-9]{6,16}$";
    /** 支付密码：6 位数字 */
    private static final String REGEX_PAY_PASSWORD = "^\\d{6}$";
    /** 手机号：大陆 11 位（1 开头）或台湾 09 开头 10 位 / 9 开头 9 位 */
    private static final String REGEX_PHONE = "^(1\\d{10}|09\\d{8}|9\\d{8})$";
    private static final String REGEX_EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    private static final int[] SFZ_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] SFZ_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean checkAccount(String account) {
        return account != null && Pattern.matches(REGEX_ACCOUNT, account);
    }

    public static boolean checkPassword(String password) {
        return password != null && Pattern.matches(REGEX_PASSWORD, password);
    }

    public static boolean checkPayPassword(String password) {
        return password != null && Pattern.matches(REGEX_PAY_PASSWORD, password);
    }

    public static boolean checkPhoneAndEmail(String text) {
        return text != null && (Pattern.matches(REGEX_PHONE, text) || Pattern.matches(REGEX_EMAIL, text));
    }

    /**
     * 身份证号：18 位（校验末位）或旧 15 位数字。
     */
    public static boolean checkSfz(String idNumber) {
        if (idNumber == null) {
            return false;
        }
        String id = idNumber.trim().toUpperCase();
        if (Pattern.matches("^[1-9]\\d{14}$", id)) {
            return true;
        }
        if (!Pattern.matches("^[1-9]\\d{16}[0-9X]$", id)) {
            return false;
        }
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * SFZ_WEIGHTS[i];
        }
        return SFZ_CHECK_CODES[sum % 11] == id.charAt(17);
    }
}
