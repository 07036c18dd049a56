// Stand-in for TRTC's TRTCCloudDef (real-time audio/video): the constants and parameter types used.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_AUDIO_QUALITY_DEFAULT = 2;
    public static final int TRTCSystemVolumeTypeAuto = 0;
    public static final int TRTC_SYSTEM_VOLUME_TYPE_AUTO = 0;

    /** Room entry parameters for TRTCCloud.enterRoom. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
    }

    public static class TRTCNetworkQosParam {
    }

    /** Network quality: 0 unknown, 1 best .. 6 down. */
    public static class TRTCQuality {
        public int quality;
    }
}
