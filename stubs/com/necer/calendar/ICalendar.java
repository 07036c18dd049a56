/* Stand-in for NCalendar 5.x (com.necer): calendar.ICalendar, what every calendar view offers. */
package com.necer.calendar;

import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.CalendarPainter;

public interface ICalendar {
    void setCalendarPainter(CalendarPainter calendarPainter);

    CalendarPainter getCalendarPainter();

    void setOnCalendarChangedListener(OnCalendarChangedListener onCalendarChangedListener);

    void toNextPager();

    void toLastPager();
}
