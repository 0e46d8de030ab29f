package com.alibaba.sdk.android.ams.common.util;

/**
 * Stand-in for the Alibaba mobile SDK's StringUtil.
 */
public class StringUtil {

    /** True for null or only white space. */
    public static boolean isBlank(String text) {
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
