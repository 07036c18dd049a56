/*
 * Stand-in for NCalendar 5.x (com.necer): calendar.Miui9Calendar, a month calendar that folds to
 * one week (toWeek/toMonth) above its content. Everything is in BaseCalendar.
 */
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;

public class Miui9Calendar extends BaseCalendar {

    public Miui9Calendar(Context context) {
        super(context);
    }

    public Miui9Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
