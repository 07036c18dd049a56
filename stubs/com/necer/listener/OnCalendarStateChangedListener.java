/* Stand-in for NCalendar 5.x (com.necer): listener.OnCalendarStateChangedListener. */
package com.necer.listener;

import com.necer.enumeration.CalendarState;

public interface OnCalendarStateChangedListener {
    void onCalendarStateChange(CalendarState calendarState);
}
