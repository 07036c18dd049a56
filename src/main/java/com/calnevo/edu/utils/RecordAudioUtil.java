package com.calnevo.edu.utils;

import com.tencent.trtc.TRTCCloud;

/**
 * Turns the student's microphone capture in the class room on and off through TRTC.
 */
public class RecordAudioUtil {
    private static final RecordAudioUtil INSTANCE = new RecordAudioUtil();
    private TRTCCloud trtcCloud;
    private boolean recording;

    public static RecordAudioUtil getInstance() {
        return INSTANCE;
    }

    public void init(TRTCCloud trtcCloud) {
        this.trtcCloud = trtcCloud;
        recording = false;
    }

    /**
     * Starts capture; does nothing while it is already on.
     */
    public void startRecord() {
        if (trtcCloud != null && !recording) {
            trtcCloud.startLocalAudio();
            recording = true;
        }
    }

    public void pauseRecord() {
        if (trtcCloud != null && recording) {
            trtcCloud.stopLocalAudio();
            recording = false;
        }
    }

    /**
     * Stops capture and lets go of the room's TRTCCloud.
     */
    public void stopRecord() {
        pauseRecord();
        trtcCloud = null;
    }
}
