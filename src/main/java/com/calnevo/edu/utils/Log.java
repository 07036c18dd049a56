/*
 * Wraps android.util.Log so that every call writes output only when BuildConfig.isDebug is true.
 * The overloads either use the fixed TAG or take a caller-supplied tag.
 */
package com.calnevo.edu.utils;

import com.calnevo.edu.BuildConfig;

public class Log {
    private static final String TAG = "大知小问";

    /**
     * 打印消息
     *
     * @param obj
     */
    public static void info(Object obj) {
        if (BuildConfig.isDebug) {
            // obj.toString() is called only inside the debug check, so a null obj throws
            // NullPointerException only in debug builds.
            android.util.Log.i(TAG, obj.toString());
        }
    }

    /**
     * 打印消息
     * @param TAG
     * @param obj
     */
    public static void info(String TAG, Object obj) {
        // The TAG parameter shadows the class constant here, so the caller's tag is used.
        if (BuildConfig.isDebug) {
            android.util.Log.i(TAG, obj.toString());
        }
    }
    /**
     * 打印消息
     *
     * @param msg
     */
    public static void debug(String msg) {

        if (BuildConfig.isDebug) {

            android.util.Log.d(TAG, msg);
        }
    }

    /**
     * 报错了
     *
     * @param errMsg
     */
    public static void error(String errMsg) {
        if (BuildConfig.isDebug) {
            android.util.Log.e(TAG, errMsg);
        }
    }

    /**
     * 报错了
     *
     * @param tr
     */
    public static void error(Throwable tr) {
        if (BuildConfig.isDebug) {
            // Logs a fixed message string along with the throwable's stack trace.
            android.util.Log.e(TAG, "报错了", tr);
        }
    }

    /**
     * 报错了
     *
     * @param msg
     * @param tr
     */
    public static void error(String msg, Throwable tr) {
        if (BuildConfig.isDebug) {
            android.util.Log.e(TAG, msg, tr);
        }
    }
}
