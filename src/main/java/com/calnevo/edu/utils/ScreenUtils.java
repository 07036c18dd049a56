/*
 * Converts dp to pixels and reads the display size in pixels. dip2px rounds to nearest; for
 * example, 10 dp at density 2.75 gives 27.5 + 0.5, which is 28.
 */
package com.calnevo.edu.utils;

import android.content.Context;

public class ScreenUtils {
    public static int dip2px(Context ctx, int dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }
}
