package com.calnevo.edu.utils;

import android.content.Context;

public class DisplayUtils {
    public static int getScreenWidth(Context ctx) {
        return ScreenUtils.getScreenWidth(ctx);
    }
}
