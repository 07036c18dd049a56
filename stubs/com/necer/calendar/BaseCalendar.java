/*
 * Stand-in for NCalendar 5.x (com.necer): calendar.BaseCalendar.
 * A ViewGroup that draws a Sunday-first grid of days at its top, the whole month of the selected
 * date (MONTH) or only its week (WEEK), through its CalendarPainter; its child views are laid
 * out below the grid. Tapping a day selects it; a horizontal swipe over the grid or
 * toNextPager/toLastPager moves the selection a month or a week on. Each change of the selected
 * date goes to the OnCalendarChangedListener (also once, INITIALIZE, when first attached).
 */
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.necer.enumeration.CalendarState;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarStateChangedListener;
import com.necer.painter.CalendarPainter;
import com.necer.painter.InnerPainter;

import org.joda.time.LocalDate;

import java.util.Collections;

/**
 * Unlike NCalendar's BaseCalendar, which is a ViewPager that pages through month or week views,
 * this one draws a single grid and changes it by moving the selected date; it also holds the
 * month/week state and the child views below the grid, which NCalendar keeps in its combined
 * calendar layouts.
 */
public class BaseCalendar extends ViewGroup implements ICalendar {
    private CalendarPainter mCalendarPainter;
    private OnCalendarChangedListener mOnCalendarChangedListener;
    private OnCalendarStateChangedListener mOnCalendarStateChangedListener;
    private CalendarState mCalendarState = CalendarState.MONTH;
    private LocalDate mSelectDate = new LocalDate();
    private boolean mInitialized;
    private final int mRowHeight;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private final RectF mRect = new RectF();

    public BaseCalendar(Context context) {
        this(context, null);
    }

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mRowHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setCalendarPainter(CalendarPainter calendarPainter) {
        mCalendarPainter = calendarPainter;
        invalidate();
    }

    @Override
    public CalendarPainter getCalendarPainter() {
        if (mCalendarPainter == null) mCalendarPainter = new InnerPainter(getContext(), this);
        return mCalendarPainter;
    }

    @Override
    public void setOnCalendarChangedListener(OnCalendarChangedListener onCalendarChangedListener) {
        mOnCalendarChangedListener = onCalendarChangedListener;
    }

    public void setOnCalendarStateChangedListener(OnCalendarStateChangedListener onCalendarStateChangedListener) {
        mOnCalendarStateChangedListener = onCalendarStateChangedListener;
    }

    public CalendarState getCalendarState() {
        return mCalendarState;
    }

    public void toMonth() {
        setCalendarState(CalendarState.MONTH);
    }

    public void toWeek() {
        setCalendarState(CalendarState.WEEK);
    }

    @Override
    public void toNextPager() {
        select(mCalendarState == CalendarState.MONTH ? mSelectDate.plusMonths(1) : mSelectDate.plusWeeks(1), DateChangeBehavior.PAGE);
    }

    @Override
    public void toLastPager() {
        select(mCalendarState == CalendarState.MONTH ? mSelectDate.minusMonths(1) : mSelectDate.minusWeeks(1), DateChangeBehavior.PAGE);
    }

    private void setCalendarState(CalendarState state) {
        if (state == mCalendarState) return;
        // The switch is immediate, a relayout with no animation, where NCalendar scrolls between
        // its month and week calendars.
        mCalendarState = state;
        requestLayout();
        invalidate();
        if (mOnCalendarStateChangedListener != null) mOnCalendarStateChangedListener.onCalendarStateChange(state);
    }

    private void select(LocalDate date, DateChangeBehavior behavior) {
        mSelectDate = date;
        requestLayout();
        invalidate();
        if (mOnCalendarChangedListener != null) {
            mOnCalendarChangedListener.onCalendarChange(this, date.getYear(), date.getMonthOfYear(), date, behavior);
        }
    }

    /** First day (a Sunday) of the grid. */
    private LocalDate gridStart() {
        LocalDate from = mCalendarState == CalendarState.MONTH ? mSelectDate.withDayOfMonth(1) : mSelectDate;
        return from.minusDays(from.getDayOfWeek() % 7);
    }

    private int rows() {
        if (mCalendarState == CalendarState.WEEK) return 1;
        LocalDate first = mSelectDate.withDayOfMonth(1);
        int days = first.dayOfMonth().getMaximumValue() + first.getDayOfWeek() % 7;
        return (days + 6) / 7;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mInitialized) {
            mInitialized = true;
            post(() -> select(mSelectDate, DateChangeBehavior.INITIALIZE));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int gridHeight = rows() * mRowHeight;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int restSpec = mode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - gridHeight), mode);
        int childHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, restSpec);
            childHeight = Math.max(childHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(gridHeight + childHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = rows() * mRowHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CalendarPainter painter = getCalendarPainter();
        LocalDate today = new LocalDate();
        LocalDate start = gridStart();
        float cellWidth = getWidth() / 7f;
        for (int row = 0; row < rows(); row++) {
            for (int col = 0; col < 7; col++) {
                LocalDate date = start.plusDays(row * 7 + col);
                mRect.set(col * cellWidth, row * mRowHeight, (col + 1) * cellWidth, (row + 1) * mRowHeight);
                if (date.equals(today)) {
                    painter.onDrawToday(canvas, mRect, date, Collections.singletonList(mSelectDate));
                } else if (mCalendarState == CalendarState.WEEK || date.getMonthOfYear() == mSelectDate.getMonthOfYear()) {
                    painter.onDrawCurrentMonthOrWeek(canvas, mRect, date, Collections.singletonList(mSelectDate));
                } else {
                    painter.onDrawLastOrNextMonth(canvas, mRect, date, Collections.singletonList(mSelectDate));
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return mDownY < rows() * mRowHeight;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX, dy = event.getY() - mDownY;
                if (Math.abs(dx) > mRowHeight && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) toNextPager(); else toLastPager();
                } else if (Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop && getWidth() > 0) {
                    int col = Math.min(6, (int) (event.getX() * 7 / getWidth()));
                    int row = (int) (event.getY() / mRowHeight);
                    select(gridStart().plusDays(row * 7 + col), DateChangeBehavior.CLICK);
                }
                return true;
            default:
                return true;
        }
    }
}
