/*
 * Reuses RoundImageView's clipping and changes only the radius it asks for.
 */
package com.calnevo.edu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageView drawn as a circle, for avatars.
 */
public class CircleImageView extends RoundImageView {
    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float cornerRadius(int width, int height) {
        // Half the shorter side: a 100x100 view gives 50, a full circle, while a 100x60 view gives
        // 30 and a pill shape.
        return Math.min(width, height) / 2f;
    }
}
