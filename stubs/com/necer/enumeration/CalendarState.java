/* Stand-in for NCalendar 5.x (com.necer): enumeration.CalendarState, a calendar showing a month or one week. */
package com.necer.enumeration;

public enum CalendarState {
    MONTH, WEEK
}
