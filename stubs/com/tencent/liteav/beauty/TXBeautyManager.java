// Stand-in for LiteAV's TXBeautyManager (camera beauty filter); there is no camera image here.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    public void setBeautyStyle(int style) {
    }

    public void setBeautyLevel(float level) {
    }
}
