/*
 * Formats a Unix time in seconds as month-day hour:minute in the default time zone.
 */
package com.albeno.yowo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间标签 工具类
 */
public final class TimeFormatUtil {

    private static SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    /**
     * 格式化 时间戳
     * @param timestamp seconds
     */
    public static String format(long timestamp) {
        // Scaled by 1000 because Date takes milliseconds.
        return formatter.format(new Date(timestamp * 1000));
    }
}
