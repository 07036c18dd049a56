// Stand-in for the Tencent IM SDK's V2TIMManager (real-time messaging groups). There is no IM
// service here: joining, quitting and dismissing a group always succeed, reported on the main thread.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        succeed(callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        succeed(callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        succeed(callback);
    }

    private static void succeed(V2TIMCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onSuccess);
        }
    }
}
