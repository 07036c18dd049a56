/*
 * Clips the ImageView's normal drawing to a rounded rectangle the size of the view, using the
 * radius from cornerRadius, which subclasses override.
 */
package com.calnevo.edu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn with rounded corners.
 */
public class RoundImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The corner radius in px for a view of this size: 8dp.
     */
    protected float cornerRadius(int width, int height) {
        // Ignores the size: at density 3 this is 24 px.
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cornerRadius(getWidth(), getHeight());
        bounds.set(0, 0, getWidth(), getHeight());
        // Rebuilt on every draw, so a size change is picked up without a layout hook.
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // restore undoes the clip, so drawing after this view's content is not clipped.
        canvas.restore();
    }
}
