// Stand-in for the Tencent IM SDK's TIMManager (real-time messaging sign-in). There is no IM
// service here: login and logout always succeed, reported on the main thread as the SDK does.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        succeed(callback);
    }

    public void logout(TIMCallBack callback) {
        succeed(callback);
    }

    static void succeed(TIMCallBack callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onSuccess);
        }
    }
}
