/*
 * Stand-in for NCalendar 5.x (com.necer): painter.InnerPainter, the default painter.
 * Draws the day number, a filled circle behind the selected day, today's number in red, and a
 * small dot under each day given to addPointList.
 */
package com.necer.painter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.necer.calendar.ICalendar;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

public class InnerPainter implements CalendarPainter {
    protected final ICalendar mCalendar;
    protected final float mDensity = Resources.getSystem().getDisplayMetrics().density;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final List<LocalDate> mPointList = new ArrayList<>();
    protected int mSelectColor = 0xFFFD873D;
    protected int mTodayColor = Color.RED;

    public InnerPainter(Context context, ICalendar calendar) {
        mCalendar = calendar;
        mTextPaint.setTextSize(16 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Adds dates ("yyyy-MM-dd") to mark with a dot; any other format throws IllegalArgumentException. */
    public void addPointList(List<String> list) {
        for (String date : list) {
            LocalDate d = new LocalDate(date);
            if (!mPointList.contains(d)) mPointList.add(d);
        }
    }

    @Override
    public void onDrawToday(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> selectedDateList) {
        drawDay(canvas, rectF, localDate, selectedDateList.contains(localDate), mTodayColor);
    }

    @Override
    public void onDrawCurrentMonthOrWeek(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> selectedDateList) {
        drawDay(canvas, rectF, localDate, selectedDateList.contains(localDate), Color.BLACK);
    }

    @Override
    public void onDrawLastOrNextMonth(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> selectedDateList) {
        drawDay(canvas, rectF, localDate, false, Color.LTGRAY);
    }

    @Override
    public void onDrawDisableDate(Canvas canvas, RectF rectF, LocalDate localDate) {
        drawDay(canvas, rectF, localDate, false, Color.LTGRAY);
    }

    /** Day number in textColor, or white on a filled circle when selected, with a dot if marked. */
    protected void drawDay(Canvas canvas, RectF rectF, LocalDate localDate, boolean selected, int textColor) {
        float cx = rectF.centerX(), cy = rectF.centerY();
        if (selected) {
            mCirclePaint.setColor(mSelectColor);
            canvas.drawCircle(cx, cy, Math.min(rectF.width(), rectF.height()) * 0.4f, mCirclePaint);
        }
        mTextPaint.setColor(selected ? Color.WHITE : textColor);
        canvas.drawText(String.valueOf(localDate.getDayOfMonth()), cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        if (mPointList.contains(localDate)) {
            mCirclePaint.setColor(selected ? Color.WHITE : mSelectColor);
            canvas.drawCircle(cx, cy + 12 * mDensity, 2 * mDensity, mCirclePaint);
        }
    }
}
