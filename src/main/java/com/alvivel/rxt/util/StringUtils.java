package com.alvivel.rxt.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串操作工具
 */
public class StringUtils {

    // 中国大陆手机号: 1 开头的 11 位数字
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String input) {
        return input == null || input.trim().length() == 0;
    }

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Milliseconds as "HH:mm:ss", e.g. 3723000 gives "01:02:03".
     */
    public static String getFormatHMS(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
