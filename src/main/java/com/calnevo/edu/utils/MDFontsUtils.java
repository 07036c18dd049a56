/*
 * Applies one icon font to any number of TextViews, sharing a single static Typeface across all
 * calls. The font is read through the first view's context, and empty arguments do nothing.
 */
package com.calnevo.edu.utils;

import android.graphics.Typeface;
import android.widget.TextView;

public class MDFontsUtils {
    private static Typeface octicons;

    /**
     * Sets the icon font shipped as assets/fonts/octicons.ttf, loaded once.
     */
    public static void setOcticons(TextView... textViews) {
        for (TextView textView : textViews) {
            if (octicons == null) {
                octicons = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/octicons.ttf");
            }
            textView.setTypeface(octicons);
        }
    }
}
