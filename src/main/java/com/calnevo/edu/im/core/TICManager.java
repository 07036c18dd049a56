/*
 * Holds one shared classroom session. init stores the app context and id, login keeps the user id
 * and signature on success, and joinClassroom uses them to join the IM group, enter the TRTC room
 * and create the whiteboard. The class id and board stay in fields until quitClassroom releases
 * them. So init must come first, then login, then join; results return through TICCallback with
 * null data.
 */
package com.calnevo.edu.im.core;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

/**
 * 课堂管理：IM 登录，加入/退出/销毁课堂（IM 群 + TRTC 房间 + 白板）
 */
public class TICManager {

    private static final String MODULE_IMSDK = "IMSDK";
    private static final String MODULE_TIC = "TIC";
    // IM: already a member of the group
    private static final int ERR_ALREADY_MEMBER = 10013;
    /**
     * Reported by joinClassroom when no login has succeeded yet.
     */
    private static final int ERR_NOT_LOGIN = -1;

    public interface TICCallback<T> {
        void onSuccess(T data);

        void onError(String module, int errCode, String errMsg);
    }

    private static TICManager instance;

    private Context context;
    private int sdkAppId;
    private String userId;
    private String userSig;
    private int classId;
    private TEduBoardController board;

    private TICManager() {
    }

    public static synchronized TICManager getInstance() {
        if (instance == null) {
            instance = new TICManager();
        }
        return instance;
    }

    public void init(Context ctx, int appId) {
        context = ctx.getApplicationContext();
        sdkAppId = appId;
    }

    public void login(final String id, final String sig, final TICCallback<?> callback) {
        TIMManager.getInstance().login(id, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE_IMSDK, code, desc);
            }

            @Override
            public void onSuccess() {
                // Saved only on success; enterClassroom passes these to both TRTC and the board,
                // and joinClassroom treats a null userId as not logged in.
                userId = id;
                userSig = sig;
                callback.onSuccess(null);
            }
        });
    }

    /**
     * 加入 IM 群，进入 TRTC 房间，创建白板
     */
    public void joinClassroom(final TICClassroomOption option, final TICCallback<?> callback) {
        if (userId == null) {
            callback.onError(MODULE_TIC, ERR_NOT_LOGIN, "not logged in");
            return;
        }
        // The group id is classId in decimal, e.g. class 1024 joins group "1024".
        V2TIMManager.getInstance().joinGroup(String.valueOf(option.classId), "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                enterClassroom(option, callback);
            }

            @Override
            public void onError(int code, String desc) {
                // Already being a member counts as joined, so joining a class the user is already
                // in still enters it.
                if (code == ERR_ALREADY_MEMBER) {
                    enterClassroom(option, callback);
                } else {
                    callback.onError(MODULE_IMSDK, code, desc);
                }
            }
        });
    }

    private void enterClassroom(TICClassroomOption option, TICCallback<?> callback) {
        // Stored so quitClassroom knows which group to leave.
        classId = option.classId;
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        params.userSig = userSig;
        params.roomId = classId;
        // Neither the room entry nor board.init is awaited; onSuccess below fires once both calls
        // are issued, and board events go to option.boardCallback.
        getTRTCClound().enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);

        board = new TEduBoardController(context);
        board.addCallback(option.boardCallback);
        board.init(new TEduBoardController.TEduBoardAuthParam(sdkAppId, userId, userSig), classId, option.boardInitPara);
        callback.onSuccess(null);
    }

    /**
     * 退出课堂：释放白板（clearBoard 时先清空白板数据），退出 TRTC 房间和 IM 群
     */
    public void quitClassroom(boolean clearBoard, final TICCallback<?> callback) {
        if (board != null) {
            if (clearBoard) {
                board.reset();
            }
            board.uninit();
            // Nulled so a second quit skips the board.
            board = null;
        }
        getTRTCClound().exitRoom();
        // The group id text is built now, so resetting classId right after does not change which
        // group is left.
        V2TIMManager.getInstance().quitGroup(String.valueOf(classId), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE_IMSDK, code, desc);
            }
        });
        classId = 0;
    }

    /**
     * 销毁课堂（解散它的 IM 群）
     */
    public void destroyClassroom(int id, final TICCallback<?> callback) {
        // Uses the given id rather than the stored classId, and leaves the room and board as they
        // are.
        V2TIMManager.getInstance().dismissGroup(String.valueOf(id), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE_IMSDK, code, desc);
            }
        });
    }

    public TRTCCloud getTRTCClound() {
        // Shared TRTC instance; needs the context set by init.
        return TRTCCloud.sharedInstance(context);
    }
}
