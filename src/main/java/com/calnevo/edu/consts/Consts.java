package com.calnevo.edu.consts;

public class Consts {

    /**
     * Base of the agreement and help pages; page paths are appended to it.
     */
    public static final String WebUrl = "http://api.edu.example/html/";

    /**
     * Tencent IM / TRTC / whiteboard application id.
     */
    public static final int SDKID = 1400000000;
}
