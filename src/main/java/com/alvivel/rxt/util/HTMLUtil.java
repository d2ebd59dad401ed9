package com.alvivel.rxt.util;

/**
 * HTML 处理工具
 */
public class HTMLUtil {

    /**
     * Replaces every img tag with the text "[图片]", which Html.fromHtml(...).toString() keeps;
     * null gives "".
     */
    public static String replaceImgTag(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("(?i)<img[^>]*>", "[图片]");
    }
}
