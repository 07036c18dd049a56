package com.calnevo.edu.utils;

/**
 * One day of the sign-in week strip.
 */
public class DayBean {
    /**
     * The day as yyyy-MM-dd.
     */
    private String time;
    private boolean isToday;

    public DayBean(String time, boolean isToday) {
        this.time = time;
        this.isToday = isToday;
    }

    public String getTime() {
        return time;
    }

    public boolean isToday() {
        return isToday;
    }
}
