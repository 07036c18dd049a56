/*
 * Stand-in for NCalendar 5.x (com.necer): painter.CalendarPainter, draws one day cell of a calendar.
 * selectedDateList holds the selected date(s).
 */
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.joda.time.LocalDate;

import java.util.List;

public interface CalendarPainter {
    void onDrawToday(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> selectedDateList);

    /** A day of the shown month (month view) or of the shown week (week view). */
    void onDrawCurrentMonthOrWeek(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> selectedDateList);

    /** A day of the previous or next month that fills the first or last row of a month view. */
    void onDrawLastOrNextMonth(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> selectedDateList);

    /** A day outside the allowed range; this stand-in sets no range, so it is never called here. */
    void onDrawDisableDate(Canvas canvas, RectF rectF, LocalDate localDate);
}
