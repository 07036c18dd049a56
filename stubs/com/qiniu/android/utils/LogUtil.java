// Stand-in for the Qiniu Android SDK's LogUtil.
package com.qiniu.android.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String msg) {
        Log.e("QiniuAndroidSDK", msg);
    }
}
