// Stand-in for the date helpers of the app's TUIKit copy (utils.DateTimeUtil): formatting and
// parsing in the device's time zone.
package com.tencent.qcloud.tim.uikit.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    private DateTimeUtil() {
    }

    /** "yyyy-MM-dd HH:mm:ss" to epoch milliseconds; 0 when the text does not parse. */
    public static long stringToTime(String time) {
        try {
            return stringToLong(time, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Epoch milliseconds in the given pattern. */
    public static String longToString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** Text in the given pattern to epoch milliseconds; 0 for null text. */
    public static long stringToLong(String time, String pattern) throws ParseException {
        if (time == null) {
            return 0;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDay() {
        return longToString(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /** The current hour as "HH". */
    public static String getCurrentHour() {
        return longToString(System.currentTimeMillis(), "HH");
    }

    /** The current minute as "mm". */
    public static String getCurrentMinute() {
        return longToString(System.currentTimeMillis(), "mm");
    }
}
