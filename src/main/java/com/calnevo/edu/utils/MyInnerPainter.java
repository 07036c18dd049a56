/*
 * Draws the class calendar's days: rings from a list of date strings, with the inherited painter
 * for everything else. drawDay checks each day against checkedDates, adds the ring, and then lets
 * the base painter draw the day on top.
 */
package com.calnevo.edu.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.necer.calendar.ICalendar;
import com.necer.painter.InnerPainter;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The "my classes" calendar: past class days get the dot of addPointList, coming class days
 * (checkedDates, "yyyy-MM-dd") get a ring.
 */
public class MyInnerPainter extends InnerPainter {
    private List<String> checkedDates = new ArrayList<>();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyInnerPainter(Context context, ICalendar calendar) {
        super(context, calendar);
        ringPaint.setStyle(Paint.Style.STROKE);
        // A stroke of 1.5 dp, using the base painter's density.
        ringPaint.setStrokeWidth(1.5f * mDensity);
        // The ring takes the painter's selection colour.
        ringPaint.setColor(mSelectColor);
    }

    public List<String> getCheckedDates() {
        return checkedDates;
    }

    /**
     * Keeps the given list itself, so later changes to it show on the next redraw.
     */
    public void setCheckedDates(List<String> checkedDates) {
        this.checkedDates = checkedDates;
    }

    @Override
    protected void drawDay(Canvas canvas, RectF rectF, LocalDate localDate, boolean selected, int textColor) {
        // Joda's LocalDate.toString gives ISO yyyy-MM-dd, which is the format of the stored
        // strings.
        if (checkedDates.contains(localDate.toString())) {
            // The radius is 0.4 of the cell's shorter side; for example, a 100×80 cell gets a
            // radius of 32.
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), Math.min(rectF.width(), rectF.height()) * 0.4f, ringPaint);
        }
        // The ring is drawn first so the day text and dots lie over it.
        super.drawDay(canvas, rectF, localDate, selected, textColor);
    }
}
