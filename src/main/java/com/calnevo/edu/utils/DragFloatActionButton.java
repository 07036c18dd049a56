/*
 * A floating image button that follows a drag across its parent and stays inside the parent's
 * bounds. Each gesture starts as a possible click: onTouchEvent records the down point and only
 * switches to dragging once the finger has moved at least the touch slop. From then on it moves
 * the view and consumes the rest of the gesture, so no click is reported.
 */
package com.calnevo.edu.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A floating button that can be dragged around its parent. A touch that moves less than the
 * touch slop stays a click.
 */
public class DragFloatActionButton extends AppCompatImageView {
    private final int touchSlop;
    /**
     * Screen coordinates of the last handled event, so each move is measured as a step from there.
     */
    private float lastX, lastY;
    private boolean dragging;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's slop scaled for screen density, in pixels.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates stay stable while the view itself moves; view-relative ones would
        // shift with it.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = rawX;
                lastY = rawY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = rawX - lastX;
                float dy = rawY - lastY;
                // lastX and lastY are not updated here, so the slop is measured from the down
                // point and not from the previous move.
                if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                    break;
                }
                if (!dragging) {
                    dragging = true;
                    // Cancels the pressed state and any pending long press, so the drag does not
                    // also fire them.
                    setPressed(false);
                    cancelLongPress();
                }
                View parent = (View) getParent();
                // Clamps the position to the parent, e.g. a parent 1080 wide and a button 144 wide
                // keep x between 0 and 936; a parent narrower than the button pins it at 0.
                setX(Math.max(0, Math.min(getX() + dx, parent.getWidth() - getWidth())));
                setY(Math.max(0, Math.min(getY() + dy, parent.getHeight() - getHeight())));
                lastX = rawX;
                lastY = rawY;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Consumes the release of a drag, so super does not turn it into a click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
