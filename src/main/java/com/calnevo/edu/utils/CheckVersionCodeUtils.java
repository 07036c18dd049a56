package com.calnevo.edu.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigDecimal;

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

    /**
     * Compares two dotted versions part by part as numbers, a missing part counting as 0, so
     * "1.10.0" is newer than "1.9.9": -1, 0 or 1 as a is older than, equal to or newer than b.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            BigDecimal x = i < pa.length ? new BigDecimal(pa[i].trim()) : BigDecimal.ZERO;
            BigDecimal y = i < pb.length ? new BigDecimal(pb[i].trim()) : BigDecimal.ZERO;
            int c = x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
