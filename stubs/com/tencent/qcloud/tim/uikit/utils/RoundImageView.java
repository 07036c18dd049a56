// Stand-in for TUIKit's RoundImageView: an ImageView drawn with rounded corners.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float corner;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radius in pixels. */
    public void setCorner(float corner) {
        this.corner = corner;
        invalidate();
    }

    public void setCorner(int corner) {
        setCorner((float) corner);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (corner > 0) {
            clip.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            clip.addRoundRect(bounds, corner, corner, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
