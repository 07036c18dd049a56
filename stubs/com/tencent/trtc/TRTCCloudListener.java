// Stand-in for TRTC's TRTCCloudListener: room events; every method does nothing unless overridden.
package com.tencent.trtc;

import java.util.ArrayList;

public abstract class TRTCCloudListener {
    /** result > 0: milliseconds taken to enter; < 0: error code. */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onFirstAudioFrame(String userId) {
    }

    public void onCameraDidReady() {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }

    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }
}
