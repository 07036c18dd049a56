/*
 * Drops repeated clicks by comparing the wall clock with the time of the last accepted click.
 */
package com.calnevo.edu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that drops a click coming within DELAY ms of the last one.
 */
public class DelayClickTextView extends AppCompatTextView {
    /**
     * Package-private so DelayClickImageView uses the same 500 ms window.
     */
    static final long DELAY = 500;
    private long lastClickTime;

    public DelayClickTextView(Context context) {
        this(context, null);
    }

    public DelayClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < DELAY) {
            return false;
        }
        // Only accepted clicks move the stamp, so taps every 400 ms let every other one through: 0
        // passes, 400 drops, 800 passes.
        lastClickTime = now;
        return super.performClick();
    }
}
