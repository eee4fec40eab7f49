/*
 * Formats a Date by pattern with a new SimpleDateFormat on each call, so callers never share a
 * formatter.
 */
package com.eltavel.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

    public static String formatTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
