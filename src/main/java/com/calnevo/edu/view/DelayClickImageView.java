/*
 * Throttles clicks with its own timestamp but borrows the window length from DelayClickTextView,
 * so changing that constant changes both views.
 */
package com.calnevo.edu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that drops a click coming within DelayClickTextView.DELAY ms of the last one.
 */
public class DelayClickImageView extends AppCompatImageView {
    /**
     * Zero at start, so the first click always passes.
     */
    private long lastClickTime;

    public DelayClickImageView(Context context) {
        this(context, null);
    }

    public DelayClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        long now = System.currentTimeMillis();
        // Taps 300 ms apart: the second is dropped and returns false, so no click listener runs;
        // the stamp stays at the first tap, so a third tap at 600 ms passes.
        if (now - lastClickTime < DelayClickTextView.DELAY) {
            return false;
        }
        lastClickTime = now;
        return super.performClick();
    }
}
