// Stand-in for LiteAV's TXLog.
package com.tencent.rtmp;

import android.util.Log;

public final class TXLog {
    private TXLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
