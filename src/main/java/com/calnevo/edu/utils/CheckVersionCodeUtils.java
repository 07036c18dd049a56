package com.calnevo.edu.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckVersionCodeUtils {
    /**
     * The installed versionName, such as "2.1.0"; "" when the package cannot be read.
     */
    public static String getVerName(Context ctx) {
        try {
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
