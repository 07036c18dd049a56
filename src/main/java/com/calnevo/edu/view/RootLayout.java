/*
 * A FrameLayout with only the constructor layout inflation uses, and no added behavior.
 */
package com.calnevo.edu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RootLayout extends FrameLayout {
    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
