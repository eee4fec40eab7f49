/*
 * Delegates to commons-lang3 StringUtils. isEmpty is true for null or zero length, isNotEmpty is
 * its negation, and isNotBlank is also false for whitespace-only strings.
 */
package com.eltavel.util;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return StringUtils.isNotEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        return StringUtils.isNotBlank(str);
    }
}
