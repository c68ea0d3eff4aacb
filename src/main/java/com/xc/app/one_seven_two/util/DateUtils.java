/*
 * Formats the current time or a millisecond timestamp with SimpleDateFormat in the China locale
 * and the device's default time zone.
 */
package com.xc.app.one_seven_two.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 当前时间，用作刷新时间
     */
    public static String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * 时间戳(毫秒)转为指定格式的字符串
     */
    public static String getDateToString(long milliseconds, String pattern) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(milliseconds));
    }
}
