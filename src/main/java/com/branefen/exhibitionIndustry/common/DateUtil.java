/*
 * Static helpers that format millisecond timestamps as date or time strings and parse a yyyy-MM-dd
 * day back into a timestamp, using the device's default locale and time zone.
 */
package com.branefen.exhibitionIndustry.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * desc : 时间转换工具类
 */
public class DateUtil {

    private static final String FORMAT_YYYY_MM_DD_LIMIT_TIME = "yyyy-MM-dd";
    private static final String FORMAT_YYYY_MM_DD_FULL_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_HH_MM_SS = "HH:mm:ss";

    private DateUtil() {

    }

    /**
     * 根据字符串格式来格式化时间
     */
    public static String formatTime(long time, String format) {
        // A new SimpleDateFormat is made per call, so no formatter instance is shared between
        // threads; the pattern is used as given, and an invalid one makes the constructor throw
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String formatedTime = sdf.format(new Date(time));
        return formatedTime;
    }

    /**
     * @return 2016-01-01 12:00:00
     */
    public static String formatTimeDefault(long time) {
        return formatTime(time, FORMAT_YYYY_MM_DD_FULL_TIME);
    }

    /**
     * @return 2016-01-01
     */
    public static String formatTimeLimit(long time) {
        return formatTime(time, FORMAT_YYYY_MM_DD_LIMIT_TIME);
    }

    /**
     * @return 12:00:00
     */
    public static String formatTimeHours(long time) {
        return formatTime(time, FORMAT_HH_MM_SS);
    }

    /**
     * 将精确到天的时间转换成指定的时间戳
     *
     * @param localTime 精确到天的时间
     * @return 解析失败时返回0
     */
    public static long formatTime(String localTime) {
        if (localTime == null || localTime.equals("")) {
            return 0;
        }
        // The result is the start of that day in the default time zone; parse reads from the start
        // of the text, so "2016-01-01 12:00" still yields midnight of 2016-01-01.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_YYYY_MM_DD_LIMIT_TIME);
        long timeStamp = 0;
        try {
            timeStamp = format.parse(localTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return timeStamp;
    }

    /**
     * 判断本地时间与远程时间戳是否是同一天
     *
     * @param localTime 本地时间
     * @param remoteTimeStamp 与本地时间需要判断是否是同一天的远程时间戳
     * @return 是否是同一天
     */
    public static boolean isOneDay(String localTime, long remoteTimeStamp) {
        // A zero timestamp is treated as no remote time at all, so the answer is false.
        if (localTime == null || remoteTimeStamp == 0) {
            return false;
        }
        // Compares strings, so localTime must be exactly in yyyy-MM-dd form: "2016-01-01" matches
        // any timestamp that formats to that day locally, while "2016-1-1" never matches.
        return  localTime.equals(formatTimeLimit(remoteTimeStamp));
    }
}
