// Stand-in for the Aliyun (ApsaraVideo) player (a native video decoder and renderer). Nothing is
// decoded or drawn here: prepare() reports prepared on the main thread with an unknown (0)
// duration, and no playback progress follows.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;

public class AliPlayer {
    private IPlayer.OnPreparedListener onPreparedListener;

    AliPlayer() {
    }

    public void enableHardwareDecoder(boolean enable) {
    }

    public void setCacheConfig(CacheConfig config) {
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
    }

    public void setDataSource(UrlSource source) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void prepare() {
        IPlayer.OnPreparedListener listener = onPreparedListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onPrepared);
        }
    }

    public long getDuration() {
        return 0;
    }

    public void start() {
    }

    public void pause() {
    }

    public void seekTo(long position) {
    }

    public void stop() {
    }

    public void reset() {
    }

    public void release() {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void redraw() {
    }
}
