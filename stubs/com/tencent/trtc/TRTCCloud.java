// Stand-in for TRTC's TRTCCloud (real-time audio/video: camera, microphone, renderer, rooms). No
// media flows here: device and view calls do nothing, entering and leaving a room succeed and are
// reported to the listener on the main thread. Remote users are outside the app, so a run or test
// delivers their events (custom commands, video, leaving) by calling getListener().onXxx(...).
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {
    private static TRTCCloud instance;

    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private volatile TRTCCloudListener listener;
    private boolean inRoom;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /** Test hook: the listener last set, to deliver remote users' events to. */
    public TRTCCloudListener getListener() {
        return listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        inRoom = true;
        post(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
    }

    /** Leaving is reported once, and only when in a room. */
    public void exitRoom() {
        if (!inRoom) return;
        inRoom = false;
        post(l -> l.onExitRoom(0));
    }

    private void post(ListenerCall call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                call.run(l);
            }
        });
    }

    private interface ListenerCall {
        void run(TRTCCloudListener listener);
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void switchCamera() {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setSystemVolumeType(int type) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void startLocalAudio() {
    }

    public void startLocalAudio(int quality) {
    }

    public void stopLocalAudio() {
    }

    public void muteRemoteAudio(String userId, boolean mute) {
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /** Sends a custom command to the others in the room; there are none here. */
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        return true;
    }
}
