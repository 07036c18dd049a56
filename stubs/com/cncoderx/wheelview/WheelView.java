/*
 * Stand-in for cncoderx WheelView (com.cncoderx.wheelview): WheelView.
 * Shows its entries as rows with the current one in the middle, highlighted between two lines.
 * Dragging up or down moves the current entry by one per row height; tapping a row above or below
 * the middle moves to it. Each change of index is reported to the OnWheelChangedListener.
 */
package com.cncoderx.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;
    private final List<CharSequence> entries = new ArrayList<>();
    private int currentIndex;
    private OnWheelChangedListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int rowHeight;
    private float lastY;
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet only reaches View. Unlike cncoderx WheelView, no wheel attributes are read
     * from XML (entries, visible item count, cyclic mode, colours), so rows stay 40dp high with
     * 16dp text and five rows.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = (int) (40 * density);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(density);
    }

    public void setEntries(CharSequence... entries) {
        setEntries(Arrays.asList(entries));
    }

    /** Replaces the entries; the current index is kept when it still fits, else set to the last one. */
    public void setEntries(Collection<? extends CharSequence> entries) {
        this.entries.clear();
        this.entries.addAll(entries);
        currentIndex = Math.max(0, Math.min(currentIndex, this.entries.size() - 1));
        invalidate();
    }

    public int getItemSize() {
        return entries.size();
    }

    public CharSequence getCurrentItem() {
        return entries.isEmpty() ? null : entries.get(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        if (entries.isEmpty()) return;
        index = Math.max(0, Math.min(index, entries.size() - 1));
        int old = currentIndex;
        currentIndex = index;
        invalidate();
        if (old != index && listener != null) listener.onChanged(this, old, index);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, linePaint);
        int half = getHeight() / rowHeight / 2 + 1;
        for (int i = currentIndex - half; i <= currentIndex + half; i++) {
            if (i < 0 || i >= entries.size()) continue;
            textPaint.setColor(i == currentIndex ? Color.BLACK : Color.GRAY);
            float y = centerY + (i - currentIndex) * rowHeight - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(entries.get(i).toString(), x, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Drags move by whole rows with no smooth scrolling and no fling after release,
                // and the index stops at either end. The library animates the wheel, can fling,
                // and can wrap in cyclic mode.
                int rows = (int) ((lastY - event.getY()) / rowHeight);
                if (rows != 0) {
                    dragged = true;
                    lastY -= rows * rowHeight;
                    setCurrentIndex(currentIndex + rows);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    int offset = Math.round((event.getY() - getHeight() / 2f) / rowHeight);
                    if (offset != 0) setCurrentIndex(currentIndex + offset);
                }
                return true;
            default:
                return true;
        }
    }
}
