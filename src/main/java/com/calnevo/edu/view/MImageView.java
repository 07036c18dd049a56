/*
 * Draws the mask each frame as one path holding the whole view rectangle and the circle, filled
 * with the even-odd rule, then strokes a white ring on the circle's edge. The circle is centred on
 * the screen, not on the view, so its position is worked out from where the view sits on screen.
 */
package com.calnevo.edu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.calnevo.edu.utils.ScreenUtils;

/**
 * The avatar crop overlay: a dimmed mask with a clear circle of getRadius() at the centre of the
 * screen, where CutPhotoActivity cuts its square.
 */
public class MImageView extends View {
    private final int radius;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mask = new Path();
    private final int[] location = new int[2];
    private boolean hide;

    public MImageView(Context context) {
        super(context);
        // Two fifths of the screen width in integer math: a 1080 px screen gives 432, an 864 px
        // circle.
        radius = ScreenUtils.getScreenWidth(context) * 2 / 5;
        maskPaint.setColor(0x99000000);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        // 2dp: at density 3 this is a 6 px ring.
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // With even-odd, the circle inside the rectangle counts twice and stays unfilled, which
        // cuts the hole.
        mask.setFillType(Path.FillType.EVEN_ODD);
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Hides the mask, e.g. before the window is snapshot.
     */
    public void setHide(boolean hide) {
        this.hide = hide;
        // Redraws so the change shows on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hide) {
            return;
        }
        getLocationOnScreen(location);
        // Screen centre moved into view coordinates: a 1080x1920 screen with the view at (0, 72)
        // gives cx 540 and cy 888.
        float cx = ScreenUtils.getScreenWidth(getContext()) / 2f - location[0];
        float cy = ScreenUtils.getScreenHeight(getContext()) / 2f - location[1];
        // The path and location array are reused on every draw rather than allocated in onDraw.
        mask.reset();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }
}
