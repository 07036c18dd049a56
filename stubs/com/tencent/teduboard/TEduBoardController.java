// Stand-in for the TEduBoard SDK's TEduBoardController (the interactive whiteboard renderer that
// syncs over IM). Nothing is drawn or synced here: it keeps the board list and settings, and init
// reports onTEBInit and onTEBHistroyDataSyncCompleted to the callbacks on the main thread. The
// remote teacher is outside the app, so a run or test delivers their board events by calling
// getCallbacks() members.
package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TEduBoardController {
    private static final String DEFAULT_BOARD = "#DEFAULT";

    private final Context context;
    private final List<TEduBoardCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<String> boards = new ArrayList<>();
    private String currentBoard = DEFAULT_BOARD;
    private View renderView;
    private boolean drawEnable = true;

    public TEduBoardController(Context context) {
        this.context = context;
        boards.add(DEFAULT_BOARD);
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Test hook: the registered callbacks, to deliver remote board events to. */
    public List<TEduBoardCallback> getCallbacks() {
        return callbacks;
    }

    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (TEduBoardCallback callback : callbacks) {
                callback.onTEBInit();
            }
            for (TEduBoardCallback callback : callbacks) {
                callback.onTEBHistroyDataSyncCompleted();
            }
        });
    }

    public void uninit() {
        callbacks.clear();
    }

    public View getBoardRenderView() {
        if (renderView == null) {
            renderView = new View(context);
            renderView.setBackgroundColor(Color.WHITE);
        }
        return renderView;
    }

    public void setDrawEnable(boolean enable) {
        drawEnable = enable;
    }

    public boolean getDrawEnable() {
        return drawEnable;
    }

    public void setToolType(int type) {
    }

    /** Clears the current board's drawing; nothing is drawn here. */
    public void clear(boolean clearBackground) {
    }

    /** Drops all boards but the default one. */
    public void reset() {
        boards.clear();
        boards.add(DEFAULT_BOARD);
        currentBoard = DEFAULT_BOARD;
    }

    public String getCurrentBoard() {
        return currentBoard;
    }

    /** The default board cannot be deleted; deleting the current board moves to the first left. */
    public void deleteBoard(String boardId) {
        if (DEFAULT_BOARD.equals(boardId) || !boards.remove(boardId)) {
            return;
        }
        if (boardId.equals(currentBoard)) {
            currentBoard = boards.get(0);
        }
    }

    public void gotoBoard(String boardId) {
        if (boards.contains(boardId)) {
            currentBoard = boardId;
        }
    }

    /** No files are loaded here. */
    public void getFileInfo(String fileId) {
    }

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardInitParam {
        public boolean timSync;
        public TEduBoardColor brushColor;
    }

    public static class TEduBoardColor {
        public int red;
        public int green;
        public int blue;
        public int alpha;

        public TEduBoardColor(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }
    }

    public static class TEduBoardToolType {
        public static final int TEDU_BOARD_TOOL_TYPE_PEN = 1;
    }

    public static class TEduBoardTranscodeFileResult {
    }

    public interface TEduBoardCallback {
        void onTEBError(int code, String msg);

        void onTEBWarning(int code, String msg);

        void onTEBInit();

        void onTEBHistroyDataSyncCompleted();

        void onTEBSyncData(String data);

        void onTEBAddBoard(List<String> boardIds, String fileId);

        void onTEBDeleteBoard(List<String> boardIds, String fileId);

        void onTEBGotoBoard(String boardId, String fileId);

        void onTEBGotoStep(int currentStep, int totalStep);

        void onTEBRectSelected();

        void onTEBRefresh();

        void onTEBDeleteFile(String fileId);

        void onTEBSwitchFile(String fileId);

        void onTEBAddTranscodeFile(String fileId);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);

        void onTEBFileUploadStatus(String path, int status, int code, String statusMsg);

        void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);

        void onTEBH5FileStatusChanged(String fileId, int status);

        void onTEBAddImagesFile(String fileId);

        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);

        /** Not every caller handles snapshots, so this one has a default. */
        default void onTEBSnapshot(String path, int code, String msg) {
        }

        void onTEBH5PPTStatusChanged(int status, String fileId, String describeMsg);

        void onTEBImageStatusChanged(String boardId, String url, int status);

        void onTEBSetBackgroundImage(String url);

        void onTEBAddImageElement(String url);

        void onTEBAddElement(String elementId, String url);

        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);
    }
}
