// Stand-in for the Tencent IM SDK's V2TIMGroupManager. There is no IM service here: a group-info
// request answers one result per requested group, on the main thread.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        List<V2TIMGroupInfoResult> results = new ArrayList<>();
        for (String id : groupIDList) {
            results.add(new V2TIMGroupInfoResult());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(results));
    }
}
