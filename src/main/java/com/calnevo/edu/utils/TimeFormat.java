package com.calnevo.edu.utils;

import java.util.Locale;

public class TimeFormat {
    /**
     * Seconds as mm:ss, e.g. 180 gives "03:00"; from one hour on as HH:mm:ss, e.g. 3725 gives
     * "01:02:05".
     */
    public static String getTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
