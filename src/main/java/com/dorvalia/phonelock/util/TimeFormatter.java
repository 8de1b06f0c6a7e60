/*
 * Formats a count of seconds as zero-padded clock text, either as fixed hours:minutes:seconds or
 * as a shorter minutes:seconds form that gains an hours field from one hour up. Both methods
 * return zeros for non-positive input and 99:59:59 for 100 hours or more. Each field is padded
 * through unitFormat.
 */
package com.dorvalia.phonelock.util;

public class TimeFormatter {
    private static final String TAG = "TimeFormatter";

    private TimeFormatter() {
    }

    /**
     * 转化为 00:00:00 格式的时间
     *
     * @param time 秒时间
     */
    public static String secToTimeLong(long time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0) {
            return "00:00:00";
        } else {
            // Example: 3725 gives minute 62, so the else branch yields hour 1, minute 2, second 5,
            // printed 01:02:05; 59 gives 00:00:59.
            int tmpTime = (int) time;
            minute = tmpTime / 60;
            if (minute < 60) {
                second = tmpTime % 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // hour reaches 100 from 360000 seconds upward, and such input returns the top
                // value.
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = tmpTime - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * 转化为 00:00 格式的时间
     *
     * @param time 秒时间
     */
    public static String secToTime(long time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0) {
            return "00:00";
        } else {
            int tmpTime = (int) time;
            minute = tmpTime / 60;
            // Under an hour the result has two fields, e.g. 125 gives 02:05; from 3600 it switches
            // to three fields, the same as secToTimeLong.
            if (minute < 60) {
                second = tmpTime % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = tmpTime - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    private static String unitFormat(int i) {
        String retStr = null;
        // Only 0 to 9 get a leading zero; larger values print as they are, and hours stay two
        // digits because anything above 99 returns early.
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }
}
