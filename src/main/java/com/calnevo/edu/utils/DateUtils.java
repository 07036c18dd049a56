package com.calnevo.edu.utils;

import com.calnevo.edu.api.resp.SelectDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    private static final String DAY = "yyyy-MM-dd";

    /**
     * A video length in seconds as mm:ss, e.g. 125 gives "02:05".
     */
    public static String secondsToTimeStr(int seconds) {
        return TimeFormat.getTime(seconds);
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Formats a player duration or position in milliseconds, e.g. 125000 with "mm:ss" gives
     * "02:05". It is read in GMT so the local offset does not shift the minutes.
     */
    public static String longToStringDate(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    /**
     * Days before today that had classes, as yyyy-MM-dd.
     */
    public static List<String> getPassClassDate(List<SelectDate> list) {
        return classDates(list, true);
    }

    /**
     * Today and later days that have classes, as yyyy-MM-dd.
     */
    public static List<String> getNextClassDate(List<SelectDate> list) {
        return classDates(list, false);
    }

    // A date may carry a time after the day ("2024-05-09 10:00:00"); only its first ten
    // characters are kept. Days with no orders are left out.
    private static List<String> classDates(List<SelectDate> list, boolean past) {
        List<String> dates = new ArrayList<>();
        if (list == null) {
            return dates;
        }
        String today = dateToString(new Date(), DAY);
        for (SelectDate selectDate : list) {
            if (selectDate == null || selectDate.date == null || selectDate.date.length() < DAY.length() || selectDate.nums <= 0) {
                continue;
            }
            String day = selectDate.date.substring(0, DAY.length());
            if ((day.compareTo(today) < 0) == past) {
                dates.add(day);
            }
        }
        return dates;
    }
}
