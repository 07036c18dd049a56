// Stand-in for the Tencent IM SDK's TIMFriendshipManager. There is no IM service here: a profile
// change always succeeds.
package com.tencent.imsdk;

import java.util.HashMap;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void modifySelfProfile(HashMap<String, Object> profileMap, TIMCallBack callback) {
        TIMManager.succeed(callback);
    }
}
