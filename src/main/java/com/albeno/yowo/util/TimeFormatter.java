/*
 * Turns a timestamp in seconds into display text: within a week, counted in calendar days unless
 * it is today, Android's relative span string is used, with minute values under five replaced by a
 * fixed phrase; otherwise a yyyy-MM-dd date.
 */
package com.albeno.yowo.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 *
 */
public class TimeFormatter {

  /**
   * 604800000 ms, small enough that the int arithmetic does not overflow.
   */
  final static Long ONE_WEEK_MILLIS = Long.valueOf(7 * 24 * 60 * 60 * 1000);

  /**
   * 秒格式化
   * 
   * @param time
   *          传入时间戳需除1000 由秒转化为毫秒
   * @return a formatted time string
   */
  public static String formatTime(Long time) {
	if ((time.longValue()) == 0) {
	    return "";
	}
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    Long longTime = time * 1000;
    Long diffMillis = Long.valueOf(System.currentTimeMillis() - longTime);
    // For another day the gap is taken between midnights of the two dates, so 23:00 yesterday
    // against 01:00 today counts as one full day.
    if (!DateUtils.isToday(longTime)) {
      String currentTime = sdf.format(new Date(System.currentTimeMillis()));
      String specifiedTime = sdf.format(new Date(longTime));
      try {
        Long currentTimeMillis = sdf.parse(currentTime).getTime();
        Long specifiedTimeMillis = sdf.parse(specifiedTime).getTime();
        diffMillis = currentTimeMillis - specifiedTimeMillis;
      } catch (ParseException e) {
      }
    }
    if (-ONE_WEEK_MILLIS < diffMillis && diffMillis < ONE_WEEK_MILLIS) {
      String result = (String) DateUtils.getRelativeTimeSpanString(longTime);
      result = normalizeRecent(result);
      return result;
    } else {
      return sdf.format(new Date(longTime));
    }
  }

  private static String normalizeRecent(String string) {
    // Only strings containing 分 that start with a number followed by a space are parsed; a leading
    // 3 gives 刚刚, and anything unparsable is returned unchanged.
    if (string.contains("分")) {
      try {
        int minute = Integer.parseInt(string.substring(0, string.indexOf(" ")));
        if (minute < 5) {
          string = "刚刚";
        }
      } catch (Exception e) {
      }
    }
    return string;
  }
}
