package com.calnevo.edu.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Utils {
    /**
     * The seven days of the current week, Monday first, each as yyyy-MM-dd with today marked.
     */
    public static List<DayBean> getWeekData() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        String today = format.format(calendar.getTime());
        // DAY_OF_WEEK counts from Sunday (1), so Sunday steps back six days to its Monday.
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -fromMonday);
        List<DayBean> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            String day = format.format(calendar.getTime());
            week.add(new DayBean(day, day.equals(today)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }
}
